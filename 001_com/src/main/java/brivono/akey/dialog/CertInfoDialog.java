/*
 * Shows an already-loaded certificate array in a list panel whose cancel button dismisses the
 * dialog. Back also dismisses, and stopping fires dismissCallback.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.security.cert.X509Certificate;

import brivono.akey.prirarix.pin.CertInfoPanel;
import brivono.akey.view.SelectorButton;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;

/**
 * display certificate informations on this Ukey manager page.
 * 
 */
public class CertInfoDialog extends BaseUkeyDialog {
	private X509Certificate[] certificates;
	
	public CertInfoDialog(Context context, TokenDevice ukeyManager,
			X509Certificate[] certificates) {
		super(context, ukeyManager);
		this.certificates = certificates;
	}

	public void onBackPressed() {
		dismiss();
		super.onBackPressed();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringRes.getString("certinfo_title"));
		// Of the shared button bar, only Cancel is set visible.
		updateButtonVisibility(false, true);
		SelectorButton cancelButton = new SelectorButton(context);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(CertInfoPanel.createCertListView(context, "", cancelButton, certificates));
	}
	
	protected void onStop() {
		super.onStop();
		// Runs after super.onStop, so the connection listener is already removed when the callback
		// fires.
		if(dismissCallback != null){
			dismissCallback.onDismissed();
		}
	}

}
