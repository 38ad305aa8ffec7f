/*
 * Builds a form text field from the component's string properties and keeps the field and those
 * properties in step, with an optional feature that fills in a verification code from an incoming
 * SMS. initRealView creates MyLPTextField, whose constructor sets bv_ from the Activity. It then
 * reads value, length limit, style directives, date mode and the trailing contact, scan or search
 * icon, and calls from bv_ need this to have run first. mouldH later paints the rounded background
 * bitmap, alignment and textarea mode. While attached, a field with a non-empty sendSMS property
 * registers SmsReceiver, whose messages flow through getResultBody and getResult into setText;
 * getSMSInfo reaches getResult from the SMS content provider instead.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DateKeyListener;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolia.tools.R;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

import java.util.Calendar;
import java.util.TimeZone;

public class LPTextField extends Component {

    /**
     * Key read by constraint(); its value is parsed as an integer.
     */
    private final static String ATTRIBUTE_INPUT_CONSTRAINT = "constraint";

    /**
     * Key read by minLeng() from property_.
     */
    private final static String ATTRIBUTE_INPUT_MINLENG = "minleng";

    /**
     * Key read by maxLeng(); a positive value becomes an InputFilter.LengthFilter in the
     * MyLPTextField constructor.
     */
    private final static String ATTRIBUTE_INPUT_MAXLENG = "maxleng";

    /**
     * Property key checked by editorActionListener; the value "false" makes the IME "next" action
     * count as handled, so focus does not advance.
     */
    private final static String ISCONTROLNEXT = "isControl";

    private static final int BORDER_INDENT = 2;

    /**
     * Broadcast action used both to build the receiver's IntentFilter and to check the action in
     * SmsReceiver.onReceive.
     */
    final static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Filled from the alertName property by the MyLPTextField constructor.
     */
    private String alertStr;
    /**
     * Set by MyLPTextField.islinkman(); while true, a touch down on the right edge, as wide as
     * addButton, opens the contact picker instead of editing.
     */
    boolean islinkman_ = false;
    /**
     * Loaded lazily by islinkman() and loaded again when the held bitmap has been recycled; its
     * width also sets the contact touch zone.
     */
    Bitmap addButton = null;
    int inputFieldWidth_;

    static final int InputType_TYPE_CLASS_TEXT    = 0;
    static final int InputType_TYPE_TEXT_VARIATION_PASSWORD        = 1;
    static final int InputType_TYPE_CLASS_NUMBER                   = 3;
    static final int InputType_TYPE_NUMBER_FLAG_DECIMAL            = 2;
    static final int InputType_TYPE_CLASS_DATETIME                 = 4;
    static final int InputType_TYPE_CLASS_PHONE                   = 5;
    static final int InputType_TYPE_TEXT_VARIATION_VISIBLE_PASSWORD    = 6;

    /**
     * Assigned in the MyLPTextField constructor by casting the construction Context, so that
     * Context must be a BaseView; string resources, SMS access and dialogs all go through it.
     */
    BaseView bv_;

    /**
     * Becomes "true" only when setConstraint finds a -wap-input-required 'true' directive; the
     * getter maps null to "".
     */
    private String isNotNull;

    private String temp_ ;

    /**
     * Content provider URI queried by getSMSInfo.
     */
    final String SMS_URI_ALL = "content://sms/";

    /**
     * substring throws StringIndexOutOfBoundsException when start or end falls outside content or
     * start > end.
     */
    private String cutContent(String content, int start, int end) {
        return content.substring(start, end).trim();
    }

    /**
     * Takes the code from the part of the body before the sendSMS marker. When the marker is more
     * than 30 characters in and that 30-character window starts after the keyword, the window is
     * used; otherwise the text after the keyword is used. Only the first six characters are kept.
     * Example with keyword KW and marker MK: body "KW 482913 MK" gives in = 10 and temp "KW
     * 482913". q = 0, so the text from 2 to 9 is " 482913", trimmed to "482913".
     */
    private void getResult(String body) {
        String keyWord = bv_.getString(R.string.title_);
        String sendSMS = getPropertyByName("sendSMS");
        String content = body.toString();

        if (content.contains(sendSMS)) {
            int in = content.indexOf(sendSMS);
            int l = content.length();
            if (content.contains(keyWord)) {// 短信中含验证码关键字
                String temp = cutContent(content, 0, in).trim();
                int q = temp.indexOf(keyWord);
                int w = in - 30;
                int e = temp.length();
                // 取验证码所在片段的前6位
                String code = in > 30 && w > q ? cutContent(temp, w, e)
                        : cutContent(temp, keyWord.length() + q, e).trim();
                setText(cutContent(code, 0, Math.min(6, code.length())));
                Toast.makeText(bv_, bv_.getString(R.string.read_success), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs whether or not a code was found, so after any call the field can no longer take
        // focus, by touch or otherwise.
        setFocus(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Parses only messages whose sender address contains the phone_number resource string. Any
     * other message, or one with a null address or body, clears the field.
     */
    final void getResultBody(SmsMessage sms) {
        String address = sms.getDisplayOriginatingAddress();
        String body = sms.getDisplayMessageBody();
        if (address != null && body != null && address.contains(bv_.getString(R.string.phone_number))) {
            getResult(body);
        } else {
            setText("");
        }
    }

    /**
     * True only for the exact type value "textarea"; mouldH switches to multi-line mode on it.
     */
    private boolean isTextArea() {
        String type = getPropertyByName("type");
        return type != null && type.equals("textarea");
    }

    /**
     * Draws a width_ by height_ rounded box with a corner radius of 5 on every corner. It is inset
     * one scaled unit on the sides, three at the top and four at the bottom. Without gradient the
     * box is filled with the parsed color. With gradient it is filled grey to white, then stroked
     * at 0.5 with a black-to-grey gradient. color is parsed only when gradient is false, so mouldH
     * can pass "" with gradient true. A zero width_ or height_ makes Bitmap.createBitmap throw.
     */
    private Bitmap makeBack(String color, boolean gradient) {
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            radii[i] = 5.0F;
        }
        Bitmap bitmap = Bitmap.createBitmap(width_, height_, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        if (!gradient) {
            paint.setColor(Color.parseColor(color));
        } else {
            // 渐变填充背景
            paint.setShader(new LinearGradient(Utils.getScaledValueX(1.0F), Utils.getScaledValueY(3.0F),
                    Utils.getScaledValueX(1.0F), height_ - Utils.getScaledValueY(4.0F),
                    new int[]{0xFFEDEDED, Color.WHITE}, null, Shader.TileMode.CLAMP));
            path.addRoundRect(new RectF(Utils.getScaledValueX(1.0F), Utils.getScaledValueY(3.0F),
                    width_ - Utils.getScaledValueX(1.0F), height_ - Utils.getScaledValueY(4.0F)), radii,
                    Path.Direction.CW);
            canvas.drawPath(path, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0.5F);
        }
        // 圆角边框
        paint.setShader(gradient ? new LinearGradient(Utils.getScaledValueX(1.0F), Utils.getScaledValueY(3.0F),
                Utils.getScaledValueX(1.0F), height_ - Utils.getScaledValueY(4.0F),
                new int[]{Color.BLACK, 0xFFB5B5B5}, null, Shader.TileMode.CLAMP) : null);
        path.addRoundRect(new RectF(Utils.getScaledValueX(1.0F), Utils.getScaledValueY(3.0F),
                width_ - Utils.getScaledValueX(1.0F), height_ - Utils.getScaledValueY(4.0F)), radii,
                Path.Direction.CW);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * 从内容提供者中把短信数据根据电话号码全部解析出来，获取有效的短信内容
     */
    private String processResults(Cursor cursor) {
        // The caller sorts rows by date descending, so the first row of type 1 is the newest
        // received message, and it is returned at once. When no row has type 1, the value from the
        // last row is returned, with null turned into "". null is returned only for an empty
        // cursor.
        String body = null;
        if (cursor.moveToFirst()) {
            int body_index = cursor.getColumnIndex("body");
            int type_index = cursor.getColumnIndex("type");
            do {
                body = cursor.getString(body_index);
                int type = cursor.getInt(type_index);
                // 1为接收到，2为发出的
                if (type == 1) {
                    return body;
                }
                if (body == null) {
                    body = "";
                }
            } while (cursor.moveToNext());// 从第一条短信开始查询
        }
        return body;
    }

    /**
     * Yields -1 when the attribute is missing or not numeric, because Integer.parseInt throws
     * NumberFormatException for null as well as for bad text.
     */
    public int constraint() {
        int constraint = -1;
        String s = getAttribute(ATTRIBUTE_INPUT_CONSTRAINT);
        try {
            constraint = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }
        return constraint;
    }

    public String getAlertStr() {
        return alertStr;
    }

    /**
     * Reads the live editor text rather than the value property; realView_ must already be a
     * MyLPTextField, which initRealView guarantees.
     */
    @Override
    public String getContentText() {
        Editable text = ((MyLPTextField) realView_).getText();
        return text != null ? text.toString() : "";
    }

    public String getIsNotNull() {
        return isNotNull == null ? "" : isNotNull;
    }

    /**
     *
     * @param num 短信发送方号码
     */
    public void getSMSInfo(String num) {
        Uri uri = null;
        ContentResolver cr = null;
        Cursor cur = null;
        try {
            cr = bv_.getContentResolver();
            uri = Uri.parse(SMS_URI_ALL);
            String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
            String where = "address=?";
            cur = cr.query(uri, projection, where, new String[]{String.valueOf(num)}, "date desc");
            if (null != cur && cur.getCount() > 0) {
                String body = processResults(cur);
                if (null != body) {
                    getResult(body);
                }
            }
        } catch (SQLiteException e) {
            Utils.printException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * The super call comes first. The MyLPTextField constructor then reads properties and sets
     * bv_, and the password masking is applied last, on the finished view.
     */
    @Override
    public void initRealView(Activity activity, String initText) {
        super.initRealView(activity, initText);

        realView_ = new MyLPTextField(this, activity, initText);
        realView_.setPadding(Utils.getScaledValueX(5), 0, 0, 0);
        isPassWord();
    }

    /**
     * Only the type "password" changes anything; other types leave the current transformation in
     * place.
     */
    public void isPassWord() {
        String type = getPropertyByName("type");
        if (type != null && type.equals("password")) {
            // 密码密文显示
            ((MyLPTextField) realView_).setTransformationMethod(new PasswordTransformationMethod());

        }
    }

    /**
     * Returns 0 when property_ is null or the key is absent, and 0 installs no length filter.
     * Unlike minLeng, a non-numeric value lets NumberFormatException escape.
     */
    public int maxLeng() {
        int maxleng = 0;
        String s = null;
        if (property_ != null) {
            s = property_.get(ATTRIBUTE_INPUT_MAXLENG);
            if (s != null) {
                maxleng = Integer.parseInt(s);
            }
        }
        return maxleng;
    }

    /**
     * Any parse failure, including an absent key, leaves the result at -1.
     */
    public int minLeng() {
        int minleng = -1;
        String s = property_.get(ATTRIBUTE_INPUT_MINLENG);
        try {
            minleng = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return minleng;
    }

    @Override
    public void mouldH() throws JSONException {
        super.mouldH();
        if (realView_ != null) {
            MyLPTextField style = ((MyLPTextField) realView_);
            String border = this.getPropertyByName("border");
            // An empty border property gets the gradient box; the empty color string is never
            // parsed in that mode.
            if ("".equals(border))
                setBackgroundDrawable(new BitmapDrawable(makeBack("", true)));
            // The align property is only a fallback for a missing or empty CSS text-align.
            String background = this.getPropertyByName("align");
            // 是否自定义背景色
            if (cssStyle_ != null) {
                // The choice is made by position in the raw CSS text. With "background-color:#fff"
                // alone, the image index is -1 and the color index is 0, so the color branch runs.
                // When neither appears, both indexes are -1 and neither branch runs. In the color
                // branch, border "1" draws the gradient box and "0" a solid box. The drawing cache
                // background is set to the color.
                if (cssStyle().content_ != null && cssStyle().content_.indexOf("background-image") < cssStyle().content_.indexOf("background-color")) {
                    String bColor = cssStyle_.getProperty("background-color");
                    if (bColor != null && !bColor.equals("")) {
                        if ("1".equals(border)) {
                            setBackgroundDrawable(new BitmapDrawable(makeBack(bColor, true)));
                            realView_.setDrawingCacheBackgroundColor(Color.parseColor(bColor));
                        } else if ("0".equals(border)) {
                            setBackgroundDrawable(new BitmapDrawable(makeBack(bColor, false)));
                            realView_.setDrawingCacheBackgroundColor(Color.parseColor(bColor));
                        }
                    }
                } else if (cssStyle().content_ != null && cssStyle().content_.indexOf("background-image") > cssStyle().content_.indexOf("background-color")) {
                    // Reached when background-image comes after background-color, or when the
                    // image is present and the color is absent.
                    setBackgroundDrawableByCssStyle();
                }
                String str = cssStyle_.getProperty("text-align");
                if (str == null || str.equals("")) {
                    str = background;
                }
                // Only "right" and "center" change gravity, in any letter case; any other value
                // keeps the current gravity.
                if (str.equalsIgnoreCase("right")) {
                    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else if (str.equalsIgnoreCase("center")) {
                    setGravity(Gravity.CENTER);
                }
            }
            // Runs after setSingleLine in the constructor and undoes it. The inner view gets top
            // gravity, wrapping and a scaled padding of 5 on every side.
            if (isTextArea()) {
                style.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                style.setGravity(Gravity.TOP);// 设置光标的位置，默认左上
                style.setSingleLine(false);
                style.setHorizontallyScrolling(false);
                style.setPadding(Utils.getScaledValueX(5), Utils.getScaledValueY(5), Utils.getScaledValueX(5), Utils.getScaledValueY(5));
            }
            // Runs last, so a placeholder or hold value replaces the scan hint set by
            // drawScanIcon.
            setHint(style);
        }

    }

    @Override
    public void releaseResource(Component _this) {
        super.releaseResource(_this);
    }

    public void setAlertStr(String alertStr) {
        this.alertStr = alertStr;
    }

    /**
     * Both properties are applied in order, so when both are non-empty the hold text is the hint
     * that stays.
     */
    public void setHint(MyLPTextField realView) {
        if (!"".equalsIgnoreCase(getPropertyByName("placeholder")))
            realView.setHint(getPropertyByName("placeholder"));
        if (!"".equalsIgnoreCase(getPropertyByName("hold")))
            realView.setHint(getPropertyByName("hold"));
    }

    public void setIsNotNull(String isNotNull) {
        this.isNotNull = isNotNull;
    }

    public void setMaxLeng(int maxLeng) {
        String maxleng = String.valueOf(maxLeng);
    }

    /**
     * A null text becomes "". The call still passes through onTextChanged, which may write the
     * value property and run onchange.
     */
    public void setText(String text) {
        MyLPTextField t = (MyLPTextField) realView_;
        text = text == null ? "" : text;
        t.setText(text);
    }

    public void setTransformationMethod(PasswordTransformationMethod transformationMethod) {
        MyLPTextField realView = ((MyLPTextField) realView_);
        realView.setTransformationMethod(transformationMethod);
    }

    /**
     * An EditText bound to its LPTextField owner. It writes typed text back into the owner's value
     * property and runs the owner's onFocus, onBlur and onchange commands. It also handles touches
     * on the trailing icons, the date picker and the custom keyboard.
     */
    public static class MyLPTextField extends EditText implements
            Component.CompositedComponent {

        /**
         * Set only by onWindowVisibilityChanged. Until the window is visible, onTextChanged does
         * not write the value property, so text set during construction leaves the properties
         * untouched.
         */
        private boolean isWindowVisiable_;

        /**
         * Non-null only between attach and detach of a field with a sendSMS property; detach
         * unregisters it and clears it, so a later attach registers a fresh receiver.
         */
        private SmsReceiver smsReceiver_;

        final LPTextField textField;

        /**
         * Copied from maxLeng() and also stored in bv_.maxSize.
         */
        int maxSize;

        /**
         * Set by drawScanIcon; enables the scan touch zone in dispatchTouchEvent.
         */
        public boolean addScanButton = false;

        private String subValue;

        /**
         * Width of the scan icon plus the left padding; a touch down with x greater than
         * getWidth() - padLeft counts as a scan tap.
         */
        private int padLeft = -1;

        /**
         * Set by setDateStyle. Touches then open the date dialog, and onTextChanged stops writing
         * back, because the shown text follows showFormat while the stored value follows
         * valueFormat.
         */
        public boolean isDateField_;

        // 扫一扫中是否需要反解析
        public boolean isNeedDecode = false;

        //是否添加搜索的标志
        public boolean issearch = false;

        /**
         * Width of the search icon plus the left padding, used like padLeft for the search touch
         * zone.
         */
        private int searchpadleft = -1;
        //搜索的url
        public String searchurl;
        //搜索的请求参数
        public String searchbody;

        /**
         * Used to hide the system keyboard when the isKeyBoard property is "true".
         */
        private InputMethodManager inputManager_ = null;

        /**
         * bv_ is set before anything that needs it: the maxSize copy, the weekday lookup in date
         * mode and the icon drawables. textField is already set when setText runs, so onchange
         * fires for the initial value, but the value is not written back while the window is not
         * visible.
         */
        public MyLPTextField(LPTextField textField, Context context, String initText) {
            super(context);
            this.textField = textField;
            textField.bv_ = (BaseView) context;
            inputManager_ = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            maxSize = textField.maxLeng();
            textField.bv_.maxSize = maxSize;
            if (maxSize > 0) {
                // Only a positive maxleng limits input; 0 from maxLeng() leaves the length
                // unlimited.
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
            }
            setFocusable(true);
            setFocusableInTouchMode(true);

            setText(textField.getPropertyByName("value").toString());
            setSubValue(textField.getPropertyByName("subvalue"));
            // Parses the style property for the input format and required flag. A date format
            // calls setDateStyle, which replaces the text set just above with the formatted date.
            setConstraint(textField.getPropertyByName("style"));
            setSingleLine();
            String linkman = textField.getPropertyByName("LinkMan");
            // 判断是否添加按钮
            if (linkman.equalsIgnoreCase("LinkMan") && !"".equals(linkman)) {
                islinkman();
            }
            String isLkName = textField.getPropertyByName("islkname");
            if (isLkName.equalsIgnoreCase("true") && !"".equals(isLkName)) {
                textField.bv_.setlknameLPText(this);
            }
            //添加二维码识别按钮
            if (textField.getPropertyByName("scan").equals("true")) {
                String isdecode = textField.getPropertyByName("decode");
                if (isdecode.equalsIgnoreCase("true") && !"".equals(isdecode)) {
                    isNeedDecode = true;
                }
                drawScanIcon();
            }
            textField.setAlertStr(textField.getPropertyByName("alertName"));
            // The contact, scan and search icons all use the right compound drawable slot. When
            // more than one applies, the one drawn last, in that order, is shown, while the touch
            // checks still test the contact zone first.
            if (textField.getPropertyByName("search").equals("true")) {
                issearch = true;
                searchurl = textField.getPropertyByName("searchurl");
                searchbody = textField.getPropertyByName("searchbody");
                drawSearchIcon();

            }
            setOnEditorActionListener(editorActionListener);

        }

        /**
         * Formats today's date in GMT+8 as four-digit year, two-digit month and two-digit day;
         * month 3 and day 7 give the suffix "0307". A showFormat containing EEEE adds a space and
         * the weekday name.
         */
        private String createCurrentDateString() {
            String dateString;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1; // 返回到calendar是现实的月份值.Calendar code的月份值从0开始的.
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            dateString = String.valueOf(year) + (month < 10 ? "0" + month : month) + (date < 10 ? "0" + date : date);
            String showFormat = textField.getPropertyByName("showFormat");
            if(showFormat!=null&&showFormat.contains("EEEE")){
                dateString+=" "+Utils.getDayOfWeek(textField.bv_,calendar);
            }
            return dateString;
        }

        /**
         * Rewrites the value property into the layout that valueFormat asks for; a null
         * valueFormat counts as yyyyMMdd. A dashed value under a dashed or empty format stays
         * dashed. Under a compact format its dashes are stripped. An eight-character compact value
         * under a dashed or empty format gets dashes inserted, so yyyyMMdd becomes yyyy-MM-dd. A
         * value shorter than eight characters makes substring throw in the compact branches.
         */
        private void setDefaultValue(String value, String valueFormat) {
            if (valueFormat == null) {
                valueFormat = "yyyyMMdd";
            }
            if (value != null && value.trim().length() > 0) {
                StringBuffer sb = new StringBuffer();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                if (value.contains("-")) {
                    if (valueFormat.equals("") || valueFormat.contains("-")) {
                        calendar.set(Calendar.YEAR, Integer.parseInt(value.substring(0, 4)));
                        calendar.set(Calendar.MONTH, Integer.parseInt(value.substring(5, 7)) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH,
                                Integer.parseInt(value.substring(8, 10)));
                    } else {
                        value = value.replace("-", "");
                        calendar.set(Calendar.YEAR, Integer.parseInt(value.substring(0, 4)));
                        calendar.set(Calendar.MONTH, Integer.parseInt(value.substring(4, 6)) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH,
                                Integer.parseInt(value.substring(6, 8)));
                    }
                } else if ((valueFormat.equals("") || valueFormat.contains("-")) && value.length() == 8) {
                    sb.append(value.substring(0, 4)).append("-").append(value.substring(4, 6))
                            .append("-").append(value.substring(6));
                    value = sb.toString();
                    calendar.set(Calendar.YEAR, Integer.parseInt(value.substring(0, 4)));
                    calendar.set(Calendar.MONTH, Integer.parseInt(value.substring(5, 7)) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH,
                            Integer.parseInt(value.substring(8, 10)));
                } else {
                    calendar.set(Calendar.YEAR, Integer.parseInt(value.substring(0, 4)));
                    calendar.set(Calendar.MONTH, Integer.parseInt(value.substring(4, 6)) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH,
                            Integer.parseInt(value.substring(6, 8)));
                }
                // The Calendar filled above exists only to supply this weekday suffix.
                if(valueFormat!=null&&valueFormat.contains("EEEE")){
                    value+=" "+Utils.getDayOfWeek(textField.bv_,calendar);
                }
                textField.setPropertyByName("value", value);
            } else {
                // An empty value becomes today in GMT+8. Here an empty valueFormat gives the
                // compact form, since only a format containing "-" adds dashes.
                Calendar calendar = Calendar.getInstance();

                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1; // 返回到calendar是现实的月份值.Calendar
                // code的月份值从0开始的.
                int date = calendar.get(Calendar.DAY_OF_MONTH);
                value = String.valueOf(year) + (month < 10 ? "0" + month : month) + (date < 10 ? "0" + date : date);
                if (valueFormat.contains("-")) {
                    value = value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6);
                }
                if(valueFormat!=null&&valueFormat.contains("EEEE")){
                    value+=" "+Utils.getDayOfWeek(textField.bv_,calendar);
                }
                textField.setPropertyByName("value", value);
            }
        }

        @Override
        public Component composited() {
            return textField;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            float x = ev.getX();
            // Read on every event; "true" routes touches to the in-app keyboard rather than the
            // system one.
            String flag = textField.getPropertyByName("isKeyBoard");
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Takes focus, hides the system keyboard, opens the Utils input window unless
                    // it is already showing, and consumes the touch, so no other check below runs.
                    if (flag != null && flag.equals("true")) {
                        this.requestFocus();
                        inputManager_.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if ((Utils.keyDlg_ == null || !Utils.keyDlg_.isShowing())) {
                            Utils.showInputWindow(textField.bv_, this, Utils.sc_);
                        }
                        return true;
                    } else if (isDateField_) {
                        // Ignores a second touch down that arrives within textField.jetLag_
                        // milliseconds of the last one. A negative gap, from a clock moving back,
                        // is not debounced. The dialog path does not return, so the checks below
                        // still run.
                        long time = System.currentTimeMillis();
                        long ts = time - LASTCLICKTIME;
                        if ((ts >= 0 && ts < textField.jetLag_)) {
                            LASTCLICKTIME = time;
                            return false;
                        }
                        LASTCLICKTIME = time;
                        onCreateSelectDialog(textField.bv_);
                    }

                    if (textField.islinkman_) { // 判断是否加添加按钮

                        // The contact zone is the rightmost addButton width. Outside it, the
                        // onTouchEvent result is returned directly, so the scan and search checks
                        // and the yDown_ record are skipped for contact fields.
                        if (x > getWidth() - textField.addButton.getWidth()) {
                            textField.bv_.setPhoneLPTextField(this);
                            textField.bv_.getPeopleConnects(textField.bv_);
                            InputMethodManager imm = (InputMethodManager) textField.bv_.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive() && textField.bv_.getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(textField.bv_.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            return true;
                        } else {
                            return super.onTouchEvent(ev);
                        }
                    }

                    if (addScanButton) { //加二维码按钮
                        // A scan tap posts message 8002 carrying this view as obj to the shared
                        // EventHandler and consumes the touch.
                        if (x > getWidth() - padLeft) {
                            EventHandler utHandler = EventHandler.getUtHandler();
                            Message msg = new Message();
                            msg.what = 8002;
                            msg.obj = MyLPTextField.this;
                            utHandler.eventHandler.sendMessage(msg);
                            return true;
                        } else {
                            return super.onTouchEvent(ev);
                        }
                    }

                    // Saved so ACTION_MOVE can pass the start position to moveY.
                    textField.yDown_ = ev.getY();
                    if (issearch) {
                        // A search tap posts message 8012 carrying the full URL and request body.
                        // With searchurl "a/b", searchbody "k=1" and text "x", it sends SERVER_URI
                        // + "/a/b" and "k=1&query=x". The touch is not consumed, so normal
                        // dispatch continues.
                        if (x > getWidth() - searchpadleft) {
                            EventHandler utHandler = EventHandler.getUtHandler();
                            Message msg = new Message();
                            msg.what = 8012;
                            Bundle bundle = new Bundle();
                            String url = Utils.SERVER_URI + "/" + searchurl;
                            Utils.printOutToConsole("searchurl-----" + url);
                            bundle.putString("searchurl", url);
                            String body = searchbody + "&query=" + this.getText();
                            bundle.putString("searchbody", body);
                            msg.setData(bundle);
                            utHandler.eventHandler.sendMessage(msg);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    textField.moveY(textField.yDown_, ev.getY());
                    break;
                }

                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        /**
         * Sets the scan flag, icon and hint and records padLeft; the icon resource must be a
         * BitmapDrawable for the cast.
         */
        public void drawScanIcon() {
            addScanButton = true;
            Drawable front = textField.bv_.getResources().getDrawable(R.drawable.scan_icon);
            BitmapDrawable bg = (BitmapDrawable) front;
            setCompoundDrawablesWithIntrinsicBounds(null, null, bg, null);
            setHint(R.string.scan_hint);
            // Uses the padding at the time of the call, so it depends on the padding set before
            // the constructor runs.
            padLeft = bg.getIntrinsicWidth() + getPaddingLeft();
        }

        public void drawSearchIcon() {
            Drawable front = textField.bv_.getResources().getDrawable(R.drawable.searchjijin);
            BitmapDrawable bg = (BitmapDrawable) front;
            setCompoundDrawablesWithIntrinsicBounds(null, null, bg, null);
            searchpadleft = bg.getIntrinsicWidth() + getPaddingLeft();
        }

        public String getSubValue() {
            return subValue;
        }

        public boolean isAddPhoneButton() {
            return textField.islinkman_;
        }

        // 设置添加图片
        public void islinkman() {
            textField.islinkman_ = true;
            if (textField.addButton == null || textField.addButton.isRecycled()) {
                BitmapDrawable addDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.addbutton);
                textField.addButton = addDrawable.getBitmap();
            }

            BitmapDrawable bg = new BitmapDrawable(textField.addButton);
            setCompoundDrawablesWithIntrinsicBounds(null, null, bg, null);
        }

        /**
         * Opens a full-width dialog at the bottom of the screen that holds an LPDateFieldView for
         * the owner. The dialog is shown only while the Activity is not finishing. It is handed to
         * the picker view afterwards in every case.
         */
        protected void onCreateSelectDialog(Activity context) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LPDateFieldView d = new LPDateFieldView(textField.bv_, textField);
            layout.addView(d);
            int animStyle = Utils.getResourcesId(context, "popupAnimation", "style");
            Dialog dialog = new Dialog(context, animStyle);
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setWindowAnimations(animStyle);
            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
            window.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (!context.isFinishing()) {
                dialog.show();
            }
            d.dialog_ = dialog;
        }

        // 当textView编辑状态改变时，编写控件响应事件
        @Override
        protected void onFocusChanged(boolean focused, int direction,
                                      Rect previouslyFocusedRect) {
            // On gaining focus, the system keyboard is hidden for isKeyBoard fields and the
            // onFocus command runs. On losing focus, onBlur runs. The base focus handling runs
            // after the command.
            if (focused) {
                String flag = textField.getPropertyByName("isKeyBoard");
                if (flag != null && flag.equals("true")) {
                    inputManager_.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                String cmd = textField.getPropertyByName("onFocus");
                if (cmd != null && !"".equals(cmd)) {
                    textField.onClick(cmd);
                }
            } else {
                String cmd = textField.getPropertyByName("onBlur");
                if (cmd != null && !"".equals(cmd)) {
                    textField.onClick(cmd);
                }
            }
            super.onFocusChanged(focused, direction, previouslyFocusedRect);

        }

        // 当textView中的text改变时调用
        @Override
        protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                     int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            // EditText's constructor calls this before the owner field is set.
            if (textField == null) {
                return;
            }
            // Write-back happens only for non-date fields whose window is visible; see
            // isWindowVisiable_ and isDateField_.
            if (!isDateField_ && isWindowVisiable_) {
                String t = String.valueOf(text) == null ? "" : String
                        .valueOf(text);
                textField.setPropertyByName("value", t);
            }

            // Fires on every change, including setText calls from code and date fields, not only
            // on typing.
            String cmd = textField.getPropertyByName("onchange");
            if (cmd != null && !"".equals(cmd)) {
                textField.onClick(cmd);
            }

        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            isWindowVisiable_ = visibility == VISIBLE;
            super.onWindowVisibilityChanged(visibility);
        }

        // 带sendSMS属性的输入框在页面显示期间接收验证码短信
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!"".equals(textField.getPropertyByName("sendSMS"))) {
                smsReceiver_ = new SmsReceiver(textField);
                getContext().registerReceiver(smsReceiver_, new IntentFilter(SMS_RECEIVED));
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Unregisters before the base detach so the receiver cannot outlive the view's time on
            // screen.
            if (smsReceiver_ != null) {
                getContext().unregisterReceiver(smsReceiver_);
                smsReceiver_ = null;
            }
            super.onDetachedFromWindow();
        }

        /**
         * The style is split at the first ';', and each directive is looked for in the first half,
         * then in the rest. 'n' allows digits with a decimal point, 'N' digits only, 'date'
         * switches to date mode and 'phone' dialer keys. Example: "-wap-input-format:'N';
         * -wap-input-required:'true'" gives digits-only input and isNotNull "true". Without a ';'
         * only one directive is read, with format taking precedence over required.
         */
        void setConstraint(Object constraint) {
            if (constraint != null) {
                String in = (String) constraint;
                int count = in.indexOf(";");
                if (count >= 0) {
                    String old = in.substring(0, count).trim();
                    String now = in.substring(count + 1).trim();
                    if (old.indexOf("-wap-input-format") != -1) {
                        if (old.indexOf("'n'") != -1) {
                            setKeyListener(new DigitsKeyListener(false, true));
                        } else if (old.indexOf("'N'") != -1) {
                            setKeyListener(new DigitsKeyListener(false, false));
                        } else if (old.indexOf("'date'") != -1) {
                            setDateStyle();
                            setKeyListener(new DateKeyListener());
                        } else if (old.indexOf("'phone'") != -1) {
                            setKeyListener(new DialerKeyListener());
                        }
                    } else if (now.indexOf("-wap-input-format") != -1) {
                        if (now.indexOf("'n'") != -1) {
                            setKeyListener(new DigitsKeyListener(false, true));
                        } else if (now.indexOf("'N'") != -1) {
                            setKeyListener(new DigitsKeyListener(false, false));
                        } else if (now.indexOf("'date'") != -1) {
                            setDateStyle();
                            setKeyListener(new DateKeyListener());
                        } else if (now.indexOf("'phone'") != -1) {
                            setKeyListener(new DialerKeyListener());
                        }
                    }
                    if (old.indexOf("-wap-input-required") != -1) {
                        if (old.indexOf("'true'") != -1) {
                            textField.setIsNotNull("true");
                        }
                    } else if (now.indexOf("-wap-input-required") != -1) {
                        if (now.indexOf("'true'") != -1) {
                            textField.setIsNotNull("true");
                        }
                    }
                } else {
                    if (in.indexOf("-wap-input-format") != -1) {
                        if (in.indexOf("'n'") != -1) {
                            setKeyListener(new DigitsKeyListener(false, true));
                        } else if (in.indexOf("'N'") != -1) {
                            setKeyListener(new DigitsKeyListener(false, false));
                        } else if (in.indexOf("'date'") != -1) {
                            setDateStyle();
                            setKeyListener(new DateKeyListener());
                        } else if (in.indexOf("'phone'") != -1) {
                            setKeyListener(new DialerKeyListener());
                        }
                    } else if (in.indexOf("-wap-input-required") != -1) {
                        if (in.indexOf("'true'") != -1) {
                            textField.setIsNotNull("true");
                        }
                    }
                }
            }
        }

        /**
         * Turns the field into a date display: no background, not focusable, with taps opening the
         * picker. The value is shown in showFormat layout using the same parsing rules as
         * setDefaultValue. An empty value shows today instead. setDefaultValue then normalizes the
         * stored value to valueFormat.
         */
        void setDateStyle() {
            isDateField_ = true;
            setBackgroundResource(0);
            setFocusable(false);
            String date = textField.getPropertyByName("value").trim();
            if(date.length()>0){
                String showFormat=textField.getPropertyByName("showFormat");
                StringBuffer sb=new StringBuffer();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                if(date.contains("-")){
                    if (showFormat.equals("") || showFormat.contains("-")) {
                        calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
                        calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
                    }else{
                        date=date.replace("-", "");
                        calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
                        calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6,8)));
                    }
                }else if ((showFormat.equals("") || showFormat.contains("-")) && date.length()==8) {
                    sb.append(date.substring(0, 4)).append("-").append(date.substring(4,6)).append("-").append(date.substring(6));
                    date=sb.toString();
                    calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
                    calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
                }else{
                    calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
                    calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6,8)));
                }
                if (showFormat != null && showFormat.contains("EEEE")) {
                    date += " " + Utils.getDayOfWeek(textField.bv_, calendar);
                }
                setText(date);
            }else{
                String dataString = createCurrentDateString();
                setText(dataString);
            }
            // Still the original property, because setText above did not write back while
            // isDateField_ was true.
            String value=textField.getPropertyByName("value");
            String valueFormat=textField.getPropertyByName("valueFormat");
            setDefaultValue(value, valueFormat);
        }

        public void setSubValue(String subValue) {
            this.subValue = subValue;
        }

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_NEXT can be consumed; every other action returns false so
                // default handling runs.
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT: {
                        // isControl为false时拦截“下一项”动作
                        if ((textField.property_.containsKey(ISCONTROLNEXT)) && textField.property_.get(ISCONTROLNEXT).equals("false")) {
                            handled = true;
                        }
                    }
                }
                return handled;
            }
        };
    }

    /**
     * Turns SMS broadcasts into calls on the owner field.
     */
    static class SmsReceiver extends BroadcastReceiver {
        final LPTextField textField;

        SmsReceiver(LPTextField textField) {
            this.textField = textField;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (textField.SMS_RECEIVED.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The pdus extra must be an array; entries that are not byte arrays stay null
                    // and are skipped. Each part of a multipart message is passed to getResultBody
                    // on its own, not joined.
                    Object extra = bundle.get("pdus");
                    if (!(extra instanceof Object[])) {
                        return;
                    }
                    Object[] pdus = (Object[]) extra;
                    SmsMessage[] smss = new SmsMessage[pdus.length];
                    for (int i = 0; i < pdus.length; i++) {
                        if (pdus[i] instanceof byte[]) {
                            smss[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                    }
                    for (SmsMessage sms : smss) {
                        if (sms != null) {
                            textField.getResultBody(sms);
                        }
                    }

                }
            }

        }
    }

}
