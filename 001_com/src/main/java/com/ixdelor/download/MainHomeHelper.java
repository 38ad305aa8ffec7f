package com.ixdelor.download;

import android.text.TextUtils;
import android.view.View;

import com.ixdelor.common.AppContext;
import com.ixdelor.common.UpdateManager;
import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

public class MainHomeHelper {
    
    private static MainHomeHelper instance = null;
    
    private MainHomeHelper(){}
    
    public static MainHomeHelper getInstance(){
        if(instance == null){
            synchronized (MainHomeHelper.class) {
                if(instance == null)instance = new MainHomeHelper();
            }
        }
        return instance;
    }
    
    public static void refreshHomeViews(BOCMainHome home){
            UpdateManager um = AppContext.getInstance().updateManager;
            if (TextUtils.isEmpty(um.getBankUserCode())) {
                home.enabled = true;
            } else {
                home.enabled = false;
            }
            home.userId = PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB");
            if (home.userId.equalsIgnoreCase("")) {
                // No contract saved: only the message login button is shown.
                ((View) home.aliasEdit.getParent()).setVisibility(View.GONE);
                home.reloadButton.setVisibility(View.GONE);
                home.serviceButton.setVisibility(View.GONE);
                home.messageLoginButton.setVisibility(View.VISIBLE);
                home.rememberCheckBox.setVisibility(View.GONE);
            } else {
                // Contract saved: show the saved user name, reload and service buttons.
                String aliasName = PackageManagerAndroid.ANDROIDDB.get("bShowUserName");
                if (!"".equals(aliasName)) {
                    home.rememberCheckBox.setChecked(true);
                }
                home.aliasEdit.setText(aliasName);
                home.reloadButton.setVisibility(View.VISIBLE);
                home.serviceButton.setVisibility(View.VISIBLE);
                home.messageLoginButton.setVisibility(View.GONE);
                home.rememberCheckBox.setVisibility(View.VISIBLE);
            }
            home.registerButton.setVisibility(View.GONE);

            ((View) home.titleText.getParent()).setVisibility(View.GONE);
            ((View) home.editionText.getParent()).setVisibility(View.GONE);
            ((View) home.extraEdit.getParent()).setVisibility(View.GONE);
            ((View) home.phoneEdit.getParent()).setVisibility(View.GONE);
    }
    
    public static void syncServerUrl(){
        String serverURL_531 = PackageManagerAndroid.ANDROIDDB.get("531_SERVER_URL");
        String contract_no = PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB");
        if(!serverURL_531.equals("") && !contract_no.equals("")){
            if(!serverURL_531.trim().startsWith("http://") && !serverURL_531.trim().startsWith("https://")){
                Utils.SERVER_URI = "http://" + serverURL_531;
                PackageManagerAndroid.ANDROIDDB.save("531_SERVER_URL", Utils.SERVER_URI);
            }else{
                Utils.SERVER_URI = serverURL_531;
            }
        }
    }
    
}
