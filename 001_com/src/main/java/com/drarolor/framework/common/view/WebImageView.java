/*
 * Shows a picture fetched from a URL, either straight into memory or through a file cache.
 * setImageUrl picks the path from the cache and zoom flags: with both off and a non-empty url it
 * decodes the download on ThreadPoolFactory's pool. Otherwise it resolves a cache file, decodes an
 * existing one at once, or downloads it with IOUtilsEx.copyUrl and decodes it afterwards. Bitmaps
 * built off the calling thread reach setImageBitmap through handler.
 */
package com.drarolor.framework.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarolor.framework.util.IOUtilsEx;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.util.ThreadPoolFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WebImageView extends ImageView {

	static final String TAG = WebImageView.class.getName();
	/**
	 * Holds the path from the most recent setImageUrl call; each call overwrites it.
	 */
	File cacheFile = null;
	private boolean cache = false;
	boolean zoom = false;
	/**
	 * Created with the constructing thread's looper, so posted work runs on that thread.
	 */
	Handler handler = new Handler();

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebImageView(Context context) {
		super(context);
	}

	/**
	 * Scales uniformly by width over the bitmap width and only when the target is at least as
	 * wide, e.g. 200 px into 400 gives factor 2.0 and doubles the height; a narrower target or any
	 * exception returns the input bitmap.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, 
			int height) {  
		try {
			int w = bitmap.getWidth();  
			int h = bitmap.getHeight();  
			if (width >= w) {
				Matrix matrix = new Matrix();  
				float scaleWidht = ((float) width / w);  
				matrix.postScale(scaleWidht, scaleWidht);  
				// 得到新的图片
				return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);  
			}
		} catch (Exception e) {
			//ignore
		}
		//返回原图
		return bitmap;
	}
	
	public boolean isCache() {
		return cache;
	}

	public boolean isZoom() {
		return zoom;
	}
	
	/**
	 * Decodes the stream of a single connection; on IOException it logs and returns null, and both
	 * streams are closed either way.
	 */
	public Bitmap load(String url) {
		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
		} catch (IOException e) {
			Log.e(TAG, "Remtoe Image Exception", e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return bm;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public void setImageUrl(final String url, String cachepath, String picName) {
		// 图片不压缩,图片不缓存
		if (!cache && !zoom && url != null && url.length() > 0) {
			ThreadPoolFactory.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bm = load(url);
					// A null or empty result leaves the current image in place.
					if (bm != null && bm.getByteCount() > 0) {
						handler.post(new Runnable() {
							public void run() {
								setImageBitmap(bm);
							}
						});
					}
				}
			});
		} else {
			// 从sd里面缓存加载
			// 获取sd目录 ,如果没有sd卡就用内存目录
			String sdPath = null;
			// External storage is used only when mounted; otherwise cachepath is appended to the
			// app's internal files directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				sdPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
			if (sdPath == null) {
				cacheFile = new File(getContext().getFilesDir().getPath() + cachepath,
						picName);
			} else {
				cacheFile = new File(sdPath + cachepath,
						picName);
			}
			Log.d(TAG, "load iamge,url:" + url + ",cacheFile:"
					+ cacheFile.getAbsolutePath());
			File cacheDir = cacheFile.getParentFile();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// An existing cache file is decoded synchronously on the calling thread, skipping the
			// network.
			if (cacheFile.exists()) {
				setImageBitmap(BitmapFactory.decodeFile(cacheFile
						.getAbsolutePath()));
			} else {
				// The path is captured in a final local so the task writes this call's file even
				// if a later call replaces cacheFile.
				final File file = cacheFile;
				ThreadPoolFactory.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							// A negative count from copyUrl is turned into an exception so the
							// catch deletes the file.
							if (IOUtilsEx.copyUrl(url, new FileOutputStream(
									file)) < 0) {
								throw new IOException("download failed: " + url);
							}
							handler.post(new Runnable() {
								public void run() {
									// An empty download is deleted so a later call fetches it
									// again instead of finding an existing but empty file.
									if (file.length() > 0) {
										Bitmap bm = null;
										if(zoom){
											// Zoom uses the view's width at the moment the posted
											// task runs.
											bm = zoomBitmap(BitmapFactory.decodeFile(
													file.getAbsolutePath()),getWidth(),getHeight());
										}else{
											bm = BitmapFactory.decodeFile(
													file.getAbsolutePath());
										}
										if (bm != null) {
											Log.d(TAG,"图片是否缓存:"+isCache()+",图片是否压缩:"+isZoom()+",图片分辨率:"+bm.getWidth()+"×"+bm.getHeight());
										}
										setImageBitmap(bm);
									} else {
										file.delete();
									}
								}
							});
						} catch (Exception e) {
							Log.e(TAG, "download iocn image error", e);
							file.delete();
						}
					}
				});
			}

		}
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}
}
