package com.android.dazhihui.net;

/**
 * The quote servers ("host:port") the app picks from when it has no usable stored address. The
 * list is a setting of the host the app runs on, the system property dazhihui.servers (addresses
 * separated by commas); the stored address (SER_DIP with CONN_FLAG 1, or SERIP from a server's
 * answer) takes precedence over it.
 */
public class ServerList {
	public static String[] addresses = System.getProperty("dazhihui.servers", "").split(",");
}
