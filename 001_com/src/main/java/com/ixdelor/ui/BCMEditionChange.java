/*
 * Screen that switches the app between the "university" and normal versions, stored under the key
 * version through AppContext. showVersionState picks the image and button text from that value.
 * The switch button queues message 0 on EditionChangeHandler and starts EditionChangeRunnable on a
 * new thread. The static toggleVersion flips the stored value and reloads the matching list, and
 * both bar buttons leave through exitPage.
 */
package com.ixdelor.ui;

import android.os.Bundle;
import android.os.Handler;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.ui.views.BCMHomeView;
import com.zalnolia.tools.animation.Rotate3dAnimation;
import com.zalnolia.tools.ui.WaitProgressDialog;

public class BCMEditionChange extends BaseViewCopy implements android.view.View.OnClickListener {

    /**
     * Assigned in onCreate, so it points at the most recently created screen.
     */
    public static BCMEditionChange editionInstance = null;

    // 在大学版与普通版之间切换
    public static void toggleVersion() {
        String version = AppContext.getInstance().readFromDb("version");
        // Null, or any value other than university in any letter case, counts as normal; for
        // example, null becomes university and loadProvinces runs.
        if (version != null && version.equalsIgnoreCase("university")) {
            AppContext.getInstance().saveToDb("version", "normal");
            AppContext.getInstance().updateManager.mainView.loadCityList();
        } else {
            AppContext.getInstance().saveToDb("version", "university");
            AppContext.getInstance().updateManager.mainView.loadProvinces();
        }
        // The home view's groups are refreshed after either branch.
        BCMHomeView.cityView.showGroups();
    }

    android.widget.ImageView versionImage = null;
    private android.widget.Button versionButton = null;
    private Rotate3dAnimation flipAnimation = null;
    Rotate3dAnimation switchAnimation = null;
    WaitProgressDialog loadingDialog = null;
    private android.view.animation.Animation.AnimationListener flipInListener = new EditionChangeAnimationListener(this);

    private android.view.animation.Animation.AnimationListener flipOutListener = new FlipOutListener(this);
    /**
     * The handler and both listeners are constructed with this screen.
     */
    Handler editionHandler = new EditionChangeHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edition);
        editionInstance = this;
        versionImage = (android.widget.ImageView)findViewById(R.id.promotion);
        versionButton = (android.widget.Button)findViewById(R.id.switchBtn);
        versionButton.setOnClickListener(this);
        android.widget.Button leftBtn = (android.widget.Button)findViewById(R.id.leftbtn);
        android.widget.Button rightBtn = (android.widget.Button)findViewById(R.id.rightbtn);
        android.widget.LinearLayout bar = (android.widget.LinearLayout)leftBtn.getParent();
        CommonUtils.setFullWidthLayout(bar);
        CommonUtils.setItemSize(leftBtn);
        CommonUtils.setItemSize(rightBtn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        if (loadingDialog == null) {
            loadingDialog = new WaitProgressDialog(this, "版本切换中...");
        }
        // Runs last, after versionImage and versionButton are found, because it writes to both.
        showVersionState();
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
        case R.id.leftbtn:
            exitPage();
            break;
        case R.id.switchBtn:
            // The message is queued before the background thread is started.
            editionHandler.sendEmptyMessage(0);
            switchVersionInBackground();

            break;
        case R.id.rightbtn:
            exitPage();
            break;
        }
    }

    public final void showVersionState() {
        String version = AppContext.getInstance().readFromDb("version");
        // Same rule as toggleVersion: anything but university shows the upgrade image and text.
        if (version == null || !version.equalsIgnoreCase("university")) {
            versionImage.setImageResource(R.drawable.shoudong_bcm_versionup);
            versionButton.setText(R.string.upgrade);
        } else {
            versionImage.setImageResource(R.drawable.shoudong_bcm_versiondown);
            versionButton.setText(R.string.degrade);
        }
    }

    public final void switchVersionInBackground() {
        new Thread(new EditionChangeRunnable(this)).start();
    }

    public final void exitPage() {
        // The activity is removed from the application's list before finishing.
        IxdelorApplication.getInstance2().removeActivity(this);
        finish();
    }
}
