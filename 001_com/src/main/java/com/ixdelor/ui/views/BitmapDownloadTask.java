/*
 * Downloads one image off the UI thread and reports to LPCitySelectView's handler. On success it
 * sends what=1 with the BitmapDrawable in obj; when the download returns null or throws, it sends
 * what=2.
 */
package com.ixdelor.ui.views;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.zalnolia.tools.utils.Utils;

final class BitmapDownloadTask implements Runnable{
        private final String url;
        final LPCitySelectView cityView;
        BitmapDownloadTask(LPCitySelectView cityView,String url){
          this.cityView=cityView;
          this.url=url;
        }
        @Override
        public final  void run(){
          
          Message message = new Message();
          try {
            BitmapDrawable drawable = Utils.getBitmapByDownload(url);
            if(drawable != null) {
              message.what = 1;
              message.obj = drawable;
            }else {
              message.what = 2;
            }
          } catch (Exception e) {
            message.what = 2;
            e.printStackTrace();
          }
          // The message is sent on every path, so the handler gets exactly one reply per task.
          cityView.handler.sendMessage(message);
          
        }
      }
