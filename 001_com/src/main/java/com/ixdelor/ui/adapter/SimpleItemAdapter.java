/*
 * Lists BranchMark entries, showing name, address and phone in three text views. It uses
 * BaseListAdapter's list and activity. Rows appear only after setList supplies a list, because the
 * base count is 0 until then.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.R;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelor.model.BranchMark;

public final class SimpleItemAdapter extends BaseListAdapter<BranchMark> {
    public SimpleItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleItemViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.node_info_item, null);
            holder = new SimpleItemViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.simple_item_adapter_name_view);
            holder.rateView = (TextView) convertView.findViewById(R.id.simple_item_adapter_rate_view);
            holder.valueView = (TextView) convertView.findViewById(R.id.simple_item_adapter_value_view);

            convertView.setTag(holder);
        } else {
        	holder = (SimpleItemViewHolder) convertView.getTag();
        }
        
		holder.nameView.setText(items.get(position).getName());
		// Despite their field names, rateView shows the address and valueView shows the phone.
		holder.rateView.setText(items.get(position).getAddress());
		holder.valueView.setText(items.get(position).getPhone());

        return convertView;
    }

}
