/*
 * Shows one page of a message box as a list, parsed from a JSON string, with a button bar whose
 * two buttons act as previous/next page normally and as mark-read/delete in edit mode. Each button
 * action posts to "/ebank_s/getDetails" through gotoEmpView, which encrypts the parameters,
 * decrypts the reply and opens a new screen with it. All list, selection, paging and view state is
 * held in static fields, so the latest instance's data and views are what every method acts on.
 * initRealView must parse the data before building the view, because the view reads msgCurrentPage
 * and lastPage with Integer.parseInt and equals. The unread total is kept in ANDROIDDB under
 * "unreadCounts" and lowered as messages become read.
 */
package com.ixdelor.ui.specialwidget.newbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.ReportHtmlConverter;
import com.ixdelor.model.NewBoxBean;
import com.ixdelor.ui.BCMBranchBankActivity;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.specialwidget.newbox.slideviewdemo.ListViewCompat;
import com.ixdelor.ui.specialwidget.newbox.slideviewdemo.PrivateListingAdapter;
import com.ixdelor.ui.specialwidget.newbox.slideviewdemo.SlideView;
import com.ixdelor.ui.views.AppIconAdapter;
import com.ixdelor.ui.views.ViewConstants;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子
 */
public class LPNewBoxList extends Component {

	/**
	 * Layout params reused by mouldH to resize this component.
	 */
	static AbsoluteLayout.LayoutParams params;
	/**
	 * Each button has two roles: textViewMarkRead is "previous page" or "mark as read", and
	 * clearBtn is "next page" or "delete", depending on isShowEdit.
	 */
	static TextView clearBtn, textViewMarkRead;
	static LinearLayout isShowLayout;
	/**
	 * Last unread total received from the server; it is also saved to ANDROIDDB.
	 */
	private static String unreadCounts;
	/**
	 * Activity passed to the most recent gotoEmpView call; it is finished after a successful
	 * request, on back on page 1, and by editMessage off page 1.
	 */
	static BaseViewCopy lastbv;

	/** 是否是编辑即checkbox状态 **/
	public static boolean isShowEdit = false;
	/**
	 * Replaced by parseJsonMsg whenever the data has a "message" array; list indices are the keys
	 * used in isChecked.
	 */
	static ArrayList<NewBoxBean> mMessageList;
	/**
	 * Positions selected in edit mode; only the keys are read, and every value put is true.
	 */
	static HashMap<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();

	/**
	 * Raw JSON given to initRealView.
	 */
	String stringData;

	/**
	 * Adapter for listview_msg, created in initEvent from the current page and lastPage.
	 */
	static PrivateListingAdapter mAdapter;

	/**
	 * lastPage is compared with "T" (last page) and "F" (more pages); msgCurrentPage is a decimal
	 * page number string such as "1".
	 */
	static String lastPage, msgCurrentPage;
	static ListViewCompat listview_msg;

	/**
	 * messageID, operationType, page, pageSize
	 * 
	 * @param bv
	 * @param link
	 * @param tempbody
	 * @param ismove
	 */
	public static void gotoEmpView(final BaseViewCopy bv, final String link, final String tempbody, final boolean ismove) {
		// Stored before the task starts so onSuccess finishes this same activity.
		lastbv = bv;
		AppContext
				.getInstance()
				.waitDialog
				.addFgTask(
						bv,
						null,
						0,
						0,
						0,
						new WaitDialog.Task(0) {
							// Written in run and read in onSuccess: the offline file, or the
							// decrypted server reply.
							Object result = null;

							@Override
							public void onFailure(WaitDialog dlg) {
								super.onFailure(dlg);
								// Shows the task's error message on the calling activity.
								bv.handleResponseError(getErrMsg());
							}

							@Override
							public void onSuccess(WaitDialog dlg) {
								// Clears the flag that initRealView sets, since the message box is
								// being left.
								AppConfig2.inMessageBox = false;
								// An empty reply opens no screen, but the calling activity may
								// still be finished below.
								if (result != null && !"".equalsIgnoreCase(String.valueOf(result))) {
									Intent intent = new Intent();
									if (LPToastUtil.getInstance().isBranchBank) {
										// In branch-bank mode the reply is wrapped in a template
										// and shown by BCMBranchBankActivity; otherwise EMPView
										// receives it unchanged.
										result = ReportHtmlConverter.wrapWithTemplate(result);
										Utils.printOutToConsole("BRANCH:" + result);
										intent.setClass(bv, BCMBranchBankActivity.class);
									} else {
										intent.setClass(bv, EMPView.class);
									}
									intent.putExtra("reply", String.valueOf(result));
									bv.startActivity(intent);
									// When launched from the home screen, message 1 is sent to its
									// handler one second later.
									if (bv instanceof BOCMainHome) {
										((BOCMainHome) bv).homeHandler.sendEmptyMessageDelayed(1, 1000);
									}
								}
								// For example, page "2" finishes lastbv, while page "1" with
								// ismove false keeps it; every call in this file passes ismove
								// true.
								if (!msgCurrentPage.equals("1") || ismove) {
									IxdelorApplication.getInstance2().removeActivity(lastbv);
									lastbv.finish();
								}
								super.onSuccess(dlg);
							}

							@Override
							public void run(WaitDialog dlg) throws Exception {
								String url = link;
								// The "local:" prefix reads an offline file and skips both HTTP
								// and encryption; link must be non-null because startsWith runs
								// before the null check below.
								if (url.startsWith("local:")) {
									result = Utils.getFileFromOffline(url.substring("local:".length()));
								} else {
									// Relative paths are resolved against SERVER_URI.
									if (url != null && url.startsWith("/")) {
										url = Utils.SERVER_URI + url;
									}
									String param = "";
									String currentCity, currentCityID, branchNo;
									currentCity = currentCityID = branchNo = "";
									// city_select is split on "|" as id|name|branchNo; for
									// "10|Beijing|88" the result is id "10", name "Beijing" and
									// branch "88". A non-empty value needs at least two fields.
									String city = PackageManagerAndroid.ANDROIDDB.get("city_select");
									if (null != city && !"".equalsIgnoreCase(city)) {
										String[] cityFields = city.split("\\|");
										currentCity = cityFields[1];
										currentCityID = cityFields[0];
										if (cityFields.length > 2) {
											branchNo = cityFields[2];
										}
									}
									// Only the city name is URI-escaped; the id and branch number
									// are sent as stored.
									param = "currentcity=" + Utils.escapeURIComponent(currentCity) + "&"
											+ "currentcityId=" + currentCityID + "&" + "branchNo=" + branchNo;

									// City parameters and tempbody are joined with "&" and
									// encrypted with the client key and IV.
									param = AESCipher.encrypt(param + "&" + tempbody, AESCipher.clientKey_, AESCipher.clientIv_);
									// Posts the encrypted body; this task is passed along with the
									// request.
									result = AppContext.getInstance().httpManager.sendPostRequest(url, param, this, null, null);
									if (result != null && !"".equalsIgnoreCase(String.valueOf(result))) {
										// A non-empty reply is decrypted with the server key and
										// IV before onSuccess uses it.
										result = AESCipher.decrypt(String.valueOf(result), AESCipher.serverKey_, AESCipher.serverIv_);
									}

								}
							}
						});

	}

	/**
	 * Sets the message-box flag, parses the data into static state and leaves edit mode, then
	 * builds the view. With empty data, the static state from an earlier call is kept.
	 */
	@Override
	public void initRealView(Activity parentView, String value) {

		super.initRealView(parentView, value);
		this.stringData = value;
		AppConfig2.inMessageBox = true;
		if (stringData != null && !stringData.equals("")) {
			initData(this.stringData);
			isShowEdit = false;
		}
		realView_ = new MyLPNewBoxList(this, parentView);

	}

	/**
	 * Inflated view for the component; composited returns its owner.
	 */
	public class MyLPNewBoxList extends LinearLayout implements CompositedComponent {

		final LPNewBoxList owner;
		LayoutInflater inflater;
		private Context context;

		public MyLPNewBoxList(LPNewBoxList owner, Context context) {
			super(context);
			this.owner = owner;
			this.context = context;
			// Sets the outer bv field; the context must be a BaseViewCopy.
			bv = (BaseViewCopy) context;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// initView must run first, because initEvent uses the view references it binds.
			initView();
			initEvent();
		}

		/**
		 * Wires both buttons and row taps; all handlers read isShowEdit to choose their role.
		 */
		private void initEvent() {
			upDateButtonState();
			textViewMarkRead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Edit mode: marks the selected messages read on the server.
					if (isShowEdit) {
						Iterator iter = isChecked.keySet().iterator();
						List<NewBoxBean> portList = new ArrayList<NewBoxBean>();
						messageIds = "";
						while (iter.hasNext()) {
							Integer key = (Integer) iter.next();
							NewBoxBean boxMessage = mMessageList.get(key);
							// Clears the per-message selection flag that onItemClick and
							// selectAllMessage keep alongside isChecked.
							boxMessage.setRead(false);
							// Only unread ("0") messages count toward the stored total, and they
							// are flipped to "1" locally.
							if (boxMessage.readStatus.equals("0")) {
								portList.add(boxMessage);
								boxMessage.readStatus = "1";
							}
							// Ids are joined with "|", so "a" and "b" give "a|b"; the order
							// follows the HashMap key iteration.
							if (!messageIds.equals("")) {
								messageIds += "|" + boxMessage.msgId;
							} else {
								messageIds = boxMessage.msgId;
							}
						}
						if (mAdapter.getCount() > 0) {
							isShowLayout.setBackgroundColor(Color.parseColor("#e1e1e1"));
						} else {
							isShowLayout.setVisibility(View.GONE);
						}

						String count = PackageManagerAndroid.ANDROIDDB.get("unreadCounts");
						if (portList.size() != 0) {
							// The stored total must parse as an int; for example, a total of 5
							// with 2 newly read saves "3".
							PackageManagerAndroid.ANDROIDDB.save("unreadCounts", (Integer.parseInt(count) - portList.size()) + "");
						}
						// Rebuilds the adapter of the home view's tab list at index 1 after the
						// stored total changes.
						BOCMainHome.homeView.tabLists[1].setAdapter(new AppIconAdapter(bv, false, AppContext.getInstance().updateManager.mainView.firstChannels));
						isChecked.clear();
						mAdapter.notifyDataSetChanged();
						// 已读
						gotoEmpView(bv, "/ebank_s/getDetails",
								("flag=5&operationType=1&page=" + (msgCurrentPage) + "&lastPage=" + lastPage + "&pageSize=10&messageId=" + messageIds), true);

						// Returns to paging mode after the request is queued.
						isShowEdit = !isShowEdit;
					} else {
						// Paging mode: acts as previous page. On page 1 it is disabled; on page 3
						// it requests page 2 with flag=3.
						if (Integer.parseInt(msgCurrentPage) == 1) {
							textViewMarkRead.setBackgroundColor(Color.parseColor("#e1e1e1"));
							textViewMarkRead.setClickable(false);
						} else {
							textViewMarkRead.setBackgroundColor(Color.parseColor("#1122ff"));
							textViewMarkRead.setClickable(true);
							int Page = Integer.parseInt(msgCurrentPage) - 1;
							gotoEmpView(bv, "/ebank_s/getDetails", ("flag=3&page=" + Page + "&pageSize=10"), true);
						}
					}
				}
			});

			clearBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Edit mode: deletes the selected messages locally and on the server.
					if (isShowEdit) {
						Iterator iter = isChecked.keySet().iterator();
						List<NewBoxBean> portList = new ArrayList<NewBoxBean>();
						List<NewBoxBean> mList = new ArrayList<NewBoxBean>();
						messageIds = "";

						while (iter.hasNext()) {
							Integer key = (Integer) iter.next();
							// Items are collected by position first and removed only after the
							// loop, since removing while indexing would shift later positions.
							NewBoxBean boxMessage = mMessageList.get(key);
							mList.add(boxMessage);

							if (boxMessage.readStatus.equals("0")) {
								portList.add(boxMessage);
							}
							if (!messageIds.equals("")) {
								messageIds += "|" + boxMessage.msgId;
							} else {
								messageIds = boxMessage.msgId;
							}
						}

						String count = PackageManagerAndroid.ANDROIDDB.get("unreadCounts");
						if (portList.size() != 0) {
							PackageManagerAndroid.ANDROIDDB.save("unreadCounts", (Integer.parseInt(count) - portList.size()) + "");
						}
						BOCMainHome.homeView.tabLists[1].setAdapter(new AppIconAdapter(bv, false, AppContext.getInstance().updateManager.mainView.firstChannels));
						// Removes the selected messages locally before the request, so the list
						// updates at once.
						mMessageList.removeAll(mList);
						mAdapter.notifyDataSetChanged();
						if (mAdapter.getCount() > 0) {
							isShowLayout.setBackgroundColor(Color.parseColor("#e1e1e1"));
							textViewMarkRead.setBackgroundColor(Color.parseColor("#e1e1e1"));
							clearBtn.setBackgroundColor(Color.parseColor("#e1e1e1"));
						} else {
							isShowLayout.setVisibility(View.GONE);
						}
						isChecked.clear();
						// 删除
						gotoEmpView(bv, "/ebank_s/getDetails",
								("flag=5&operationType=2&page=" + (msgCurrentPage) + "&lastPage=" + lastPage + "&pageSize=10&messageId=" + messageIds), true);
						upDateButtonState();
						isShowEdit = !isShowEdit;
					} else {
						// Acts as next page: "T" disables it, while "F" on page 2 requests page 3.
						// Any other value does nothing.
						if (lastPage.equals("T")) {
							clearBtn.setBackgroundColor(Color.parseColor("#e1e1e1"));
							clearBtn.setClickable(false);
						} else if (lastPage.equals("F")) {
							clearBtn.setBackgroundColor(Color.parseColor("#1122ff"));
							clearBtn.setClickable(true);
							int Page = Integer.parseInt(msgCurrentPage) + 1;
							gotoEmpView(bv, "/ebank_s/getDetails", ("flag=3&page=" + Page + "&pageSize=10"), true);

						}
					}
				}
			});

			// The adapter is built after the static page values are set, because it takes both of
			// them.
			mAdapter = new PrivateListingAdapter(context, msgCurrentPage, lastPage);
			mAdapter.updateList(mMessageList);
			listview_msg.setAdapter(mAdapter);
			listview_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Each row's selection checkbox has the id icon.
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.icon);
					if (isShowEdit) {
						// Tapping a selected row deselects it; when none remain, both buttons go
						// grey and stop responding.
						if (isChecked.containsKey(position)) {
							NewBoxBean boxMessage = mMessageList.get(position);
							boxMessage.setRead(false);
							checkBox.setChecked(false);
							isChecked.remove(position);
							if (isChecked.size() == 0) {
								textViewMarkRead.setClickable(false);
								clearBtn.setClickable(false);
								isShowLayout.setBackgroundColor(Color.parseColor("#e1e1e1"));
								textViewMarkRead.setBackgroundColor(Color.parseColor("#e1e1e1"));
								clearBtn.setBackgroundColor(Color.parseColor("#e1e1e1"));
							}
						} else {
							textViewMarkRead.setClickable(true);
							clearBtn.setClickable(true);
							checkBox.setChecked(true);
							isChecked.put(position, true);
							isShowLayout.setBackgroundColor(Color.parseColor("#1122ff"));
							textViewMarkRead.setBackgroundColor(Color.parseColor("#1122ff"));
							clearBtn.setBackgroundColor(Color.parseColor("#1122ff"));
							NewBoxBean boxMessage = mMessageList.get(position);
							boxMessage.setRead(true);
						}
					} else {
						// In paging mode rows are SlideViews; a row that is slid open closes on
						// tap instead of opening.
						SlideView slideView = (SlideView) view;
						if (slideView.isNclicked) {
							slideView.smoothScrollTo(0, 0);
							slideView.isNclicked = false;
						} else {
							NewBoxBean boxMessage = mMessageList.get(position);
							// Opening an unread message lowers the stored total by one and marks
							// it read.
							if (boxMessage.readStatus.equals("0")) {
								String count = PackageManagerAndroid.ANDROIDDB.get("unreadCounts");
								PackageManagerAndroid.ANDROIDDB.save("unreadCounts", (Integer.parseInt(count) - 1) + "");
								boxMessage.readStatus = "1";
							}
							BOCMainHome.homeView.tabLists[1].setAdapter(new AppIconAdapter(bv, false, AppContext.getInstance().updateManager.mainView.firstChannels));
							// Runs the message's onclick script in the shared Lua state.
							Component.LUASTATE.LdoString(mMessageList.get(position).onclick);
						}
					}
				}
			});
		}

		/**
		 * Binds the static view references; each new instance replaces them.
		 */
		private void initView() {
			inflater.inflate(R.layout.composite_list_privatetab, this);
			isShowLayout = (LinearLayout) findViewById(R.id.pt_liner_show);
			listview_msg = (ListViewCompat) findViewById(R.id.list);
			textViewMarkRead = (TextView) findViewById(R.id.btn_is_read);
			clearBtn = (TextView) findViewById(R.id.btn_clear_msg);
		}

		/** 更新 标记为已读，清空 button背景色 */
		final void upDateButtonState() {
			/** 第一页 按钮置为灰色 */
			if (Integer.parseInt(msgCurrentPage) == 1) {
				// Grey and not clickable on page 1, because there is no previous page.
				textViewMarkRead.setBackgroundColor(Color.parseColor("#e1e1e1"));
				textViewMarkRead.setClickable(false);
			} else {
				textViewMarkRead.setBackgroundColor(Color.parseColor("#1122ff"));
				textViewMarkRead.setClickable(true);
			}

			// A lastPage other than "T" or "F" leaves clearBtn as it was.
			if (lastPage.equals("T")) {
				clearBtn.setBackgroundColor(Color.parseColor("#e1e1e1"));
				clearBtn.setClickable(false);
			} else if (lastPage.equals("F")) {
				clearBtn.setBackgroundColor(Color.parseColor("#1122ff"));
				clearBtn.setClickable(true);
			}
		}

		@Override
		public Component composited() {
			// Links this view back to the component that built it.
			return owner;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Assumes this view has a parent; if that parent has no parent of its own, default
			// handling applies.
			ViewGroup baseView = (ViewGroup) getParent();
			ViewGroup mainView = (ViewGroup) baseView.getParent();
			if (mainView == null)
				return super.onInterceptTouchEvent(ev);

			// From touch down to touch up the outer view may not intercept, so gestures in the
			// list stay here.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// 屏蔽MainView上的onTouch
				mainView.requestDisallowInterceptTouchEvent(true);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// 允许MainView上的onTouch
				mainView.requestDisallowInterceptTouchEvent(false);
			}
			return super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back leaves edit mode and finishes the activity only on page 1; the event is always
			// consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isShowEdit) {
					cancleMessage();
				}
				if (msgCurrentPage.equals("1")) {
					IxdelorApplication.getInstance2().removeActivity(lastbv);
					lastbv.finish();
				}
				return true;

			} else
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		ListAdapter listAdapter = listview_msg.getAdapter();
		if (listAdapter == null || listAdapter.getCount() == 0)
			return;
		params = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		this.bv.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Stores the screen height in the shared ViewConstants.paddingLeft value before using it.
		ViewConstants.paddingLeft = metrics.heightPixels;
		params.height = ViewConstants.paddingLeft - Utils.getScaledValueY(65.0F);
		this.setLayoutParams(params);
	}

	BaseViewCopy bv;

	/**
	 * Fills only the keys present in the JSON, so missing keys keep their earlier static values. A
	 * JSON error is printed and swallowed, leaving whatever was set before it.
	 */
	private static void initData(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			if (jsonObj.has("lastPage")) {
				lastPage = jsonObj.getString("lastPage");
			}
			if (jsonObj.has("currentPage")) {
				msgCurrentPage = jsonObj.getString("currentPage");
			}
			if (jsonObj.has("unreadCounts")) {
				unreadCounts = jsonObj.getString("unreadCounts");
				// Saves the server's unread total, the value later lowered by the handlers.
				PackageManagerAndroid.ANDROIDDB.save("unreadCounts", unreadCounts);
			}
			if (jsonObj.has("message")) {
				JSONArray messageArray = jsonObj.getJSONArray("message");
				parseJsonMsg(messageArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * "|"-joined ids of the selected messages, rebuilt by each button action.
	 */
	String messageIds;

	/**
	 * Starts a new list on each call; if one entry lacks a key, getString throws and parsing
	 * stops, keeping the entries before it.
	 */
	private static void parseJsonMsg(JSONArray jsonArray) {
		try {
			if (jsonArray != null) {
				mMessageList = new ArrayList<NewBoxBean>();
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonMsg = jsonArray.getJSONObject(i);
					String msgId = jsonMsg.getString("msgId");
					String title = jsonMsg.getString("title");
					String createTime = jsonMsg.getString("createTime");
					String readStatus = jsonMsg.getString("readStatus");
					String content = jsonMsg.getString("content");
					String onclick = jsonMsg.getString("onclickbymode");

					NewBoxBean boxMessage = new NewBoxBean();
					if (msgId == null)
						msgId = "";
					boxMessage.msgId = msgId;
					if (title == null)
						title = "";
					boxMessage.title = title;
					if (createTime == null)
						createTime = "";
					boxMessage.time = createTime;
					if (readStatus == null)
						readStatus = "";
					boxMessage.readStatus = readStatus;
					if (content == null)
						content = "";
					boxMessage.content = content;
					if (onclick == null)
						onclick = "";
					boxMessage.onclick = onclick;
					mMessageList.add(boxMessage);
				}
			}
		} catch (JSONException e) {
			Utils.LogD("LPNewBoxList", "parseJsonMsg_Exception:" + e.toString());
		}
	}

	/**
	 * Enters edit mode: the labels change to mark-read and delete, and both buttons stay grey and
	 * disabled until a row is selected. Off page 1, lastbv is finished.
	 */
	public void editMessage() {
		// 标记为已读，清空 默认不可点击点击checkBox，使之可点击
		textViewMarkRead.setClickable(false);
		clearBtn.setClickable(false);

		isShowEdit = true;
		mAdapter.isShow(isShowEdit);
		isShowLayout.setVisibility(View.VISIBLE);

		// 标记为已读，清空 变为灰色
		textViewMarkRead.setText("标记为已读");
		clearBtn.setText("删除");

		isChecked.clear();
		isShowLayout.setBackgroundColor(Color.parseColor("#e1e1e1"));
		textViewMarkRead.setBackgroundColor(Color.parseColor("#e1e1e1"));
		clearBtn.setBackgroundColor(Color.parseColor("#e1e1e1"));
		if (!msgCurrentPage.equals("1")) {
			IxdelorApplication.getInstance2().removeActivity(lastbv);
			lastbv.finish();
		}

	}

	/** 退出编辑状态 */
	public void cancleMessage() {
		// Leaves edit mode and restores the paging labels. Here any lastPage other than "T"
		// enables next, unlike upDateButtonState.
		isShowEdit = false;
		mAdapter.isShow(isShowEdit);
		isShowLayout.setVisibility(View.VISIBLE);
		// 上一页 下一页
		textViewMarkRead.setText("上一页");
		clearBtn.setText("下一页");
		isShowLayout.setBackgroundColor(Color.parseColor("#1122ff"));
		// 第一页 上一页 按钮变成灰色不可点击状态
		if (Integer.parseInt(msgCurrentPage) == 1) {
			textViewMarkRead.setBackgroundColor(Color.parseColor("#e1e1e1"));
			textViewMarkRead.setClickable(false);
		} else {
			textViewMarkRead.setBackgroundColor(Color.parseColor("#1122ff"));
			textViewMarkRead.setClickable(true);
		}

		// 最后一页 下一页 按钮变成灰色不可点击状态
		if (lastPage.equals("T")) {
			clearBtn.setBackgroundColor(Color.parseColor("#e1e1e1"));
			clearBtn.setClickable(false);
		} else {
			clearBtn.setBackgroundColor(Color.parseColor("#1122ff"));
			clearBtn.setClickable(true);
		}

		// Clears the selection flag on every message.
		for (NewBoxBean temp : mMessageList) {
			temp.setRead(false);
		}
	}

	/** 全选 */
	public void selectAllMessage() {
		// Buttons are enabled only when there are messages; each message not yet selected is
		// flagged and added to isChecked.
		if (mMessageList.size() > 0) {
			textViewMarkRead.setClickable(true);
			clearBtn.setClickable(true);
			isShowLayout.setBackgroundColor(Color.parseColor("#1122ff"));
			textViewMarkRead.setBackgroundColor(Color.parseColor("#1122ff"));
			clearBtn.setBackgroundColor(Color.parseColor("#1122ff"));
		}
		for (int i = 0; i < mMessageList.size(); i++) {
			if (!mMessageList.get(i).isRead()) {
				mMessageList.get(i).setRead(true);
				isChecked.put(i, true);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

}
