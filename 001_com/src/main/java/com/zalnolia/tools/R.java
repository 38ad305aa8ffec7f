package com.zalnolia.tools;

public final class R {
}
