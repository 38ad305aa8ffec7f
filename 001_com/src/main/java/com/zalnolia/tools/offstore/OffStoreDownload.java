/*
 * Fetches an encrypted resource-update manifest from a server and keeps the offline files and
 * plug-in files on device in step with it, recording each file in one of two OffStoreDB databases.
 * downloadOfflineResource posts the request, decrypts the reply and hands it to parseJSON. For
 * "mustupdate" 0 or 1, parseJSON queues a background task that runs parseJSONIndeed,
 * updateBackTable, downloadResourceByPath and deleteExpireFile in that order. parseJSONIndeed must
 * run first because it builds resourceMap_ (name to URL) and serverMap_ (name to path, rev and
 * desc), which the later steps read along with alreadyDownload_ (name to done flag). Zip downloads
 * are unpacked under PLUGROOT and other files are saved under OFFLINEROOT.
 */
package com.zalnolia.tools.offstore;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalnolia.tools.R;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.crypto.HMac;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.httpconnect.WaitDialog.Task;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.utils.CacheBitmapUtils;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Each constructor call replaces the static OffStoreDB.OFFLINEDB and PLUGDB, so the newest
 * instance decides which databases all static callers use.
 */
public class OffStoreDownload {
	/**
	 * The app files directory with a trailing "/", set only by setRootPath. While it is null,
	 * isWithinPlugRoot uses a relative PLUGROOT and deleteExpireFile's path building throws into
	 * its own catch.
	 */
	public static String FILEROOT;
	/**
	 * Prefix for saved non-zip files, for example "offline-resources/" + "css/" + "a.css".
	 */
	public static final String OFFLINEROOT = "offline-resources/";
	public static final String PLUGROOT = "plug-in-resources/";
	private byte[] serverString_;
	/**
	 * Maps a file name to its optional "path", "rev" and "desc" values; parseJSONIndeed rebuilds
	 * it and unzipLocalFile adds entries from the bundled zip.
	 */
	private HashMap<String, HashMap<String, String>> serverMap_;
	public static final String WRITEROOT = "write-resources/";
	/**
	 * Maps a resource name to its download URL; synchronized map, replaced on each parse.
	 */
	private Map resourceMap_;
	private String mustupate_;
	private final String PLUGRESOURCES = "plug_in_resources.db";
	private final String OFFLINERESOURCES = "offline_resources.db";
	private Activity activity_;
	/**
	 * Entries are added as false by parseJSONIndeed and set to true once stored; the map is never
	 * cleared, so names from earlier runs still count in checkAllDownload.
	 */
	private HashMap<String, Boolean> alreadyDownload_;
	private int downloadNum_;
	public static final String MAINPAGEJSON = "mainPage.json";
	/**
	 * Cleared while a request is in flight and set again when the download task is queued; the
	 * loop in downloadResourceByPath stops as soon as it is false.
	 */
	public static boolean canDownLoad = true;
	/**
	 * Number of passes in downloadResourceByPath, reset for every request so each run gets its
	 * full passes.
	 */
	private int downLoadCount = 0;
	public static final String RESOURCE_UPDATE = "/ota_s/resource_update?";

	/**
	 * queue a background task that applies the server update and downloads
	 * the resources
	 * 
	 * @param json
	 */
	private void downloadResource(final JSONObject json) {

		// Set back to true so the download loop can run after downloadOfflineResource cleared it.
		canDownLoad = true;
		NewOffLineDateCache.getInstance().myDownLoadDialog
				.addBgTask(new Task("downLoadTask", 0) {

					@Override
					public void onSuccess(WaitDialog dlg) {
						super.onSuccess(dlg);
						LPToastUtil.isUpdateOffline = true;
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						super.onFailure(dlg);
						LPToastUtil.isUpdateOffline = false;
					}

					@Override
					public void run(WaitDialog wd) throws Exception {

						parseJSONIndeed(json);
						// The stored hash is emptied before any work and only written again after
						// offlineflash, so a run that throws part way leaves it empty instead of
						// keeping an old value.
						PackageManagerAndroid.ANDROIDDB.save("offlineHash",
								"");
						updateBackTable();
						NewOffLineDateCache.getInstance().cacheMap.put(
								"offlinetag", 1);
						offlineflash();
						PackageManagerAndroid.ANDROIDDB.save("offlineHash",
								NewOffLineDateCache.getInstance()
										.getOfflineHashCode());
						// Files are fetched after the hash is saved and before deleteExpireFile,
						// so cleanup compares local rows against the manifest that was just
						// parsed.
						downloadResourceByPath();
						deleteExpireFile();
					}
				});
	}

	public OffStoreDownload(Activity activity) {
		this.activity_ = activity;
		alreadyDownload_ = new HashMap<String, Boolean>();
		downloadNum_ = 1;
		// Opens both databases through their constructors and publishes them in static fields that
		// the rest of the class reads.
		OffStoreDB.OFFLINEDB = new OffStoreDB(activity, OFFLINERESOURCES);
		OffStoreDB.PLUGDB = new OffStoreDB(activity, PLUGRESOURCES);
	}

	public void startsplashcontrolbar() {
		// Posts a message with what=8006 to the shared event handler; no data is attached.
		EventHandler utHandler = EventHandler.getUtHandler();
		Message msg = new Message();
		msg.what = 8006;
		utHandler.eventHandler.sendMessage(msg);
	}

	public void offlineflash() {
		EventHandler utHandler = EventHandler.getUtHandler();
		Message msg = new Message();
		msg.what = 8011;
		utHandler.eventHandler.sendMessage(msg);
	}

	/**
	 * check whether the database file already exists
	 * 
	 * @return boolean flag
	 */
	public boolean getFirstLogin() {
		// Returns true when OffStoreDB.DATABASE_NAME already exists in the app files directory,
		// and false when it does not.
		boolean isFirstLogin = false;
		File file = new File(this.activity_.getFilesDir(),
				OffStoreDB.DATABASE_NAME);
		if (file.exists()) {
			isFirstLogin = true;
		}
		return isFirstLogin;
	}

	protected void parseResponse(Object response) {
		// Responses that are not Strings are ignored.
		if (response instanceof String) {
			parseJSON((String) response);
		}
	}

	/**
	 * parse the json data
	 * 
	 * @param jsonData
	 */
	private void parseJSON(String jsonData) {
		try {
			Utils.printOutToConsole("OffStoreDownload===offstore data===: "
					+ jsonData);
			JSONObject json = new JSONObject(jsonData);
			// getString throws when "mustupdate" is missing, and the catch below then logs it, so
			// no download or flash happens.
			mustupate_ = json.getString("mustupdate");
			if (mustupate_ != null) {
				// "0" and "1" both queue the same full download. "-1" skips the manifest and only
				// retries the back-table rows still marked "false". Any other value does nothing.
				if (mustupate_.equalsIgnoreCase("0")) {
					downloadResource(json);
				} else if (mustupate_.equalsIgnoreCase("-1")) {
					LPToastUtil.isUpdateOffline = true;
					NewOffLineDateCache.getInstance().cacheMap.put(
							"offlinetag", 1);
					offlineflash();
					try {
						// Runs on the calling thread through the BaseView.OFFSTORED instance; a
						// failure only logs, because the flash message is already sent.
						BaseView.OFFSTORED.checkUnDownLoadFile();
					} catch (Exception e) {
						Utils.printException(e);
					}
				} else if (mustupate_.equalsIgnoreCase("1")) {
					downloadResource(json);
				}
			}
		} catch (final JSONException e) {
			Utils.printException(e);
		}
	}

	final void parseJSONIndeed(JSONObject json) {

		try {
			// Both maps are rebuilt for every manifest, so entries from a previous run do not
			// carry over into resourceMap_ or serverMap_.
			resourceMap_ = Collections.synchronizedMap(new HashMap());
			serverMap_ = new HashMap<String, HashMap<String, String>>();

			if (json.has("download")) {
				JSONObject jsonObject = json.getJSONObject("download");
				Iterator iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					String urlValue = jsonObject.getString(key);
					// Each listed resource starts as not downloaded; this marking drives skipping
					// and retrying in downloadResourceByPath.
					alreadyDownload_.put(key, false);
					resourceMap_.put(key, urlValue);
				}
			}
			if (json.has("server")) {
				JSONObject serverJson = json.getJSONObject("server");
				serverString_ = serverJson.toString().getBytes();
				Iterator iterator = serverJson.keys();
				while (iterator.hasNext()) {
					String serverKey = iterator.next().toString();
					JSONObject jsonObject = serverJson
							.getJSONObject(serverKey);
					HashMap<String, String> serverValue = new HashMap<String, String>();
					// Absent fields are left out of the inner map, so later get("path") or
					// get("rev") calls can return null.
					if (jsonObject.has("path")) {
						serverValue.put("path", jsonObject.getString("path"));
					}
					if (jsonObject.has("rev")) {
						serverValue.put("rev", jsonObject.getString("rev"));
					}
					if (jsonObject.has("desc")) {
						serverValue.put("desc", jsonObject.getString("desc"));
					}
					serverMap_.put(serverKey, serverValue);
				}
			}
		} catch (JSONException e) {
			Utils.printException(e);
		}
	}

	/**
	 * mark the pending resources in the back table and drop entries the
	 * server no longer lists
	 */
	final void updateBackTable() {
		// First pass: every pending resource that the server also describes gets its back row
		// replaced by one marked "false". Names missing from serverMap_ are skipped.
		Iterator iterator = resourceMap_.keySet().iterator();
		while (iterator.hasNext()) {
			String fileName = iterator.next().toString().trim();
			HashMap<String, String> temp = serverMap_.get(fileName);
			if (temp == null) {
				continue;
			}
			String fileDir = temp.get("path");
			String fileRev = temp.get("rev");
			OffStoreDB.OFFLINEDB.deleteFromBackTable(fileName);
			OffStoreDB.saveToBackUp(OffStoreDB.OFFLINEDB, fileName, fileRev,
					fileDir, "false");
		}
		ArrayList<String> backList = OffStoreDB.OFFLINEDB.getNameListFromBack();
		for (String fileName : backList) {
			// Second pass: back rows whose names match no server key, ignoring case, are removed;
			// "client.desc" is always kept. For example, back rows "a.js" and "client.desc" with
			// server key "A.JS" keep both rows.
			if (fileName != null && !fileName.equalsIgnoreCase("client.desc")) {
				boolean isNeedDelete = true;
				Iterator serverIter = serverMap_.keySet().iterator();
				while (serverIter.hasNext()) {
					String serverKey = (String) serverIter.next();
					if (serverKey.equalsIgnoreCase(fileName)) {
						isNeedDelete = false;
						break;
					}
				}
				if (isNeedDelete) {
					OffStoreDB.OFFLINEDB.deleteFromBackTable(fileName);
				}
			}
		}
	}

	private void comparedRedownload(String onlineName, String localName,
			String onlineUrl, byte[] bArray, String rev) {
		try {
			HashMap<String, String> temp;
			String fileName;
			String fileDir;
			// True when getMIMEType reports "zip"; zip contents were already handled by unZip, so
			// such files are only flagged as done here.
			boolean isJson = Utils.getMIMEType(new File(onlineName))
					.equalsIgnoreCase("zip");
			if (!isJson) {
				if (serverMap_.containsKey(onlineName)) {
					temp = serverMap_.get(onlineName);
					fileName = onlineName;
					fileDir = temp.get("path");
					if (fileDir != null && !fileDir.equals("")) {
						// A path such as "css" becomes "css/", so the stored row is "css/a.css".
						if (!fileDir.endsWith("/")) {
							fileDir = fileDir.concat("/");
						}
						String localdir = OFFLINEROOT + fileDir;
						String localPath = OFFLINEROOT + fileDir + fileName;
						Utils.saveFile(localdir, null);
						Utils.saveFile(localPath, bArray);
						// The old row is deleted before the insert so each path keeps a single
						// row; the back row is then rewritten as "true".
						OffStoreDB.OFFLINEDB.deleteToDB(fileDir + fileName);
						Utils.LogD("offlineroot+", localPath);
						OffStoreDB.saveToDb(OffStoreDB.OFFLINEDB, fileDir
								+ onlineName, rev);
						OffStoreDB.OFFLINEDB.deleteFromBackTable(fileName);
						OffStoreDB.saveToBackUp(OffStoreDB.OFFLINEDB, fileName,
								rev, fileDir, "true");
					}
				}
			}
			// Reached only when nothing above threw; after an exception the flag stays false and
			// the file is retried in the next pass.
			alreadyDownload_.put(onlineName, true);
		} catch (Exception e) {
			Utils.printException(e);
		}
		return;
	}

	private byte[] downloadPerResource(String url, boolean isImage)
			throws Exception {
		byte[] buf = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream bs = new ByteArrayOutputStream(1024);
		try {
			// Non-image URLs go through HttpManager. Image URLs use a direct connection with a
			// 5-second connect timeout, and any status other than 200 returns null.
			if (!isImage) {
				HttpManager http = new HttpManager(activity_);
				buf = http.read(url, bs, null);
			} else {
				URL uc = new URL(url);
				conn = (HttpURLConnection) uc.openConnection();
				conn.setConnectTimeout(5000);
				int rc = conn.getResponseCode();
				if (rc == 200) {
					is = conn.getInputStream();
					if (is != null) {
						buf = CacheBitmapUtils.readStream(is);
					}
				}
			}
			return buf;
		} catch (Exception e) {
			Utils.printException(e);
			// The cause is logged and a bare Exception is thrown, so callers only learn that the
			// file failed.
			throw new Exception();
		} finally {
			try {
				bs.close();
			} catch (IOException e) {
				Utils.printException(e);
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	public void checkUnDownLoadFile() throws Exception {
		// Each row is [name, path, rev]. The first failure throws out of the loop, and the rows
		// after it are not tried.
		ArrayList<String[]> unDownloadFileList = OffStoreDB.OFFLINEDB
				.getBackList("false");
		for (String[] str : unDownloadFileList) {
			String name = str[0];
			String path = str[1];
			String rev = str[2];
			downLoadAndSaveFile(name, path, rev);
		}
	}

	private void downLoadAndSaveFile(String name, String path, String rev)
			throws Exception {
		// The path is joined with no separator, so it is expected to end in "/"; for example
		// "img/" and "x.png" give "...img/x.png".
		String serverPath = Utils.SERVER_URI.concat(Utils.partOffLinePathUri)
				.concat(path).concat(name);
		byte[] data = null;
		data = Utils.downloadSingleResource(serverPath);
		// An empty or missing body counts as a failure and throws before any file or row is
		// written.
		if (data == null || data.length == 0) {
			throw new Exception();
		}
		String localdir = OFFLINEROOT + path;
		String localPath = OFFLINEROOT + path + name;
		Utils.saveFile(localdir, null);
		Utils.saveFile(localPath, data);
		// The same bookkeeping as comparedRedownload: one data row per path, the back row set to
		// "true", and the done flag set.
		OffStoreDB.OFFLINEDB.deleteToDB(path + name);
		OffStoreDB.saveToDb(OffStoreDB.OFFLINEDB, path + name, rev);
		OffStoreDB.OFFLINEDB.deleteFromBackTable(name);
		OffStoreDB.saveToBackUp(OffStoreDB.OFFLINEDB, name, rev, path, "true");
		alreadyDownload_.put(name, true);
	}

	private boolean comparedSHA1(String zpServeName, String zpLocalRec,
			String zpServeRev) {
		boolean flag = true;
		return flag;
	}

	private boolean checkDownload(String fileName) {
		boolean isDownload = false;
		if (alreadyDownload_ != null) {
			// True means an earlier pass stored the file, so downloadResourceByPath skips it.
			isDownload = alreadyDownload_.get(fileName)
					.booleanValue();
		}
		return isDownload;
	}

	private String createDescStr(HashMap<String, HashMap<String, String>> orgi) {
		// Builds {"resources":{"a.js":{"rev":"r1","path":"js/"}}}; a null rev or path is left out,
		// because JSONObject.put with a null value removes the key.
		JSONStringer js = new JSONStringer();
		try {
			String resource = "resources";
			js.object();
			JSONObject fianlJson = new JSONObject();
			for (String fileName : orgi.keySet()) {
				JSONObject desc = new JSONObject();
				String fileRev = orgi.get(fileName).get("rev");
				String filePath = orgi.get(fileName).get("path");
				desc.put("rev", fileRev);
				desc.put("path", filePath);
				fianlJson.put(fileName, desc);
			}
			js.key(resource).value(fianlJson).endObject();
		} catch (Exception e) {
			Utils.printException(e);
		}
		return js.toString();
	}

	final void deleteExpireFile() {
		try {
			// Offline pass: each stored path is kept only if some server entry's path + "/" + name
			// equals it, ignoring case. For example, stored "css/a.css" matches key "a.css" with
			// path "css".
			ArrayList list = OffStoreDB.OFFLINEDB.getListByColumnName();
			// keeps the last string value when an entry is not a string
			String fileName = null;
			for (Object object : list) {
				if (object instanceof String) {
					fileName = (String) object;
				}
				if (fileName == null) {
					continue;
				}
				boolean isNotExist = true;
				Iterator serverIter = serverMap_.keySet().iterator();
				while (serverIter.hasNext()) {
					String serverKey = (String) serverIter.next();
					String filePath = serverMap_.get(serverKey).get("path");
					// A server entry without "path" throws here, and the outer catch then ends the
					// whole cleanup, including the plug-in pass.
					if (!filePath.endsWith("/"))
						filePath = filePath.concat("/");
					if (filePath.concat(serverKey).equalsIgnoreCase(fileName)) {
						isNotExist = false;
						break;
					}
				}
				if (isNotExist) {
					OffStoreDB.OFFLINEDB.deleteToDB(fileName);
					// The back table is keyed by bare name, so the part after the last "/" is
					// used: "css/a.css" gives "a.css".
					String fileName_back = fileName.substring(
							fileName.lastIndexOf("/") + 1, fileName.length());
					OffStoreDB.OFFLINEDB.deleteFromBackTable(fileName_back);
					File file = new File(
							FILEROOT.concat(OFFLINEROOT).concat(fileName));
					if (file.exists()) {
						file.delete();
					}
				}
			}
			// Removes directories left empty by the deletions above.
			Utils.deleteEmptyPath(new File(FILEROOT.concat(OFFLINEROOT)));

			// Plug-in pass: a stored entry is kept only when some ".zip" server entry has a "desc"
			// JSON object with exactly that name as a key, case-sensitive.
			ArrayList plugList = OffStoreDB.PLUGDB.getListByColumnName();
			String zpLocalName = null;
			for (Object object : plugList) {
				if (object instanceof String) {
					zpLocalName = (String) object;
				}
				if (zpLocalName == null) {
					continue;
				}
				boolean isNotExist = true;
				Iterator serverIter = serverMap_.keySet().iterator();
				while (serverIter.hasNext()) {
					String serverKey = (String) serverIter.next();
					if (!serverKey.endsWith(".zip")) {
						continue;
					}
					String fileDesc = serverMap_.get(serverKey).get("desc");
					if (fileDesc == null) {
						continue;
					}
					JSONObject jsonObject = new JSONObject(fileDesc);
					Iterator descIter = jsonObject.keys();
					while (descIter.hasNext()) {
						String descKey = (String) descIter.next();
						if (zpLocalName.equals(descKey)) {
							isNotExist = false;
						}
					}
				}
				if (isNotExist) {
					OffStoreDB.PLUGDB.deleteToDB(zpLocalName);
					File file = new File(
							FILEROOT.concat(PLUGROOT).concat(zpLocalName));
					if (file.exists()) {
						file.delete();
					}
				}
			}
			Utils.deleteEmptyPath(new File(FILEROOT.concat(PLUGROOT)));
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * request the resource update from the server
	 * 
	 * @param urlBasic
	 */
	public void downloadOfflineResource(String urlBasic) {
		// Stops any running download loop during the request, and resets the pass counter for the
		// run that follows.
		canDownLoad = false;
		downLoadCount = 0;
		String platform = Utils.getConfigStringFormAsset(activity_,
				"offstoreplatform");
		DisplayMetrics metric = new DisplayMetrics();
		activity_.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthScreen = metric.widthPixels;
		int heightScreen = metric.heightPixels;
		// For example, "1080*1920".
		String resolution = String.valueOf(widthScreen) + "*"
				+ String.valueOf(heightScreen);
		String desc = null;
		String objectRequest;
		try {
			// Tells the server which files the device already holds, listing only back rows
			// flagged "true".
			desc = createDescStr(OffStoreDB.OFFLINEDB.getBackUpDESCMap("true"));
			HttpManager hm = new HttpManager(activity_);
			String urlServer = urlBasic.concat(RESOURCE_UPDATE);
			// The plain body is "desc=<escaped JSON>&platform=...&resolution=...". The whole body
			// is then AES-encrypted with the client key and IV and posted with content type
			// application/json.
			StringBuffer encodeStrbuf = new StringBuffer();
			encodeStrbuf.append("desc=");
			if (desc != null) {
				encodeStrbuf.append(Utils.escapeURIComponent(desc));
			}
			encodeStrbuf.append("&platform=").append(platform)
					.append("&resolution=").append(resolution);
			String str = encodeStrbuf.toString();
			Utils.printOutToConsole("OffStoreDownload===uncodebody===:"+str);
			Utils.printOutToConsole("OffStoreDownload===uri===:"+urlServer);
			String encodeStr = AESCipher.encrypt(str, AESCipher.clientKey_,
					AESCipher.clientIv_);
			objectRequest = (String) hm.sendPostRequest(urlServer, encodeStr,
					null, "application/json", null);
		} catch (Exception e1) {
			// Any failure while building or sending posts the security error message and ends the
			// request.
			try {
				throwException(activity_
						.getString(R.string.dialog_prompt_security_create_error));
				Utils.printException(e1);
			} catch (Exception e) {
				Utils.printException(e);
			}
			return;
		}
		try {
			if (!TextUtils.isEmpty(objectRequest)) {
				// The reply is decrypted with the server key and IV. The JSONObject below only
				// validates it; parseJSON parses it again.
				String postString = AESCipher.decrypt(objectRequest,
						AESCipher.serverKey_, AESCipher.serverIv_);
				try {
					new JSONObject(postString);
				} catch (Exception e) {
					throwException(activity_
							.getString(R.string.dialog_prompt_security_create_error));
					Utils.printException(e);
					return;
				}
				if (postString == null
						|| postString.trim().startsWith("{\"message\":")) {
					if (!activity_.isFinishing()) {
						throwException(activity_
								.getString(R.string.dialog_prompt_security_create_error));
					}
				} else {
					parseResponse(postString);
				}
			} else {
				if (!activity_.isFinishing()) {
					throwException(activity_
							.getString(R.string.dialog_prompt_security_create_error));
				}
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	private void throwException(String message) {
		// Reports the error by posting what=8014 with the message text as obj.
		EventHandler utHandler = EventHandler.getUtHandler();
		Message msg = new Message();
		msg.what = 8014;
		msg.obj = message;
		utHandler.eventHandler.sendMessage(msg);
	}

	/**
	 * send message 8005 or 8001 to the event handler
	 */
	public void callClientGotoAct(boolean isTechicalExp) {
		EventHandler utHandler = EventHandler.getUtHandler();
		Message msg = new Message();
		// true sends 8005.
		if (isTechicalExp) {
			msg.what = 8005;
		} else {
			msg.what = 8001;
		}
		utHandler.eventHandler.sendMessage(msg);
	}

	/**
	 * @category call downLoad file
	 * @throws Exception
	 */
	public void downloadResourceByPath() throws Exception {
		ArrayList<String[]> withException = new ArrayList<String[]>();
		// Each call counts one pass. The third call resets the counter and returns, so there are
		// at most two passes per request. Example: 0 to 1 makes a pass; if files are still
		// pending, 1 to 2 makes a second pass; then 3 resets to 0 and returns.
		downLoadCount++;
		if (downLoadCount > 2) {
			downLoadCount = 0;
		} else {
			// A null map does nothing. An empty map throws "stopdownload" out through the
			// background task's run.
			if (resourceMap_ != null) {
				if (!resourceMap_.isEmpty()) {
					Iterator iterator = resourceMap_.keySet().iterator();
					String serverPath = null;
					String serverPathRev = null;
					while (iterator.hasNext() && canDownLoad) {
						downloadNum_ = 1;
						String file = iterator.next().toString().trim();
						String url = (String) resourceMap_.get(file);
						if (checkDownload(file)) {
							continue;
						}
						if (serverMap_.containsKey(file)) {
							HashMap<String, String> temp = serverMap_.get(file);
							serverPath = temp.get("path");
							serverPathRev = temp.get("rev");
							Utils.LogD("serverPath:", serverPath);
							Utils.LogD("serverRev:", serverPathRev);
							if (serverPath != null && !serverPath.equals("")) {
								if (!serverPath.endsWith("/")) {
									serverPath = serverPath.concat("/");
								}
							}
						}
						String fileName = file;
						boolean isImage = false;
						// Image URLs are deferred; they are fetched afterwards through
						// downLoadAndSaveFile with the server path, not from this URL.
						if (url.endsWith(".png") || url.endsWith(".jpg")
								|| url.endsWith(".bmp") || url.endsWith(".jpeg")) {
							withException.add(new String[] { fileName,
									serverPath, serverPathRev });
							continue;
						}

						byte[] bArray = null;
						try {
							bArray = downloadPerResource(url, isImage);
						} catch (Exception e) {
							Utils.printException(e);
							continue;
						}
						boolean isJsonFile = Utils.getMIMEType(new File(file))
								.equalsIgnoreCase("zip");
						// Zip files are unpacked into PLUGROOT before comparedRedownload flags
						// them as done.
						if (isJsonFile) {
							InputStream in = new ByteArrayInputStream(bArray);
							unZip(file, in);
						}

						comparedRedownload(file, null, url, bArray,
								serverPathRev);
					}
					if (!withException.isEmpty()) {
						for (String[] failedFile : withException) {
							try {
								downLoadAndSaveFile(failedFile[0],
										failedFile[1], failedFile[2]);
							} catch (Exception e) {
								Utils.printException(e);
							}
						}
					}
					// Runs a second pass while any flag is still false; the counter above limits
					// how far this recursion goes.
					if (!checkAllDownload()) {
						downloadResourceByPath();
					}
				} else {
					throw new Exception("stopdownload");
				}
			}
		}
	}

	private boolean checkAllDownload() {
		// Returns false at the first false entry. Returns true when all entries are true or the
		// map is empty.
		boolean isAllDown = false;
		if (alreadyDownload_ != null) {
			Boolean isDownload = true;
			for (Map.Entry<String, Boolean> me : alreadyDownload_.entrySet()) {
				isDownload = me.getValue();
				if (!isDownload) {
					return false;
				}
			}
			isAllDown = true;
		}
		return isAllDown;
	}

	/**
	 * Seeds local state from a zip bundled in assets. It writes each entry, uses the SHA-1 hex of
	 * its bytes as rev, and rebuilds emp_table and back_table. The tag is saved so callers can
	 * tell the unzip has happened.
	 */
	public void unzipLocalFile(String assetPath, final String tag) {
		ArrayList<String> sql_list = new ArrayList<String>();
		if (serverMap_ == null) {
			serverMap_ = new HashMap<String, HashMap<String, String>>();
		}
		ZipInputStream inZip = null;
		try {
			InputStream open_in_stream = activity_.getAssets().open(assetPath);
			inZip = new ZipInputStream(new BufferedInputStream(open_in_stream));
			ZipEntry zipEntry = null;
			while ((zipEntry = inZip.getNextEntry()) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = inZip.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				String szName = zipEntry.getName();
				szName = szName.trim();
				byte[] byteArray = baos.toByteArray();
				// Directory entries end in "/" and only create the folder. Files are also keyed by
				// bare name in serverMap_, so two files with the same name in different folders
				// overwrite each other.
				if (!szName.endsWith("/")) {
					Utils.saveFile(szName, byteArray);
					HashMap<String, String> temp = new HashMap<String, String>();
					String fileName = szName.substring(szName.lastIndexOf("/") + 1);
					String fileDir = szName.substring(18, szName.lastIndexOf("/"));
					String rev;
					byte[] byterev = HMac.SHA1(byteArray);
					// When SHA1 returns null, the rev is null and is written into the SQL as
					// "null".
					if (byterev != null) {
						rev = HMac.byteArrayToHexString(byterev);
					} else {
						rev = null;
					}
					temp.put("path", fileDir);
					temp.put("rev", rev);
					serverMap_.put(fileName, temp);
					Utils.LogD("zpLocalName:", fileName);
					Utils.LogD("zpLocalPath:", fileDir);
					Utils.LogD("zpLocalRec:", rev);
					Utils.LogD("file-------->", fileDir.concat("/").concat(
							fileName));
					String fileNamePath = fileDir.concat("/").concat(fileName);
					String tempinsterSql = "insert into emp_table (name,value) "
							+ "values(" + "\"" + fileNamePath + "\"," + "\""
							+ rev + "\")";
					String insterSql = "insert into back_table(back_name,back_hash,"
							+ "back_path,back_bool) values(\""
							+ fileName
							+ "\",\""
							+ rev
							+ "\",\"" + fileDir + "\",\"" + "true" + "\")";
					sql_list.add(tempinsterSql);
					sql_list.add(insterSql);
				} else {
					Utils.saveFile(szName, null);
				}
			}
			SQLiteDatabase db = OffStoreDB.OFFLINEDB.getWritableDatabase();
			// The clearing and all inserts commit together; if any statement throws,
			// endTransaction rolls everything back.
			db.beginTransaction();
			try {
				db.execSQL("delete from emp_table");
				db.execSQL("delete from back_table");
				for (String sql : sql_list) {
					db.execSQL(sql);
				}
				db.setTransactionSuccessful();
				// The preference writes come after setTransactionSuccessful, so they run only when
				// every insert succeeded.
				PackageManagerAndroid.ANDROIDDB.save("hasUnZip", tag);
				PackageManagerAndroid.ANDROIDDB.save("menuHash", "");
				PackageManagerAndroid.ANDROIDDB.save("offlineHash", "");
				PackageManagerAndroid.ANDROIDDB.save("TempHomeList", "");
				PackageManagerAndroid.ANDROIDDB.save("MAINJSON", "");
			} catch (Exception e) {
				Utils.printException(e);
			} finally {
				db.endTransaction();
				db.close();
			}
		} catch (IOException e) {
			Utils.printException(e);
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			try {
				if (inZip != null) {
					inZip.close();
				}
			} catch (IOException e) {
				Utils.printException(e);
			}
		}
	}

	private void unZip(String zipFileName, InputStream inputStream) {
		// Extracts a downloaded zip in memory into PLUGROOT. Each entry is read in full before it
		// is checked, so the stream moves to the next entry even when the entry is skipped.
		ZipInputStream s = new ZipInputStream(new BufferedInputStream(
				inputStream));
		try {
			String entryName;
			Utils.saveFile(PLUGROOT, null);
			while (true) {
				ZipEntry z = s.getNextEntry();
				if (z == null) {
					break;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = s.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				entryName = z.getName().trim();
				byte[] entryData = baos.toByteArray();
				// Entries that resolve outside PLUGROOT, such as "../x", are dropped.
				if (!isWithinPlugRoot(entryName)) {
					continue;
				}
				if (entryName.endsWith("/")) {
					Utils.saveFile(PLUGROOT.concat(entryName), null);
					continue;
				}
				byte[] entrySha1 = HMac.SHA1(entryData);
				String localRev;
				if (entrySha1 != null) {
					localRev = HMac.byteArrayToHexString(entrySha1);
				} else {
					localRev = null;
				}
				String fileDesc = null;
				// Only entries listed in the server "desc" JSON of this zip, matched ignoring
				// case, are written. The server's rev is stored in PLUGDB, not localRev.
				if (serverMap_.containsKey(zipFileName)) {
					HashMap<String, String> temp = serverMap_
							.get(zipFileName);
					fileDesc = temp.get("desc");
				}
				if (fileDesc != null) {
					JSONObject jsonObject = new JSONObject(fileDesc);
					Iterator iterator = jsonObject.keys();
					String serverRev = null;
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						// There is no break, so if several keys match ignoring case, the last one
						// wins.
						if (key.equalsIgnoreCase(entryName)) {
							serverRev = jsonObject.getString(key);
						}
					}
					if (serverRev != null) {
						if (comparedSHA1(entryName, localRev, serverRev)) {
							Utils.saveFile(PLUGROOT.concat(entryName),
									entryData);
							OffStoreDB.PLUGDB.deleteToDB(entryName);
							Utils.LogD("zpServeName:", entryName);
							Utils.LogD("zpServeRev:", serverRev);
							OffStoreDB.saveToDb(OffStoreDB.PLUGDB, entryName,
									serverRev);
						}
					}
				}
			}
		} catch (IOException e) {
			Utils.printException(e);
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			try {
				if (s != null) {
					s.close();
				}
			} catch (IOException e) {
				Utils.printException(e);
			}
		}
	}

	private boolean isWithinPlugRoot(String entryName) throws IOException {
		// Canonical paths resolve ".." and links. The target must start with base + separator, so
		// an entry that names the base itself is rejected and "a/b.js" is accepted.
		File base = FILEROOT == null ? new File(PLUGROOT) : new File(FILEROOT,
				PLUGROOT);
		String basePath = base.getCanonicalPath();
		String targetPath = new File(base, entryName).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	public static void setRootPath() {
		// Must run before deleteExpireFile builds absolute paths, for example "/data/.../files/".
		FILEROOT = Utils.getActivity().getFilesDir().getPath().concat("/");
	}
}
