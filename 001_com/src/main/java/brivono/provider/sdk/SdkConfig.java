package brivono.provider.sdk;

/**
 * Process-wide SDK switches. Verbose mode makes the tasks open the token with flag 512 instead of
 * 256. A service URL, when set, is typed into the PIN editor on reset.
 */
public class SdkConfig {

	private static boolean debugMode = false;
	private static boolean verbose = false;
	private static String serviceUrl = null;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static String getServiceUrl() {
		return serviceUrl;
	}
}
