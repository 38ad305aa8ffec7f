/*
 * Plays a video from the app's assets/video folder in a fullscreen dialog on behalf of page
 * scripts. load builds a SurfaceView inside the dialog and, when the name matches an asset,
 * creates a MediaPlayer on that asset's file descriptor. play shows the dialog; the resulting
 * surfaceCreated callback attaches the display and starts asynchronous preparation, and onPrepared
 * starts playback. pause, resume and stop act on the shared player, and dismissing the dialog
 * stops it. load must run before play, because play dereferences the dialog.
 */
package com.zalnolia.tools.ui.jsfunction;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnolia.tools.utils.Utils;

import java.io.IOException;

@SuppressWarnings({ "nls" })
public class EmpVideo implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback
{
    private final static String TAG = "EmpVideo";
    
    /**
     * UNKNOWN_ERROR：未知类型的错误。NO_FILE_ERROR：文件不存在。
     * PLAY_FAIL_ERROR：播放失败。PAUSE_FAIL_ERROR：暂停失败。
     * 
     * RESUME_FAIL_ERROR：恢复播放失败。STOP_FAIL_ERROR：停止播放失败。
     * 
     */
    final String UNKNOWN_ERROR ="1";
    final String NO_FILE_ERROR ="2";
    final String PLAY_FAIL_ERROR ="3";
    final String PAUSE_FAIL_ERROR ="4";
    final String RESUME_FAIL_ERROR ="5";
    final String STOP_FAIL_ERROR="6";
    
    
    // Null until load finds a matching asset. It is shared by the dismiss listener, the surface
    // callbacks and the control methods.
    MediaPlayer mediaPlayer_;
    
    private AssetFileDescriptor afd_;
    
    private SurfaceView surfaceView_;
    
    private SurfaceHolder holder_;
    private Dialog dialog_;
    
    public void dispose()
    {
        if (mediaPlayer_ != null)
        {
            mediaPlayer_.release();
        }
    }
    
    /**
     * 加载视频到播放器中
     * 
     * @param path
     * @return 返回播放器对象，可能为null
     */
    public Object load(Object path)
    {
        // A non-String path returns the player field unchanged, which is null before any
        // successful load.
        if (path instanceof String)
        {
            Activity activity = Utils.getActivity();
            AssetManager assetManager = activity.getAssets();
            String videoName = String.valueOf(path);
            surfaceView_ = new SurfaceView(activity);
            holder_ = surfaceView_.getHolder();
            // Fixes the surface buffer at 200 by 200 pixels; the buffer is scaled to the view's
            // size when shown.
            holder_.setFixedSize(200, 200);
            holder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder_.addCallback(this);
            dialog_ = new Dialog(activity, Utils.getResourcesId(activity, "Dialog_Fullscreen", "style"));
            String[] videoList;
            dialog_.setContentView(surfaceView_);
            // 当对话框消失的时候，停止当前的播放器
            dialog_.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Every dismissal, including the one in stop, stops the player. stop throws
                    // IllegalStateException in states that do not allow it, so the exception is
                    // caught and logged.
                    if (mediaPlayer_ != null)
                    {
                        try
                        {
                            mediaPlayer_.stop();
                        }
                        catch (IllegalStateException e)
                        {
                            Utils.printException(e);
                        }
                    }
                }
            });
            try
            {
                // Names starting with "/" are not looked up, so no player is created and null is
                // returned.
                if (!videoName.startsWith("/"))
                {
                    videoList = assetManager.list("video");
                    // Only exact names directly under assets/video match, so "clip.mp4" works but
                    // "sub/clip.mp4" does not.
                    for (String video : videoList)
                    {
                        if (video.equals(videoName))
                        {
                            afd_ = assetManager.openFd("video/" + videoName);
                            mediaPlayer_ = new MediaPlayer();
                            mediaPlayer_.setDataSource(afd_.getFileDescriptor(), afd_.getStartOffset(), afd_.getLength());
                            
                            // The descriptor is closed once handed to the player and then cleared,
                            // which tells the catch block below it needs no closing.
                            afd_.close();
                            afd_ = null;
                            mediaPlayer_.setOnPreparedListener(this);
                            break;
                        }
                    }
                }
            }
            catch (IOException e)
            {
                Utils.printException(e);
                // afd_ is still set only when a step between openFd and its close failed. By then
                // the player exists, so it is released and cleared and load returns null.
                if (afd_ != null)
                {
                    try
                    {
                        afd_.close();
                    }
                    catch (IOException ce)
                    {
                        Utils.printException(ce);
                    }
                    afd_ = null;
                    mediaPlayer_.release();
                    mediaPlayer_ = null;
                }
            }
        }
        return mediaPlayer_;
    }
    
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        Utils.printOutToConsole("onprepared ");
        // Runs after prepareAsync completes, so playback begins once the surface exists and
        // preparation has finished.
        mp.start();
    }
    
    /**
     * 暂停播放视频
     */
    public void pause()
    {
        if (mediaPlayer_ != null)
        {
            mediaPlayer_.pause();
        }
    }
    
    public void play()
    {
        // Showing the dialog creates the surface, which triggers preparation and then playback;
        // play itself does not touch the player.
        dialog_.show();
    }
    
    /**
     * 恢复播放视频
     */
    public void resume()
    {
        if (mediaPlayer_ != null)
        {
            // start continues from the paused position.
            mediaPlayer_.start();
        }
    }
    
    /**
     * 停止播放视频
     */
    public void stop()
    {
        if (mediaPlayer_ != null)
        {
            mediaPlayer_.stop();
        }
        if (dialog_ != null && dialog_.isShowing())
        {
            // Dismissing also fires the dismiss listener, which calls stop on the player a second
            // time.
            dialog_.dismiss();
        }
        
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Utils.printOutToConsole("surfaceChanged");
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Utils.printOutToConsole("surfaceCreated");
        // load 未找到视频时播放器为 null，对话框只显示空画面
        if (mediaPlayer_ != null)
        {
            // The display is attached before preparation starts; preparation is asynchronous and
            // ends in onPrepared.
            mediaPlayer_.setDisplay(holder);
            mediaPlayer_.prepareAsync();
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Utils.printOutToConsole("surfaceDestroyed");
    }
    
}
