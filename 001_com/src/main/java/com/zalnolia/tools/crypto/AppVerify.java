/*
 * Loads the AppVerify native library once when the class initializes; a load failure is only
 * logged, so the later native call throws, and verifyHash catches that and returns null.
 * verifyHash stores the package name and install path in static fields that the getters expose,
 * passes the given bytes to native code, and returns the Base64 encoding of the native result.
 */
package com.zalnolia.tools.crypto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalnolia.tools.utils.Utils;

/**
 * 应用程序验证类,验证应用程序的完整性
 * 
 */
public class AppVerify
{
	/**
	 * apk包的安装路径
	 */
	private static String packageDir;

	/**
	 * apk包的名称
	 */
	private static String packageName;

	static
	{
		try
		{
			System.loadLibrary("AppVerify");
		}
		catch (Throwable t)
		{
			/**
			 * Failed to load libAppVerify.
			 */
			Utils.printOutToConsole("Load libAppVerify failed");
		}
	}

	/**
	 * 获取文件安装路径
	 * 
	 * @return 文件安装路径
	 */
	public static String getPackageDir()
	{
		return packageDir;
	}

	/**
	 * 获取文件名称
	 * 
	 * @return 文件名称
	 */
	public static String getPackageName()
	{
		return packageName;
	}

	/**
	 * 验证文件的签名
	 * 
	 * @param obfuscatedApkHash 文件币+盐值的hash
	 * @param context 当前应用程序的上下文环境
	 * @return C层返回的hash的Base64编码，失败时为null
	 */
	public static String verifyHash(byte[] obfuscatedApkHash, Context context)
	{
		try
		{
			// The static fields are set as a side effect here, so the getters return null until
			// verifyHash has run, and afterwards reflect the most recent call.
			packageName = context.getPackageName();

			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

			if (appInfo != null)
			{
				// substring(1) drops the first character of sourceDir, which for an absolute path
				// is the leading slash.
				packageDir = appInfo.sourceDir.substring(1, appInfo.sourceDir.length());
				/**
				 * apk Path: 
				 */
				Utils.printOutToConsole("packageDir-------------> " + packageDir);
			}

			byte[] hashFromC = verifyHashByC(obfuscatedApkHash, obfuscatedApkHash.length);

			if (hashFromC != null)
			{
				String hashStr_C = com.zalnolia.tools.crypto.Base64.encode(hashFromC);

				if (hashStr_C != null)
				{
					/**
					 * C层返回的验证hash
					 */
					Utils.printOutToConsole("hash_C--------------------> " + hashStr_C);

					return hashStr_C;
				}
			}
		}
		catch (Throwable e)
		{
		}

		// Any failure, such as a failed package lookup, a native error or a missing library, ends
		// up here and yields null.
		return null;
	}

	/**
	 * JNI接口，实现验证文件签名，该方法为native的，在JNI中实现
	 * 
	 * @param baseHashSalt 文件币+盐值的hash
	 * @param length 文件币+盐值的长度
	 * @return C层计算出的hash
	 */
	private static native byte[] verifyHashByC(byte[] baseHashSalt, int length);
}
