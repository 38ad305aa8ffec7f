/*
 * An empty final class with no fields or methods.
 */
package com.android.dazhihui;

public final class PlaceholderIds {
}
