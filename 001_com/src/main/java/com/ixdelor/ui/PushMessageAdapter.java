package com.ixdelor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;

/**
 * Lists the shared push messages. Count and rows are read from pushInfo on every call, so changes
 * there show up on the next refresh.
 */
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
     * The byte argument is ignored; it only gives a second package-visible constructor.
     */
    PushMessageAdapter(BOCPushMessage message, byte unused) {
        this(message);
    }

    @Override
    public final int getCount() {
        return AppContext.getInstance().updateManager.mainView.pushNotices.size();
    }

    @Override
    public final Object getItem(int i) {
        return AppContext.getInstance().updateManager.mainView.pushNotices.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        PushMessageViewHolder pushMessageViewHolder;
        // A recycled row reuses the holder in its tag, so only new rows are inflated and looked
        // up.
        if (view == null) {
            view = this.inflater.inflate(R.layout.push_msg_list_item, null);
            PushMessageViewHolder pushMessageViewHolder2 = new PushMessageViewHolder(this.message);
            pushMessageViewHolder2.textView = (TextView) view.findViewById(R.id.ItemText);
            view.setTag(pushMessageViewHolder2);
            pushMessageViewHolder = pushMessageViewHolder2;
        } else {
            pushMessageViewHolder = (PushMessageViewHolder) view.getTag();
        }
        String str = (String) AppContext.getInstance().updateManager.mainView.pushNotices.get(i).get("content");
        // A missing "content" shows as an empty row.
        if (str == null) {
            str = "";
        }
        pushMessageViewHolder.textView.setText(str);
        return view;
    }
}
