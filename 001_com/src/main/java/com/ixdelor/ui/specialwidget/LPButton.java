/*
 * A button component: LPButton holds the style-driven state and creates a MyLPButton, a TextView
 * that setText and mouldCssStyle cast realView_ back to. mouldH sets the text from the "value"
 * property, applies a BackgroundColor_ attribute, then CSS styling, then status backgrounds, so
 * later steps can replace earlier colours. The touch handler swaps down and up background
 * resources and compares movement with offset_ to tell a tap from a drag. On a tap it hides the
 * soft keyboard, runs the onclick script and, for type submit, passes the owner to the hosting
 * EMPView.
 */
package com.ixdelor.ui.specialwidget;

import com.ixdelor.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.CssStyle;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

public class LPButton extends Component {

    /**
     * These action strings are plain values for buttonAction_; setButtonAction stores any string
     * without checking it against them.
     */
    public static final String BTN_ACT_ADD = "add";
    public static final String BTN_ACT_DEL = "del";
    public static final String BTN_ACT_CONFIRM = "confirm";
    private String buttonType_;
    private String buttonAction_;
    private Bitmap upButton_;
    private Bitmap downButton_;
    private int textColor_;
    private Bitmap bgImg_;// 类属性分类背景图
    /**
     * Each drawable array may be null; releaseResource releases every element and then sets the
     * array itself to null.
     */
    private Drawable[] upDrawable_;
    private Drawable[] downDrawable_;
    private Drawable[] focusDrawable_;
    private boolean isNoCancel_ = false;
    // 按钮是否有光路滚动
    boolean isRollNotStopB_ = false;
    private static final int DEFAULT_BUTTON_UP_COLOR = 0xFF346FBC;
    private static final int DEFAULT_BUTTON_DOWN_COLOR = 0xFF000000;
    private static final int DEFAULT_BUTTON_FOCUS_COLOR = 0xFFFF0000;
    public boolean isPressed_ = false;

    AppContext lpmid_;
    int clickedColor_;
    int clickedBgColor_;

    // 创建按钮时调用的方法
    private void createButton(int targetWidth, Bitmap up, Bitmap down, Bitmap focus) {
        // Only up is stretched into focusImg_; any exception, such as the NullPointerException
        // from a null up bitmap, is swallowed and leaves focusImg_ as it was.
        try {
            // 在这里给按钮加载焦点状态时的图片
            focusImg_ = makeButton(up, targetWidth);
        } catch (Exception e) {
        }
    }

    // 每行：先原样复制，中间用行末像素填充，末段按原行倒序复制
    public static Bitmap makeButton(Bitmap bitmap, int w) {
        // Example with a 3-pixel row abc and w = 8: j is 5, the copy loop writes abc, the fill
        // loop writes c at positions 3 and 4, and the mirror loop writes cba, giving abccccba. The
        // fill has w - 2*width entries, so a row comes to exactly w pixels only when w is at least
        // twice the bitmap width.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] newPixels = new int[w * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int j = w - width;
        // m is the read index into the source pixels; k is the write index into newPixels and is
        // never reset between rows.
        int m = 0;
        int k = 0;
        for (int i = 0; i < height; i++) {
            if (i > 0) {
                // Resetting m is needed because the previous row's mirror loop leaves it one
                // before that row's start; row 0 starts from the initial 0.
                m = i * width;
            }
            for (int j_ = 0; j_ < width; j_++) {
                newPixels[k] = pixels[m];
                k++;
                m++;
            }
            // m ends one past the row's last pixel, so stepping back puts it on the last pixel,
            // where both the fill and the mirrored copy begin.
            m -= 1;

            for (int k_ = width; k_ < j; k_++) {
                newPixels[k] = pixels[m];
                k++;
            }
            for (int k_ = j; k_ < w; k_++) {
                newPixels[k] = pixels[m];
                m -= 1;
                k++;
            }
        }

        return Bitmap.createBitmap(newPixels, w, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void mouldCssStyle() {
        try {
            super.mouldCssStyle();
            // A failed cast, an unparsable colour or an image name without a dot all end in the
            // catch, which only prints the exception.
            MyLPButton b= (MyLPButton) this.realView_;
            // 在这里判断点击时的背景色是如何设置的
            if (cssStyle_.getPropertyIndex("background-image") > cssStyle_.getPropertyIndex("background-color")) {
                String bgUrl = cssStyle_.getProperty("background-image");
                if (bgUrl != null && !bgUrl.equals("")) {
                    // Everything from the first dot on is replaced, so btn.png becomes
                    // btn_copy.png and a.b.png becomes a_copy.png; with no dot, indexOf returns -1
                    // and substring throws.
                    bgUrl = bgUrl.substring(0, bgUrl.indexOf(".")) + "_copy.png";
                    upButton_ = Utils.getBitmapFromResources(getContext(), bgUrl);
                    if (upButton_ == null)
                        upButton_ = downButton_;

                    Utils.getGrayBitmap(bgImg_);

                    // An enabled button shows unFocusImg_, a disabled one focusImg_, which
                    // createButton builds through makeButton.
                    if(this.isEnable()){
                        b.setBackgroundDrawable(new BitmapDrawable(unFocusImg_));
                    }else{
                        b.setBackgroundDrawable(new BitmapDrawable(focusImg_));
                    }
                }
            } else {
                String bgColor = cssStyle_.getProperty("background-color");
                if (bgColor != null && !bgColor.equals("")) {
                    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name
                    // and throws IllegalArgumentException for anything else.
                    int colorValue = Color.parseColor(bgColor);
                    b.setBackgroundColor(colorValue);
                }
            }
        } catch (Exception e) {
            Utils.printException(e);
        }
    }

    @Override
    public void mouldCssStyleByName(String cssName, String cssValue) {
        super.mouldCssStyleByName(cssName, cssValue);
        getAttribute("BackgroundColor_");
        if (cssStyle_ != null) {
            cssStyle_.getProperty("background-color");
        }
    }

    @Override
    public void initRealView(Activity context, String style) {
        // realView_ has to be a MyLPButton because setText and mouldCssStyle cast it to that type.
        realView_ = new MyLPButton(this, context, style);
    }

    @Override
    public void mouldH() throws JSONException {
        super.mouldH();

        setText(getPropertyByName("value"));
        String str = getAttribute("BackgroundColor_");
        if (str != null && !str.equals("")) {
            int colorValue = Color.parseColor(str);
            realView_.setBackgroundColor(colorValue);
        }
        // CSS is applied after the attribute colour, so a non-empty CSS background replaces the
        // BackgroundColor_ one on the same view.
        if (cssStyle_ != null) {
            mouldCssStyle();
        }
        getButtonStatusBG();
    }

    public String buttonType() {
        return buttonType_;
    }

    public String buttonAction() {
        return buttonAction_;
    }

    public void setButtonType(String buttonType) {
        buttonType_ = buttonType;
    }

    public void setButtonAction(String buttonAction) {
        buttonAction_ = buttonAction;
    }

    public boolean isNoCancel() {
        return isNoCancel_;
    }

    public void setNoCancel(boolean isNoCancel) {
        isNoCancel_ = isNoCancel;
    }

    private void setText(String value) {
        MyLPButton buttonView= (MyLPButton) realView_;
       buttonView.setText(value);
    }

    /**
     * Maps a local: background image name to a bundled button image, for example local:RedOk.png
     * to button_all_red.png; no style, no background-image, no local: prefix or no match gives an
     * empty string.
     */
    private String searchButtonImgResId() {
        String resId = "";
        CssStyle style = cssStyle();
        String img = style != null ? style.getProperty("background-image") : null;
        if (style == null || img == null) {
        } else if (img.startsWith("local:")) {
            // The prefix local: is six characters long.
            img = img.substring(6);

            if (img.toLowerCase().startsWith("red")) {
                resId = "button_all_red.png";
            } else if (img.equals("blueSButton.png")) {
                resId = "button_small_blue.png";
            } else if (img.toLowerCase().startsWith("blue")) {
                resId = "button_all_blue.png";
            }
        }

        return resId;

    }

    @Override
    public void releaseResource(Component target) {
        super.releaseResource(target);
        Utils.releaseObject(upButton_);
        Utils.releaseObject(downButton_);
        Utils.releaseObject(bgImg_);
        if (upDrawable_ != null) {
            if (upDrawable_.length > 0) {
                for (int i = 0; i < upDrawable_.length; i++) {
                    Utils.releaseObject(upDrawable_[i]);
                }
            }
            upDrawable_ = null;
        }
        if (downDrawable_ != null) {
            if (downDrawable_.length > 0) {
                for (int i = 0; i < downDrawable_.length; i++) {
                    Utils.releaseObject(downDrawable_[i]);
                }
            }
            downDrawable_ = null;
        }
        if (focusDrawable_ != null) {
            if (focusDrawable_.length > 0) {
                for (int i = 0; i < focusDrawable_.length; i++) {
                    Utils.releaseObject(focusDrawable_[i]);
                }
            }
            focusDrawable_ = null;
        }
    }

    // 自定义按钮控件
    public class MyLPButton extends TextView implements CompositedComponent {
        /**
         * The owning LPButton supplies the activity, properties, tr_ and llvSV_ used by the touch
         * handler, and composited returns it.
         */
        final LPButton owner;

        public MyLPButton(LPButton lpButton, Context context, String style) {
            super(context);
            owner=lpButton;
            setGravity(Gravity.CENTER);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.setSingleLine(true);
            // TruncateAt.valueOf("END") is TruncateAt.END, so text too long for the single line is
            // cut with an ellipsis at its end.
            this.setEllipsize(TruncateAt.valueOf("END"));

            if (LPToastUtil.getInstance().isBranchBank) {
                // 分行版按钮背景
                this.setBackgroundResource(R.drawable.lpbutton_0142);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            boolean handled = true;
            // A disabled button returns true for every event, consuming it without any colour
            // change or click.
            if (!isEnabled()) {
                return handled;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    trDownColor(owner.tr_, owner.llvSV_);
                    // The owner is recorded as currentButton_ on each non-null one of Utils.sc_,
                    // hs_ and vs_, and ACTION_UP clears all three again.
                    if (Utils.sc_ != null) {
                        Utils.sc_.currentButton_ = composited();
                    }
                    if (hs_ != null) {
                        hs_.currentButton_ = composited();
                    }
                    if (vs_ != null) {
                        vs_.currentButton_ = composited();
                    }
                    if (isEnabled()) {
                        // A value of -1 in downBG_ or upBG_ means no resource, leaving the current
                        // background in place.
                        if(downBG_ != -1)
                            this.setBackgroundResource(downBG_);
                    }
                    setFocus(true);
                    // The down position is kept for the drag test in ACTION_MOVE and ACTION_UP.
                    xDown_ = ev.getX();
                    yDown_ = ev.getY();
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only vertical travel past offset_ restores the up background; the event
                    // still goes to moveY and false is returned so it is not consumed.
                    if ((int) Math.abs(yDown_ - ev.getY()) > offset_) {
                        trMoveColor(owner.tr_, owner.llvSV_);
                        if (isEnabled()) {
                            if(upBG_ != -1) {
                                this.setBackgroundResource(upBG_);
                            }
                        }
                    }
                    moveY(yDown_, ev.getY());
                    handled = false;
                    break;
                case MotionEvent.ACTION_UP:
                    trUpColor(owner.tr_, owner.llvSV_);
                    if (Utils.sc_ != null) {
                        Utils.sc_.currentButton_ = null;
                    }
                    if (hs_ != null) {
                        hs_.currentButton_ = null;
                    }
                    if (vs_ != null) {
                        vs_.currentButton_ = null;
                    }
                    if (isEnabled()) {
                        if(upBG_ != -1){
                            this.setBackgroundResource(upBG_);
                        }
                    }
                    // isPressed_ is set on every release, including releases that end a drag.
                    isPressed_ = true;
                    xUp_ = (int) ev.getX();
                    yUp_ = (int) ev.getY();
                    // 响应滚动或点击
                    if (Math.abs(xUp_ - xDown_) > offset_ || (Math.abs(yUp_ - yDown_) > offset_)) {
                        handled = false;
                    } else {
                        // The soft keyboard is hidden through the currently focused view's window
                        // token, only when both the service and a focused view exist.
                        InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if ((imm != null) && (owner.getActivity().getCurrentFocus() != null)) {
                            imm.hideSoftInputFromWindow(owner.getActivity().getCurrentFocus()
                                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // 添加当前对象并执行事件脚本
                        handled = onClick(composited().property_.get("onclick"));
                        // The submit step runs after onClick whatever it returned, and the cast
                        // needs the hosting activity to be an EMPView.
                        String str = owner.getPropertyByName("type");
                        if ((str != null) && str.equalsIgnoreCase("submit")) {
                            Utils.printOutToConsole("--------------------I Click Button----------------------");
                            ((EMPView) owner.getActivity()).handleComponentSubmit(owner);
                        }
                        this.invalidate();
                    }
                    break;
                default:
                    // Other actions, such as ACTION_CANCEL, get the TextView's default handling.
                    handled = super.onTouchEvent(ev);
                    break;
            }
            return handled;
        }

        @Override
        public Component composited() {
            return owner;
        }

    }

}
