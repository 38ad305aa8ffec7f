package com.android.dazhihui.service;

// SKELETON
public class CacheService {
}
