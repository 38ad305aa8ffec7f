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
        /**
         * Exactly one message is always sent. what=1 carries the drawable in obj, and what=2 means
         * a null result or an exception.
         */
        @Override
        public final  void run(){
          
          Message m = new Message();
          try {
            BitmapDrawable d = Utils.getBitmapByDownload(url);
            if(d != null) {
              m.what = 1;
              m.obj = d;
            }else {
              m.what = 2;
            }
          } catch (Exception e) {
            m.what = 2;
            e.printStackTrace();
          }
          cityView.handler.sendMessage(m);
          
        }
      }
