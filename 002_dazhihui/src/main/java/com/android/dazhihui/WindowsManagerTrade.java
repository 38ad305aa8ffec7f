package com.android.dazhihui;

/**
 * The base of the trade query screens that show a TableLayoutTrade; they are screens like any
 * other.
 */
public class WindowsManagerTrade extends WindowsManager {
}
