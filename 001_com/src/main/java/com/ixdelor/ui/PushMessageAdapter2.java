/*
 * Feeds the push message list of PushMessageActivity into list rows. Each row shows the message's
 * city as its title and its province as its date, and shows the link marker only when the district
 * text does not start with nolink. Row views are reused through a PushMessageViewHolder2 kept in
 * each view's tag.
 */
package com.ixdelor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.R;

final class PushMessageAdapter2 extends BaseAdapter {
    final PushMessageActivity activity;

    PushMessageAdapter2(PushMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Reads the activity's list on every call, so the count follows changes after
        // notifyDataSetChanged.
        return this.activity.messages.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for every position; the click listener reads messages from the activity
        // directly.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PushMessageViewHolder2 viewHolder = null;
        if(convertView != null) {
            viewHolder = (PushMessageViewHolder2)convertView.getTag();
        }
        else {
            convertView = View.inflate(this.activity, R.layout.push_message_list_item, null);
            viewHolder = new PushMessageViewHolder2(this.activity, (byte) 0);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.push_message_adapter2_title_view);
            viewHolder.dateView = (TextView)convertView.findViewById(R.id.push_message_adapter2_date_view);
            viewHolder.linkView = (TextView)convertView.findViewById(R.id.push_message_adapter2_link_view);
            convertView.setTag(viewHolder);
        }

        // Visibility is set on both branches, so a recycled row never keeps the previous message's
        // link marker.
        if(this.activity.messages.get(position).getDistrict().startsWith("nolink")) {
            viewHolder.linkView.setVisibility(View.GONE);
        }
        else {
            viewHolder.linkView.setVisibility(View.VISIBLE);
        }

        viewHolder.titleView.setText(this.activity.messages.get(position).getCity());
        viewHolder.dateView.setText(this.activity.messages.get(position).getProvince());
        return convertView;
    }
}
