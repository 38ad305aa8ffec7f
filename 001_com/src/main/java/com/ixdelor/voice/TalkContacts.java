/*
 * Searches the local contacts for the plugin's first argument and shows each match as a button.
 * Tapping a button sends the plugin's second argument to voice control, with {0} replaced by the
 * number and {1} by the name. When nothing matches, the template is sent with both placeholders
 * emptied. A fourth plugin argument, if present, is passed to the search as the version.
 */
package com.ixdelor.voice;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdelor.R;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearch;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearchOld;
import com.drarolor.framework.common.spellindex.contacts.PhoneInfoEntity;
import com.drarolor.framework.common.spellindex.contacts.PhoneNumSearchResults;
import com.drarolor.framework.voicecontrol.VoiceControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地查找手机通讯录
 */
public class TalkContacts extends LinearLayout 
{
	private LinearLayout phoneLayout ;
	private VoiceControl vc;
	public TalkContacts(final Context cxt,final VoiceControl vc,final Response response)
	{
		super(cxt);
		this.vc = vc;
		setOrientation(VERTICAL);
		final List<PhoneInfoEntity> phoneList=new ArrayList<PhoneInfoEntity>();
		String version = "";
		// The plugin args must hold at least two entries: the query at 0 and the template at 1.
		// Entry 3 is optional.
		if(response.getPlugin().getArgs().size() > 3)
		{
			version = response.getPlugin().getArgs().get(3);
		}
		int sdkVersion = 4;
		 try
		 {
			 // Build.VERSION.SDK is a string; if parsing fails, it falls back to 4, which selects
			 // the older search.
			 sdkVersion = Integer.parseInt(Build.VERSION.SDK);
 		 }catch(Exception e)
		 {
			 sdkVersion = 4;
		 }

    	ContactsSearch.getInstance(cxt).searchPhone(response.getPlugin().getArgs().get(0), version);
		PhoneNumSearchResults phoneNumResults;
	
		// API level 6 and above uses ContactsSearch; lower levels use ContactsSearchOld.
		if (sdkVersion >= 6) {
			phoneNumResults = ContactsSearch.getInstance(cxt).searchPhone(
					response.getPlugin().getArgs().get(0), version);

		} else {
			phoneNumResults = ContactsSearchOld.getInstance(cxt).searchPhone(
					response.getPlugin().getArgs().get(0), version);
		}
		Iterator<PhoneInfoEntity> phoneItr = phoneNumResults.getPhones()
				.iterator();
		while (phoneItr.hasNext()) {
			PhoneInfoEntity phoneInfo = phoneItr.next();
			// Copies each entry with hyphens stripped, e.g. "555-0100" becomes "5550100". Null
			// fields are left unset.
			PhoneInfoEntity phone = new PhoneInfoEntity();
			if (phoneInfo.getName() != null) {
				phone.setName(phoneInfo.getName().replaceAll("-", ""));
			}
			if (phoneInfo.getPhoneNum() != null) {
				phone.setPhoneNum(phoneInfo.getPhoneNum().replaceAll("-", ""));
			}
			phoneList.add(phone);
		}
		
         LayoutInflater inflater = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    phoneLayout = (LinearLayout)inflater.inflate(R.layout.local_contacts, null);
	 
	    LayoutParams lp_c = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    LinearLayout.LayoutParams lp_button = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    if(phoneList.size() > 0){
	    	for (int i = 0; i < phoneList.size(); i++) {
	    		// Final copy of the index for the click listener to capture.
	    		final int j = i;
		    	Button phoneButton = new Button(cxt);
		    	phoneButton.setText(phoneList.get(i).getName()+":"+phoneList.get(i).getPhoneNum());
		    	phoneButton.setGravity(Gravity.LEFT);
		    	phoneButton.setTextSize(20);
		    	phoneButton.setTextColor(Color.WHITE);
		    	phoneButton.setBackgroundColor(Color.TRANSPARENT);
		    	phoneButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = phoneList.get(j).getName();
						String pos = phoneList.get(j).getPhoneNum();
						List<?> args = response.getPlugin().getArgs();
						// For example, the template "call {0} {1}" with number 5550100 and name
						// Ann becomes "call 5550100 Ann".
						String s = ((String) args.get(1)).replace("{0}", pos).replace("{1}", name);
						vc.askData(s);
					}
				});
		    	phoneLayout.addView(phoneButton,lp_button);

		    	 View  voids = new View(cxt);
		     	 voids.setBackgroundResource(R.drawable.ic_list_divider);
			   	 voids.setLayoutParams(lp_c);
		     	 // Adds a divider only between buttons, not after the last one.
		     	 if(i < phoneNumResults.getPhones().size()-1){
		     		 phoneLayout.addView(voids);
		     	 }
	    	}
	    	addView(phoneLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    }else{
	    	// 当进行本地搜索为空时，调用服务端接口
	    	vc.askData(response.getPlugin().getArgs().get(1).replace("{0}", "").replace("{1}",""));
	    }
	}
	
}
