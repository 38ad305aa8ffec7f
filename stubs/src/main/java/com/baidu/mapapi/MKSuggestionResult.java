package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKSuggestionResult of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a search result type that the app receives and ignores.
 */
public class MKSuggestionResult {
}
