package com.android.dazhihui.message;

// SKELETON
public class MessageDecoder {
}
