/*
 * List adapter that shows the push notices held in the main view's pushNotices list, one row per
 * map, using each map's "content" value as the row text. It reads the list through AppContext on
 * every call rather than holding its own copy, so the count and rows follow whatever the list
 * holds when the list view asks. Rows are recycled through PushMessageViewHolder tags.
 */
package com.ixdelor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;

final class PushMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private final BOCPushMessage message;

    private PushMessageAdapter(BOCPushMessage message) {
        this.message = message;
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(message);
        }
    }

    /**
     * Package-visible entry to the private constructor; the byte argument is ignored.
     */
    PushMessageAdapter(BOCPushMessage message, byte unused) {
        this(message);
    }

    @Override
    public final int getCount() {
        // Requires updateManager.mainView and its pushNotices to be non-null whenever the list
        // view asks for the size.
        return AppContext.getInstance().updateManager.mainView.pushNotices.size();
    }

    @Override
    public final Object getItem(int position) {
        return AppContext.getInstance().updateManager.mainView.pushNotices.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PushMessageViewHolder pushMessageViewHolder;
        // Only new rows inflate the layout and look up ItemText; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.push_msg_list_item, null);
            PushMessageViewHolder newHolder = new PushMessageViewHolder(this.message);
            newHolder.textView = (TextView) convertView.findViewById(R.id.ItemText);
            convertView.setTag(newHolder);
            pushMessageViewHolder = newHolder;
        } else {
            pushMessageViewHolder = (PushMessageViewHolder) convertView.getTag();
        }
        String content = (String) AppContext.getInstance().updateManager.mainView.pushNotices.get(position).get("content");
        // A missing "content" key gives an empty row instead of leaving the stale text of a
        // recycled view.
        if (content == null) {
            content = "";
        }
        pushMessageViewHolder.textView.setText(content);
        return convertView;
    }
}
