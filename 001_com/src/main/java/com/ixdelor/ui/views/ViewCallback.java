/*
 * Declares ViewCallback, an interface with no methods.
 */
package com.ixdelor.ui.views;

public interface ViewCallback {
}
