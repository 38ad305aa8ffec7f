/*
 * Lets Lua play videos bundled under assets/video. The constructor publishes this object as global
 * luavideo and defines a video table that forwards to it. load builds a full-screen dialog holding
 * a SurfaceView and a MediaPlayer, and play shows that dialog. Once the surface exists,
 * surfaceCreated attaches the player and calls prepareAsync, and onPrepared starts playback.
 * mediaPlayer_ and dialog_ are shared by these steps, so load must run before play, and dismissing
 * the dialog releases the current player.
 */
package com.ixdelor.luafuction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.io.IOException;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class LuaVideo implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback{
	
	private final static String TAG = "LuaVideo";
	
	private SurfaceHolder holder_;				//surfaceholder
	private SurfaceView surfaceView_;			//SurfaceView
	private Dialog dialog_;						//对话框，用于承载SurfaceView
	private AssetFileDescriptor afd_;
	MediaPlayer mediaPlayer_;					//媒体播放器
	/**
	 * Records which player prepareAsync has already been called on, so a surface created again for
	 * the same player does not prepare it twice.
	 */
	private MediaPlayer preparedPlayer_;		//已调用prepareAsync的播放器
	
	public LuaVideo()
	{		
		try 
		{
   			Component.LUASTATE.pushObjectValue(this);
   			Component.LUASTATE.setGlobal("luavideo");
   			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
   			
   			//注册video库
   			StringBuilder registerUtilityLib = new StringBuilder("video = {}; ");
   			
   			// video:load
   			registerUtilityLib.append("function video:load(filename) local a1 = luavideo:load(filename); return a1; end;");
   			
   			// video:play
   			registerUtilityLib.append("function video:play(mediaPlayer) luavideo:play(mediaPlayer); end;");
   			
   			// video:stop
   			registerUtilityLib.append("function video:stop(mediaPlayer) luavideo:stop(mediaPlayer); end;");
   			
   			// video:pause
   			registerUtilityLib.append("function video:pause(mediaPlayer) luavideo:pause(mediaPlayer); end;");
   			
   			// video:dispose
   			registerUtilityLib.append("function video:dispose(mediaPlayer) luavideo:dispose(mediaPlayer); end;");
   					
   			Component.LUASTATE.LdoString(registerUtilityLib.toString());
   			
   		} catch (LuaException lue) {
			Utils.printException(lue);
   		}
	}
	
	public void dispose(Object mediaPlayer) {																//释放播放器
		// Anything that is not a MediaPlayer, including nil from Lua, is ignored.
		if(mediaPlayer instanceof MediaPlayer)  
		((MediaPlayer)mediaPlayer).release();
	}
	
	public Object load(Object filename) {
		// Names that are not strings leave all state as it is and return the current mediaPlayer_.
		if(filename instanceof String) {
			AssetManager am = AppConfig2.currentActivity.getAssets();
			String name = String.valueOf(filename);
			surfaceView_ = new SurfaceView(AppConfig2.currentActivity);
			
			holder_ = surfaceView_.getHolder();
			holder_.setFixedSize(200, 200);
			holder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// This object's surfaceCreated runs once the dialog actually displays the view.
			holder_.addCallback(this);
			
			dialog_ = new Dialog(AppConfig2.currentActivity, R.style.Dialog_Fullscreen);
			dialog_.setContentView(surfaceView_);
			// Dismissing the dialog, including through stop, releases whichever player
			// mediaPlayer_ holds at that moment.
			dialog_.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					if (null != mediaPlayer_) {
						mediaPlayer_.release();
					}
				}
			});
			// The prior player is kept so that a failed open can restore it.
			MediaPlayer previous = mediaPlayer_;
			try {
				// Names starting with "/" skip the asset lookup and return the current
				// mediaPlayer_.
				if (!name.startsWith("/")) {
					String videoNameString = "video";
					String files[] = am.list(videoNameString);
					// Only an exact match is opened, e.g. "intro.mp4" opens video/intro.mp4. With
					// no match, the previous player is returned.
					for(String tmp : files) {
						if (tmp.equals(name)) {
							
							mediaPlayer_ = new MediaPlayer();
							
							afd_ = am.openFd(videoNameString + "/" + name);
							// The offset and length select the file inside the packaged assets.
							// Closing afd_ right after setDataSource is allowed because the player
							// keeps its own reference.
							mediaPlayer_.setDataSource(afd_.getFileDescriptor(), afd_.getStartOffset(), afd_.getLength());
							afd_.close();
							afd_ = null;
							
							
							mediaPlayer_.setOnPreparedListener(this);
							
							return mediaPlayer_;
						}
					}
					return mediaPlayer_;
					
				}
			}  catch (IOException e) {
				Utils.printException(e); 
				if (afd_ != null) {
					try {
						afd_.close();
					} catch (IOException ce) {
						Utils.printException(ce);
					}
					afd_ = null;
				}
				// If a new player was created before the IO failure, it is released, the previous
				// one is restored, and Lua receives null.
				if (mediaPlayer_ != previous) {
					mediaPlayer_.release();
					mediaPlayer_ = previous;
					return null;
				}
			}
		}
 		return mediaPlayer_;
	}
	
	public void onPrepared(MediaPlayer mp) {
		Utils.printOutToConsole("onprepared ");
		mp.start();
	}

	public void pause(Object mediaPlayer) {																//暂停播放器
		if(mediaPlayer instanceof MediaPlayer) 
		((MediaPlayer)mediaPlayer).pause();
	}
	
	public void play(Object mediaPlayer) {																	//播放
		if(mediaPlayer instanceof MediaPlayer) {
			mediaPlayer_ = (MediaPlayer)mediaPlayer;
			// dialog_ must already exist from load. Playback starts later through surfaceCreated
			// and onPrepared, not here.
			dialog_.show();
		}
	}
	
	public void resume(Object mediaPlayer) {																//恢复播放
		if(mediaPlayer instanceof MediaPlayer)  
		((MediaPlayer)mediaPlayer).start();
	}
	
	public void stop(Object mediaPlayer) {																	//停止播放器
		if(mediaPlayer instanceof MediaPlayer) {
			((MediaPlayer)mediaPlayer).stop();
			// Dismissing also triggers the dismiss listener, which releases mediaPlayer_.
			if (this.dialog_ != null && this.dialog_.isShowing()) {
				this.dialog_.dismiss();
			}
		}
	}
	
	/**
	 * SurfaceHolder：被改变回调函数
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Utils.printOutToConsole("surfaceChanged");
	}
	
	/**
	 * SurfaceHolder：被创建回调函数
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Utils.printOutToConsole("surfaceCreated");
		// mediaPlayer_ must be non-null here, as set by load or play.
		mediaPlayer_.setDisplay(holder);
		if (preparedPlayer_ != mediaPlayer_) {
			preparedPlayer_ = mediaPlayer_;
			mediaPlayer_.prepareAsync();
		}
	}
	
	/**
	 * SurfaceHolder：被销毁回调函数
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Utils.printOutToConsole("surfaceDestroyed");
	}
	
}
