package com.android.dazhihui;

// SKELETON
public interface InputCallback {
}
