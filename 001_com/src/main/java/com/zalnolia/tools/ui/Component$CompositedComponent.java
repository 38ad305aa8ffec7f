package com.zalnolia.tools.ui;

/**
 * Implemented by types that can return a Component through composited().
 */
public interface Component$CompositedComponent {
	public Component composited();
}
