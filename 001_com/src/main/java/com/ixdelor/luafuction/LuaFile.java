/*
 * Gives Lua scripts a file table for reading, writing, removing and checking files under
 * OffStoreDownload.FILEROOT. Reads search the plug-in, offline and write resource folders and then
 * the app assets. Writes and removals touch only the write-resources folder. Names are checked by
 * isWithin against a base folder.
 */
package com.ixdelor.luafuction;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.offstore.OffStoreDB;
import com.zalnolia.tools.offstore.OffStoreDownload;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class LuaFile {
	public LuaFile() {
		try {
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luafile");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			StringBuilder luaTab = new StringBuilder();
			luaTab.append("file = {}; ");
			luaTab.append("function file:write(name,data) "
					+ "luafile:write(name,data); " + "end;");
			luaTab.append("function file:read(name,type) "
					+ "local a1 = luafile:read(name,type); " + "return a1; "
					+ "end;");
			luaTab.append("function file:remove(name) "
					+ "luafile:remove(name); " + "end;");
			luaTab.append("function file:isExist(name) "
					+ "local a1 = luafile:isExist(name); " + "return a1; " + "end");
			Component.LUASTATE.LdoString(luaTab.toString());
		} catch (LuaException e) {
			Utils.printException(e);
		}
	}

	/**
	 * Returns true as soon as any source yields data. The order is plug-in-resources, then
	 * offline-resources, then an asset under images/, audios/ or videos/ chosen by the name's MIME
	 * type (other types get no prefix), then write-resources.
	 */
	public boolean isExist(Object fName) {
		boolean found = false;
		if (fName == null) {
			return false;
		}
		String fileName = fName.toString();
		// Containment is checked relative to plug-in-resources only.
		if (!isWithin("plug-in-resources/", fileName)) {
			return false;
		}
		byte[] data = null;
		data = Utils.readFile(OffStoreDownload.FILEROOT + "plug-in-resources/"
				+ fileName);
		String tag = "";
		if (data == null) {
			data = Utils.readFile(OffStoreDownload.FILEROOT
					+ "offline-resources/" + fileName);
		}
		if (data == null) {
			File file = new File(fileName);
			if (Utils.getMIMEType(file).equalsIgnoreCase("image")) {
				tag = "images/";
			} else if (Utils.getMIMEType(file).equalsIgnoreCase("audio")) {
				tag = "audios/";
			} else if (Utils.getMIMEType(file).equalsIgnoreCase("video")) {
				tag = "videos/";
			}
			String resultStr = Utils.getStringFormAsset(
					AppConfig2.currentActivity, tag + fileName);
			// An empty asset string counts as not found.
			if (!resultStr.equals("")) {
				data = resultStr.getBytes();
			}
		}
		if (data == null) {
			data = Utils.readFile(OffStoreDownload.FILEROOT
					+ "write-resources/" + fileName);
		}
		if (data != null) {
			found = true;
		}
		return found;
	}

	/**
	 * The name is first mapped through the offline database, then the plug-in database; a name
	 * that neither maps (such as one written by write) is looked up as it is.
	 */
	public Object read(Object name, Object type) {
		Object obj = null;
		if (name == null) {
			return obj;
		}
		String fileName = null;
		if (name instanceof String) {
			fileName = (String) name;
		}
		String fileType = null;
		if (type instanceof String)
			fileType = (String) type;
		byte[] data = null;
		try {
			String realPath = OffStoreDB.readOffline(OffStoreDB.OFFLINEDB,
					fileName);
			if (realPath == null) {
				realPath = OffStoreDB.readOffline(OffStoreDB.PLUGDB, fileName);
			}
			if (realPath == null) {
				realPath = fileName;
			}
			// Rejects a path that resolves outside plug-in-resources; with no mapping and a
			// non-String name, realPath is null and null is returned.
			if (realPath == null || !isWithin("plug-in-resources/", realPath)) {
				return obj;
			}
			// The order here differs from isExist: write-resources is tried before the assets.
			data = Utils.readFile(OffStoreDownload.FILEROOT
					.concat("plug-in-resources/").concat(realPath));
			if (data == null) {
				data = Utils.readFile(OffStoreDownload.FILEROOT
						.concat("offline-resources/").concat(realPath));
			}
			if (data == null) {
				data = Utils.readFile(OffStoreDownload.FILEROOT
						.concat("write-resources/").concat(realPath));
			}
			if (data == null) {
				// The asset lookup uses the name as given, not the mapped path.
				File file = new File(fileName);
				String tag = "";
				if (Utils.getMIMEType(file).equalsIgnoreCase("image")) {
					tag = "images/";
				} else if (Utils.getMIMEType(file).equalsIgnoreCase("audio")) {
					tag = "audios/";
				} else if (Utils.getMIMEType(file).equalsIgnoreCase("video")) {
					tag = "videos/";
				}
				String resultStr = Utils.getStringFormAsset(
						AppConfig2.currentActivity, tag + fileName);
				if (!resultStr.equals("")) {
					data = resultStr.getBytes();
				}
			}
		} finally {
		}
		if (data != null) {
			// The type "text" decodes the bytes as UTF-8 into a String; any other type, or none,
			// returns the raw byte array.
			if ((fileType != null) && (fileType.equals("text"))) {
				try {
					obj = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Utils.printException(e);
				}
			} else {
				if ((fileType != null) && (fileType.equals("image"))) {
					obj = data;
				} else {
					obj = data;
				}
			}
		}
		return obj;
	}

	/**
	 * Deletes the named file under write-resources if it exists. A null or empty name, or one that
	 * resolves outside that folder, does nothing.
	 */
	public void remove(Object fName) {
		String fileName = null;
		if ((fName == null) || (fName.equals(""))) {
			return;
		}
		fileName = fName.toString();
		if (!isWithin("write-resources/", fileName)) {
			return;
		}
		File file = new File(OffStoreDownload.FILEROOT + "write-resources/"
				+ fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * A String is written as its bytes in the platform default charset, and any other content is
	 * cast to a byte array. Content of another type fails the cast, the error is printed, and the
	 * second saveFile never runs.
	 */
	public void write(Object name, Object content) {
		String fileName = null;
		if (name instanceof String) {
			fileName = (String) name;
		}
		if (fileName != null && !isWithin("write-resources/", fileName)) {
			return;
		}
		byte[] data = null;
		try {
			Utils.saveFile("write-resources/", null);
			if (content instanceof String) {
				data = ((String) content).getBytes();
			} else {
				data = (byte[]) content;
			}
			Utils.saveFile("write-resources/".concat(fileName), data);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Resolves the folder, and the folder plus name, to canonical paths, which follows ".." and
	 * symbolic links, and requires the target to lie strictly below the folder.
	 */
	private static boolean isWithin(String folder, String name) {
		try {
			String base = new File(OffStoreDownload.FILEROOT + folder)
					.getCanonicalPath();
			String target = new File(OffStoreDownload.FILEROOT + folder + name)
					.getCanonicalPath();
			// For example "a/b.png" passes, while "../x" fails and "" fails because it resolves to
			// the folder itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// If canonical resolution fails, the name is rejected.
			return false;
		}
	}
}
