/*
 * Inflates the talk_control layout at full width. backPIC sets that view's background from a
 * drawable resource, and setText writes into its child TextView with id textview.
 */
package com.ixdelor.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;

public class TalkContro extends LinearLayout {

	private View talkControView;
	public TalkContro(Context context)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		talkControView = inflater.inflate(R.layout.talk_control, null);
		addView(talkControView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	
	public void backPIC(int picture){
		talkControView.setBackgroundResource(picture);
	}
	
	public void setText(String text){
		//获取其中的TextView实例
		TextView textView = (TextView)talkControView.findViewById(R.id.textview);
		textView.setText(text);
	}
	
}
