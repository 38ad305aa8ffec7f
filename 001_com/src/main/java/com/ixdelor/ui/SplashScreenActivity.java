/*
 * Launch screen. onCreate runs the full startup when started with a moodimg extra or not merely
 * brought to front. That startup covers app context, storage, the university database, the server
 * URL, the device id, polling intervals and user id, loaded into AppConfig2. A splash that is only
 * brought to front finishes at once. On first window focus it measures the screen and schedules
 * SplashTimerTask 100 ms later. initGuidePages and selectDot keep one disabled dot marking the
 * current guide page. goToHome opens BOCMainHome, or just finishes when a push list is waiting to
 * be shown.
 */
package com.ixdelor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.download.MainHomeHelper;
import com.ixdelor.download.PushSettings;
import com.ixdelor.ui.show.MyScrollLayout;
import com.ixdelor.ui.show.PageChangeListener;
import com.ixdelor.ui.views.UniversityDatabaseHelper;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.CacheBitmapUtils;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.Utils;

import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends BaseViewCopy implements
	PageChangeListener {
	public static boolean isFirstLaunch = true;
	private boolean firstFocus = true;
	int pageCount;
	ImageView[] guideDots;
	int currentPage;
	public Thread guideThread;
	PushSettings preferenceStore;
	AppContext appController;
	public MyScrollLayout scrollLayout;
	private AbsoluteLayout rootLayout;
	private ImageView logoView;
	public String targetUrl = null;
	/**
	 * Set only through markGuideShown.
	 */
	boolean guideShown = false;

	// Loads the guide images from assets and wires up the page indicator dots.
	static void initGuidePages(SplashScreenActivity activity)
	{
		// The scroll layout's child count fixes pageCount. The dot layout needs at least that many
		// children, and at least one page is needed for the dot selection below.
		activity.scrollLayout = (MyScrollLayout) activity.findViewById(R.id.splash_screen_activity_scroll_layout);
		LinearLayout dotLayout = (LinearLayout) activity.findViewById(R.id.splash_screen_activity_dot_layout);
		activity.pageCount = activity.scrollLayout.getChildCount();
		activity.guideDots = new ImageView[activity.pageCount];
		AssetManager assets = activity.getAssets();
		for (int i = 0; i < activity.pageCount; i++)
		{
			// Asset names are 1-based: page 0 loads guide_1.png and page 2 loads guide_3.png.
			String fileName = "guide_" + (i + 1) + ".png";
			try
			{
				BitmapDrawable drawable = new BitmapDrawable(
						CacheBitmapUtils.getBitmap(CacheBitmapUtils.readStream(assets.open(fileName))));
				((ImageView) activity.scrollLayout.getChildAt(i)).setImageDrawable(drawable);
				// Requests a collection after each full-size decode before the next page loads.
				System.gc();
			}
			catch (IOException e)
			{
				// A failed image leaves that page blank, but its dot is still set up below.
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			activity.guideDots[i] = (ImageView) dotLayout.getChildAt(i);
			activity.guideDots[i].setEnabled(true);
			// The tag holds the page index, e.g. 2 for the third dot.
			activity.guideDots[i].setTag(Integer.valueOf(i));
			activity.guideDots[i].setOnClickListener(new SplashTabClickListener(activity));
		}
		activity.currentPage = 0;
		// A disabled dot marks the current page; selectDot moves that state.
		activity.guideDots[activity.currentPage].setEnabled(false);
		activity.scrollLayout.setOnPageChangeListener(activity);
	}

	/**
	 * Each call starts a new SplashLoadThread.
	 */
	static void startLoadThread(SplashScreenActivity activity)
	{
		new SplashLoadThread(activity).start();
	}

	static void markGuideShown(SplashScreenActivity activity)
	{
		activity.guideShown = true;
	}

	/**
	 * Applies the main-page JSON saved by the last menu download (MAINJSON) to the main page
	 * manager built by the load thread; with nothing saved, the bundled offline data stays.
	 */
	final void prepareMainData()
	{
		appController.updateManager.mainView.reloadMainJson();
	}

	/**
	 * A non-empty stored value is applied with setSecureFlag; an empty one leaves the window flag
	 * alone.
	 */
	final void loadSnapshot()
	{
		String snapshot = PackageManagerAndroid.ANDROIDDB.get("snapshot");
		if (!snapshot.equals(""))
			setSecureFlag(snapshot);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
		preferenceStore = PushSettings.getInstance(this);
		
        if (intent != null)
        {
            String action = intent.getAction();
            if (action != null)
            {
                // A VIEW deep link stores its goTranCode query parameter under GOTRANCODE.
                if (action.equals(Intent.ACTION_VIEW))
                {
                    Uri uri = intent.getData();
                    String tranCode = uri.getQueryParameter("goTranCode");
                    preferenceStore.putValue("GOTRANCODE", tranCode);
                }
            }
        }

        // Full setup runs when PushMessageActivity sent the user here (moodimg) or on a normal
        // launch. A splash only brought to the front of an existing task finishes at the else
        // branch.
        if (intent.hasExtra("moodimg") || ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0))
        {
            initObject(this);
            appController = new AppContext(this);
            
            try {
				appController.initStorage(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
            
            CommonUtils.loadImageSize(this);

            EventHandler handlers = new EventHandler();
            handlers.eventHandler = new SplashMessageHandler(this);
           
            setContentView(R.layout.splashscreen_act_layout);

            rootLayout = (AbsoluteLayout) findViewById(R.id.main_root_node);
            logoView = (ImageView) findViewById(R.id.logo);

            // The image path is the app's files directory followed by "/school/".
            Utils.SCHOOL_IMAGE_PATH = Utils.getActivity().getFilesDir().getPath().concat("/") + "school/";
            
            final UniversityDatabaseHelper universityDataHelper = new UniversityDatabaseHelper(
				this);
			appController.database = universityDataHelper.openDatabase();
			
			MainHomeHelper.getInstance();
			MainHomeHelper.syncServerUrl();

			// "rebuild" is reset on every startup, as in the timeout branch of
			// handleResponseError.
			PackageManagerAndroid.ANDROIDDB.save("rebuild", "");

			try
			{

                //以下为创建手机唯一标示的代码：
                PushSettings preferenceStore = PushSettings.getInstance(this);
                // The device id is cached in PushSettings: the first run reads
                // Settings.Secure.ANDROID_ID and stores it, and later runs reuse the stored value.
                AppConfig2.androidId = preferenceStore.getValue("androidId");
                

                if ("".equals(AppConfig2.androidId))
                {
                    AppConfig2.androidId = Settings.Secure.getString(
						getContentResolver(), 
						Settings.Secure.ANDROID_ID
					);
                    preferenceStore.putValue("androidId",
											 AppConfig2.androidId);
                }
                    

                // Each interval follows the same pattern: an empty stored value persists the
                // current AppConfig2 default, and the stored text is then parsed. Stored values
                // therefore override defaults from then on. Non-numeric text throws and skips the
                // rest of this block.
                String storedValue = preferenceStore.getValue("nextRequestGap");
                if ("".equals(storedValue))
                {
                    storedValue = Long.toString(AppConfig2.nextRequestGap);
                    preferenceStore.putValue("nextRequestGap", storedValue);
                }
                
                AppConfig2.nextRequestGap = Long.parseLong(storedValue);
                    
                storedValue = preferenceStore.getValue("maxRequestGap");
                if ("".equals(storedValue))
                {
                    storedValue = Long.toString(AppConfig2.maxRequestGap);
                    preferenceStore.putValue("maxRequestGap", storedValue);
                }
                AppConfig2.maxRequestGap = Long.parseLong(storedValue);
                    
                storedValue = preferenceStore.getValue("minRequestGap");
                if ("".equals(storedValue))
                {
                    storedValue = Long.toString(AppConfig2.minRequestGap);
                    preferenceStore.putValue("minRequestGap", storedValue);
                }
                AppConfig2.minRequestGap = Long.parseLong(storedValue);
                    
                // The contract number takes priority over BankUserCode_DB; an empty result is not
                // stored, and pushMessageIfNeeded then starts nothing.
                AppConfig2.userId = PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB");
                    
                if ("".equals(AppConfig2.userId))
                {
                    AppConfig2.userId = PackageManagerAndroid.ANDROIDDB.get("BankUserCode_DB");
                }
                
                if(!"".equals(AppConfig2.userId))
                {
                    preferenceStore.putValue("userId", AppConfig2.userId);
                }
                    
                storedValue = preferenceStore.getValue("lastAvailableGetMessageTime");
                if("".equals(storedValue))
                {
                    storedValue = String.valueOf(AppConfig2.lastAvailableGetMessageTime);
                    preferenceStore.putValue("lastAvailableGetMessageTime", storedValue);
                }

                AppConfig2.lastAvailableGetMessageTime = Long.parseLong(storedValue);
			}
                
			catch (Exception e) {
                // Any failure in this block is only logged, and the settings after the failing
                // step keep their current values.
                Utils.printException(e);
			}	
        }
        else
        {
            finish();
        }
	}

	Handler handler = new SplashHandler(this);

	/**
	 * Out-of-range or unchanged positions are ignored. Example with pageCount 3: moving from 0 to
	 * 2 re-enables dot 0 and disables dot 2, while position 3 does nothing.
	 */
	final void selectDot(int position)
	{
		if ((position < 0) || (position > pageCount - 1)
				|| (currentPage == position))
		{
			return;
		}
		guideDots[currentPage].setEnabled(true);
		guideDots[position].setEnabled(false);
		currentPage = position;
	}

	/**
	 * Only a non-empty targetUrl starts the fetch, on a new thread per call.
	 */
	public final void startTargetUrlTask()
	{
		if (targetUrl != null && !targetUrl.equals(""))
		{
			Thread thread = new Thread(new ServerTextFetchRunnable(this));
			thread.start();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{

		// Runs once. rootLayout is null when onCreate took the finish path, so no timer is
		// scheduled. Sizes are read here because the layout has real dimensions only after it is
		// laid out.
		if (firstFocus && rootLayout != null)
		{

			Utils.calculateScreenSize(this,
					rootLayout.getWidth(), rootLayout.getHeight());
			Timer timer = new Timer();
			TimerTask task = new SplashTimerTask(this);

			// java.util.Timer runs the task on its own background thread, not the UI thread.
			timer.schedule(task, 100);
			firstFocus = false;
		}
	}

	@Override
	public final void onPageChanged(int currentPage)
	{
		selectDot(currentPage);
	}

	/**
	 * 跳到主页
	 */
	public final void goToHome()
	{

		Intent intent = new Intent();
		Intent launchIntent = getIntent();

		// A nonzero moodimg marks a push-triggered launch. When the application holds more than
		// one activity and the last one is a SplashScreenActivity, the push is flagged as pending.
		if (launchIntent.hasExtra("moodimg"))
		{
			int moodImage = launchIntent.getExtras().getInt(
					"moodimg");
			if (moodImage != 0)
			{
				
				List<Activity> list = IxdelorApplication.getInstance2().activities;
				if (list.size() > 1) {
					Activity lastActivity = list.get(list.size() - 1);
					if (lastActivity instanceof SplashScreenActivity) {
						AppConfig2.pendingPushMessage = true;
					}
				}
				
				// With a pending push the splash just finishes. The activity that resumes below it
				// then opens PushMessageActivity from BaseViewCopy.onResume, once isBuildChannel
				// is true.
				if (AppConfig2.pendingPushMessage)
				{
					finish();
					return;
				}

				intent.putExtra("moodimg", moodImage);
			}
		}
			intent.setClass(SplashScreenActivity.this, BOCMainHome.class);

		// finish current activity,
		startActivity(intent);
		// Finished after starting home, so the splash is not left in the back stack.
		finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The guide thread is interrupted and dropped so it does not outlive the activity, and the
		// activity leaves the application's list.
		if (guideThread != null)
		{
			guideThread.interrupt();
			guideThread = null;
		}

		IxdelorApplication.getInstance2().removeActivity(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens a quit dialog and skips the default handling in super, so the splash stays
		// open until a button is chosen; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setTitle(R.string.quit_prompt).setMessage(R.string.quit_confirm)
					.setPositiveButton(R.string.quit, new ExitDialogListener(this))
					.setNegativeButton(R.string.cancel, new NoOpClickListener(this)).show();
		}
		else
			return super.onKeyDown(keyCode, event);
		return false;
	}

}
