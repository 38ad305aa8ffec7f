/*
 * Loads images from URLs off the main thread and puts them into views, with a weak in-memory map
 * and a CacheBitmapUtils store in front of the network. displayView shows an optional placeholder,
 * then a three-thread pool checks the map, then cacheUtils, then downloads through HttpUtils.
 * Downloads are stored in cacheUtils, and the result is set on the view on the UI thread, with
 * rounded corners for type 1. downloadBitmap and downloadImage report to callbacks through a
 * Handler bound to the thread that built the loader.
 */
package com.zalnolia.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请慎重使用asynImageLoader ，切记用完之后一定要清理缓存的bitmap及相关的资源文件
 * 这个类可以复用
 * 
 */
public class AsyncImageLoader
{
    /**
     * Keys are held weakly, so an entry can vanish once nothing else references its URL string.
     * Every access is synchronized on the map because pool threads and the handler thread both use
     * it.
     */
    public WeakHashMap<String, Bitmap> cacheMap = new WeakHashMap<String, Bitmap>(100);
    
    /**
     * At most three fetches run at once; further submissions wait in the queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    
    public CacheBitmapUtils cacheUtils = null;
    
    public AsyncImageLoader()
    {
        if (cacheUtils == null)
        {
            cacheUtils = new CacheBitmapUtils();
        }
        
        if (handler == null)
        {
            // new Handler() binds to the constructing thread's Looper, so the loader must be built
            // on a thread that has one, and callbacks are posted to that thread.
            handler = new Handler();
        }
        
    }
    
    /**
     * 展示view
     * 
     * @param context
     * @param view
     * @param url
     * @param resourceId
     * @param type
     */
    @SuppressWarnings("boxing")
    public void displayView(final Context context, final View view, final String url, final int resourceId, final int type)
    {
        if (view == null || url == null || "".equalsIgnoreCase(url))
        {
            return;
        }
        
        // The placeholder is shown only when the URL is not in cacheUtils and resourceId is
        // positive; the fetch below is submitted either way.
        if (!cacheUtils.isInCache(url))
        {
            if (resourceId > 0)
            {
                // A thread id of 1 is taken to mean the main thread. Otherwise context must be an
                // Activity so the update can be posted to its UI thread.
                if (Thread.currentThread().getId() == 1)
                {
                    view.setBackgroundResource(resourceId);
                }
                else
                {
                    ((Activity) context).runOnUiThread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            view.setBackgroundResource(resourceId);
                        }
                    });
                }
                
            }
        }
        
        executorService.submit(new Runnable()
        {
            
            @Override
            public void run()
            {
                // Lookup order is memory map, then cacheUtils, then network. A null from all three
                // reaches setViewBitmap, which only logs it.
                Bitmap bitmap = getBitmapFromCache(url);
                if (bitmap == null)
                {
                    bitmap = getBitmap(context, url);
                }
                setViewBitmap(context, view, bitmap, type);
            }
            
        });
    }
    
    /**
     * 加载图片
     * 
     * @param context
     * @param url
     * @param back
     */
    public void downloadBitmap(final Context context, final String url, final ImageCallBack back)
    {
        // Nothing happens, and the callback is never called, when the URL is already in cacheUtils
        // or HttpUtils.is_Intent returns false.
        if (!cacheUtils.isInCache(url) && HttpUtils.is_Intent(context))
        {
            executorService.submit(new Runnable()
            {
                
                @Override
                public void run()
                {
                    final Bitmap bitmap = getBitmap(context, url);
                    if (bitmap != null)
                    {
                        handler.post(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                // The map is written on the handler thread, and an existing entry
                                // for the URL is kept rather than replaced.
                                synchronized (cacheMap)
                                {
                                    if (cacheMap.containsKey(url) == false)
                                    {
                                        cacheMap.put(url, bitmap);
                                    }
                                }
                                if (back != null)
                                {
                                    back.loadImageSuccess(bitmap, url);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * 加载图片 返回为drawable
     * 
     * @param context
     * @param url
     * @param back
     */
    public void downloadImage(final Context context, final String url, final DrawableCallBack back)
    {
        if (url == null || "".equalsIgnoreCase(url))
        {
            return;
        }
        // This download runs on the calling thread. back must be non-null and the drawable a
        // BitmapDrawable, since both are used without checks.
        final Drawable drawable = HttpUtils.loadImageFromUrl(url);
        if (drawable != null)
        {
            handler.post(new Runnable()
            {
                
                @Override
                public void run()
                {
                    back.loadImageSuccess(drawable);
                    cacheUtils.cacheBitmap(((BitmapDrawable) drawable).getBitmap(), url);
                }
                
            });
        }
        
    }
    
    /**
     * 从网络上获取图片，获取成功后缓存到本地
     * 
     * @param context
     * @param url for bitmap
     * @return bitmap
     */
    public Bitmap getBitmap(Context context, String url)
    {
        // Returns null when HttpUtils.is_Intent is false or the download fails. A successful
        // bitmap is stored in cacheUtils but not in the memory map.
        Bitmap bitmap = null;
        if (HttpUtils.is_Intent(context))
        {
            bitmap = HttpUtils.downloadBitmap(url);
            if (bitmap != null)
            {
                cacheUtils.cacheBitmap(bitmap, url);
            }
        }
        return bitmap;
    }
    
    /**
     * 从map到本地缓存获取 bitmap
     * 
     * @param url
     * @return bitmap
     */
    public Bitmap getBitmapFromCache(String url)
    {
        Bitmap bitmap;
        synchronized (cacheMap)
        {
            bitmap = cacheMap.get(url);
        }
        // 从缓存目录获取
        if (bitmap == null)
        {
            // On a memory miss the bitmap is taken from cacheUtils.
            bitmap = cacheUtils.getCacheBitmap(url);
            synchronized (cacheMap)
            {
                if (cacheMap.containsKey(url))
                {
                    cacheMap.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }
    
    private static final int TYPE_NORMAL = 0;
    
    private static final int TYPE_ROUND_CORNER = 1;
    
    /**
     * 设置view的bitmap
     * 
     * @param context
     * @param view
     * @param bitmap
     * @param type
     */
    public void setViewBitmap(Context context, View view, Bitmap bitmap, int type)
    {
        if (view != null && bitmap != null)
        {
            // Type 0 and any unknown type use the bitmap as is; type 1 replaces it with the result
            // of Utils.toRoundCorner.
            if (TYPE_NORMAL == type)
            {
                
            }
            else if (TYPE_ROUND_CORNER == type)
            {
                bitmap = Utils.toRoundCorner(bitmap, context);
            }
            // Off the main thread, context must be an Activity so ViewBitmapUpdater can be posted
            // to its UI thread.
            if (Thread.currentThread().getId() == 1)
            {
                // ImageViews receive the bitmap as their image; other views get it as their
                // background.
                if (view instanceof ImageView)
                {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
                else
                {
                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
            else
            {
                
                ((Activity) context).runOnUiThread(new ViewBitmapUpdater(this, view, bitmap));
                
            }
        }
        else
        {
            Utils.printOutToConsole("bitmap is null");
        }
    }
    
    /**
     * Set in the constructor. Field initializers run before the constructor body, so this null
     * assignment does not undo it.
     */
    Handler handler = null;
    
    /**
     * Called on the handler thread with the bitmap and its URL, only after a successful download.
     */
    public interface ImageCallBack
    {
        /**
         * 加载成功
         * 
         * @param bitmap
         * @param url
         */
        public void loadImageSuccess(Bitmap bitmap, String url);
    }
    
    /**
     * Called on the handler thread before the bitmap is stored in cacheUtils.
     */
    public interface DrawableCallBack
    {
        /**
         * 加载成功
         * 
         * @param drawable
         */
        public void loadImageSuccess(Drawable drawable);
    }
}
