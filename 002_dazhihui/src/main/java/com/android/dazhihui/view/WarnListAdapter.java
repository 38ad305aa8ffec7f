/*
 * Lists AppState.pendingList as warning rows on MessageWarnScreen, reading the global list on
 * every call and reporting zero rows while it is null. Each row shows the name with a market
 * label, then up to six further lines packed from the top, one per set value or flag, with unused
 * lines hidden. The editing field switches every row between showing a button and showing an
 * image, and each button gets a WarnItemClickListener carrying its entry's id.
 */
package com.android.dazhihui.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.data.DataConfig;

class WarnListAdapter extends BaseAdapter {
    final MessageWarnScreen screen;
    /**
     * Read in getView and by TabClickListener; rows show a change only when getView runs for them
     * again.
     */
    boolean editing = false;

    private LayoutInflater inflater;

    public WarnListAdapter(MessageWarnScreen screen) {
        super();
        this.screen = screen;
        inflater = LayoutInflater.from(screen);
    }

    @Override
    public int getCount() {
        return AppState.pendingList == null ? 0 : AppState.pendingList.size();
    }

    @Override
    public Object getItem(int position) {
        return AppState.pendingList == null ? null : AppState.pendingList
                .get(position);
    }

    /**
     * Use the list index as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       WarnViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need to reinflate it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_warn_listitem,
                    null);

            holder = new WarnViewHolder(this);
           
            int res;
            // The seven text views are found by the id names message_warn_listitem_tv0 to tv6,
            // resolved at run time, so the layout must define all seven or setTextSize fails on a
            // missing view.
            for(int i=0;i<holder.texts.length;i++){
                res = screen.getResources().getIdentifier("message_warn_listitem_tv"+i,"id", 
                    "com.android.dazhihui");
                holder.texts[i] = (TextView) convertView
                    .findViewById(res);
                holder.texts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,AppState.baseTextSize / AppState.density);
            }
            holder.image = (ImageView)convertView
                    .findViewById(R.id.message_warnlist_image);
            holder.button = (Button)convertView
                    .findViewById(R.id.message_warnlist_btn);

            convertView.setTag(holder);
        } else {
            holder = (WarnViewHolder) convertView.getTag();
        }

        // getView is only asked for counted positions, so the null check in getCount also guards
        // this read.
        DataConfig cur = (DataConfig)AppState.pendingList.get(position);
         
        
        holder.texts[0].setText(cur.getName()+"("+AppUtils.getMarketLabel(cur.getCode())+")");
        // v is the next free line: each value below that is zero or more fills texts[v] and
        // advances v, so a negative value counts as not set; with only A and C set, texts[1] and
        // texts[2] are filled and texts[3] to texts[6] are hidden.
        int v = 1;
        
        int decimals = cur.getDecimals();
        if(cur.getValueA()>=0){
            holder.texts[v].setText(screen.warnSetNames[0]+AppUtils.formatValue(cur.getValueA(),decimals));
            v++;
            holder.texts[v-1].setVisibility(View.VISIBLE);
        }
        
        if(cur.getValueB()>=0){
            holder.texts[v].setText(screen.warnSetNames[1]+AppUtils.formatValue(cur.getValueB(),decimals));
            holder.texts[v].setVisibility(View.VISIBLE);
            v++;
        }
        
        // Values A and B use the entry's own decimals, while C, D and E always use two decimals
        // and a percent sign.
        if(cur.getValueC()>=0){
            holder.texts[v].setText(screen.warnSetNames[2]+AppUtils.formatValue(cur.getValueC(),2)+"%");
            holder.texts[v].setVisibility(View.VISIBLE);
            v++;
        }
        
        if(cur.getValueD()>=0){
            holder.texts[v].setText(screen.warnSetNames[3]+AppUtils.formatValue(cur.getValueD(),2)+"%");
            holder.texts[v].setVisibility(View.VISIBLE);
            v++;
        }
        
        if(cur.getValueE()>=0){
            holder.texts[v].setText(screen.warnSetNames[4]+AppUtils.formatValue(cur.getValueE(),2)+"%");
            holder.texts[v].setVisibility(View.VISIBLE);
            v++;
        }
        
        if(cur.getFlag()==1){
            holder.texts[v].setText(screen.warnSetNames[5]);
            holder.texts[v].setVisibility(View.VISIBLE);
            v++;
        }
        
        // hide the rows that were not filled
        for(int i=v;i<7;i++){
            // Needed because a recycled row may still show lines from an entry with more values
            // set.
            holder.texts[i].setVisibility(View.GONE);
        }
        
        
        // Both views are set on every call, so a recycled row never keeps the other mode.
        if(editing){
            holder.button.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        }else{
            holder.button.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);

            
        }
        final int id = cur.getId();
        // A new listener replaces the one from the row's previous position on each bind, so the
        // button always carries this entry's id.
        holder.button.setOnClickListener(new WarnItemClickListener(this, id));

        return convertView;
    }
}
