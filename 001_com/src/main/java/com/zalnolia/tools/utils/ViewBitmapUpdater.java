/*
 * Applies a bitmap to a view when posted to the UI thread, the same way
 * AsyncImageLoader.setViewBitmap does on the main thread: as the image of an ImageView, otherwise
 * as the view's background.
 */
package com.zalnolia.tools.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

class ViewBitmapUpdater implements Runnable
{
    final AsyncImageLoader loader;
    
    ViewBitmapUpdater(AsyncImageLoader loader, final View view, final Bitmap bitmap)
    {
        this.loader = loader;
        this.view = view;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run()
    {
        if (view instanceof ImageView)
        {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        else
        {
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
    
    private final View view;
    
    private final Bitmap bitmap;
}
