package com.mividex.util;

import java.io.File;

/**
 * The file LogUtil would write to; it is only named here, since saving is switched off.
 */
public class FileOpt {
	private File mFile;

	public FileOpt(String path) {
		mFile = new File(path);
	}
}
