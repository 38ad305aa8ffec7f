/*
 * Bridges Lua scripts to the Android UI. The constructor publishes the instance as the Lua global
 * "luawindow" and defines a Lua "window" table whose functions forward to the public methods here.
 * Components are shown as positioned dialogs stored in Component.DIALOGHASH by tag, which hide
 * later looks up, animates out and removes. Page markup is parsed with AtomParser and then set as
 * the content view. Alerts call Lua callbacks with 0 or 1, key listeners go into Utils.keyHash_,
 * and the remaining calls navigate or start activities. Nearly every method acts on
 * AppConfig2.currentActivity, so that field must point at a live activity before any call.
 */
package com.ixdelor.luafuction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.common.HomeKeyEventBroadCastReceiver;
import com.ixdelor.download.ApkDownloader;
import com.ixdelor.iccard.ICCard_Balance_Query_Activity;
import com.ixdelor.iccard.ICCard_Cash_Load_Activity;
import com.ixdelor.iccard.ICCard_Deal_Logquery_Activity;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.specialwidget.LPAirList;
import com.ixdelor.ui.specialwidget.LPCityChooser;
import com.ixdelor.ui.specialwidget.LPCityChooser.MyLPCityChooser;
import com.ixdelor.ui.views.MainPageManager;
import com.zalnolia.tools.ui.AtomParser;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.ComponentCopy;
import com.zalnolia.tools.ui.CssStyle;
import com.zalnolia.tools.ui.LPAlertDialog;
import com.zalnolia.tools.ui.LayerView;
import com.zalnolia.tools.ui.WaitProgressDialog;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.xml.sax.SAXException;

public class LuaWindow {
	/**
	 * Key under which setPhysicalkeyListener stores the Lua callback in Utils.keyHash_; the type
	 * string passed in is matched case-insensitively.
	 */
	public static final String BACKSPACESTR = "backspace";
	public static final String	HOMESTR = "home";


	/**
	 * Shown by replaceWithProgress only while Component.ACTIONV is non-empty; the delayed parse
	 * dismisses it and sets it back to null.
	 */
	WaitProgressDialog waitProgress = null;
	/**
	 * One-shot flag set by showContent for "FullSLoading" pages and reset by the next
	 * doShowControl, which marks that dialog's title "PROGRESSDIALOG".
	 */
	private boolean isProgressDialog;
	/**
	 * Shared working copy of the page in replaceWithProgress; a second call overwrites it before
	 * the first runnable is done with it.
	 */
	String content = null;
	/**
	 * Created lazily on the first replaceWithProgress call; a Handler built without a Looper binds
	 * to the calling thread, so that thread must have one.
	 */
	private Handler handler = null;
	private Runnable xmlRunnable = null;
	/**
	 * Static so a later setPhysicalkeyListener call, from any instance, can unregister the
	 * previous home receiver from the same context it was registered with.
	 */
	private static HomeKeyEventBroadCastReceiver sHomeKeyEventReceiver = null;
	private static Context sHomeKeyReceiverContext = null;

	public LuaWindow() {
		// A failure here is only logged, and Lua's "window" table may then be missing.
		try {
			// Expose this object to Lua as "luawindow" and define the "window" table that forwards to it
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luawindow");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			// In window:alert, Lua's implicit arg table picks the target: 1 argument goes to
			// alert1, 3 to alert2, and 4 or more to alert3 (only the first four are passed). 2
			// arguments do nothing. For example, window:alert("msg","OK",fn) has arg.n 3 and calls
			// alert2.
			Component.LUASTATE
					.LdoString("window = {};"
							.concat(
									"function window:show(content) luawindow:show(content); end;")
							.concat("function window:alert(...) if arg.n == 1 then luawindow:alert1(arg[1]) elseif arg.n == 3 then luawindow:alert2(arg[1],arg[2],arg[3]) elseif arg.n > 3 then luawindow:alert3(arg[1],arg[2],arg[3],arg[4]) end; end;")
							.concat(
									"function window:close() luawindow:close(); end;")
							.concat(
									"function window:open(content) luawindow:open(content); end;")							
							.concat(
									"function window:hide(tag,transitionType) luawindow:hide(tag,transitionType); end;")
							.concat(
									"function window:showContent(content, tag, transitionType) luawindow:showContent(content,tag,transitionType); end;")
							.concat(
									"function window:showControl(object, tag, transitionType) luawindow:showControl(object, tag,transitionType); end;")
							.concat(
									"function window:setPhysicalkeyListener(content, fun) luawindow:setPhysicalkeyListener(content, fun); end;")
							.concat(
									"function window:closeKeyboard() luawindow:closeKeyboard(); end;")
							.concat(
									"function window:backHome(index) luawindow:backHome(index); end;")
							.concat(
									"function window:startActivity(name) luawindow:startActivity(name); end;")
							.concat(
									"function window:replaceWithProgress(historyContent) luawindow:replaceWithProgress(historyContent); end;")
									.concat("function window:setObjectSort(object, id) luawindow:setObjectSort(object, id); end;")
									.concat("function window:setConverValue(object1, object2) luawindow:setConverValue(object1, object2); end;")
									.concat("function window:downloadAPK(url) luawindow:downloadAPK(url); end;")
									.concat("function window:scanAndSub(url,parmName) luawindow:scanAndSub(url,parmName); end;")
									.concat("function window:backHomeWithJson(index,json) luawindow:backHomeWithJson(index,json); end;"));
		} catch (Exception ex) {
			Utils.printException(ex);
		}
	}

	/**
	 * Non-Component controls and components without a realView_ are ignored silently. Otherwise
	 * the component's view becomes the content of a new LPAlertDialog, which is placed and sized
	 * from its CSS.
	 */
	final void doShowControl(final Object control, final int tag, final Object transitionType) {
		if (control instanceof Component) {
			final Component comp = (Component) control;
			if (comp.realView_ != null) {
				comp.disinheritance();
				comp.setVisible(View.VISIBLE);
				// Kept so the dismiss listener can put the component's original layout params back
				// once the dialog closes.
				final ViewGroup.LayoutParams params = comp.getLayoutParams();
				int width = 0;
				int height = 0;
				if (params instanceof AbsoluteLayout.LayoutParams) {
					final AbsoluteLayout.LayoutParams absParams = ((AbsoluteLayout.LayoutParams) params);
					width = absParams.width;
					height = absParams.height;
				} else {
					width = params.width;
					height = params.height;
				}
				int x = 0, y = 0;
				final CssStyle cssStyle = comp.cssStyle();
				// CSS left/top/width/height override the layout-param size; each value goes
				// through fixedPX, Integer.parseInt and screen scaling. A non-numeric result
				// throws NumberFormatException, which is not caught here.
				if (cssStyle != null) {
					String style = cssStyle.getProperty("left");
					if (style != null && !style.equals("")) {
						x = Utils.getScaledValueX(Integer.parseInt(Component.fixedPX(style)));
					}
					style = cssStyle.getProperty("top");
					if (style != null && !style.equals("")) {
						y = Utils.getScaledValueY(Integer.parseInt(Component.fixedPX(style)));
					}
					style = cssStyle.getProperty("width");
					if (cssStyle != null && style != null && !style.equals("")) {
						width = Utils.getScaledValueX(Integer.parseInt(Component.fixedPX(style)));
					}
					style = cssStyle.getProperty("height");
					if (cssStyle != null && style != null && !style.equals("")) {
						height = Utils.getScaledValueY(Integer.parseInt(Component.fixedPX(style)));
					}
				}
				final LPAlertDialog dialog = new LPAlertDialog(
						AppConfig2.currentActivity,
						R.style.alertdialog, comp.realView_);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setComponent(comp);
				if(isProgressDialog){
					dialog.setTitle("PROGRESSDIALOG");
					isProgressDialog=false;
				}
				dialog.setTag(tag);
				// hide looks the dialog up by this same tag, so Lua must pass the same number to
				// showControl and hide.
				Component.DIALOGHASH.put(tag, dialog);
				dialog.setOwnerActivity(comp.getActivity());
				dialog.setContentView(comp.realView_);
				dialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								comp.setLayoutParams(params);
							}
						});
				final Window window = dialog.getWindow();

				if (transitionType != null) {
					// Lua numbers arrive as Double-like values, hence parseDouble and a cast; for
					// example 4.0 becomes 4 and selects dialogWindowLeft. Types 0 to 3 set no
					// enter animation here.
					final int aType = (int) Double.parseDouble(transitionType.toString());
					setDialogAnimation(window, aType);
				}

				final WindowManager.LayoutParams wl = window.getAttributes();
				// Top-left gravity makes wl.x and wl.y offsets from the screen's top-left corner.
				wl.gravity = android.view.Gravity.LEFT
						| android.view.Gravity.TOP;
				wl.x = x;
				wl.y = y;
				// The attributes are changed only if either size is non-zero; setLayout below
				// applies the same pair in every case.
				if (width != 0 || height != 0) {
					wl.width = width;
					wl.height = height;
				}

				window.setLayout(width, height);
				// Thread id 1 is the main (UI) thread
				if (Thread.currentThread().getId() == 1) {
					dialog.show();
				} else {
					AppConfig2.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							dialog.show();
						}
					});
				}

			}
		}
	}

	/**
	 * Builds the translate animation used when hiding a dialog, or null for other transition types.
	 */
	private Animation getAnimationWithTransitionType(Object transitionType,
			int x, int y, int width, int height) {
		// Type 0 slides the view right by its width over 500 ms, and type 1 slides it in from
		// width to 0. Types 2 and 3 move it from x to x - width, with no duration or interpolator
		// set here. For example, width 300 with type 0 gives a deltaX from 0 to 300. Null or any
		// other type returns null, which makes hide dismiss at once.
		Animation aAnimation = null;
		if (transitionType != null) {
			final int aType = (int) Double.parseDouble(transitionType.toString());
			switch (aType) {
			case 0:
				aAnimation = new TranslateAnimation(0, width, 0, 0);
				aAnimation.setInterpolator(new LinearInterpolator());
				aAnimation.setDuration(500);
				break;
			case 1:
				aAnimation = new TranslateAnimation(width, 0, 0, 0);
				aAnimation.setInterpolator(new LinearInterpolator());
				aAnimation.setDuration(500);
				break;
			case 2:
				aAnimation = new TranslateAnimation(x, x - width, 0, 0);
				break;
			case 3:
				aAnimation = new TranslateAnimation(x, x - width, 0, 0);
				break;
			default:
				break;
			}
		}
		return aAnimation;		
	}
	
	/**
	 * Sets the window enter animation for transition types 4 to 7.
	 */
	private void  setDialogAnimation(Window wind, int type){
		// Other types leave the window's animation style untouched.
		switch (type) {

		case 4:
			wind.setWindowAnimations(R.style.dialogWindowLeft);
			break;
		case 5:
			wind.setWindowAnimations(R.style.dialogWindowRight);
			break;
		case 6:
			wind.setWindowAnimations(R.style.dialogWindowUp);
			break;
		case 7:
			wind.setWindowAnimations(R.style.dialogWindowDown);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the window exit animation for transition types 4 to 7.
	 */
	private void setDialogAnimationOut(Window wind, int type) {
		// hide calls this before dismissing, so the exit style is in place when the window closes.
		switch (type) {

		case 4:
			wind.setWindowAnimations(R.style.dialogWindowLeftOut);
			break;
		case 5:
			wind.setWindowAnimations(R.style.dialogWindowRightOut);
			break;
		case 6:
			wind.setWindowAnimations(R.style.dialogWindowUpOut);
			break;
		case 7:
			wind.setWindowAnimations(R.style.dialogWindowDownOut);
			break;
		default:
			break;
		}
	}
	private void showUpLayer(final Object control, final int tag, final Object transitionType){
		if (control instanceof Component) {
			final Component comp = (Component) control;
			if (comp.realView_ != null) {
				comp.disinheritance();
				comp.setVisible(View.VISIBLE);
				int dir = (int) Double.parseDouble(transitionType.toString());
				LayerView.open(comp.realView_, dir);
			}
		}
	}
	/**
	 * Unlike alert2 and alert3, this is not posted to the UI thread here; null content throws
	 * NullPointerException.
	 */
	public void alert1(final Object content) {
		AppContext.getInstance().showErrorDialog(AppConfig2.currentActivity, content.toString());
	}

	/**
	 * With a Lua function, the dialog has one button labelled lable, which calls the function with
	 * 0. Otherwise func's text labels a second button, and both buttons just close the dialog.
	 */
	public void alert2(final Object content, final Object lable,
			final Object func) {
		// No dialog is built for an activity that is already finishing.
		if (AppConfig2.currentActivity.isFinishing()){
			return;
		}
		AppConfig2.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				final String msg = content.toString();
				final String lab = lable.toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig2.currentActivity);
				// Not cancelable, so the dialog closes only through one of its buttons.
				builder.setTitle("\u63d0\u793a").setMessage(msg).setCancelable(false);
				if (func instanceof LuaObject) {
					final LuaObject obj = (LuaObject) func;
					builder.setPositiveButton(lab,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										// Calls the Lua function with one argument, 0, and expects
										// no results.
										obj
												.call(new Object[] { Integer
														.valueOf(0) }, 0);
									} catch (LuaException ex) {
										Utils.printException(ex);
									}
								}
							});
				} else {
					builder.setPositiveButton(lab,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).setNegativeButton(func.toString(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
				}
				builder.show();
			}
		});
	}

	/**
	 * The positive button calls the Lua function with 0 and the negative one with 1, so the script
	 * can branch on that value. Without a function, both buttons have null listeners and only
	 * dismiss.
	 */
	public void alert3(final Object content, final Object positiveLabel,
			final Object negativeLabel, final Object func) {
		if (AppConfig2.currentActivity.isFinishing()){
			return;
		}
		AppConfig2.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				final String msg = content.toString();
				if (func instanceof LuaObject) {
					final LuaObject obj = (LuaObject) func;
					AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig2.currentActivity);
					builder.setTitle("\u63d0\u793a").setMessage(msg).setCancelable(false)
							.setPositiveButton(positiveLabel.toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											try {
												obj.call(
														new Object[] { Integer
																.valueOf(0) }, 0);
											} catch (LuaException ex) {
												Utils.printException(ex);
											}
										}
									}).setNegativeButton(negativeLabel.toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											try {
												obj.call(
														new Object[] { Integer
																.valueOf(1) }, 0);
											} catch (LuaException ex) {
												Utils.printException(ex);
											}
										}
									});
					builder.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig2.currentActivity);
					builder.setTitle("\u63d0\u793a").setMessage(msg).setCancelable(false)
							.setPositiveButton(positiveLabel.toString(), null)
							.setNegativeButton(negativeLabel.toString(), null);
					builder.show();
				}
			}
		});
	}
	public void backHome(int index){
		// Stored so that replaceWithProgress can return to the same menu position when it is given
		// empty content.
		Utils.indexMenuPosition = index;
		AppContext.getInstance().updateManager.returnToHome(AppConfig2.currentActivity,index);
	}
	
	/**
	 * handleLogin runs first; navigation happens only if MainPageManager.isLoggedIn is true
	 * afterwards, which also clears AppConfig2.linkClicked. Any exception is printed and no
	 * navigation happens.
	 */
	public void backHomeWithJson(int index, String json){
		try{
			BOCMainHome.appConfig.handleLogin(json);
			if(MainPageManager.isLoggedIn){ 
		    	if(AppConfig2.linkClicked&&MainPageManager.isLoggedIn){
					AppConfig2.linkClicked = false;
			    }
				backHome(index);
		    } 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void close() {
		Intent intent = new Intent();
		// The service is addressed by an action equal to this class's package name, restricted to
		// the app's own package.
		intent.setAction(this.getClass().getPackage().getName());
		intent.setPackage(AppConfig2.currentActivity.getPackageName());
		AppConfig2.currentActivity.stopService(intent);
		// Ends the whole process, so nothing after close() runs.
		System.exit(0);
	}

	public void closeKeyboard(){
		InputMethodManager inputMethodManager = (InputMethodManager) AppConfig2.currentActivity.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, and the keyboard is left alone.
		if (inputMethodManager != null && AppConfig2.currentActivity.getCurrentFocus() != null){
			inputMethodManager.hideSoftInputFromWindow(AppConfig2.currentActivity.getCurrentFocus().getApplicationWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void downloadAPK(String url) {
		// An empty URL is ignored; a null one throws NullPointerException.
		if (!url.equals("")) {
			Utils.printOutToConsole("\u4e0b\u8f7dURL:"+url);
			if (!url.startsWith(Utils.SERVER_URI)) {
				// Only relative paths are prefixed. For example, "/a.apk" becomes SERVER_URI +
				// "/a.apk"; other URLs pass through unchanged.
				if(url.startsWith("/")){
					url = Utils.SERVER_URI+url;
				}
			}
			// The current activity must be an EMPView, or a ClassCastException is thrown. Its
			// downloader is created once and reused for later URLs.
			EMPView empView = (EMPView)AppConfig2.currentActivity;
			if (empView.contextHelper == null) {
				empView.contextHelper = new ApkDownloader(empView);
			}
			empView.contextHelper.setDownloadUrl(url);
			empView.contextHelper.promptOrStart();
		}
	}
	
	public void hide(final Object tag, final Object transitionType) {
		try {
			// Make Lua's close() go back again
			Component.LUASTATE.pushObjectValue(new Object());
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			// Redefines the Lua global close() to call ryt:back(); this is separate from
			// window:close, which still calls close() here.
			Component.LUASTATE
					.LdoString("function close()  ryt:back(); end;");
		} catch (Exception ex) {
			Utils.printException(ex);
		}
		try {
			final LPAlertDialog dialog = (LPAlertDialog) Component.DIALOGHASH
					.get(tag);
			if (dialog != null) {
				// The exit style must be set before dismiss so that it applies when the window
				// leaves.
				if (transitionType != null) {
					int type = (int) Double.parseDouble(transitionType.toString());
					setDialogAnimationOut(dialog.getWindow(), type);
				}

				// The CSS rectangle is worked out as in doShowControl, so the translate animation
				// matches the dialog's size and position.
				if (dialog.comp_ != null) {
					int x = 0, y = 0;
					int width = 0;
					int height = 0;
					final CssStyle cssStyle = dialog.comp_.cssStyle();
					if (cssStyle != null) {
						String style = cssStyle.getProperty("left");
						if (style != null && !style.equals("")) {
							x = Utils.getScaledValueX(Integer.parseInt(Component.fixedPX(style)));
						}
						style = cssStyle.getProperty("top");
						if (style != null && !style.equals("")) {
							y = Utils.getScaledValueY(Integer.parseInt(Component.fixedPX(style)));
						}
						style = cssStyle.getProperty("width");
						if (style != null && !style.equals("")) {
							width = Utils.getScaledValueX(Integer.parseInt(Component.fixedPX(style)));
						}
						style = cssStyle.getProperty("height");
						if (style != null && !style.equals("")) {
							height = Utils.getScaledValueY(Integer.parseInt(Component.fixedPX(style)));
						}
					}
					Animation aAnimation = getAnimationWithTransitionType(
							transitionType, x, y, width, height);

					// With an animation, dismissal waits for onAnimationEnd; otherwise the dialog
					// closes at once.
					if (dialog.comp_.realView_ != null && aAnimation != null) {
						// Dismiss the dialog once the exit animation has finished
						aAnimation.setAnimationListener((new Animation.AnimationListener() {
							public void onAnimationEnd(Animation animation) {
								dialog.dismiss();
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationStart(Animation animation) {
							}
						})
						);
						dialog.comp_.realView_.startAnimation(aAnimation);
						AppConfig2.currentActivity.getParent();
					} else {
						dialog.dismiss();
					}

				} else {
					dialog.dismiss();
				}
				// The tag is removed straight away even when dismissal waits for the animation, so
				// a second hide with the same tag finds nothing.
				Component.DIALOGHASH.remove(tag);
			}
		} catch (Exception ex) {
			// Also catches CSS parse errors and a DIALOGHASH value that is not an LPAlertDialog.
			Utils.printException(ex);
		}
	}

	public void open(final String content) {
		if (content != null && !content.equals("")) {
			// "http" also matches "https"; such URLs open in an external viewer through
			// ACTION_VIEW.
			if (content.startsWith("http")) {
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(content));
				AppConfig2.currentActivity.startActivity(i);
			} else {				
				final AtomParser handler = new AtomParser(
						AppConfig2.currentActivity, 0);
				try {
					// Parses on the calling thread in mode 0, the same mode replaceWithProgress
					// uses for full "body" pages; only setContentView is posted to the UI thread.
					// On a SAXException the view stays as it was.
					Xml.parse(Utils.insteadOfSpecillCharacter(Utils.unescapeHTML(content), true),  handler);
					AppConfig2.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							AppConfig2.currentActivity.setContentView(
									ComponentCopy.COMPONENT.getLPView());
						}
					});
				} catch (SAXException ex) {
					Utils.printException(ex);
				}
			}
		}
	}
	
	/**
	 * Parses the given page content after a short delay, showing a progress dialog meanwhile,
	 * and replaces the current view with it. Empty content goes back home.
	 */
	public void replaceWithProgress(final String historyContent) {
		// Null or empty content goes back home to the menu index last saved by backHome.
		if (historyContent != null && !"".equalsIgnoreCase(historyContent)) {
			xmlRunnable = new Runnable() {
				public void run() {
					if (historyContent == null	|| "".equalsIgnoreCase(historyContent)) {
						if (waitProgress != null && waitProgress.dialog_ != null) {
							waitProgress.dialog_.dismiss();
							waitProgress = null;
						}
						if (AppConfig2.currentActivity != null) {
							AppConfig2.currentActivity.finish();
						}
					}
					content = historyContent;
					content = Utils.unescapeHTML(content);
					content = Utils.insteadOfSpecillCharacter(content, true);
					AtomParser handler;
					// Markup containing "body" is parsed as a full page (mode 0), anything else as
					// a partial one (mode 1). For example, "<body>..." selects mode 0.
					if (content.contains("body")) {
						handler = new AtomParser(AppConfig2.currentActivity,
								0);
					} else {
						handler = new AtomParser(AppConfig2.currentActivity,
								1);
					}
					try {
						// Runs on the handler's thread; the view swap and the dialog dismissal are
						// posted to the UI thread afterwards.
						Xml.parse(content.trim(), handler);
						AppConfig2.currentActivity.runOnUiThread(new Runnable() {
							public void run() {
								if (waitProgress != null&& waitProgress.dialog_ != null) {
									waitProgress.dialog_.dismiss();
									waitProgress = null;
								}
								AppConfig2.currentActivity.setContentView(
										ComponentCopy.COMPONENT.getLPView());
							}
						});
					} catch (SAXException ex) {
						// On a parse failure the progress dialog is closed and the current view is
						// kept.
						if (waitProgress != null && waitProgress.dialog_ != null) {
							waitProgress.dialog_.dismiss();
							waitProgress = null;
						}
						Utils.printException(ex);
					}
				}
			};
			if (handler == null) {
				handler = new Handler();
			}
			if (Component.ACTIONV != null && Component.ACTIONV.size() > 0) {
				waitProgress = new WaitProgressDialog(AppConfig2.currentActivity);
				waitProgress.show(null);
			}
			// The parse starts 100 ms later, after the current message finishes, so the progress
			// dialog shown above can draw first.
			handler.postDelayed(xmlRunnable, 100);
		} else {
			backHome(Utils.indexMenuPosition);
		}
	}
	
	/**
	 * Asks the event handler to open the QR code scanner.
	 */
	public void scanAndSub(String url, String parmName) {
		EventHandler utHandler = EventHandler.getUtHandler();
		// The URL and parameter name travel in a Bundle under "qrUrl" and "qrParmName"; what code
		// 8010 triggers is decided by the receiving handler, asynchronously.
		Message msg = new Message();
		msg.what = 8010;
		Bundle b=new Bundle();
 		b.putString("qrUrl", url);
 		b.putString("qrParmName", parmName);
 		msg.setData(b);
 		utHandler.eventHandler.sendMessage(msg);
 	
	}
	
	public void setConverValue(Object object1,Object object2){
		// Swaps the value and displayed city name between two choosers. For example, A=X and B=Y
		// end as A=Y and B=X. Other object types are ignored.
		if(object1 instanceof LPCityChooser && object2 instanceof LPCityChooser){
			LPCityChooser cityChooser1 = (LPCityChooser)object1;
			LPCityChooser cityChooser2 = (LPCityChooser)object2;
			
			// Chooser 1's value and name are saved first, because chooser 1 is overwritten before
			// chooser 2 receives them.
			String value1 = cityChooser1.getPropertyByName("value");
			String cityName1 = cityChooser1.getCityName(value1);
			cityChooser1.setCityValue(cityChooser2.getPropertyByName("value"));
			// Both realView_ fields must be MyLPCityChooser, or the cast throws.
			MyLPCityChooser myLPCityChooser1 = (MyLPCityChooser)cityChooser1.realView_;
			myLPCityChooser1.setText(cityChooser2.getCityName(cityChooser2.getPropertyByName("value")));
			cityChooser1.air_ ="air";
			cityChooser1.setCityStyle(myLPCityChooser1, cityChooser2.getCityName(cityChooser2.getPropertyByName("value")));
			
			cityChooser2.setCityValue(value1);
			MyLPCityChooser myLPCityChooser2 = (MyLPCityChooser)cityChooser2.realView_;
			myLPCityChooser2.setText(cityName1);
			cityChooser2.air_ ="air";
			cityChooser2.setCityStyle(myLPCityChooser2,cityName1);
		}
	}
	
	public void setObjectSort(Object object,String id){
		if(object instanceof LPAirList){
			LPAirList comp = (LPAirList) object;
			// A non-numeric id throws NumberFormatException; objects that are not an LPAirList are
			// ignored.
			comp.onClickAction(Integer.parseInt(id));
		}
	}
	/**
	 * Null arguments are ignored, and unknown types do nothing. A later call for the same type
	 * replaces the earlier Lua function, so "HOME" and "home" share one slot.
	 */
	public void setPhysicalkeyListener(String type, LuaObject function){
		if(type==null||function==null){
			return;
		}
		if (Utils.keyHash_ == null) {
			Utils.keyHash_ = new HashMap<String, LuaObject>();
		}
		if(type.equalsIgnoreCase(BACKSPACESTR)){
			 Utils.keyHash_.put(BACKSPACESTR, function);
		}
		if(type.equalsIgnoreCase(HOMESTR)){
			// The previous home receiver is unregistered first, so at most one stays registered;
			// an IllegalArgumentException from that step is logged and registration continues.
			if (sHomeKeyEventReceiver != null && sHomeKeyReceiverContext != null) {
				try {
					sHomeKeyReceiverContext.unregisterReceiver(sHomeKeyEventReceiver);
				} catch (IllegalArgumentException e) {
					Utils.printException(e);
				}
			}
			HomeKeyEventBroadCastReceiver mHomeKeyEventReceiver = new HomeKeyEventBroadCastReceiver();
			// ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast this receiver listens for; it is
			// registered on the current activity, which is remembered for the next unregister.
			AppConfig2.currentActivity.registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			sHomeKeyEventReceiver = mHomeKeyEventReceiver;
			sHomeKeyReceiverContext = AppConfig2.currentActivity;
			 Utils.keyHash_.put(HOMESTR, function);
		}
	}
	public void show(Object content) {
		// Strings containing "local" are not printed; any other object is printed, and null throws
		// NullPointerException.
		if(!(content instanceof String)||(content instanceof String && ((String)content).indexOf("local") == -1) ) {
			Utils.printOutToConsole(content.toString());
		}
	}
	
	/**
	 * Parses a partial page (inline, or a "local" file/asset) and shows it as a dialog.
	 */
	public final void showContent(final Object content, int tag, final Object transitionType) throws SAXException {
		// Cleared so that a parse producing no partial component leaves null, which doShowControl
		// ignores, and not a component left over from an earlier call.
		ComponentCopy.COMPONENTPARTLY = null;
		// Non-String content throws ClassCastException.
		String pageSource = (String) content;
		if (pageSource != null && pageSource.startsWith("local")) {
			// Drops "local" and one separator character; for example, "local:page.xml" becomes
			// "page.xml".
			pageSource = pageSource.substring(6);
			// Pages whose name contains "FullSLoading" are read from assets and shown as progress
			// dialogs; other local pages are read from a file.
			if (pageSource.contains("FullSLoading")) {
				isProgressDialog = true;
				pageSource = Utils.getStringFormAsset(AppConfig2.currentActivity, pageSource);
			} else {
				pageSource = Utils.readLocalFileForStr(pageSource);
			}			
		}
		if (pageSource != null && !pageSource.equals("")) {
			final AtomParser handler = new AtomParser(
					AppConfig2.currentActivity, 1);
			// Parse errors reach the Lua caller as SAXException, and no dialog is shown.
			Xml.parse(Utils.insteadOfSpecillCharacter(Utils.unescapeHTML(pageSource), true), handler);
			this.showControl(ComponentCopy.COMPONENTPARTLY, tag, transitionType);
		}
	}
	/**
	 * Shows the given component as a dialog on the UI thread.
	 */
	public final void showControl(final Object control, final int tag, final Object transitionType) {
		// On other threads the call is posted, so doShowControl always runs on the main thread.
		if (Thread.currentThread().getId() == 1) {
			doShowControl(control, tag,transitionType);
		} else {
			AppConfig2.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					doShowControl(control, tag, transitionType);
				}
			});
		}
	}
	
	/**
	 * Starts an IC card activity or opens a special page by name.
	 */
	public void startActivity(String name){
		// The three IC card names start their activities directly. "red_shops", "search_around"
		// and "one_node_query" need the current activity to be a BaseViewCopy, and any other name
		// does nothing.
		Intent intent = new Intent();
		if(name.equals("ICCard_Balance_Query_Activity")){
			intent.setClass(AppConfig2.currentActivity, ICCard_Balance_Query_Activity.class);
			AppConfig2.currentActivity.startActivity(intent);
		}else if(name.equals("ICCard_Cash_Load_Activity")){
			intent.setClass(AppConfig2.currentActivity, ICCard_Cash_Load_Activity.class);
			AppConfig2.currentActivity.startActivity(intent);
		}else if(name.equals("ICCard_Deal_Logquery_Activity")){
			intent.setClass(AppConfig2.currentActivity, ICCard_Deal_Logquery_Activity.class);
			AppConfig2.currentActivity.startActivity(intent);
		}else if(name.equals("red_shops")){
			BaseViewCopy baseV = (BaseViewCopy) AppConfig2.currentActivity;
			AppContext.getInstance().updateManager.fetchMerchantInfo(baseV,name);
		}else if(name.equals("search_around")){
			BaseViewCopy baseV = (BaseViewCopy) AppConfig2.currentActivity;
			AppContext.getInstance().updateManager.openSpecialPage(baseV,name);
		}else if(name.equals("one_node_query")){
			BaseViewCopy baseV = (BaseViewCopy) AppConfig2.currentActivity;
			AppContext.getInstance().updateManager.openSpecialPage(baseV,name);
		}
	}
	
}
