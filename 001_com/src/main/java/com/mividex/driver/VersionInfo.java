/*
 * Fixed driver version data, which getDescription formats as "EsDriver [VersionName=1.2.2,
 * VersionCode=9]".
 */
package com.mividex.driver;

public class VersionInfo {
	public static String getDescription() {

		return String.format("EsDriver [VersionName=%s, VersionCode=%d]", getVersionName(), getVersionCode());
	}

	public static int getVersionCode() {

		return 9;
	}

	public static String getVersionName() {

		return "1.2.2";
	}
}
