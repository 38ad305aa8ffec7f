/*
 * A voice-assistant screen: it records speech through VoiceControl, shows the recognised question
 * and the answer in a TalkFragment, and speaks the answer aloud. Fragments are shown through
 * fragmentStack and titleStack, which are pushed and popped together, and the navigation bar
 * title, left button and exit button are set from the fragment on top. Voice events reach the
 * anonymous VoiceControlListener. That listener adds talk items and asks for answers, and passes
 * finished answers to CallForward once playback ends. Server error replies go through
 * handleException into showErrorDailog, whose relogin choice runs reConnect and then restarts at
 * BOCMainHome.
 */
package com.ixdelor.voice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;
import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.jsonbean.Plugin;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.voicecontrol.VcSession;
import com.drarolor.framework.voicecontrol.VoiceBundle;
import com.drarolor.framework.voicecontrol.VoiceControl;
import com.drarolor.framework.voicecontrol.VoiceControlListener;
import com.drarolor.framework.voicecontrol.player.PlayerCallBack;

import java.util.Stack;

public class VoiceFrameActivity extends FragmentActivity implements
		View.OnClickListener {
	ImageView mic;
	public static final String VOICE_ASK_AREA = "android.bcm";
	/**
	 * Used as the voice server host and port only when the settings preferences hold no saved
	 * VOICE_SERVER_IP or VOICE_SERVER_PORT.
	 */
	public static final String VOICE_SERVER_IP = "voice.example";
	public static final int VOICE_SERVER_PORT = 8080;
	private SoundManager soundManger;
	public static final String TAG = "VoiceFrameActivity";
	// 头标题栏相关控件
	private RelativeLayout navigationBar;
	private ImageView logoImageViewLeft;
	private Button navigationButtonLeft;
	private TextView navigationTxtLeft;
	private TextView navigationTitleText;
	private LinearLayout specGroup;
	private Button frameworkExistBtn;
	/**
	 * Titles longer than this many characters are cut by setTitle; for example "ABCDEFGHI" is
	 * shown as "ABCDEF...".
	 */
	public static final int TITLE_LENGTH = 6;
	// fragment栈及对应的标题栈
	public Stack<Fragment> fragmentStack = new Stack<Fragment>();
	/**
	 * Kept at the same depth as fragmentStack: pushFragment pushes to both and popFragment pops
	 * both, so the top title always belongs to the top fragment.
	 */
	protected Stack<String> titleStack = new Stack<String>();

	// 语音控制
	protected VoiceControl vc = null;
	private Handler handler = new Handler();
	CallForward cf = new CallForward();
	ImageButton microphoneBtn = null;
	private Button backServerBtn = null;
	private Button lifeServerBtn = null;

	/**
	 * Five volume levels, filled in initVoiceServer and indexed by the RUN_ASR volume, lowest
	 * first.
	 */
	Drawable[] volumeImages = null;

	/**
	 * With a TalkFragment on top, the exit button shows "返回" and the left button is rewired to
	 * exitApp; otherwise the exit button is hidden. An empty stack makes peek throw, and that is
	 * only logged.
	 */
	private void exitBtnVisible() {
		try {
			Utils.LogD(TAG, "开始处理右上角退出按钮");
			Fragment topFragment = fragmentStack.peek();
			if (topFragment instanceof TalkFragment) {
				 frameworkExistBtn.setText("返回");
				 frameworkExistBtn.setVisibility(View.VISIBLE);
				navigationButtonLeft
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								exitApp();
							}
						});
			} else {
				frameworkExistBtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.LogD(TAG, "fragmentStack.peek()出错");
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		// Uses the left navigation button's window token only because it is a view attached to
		// this window.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(navigationButtonLeft.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}
	/**
	 * 检测网络是否连接
	 * 
	 * @return
	 */
	final boolean isNetworkAvailable() {
		// Shows a dialog and returns false when there is no active network or it is not connected.
		// Any exception returns false without a dialog.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				AlertDialog dlg = new AlertDialog.Builder(this).setTitle(
						R.string.connected_error_title) // 网络连接错误
						.setMessage(R.string.connected_error_msg)
						// 网络未连接，请检查您的网络设置。
						.setNegativeButton(R.string.close, // 关闭
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dlg.show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The left button is hidden on a TalkFragment; for any other fragment it is shown in place of
	 * the logo and pops one fragment. This replaces whatever listener onCreate or exitBtnVisible
	 * set.
	 */
	private void leftBtnVisible() {
		try {
			Utils.LogD("mytag", "开始处理左上角按钮");
			Fragment topFragment = fragmentStack.peek();
			if (topFragment instanceof TalkFragment) {
				navigationButtonLeft.setVisibility(View.GONE);
			} else {
				navigationButtonLeft.setVisibility(View.VISIBLE);
				logoImageViewLeft.setVisibility(View.GONE);
				navigationButtonLeft
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								popFragment();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.LogD("mytag", "fragmentStack.peek()出错");
		}

	}

	/**
	 * Reads the top of titleStack without popping it, hides the title view for a blank title, and
	 * does nothing when the stack is empty.
	 */
	private void setTitle() {
		if (titleStack.size() != 0) {
			TextView tv = (TextView) findViewById(R.id.navigation_title_text);
			String title = titleStack.peek();
			if ("".equals(title.trim())) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
			}
			if (title.length() > TITLE_LENGTH) {
				title = title.substring(0, TITLE_LENGTH) + "...";
			}
			tv.setText(title);
		}
	}

	/**
	 * Writes a talk item into the nearest TalkFragment. If it is already on top, addCurrTalkText
	 * is used. Otherwise fragments are popped one by one until a TalkFragment is on top, and
	 * addTalkText is used.
	 */
	public void addTalkFragmentData(TalkBean tb) {
		if (fragmentStack.peek() instanceof TalkFragment) {
			TalkFragment talkFragment = (TalkFragment) fragmentStack.peek();
			talkFragment.addCurrTalkText(tb);
		} else {
			int stackSize = fragmentStack.size();
			// Runs at most the starting stack size times. If no TalkFragment is found, every
			// fragment is popped and the item is dropped.
			for (int i = stackSize; i > 0; i--) {
				Utils.LogD(TAG, "弹出fragmentStack...");
				Fragment currFr = fragmentStack.peek();
				if (currFr instanceof TalkFragment) {
					TalkFragment talkFragment = (TalkFragment) currFr;
					talkFragment.addTalkText(tb);
					break;
				} else {
					popFragment();
				}
			}
		}
	}

	/**
	 * 取文字放入聊天框 取语音进行播放
	 * 
	 * @param text
	 *            文字
	 * 
	 */
	public void disWordOrPlayer(String text, boolean existTalk, boolean isPlayer) {
		// Null or empty text is ignored. existTalk adds the text as an answer item, and isPlayer
		// speaks it, so the two flags work independently.
		if (text != null && text.length() > 0) {
			Response answer = new Response();
			answer.setContent(text);
			if (existTalk) {
				addTalkFragmentData(new TalkBean(TalkBean.SAY_HE, answer));
			}
			if (isPlayer) {
				vc.startPlayer(text);
			}
		}
	}

	/**
	 * Resets the voice session before closing; the overridden finish then stops playback and
	 * releases VoiceControl.
	 */
	public void exitApp() {
		VcSession.getInstance().onCreateSession();
		this.finish();
	}
	/**
	 * Clears the application through its exitApp, stops the service whose action is this class's
	 * package name, and then ends the process with System.exit, so nothing after it runs.
	 */
	public void exitSystem() {
		IxdelorApplication.getInstance2().exitApp();
        Intent i = new Intent();
      
        i.setAction(this.getClass().getPackage().getName());   
        i.setPackage(getPackageName());
       
        stopService(i);
        
        System.exit(0);
	}
	

	/**
	 * Relies on vc having been set by initVoiceServer in onCreate.
	 */
	public void finish() {
		super.finish();
		vc.stopPlayer();
		vc.uninit();
	}
	protected ClientHello hello;
	/**
	 * handleException fills these fields and showErrorDailog reads errorStr, so a call to
	 * handleException must come before the dialog is shown.
	 */
	private String errorStr;
	private String errorCode;
	private String errorType;
	private String errorConfirm;
	private String errorRelogin;
	private String errorCancel;
	/**
	 * 异常处理
	 * 
	 * @param response
	 *            服务器返回结果
	 */
	public void handleException(String response) {
		// A reply containing "<error" is parsed as XML attributes and a dialog type is chosen from
		// type. Any other non-empty reply is shown as plain text. A null or empty reply shows
		// nothing.
		if (response != null && response.indexOf("<error") != -1) {
			String errorMessage;
			errorMessage = Utils.getXMLResponseAttribute(response, "string=\"",
					0, '"');
			errorStr = "错误信息:" + errorMessage;
			errorType = Utils.getXMLResponseAttribute(response, "type=\"", 0,
					'"');
			errorCode = Utils.getXMLResponseAttribute(response, "errorcode=\"",
					0, '"');
			errorConfirm = Utils.getXMLResponseAttribute(response, " confirm=\"",
					0, '"');

			errorRelogin = Utils.getXMLResponseAttribute(response, "relogin=\"",
					0, '"');
			errorCancel = Utils.getXMLResponseAttribute(response, "cancel=\"",
					0, '"');
			errorConfirm = errorConfirm != null ? errorConfirm: getString(R.string.btnConfirm);
			errorRelogin = errorRelogin != null ?errorRelogin: getString(R.string.btnReLogin);
			errorCancel =errorCancel != null ? errorCancel : getString(R.string.btnCancel);
			// For errorcode="E01" and string="bad", errorStr becomes "错误码:E01\n错误信息:bad". Without
			// a code it is just "bad", with no prefix.
			errorCode = errorCode != null ? "错误码:" + errorCode + "\n" : "";
			if (!errorCode.equals("")) {
				errorStr = errorCode + errorStr;
			} else {
				errorStr = errorMessage;
			}

			// "timeout" shows the relogin dialog; a null or any other type shows the normal
			// dialog.
			if (errorType != null) {
				if (errorType.equals("timeout")) {
					showErrorDailog("timeout"); // 错误提示框，但身份认证信息timeout
				} else {
					showErrorDailog("normal");
				}
			} else {
				showErrorDailog("normal"); // 普通异常处理
			}
		} 
		else if (response != null && !"".equals(response)) {
			// Replies containing ".NullPoi" are replaced by the "httpError" text read from the
			// app's asset config, instead of showing the raw reply.
			if (response.contains(".NullPoi")) {
				errorStr = Utils
						.getConfigStringFormAsset(
								Utils.getActivity(), "httpError");
			} else {
				errorStr = response;
			}
			showErrorDailog("normal");
		}

	}

	
	/**
	 * Must run before any vc call: it sets up the VoiceControl singleton with the area and the
	 * saved or default server, and registers vcl together with the activity's Handler.
	 */
	public void initVoiceServer() {
		// 语音初始化操作
		vc = VoiceControl.getInstance();
		// 语音服务器地址取设置中保存的地址，未保存时用默认地址
		SharedPreferences sp = XIAOIApplication.getInstance().getSettingSharedPreferences();
		vc.init(VOICE_ASK_AREA, sp.getString("VOICE_SERVER_IP", VOICE_SERVER_IP),
				sp.getInt("VOICE_SERVER_PORT", VOICE_SERVER_PORT));
		vc.setVoiceControlListener(vcl, handler);
		volumeImages = new Drawable[] {
				getResources().getDrawable(R.drawable.shape),
				getResources().getDrawable(R.drawable.shape2),
				getResources().getDrawable(R.drawable.shape3),
				getResources().getDrawable(R.drawable.shape4),
				getResources().getDrawable(R.drawable.shape5) };
	}

	/**
	 * Set to the activity's creation time, so a speak click within the first second after creation
	 * is also ignored.
	 */
	private long last_onclik_date = System.currentTimeMillis();

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		switch (v.getId()) {
		case R.id.id_framework_exit_btn:
			exitApp();
			break;

		case R.id.btn_speak:
			// Clicks less than 1000 ms after the previous one are ignored. The timestamp is
			// updated on every click, even ignored ones, so steady rapid tapping never gets
			// through.
			if (System.currentTimeMillis() - last_onclik_date > 1000&&isNetworkAvailable()) {
				vc.stopPlayer();
				if (vc.isStartAcquisition()) {
					vc.stopAcquisition();
				} else {
					vc.startAcquisition();
				}
			}
			last_onclik_date = System.currentTimeMillis();
			break;

		}

	}

	/**
	 * Reacts to each voice state. A recognition result is shown and sent on as a question, a
	 * successful answer is shown, spoken and then forwarded, and the other states are only logged.
	 */
	private VoiceControlListener vcl = new VoiceControlListener() {
		public void onVoiceControlState(final VoiceBundle bundle) {
			switch (bundle.getControlState()) {
			case WAIT_ACQUISITION:
				// 等待语音采集
				Utils.LogD(TAG, "等待语音采集");
				break;
			case START_ACQUISITION:
				// 启动语音采集
				Utils.LogD(TAG, "启动语音采集");
				break;
			case STOP_ACQUISITION:
				// 停止语音采集
				Utils.LogD(TAG, "停止语音采集");
				break;
			case BEGIN_ASR:
				// 启动语音识别
				Utils.LogD(TAG, "启动语音识别");
				break;
			case RUN_ASR:
				// 语音识别过程动态数据
				if (bundle.getData().get("F_ASR_VOLUME") != null) {
					int volume = Integer.parseInt(bundle.getData().get(
							"F_ASR_VOLUME").toString());
					// The volume is treated as a percentage and split into five bands: volume 45
					// gives 45*5/100 = 2 (third image), and 100 gives 5, which is clamped to index
					// 4.
					int index = volume * 5 / 100 >= volumeImages.length ? volumeImages.length - 1: volume * 5 / 100; 
					mic.setBackgroundDrawable(volumeImages[index]);
				}
				break;
			case END_ASR:
				// 结束语音识别
				Utils.LogD(TAG, "结束语音识别");
				// The recognised words are first added as the user's line and then sent as the
				// question, so the question appears before its answer.
				addTalkFragmentData(new TalkBean(TalkBean.SAY_ME, bundle
						.getData().get("F_ASR_WORD").toString()));
				vc.askData(bundle.getData().get("F_ASR_WORD").toString());
				break;
			case BEGIN_ASK:
				// 小i智能回答启动
				Utils.LogD(TAG, "小I智能回答启动");
				break;
			case END_ASK:
				// 小i智能回答返回结果
				Utils.LogD(TAG, "小I智能回答返回结果");
				// A weather plugin answer is not added to the talk view, but it is still spoken.
				// Only after playback ends is the answer passed to CallForward.pushServerData.
				if (bundle.getAskDataInfo().isSuccess()) {
					Plugin pg = bundle.getAskDataInfo().getAnswer().getPlugin();
					if (pg == null || !"weather".equals(pg.getName())) {
						addTalkFragmentData(new TalkBean(TalkBean.SAY_HE,
								bundle.getAskDataInfo().getAnswer()));
					}
					vc.startPlayer(bundle.getAskDataInfo().getAnswer()
							.getContent(), new PlayerCallBack() {
						public void playerFinish(long time) {
							cf.pushServerData(VoiceFrameActivity.this,
									bundle.getAskDataInfo().getAnswer());
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "采集错误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case ERROR:
				Utils.LogD(TAG, "产生了一个" + "errorCode="
						+ bundle.getData().get("F_ERROR_CODE") + ",errorMsg="
						+ bundle.getData().get("F_ERROR_MSG"));
				// The error message from the bundle is spoken aloud rather than shown.
				vc.startPlayer(bundle.getData().get("F_ERROR_MSG").toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be found before initVoiceServer and the touch listener, because both use mic,
		// volumeImages and microphoneBtn.
		setContentView(R.layout.voice_fragmentactivities);
		mic = (ImageView) findViewById(R.id.mic);
		soundManger = SoundManager.getInstance(VoiceFrameActivity.this);
		microphoneBtn = (ImageButton) findViewById(R.id.btn_speak);

		backServerBtn = (Button) findViewById(R.id.id_voice_framework_back_server_btn);
		backServerBtn.setOnClickListener(this);

		lifeServerBtn = (Button) findViewById(R.id.id_voice_framework_life_server_btn);
		lifeServerBtn.setOnClickListener(this);

		navigationBar = (RelativeLayout) findViewById(R.id.id_framework_navigation_bar);
		logoImageViewLeft = (ImageView) findViewById(R.id.image_view_logo_left);
		navigationButtonLeft = (Button) findViewById(R.id.navigation_button_left);
		navigationTxtLeft = (TextView) findViewById(R.id.navigation_txt_left);
		navigationTitleText = (TextView) findViewById(R.id.navigation_title_text);
		specGroup = (LinearLayout) findViewById(R.id.special_group);
		frameworkExistBtn = (Button) findViewById(R.id.id_framework_exit_btn);
		frameworkExistBtn.setOnClickListener(this);

		CommonUtils.setItemSize(frameworkExistBtn);
		CommonUtils.setFullWidthLayout(navigationBar);

		// This is the same view as navigationButtonLeft, so its pop-on-click listener is later
		// replaced by leftBtnVisible or exitBtnVisible.
		Button back_btn = (Button) findViewById(R.id.navigation_button_left);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popFragment();
			}
		});

		initVoiceServer();
		// Pressing shows the pressed image and, if the network is up, stops playback and toggles
		// recording. Releasing always stops playback and recording and hides the volume indicator.
		microphoneBtn.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					microphoneBtn.setBackgroundResource(R.drawable.btn_speak_p);
					if (isNetworkAvailable()) {
						vc.stopPlayer();
						if (vc.isStartAcquisition()) {
							vc.stopAcquisition();
						} else {
							vc.startAcquisition();
							mic.setVisibility(View.VISIBLE);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					microphoneBtn.setBackgroundResource(R.drawable.btn_speak_n);
					vc.stopPlayer();
					vc.stopAcquisition();
					mic.setVisibility(View.GONE);
				}
				// Returning false lets the button's own touch handling run after this listener.
				return false;
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a non-talk fragment with back-stack entries lets the default handling run and,
		// if it reports handled, pops the parallel stacks too. Back on a TalkFragment, or with no
		// entries, closes through exitApp and returns false.
		int i = getSupportFragmentManager().getBackStackEntryCount();
		boolean isBacktack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (i > 0 && !(fragmentStack.peek() instanceof TalkFragment)) {
				isBacktack = super.onKeyDown(keyCode, event);
				if (isBacktack) {
					popFragment();
				}
			} else {
				exitApp();
			}
		} else {
			isBacktack = super.onKeyDown(keyCode, event);
		}
		return isBacktack;
	}

	/**
	 * Pops the FragmentManager back stack first, then the parallel stacks, then refreshes the
	 * title and left button. Any exception, such as popping an empty Stack, is only logged.
	 */
	public void popFragment() {
		try {
			hideSoftInput();
			getSupportFragmentManager().popBackStackImmediate();
			Fragment tf = null;
			tf = fragmentStack.pop();
			getSupportFragmentManager().beginTransaction().remove(tf).commit();
			titleStack.pop();
			setTitle();
			leftBtnVisible();
			Utils.LogD(TAG, "弹出fragment=" + tf + " size="
					+ fragmentStack.size());
		} catch (Exception e) {
			Utils.LogD(TAG + "弹出fragment发送异常", e.toString());
		}
	}

	

	/**
	 * Pushes a fragment with its title and shows it in framework_content, returning the fragment
	 * that ends up on top.
	 */
	public Fragment pushFragment(String title, Fragment fragment) {
		Fragment topFragment = null;
		try {

			if (fragmentStack.size() > 0) {
				topFragment = fragmentStack.peek();
				if (topFragment != null) {
					// Pushing a TalkFragment onto a TalkFragment changes nothing and returns the
					// existing one, so at most one talk view is stacked at the top.
					if (fragment instanceof TalkFragment) {
						if (topFragment instanceof TalkFragment) {
							return topFragment;
						}
					}
				}
			}
			fragmentStack.add(fragment);
			titleStack.push(title);
			setTitle();
			leftBtnVisible();
			exitBtnVisible();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.framework_content, fragment);
			// The first fragment is not added to the back stack, so back-stack entries number one
			// fewer than stacked fragments. onKeyDown relies on this to decide between popping and
			// exiting.
			if (fragmentStack.size() > 1) {
				ft.addToBackStack("XIAOI");
			}
			ft.commit();
		} catch (Exception e) {
			Utils.LogD(TAG, "压入碎片发生异常 title=" + title + ",fragmentType="
					+ fragment.getClass().getName()); 
		}

		// Reached even after an exception in the push, so the argument is returned whether or not
		// it was shown.
		topFragment = fragment;
		return topFragment;
	}
	
	/**
	 * 重连
	 */
	protected void reConnect(final VoiceFrameActivity baseActivity) {

		// Clears the channel flag and marks the session reset, then runs the reconnect handshake
		// as a wait-dialog task. run fails early with a message when there is no connection, and
		// otherwise builds a new ClientHello and reads its reply text.
		LPToastUtil.isBuildChannel = false;
		AppContext.getInstance().sessionReset = true;
		AppContext.getInstance().waitDialog.addFgTask(baseActivity, null, 0, 0, 0,
				new WaitDialog.Task(0) {
					String reply = null;

					@Override
					public void run(WaitDialog wd) throws Exception {
						if (!Utils.isConnectByNet()) {
							throw new Exception("网络未连接，请检查您的网络设置。");
						}
						// 创建http连接
						hello = new ClientHello(VoiceFrameActivity.this, Utils.SERVER_URI,
								AppContext.getInstance().versionName, AppConfig2.helloPath,
								AppConfig2.exchangePath,
								AppConfig2.handshakePath,
								Utils.CERTIFICATE, "");
						reply = ClientHello.getText();

					}

					@Override
					public void onSuccess(WaitDialog wd) {
						// Only a non-empty reply clears the session id and posts to
						// restartHandler, which clears the application and opens the main home screen.
						if(reply != null && !("").equalsIgnoreCase(reply)){
							if (AppContext.getInstance().sessionId != null) {
								AppContext.getInstance().sessionId = "";
							}
							Message msg = new Message();
							restartHandler.sendMessage(msg);
						}
						super.onSuccess(wd);
					}

					@Override
					public void onFailure(WaitDialog wd) {
							// A failed handshake, including the no-network exception, goes back
							// through handleException and can show the relogin dialog again.
							handleException(this.getErrMsg());
					}
				});
	}
	/**
	 * Clears the application through its exitApp and opens BOCMainHome as the restart point after
	 * a successful reconnect.
	 */
	Handler restartHandler = new Handler(){
		public void handleMessage(Message msg) {
			IxdelorApplication.getInstance2().exitApp();
	        Intent i = new Intent();
	        i.setClass(VoiceFrameActivity.this, BOCMainHome.class);
	        startActivity(i);
		};
	};
	/**
	 * 显示错误窗口
	 * @param errType
	 *            普通异常处理/超时异常处理（提示用户重新登录）
	 */
	public void showErrorDailog(String errType) {
		// "normal" adds a confirm button that only closes the dialog. "timeout" makes the dialog
		// non-cancelable, with exit running exitSystem and relogin running reConnect. Any other
		// type shows only the title and errorStr.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.err_dialog_title)).setMessage(errorStr);
		if (errType.equals("normal")) {
			// 确定
			dialog.setPositiveButton(R.string.btnConfirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int i) {
						}
					});
		} else if (errType.equals("timeout")) {
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.exit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							exitSystem();
						}
					}).setNegativeButton(
					R.string.btnReLogin,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							reConnect(VoiceFrameActivity.this);
							dialog.cancel();
						}
					});
		}

		// The dialog is shown through runOnUiThread, so this method can be called from a
		// background callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dialog.show();
			}
		});
	}
}
