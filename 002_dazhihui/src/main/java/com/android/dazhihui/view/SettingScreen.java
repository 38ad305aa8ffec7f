/*
 * Runs the settings screen, which swaps one ListView between a main list and four sub-lists and
 * opens option dialogs, other screens or web pages for each row. A row tap is routed by screenType
 * and row position; switchSubScreen and resetToMain rebuild the items through buildItems and push
 * them into the one shared adapter. Option dialogs are built in code by showOptionDialog from flag
 * values and keep their state in fields such as checkedIndex, spinners, the push bits and
 * savedPushFlags. Requests 2953, 2954 and 2912 go out through sendRequest, and handleResponse
 * turns each reply into a WarnActivity notice whose type comes from the reply code and, for 2912,
 * from subMode.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.adapter.SettingListAdapter;
import com.android.dazhihui.message.MessageDecoder;
import com.android.dazhihui.entity.SelectableItem;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Settings screen; row taps arrive through onItemClick because the class registers itself as the
 * list's item listener in initScreen.
 */
public class SettingScreen extends WindowsManager implements AdapterView.OnItemClickListener {
	/** The options dialog open now. */
	AlertDialog currentDialog;

	private ListView settingList;
	private TitleView titleView;
	/**
	 * Rebuilt as a new list on every buildItems call, then passed to the adapter, so the adapter
	 * is never left holding an old list after a switch.
	 */
	private List items;
	private SettingListAdapter adapter;
	/** 当前所显示的列表的编号索引 */
	private int screenType;
	/**
	 * Row 0 holds the main list labels and rows 1 to 4 the sub-lists; row 0 also supplies the
	 * sub-list titles in switchSubScreen.
	 */
	private String[][] menuLabels;
	/**
	 * Only row 0 has nonzero entries, so only the first three main rows show an arrow; every
	 * sub-list gets a one-element zero array and so no arrows.
	 */
	private int[][] itemTypes;
	/**
	 * Only rows 0 and 1 are read. With {8}, row 8 is marked selected only if the list has at least
	 * nine labels; {0} never selects anything.
	 */
	private int[][] itemFlags;

	/** Builds the list items: types[i] > 0 marks an arrow, the index isSelect[0] (if > 0) is selected. */
	public void buildItems(String[] arr, int[] types, int[] isSelect) {
		items = new ArrayList();
		for (int i = 0; i < arr.length; i++) {
			SelectableItem item = new SelectableItem();
			item.setTitle(arr[i]);
			// The types array may be shorter than arr: with {1, 2, 3} and an eight-label list,
			// rows 0 to 2 get arrows and rows 3 to 7 fall into the else branch.
			if (i < types.length && types[i] > 0) {
				item.setHasArrow(true);
			} else {
				item.setHasArrow(false);
			}
			// isSelect must have at least one element. Because the test needs a value above 0, row
			// 0 can never be marked selected.
			if (isSelect[0] > 0 && isSelect[0] == i) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
			items.add(item);
		}
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.ui_setting_layout);
		Bundle extras = getIntent().getExtras();
		// Without extras the main list (1001) is shown. Extras without "type" give 0 from getInt,
		// which switchSubScreen does not handle, so the main list stays shown while screenType is
		// 0.
		screenType = (extras != null) ? extras.getInt("type") : 1001;
		rmsAdapter = new RmsAdapter(this);

		setRootView(findViewById(R.id.fatherId));
		settingList = (ListView) findViewById(R.id.setting_list);
		titleView = (TitleView) findViewById(R.id.setting_upbar);
		TaskBar mTaskBar = (TaskBar) findViewById(R.id.setting_btnbar);

		mTaskBar.setType(14);
		mTaskBar.setSelectedIndex(-1);
		popMenuLabels = getResources().getStringArray(R.array.mainmenu_popwin_array_2);

		// Five label sets: the main list plus the four sub-lists reached through switchSubScreen
		// with 1002 to 1005.
		menuLabels = new String[5][];
		menuLabels[0] = getResources().getStringArray(R.array.settingList_main);
		menuLabels[1] = getResources().getStringArray(R.array.settinList_1);
		menuLabels[2] = getResources().getStringArray(R.array.settinList_2);
		menuLabels[3] = getResources().getStringArray(R.array.settinList_3);
		menuLabels[4] = getResources().getStringArray(R.array.settinList_4);

		itemTypes = new int[][] {
				{ 1, 2, 3 },
				new int[1],
				new int[1],
				new int[1],
				new int[1]
		};

		itemFlags = new int[][] {
				{ 8 },
				new int[1],
				new int[1],
		};

		// Items must exist before the adapter is built, since the adapter is handed the list here
		// and later only receives new lists through setItems.
		buildItems(menuLabels[0], itemTypes[0], itemFlags[0]);
		adapter = new SettingListAdapter(this, items);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(this);

		// 重新设置整个列表的高度
		if (AppState.bottomBarHeight == 0) {
			// Computed only once and kept in AppState, so later screens reuse the first value.
			// Example: height 40, ratio 1.0 and density 1.5 give 40 + 6 = 46.
			AppState.bottomBarHeight = (int) (AppState.defaultRect.getHeight()
					* AppState.density + 4.0F * AppState.density);
		}
		// Space left for the list after the bottom bar, title and footer. Example: screen 800, bar
		// 46, title 60 and footer 50 give 644.
		int ih = AppState.screenHeight - AppState.bottomBarHeight
				- AppState.titleHeight - AppState.footerHeight;
		RelativeLayout.LayoutParams paramsListView = (RelativeLayout.LayoutParams) settingList
				.getLayoutParams();
		// The margins are subtracted so that the list and its margins together fill the free
		// space; with 644 and margins 5 and 5 the list is 634 high.
		paramsListView.height = ih - paramsListView.topMargin
				- paramsListView.bottomMargin;
		settingList.setLayoutParams(paramsListView);

		// This runs last because switchSubScreen calls adapter.setItems and titleView.setTitle,
		// which need the views and adapter set up above.
		if (screenType != 1001) {
			switchSubScreen(screenType);
		}
	}

	@Override
	public void onScreenShow() {
	}

	@Override
	public void onScreenHide() {
	}

	@Override
	public void showMenu() {
		// Icons and labels are paired by index, so popMenuLabels must have at least as many
		// entries as menuIcons.
		GridIconAdapter adapter = new GridIconAdapter(this, 2, menuIcons, popMenuLabels);
		int width = AppState.popupOffsetX;
		int size = menuIcons.length;
		// Rows of four icons, rounded up: 4 icons give 1 row and 5 give 2.
		int rows = (size % 4 == 0) ? (size / 4) : (size / 4) + 1;
		// Example: 1 row, row height 50 and density 1.5 give 75 + 1 = 76 pixels.
		int height = (int) (rows * AppState.menuRowHeight * AppState.density) + 1;
		showPopupMenu(width, height, adapter);
		super.showMenu();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onNetError(Exception e) {
	}

	@Override
	public void onMenuItemClick(int menuIndex) {
		// Indexes follow menuIcons: 0, 1 and 3 open BrowserScreen with the URL in "nexturl" and
		// the title in "names"; 2 opens ToldFriendScreen; any other index does nothing.
		Bundle bundle = new Bundle();
		String url = "";
		String title = "";
		switch (menuIndex) {
		case 0:
			url = "http://articles.example/wap/html/1/market/zbxw/1.html";
			title = getResources().getString(R.string.zjzb);
			bundle.putString("nexturl", url);
			bundle.putString("names", title);
			startScreen(BrowserScreen.class, bundle);
			break;
		case 1: // 社区
			url = AppUtils.buildUrl("http://community.example/market/");
			title = getResources().getString(R.string.sq);
			bundle.putString("nexturl", url);
			bundle.putString("names", title);
			startScreen(BrowserScreen.class, bundle);
			break;
		case 2: // 告诉好友
			startScreen(ToldFriendScreen.class);
			break;
		case 3: // 意见反馈
			// The AppState values are joined into the query string as they are, with no encoding
			// applied here.
			url = "http://community.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppState.platformId
					+ "&version=" + AppState.versionName + "&platname=" + AppState.platformName 
					+ "&phonenumber=" + AppState.phoneNumber;
			title = getResources().getString(R.string.yjfk);
			bundle.putString("nexturl", url);
			bundle.putString("names", title);
			startScreen(BrowserScreen.class, bundle);
			break;
		default: 
			break;
		}
	}

	/** The action of the last own-stock request (2912); its reply is read by it. */
	private int subMode = 0;

	@Override
	public void saveStockList(int action, Vector<String> codes) {
		// The action is saved before the request goes out so that handleResponse can decide how to
		// read the 2912 reply.
		subMode = action;
		super.saveStockList(action, codes);
	}

	/** Sends request 2954; the reply is shown as a notice. */
	public void requestSyncSettings() {
		// The body is two zero shorts; the 2954 branch of handleResponse reads the reply. The
		// packet is released right after it is passed to sendRequest.
		RequestPacket mRequestPacket = new RequestPacket(2954);
		mRequestPacket.writeShort(0);
		mRequestPacket.writeShort(0);
		sendRequest(new NetworkRequest(mRequestPacket, requestType), true);
		mRequestPacket.release();
	}

	/**
	 * Each push bit holds either 0 or its own mask value (1, 2 or 4), as set from
	 * smsMessageBoxChoice in showOptionDialog.
	 */
	int pushBit1 = 0;
	int pushBit2 = 0;
	int pushBit4 = 0;
	private int pushFlags = 0;

	/** Sends the combined SMS push flags (request 2953). */
	public void saveSmsPushFlags() {
		// Example: bits 1 and 4 set and bit 2 clear give 1 | 0 | 4 = 5. The value is kept in
		// pushFlags so that a success reply to 2953 can store exactly what was sent.
		pushFlags = pushBit1 | pushBit2 | pushBit4;
		RequestPacket mRequestPacket = new RequestPacket(2953);
		mRequestPacket.writeInt(pushFlags);
		sendRequest(new NetworkRequest(mRequestPacket, requestType), true);
		mRequestPacket.release();
	}

	/**
	 * Order matches the menuIndex cases in onMenuItemClick: broadcast, community, recommend,
	 * feedback.
	 */
	private Integer[] menuIcons = { R.drawable.menu_broadcast, R.drawable.menu_community,
			R.drawable.menu_recommand, R.drawable.yjfk };
	private String[] popMenuLabels = null;
	RmsAdapter rmsAdapter;

	/**
	 * Spinner position to refresh seconds; toPollIndex and getPollInterval both map through this
	 * order.
	 */
	private int[] pollIntervals = { 5, 15, 20, 30, 60 };

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (screenType == 1001) {
			switch (position) {
			case 0:
				switchSubScreen(1002);
				break;
			case 1:
				switchSubScreen(1003);
				break;
			case 2:
				switchSubScreen(1005);
				break;
			case 3:
				// Sync settings need both a user id and a user name; without either the register
				// screen opens with screenId 504 instead of the dialog.
				if (AppState.userId.length() == 0 || AppState.userName.length() == 0) {
					Bundle cfgBundle = new Bundle();
					cfgBundle.putInt("screenId", 504);
					startScreen(RegisterScreen.class, cfgBundle);
				} else {
					showOptionDialog(9, getString(R.string.synchro_set));
				}
				break;
			case 4: // 自选股信息设置
				showOptionDialog(15, getString(R.string.zxg_msg_setting));
				break;
			case 5:
				Bundle lead = new Bundle();
				lead.putInt("gallry", 0);
				startScreen(LeadScreen.class, lead);
				break;
			case 6:
				requestSyncSettings();
				break;
			case 7:
				Bundle bundle7 = new Bundle();
				bundle7.putInt("type", 34);
				Intent intent7 = new Intent();
				intent7.putExtras(bundle7);
				intent7.setClass(this, WarnActivity.class);
				startActivity(intent7);
				break;
			default: 
				break;
			}
		} else if (screenType == 1002) {
			switch (position) {
			case 0:
				Bundle bundle0 = new Bundle();
				bundle0.putInt("screenId", 504);
				startScreen(RegisterScreen.class, bundle0);
				break;
			case 1:
				// loginType 1, or a missing id or name, sends the user to registration (502);
				// otherwise a type 16 notice opens with this screen set as caller.
				if (AppState.loginType == 1 || AppState.userId.length() == 0
						|| AppState.userName.length() == 0) {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("screenId", 502);
					startScreen(RegisterScreen.class, bundle1);
				} else {
					WarnActivity.setCaller(this);
					Bundle bundle2 = new Bundle();
					bundle2.putInt("type", 16);
					Intent intent = new Intent();
					intent.putExtras(bundle2);
					intent.setClass(this, WarnActivity.class);
					startActivity(intent);
				}
				break;
			case 2:
				String reUrl = "http://community.example/market/register";
				// Example: channel 7 gives ".../register/from/7/"; channel 0 leaves the URL
				// without the suffix.
				if (AppState.channelId != 0) {
					reUrl = reUrl + "/from/" + AppState.channelId + "/";
				}
				AppUtils.openUrl(this, null, reUrl, null);
				break;
			case 3: // 修改密码
				AppUtils.openUrl(this, null, "http://community.example/market/changepwd", null);
				break;
			case 4:
				if (AppState.loginType == 1 || AppState.userId.length() == 0
						|| AppState.userName.length() == 0) {
					Bundle bundle4 = new Bundle();
					bundle4.putInt("type", 33);
					Intent intent = new Intent();
					intent.putExtras(bundle4);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
				} else {
					String url = "http://billing.example/mpayx.jsp?a=" + AppState.userId;
					AppUtils.openUrl(this, null, url, null);
				}
				break;
			case 5:
				// When isCtSet is true registration 503 opens at once. Otherwise a full login
				// (loginType 0 with id and name) with a stored phone and verification shows notice
				// 35, a full login without them opens 503, and anything else shows notice 33.
				if (AppState.isCtSet()) {
					Bundle bundle5 = new Bundle();
					bundle5.putInt("screenId", 503);
					startScreen(RegisterScreen.class, bundle5);
				} else {
					if (AppState.loginType == 0 && AppState.userId.length() > 0
							&& AppState.userName.length() > 0) {
						if (AppState.phoneNumber.length() > 0 && AppState.phoneVerify.length() > 0) {
							Bundle bundle2 = new Bundle();
							bundle2.putInt("type", 35);
							Intent intent = new Intent();
							intent.putExtras(bundle2);
							intent.setClass(this, WarnActivity.class);
							WarnActivity.setCaller(this);
							startActivity(intent);
						} else {
							Bundle bundle5 = new Bundle();
							bundle5.putInt("screenId", 503);
							startScreen(RegisterScreen.class, bundle5);
						}
					} else {
						Bundle bundle5 = new Bundle();
						bundle5.putInt("type", 33);
						Intent intent = new Intent();
						intent.putExtras(bundle5);
						intent.setClass(this, WarnActivity.class);
						WarnActivity.setCaller(this);
						startActivity(intent);
					}
				}
				break;
			case 6:
				Bundle bundle6 = new Bundle();
				bundle6.putInt("screenId", 5500);
				startScreen(TradeOutsideScreen.class, bundle6);
				break;
			default: 
				break;
			}

		}
		else if (screenType == 1003) {

			switch (position) {
			case 0:
				showOptionDialog(6, getString(R.string.mainmenu_setting_title_1));
				break;
			case 1:
				showOptionDialog(3, getString(R.string.mainmenu_setting_title_2));
				break;
			case 2:
				showOptionDialog(2, getString(R.string.mainmenu_setting_title_3));
				break;
			case 3:
				showOptionDialog(1, getString(R.string.mainmenu_setting_title_4));
				break;
			case 4:
				showOptionDialog(0, getString(R.string.mainmenu_setting_title_7));
				break;
			default: 
				break;
			}
		} 
		else if (screenType == 1004) {

			// Each of the three rows only shows notice 27 when the user is not fully logged in; a
			// logged-in user's tap does nothing.
			switch (position) {
			case 0:
				if (AppState.loginType == 1 || (AppState.userName.length() == 0)
						|| (AppState.userId.length() == 0)) {
					Bundle bundle4 = new Bundle();
					bundle4.putInt("type", 27);
					Intent intent = new Intent();
					intent.putExtras(bundle4);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
				}
				break;
			case 1:
				if (AppState.loginType == 1 || (AppState.userName.length() == 0)
						|| (AppState.userId.length() == 0)) {
					Bundle bundle4 = new Bundle();
					bundle4.putInt("type", 27);
					Intent intent = new Intent();
					intent.putExtras(bundle4);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
				}
				break;
			case 2:
				if (AppState.loginType == 1 || (AppState.userName.length() == 0)
						|| (AppState.userId.length() == 0)) {
					Bundle bundle4 = new Bundle();
					bundle4.putInt("type", 27);
					Intent intent = new Intent();
					intent.putExtras(bundle4);
					intent.setClass(this, WarnActivity.class);
					WarnActivity.setCaller(this);
					startActivity(intent);
				}
				break;
			default: 
				break;
			}

		} else if (screenType == 1005) {

			switch (position) {
			case 0: // 告诉好友
				startScreen(ToldFriendScreen.class);
				break;
			case 1: // 意见反馈
				String reUrl = "http://community.example/feedback/mobile/index.php?r=yjfk.show&platform=" + AppState.platformId
						+ "&version=" + AppState.versionName + "&platname=" + AppState.platformName 
						+ "&phonenumber=" + AppState.phoneNumber;
				AppUtils.openUrl(this, null, reUrl, null);
				break;
			case 2:
                // Handed to the system with ACTION_VIEW, so the page opens outside the app rather
                // than in BrowserScreen.
                Uri uri = Uri
                        .parse("http://articles.example/wap/news/jptj/android.html");
                Intent pushIntent = new Intent();
                pushIntent.setAction(Intent.ACTION_VIEW);
                pushIntent.setData(uri);
                startActivity(pushIntent);
				break;
			default: 
				break;
			}
		}
	}

	@Override
	public void onEvent(int arg) {
	}

	/** 从设置界面子项列表切换到主项列表 */
	private void resetToMain() {
		titleView.setTitle(getString(R.string.sz));
		buildItems(menuLabels[0], itemTypes[0], itemFlags[0]);
		if (adapter != null && items != null) {
			adapter.setItems(items);
		}
		screenType = 1001;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back first leaves a sub-list for the main list; only a second back on the main list
			// closes the screen.
			if (screenType != 1001) {
				resetToMain();
			} else {
				// With one entry or fewer on the stack, MainScreen opens first so that closing
				// this screen does not leave the app without a screen.
				if (AppState.screenStack.size() <= 1) {
					startScreen(MainScreen.class);
				}
				finish();
				AppState.screenStack.remove(this);
			}
			break;
		default: 
			break;
		}
		return false;
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		// 询问公告信息信息，运行弹出信息
		byte[] response_176 = response.getData(2954);
		if (response_176 != null) {
			PacketReader reader = new PacketReader(response_176);
			// The leading count is read only to reach the string that follows.
			reader.readShort();
			String title = reader.readString();
			MessageDecoder decoder = new MessageDecoder(this);
			// The decoded text begins with the decoder's prefix, which is cut off: a prefix of
			// length 3 makes the notice start at character 3 of the text.
			decoder.decode(title.getBytes());
			String text = decoder.getText();
			text = text.substring(decoder.getPrefix().length());

			Bundle bundle = new Bundle();
			bundle.putInt("type", 103);
			bundle.putString("body", text);
			bundle.putString("title", getString(R.string.fxts));
			Intent pushIntent = new Intent();
			pushIntent.putExtras(bundle);
			pushIntent.setClass(this, WarnActivity.class);
			WarnActivity.setCaller(this);
			startActivity(pushIntent);
		}

		byte[] response_140H = response.getData(2912);
		if (response_140H != null) {
			PacketReader reader = new PacketReader(response_140H);
			// ret 0 is the only success code; every other code, including 1 to 3, ends with notice
			// 29.
			int ret = reader.readByte();
			int type = 29;
			if (ret == 0) {
				// subMode 0 replaces and saves the message list, shows it and gives notice 31; 1
				// gives 30; 3 gives 28; 2 marks the returned codes as read, saves and returns with
				// no notice; any other mode keeps 29.
				if (subMode == 0) {
					String[] temp = reader.readStringArray();
					AppState.messageList = new Vector();
					for (int i = 0; i < temp.length; i++) {
						AppState.messageList.add(temp[i]);
					}
					AppUtils.save();

					showMessageList(2, AppState.messageList);
					type = 31;
				} else if (subMode == 1) {
					type = 30;
				} else if (subMode == 2) {
					String[] t = reader.readStringArray();
					for (int i = 0; i < t.length; i++) {
						AppUtils.markRead(t[i]);
					}
					AppUtils.save();
					return;
				} else if (subMode == 3) {
					type = 28;
				}
			} else if (ret == 1) {
				type = 29;
			} else if (ret == 2) {
				type = 29;
			} else if (ret == 3) {
				type = 29;
			}

			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, WarnActivity.class);
			WarnActivity.setCaller(this);
			startActivity(intent);

		} else {
			response_140H = response.getData(2953);
			if (response_140H != null) {
				PacketReader reader = new PacketReader(response_140H);
				// Unlike the 2912 reply, the 2953 result code is read as a short.
				int ret = reader.readShort();
				int type = 21;
				if (ret == 0) {
					// 设置短信定制选项成功
					type = 21;

					// pushFlags reaches AppState and storage only when the server answers 0.
					// Codes 1 to 3 show notices 22 to 24, and any other code shows notice 21, all
					// leaving the stored flags unchanged.
					AppState.smsMessageBoxChoice = pushFlags;
					rmsAdapter.put("SMSMESSAGEBOX_CHOICE", AppState.smsMessageBoxChoice);
					rmsAdapter.close();
				} else if (ret == 1) {
					type = 22;
				} else if (ret == 2) {
					type = 23;
				} else if (ret == 3) {
					type = 24;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Copy of messageBoxChoice taken each time the message-push dialog opens, before its listeners
	 * are attached.
	 */
	byte[] savedPushFlags;

	/**
	 * The adapter and title view must already exist, so this is called only after initScreen has
	 * built them; unknown values change nothing, including screenType. List 1005 uses
	 * itemTypes[3], which, like the other sub-list rows, has no arrows.
	 */
	public void switchSubScreen(int subScreen) {
		switch (subScreen) {
		case 1002:
			buildItems(menuLabels[1], itemTypes[1], itemFlags[0]);
			adapter.setItems(items);
			screenType = 1002;
			titleView.setTitle(menuLabels[0][0]);
			break;
		case 1003:
			buildItems(menuLabels[2], itemTypes[2], itemFlags[1]);
			adapter.setItems(items);
			screenType = 1003;
			titleView.setTitle(menuLabels[0][1]);
			break;
		case 1004:
			buildItems(menuLabels[3], itemTypes[3], itemFlags[1]);
			adapter.setItems(items);
			screenType = 1004;
			titleView.setTitle(menuLabels[0][2]);
			break;
		case 1005:
			buildItems(menuLabels[4], itemTypes[3], itemFlags[0]);
			adapter.setItems(items);
			screenType = 1005;
			titleView.setTitle(menuLabels[0][3]);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 5002:
			return new AlertDialog.Builder(this)//
					.setTitle(R.string.warn)//
					.setMessage(getString(R.string.mainmenu_delall_1))//
					.setPositiveButton(R.string.confirm, new SettingResetDialogListener(this))//
					.setNegativeButton(R.string.cancel, new SettingDialogNoOp2Listener(this))//
					.create();
		case 5003:
			return new AlertDialog.Builder(this)//
					.setTitle(R.string.warn)//
					.setMessage(getString(R.string.mainmenu_delall_2))//
					.setPositiveButton(R.string.confirm, new SettingLogoutListener(this))//
					.setNegativeButton(R.string.cancel, new SettingNeutralListener(this))//
					.create();
		case 5004:
			return new AlertDialog.Builder(this)//
					.setTitle(R.string.warn)//
					.setMessage(getString(R.string.mainmenu_delall_3))//
					.setPositiveButton(R.string.confirm, new SettingTradeLogoutListener(this))//
					.setNegativeButton(R.string.cancel, new SettingCancelListener(this))//
					.create();
		case 5005:
			return new AlertDialog.Builder(this)//
					.setTitle(R.string.warn)//
					.setMessage(getString(R.string.mainmenu_delall_4))//
					.setPositiveButton(R.string.confirm, new SettingFullLogoutListener(this))//
					.setNegativeButton(R.string.cancel, new SettingDismissListener(this))//
					.create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * One more than the index of the button checked when the dialog opens, which matches the radio
	 * ids set below; 0 means no button was preset.
	 */
	int checkedIndex = -1;
	Spinner[] spinners;

	/** 显示选项对话框 */
	public void showOptionDialog(int flag, String title) {
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		LinearLayout LinearLayout = new LinearLayout(this);
		LinearLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		LinearLayout.setOrientation(LinearLayout.VERTICAL);
		if (flag < 4 || flag == 9 || flag == 11 || flag == 15) {
			RadioGroup radioGroup = new RadioGroup(this);
			radioGroup.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			String[] items = null;

			if (flag == 0) {
				items = getResources().getStringArray(R.array.mainmenu_sub_setting_array_1);
			} else if (flag == 1) {
				items = getResources().getStringArray(R.array.mainmenu_sub_setting_array_2);
			} else if (flag == 2) {
				items = getResources().getStringArray(R.array.mainmenu_sub_setting_array_3);
			} else if (flag == 3) {
				items = getResources().getStringArray(R.array.mainmenu_sub_setting_array_4);
			} else if (flag == 9) {
				items = getResources().getStringArray(R.array.mainmenu_sub_setting_array_9);
			} else if (flag == 11) {
				items = getResources().getStringArray(R.array.mainmenu_sub_setting_array_11);
			} else if (flag == 15) {
				items = getResources().getStringArray(R.array.mine_stock_msg_setting); // 自选股信息
			}

			RadioButton[] buttons = new RadioButton[items.length];
			for (int i = 0; i < items.length; i++) {
				buttons[i] = new RadioButton(this);
				buttons[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				buttons[i].setText(items[i]);
				// Ids start at 1 because a RadioGroup reports -1 when nothing is checked;
				// checkedIndex uses the same numbering.
				buttons[i].setId(1 + i);
				radioGroup.addView(buttons[i]);
			}
			LinearLayout.addView(radioGroup);
			// Default for flag 0, which presets no button below.
			checkedIndex = 0;
			if (flag == 2) {
				if (AppState.tableF10 == 0) {
					checkedIndex = 1;
					buttons[0].setChecked(true);
				} else {
					checkedIndex = 2;
					buttons[1].setChecked(true);
				}
			} else if (flag == 3) {
				// checkedIndex is set before firstView is clamped, so a negative firstView
				// leaves checkedIndex at 0 while the first button is checked. Moving the clamp
				// above this line changes that.
				checkedIndex = AppState.firstView + 1;
				if (AppState.firstView < 0) {
					AppState.firstView = 0;
				}
				buttons[AppState.firstView].setChecked(true);
			} else if (flag == 1) {
				if (AppState.infoAutoShow == 0) {
					checkedIndex = 1;
					buttons[0].setChecked(true);
				} else {
					checkedIndex = 2;
					buttons[1].setChecked(true);
				}
			} else if (flag == 9) {
				if (AppState.synchroAuto == 1) {
					checkedIndex = 1;
					buttons[0].setChecked(true);
				} else {
					checkedIndex = 2;
					buttons[1].setChecked(true);
				}
			} else if (flag == 11) {
				// Flag 11 always starts on the third button regardless of stored state, so its
				// array needs at least three entries.
				checkedIndex = 3;
				buttons[2].setChecked(true);
			} else if (flag == 15) {
				if (AppState.mineMsgFlag == 1) {
					checkedIndex = 1;
					buttons[0].setChecked(true);
				} else {
					checkedIndex = 2;
					buttons[1].setChecked(true);
				}
			}
			radioGroup.setOnCheckedChangeListener(new SettingRadioListener(this));
		} else if (flag >= 6) {
			// At least three labels are needed because the spinners for time rank, minute and
			// K-line are set by index 0 to 2 below; all share one adapter of interval labels.
			final String[] sms = getResources().getStringArray(R.array.mainmenu_sub_setting_array_6);
			spinners = new Spinner[sms.length];
			final String[] items = getResources().getStringArray(R.array.mainmenu_sub_setting_array_5);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < sms.length; i++) {
				TextView label = new TextView(this);
				label.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				label.setText(sms[i]);
				spinners[i] = new Spinner(this);
				spinners[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				spinners[i].setAdapter(adapter);
				spinners[i].setId(1 + i);
				LinearLayout.addView(label);
				LinearLayout.addView(spinners[i]);
			}
			// Example: timeMinute 30 selects position 3, and an unlisted value such as 45 selects
			// position 0.
			spinners[0].setSelection(toPollIndex(AppState.timeRank));
			spinners[1].setSelection(toPollIndex(AppState.timeMinute));
			spinners[2].setSelection(toPollIndex(AppState.timeKline));
		} else {
			// All three boxes start checked and are then unchecked from stored state, so a box
			// stays checked unless the state says otherwise.
			CheckBox check1 = new CheckBox(this);
			check1.setId(1);
			check1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			check1.setChecked(true);
			CheckBox check2 = new CheckBox(this);
			check2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			check2.setId(2);
			check2.setChecked(true);
			CheckBox check3 = new CheckBox(this);
			check3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			check3.setId(3);
			check3.setChecked(true);

			LinearLayout.addView(check1);
			LinearLayout.addView(check2);
			LinearLayout.addView(check3);

			if (flag == 4) {
				String[] sms = getResources().getStringArray(R.array.stockpond_smspush_array);
				check1.setText(sms[0]);
				check2.setText(sms[1]);
				check3.setText(sms[2]);

				// Example: choice 5 gives bits 1, 0 and 4, so only the second box is unchecked.
				pushFlags = AppState.smsMessageBoxChoice;
				pushBit1 = AppState.smsMessageBoxChoice & 1;
				pushBit2 = AppState.smsMessageBoxChoice & 2;
				pushBit4 = AppState.smsMessageBoxChoice & 4;

				if (pushBit1 == 0)
					check1.setChecked(false);
				if (pushBit2 == 0)
					check2.setChecked(false);
				if (pushBit4 == 0)
					check3.setChecked(false);

				check1.setOnCheckedChangeListener(new TopicCheckListener(this));
				check2.setOnCheckedChangeListener(new Level2CheckListener(this));
				check3.setOnCheckedChangeListener(new MarketCheckListener(this));

			} else {
				String[] msgs = getResources().getStringArray(R.array.stockpond_msgpush_array);
				check1.setText(msgs[0]);
				check2.setText(msgs[1]);
				check3.setText(msgs[2]);

				// In this array a value of 1 means the option is off, so it unchecks the box, the
				// reverse of the SMS bits above.
				if (AppState.messageBoxChoice[0] == 1)
					check1.setChecked(false);
				if (AppState.messageBoxChoice[1] == 1)
					check2.setChecked(false);
				if (AppState.messageBoxChoice[2] == 1)
					check3.setChecked(false);

				savedPushFlags = new byte[AppState.messageBoxChoice.length];
				System.arraycopy(AppState.messageBoxChoice, 0, savedPushFlags, 0, savedPushFlags.length);

				check1.setOnCheckedChangeListener(new MsgBoxCheck0Listener(this));
				check2.setOnCheckedChangeListener(new MsgBoxCheck1Listener(this));
				check3.setOnCheckedChangeListener(new MsgBoxCheck2Listener(this));
			}
		}

		scrollView.addView(LinearLayout);
		// The open dialog is kept in currentDialog; show() returns the dialog it displays.
		currentDialog = new AlertDialog.Builder(this)//
				.setTitle(title)//
				.setView(scrollView)//
				.setPositiveButton(getString(R.string.confirm),
						new SettingOptionDialogListener(this, flag))//
				.setNegativeButton(getString(R.string.cancel), new SettingDialogNoOpListener(this))//
				.setOnCancelListener(new SettingCancelNoOpListener(this))//
				.show();
	}

	/**
	 * 将刷新时间的秒数转化为下拉列表序号
	 */
	public int toPollIndex(int second) {
		// self confimed interval at 5,15,20,30,60 second index 0,1,2,3,4
		int index = 0;
		if (second == 5) {
			index = 0;
		} else if (second == 15) {
			index = 1;
		} else if (second == 20) {
			index = 2;
		} else if (second == 30) {
			index = 3;
		} else if (second == 60) {
			index = 4;
		}
		return index;
	}

	/**
	 * 将下拉列表序号转化为刷新时间的秒数，越界时为15
	 */
	public int getPollInterval(int index) {
		// Example: index 2 returns 20 seconds, while -1 or 7 fall outside the five entries and
		// return 15.
		return (index >= 0 && index < pollIntervals.length) ? pollIntervals[index] : 15;
	}

}
