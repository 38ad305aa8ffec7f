/*
 * Shows a phone-number input with a button that opens the phone's contacts and a list of earlier
 * numbers built from a JSON history. initRealView stores the history JSON and then builds the
 * inner view, whose constructor inflates the layout, assigns the outer widget fields, wires the
 * listeners, parses the history into addressLists and fills the input. Only after that does
 * initRealView apply the CSS size and color and size the history list, because those steps use the
 * widget fields. While the user types, the watcher regroups digits as 3-4-4, stores the number
 * without spaces in the "value" property and runs any "onchange" Lua code. mouldH then grows the
 * component's height to fit the history rows.
 */
package com.ixdelor.ui.specialwidget.addresslist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.ui.specialwidget.addresslist.adapter.AddressListAdapter;
import com.ixdelor.ui.specialwidget.addresslist.bean.AddressListInfos;
import com.ixdelor.ui.specialwidget.addresslist.bean.ViewHolder;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LPAddressList_Yanxu extends Component
{
    /**
     * The widget fields are null until the inner view's initViews assigns them, so every outer
     * method that touches them has to run after initRealView builds realView_.
     */
    ListView addressList_historyListView;
    EditText addressList_Input;
    ImageView addressList_Img;
    
    TextView addressList_phone_label_yanxu;
    
    LinearLayout addressList_layoutInputText;
    
    LinearLayout addressList_historyList_layout_yanxu;
    
    TextView addressList_historyList_attTip_yanxu;
    
    /**
     * Set in the inner constructor by casting the Activity, so the hosting Activity must be a
     * BaseView or construction throws ClassCastException.
     */
    BaseView baseView;
    
    ContentResolver contentResolver;
    
    /**
     * Created fresh in initEvents and filled from stringData; the same list object is passed to
     * the adapter that backs the history ListView.
     */
    List<AddressListInfos> addressLists;
    
    AddressListInfos addressInfo; // 当前解析的联系人信息
    
    AddressListAdapter addressListAdapter;
    
    /**
     * Holds the CSS font-size after fixedPX, or 0 when no font-size is given; it is added into the
     * list height and the collapsed component height.
     */
    int textSize = 0;
    
    String[] contactColumns = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,// 0
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 1
            ContactsContract.CommonDataKinds.Phone.NUMBER, // 2
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,// 3
    
    };
    
    /**
     * 预设的手机号
     */
    public String defaultMobile = "";
    
    /**
     * Assigned in initRealView before the inner view is built, so initEvents can read it during
     * construction.
     */
    public String stringData;// listView历史记录的Json
    
    /** 初始化CSS样式 */
    private void initCssStyle() {
        if (cssStyle_ != null) {
            int h = 0;
            if (cssStyle_ != null) {
                // parseInt throws NumberFormatException unless fixedPX returns an integer string,
                // so the style is expected to define height; the value is kept in oldHeight as the
                // base height mouldH adds to.
                h = Integer.parseInt(this.fixedPX(cssStyle_.getProperty("height")));
                oldHeight = h;
            }
            String size = cssStyle_.getProperty("font-size");
            if (!TextUtils.isEmpty(size)) {
                // A font-size is both stored in textSize and applied; without one the widgets get
                // 16 and textSize stays 0.
                textSize = Integer.parseInt(this.fixedPX(size));
                this.setLabelSize(Integer.parseInt(this.fixedPX(size)));
            }
            else {
                this.setLabelSize(16);
            }
            String color = cssStyle_.getProperty("color");
            if (!TextUtils.isEmpty(color)) {
                // Color.parseColor accepts forms such as #RRGGBB or a named color and throws
                // IllegalArgumentException for anything else.
                this.setLabelColor(Color.parseColor(color));
            }
            else {
                this.setLabelColor(Color.BLACK);
            }
        }
        else {
            this.setLabelSize(16);
            this.setLabelColor(Color.BLACK);
        }
    }
    
    /**
     * 设置提示的颜色，包括﹡字段
     */
    private void setLabelColor(int color) {
        // Same three widgets as setLabelSize: the label, the input and the history tip.
        addressList_phone_label_yanxu.setTextColor(color);
        addressList_Input.setTextColor(color);
        addressList_historyList_attTip_yanxu.setTextColor(color);
    }
    
    /**
     * 设置提示字体大小，包括﹡字段
     */
    private void setLabelSize(float size) {
        addressList_phone_label_yanxu.setTextSize(size);
        addressList_Input.setTextSize(size);
        addressList_historyList_attTip_yanxu.setTextSize(size);
    }
    
    /**
     * 弹出是否开启联系人提示
     */
    public void alertIsOpenAddressDialog(final Object text, final Object button1, final Object button2) {
        // The dialog is built on the UI thread of AppConfig2.currentActivity; it cannot be
        // cancelled, so the user must tap one of the two buttons, and both only close it. Each
        // argument is turned into a string with toString, so a null argument throws inside the
        // Runnable.
        if (!AppConfig2.currentActivity.isFinishing()) {
            AppConfig2.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    String messages = text.toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig2.currentActivity);
                    builder.setTitle("提示").setMessage(messages).setCancelable(false)
                            .setPositiveButton(button1.toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            }).setNegativeButton(button2.toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                    builder.show();
                }
            });
        }
    }
    
    /**
     * 根据listView的条目数确定ListView的大小
     * @param listView ListView
     */
    public void getTotalHeightofListView(ListView listView) {
        // Every row counts as a fixed 30 units whatever its content; with 3 rows and textSize 18
        // the height is getScaledValueY(90 + 18 - 5) = getScaledValueY(103). A missing or empty
        // adapter leaves the layout height untouched.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            int one = 30;
            totalHeight += one;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = Utils.getScaledValueY(totalHeight + textSize - 5);// textSize调整大小根据输入框的Input的字体大小设置listView的整体大小
        listView.setLayoutParams(params);
    }
    
    public class MyLPAddressList_Yanxu extends LinearLayout implements CompositedComponent {
        
        private Context context;
        
        private LayoutInflater inflater;
        
        /**
         * Inflates into this layout, then initViews must run before initEvents, because initEvents
         * uses the fields that initViews assigns.
         */
        public MyLPAddressList_Yanxu(Context context) {
            super(context);
            baseView = (BaseView) context;
            this.context = context;
            contentResolver = context.getContentResolver();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.parsing_activity_component_addresslist_yan_xu, this);
            initViews();
            initEvents();
        }
        
        /** 输入提示文字的监听 */
        private TextWatcher watcherListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            /** 输入内容变化时按手机号格式插入空格 */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field also clears "value", and the onchange code below still runs.
                if (s == null || s.length() == 0) {
                    LPAddressList_Yanxu.this.setPropertyByName("value", "");
                }
                else {
                    // "value" gets the raw text with spaces removed, before any prefix is
                    // stripped, so a typed "+86" prefix stays in the property.
                    LPAddressList_Yanxu.this.setPropertyByName("value", s.toString().replace(" ", ""));
                    StringBuilder builder = new StringBuilder();
                    // The country prefix is dropped only from the copy used for formatting and
                    // only when the text is longer than 11, e.g. "+8613800000000" (14 chars)
                    // becomes "13800000000".
                    if (s.length() > 11) {// 当输入的长度大于11的时候进行截取处理
                        if (s.charAt(0) == '+' && s.charAt(1) == '8' && s.charAt(2) == '6') {
                            s = s.subSequence(3, s.length());
                        }
                        else if (s.charAt(0) == '8' && s.charAt(1) == '6') {
                            s = s.subSequence(2, s.length());
                        }
                    }
                    // Spaces are kept only at indexes 3 and 8, and any other space is dropped;
                    // when the builder reaches length 4 or 9 with a digit last, a space goes in
                    // before that digit. For example "1520000" becomes "152 0000", and one more
                    // digit gives "152 0000 0".
                    for (int i = 0; i < s.length(); i++) {
                        // 我们要类似于 152 0000 0000这种形式 ,因此在3和8的位置我们插入' ',其他位置只要不是' '我们都添加
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        }
                        else {
                            builder.append(s.charAt(i));
                            if (builder.length() == 4 || builder.length() == 9) {
                                if (builder.charAt(builder.length() - 1) != ' ') {
                                    builder.insert(builder.length() - 1, ' ');
                                }
                            }
                        }
                    }
                    // setText re-enters this method; the second pass finds the text already
                    // formatted, so the recursion stops there, but a reformatting keystroke runs
                    // the onchange code twice, once nested.
                    if (!builder.toString().equals(s.toString())) {
                        // The cursor goes after the edited character and is moved past a space
                        // slot when typing (before == 0), or back over it when deleting. For
                        // example, typing '0' at start 8 into "152 0000" gives "152 0000 0":
                        // charAt(8) is a space and before is 0, so index is 10, which min clamps
                        // to length 10, the end.
                        int index = start + 1;
                        if (start < builder.length() && builder.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            }
                            else {
                                index--;
                            }
                        }
                        else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        addressList_Input.setText(builder.toString());
                        addressList_Input.setSelection(Math.min(index, builder.length()));
                    }
                }
                // The "onchange" Lua code runs on every change that reaches this point, including
                // when the field is cleared.
                String code = LPAddressList_Yanxu.this.getPropertyByName("onchange");
                if (code != null && !"".equals(code)) {
                    LUASTATE.LdoString(code);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        
        /** 触摸文本事件的监听 */
        private OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a filled field erases it and restores the gray hint; the erase goes
                // through the watcher, so "value" becomes empty.
                if (!"".equals(addressList_Input.getText().toString())) {
                    addressList_Input.setText("");
                    addressList_Input.setHint(R.string.addressList_input_text);
                    addressList_Input.setHintTextColor(Color.GRAY);
                }
                // Returning false lets the EditText still handle the touch for focus and the
                // cursor.
                return false;
            }
        };
        
        /** 打开手机系统的通信录 */
        private OnClickListener onclickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressList();
            }
        };
        
        /** 历史记录点击 */
        private AdapterView.OnItemClickListener clickItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row's tag must be the adapter's ViewHolder. Putting its number into the
                // input runs the watcher, which formats it and updates "value".
                ViewHolder holder = (ViewHolder) v.getTag();
                String phoneNumber = holder.phoneNumber.getText().toString();
                addressList_Input.setText(phoneNumber);
                addressList_Input.setSelection(phoneNumber.length());
            }
        };
        
        /** 初始化控件 */
        private void initViews() {
            addressList_layoutInputText = (LinearLayout) this.findViewById(R.id.addressList_LinearLayout_input);
            addressList_phone_label_yanxu = (TextView) this.findViewById(R.id.addressList_phone_label_yanxu);
            
            addressList_Input = (EditText) this.findViewById(R.id.addressList_Input);
            addressList_Img = (ImageView) this.findViewById(R.id.addressList_Img);
            
            addressList_historyList_layout_yanxu = (LinearLayout) this
                    .findViewById(R.id.addressList_historyList_layout_yanxu);
            addressList_historyList_attTip_yanxu = (TextView) this
                    .findViewById(R.id.addressList_historyList_attTip_yanxu);
            
            addressList_historyListView = (ListView) this.findViewById(R.id.addressList_historyListView);
        }
        
        /** 初始化页面事件 */
        private void initEvents() {
            addressList_Input.setHintTextColor(Color.GRAY);
            addressList_Input.addTextChangedListener(watcherListener);
            addressList_Input.setOnTouchListener(onTouchListener);
            addressList_Img.setOnClickListener(onclickListener);
            
            // The history section is hidden when stringData is empty; parseJsonTolist also hides
            // it for an empty JSON array.
            addressLists = new ArrayList<AddressListInfos>();
            
            // 对历史记录的Json数据进行解析
            if (stringData != null && !"".equalsIgnoreCase(stringData)) {
                parseJsonTolist(stringData, addressLists);
            }
            else {
                // 当没有历史记录的时候，将view设置为不可见
                addressList_historyList_layout_yanxu.setVisibility(View.GONE);
            }
            // The cast holds because addressLists was just created as an ArrayList.
            addressListAdapter = new AddressListAdapter(context, (ArrayList<AddressListInfos>) addressLists, addressList_historyListView);
            
            // A non-empty "value" property takes the place of defaultMobile. The setText below
            // fires the watcher already added above, so the initial fill writes "value" back and
            // runs the onchange code.
            if (LPAddressList_Yanxu.this.getPropertyByName("value") != null
                    && !LPAddressList_Yanxu.this.getPropertyByName("value").equals("")) {
                defaultMobile = LPAddressList_Yanxu.this.getPropertyByName("value");
            }
            addressList_Input.setText(addressListAdapter.formatPhoneNum(defaultMobile));
            addressList_Input.setSelection(addressList_Input.getText().length());
            
            addressList_historyListView.setAdapter(addressListAdapter);
            
            addressList_historyListView.setOnItemClickListener(clickItemListener);
        }
        
        @Override
        public Component composited() {
            return LPAddressList_Yanxu.this;
        }
        
        /** 将Json对象解析为联系人信息 */
        public AddressListInfos filledAllData(JSONObject jsondataObject) {
            // Returns null when the AddressListInfos constructor throws, after logging; the caller
            // adds whatever comes back to the list.
            AddressListInfos addressListObject = null;
            try {
                addressInfo = new AddressListInfos(jsondataObject);
                if (null != addressInfo) {
                    addressListObject = addressInfo;
                }
            }
            catch (Exception e) {
                Utils.LogD("LPAddressList_Yanxu--> parseCurrentInCome_exception()", e.toString());
            }
            return addressListObject;
        }
        
        /** 事件的响应 */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Coordinates are relative to this layout: a press counts when it is left of the
                // input row's width minus its left padding and above its bottom edge.
                boolean b = event.getX() < (addressList_layoutInputText.getWidth() - addressList_layoutInputText
                        .getPaddingLeft()) && (event.getY() < addressList_layoutInputText.getHeight());
                if (b && !"".equals(addressList_Input.getText().toString())) {
                    addressList_Input.setText("");
                    addressList_Input.setHint(R.string.addressList_input_text);
                    addressList_Input.setHintTextColor(Color.GRAY);
                }
            }
            return super.onTouchEvent(event);
        }
        
        /** 打开手机系统的通信录 */
        void openAddressList() {
            // Both flags and the target input are set on baseView before getPeopleConnects runs,
            // so they are in place when it runs.
            baseView.fromLPAddressList = true;
            baseView.fromLPAddressList_Yanxu = true;
            baseView.setCompName(addressList_Input, null, null);
            baseView.getPeopleConnects(baseView);
        }
        
        /**
         * 解析JSON（解析之前的历史的Json）
         * @param hisgorData
         * @param listAddress
         */
        public void parseJsonTolist(String hisgorData, List<AddressListInfos> listAddress) {
            try {
                // Clearing first makes a re-parse replace the history rather than append to it.
                if (listAddress.size() > 0) {
                    listAddress.clear();
                }
                JSONArray jsonArray = new JSONArray(hisgorData);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        listAddress.add(this.filledAllData((JSONObject) jsonArray.get(i)));
                    }
                }
                else {
                    // 当没有历史记录的时候，将view设置为不可见
                    addressList_historyList_layout_yanxu.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {
                // Any failure, such as malformed JSON or an element that is not an object, stops
                // the loop; entries added so far stay, and the history section stays visible.
                Utils.LogD("LPAddressList_Yanxu", e.toString());
            }
        }
    }
    
    /**
     * 重写initRealView
     */
    @Override
    public void initRealView(Activity father, String stringData) {
        // stringData must be stored before the inner view is built, and the CSS and list sizing
        // must come after it, since both use the widget fields.
        super.initRealView(father, stringData);
        this.stringData = stringData;
        realView_ = new MyLPAddressList_Yanxu(father);
        initCssStyle();
        getTotalHeightofListView(addressList_historyListView);
    }
    
    /** 动态设置高度的方法,主要是针对历史记录进行高度的重新设置 */
    @Override
    public void mouldH() throws JSONException {
        super.mouldH();
        // With no history rows, the height set by super.mouldH is left unchanged.
        ListAdapter adapter = addressList_historyListView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The cast requires the component to sit in an AbsoluteLayout, or ClassCastException is
        // thrown.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
        // 当历史的条数超出5条时按固定高度设置，不超过5条时按照历史条目计算总体高度
        if (adapter.getCount() <= 5) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                int one = 30;
                totalHeight += one;
            }
            // Each row adds 30 units plus a 5-unit gap, 35 in all; with oldHeight 40 and 3 rows
            // the height is getScaledValueY(40 + 90 + 15) = getScaledValueY(145).
            layoutParams.height = Utils.getScaledValueY(oldHeight + totalHeight + adapter.getCount() * 5); // 调整大小
        }
        else {
            // Beyond 5 rows the height is capped: oldHeight 40 with textSize 16 gives
            // getScaledValueY(40 + 16 + 147) = getScaledValueY(203).
            layoutParams.height = Utils.getScaledValueY(oldHeight + textSize + 135 + 12); // textSize调整大小根据输入框的Input的字体大小设置整体大小
        }
        this.setLayoutParams(layoutParams);
    }
    
    /**
     * Set only by initCssStyle when a style exists, so without a style mouldH grows from 0.
     */
    int oldHeight = 0;
}
