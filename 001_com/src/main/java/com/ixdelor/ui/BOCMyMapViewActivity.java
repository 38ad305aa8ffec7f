/*
 * Lets the user pick a contact and fills a phone field from it, and shows server errors and a
 * bottom popup in dialogs over a map screen. pickContact finds the contacts provider through
 * reflection, stores the Contacts class in contactsClass and starts the system picker with request
 * code 201. onActivityResult reads the chosen contact's numbers into phoneNumbers, and
 * fillPhoneNumber then writes them into the field or offers a choice. handleResponse turns a
 * response string into an error message and hands it to showErrorDialog. onCreate, onResume and
 * onSaveInstanceState keep the theme from ThemePrefs applied and recreate the screen when it
 * changes.
 */
package com.ixdelor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mapapi.MapActivity;
import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.ThemePrefs;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.LPTextField;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.lang.reflect.Field;
import java.util.Vector;

public class BOCMyMapViewActivity extends MapActivity
{
	protected ClientHello clientHello;
	public int themeId = R.style.Theme_WithNoTitle;
	/**
	 * Shared by pickContact, onActivityResult and fillPhoneNumber; each pick empties it before
	 * refilling.
	 */
	Vector<String> phoneNumbers = null;
	/**
	 * Reset to 0 before the multiple-number dialog is shown, matching that dialog's initially
	 * checked item.
	 */
	int selectedIndex = 0;
	private LPTextField.MyLPTextField textField = null;
	EditText phoneEditText = null;
	/**
	 * contactsClass is set by pickContact and read again in onActivityResult, so a result arriving
	 * before any pick finds it null.
	 */
	Class<?> contactsClass = null, phoneClass = null;
	Handler handler = new MapReturnHandler(this);
	String contactName;
	private String errorType, errorCode, errorMessage , confirmText, reloginText;
	private Object cancelText;
	Dialog dialog;
	
	@Override
	protected boolean isRouteDisplayed(){
		return false;
	}

	/**
	 * Returns the nested class of className whose simple name equals declaredClassname, or null
	 * when the outer class is missing or has no such member. For example,
	 * ("android.provider.ContactsContract", "Contacts") yields ContactsContract.Contacts.
	 */
	private static Class findDeclaredClass(String className,
			String declaredClassname) 
	{
		Class cls = null;
		try {
			Class outerClass = Class.forName(className);
			Class[] declaredClasses = outerClass.getDeclaredClasses();
			for (Class nestedClass : declaredClasses) {
				if (nestedClass.getSimpleName().equals(declaredClassname)) {
					cls = nestedClass;
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cls;
	}
	
	/**
	 * Reads a public static field by name, returning null when cls is null or on any reflection
	 * failure. getField also searches inherited interfaces, which is how "_ID" is found on
	 * Contacts through BaseColumns.
	 */
	private static Object getStaticFieldValue(Class cls,String fieldname)
	{
		Object value = null;
	    if(null != cls)
	    {
	    	Field field;
			try {
				field = cls.getField(fieldname);
				if(!field.isAccessible()) {
		            field.setAccessible(true);
				}
				// For a static field the object given to get is ignored, so passing the name
				// string still reads the class value.
				value = field.get(fieldname);
				Utils.printOutToConsole("field value: " + field);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	    }
		return value;
	}
	
	
	public final void setPhoneEditText(EditText edt)
	{
		this.phoneEditText = edt;
	}

	/**
	 * Acts on the size of phoneNumbers. With none, it clears the field and shows a toast; with
	 * one, it fills the field and empties the list. With two or more, it opens a single-choice
	 * dialog whose listeners are given this activity.
	 */
	private void fillPhoneNumber() 
	{
		try {
			if (phoneNumbers == null
					|| (phoneNumbers != null && phoneNumbers.size() == 0)) {
				if (phoneEditText != null) {
					phoneEditText.setText("");
				}
				LPToastUtil.getInstance().getToast("该联系人没有联系信息", BOCMyMapViewActivity.this);
			} 
			else {
				if (phoneNumbers != null && phoneNumbers.size() == 1) {
					if(phoneEditText != null)
						phoneEditText.setText((String) phoneNumbers.get(0));
					if(phoneNumbers != null)
						phoneNumbers.clear();
				} 
				else {
					// Copies the Vector into an array because setSingleChoiceItems takes a
					// CharSequence array.
					String[] items = new String[phoneNumbers.size()];
					for (int i = 0; i < phoneNumbers.size(); ++i) {
						items[i] = (String) phoneNumbers.get(i);
					}
					selectedIndex = 0;
					new android.app.AlertDialog.Builder(BOCMyMapViewActivity.this)
							.setTitle(getResources().getString(
									R.string.MultiplePhoneNum))
							.setSingleChoiceItems(items, 0, new MapItemSelectListener(this))
							.setPositiveButton(getResources().getString(
											R.string.Ok), new MapTextDialogClickListener(this)).show();
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties or creates phoneNumbers first so that numbers from an earlier pick cannot mix with
	 * the new one.
	 */
	public final void pickContact() 
	{
		if(phoneNumbers != null)
			phoneNumbers.clear();
		else
			phoneNumbers = new Vector<String>();
		
		Uri url = null;

		try{
			contactsClass = findDeclaredClass("android.provider.ContactsContract","Contacts");
			if (contactsClass != null) {
				try {
					Field field = contactsClass.getDeclaredField("CONTENT_URI");
					String fieldName = field.getName();
					Utils.printOutToConsole(fieldName);
					// CONTENT_URI is static, so the argument to get is ignored; any reflection
					// failure leaves url null and no picker is started.
					url = (Uri) field.get(fieldName);
				} catch (SecurityException e) {
					e.printStackTrace();
					url = null;
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					url = null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					url = null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					url = null;
				}
			}
		}catch(Exception e){
			url = null;
		}
		
		//进入联系人选取页面
		if(url != null){
			Intent it = new Intent(Intent.ACTION_PICK, url);
			// 201 is the request code that onActivityResult checks before reading the contact.
			startActivityForResult(it, 201);
		}
	}

	/**
	 * Builds the dialog on the calling thread and shows it through runOnUiThread, so it may be
	 * called off the UI thread. "normal" gets one confirm button; "timeout" is not cancelable and
	 * offers relogin and cancel. Any other type gets no buttons.
	 */
	private void showErrorDialog(String type) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.dialog_title))
			.setMessage(errorMessage);
		if (type.equals("normal")) {
			builder.setPositiveButton(R.string.confirmTxt, new MapEmptyDialogClickListener(this));
		} else if (type.equals("timeout")) {
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.reloginTxt, new MapRefreshDialogClickListener(this))
				.setNegativeButton(R.string.cancelTxt, new MapCancelDialogClickListener(this));
		}
		
		runOnUiThread( new MapShowDialogRunnable(this, builder));
	}     
	
	public final void logoutAndExit() {
    	IxdelorApplication.getInstance2().exitApp();
		Intent intent = new Intent();
		// The action is this class's package name, and setPackage limits the service lookup to
		// this app.
		intent.setAction(getClass().getPackage().getName());
		intent.setPackage(getPackageName());
		stopService(intent);

		// Ends the whole process after the application exit and the service stop.
		System.exit(0);
    }
	
	/**
	 * Content with an <error tag is parsed for its attributes. When errorcode is present it is put
	 * in front of the message: errorcode="42" with string="x" gives "错误码:42\n错误信息:x". Without it
	 * the message is the bare string. A null type shows the normal dialog, "timeout" shows the
	 * relogin dialog, and any other type shows the normal dialog. Other non-empty content is shown as is,
	 * except text containing ".NullPoi", which is replaced by the "httpError" asset text. Null or
	 * empty content is ignored.
	 */
	public final void handleResponse(String content) {
		// "<error" anywhere in the content selects error parsing; each attribute is read by
		// Utils.getXMLResponseAttribute from its quoted value.
		if (content != null && content.indexOf("<error") != -1) {
			//处理错误信息
			String errorString = Utils.getXMLResponseAttribute(content, "string=\"",0,'\"');
			errorMessage = "错误信息:" + errorString; 
			errorType = Utils.getXMLResponseAttribute(content, "type=\"", 0, '\"');
			errorCode = Utils.getXMLResponseAttribute(content, "errorcode=\"", 0, '\"');
			// The leading space in " confirm=\"" keeps this match apart from any other attribute
			// name that ends in "confirm".
			confirmText = Utils.getXMLResponseAttribute(content, " confirm=\"", 0, '\"');
			reloginText = Utils.getXMLResponseAttribute(content, "relogin=\"", 0, '\"');
			cancelText = Utils.getXMLResponseAttribute(content, "cancel=\"", 0, '\"');
			if(null == confirmText ) {
				confirmText = this.getString(R.string.confirmTxt);
			}else{
				confirmText = confirmText ;
			}
			if(null == reloginText ){
				reloginText = this.getString(R.string.cancelTxt);
			}else{
				reloginText = reloginText ;
			}
			if(null == cancelText ){
				cancelText = this.getString(R.string.cancel);
			}else{
				cancelText = cancelText ;
			}
			
			if(null != errorCode ){
				errorCode = "错误码:" + errorCode + "\n" ;
			}else{
				errorCode = "";
			}
			if(!errorCode.equals("")){
				errorMessage = errorCode + errorMessage ;
			}else{
				errorMessage = errorString ;
			}
			if(null != errorType ){	//根据错误类型显示不同的提示
				if(errorType.equals("timeout")){
					showErrorDialog("timeout");
				}else{
					showErrorDialog("normal");
				}
			}else{
				showErrorDialog("normal");
			}
		}else if(null != content && !"".equals(content) ){
			if(content.contains(".NullPoi"))
				errorMessage = Utils.getConfigStringFormAsset(Utils.getActivity(), "httpError");
			else
				errorMessage = content;
			showErrorDialog("normal");
		}
	}
	
	protected final void startForegroundTask(BOCMyMapViewActivity vActivity) {
		LPToastUtil.isBuildChannel = false;
		AppContext.getInstance().foregroundTaskStarted = true;
		// The flags are set before the task is queued, so they are already in place when
		// MapNetworkTask runs.
		AppContext.getInstance().waitDialog.addFgTask(vActivity, null, 0, 0, 0, new MapNetworkTask(this));
	}
	
	protected void onCreate(Bundle savedInstanceState)
    {
    	if (savedInstanceState == null) {
            // A fresh start reads the theme from preferences, while recreation restores the value
            // saved in onSaveInstanceState.
            themeId = ThemePrefs.getTheme(this);
        } else {
            themeId = savedInstanceState.getInt("theme");
        }
        // setTheme must run before super.onCreate for the theme to apply to this activity's views.
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        
        // Clears any stored position when this screen opens.
        AppContext.getInstance().latitude = 0.0d;
		AppContext.getInstance().longitude = 0.0d;
		try {
			String snapshot = PackageManagerAndroid.ANDROIDDB.get("snapshot");
			// "yes" sets FLAG_SECURE, which blocks screenshots of this window, and any other
			// non-empty value clears it. An empty value leaves the window flags unchanged; a null
			// value throws and is ignored by the empty catch.
			if(!snapshot.equals("")) {
				if(snapshot.equals("yes")) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}
			}
		} catch (Exception e) {
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// If the theme preference changed while this screen was in the background, it restarts
		// itself with the same intent and no animation so that the new theme is applied.
		if (themeId != ThemePrefs.getTheme(this)) {
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			startActivity(intent);
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("theme", themeId);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results for the contact pick started by pickContact are handled here.
		if ((resultCode == RESULT_OK)&& requestCode == 201) 
		{
			if(data == null){
				LPToastUtil.getInstance().getToast("无返回数据", BOCMyMapViewActivity.this);
				return;
			}
			ContentResolver cr = null;
			
			if((cr = this.getContentResolver()) == null) {
				LPToastUtil.getInstance().getToast("ContentResolver Error", BOCMyMapViewActivity.this);
				return;
			}
			if (cr != null) {
				Uri contactUri = data.getData();
				if( null == contactUri ){
					LPToastUtil.getInstance().getToast("该机型不支持读取联系人信息", BOCMyMapViewActivity.this);
					return;
				}
				
				if (contactUri != null) {
					Cursor phoneCursor = null;
					
					ContentResolver contentResolver = this.getContentResolver();
					Cursor cursor = contentResolver.query(contactUri, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						try {
							String idField = (String) getStaticFieldValue(contactsClass, "_ID");
							//Get Name
							String nameField = (String) getStaticFieldValue(contactsClass, "DISPLAY_NAME");
							Utils.printOutToConsole("fieldname---------------------------->" + nameField);
							String contactId = cursor.getString(cursor.getColumnIndexOrThrow(idField));
							
							contactName = cursor.getString(cursor.getColumnIndexOrThrow(nameField));
							Utils.printOutToConsole("phonename---------------------------->" + contactName);
							
							Class dataKindsClass = findDeclaredClass("android.provider.ContactsContract", "CommonDataKinds");
							// getName returns the binary name
							// "android.provider.ContactsContract$CommonDataKinds", which
							// Class.forName accepts when the Phone member is looked up.
							phoneClass = findDeclaredClass(dataKindsClass.getName(), "Phone");
							
							//Get Number
							Uri phonesUri = (Uri) getStaticFieldValue(phoneClass, "CONTENT_URI");
							String contactIdColumn = (String) getStaticFieldValue(phoneClass, "CONTACT_ID");
							String numberColumn = (String) getStaticFieldValue(phoneClass, "NUMBER");
							// Selects only the phone rows whose contact id equals the picked
							// contact's _ID.
							phoneCursor = contentResolver.query(phonesUri, null, contactIdColumn + "=?",
									new String[] { String.valueOf(contactId) }, null);
							if(phoneNumbers != null)
								phoneNumbers.clear();
							else
								phoneNumbers = new Vector<String>();
							
							while (phoneCursor.moveToNext()) {
								String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(numberColumn));
								// Strips every non-digit and then a leading 86; for example, "+86
								// 138-0000-0000" becomes "8613800000000" and then "13800000000".
								// Any number beginning with 86 loses those two digits.
								phoneNumber = phoneNumber.replaceAll("\\D", "");
	
								if (phoneNumber.startsWith("86"))	//-- remove prefix "86" from phone number 
									phoneNumber = phoneNumber.substring(2);
	
								phoneNumbers.add(phoneNumber);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally {
							if (phoneCursor != null) {
								phoneCursor.close();
							}
							if (cursor != null) {
								cursor.close();
							}
						}
					} else if (cursor != null) {
						cursor.close();
					}
		
				}
				
				// Runs even when the lookup failed, so an empty list produces the no-contact-info
				// toast.
				fillPhoneNumber();
			}
		}
	}
	
	/**
	 * Shows a full-width dialog anchored to the bottom of the screen, holding one button with the
	 * given text and a cancel button. Each call replaces the dialog field, and both listeners
	 * receive this activity.
	 */
	final void showPopup(String textMessage)
	{   
		dialog = new Dialog(this, R.style.FullHeightFullWidthDialogTheme); 
		  
		View popup = LayoutInflater.from(this).inflate(R.layout.map_popup, null);     
		dialog.setContentView(popup);     
		dialog.setCancelable(true);     
		dialog.setCanceledOnTouchOutside(true);
		Window w = dialog.getWindow();
		w.setWindowAnimations(R.style.FullHeightFullWidthDialogTheme); 
		w.setGravity(Gravity.BOTTOM|Gravity.RIGHT|Gravity.LEFT);
		w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
	  
		Button button = (Button) popup.findViewById(R.id.btnContent01);  
		button.setGravity(Gravity.CENTER);	
		button.setText(textMessage);
		button.setOnClickListener(new ResultButtonListener(this, textMessage));
		Button cancelButton = (Button) popup.findViewById(R.id.btnCancel);
		cancelButton.getPaint().setFakeBoldText(true);
		cancelButton.setOnClickListener(new MapDialogDismissListener(this));
		dialog.show();    
	}
}
