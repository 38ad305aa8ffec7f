/*
 * A phone-number input widget that formats what is typed as 3-4-4 digits, looks the number up in
 * the device contacts and offers a dropdown of candidate numbers. initRealView keeps the JSON
 * candidate list and builds MyLPAddressList. Its constructor loads every contact phone into a list
 * shared through AppContext, then inflates the layout and assigns the views, popup, listeners and
 * style in a fixed order. Each step reads fields set by the one before. While the user types,
 * onTextChanged reformats the text and publishes the "value" property. afterTextChanged then
 * either resolves a contact name at 11 digits or filters the dropdown.
 */
package com.ixdelor.ui.specialwidget.addresslist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.PinyinUtil;
import com.ixdelor.download.PinyinScope;
import com.ixdelor.ui.specialwidget.addresslist.adapter.AddressListAdapter;
import com.ixdelor.ui.specialwidget.addresslist.bean.AddressListInfos;
import com.ixdelor.ui.specialwidget.addresslist.bean.ViewHolder;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LPAddressList extends Component{
	/**
	 * Set by the inner view's constructor by casting its Context, so the hosting Activity must be
	 * a BaseView. openAddressList hands it the input, the name label and the popup.
	 */
	BaseView bv_;
	ContentResolver contentResolver;
	EditText addressList_Input;
	TextView addressList_phone_Name;
	List<AddressListInfos> addressLists;
	AddressListInfos addressInfo;
	AddressListAdapter addressListAdapter;
	ListView addressList_historyListView;
	LinearLayout addressList_line,addressList_layoutInputText;
	ImageView addressList_Img;
    /**
     * Projection for the contacts phone query; queryAllAddressList reads only the NUMBER and
     * DISPLAY_NAME columns.
     */
    String[] str = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID };
    /**
     * Compared with "true" before each contacts lookup by number.
     */
    String canReadAddressList = "true";
    /**
     * Raw JSON array text from initRealView; initEvents parses it into addressLists for the
     * dropdown.
     */
    public String stringData;
    /**
     * Initial input text, replaced by the "value" property when that is non-empty.
     */
    public String defaultMobile = "";
    /**
     * Assigned at the end of the inner constructor; a list tap must move less than three times
     * this distance.
     */
    int touchSlop=0;

    /**
     * Must run after initViews has assigned addressList_Input. The font-size goes through fixedPX
     * and then Integer.parseInt, so fixedPX must yield a plain integer string. Size falls back to
     * 16 and colour to black whenever the style or the property is missing.
     */
    final void initCssStyle() {
		if (this.cssStyle_ != null) {
			String fontSize = this.cssStyle_.getProperty("font-size");
			if (!TextUtils.isEmpty(fontSize)) {
				addressList_Input.setTextSize(Integer.parseInt(fixedPX(fontSize)));
			}else{
				addressList_Input.setTextSize(16);
			}
			
			String string = this.cssStyle_.getProperty("color");
			if (!TextUtils.isEmpty(string)) {
				// Color.parseColor accepts #RRGGBB, #AARRGGBB or a named colour and throws
				// IllegalArgumentException for anything else.
				addressList_Input.setTextColor(Color.parseColor(string));
			}else{
				addressList_Input.setTextColor(android.graphics.Color.BLACK);
			}
		}else{
			addressList_Input.setTextSize(16);
			addressList_Input.setTextColor(android.graphics.Color.BLACK);
		}
    }

    // 弹出通讯录权限提示框
    public void alertIsOpenAddressDialog(final Object text, final Object button1, final Object button2) {
        // Skipped while the current activity is finishing. Both buttons have empty listeners, so
        // either one just closes the non-cancelable dialog. The three arguments go through
        // toString, so none may be null.
        if (!AppConfig2.currentActivity.isFinishing()) {
            AppConfig2.currentActivity.runOnUiThread(new Runnable() {
                public void run() {

                    String alert = text.toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig2.currentActivity);
                    builder.setTitle("提示").setMessage(alert).setCancelable(false)
                            .setPositiveButton(button1.toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNegativeButton(button2.toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.show();
                }
            });
        }
    }
    
  //强制帮助ListView高度
	public void getTotalHeightofListView(ListView listView) { 
	    ListAdapter mAdapter = listView.getAdapter();    
	    if (mAdapter == null || mAdapter.getCount() == 0) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    View mView = mAdapter.getView(0, null, listView);    
	    mView.measure(  
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),   
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));    
	    totalHeight += mView.getMeasuredHeight()*5;
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (20);
	    listView.setLayoutParams(params); 
	} 
	
	@Override
	public void initRealView(Activity context, String data) {
		super.initRealView(context, data);
		stringData = data;
		// The constructor builds all views and the adapter, so addressList_historyListView is set
		// by the next line.
		realView_ = new MyLPAddressList(this,context);
		getTotalHeightofListView(addressList_historyListView);
	}
	
	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
	}

	/**
	 * The visible widget. It writes its views into the outer component's fields, and composited
	 * returns that outer component.
	 */
	public static class MyLPAddressList extends LinearLayout implements PopupWindow.OnDismissListener ,Component.CompositedComponent{
		final LPAddressList lpAddressList;
		Context context;
		LayoutInflater inflater;
		PopupWindow popupWindow;
		Handler mHandler;
		/**
		 * Retry delay in milliseconds used by showPopWindow while the input layout has no size
		 * yet.
		 */
		int detchTime=5;
		/**
		 * Becomes true once the input layout has been measured; after that showPopWindow shows the
		 * popup without polling.
		 */
		boolean initflag=false;
		public MyLPAddressList(LPAddressList lpAddressList,Context context) {
			super(context);
			this.lpAddressList=lpAddressList;
			lpAddressList.bv_=(BaseView) context;
			this.context = context;
			lpAddressList.contentResolver = context.getContentResolver();
			// Runs after contentResolver is set on the line above, because queryAllAddressList
			// queries it. It also runs before the popup or views exist.
			AppContext.getInstance().updateManager.mainView.addressList = queryAllAddressList();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.addresslist, this);// 对view的inflate必须要加上该否则view不会展现
			mHandler=new Handler();
			initViews();
			initPopWindow();
			initEvents();
			lpAddressList.initCssStyle();
			lpAddressList.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		/**
		 * Builds one entry from JSON. If the name is empty and a number is present, it fills the
		 * name from the contacts, which may give "未知". The index letter is the first pinyin
		 * character upper-cased if it is A–Z, else "#". Any exception is logged and null is
		 * returned, and callers add that result as it is. Each call overwrites the shared
		 * addressInfo field.
		 */
		public AddressListInfos filledAllData(JSONObject jsonObject) {
			AddressListInfos currentInfos = null;
			try {
				lpAddressList.addressInfo = new AddressListInfos(jsonObject);
				String phoneNumber = lpAddressList.addressInfo.getAddressPhoneNumber();
				String phoneName = lpAddressList.addressInfo.getAddressPhoneName();
				if ("".equals(phoneName) && phoneNumber != null && !"".equals(phoneNumber)
						&& "true".equals(lpAddressList.canReadAddressList)) {

					// 把通讯录有的手机号码和给出的作比较，看是否有存在的手机号码，如果有，则显示通讯录该号码对应的名称
					phoneName = queryAddressList(phoneNumber, null);
					lpAddressList.addressInfo.setAddressPhoneName(phoneName);
				}

				// getFirtChar returns " " when the pinyin is empty, so substring(0, 1) always has
				// a character; " " fails the [A-Z] test and becomes "#".
				String first = getFirtChar(lpAddressList.addressInfo.getAddressPhoneName()).substring(0, 1)
						.toUpperCase();
				if (first.matches("[A-Z]")) {
					lpAddressList.addressInfo.setLetter(first.toUpperCase());
				} else {
					lpAddressList.addressInfo.setLetter("#");
				}
				currentInfos = lpAddressList.addressInfo;
			} catch (Exception e) {
				Utils.LogD("LPAddressList--> parseCurrentInCome_exception()", e.toString());
			}
			return currentInfos;
		}

		public String getFirtChar(String s) {
			String pinyin = PinyinUtil.convertToPinyin(s, PinyinScope.FIRST);
			if (pinyin == null || "".equals(pinyin)) {
				return " ";
			}
			char[] c = pinyin.toCharArray();
			return String.valueOf(c[0]);
		}

		/** 弹出下拉列表 **/
		private void initPopWindow() {
			// Must run before initEvents, which binds the adapter to the list view created here.
			// The popup is not focusable, so the EditText keeps focus and the keyboard. The
			// transparent background lets outside touches dismiss it. The popup is also published
			// as AppConfig2.popupWindow.
			View layout = inflater.inflate(R.layout.addresslist_listview, null);
			
			lpAddressList.addressList_historyListView = (ListView) layout.findViewById(R.id.addressList_listview);
			popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(false);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			AppConfig2.popupWindow = popupWindow;
			popupWindow.setContentView(layout);
		}

		/**
		 * Listeners are attached before setText below, so writing the default number already
		 * passes through the formatter, the "value" property, the onchange script and the dropdown
		 * logic.
		 */
		private void initEvents() {
			lpAddressList.addressList_Input.setHintTextColor(Color.GRAY);
			lpAddressList.addressList_Input.addTextChangedListener(watcherListener);
			lpAddressList.addressList_Input.setOnTouchListener(onTouchListener);
			lpAddressList.addressList_phone_Name.setVisibility(VISIBLE);
			lpAddressList.addressList_phone_Name.setTextColor(Color.GRAY);//设置成灰色的
			if ("true".equals(lpAddressList.canReadAddressList)
					&& !lpAddressList.addressList_Input.getText().toString().equals("")) {
				queryAddressList(lpAddressList.addressList_Input.getText().toString(),
						lpAddressList.addressList_phone_Name);
			}
			lpAddressList.addressList_Img.setOnClickListener(onclickListener);
			lpAddressList.addressLists = new ArrayList<AddressListInfos>();
			// Without candidate data the list stays empty and the popup is closed.
			if (lpAddressList.stringData == null || "".equalsIgnoreCase(lpAddressList.stringData)) {
				popupWindow.dismiss();
			} else {
				parseJsonTolist(lpAddressList.stringData, lpAddressList.addressLists);
			}
			lpAddressList.addressListAdapter = new AddressListAdapter(context, (ArrayList<AddressListInfos>) lpAddressList.addressLists,
					lpAddressList.addressList_historyListView);
			if (lpAddressList.getPropertyByName("value") != null && !lpAddressList.getPropertyByName("value").equals("")) {
				lpAddressList.defaultMobile = lpAddressList.getPropertyByName("value");
			}
			// formatPhoneNum comes from the adapter; this setText fires both TextWatcher
			// callbacks.
			lpAddressList.addressList_Input.setText(lpAddressList.addressListAdapter.formatPhoneNum(lpAddressList.defaultMobile));
			lpAddressList.addressList_Input.setSelection(lpAddressList.addressList_Input.getText().length());
			lpAddressList.addressList_historyListView.setAdapter(lpAddressList.addressListAdapter);
			lpAddressList.addressList_historyListView.setOnTouchListener(listViewOnTouchListener);
			
		}
		
		 private void initViews() {
		        lpAddressList.addressList_layoutInputText = (LinearLayout) findViewById(R.id.addressList_layoutInputText);
		        lpAddressList.addressList_Input = (EditText) findViewById(R.id.addressList_Input);
		        lpAddressList.addressList_phone_Name = (TextView) findViewById(R.id.addressList_phone_Name);
		        lpAddressList.addressList_Img = (ImageView)findViewById(R.id.addressList_Img);
		        lpAddressList.addressList_line = (LinearLayout)findViewById(R.id.addressList_line);
		    }
		
		private TextWatcher watcherListener = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are removed so formatted text counts digits only, e.g. "123 4567 8901"
				// gives an 11-character query.
				String query = lpAddressList.addressList_Input.getText().toString().replace(" ", "");
				// 当长度是11的时候去遍历通讯录
				if (query.length() == 11) {

					// 到第十一位的时候，把值给组件
					lpAddressList.setPropertyByName("value", query);

					if ("true".equals(lpAddressList.canReadAddressList)) {
						// 搜索通讯录信息
						queryAddressList(query, lpAddressList.addressList_phone_Name);
						// At 11 digits the number counts as complete, so the dropdown closes once
						// the name lookup has run.
						popupWindow.dismiss();
					}
				} else {
					lpAddressList.addressList_phone_Name.setText("");
					lpAddressList.addressList_phone_Name.setVisibility(GONE);
					// The height is recomputed around the filter call, but it always comes out as
					// five first-row heights whatever the filter leaves.
					lpAddressList.getTotalHeightofListView(lpAddressList.addressList_historyListView);
					// 输入框数值长度大于0，在popwindow上面过滤
					if (query.length() > 0) {
						lpAddressList.addressListAdapter.getFilter().filter(query);
						lpAddressList.getTotalHeightofListView(lpAddressList.addressList_historyListView);
						showPopWindow();
					} else {
						// An empty input restores the full candidate list instead of filtering.
						lpAddressList.addressListAdapter.updateListView(lpAddressList.addressLists);
						lpAddressList.getTotalHeightofListView(lpAddressList.addressList_historyListView);
						showPopWindow();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText below re-enters this watcher. The second pass builds the same string it
				// receives, so the equality check stops the recursion.
				if (s != null && s.length() != 0) {
					String inputStr = s.toString().replace(" ", "");
					lpAddressList.setPropertyByName("value", inputStr);
					StringBuilder sb = new StringBuilder();
					// The country prefix is stripped only when the raw text is longer than 11
					// characters, e.g. "+8612345678901" (14 characters) loses its first 3.
					if (s.length() > 11) {

						if (s.charAt(0) == '+' && s.charAt(1) == '8' && s.charAt(2) == '6') {
							s = s.subSequence(3, s.length());
						} else if (s.charAt(0) == '8' && s.charAt(1) == '6') {
							s = s.subSequence(2, s.length());
						}
					}
					// 按 3-4-4 格式插入空格
					for (int index = 0; index < s.length(); index++) {
						if ((index != 3 && index != 8) && s.charAt(index) == ' ') {
							continue;
						} else {
							sb.append(s.charAt(index));
							if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
								sb.insert(sb.length() - 1, ' ');
							}
						}
					}
					if (!sb.toString().equals(s.toString())) {
						// Cursor repair. When typing lands on an inserted space the cursor skips
						// past it, and when deleting there it steps back; a plain one-character
						// delete also steps back. Example: typing the 4th digit into "123" gives
						// start=3, before=0 and "123 4", so the index goes from 4 to 5, after the
						// digit. It is clamped to the new length.
						int index = start + 1;
						if (start < sb.length() && sb.charAt(start) == ' ') {
							if (before == 0) {
								index++;
							} else {
								index--;
							}
						} else {
							if (before == 1) {
								index--;
							}
						}
						lpAddressList.addressList_Input.setText(sb.toString());
						lpAddressList.addressList_Input.setSelection(Math.min(index, sb.length()));
					}
				}else{
					lpAddressList.setPropertyByName("value", "");
				}
				// The onchange script runs on every change, including the second pass caused by
				// the reformatting setText.
				String luaString = lpAddressList.getPropertyByName("onchange");
				if(luaString !=null && !"".equals(luaString)){
					Component.LUASTATE.LdoString(luaString);
				}
				lpAddressList.getTotalHeightofListView(lpAddressList.addressList_historyListView);
			}
		};
		
		/**
		 * Any touch on a non-empty input clears it, and that fires the watchers with an empty
		 * query, which restores the full list. Returning false lets the EditText still place the
		 * cursor and open the keyboard.
		 */
		private OnTouchListener onTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   if(!"".equals(lpAddressList.addressList_Input.getText().toString())){
						lpAddressList.addressList_Input.setText("");
						lpAddressList.addressList_Input.setHint(R.string.addressListHint);
						lpAddressList.addressList_Input.setHintTextColor(Color.GRAY);
						showPopWindow();
				   }
				 
				return false;
			}
		};

		// 加载popWindow弹出位置
		public void showPopWindow() {
			// showAsDropDown needs a laid-out anchor. So the first call polls every detchTime ms
			// until the input layout has a non-zero size, then marks the widget initialised and
			// shows the popup under addressList_line.
			if(!initflag){
				mHandler.post(new Runnable() {
					public void run() {
						View widthView=findViewById(R.id.addressList_input_layout);
						if(widthView!=null&&widthView.getWidth()>0&&widthView.getHeight()>0){
							initflag=true;
							if (popupWindow != null && !popupWindow.isShowing()) {
								popupWindow.showAsDropDown(lpAddressList.addressList_line);
								mHandler.removeCallbacks(this);
							}	
						}else{
							mHandler.postDelayed(this, detchTime);
						}	
					}
				});
			}else{
				popupWindow.showAsDropDown(lpAddressList.addressList_line);
			}
		}

		public PopupWindow getpopwindow() {
			return popupWindow;
		}

		@Override
		public void onDismiss() {
			AppConfig2.popupWindow = null;
			this.popupWindow = null;
			
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press counts when it falls inside the input row, in this layout's coordinates:
				// left of its width minus its left padding and above its height.
				boolean isDown = event.getX() < (lpAddressList.addressList_layoutInputText.getWidth() - lpAddressList.addressList_layoutInputText.getPaddingLeft()) &&event.getY() < lpAddressList.addressList_layoutInputText.getHeight();
				if(isDown&&!"".equals(lpAddressList.addressList_Input.getText().toString())){
					lpAddressList.addressList_Input.setText("");
					lpAddressList.addressList_Input.setHint(R.string.addressListHint);
					lpAddressList.addressList_Input.setHintTextColor(Color.GRAY);
					showPopWindow();
				}
			}
			
			return super.onTouchEvent(event);
		}
		
		private OnClickListener onclickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				openAddressList();
			}
		};

		/**
		 * Flags the BaseView, hands it the input, the name label and the popup, then calls
		 * getPeopleConnects on that same BaseView.
		 */
		void openAddressList(){
	        lpAddressList.bv_.fromLPAddressList=true;
			lpAddressList.bv_.setCompName(lpAddressList.addressList_Input,lpAddressList.addressList_phone_Name,popupWindow);
			lpAddressList.bv_.getPeopleConnects(lpAddressList.bv_);
		}
		
		/**
		 * Taps on rows are detected by hand. ACTION_DOWN records Y, and at ACTION_UP a vertical
		 * move beyond three times touchSlop is treated as a scroll, e.g. 24 px when touchSlop is
		 * 8. Returning false keeps normal list scrolling.
		 */
		private OnTouchListener listViewOnTouchListener = new OnTouchListener() {
			int downY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					int dy = (int) (downY - event.getY());
					// 滑动距离过大时不视为点击
					if (Math.abs(dy) > lpAddressList.touchSlop * 3) {
						break;
					}
					Rect rect = new Rect();
					int childCount = lpAddressList.addressList_historyListView.getChildCount();
					int[] listViewCoords = new int[2];
					lpAddressList.addressList_historyListView.getLocationOnScreen(listViewCoords);
					// Raw screen coordinates minus the list's screen position give list-relative
					// coordinates, which is the frame getHitRect uses for the children.
					int x = (int) event.getRawX() - listViewCoords[0];
					int y = (int) event.getRawY() - listViewCoords[1];
					View child;
					for (int i = 0; i < childCount; i++) {
						child = lpAddressList.addressList_historyListView.getChildAt(i);
						child.getHitRect(rect);
						if (rect.contains(x, y)) {
							ViewHolder viewHolder = (ViewHolder) child.getTag();
							String phoneNumber = viewHolder.phoneNumber.getText().toString();
							// A formatted 11-digit number such as "123 4567 8901" is 13
							// characters, so longer text is rejected with a toast.
							if (phoneNumber.length() < 14) {
								lpAddressList.addressList_Input.setText(phoneNumber);
								lpAddressList.addressList_Input.setSelection(phoneNumber.length());
								// The popup is closed here only for "未知" rows. For other rows,
								// setText above reaches 11 digits and afterTextChanged closes it
								// after the lookup.
								if ("未知".equals(viewHolder.nickName.getText().toString())) {
									lpAddressList.addressList_phone_Name.setVisibility(GONE);
									popupWindow.dismiss();
								}
							} else {
								Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				}
				return false;
			}
		};
		
		/**
		 * Clears the target first, so each parse replaces the list. An empty array closes the
		 * popup. Malformed JSON is logged and leaves the target cleared.
		 */
		public void parseJsonTolist(String strJsonObject, List<AddressListInfos> target) {
			try {
				if (target.size() > 0) {
					target.clear();
				}
				JSONArray jsonArray = new JSONArray(strJsonObject);
				// 根据json数组长度遍历数组,然后里面是JsonObject
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						target.add(filledAllData((JSONObject) jsonArray.get(i)));
					}
				} else {
					popupWindow.dismiss();
				}
			} catch (Exception e) {
				Utils.LogD("LPAddressList", e.toString());
			}
		}
		
		// 在通讯录中查找包含该号码的联系人名称
		public String queryAddressList(String query, TextView phone_Name) {
			String nickName = "未知";
			try {
				for (int i = 0; i < AppContext.getInstance().updateManager.mainView.addressList.size(); i++) {
					// 与通讯录中的号码逐个比较
					AddressListInfos items = AppContext.getInstance().updateManager.mainView.addressList.get(i);
					if (!query.equals("")&&items.getAddressPhoneNumber().contains(query)) {
						nickName = items.getAddressPhoneName();
						if (phone_Name != null) {
							// With a label, the matched name is shown and the input is narrowed by
							// the label's width so both fit in the row.
							int width=lpAddressList.addressList_layoutInputText.getWidth();
							phone_Name.setVisibility(VISIBLE);
							phone_Name.setText(nickName);
							// For an 11-digit stored number this is 13, the length of the 3-4-4
							// formatted text, which puts the cursor at the end.
							lpAddressList.addressList_Input.setSelection(items.getAddressPhoneNumber().length() + 2);
							popupWindow.dismiss();
							int nameWidth =phone_Name.getWidth();
							lpAddressList.addressList_Input.setWidth(width-nameWidth);
						}
					}else{
						popupWindow.dismiss();
					}
				}
				return nickName;
			} catch (Exception e) {
				Utils.LogD("LPAddressList", "queryAddressList_Exception:" + e.toString());
			}
			return nickName;
		}

		/**
		 * Reads every phone row in the contacts and strips a leading "+86" or "86". Each row is
		 * wrapped in JSON with the mobileNo and addressPhoneName keys, so filledAllData parses
		 * contacts the same way as candidate data. Failures are logged and return whatever was
		 * collected so far. The cursor is closed in finally.
		 */
		public List<AddressListInfos> queryAllAddressList() {
			List<AddressListInfos> addressListAllInfos = new ArrayList<AddressListInfos>();
			Cursor phonesCursor = null;
			try {
				phonesCursor = lpAddressList.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, lpAddressList.str, null, null, null);
				if (phonesCursor != null) {
					JSONArray phoneNoArray = new JSONArray();

					while (phonesCursor.moveToNext()) {
						JSONObject obj = new JSONObject();
						String strPhoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						String strPhoneName = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						if(strPhoneNumber.startsWith("+86")){
							strPhoneNumber=strPhoneNumber.substring(3);
						}else if(strPhoneNumber.startsWith("86")){
							strPhoneNumber=strPhoneNumber.substring(2);
						}
						obj.put("mobileNo", strPhoneNumber);
						obj.put("addressPhoneName", strPhoneName);
						phoneNoArray.put(obj);
					}
					for (int j = 0; j < phoneNoArray.length(); j++) {

						// 遍历开始
						addressListAllInfos.add(filledAllData((JSONObject) phoneNoArray.get(j)));
					}
				}
			} catch (Exception e) {
				Utils.LogD("LPAddressList", "queryAllAddressList_Exception:" + e.toString());
			} finally {
				if (phonesCursor != null) {
					phonesCursor.close();
				}
			}
			return addressListAllInfos;
		}

		@Override
		public Component composited() {
			return lpAddressList;
		}
	}
}
