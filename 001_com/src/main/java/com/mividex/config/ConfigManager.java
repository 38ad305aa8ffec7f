/*
 * Loads esconfig.xml from the app's assets into an XmlNode tree, then answers integer settings per
 * connection mode. Each getter picks the "bluetooth" element for modes 2, 8 and 16, or "audio" for
 * mode 1. It then reads one attribute and falls back to a fixed default when the file, element or
 * attribute is missing or not a number. getInstance builds and parses a new instance on every
 * call.
 */
package com.mividex.config;

import android.content.Context;
import android.text.TextUtils;

import com.mividex.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;

public final class ConfigManager {
	private Context appContext = null;
	private XmlNode xmlConfig;

	private ConfigManager(Context ctx, String path) {
		appContext = ctx.getApplicationContext();
		try {
			InputStream is = FileUtil.openAssetsFile(appContext, path);
			xmlConfig = new XmlNode(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trims before parsing, so " 3 " gives 3, while empty, null or non-numeric text gives
	 * defaultValue.
	 */
	private static int parseIntOrDefault(String text, int defaultValue) {
		int value = defaultValue;
		if (!TextUtils.isEmpty(text)) {
			try {
				String temp = text.trim();
				value = Integer.parseInt(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static synchronized ConfigManager getInstance(Context ctx) {
		return createInstance(ctx, "esconfig.xml");
	}

	private static synchronized ConfigManager createInstance(Context ctx, String path) {
		return new ConfigManager(ctx, path);
	}

	private XmlNode findModeNode(int mode) {
		XmlNode retVal = null;
		if (xmlConfig != null) {
			String tempName = null;
			XmlNode xml = xmlConfig;
			switch (mode) {
			case 2:
			case 8:
			case 16:
				tempName = "bluetooth";
				break;
			case 1:
				tempName = "audio";
				break;
			}
			// Any other mode leaves tempName null, which normally matches no stored child, so the
			// getters return their defaults.
			retVal = xml.getFirstChild(tempName);
		}
		return retVal;
	}

	public final int getConvertMode(int mode) {
		XmlNode node = findModeNode(mode);
		if (node != null) {
			return parseIntOrDefault(node.getAttribute("convertMode"), 2);
		} else
			return 2;
	}

	public final int getAuthMode(int mode) {
		XmlNode node = findModeNode(mode);
		if (node != null) {
			return parseIntOrDefault(node.getAttribute("authMode"), 1);
		} else
			return 1;
	}

	public final int getChangeMode(int mode) {
		XmlNode node = findModeNode(mode);
		if (node != null) {
			return parseIntOrDefault(node.getAttribute("changeMode"), 1);
		} else
			return 1;
	}

	public final int getClientId(int mode) {
		XmlNode node = findModeNode(mode);
		if (node != null) {
			return parseIntOrDefault(node.getAttribute("clientId"), 0);
		} else
			return 0;
	}

	public final int getApduMode(int mode) {
		XmlNode node = findModeNode(mode);
		if (node != null) {
			return parseIntOrDefault(node.getAttribute("apduMode"), 0);
		} else
			return 0;
	}
}
