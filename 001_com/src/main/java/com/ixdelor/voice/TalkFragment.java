/*
 * Shows a voice-chat transcript as a column of TalkContro bubbles inside a scrolling LinearLayout.
 * Every TalkBean is kept in talkBeans. addCurrTalkText also draws the bean at once when attached,
 * while addTalkText only stores it. onStart clears the layout and redraws every stored bean
 * through addTalkView, with replaying set so that nothing is sent through vc again. Server
 * Response beans may carry a "contacts" plugin, which searches the phone's contacts and then
 * either sends a follow-up request or shows a match count, a TalkContacts list and a button. The
 * map keeps the latest plugin and button views so the next plugin response can remove them.
 */
package com.ixdelor.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixdelor.R;
import com.drarolor.framework.api.jsonbean.Plugin;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearch;
import com.drarolor.framework.common.spellindex.contacts.PhoneNumSearchResults;
import com.drarolor.framework.common.spellindex.util.StringUtil;
import com.drarolor.framework.voicecontrol.VoiceControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkFragment extends Fragment {

	public static final String TAG = "TalkFragment";

	// 存放对话内容控件
	private Map<String, View> map = new HashMap<String, View>();

	// 存放对话内容集合
	private List<TalkBean> talkBeans = new ArrayList<TalkBean>();

	/**
	 * Scrolling is posted to this handler rather than run inline, so it happens in a later message
	 * after the new view has been added.
	 */
	private Handler mHandler = new Handler();

	ScrollView scrollView;

	LinearLayout layout;

	// 所有对话控件共用的布局参数
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	VoiceControl vc;
	
	// 是否有按钮
	private boolean btnShow = false;

	// onStart 重建历史时为 true，不再向服务器请求或播报
	private boolean replaying = false;
	
	public TalkFragment(VoiceControl vc){
		this.vc = vc;
	}
	
	/**
	 * Scrolls to the bottom by using content height minus viewport height, for example 1500 - 800
	 * gives scrollTo(0, 700). When the content fits, the offset is zero or less and nothing moves.
	 */
	private Runnable execute() {
		return new Runnable() {
			@Override
			public void run() {
				int offset = layout.getMeasuredHeight() - scrollView.getHeight();
				if (offset > 0) {
					scrollView.scrollTo(0, offset);
				}
			}
		};
	}

	/**
	 * 追加内容并在页面中显示
	 * 
	 * @param talk
	 */
	public void addCurrTalkText(TalkBean<?> talk) {

		// 为集合添加数据
		talkBeans.add(talk);
		// Without an attached activity the bean is only stored, and onStart draws it later.
		if (this.getActivity() != null) {
			addTalkView(talk);
		}

	}

	/**
	 * 追加内容，只保存到集合中
	 * 
	 * @param talk
	 */
	public void addTalkText(TalkBean<?> talk) {
		talkBeans.add(talk);
	}
	
	/**
	 * Needs scrollView and layout, which are looked up in onActivityCreated. SAY_ME beans slide up
	 * from below; Response beans slide in from the right and then go through the plugin and button
	 * handling.
	 */
	public void addTalkView(TalkBean<?> talk){
		// Sets a 6-pixel top margin on the shared params, so every bubble gets the same gap.
		params.setMargins(0, 6, 0, 0);
		TalkContro view = new TalkContro(getActivity());
		view.setLayoutParams(params);
		// 如果是用户回复显示
		if (talk != null && talk.getType() == TalkBean.SAY_ME) {

			view.backPIC(R.drawable.chat_comu_right_img);

			// Starts one viewport height below its final place and overshoots into position over
			// 700 ms.
			TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0,
					scrollView.getHeight(), 0);
			alphaAnimation.setInterpolator(this.getActivity(),
					android.R.anim.anticipate_overshoot_interpolator);
			alphaAnimation.setDuration(700);

			if (talk.getBean() instanceof String) {
				// Wraps the user's words in double quotes, so hello is shown as "hello".
				String strText = "\"" + talk.getBean().toString() +"\"";
				view.setText(strText);
				layout.addView(view);
			}

			// 显示动画
			view.startAnimation(alphaAnimation);

		} else if (talk.getBean() instanceof Response) {

			final Response rp = (Response) talk.getBean();

			// 服务器回复内容不为空
			if (rp.getContent() != null
					&& !StringUtil.isBlank(rp.getContent())) {

				view.backPIC(R.drawable.chat_comu_right_img);

				// Slides in from the right edge, one viewport width away, over 1000 ms.
				TranslateAnimation alphaAnimation = new TranslateAnimation(
						scrollView.getWidth(), 0, 0, 0);
				alphaAnimation.setInterpolator(getActivity(),
						android.R.anim.accelerate_interpolator);
				alphaAnimation.setDuration(1000);

				view.setText(rp.getContent());
				// 将view添加到显示框
				layout.addView(view);

				// 自动滚动到页面底部
				mHandler.post(execute());

				// 显示动画
				view.startAnimation(alphaAnimation);
			}

			// 显示插件式UI
			Plugin pg = rp.getPlugin();

			// 服务器返回了插件
			if (pg != null) {

				// 移除旧控件
				layout.removeView(map.get("button"));
				layout.removeView(map.get("plugin"));

				// Drops the stale entries so the map only ever names views that are still on
				// screen.
				if (map.size() > 0) {
					map.remove("button");
					map.remove("plugin");
				}

				// 通讯录插件
				if (pg.getName() != null
						&& "contacts".equalsIgnoreCase(pg.getName())) {

					// 第四个参数可选，缺省为空串
					String typeStr = "";
					// A size above 3 means a fourth argument exists; otherwise the type stays
					// empty.
					if (pg.getArgs().size() > 3){
						typeStr = pg.getArgs().get(3);
					}
					// 调用手机接口搜索联系人
					PhoneNumSearchResults phoneSearch = ContactsSearch
							.getInstance(getActivity()).searchPhone(
									pg.getArgs().get(0), typeStr);
					
					

					// 精确查到唯一联系人
					if (phoneSearch != null && phoneSearch.getPhones() != null
							&& phoneSearch.isAccurate()
							&& phoneSearch.getPhones().size() == 1) {

						// Fills the template with the single match, with dashes stripped. For
						// example "{1}:{0}" with name "x-y" and number "123-456" becomes
						// "xy:123456".
						String data = pg
								.getArgs()
								.get(1)
								.replace(
										"{1}",
										phoneSearch.getPhones().get(0)
												.getName().replace("-", ""))
								.replace(
										"{0}",
										phoneSearch.getPhones().get(0)
												.getPhoneNum()
												.replace("-", ""));

						// During an onStart replay the request was already sent once, so it is
						// skipped.
						if (!replaying)
							vc.askData(data);

					} else if (phoneSearch != null
							&& phoneSearch.getPhones() != null
							&& phoneSearch.getPhones().size() > 0) {

						// Several matches, or a single one that is not accurate: the count goes
						// into the second template, for example "{0} found" with 3 matches gives
						// "3 found".
						String data = pg
								.getArgs()
								.get(2)
								.replace("{0}",
										String.valueOf(phoneSearch.getPhones().size()));

						view = new TalkContro(getActivity());
						view.setLayoutParams(params);
						view.backPIC(R.drawable.chat_comu_right_img);

						TranslateAnimation alphaAnimation = new TranslateAnimation(
								scrollView.getWidth(), 0, 0, 0);
						alphaAnimation.setInterpolator(getActivity(),
								android.R.anim.accelerate_interpolator);
						alphaAnimation.setDuration(1000);
						

						view.setText(data);
						// 将view添加到显示框
						layout.addView(view);
						// The count message is spoken only on first display, not on replay.
						if (!replaying)
							vc.startPlayer(data);

						// 自动滚动到页面底部
						mHandler.post(execute());

						// 显示动画
						view.startAnimation(alphaAnimation);

						// 将控件加到页面展示联系人列表
						TalkContacts contacts = new TalkContacts(
								getActivity(), vc,rp);

						// The list is stored under "plugin" so that the next plugin response
						// removes it.
						layout.addView(contacts);

						// 保存该键值对
						map.put("plugin", contacts);
						
						//设置需要显示按钮
						btnShow = true;

					}// 未查到联系人
					else {

						// 清空占位符
						String unitInfo = pg.getArgs().get(1).replace("{1}", "")
								.replace("{0}", "");
						// 请求服务器
						if (!replaying)
							vc.askData(unitInfo);
					}
				}
			}

			// 显示按钮控件
			if (rp.getButtons() != null && btnShow) {
				
				Plugin plugin = rp.getPlugin();
				
				String type = "";
				if (plugin != null)
					type = plugin.getName();
				
				// No button is shown for an "sms" plugin. With no plugin the type is null, which
				// does not equal "sms", so the button is shown.
				if (rp.getButtons().length > 0 && !"sms".equals(type)) {
					
					LayoutInflater inflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout layout_button = (LinearLayout) inflater
							.inflate(R.layout.chat_click_list_button, null);
					
					final Button button = (Button) layout_button
							.findViewById(R.id.button_click);
					LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// If reading the caption fails, the error is printed and the button keeps the
					// text from its layout.
					try{
						//更新按钮标题
						button.setText(rp.getButtons()[0].getCaption());
					}catch (Exception e) {
						e.printStackTrace();
					}
					// The click marks the button as used by changing its text colour, then sends
					// the first button's params. It runs only on a user tap, so replaying does not
					// apply.
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//按钮点击后改变按钮显示颜色
							button.setTextColor(getResources().getColor(R.color.talk_contacts_click_text));
							//发送按钮命令
							vc.askData(rp.getButtons()[0].getParams());
						}
					});

					// 适当的位置添加显示控件
					layout.addView(layout_button, btnParams);

					// 自动滚动到页面底部
					mHandler.post(execute());
					// Stored under "button" so the next plugin response removes it.
					map.put("button", layout_button);
					btnShow = false;
				}
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 滚动控件
		scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
		// 显示控件
		layout = (LinearLayout) getActivity().findViewById(R.id.linearLayout);
		// Hides both scroll bars; scrolling is driven by the posted runnable.
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_talk_fragment, null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Clears the old views before redrawing, otherwise every bean would appear twice.
		layout.removeAllViews();
		// Suppresses askData and startPlayer while the history is rebuilt; animations still run.
		replaying = true;
		// 遍历集合显示内容
		for (TalkBean talk : talkBeans) {
			if (this.getActivity() != null) {
				addTalkView(talk);
			}

		}
		replaying = false;
	}

}
