package com.zalnolia.tools.ui;

/**
 * Told when a component finishes an action of its own, e.g. LPElevator after laying out.
 */
public interface ComponentListener {
	void componentAction(Component component);
}
