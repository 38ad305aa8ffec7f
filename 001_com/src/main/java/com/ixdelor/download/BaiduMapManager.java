package com.ixdelor.download;

import android.content.Context;

import com.baidu.mapapi.BMapManager;

public class BaiduMapManager extends BMapManager{
    Context context;
    private static BaiduMapManager manager = null;
    private BaiduMapManager(Context context) {
        super(context);
        this.context = context;
    }
    public static BaiduMapManager getInstance(Context context){
        if(manager == null){
            synchronized(BaiduMapManager.class){
                if(manager == null){
                    manager = new BaiduMapManager(context);
                }
            }
        }
        return manager;
    }
}
