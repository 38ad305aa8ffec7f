/*
 * Opens the management screen by wrapping a new management holder, which carries the device and
 * map, in a navigation holder and showing that as a dialog. The work is posted through the
 * UI-thread handler, not run inline.
 */
package com.mividex.ui;

import android.app.Activity;
import android.content.Context;

import com.mividex.slotapi.EsDevice;
import com.mividex.ui.core.NavigationViewHolder;
import com.mividex.ui.util.ThreadUtil;

import java.util.Map;

public class EsUiManager {
    public static boolean showManagementTool(Context context, final EsDevice device, final Map map) {
        boolean result = false;
        // Returns false without posting anything when context is null or not an Activity. A true
        // result means the work was queued, not that the dialog has appeared.
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    ESManagementToolViewHolder viewHolder = new ESManagementToolViewHolder(activity);
                    viewHolder.setDevice(device);
                    viewHolder.setParameters(map);
                    NavigationViewHolder nvh = new NavigationViewHolder(viewHolder);
                    nvh.showInDialog();
                }
            });
            result = true;
        }
        return result;
    }

}
