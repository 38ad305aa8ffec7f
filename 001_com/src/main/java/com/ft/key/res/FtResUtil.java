/*
 * Copies native libraries and resource files into the app's private "ftlib" directory, from either
 * a class-path resource (read through Class.getResourceAsStream) or a named entry inside an APK
 * file (read with ZipInputStream). The class-path loaders open the target file and pass both
 * streams to copyAndClose. The APK loaders build an entry name and go through copyEntryFromApk,
 * which uses the Context given to the constructor. Each write truncates an existing file of the
 * same name.
 */
package com.ft.key.res;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FtResUtil {

	/**
	 * Read only by copyEntryFromApk; LoadResFromDex uses its own Context parameter instead.
	 */
	private Context context;

	public FtResUtil(Context context)
	{
		this.context = context;
	}
	
	public static void LoadLibFromDex(Context context, String libName)
			throws Exception {
		String FtlibDir = context.getDir("ftlib", Context.MODE_PRIVATE)
				.getAbsolutePath();

		// The file is created and truncated before the resource is looked up, so a missing
		// resource leaves an empty file of that name behind.
		File WebCamProps = new File(FtlibDir + File.separator + libName);
		WebCamProps.createNewFile();
		FileOutputStream cfos = new FileOutputStream(WebCamProps);

		// A relative name resolves against this class's package: "libx.so" is looked up as
		// "com/ft/key/res/libx.so", while "/libx.so" is looked up at the class-path root.
		InputStream cis = FtResUtil.class.getResourceAsStream(libName);
		if (cis == null) {
			cfos.close();
			throw new Exception("so file may not be found!");
		}
		copyAndClose(cis, cfos);
	}

	/**
	 * Copies cis into cfos and closes both, also when a read or a write fails.
	 */
	private static void copyAndClose(InputStream cis, FileOutputStream cfos)
			throws IOException {
		try {
			byte[] cbuffer = new byte[1024];
			int clength = 0;
			while ((clength = cis.read(cbuffer)) != -1) {
				cfos.write(cbuffer, 0, clength);
			}
			cfos.flush();
		} finally {
			try {
				cfos.close();
			} finally {
				cis.close();
			}
		}
	}

	public static InputStream getResInputStreamByClsPath(		            
			String path) 
			 
	{
		// The caller owns the returned stream and must close it; a missing resource is reported as
		// a NullPointerException instead of a null return.
		InputStream resInputStream = FtResUtil.class.getResourceAsStream(path);
		if(resInputStream == null)
		{
			throw new NullPointerException("Res file may not found!");
		}
		return resInputStream;
	}

	/**
	 * Extracts "lib/armeabi/" + resFileName from the APK, through copyEntryFromApk.
	 */
	public void LoadLibFileFromApk(String resFileName, String apkPath)
			throws IOException {
		copyEntryFromApk("lib/armeabi/" + resFileName, apkPath);
	}

	/**
	 * Same as LoadLibFileFromApk, but for "assets/" + resFileName.
	 */
	public void LoadResFileFromApk(String resFileName, String apkPath)
			throws IOException {
		copyEntryFromApk("assets/" + resFileName, apkPath);
	}

	/**
	 * Reads every entry of the APK and extracts only the one named exactly wantedEntry. The
	 * substring keeps the leading slash, so "lib/armeabi/libx.so" gives "/libx.so", and File
	 * collapses the doubled separator.
	 */
	private void copyEntryFromApk(String wantedEntry, String apkPath)
			throws IOException {
		String FtlibDir = context.getDir("ftlib", Context.MODE_PRIVATE)
				.getAbsolutePath();

		String entryName;

		ZipEntry entry;
		ZipInputStream zipIs;
		FileOutputStream fos = null;

		zipIs = new ZipInputStream(new BufferedInputStream(new FileInputStream(
				apkPath)));
		try {
		// The scan does not stop at a match, so a later entry with the same name overwrites the
		// file. If nothing matches, no file is written and no error is raised.
		while ((entry = zipIs.getNextEntry()) != null) {
			entryName = entry.getName();

			if (entryName.equals(wantedEntry)) {

				File WebCamProps = new File(FtlibDir + File.separator
						+ entryName.substring(entryName.lastIndexOf('/')));
				WebCamProps.createNewFile();

				fos = new FileOutputStream(WebCamProps);

				byte[] cbuffer = new byte[1024];
				int clength = 0;
				while ((clength = zipIs.read(cbuffer)) != -1) {
					fos.write(cbuffer, 0, clength);
				}
				fos.flush();
				fos.close();
			}

			zipIs.closeEntry();
		}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				zipIs.close();
			}
		}
	}

	public void LoadResFromDex(Context context, String resourcesName)
			throws IOException {

		String FtlibDir = context.getDir("ftlib", Context.MODE_PRIVATE)
				.getAbsolutePath();

		File WebCamProps = new File(FtlibDir + File.separator + resourcesName);
		WebCamProps.createNewFile();
		FileOutputStream cfos = new FileOutputStream(WebCamProps);

		// getClass() resolves the name against the runtime class's package, so a subclass in
		// another package searches its own package, unlike LoadLibFromDex.
		InputStream cis = getClass().getResourceAsStream(resourcesName);
		if (cis == null) {
			cfos.close();
			throw new IOException("Res file may not found!");
		}
		copyAndClose(cis, cfos);
	}

}
