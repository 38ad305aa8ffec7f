/*
 * Handles the digit keypad and the encryption around it. loadKeyPadData skips its work once
 * AppContext.cachedSelectData is set; otherwise it fetches an encrypted name-to-value mapping,
 * decrypts it with a key derived from a client time token and the server's reply, and fills
 * AppContext's keyNames and keyValues. showKeyPad refuses to open until keyNames exists.
 * encryptWithSession runs a separate exchange: it posts a client random, derives a fresh AES key
 * and IV from the server random, and returns the text encrypted under them as Base64. Both
 * derivations feed HMac.PRF the same pre-master value and constant and ask for 48 bytes.
 */
package com.ixdelor.download;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.specialwidget.DigitPasswordKeyPad;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.crypto.HMac;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyPadHelper {
    /**
     * RNS value from the last JSON reply, as Base64 text; it is combined with timeToken to derive
     * the key that decrypts dynImageKey.
     */
    private String rns;
    /**
     * Decrypted, trimmed body of the last keypad-data request; because it is a field, a failed
     * request leaves the previous value in place.
     */
    private String serverResponse;
    /**
     * Encrypted mapping text taken from the reply's dynImageKeyModule entry.
     */
    private String dynImageKey;

    /**
     * Base64 of the 4 time bytes jogged with 28 random bytes; it is sent as RNC and decoded again
     * after the reply to rebuild the same bytes for the key derivation.
     */
    String timeToken = null;

    /**
     * Returns null both for a null input and for any failure in the exchange, so callers cannot
     * tell the two apart; a non-null result is the UTF-8 bytes of plainText encrypted with the
     * session key and IV, Base64 encoded. task is passed to the HTTP request.
     */
    public static String encryptWithSession(String plainText, WaitDialog.Task task) {
        if (plainText != null) {
            try {
                byte[] timestamp = Utils.getClientGMTUnixTime();

                byte[] clientRandom = ClientHello.getClientRandom(28);

                // Timestamp bytes followed by 28 random bytes; this fits in 32 only when the
                // timestamp has at most 4 bytes, and a longer one throws inside the try, which
                // gives null.
                byte[] client32 = new byte[32];

                System.arraycopy(timestamp, 0, client32, 0, timestamp.length);
                System.arraycopy(clientRandom, 0, client32, timestamp.length, clientRandom.length);

                String clientRandomEncoded = Base64.encode(client32);

                HttpManager httpManager = AppContext.getInstance().httpManager;
                // The random is URI-escaped because Base64 text can contain +, / and =, which
                // would otherwise be misread in a form-style parameter.
                String clientRandomParam = "clientrandom=" + Utils.escapeURIComponent(clientRandomEncoded);

                String encrypt = AESCipher.encrypt(clientRandomParam, AESCipher.clientKey_, AESCipher.clientIv_);

                // The body is the parameter encrypted with the fixed client key and IV; the reply
                // is decrypted with the fixed server key and IV, and serverrandom is read from its
                // XML attribute up to the closing quote.
                String sessionResponse = (String) httpManager.sendPostRequest(Utils.SERVER_URI + AppConfig2.getKeyPwPath, encrypt, task, null, null
                );

                String serverRandomAttr = Utils.getXMLResponseAttribute(AESCipher.decrypt(sessionResponse, AESCipher.serverKey_, AESCipher.serverIv_), "serverrandom=\"", 0, '\"');
                byte[] decodeToBytes = Base64.decodeToBytes(serverRandomAttr);

                // Client bytes come first, then the decoded server random; swapping the order
                // would change every derived byte.
                byte[] joggedRandoms = new byte[client32.length + decodeToBytes.length];
                System.arraycopy(client32, 0, joggedRandoms, 0, client32.length);
                System.arraycopy(decodeToBytes, 0, joggedRandoms, client32.length, decodeToBytes.length);

                // 48 bytes of key material, from which ClientHello takes the AES key and IV.
                byte[] pms = HMac.PRF(ClientHello.PMS_, HMac.TLS_ONCE_SECRET_CONST(), joggedRandoms, 48);
                byte[] aesKey = ClientHello.getAESKey(pms);
                byte[] aesIv = ClientHello.getAESIv(pms);

                byte[] signedBytes = plainText.getBytes("UTF-8");
                byte[] encryptedData = AESCipher.encrypt(signedBytes, aesKey, aesIv);
                String encode = Base64.encode(encryptedData);
                plainText = encode;
            } catch (Exception e) {
                Utils.printException(e);
                plainText = null;
            }
        }
        return plainText;
    }

    public final void showKeyPad(Activity activity, EditText editText) {
        // keyNames is filled only by loadKeyPadData, so until that has succeeded the user gets a
        // retry toast and no keypad opens.
        if (AppContext.getInstance().keyNames == null) {
            LPToastUtil.getInstance().getToast(activity.getString(R.string.notice_retry), activity);
            return;
        }
        DigitPasswordKeyPad keyPad = new DigitPasswordKeyPad(activity, editText);
        View keyPadView = keyPad.setup();

        Dialog dialog = new Dialog(activity, R.style.popupAnimation);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(keyPadView, layoutParams);
        keyPad.dlg_ = dialog;
        // Touching outside cancels the dialog, which fires the cancel listener; both listeners
        // reset keyPadShowing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new KeyPadDismissListener(this));
        dialog.setOnCancelListener(new KeyPadCancelListener(this));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popupAnimation);
        // The system soft keyboard is kept hidden while the keypad window is up, and the window
        // spans the full width at the bottom of the screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

	/**
	 * Does nothing once AppContext.cachedSelectData is set. Otherwise it requests the mapping,
	 * derives the key and fills keyNames and keyValues; an exception outside the network call sets
	 * appContext.loadFailed and can leave keyNames unchanged or only partly filled.
	 */
	public  final void loadKeyPadData(AppContext appContext)
	{
		try{
		
			if(AppContext.cachedSelectData != null) {
					return;
			}
			
			
		 		String syncJson = AppConfig2.dynamicKeyPath;
				
				try{
				 Calendar calendar = Calendar.getInstance();
				            Date date = calendar.getTime();
				            int hours = date.getHours();
				            int minutes = date.getMinutes();
				            // Hours and minutes become two big-endian 16-bit values; both are
				            // below 256, so the high bytes are always 0. For example, 14:05 gives
				            // {0, 14, 0, 5}.
				            byte[] hrsBytes = new byte[4];
				            hrsBytes[0]=(byte) (((hours&0xff00))>>8);
				            hrsBytes[1] = (byte) (hours&0xff);
				            hrsBytes[2] = (byte) (((minutes&0xff00))>>8);
				            hrsBytes[3] = (byte) (minutes&0xff);

				            byte[] clientRandom = ClientHello.getClientRandom(28);
				            byte[] hrsMinRandomAggregate = Utils.jogBytes(hrsBytes, clientRandom);

				            timeToken = Base64.encode(hrsMinRandomAggregate);
				           
				            String metaData = "RNC=".concat(Utils.escapeURIComponent(timeToken));
				            
				            String requestPayload = AESCipher.encrypt(metaData, AESCipher.clientKey_, AESCipher.clientIv_);
				        	try{
				                // A network failure is swallowed here, so serverResponse keeps its
				                // previous value (null on first use) and processing goes on with
				                // it.
				                serverResponse = ((String) appContext.httpManager.sendPostRequest(Utils.SERVER_URI+syncJson,requestPayload, null ,null,null)).trim();}catch(Exception k){}
				    
				            serverResponse = AESCipher.decrypt(serverResponse, AESCipher.serverKey_, AESCipher.serverIv_).trim();
				            try {
				                Utils.printOutToConsole("密码键盘处理json-------------》 "+serverResponse);
				                JSONObject serverResult = new JSONObject(serverResponse);
				                rns = serverResult.getString("RNS");
				                dynImageKey = serverResult.getString("dynImageKeyModule");
				            } catch (JSONException ex) {
				                Utils.printException(ex);
				            }
							
			   }catch(Exception e){
					appContext.loadFailed = true;
					return;
			}
			byte[] rnsBytes = Base64.decodeToBytes(rns);

			 // Rebuilds the time-token bytes that were sent and combines them with the server's
			 // RNS bytes, time token first, as the PRF seed for the 48-byte secret.
			 byte[] rnrns = Utils.jogBytes(Base64.decodeToBytes(timeToken), rnsBytes);
			byte[] derivedSecret = HMac.PRF(ClientHello.PMS_, HMac.TLS_ONCE_SECRET_CONST(), rnrns, 48);

			byte[] aesKey = ClientHello.getAESKey(derivedSecret);

			byte[] aesIv = ClientHello.getAESIv(derivedSecret);


			String selectData = AESCipher.decrypt(dynImageKey, aesKey, aesIv).trim();
			// The result is cached before parsing, so even if the parsing below throws, later
			// calls return early and keep whatever keyNames holds.
			AppContext.cachedSelectData = selectData;
			Utils.printOutToConsole("对应关系："+selectData);
			// Entries are separated by | and split on :, so "a:1|b:2" gives keyNames {a, b} and
			// keyValues {1, 2}; an entry without : throws and sets loadFailed.
			String[] splitArrays = selectData.split("\\|");

			if ((splitArrays != null) && (splitArrays.length > 0)) {
				int arraySize = splitArrays.length;
				appContext.keyNames = new String[arraySize];
				appContext.keyValues = new String[arraySize];
				for (int i = 0; i < arraySize; i++) {
					String[] splitTheStringAgain = splitArrays[i].split(":");
					appContext.keyNames[i] = splitTheStringAgain[0];
					appContext.keyValues[i] = splitTheStringAgain[1];
				}
			}
			}catch (Exception e) {
				appContext.loadFailed = true;
			}
			return;
		}

}
