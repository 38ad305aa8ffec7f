/*
 * Shows a text label component through a nested TextView subclass, which initRealView creates and
 * stores in realView_. Style values come in through mouldH and mouldCssStyleByName and land in the
 * alignment, font size, bold flag and bar colour fields, which the view's onDraw reads back from
 * its owner. onDraw picks one of four paths from the owner's properties: drawMoveStr when "loop"
 * is "true", a one-line or two-line cut with an ellipsis when "lineNumber" is "1" or "2", or else
 * per-character placement of the owner's prepared stringArr_ lines. Touch and key events on the
 * view call back into the owner's colour, moveY and onClick methods.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

import java.util.Vector;

import org.json.JSONException;

/**
 * 标签组件
 */
public class LPLabel extends Component {
    /**富文本解析*/
    public boolean isTagParse_ = false;
    /**是否是价格标签*/
    public boolean isValueLabel_ = false;
    /** 判断是否为HyperLink */
    private boolean isHyperLink_;
    /** HyperLink 事件 */
    private String linkedUri_;

    /* 是否点击 */
    protected boolean isClicked_ = false;
    
    /**点击时的颜色*/
    protected int clickedColor_;

    Bitmap bs;
    
    @SuppressWarnings("unused")
    private final int FONTPADDING = 2;
    
    /**字体大小*/
    int mFontSize = 0;

    /**字体是否加粗 */
    boolean mFontWeight = false;
    
    /**矩形颜色*/
    int rectColor_ = -1;
    /**矩形和文字间间隔*/
    public static final int RECT_WIDTH_ = Utils.getScaledValueX(30.0F);
    boolean isRollNotStop = false;
    /**获得换行符个数 */
    private int getCFNumber(String text) {
        // Each pass searches for the next newline after the previous one and raises x; x starts at
        // -1 so the final failed search is not counted, e.g. "a\nb\n" finds 1, then 3, then -1 and
        // returns 2.
        int index = 0;
        int found;
        int x = -1;
        do {
            found = text.indexOf('\n', index);
            index = found + 1;
            x++;
        } while (found > 0);
        return x;
    }

    private boolean isSingleLine_;

    /**文本对齐方式*/
    String textAlign_;
    boolean isCountDown_;
    /** 焦点标志 */
    boolean focus_;
    /** 文本颜色 */
    int textColor_;
    String labelName_;
    // 关联图片的不可点击
    private String[] relaUnfocusable_;
    // 关联图片的不显示
    private String[] relaDismiss_;
    /**刷新时间*/
    private int delaytime_;
    /**
     * The label view is built before the superclass call, so realView_ is already set when that
     * call runs.
     */
    @Override
    public void initRealView(Activity ctx, String mouldName) {
        realView_ = new MyLPLabel(this, ctx, mouldName);
        super.initRealView(ctx, mouldName);
    }

    @Override
    public void mouldCssStyle(){
        try{
            super.mouldCssStyle();
        }catch(Exception e){Utils.printException(e);}
    }

    @Override
    public void mouldCssStyleByName(String name, String value){
        super.mouldCssStyleByName(name, value);
        // Only non-empty values are applied, and each one triggers invalidate() even when the name
        // is not one of the three handled here.
        if(!TextUtils.isEmpty(value)){
            if(name.equalsIgnoreCase("text-align")){
                textAlign_ = value;
            }else if(name.equalsIgnoreCase("font-size")){
                // A size that Utils.getFontSize maps to zero or less leaves mFontSize unchanged;
                // while mFontSize is 0, onDraw keeps the paint's own text size.
                int fs = Utils.getFontSize(Integer.parseInt(fixedPX(value)));
                if(fs > 0){
                    mFontSize = fs;
                }
            }else if(name.equalsIgnoreCase("font-weight")){
                // Any value other than "bold", such as "700", turns bold off.
                mFontWeight = value.equalsIgnoreCase("bold") ? true : false;
            }
            invalidate();
        }
    }
    @Override
    public void mouldH() throws JSONException {
        super.mouldH();
        reSetTextViewLayoutParams();
        
        /**代码中获取rectColor属性， 然后设置颜色*/
        String colorArr =  getPropertyByName("rectcolor");
        // rectColor_ stays -1, meaning no side bar, when the property is empty or Color.parseColor
        // throws; opaque white "#FFFFFF" also parses to -1 and so draws no bar.
        if(colorArr!=null && !"".equals(colorArr)){
            try
            {
                /**修改左侧竖线的颜色*/
                rectColor_ = Color.parseColor(colorArr);
           } catch (Exception e){}
        }
        // text-align read directly from cssStyle_ replaces any earlier value, and then the style
        // pass runs again.
        if (cssStyle_ != null)
        {
            textAlign_ = cssStyle_.getProperty("text-align");
            mouldCssStyle();
        }
    }
    
    @Override
    public void releaseResource(Component c) {
        super.releaseResource(c);
        Utils.releaseObject(relaDismiss_);
        Utils.releaseObject(relaUnfocusable_);
        Utils.releaseObject(bs);
    }
    
    public void setTextColor(int color){
        // Before initRealView has created the view, these forwarding setters do nothing.
        if(realView_ != null){
            ((MyLPLabel)realView_).setTextColor(color);
        }
    }
    
    @Override
    public void setGravity(int g){
        if(realView_ != null){
            ((MyLPLabel)realView_).setGravity(g);
        }
    }
    
    @Override
    public void setContentText(String text)
    {
        super.setContentText(text);
        // The base class keeps the text even when no view exists yet; an exception from setText is
        // printed and not rethrown.
        if(realView_ != null){
            try{
                ((MyLPLabel)realView_).setText(text);
            }catch(Exception e){Utils.printException(e);}
        }
    }
    public String linkedUri() {
        return linkedUri_;
    }
    public void setLinkedUri(String linkedUri) {
        this.linkedUri_ = linkedUri;
    }
    public void setHyperLink(boolean isHyperLink) {
        this.isHyperLink_ = isHyperLink;
    }
    public boolean isHyperLink() {
        return isHyperLink_;
    }

    public String[] relaUnfocusable() {
        return relaUnfocusable_;
    }

    public String[] relaDismiss_() {
        return relaDismiss_;
    }

    public void setRelaUnfocusable(String[] relaUnfocusable_) {
        this.relaUnfocusable_ = relaUnfocusable_;
    }

    public void setRelaDismiss(String[] relaDismiss_) {
        this.relaDismiss_ = relaDismiss_;
    }
    
    /**
     * 延迟时间
     * @param delaytime
     */
    public void setDelaytime(int delaytime){
        this.delaytime_ = delaytime;
    }
    public int delaytime(){
        return delaytime_;
    }

    public static class MyLPLabel extends TextView implements Component.CompositedComponent {
        final LPLabel owner;

        public MyLPLabel(LPLabel label, Context context, String mouldName) {
            super(context);
            owner = label;
            // Touch-mode focus follows the same flag, so the requestFocus call on ACTION_DOWN only
            // takes effect for a focusable label.
            boolean focusable = owner.focusable();
            setFocusable(focusable);
            setFocusableInTouchMode(focusable);
            // mouldName is shown as the initial text until setContentText replaces it.
            setText(mouldName);
        }

        @Override
        public Component composited() {
            return owner;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bar width is zero when no rectcolor was parsed, so every x offset below starts
            // at the left edge.
            int rectWidth = owner.rectColor_ == -1 ? 0 : LPLabel.RECT_WIDTH_;
            if(owner.getPropertyByName("loop").toString().equalsIgnoreCase("true")){
                // The baseline passed is (height + text size) / 2, e.g. height 100 and text size
                // 40 give 70.
                owner.drawMoveStr(this,canvas,getWidth(),getPaint(),(String)getText(),0,(int)(getHeight() + getPaint().getTextSize()) >> 1);
            }else if(owner.getPropertyByName("lineNumber").toString().equalsIgnoreCase("1")){
                String text = (String) getText();
                Vector<String> textStr = new Vector<String>();

                int id;
                owner.paint_ = getPaint();

                int color = owner.paint_.getColor();
                int fontSize; 

                if (owner.paint_.measureText(text) > owner.width_)
                {
                    // Walks id down from the full length until the prefix fits width_; e.g. if
                    // only "Hello W" of "Hello World" fits, head is "Hello W" and rest is "orld".
                    for (id = text.length(); owner.paint_.measureText(text.substring(0, id)) > owner.width_; id--);
                    String head = text.substring(0, id);
                    String rest = text.substring(id, text.length());
                    if (rest==null || rest.equals("") || rest.length()<=0)
                    {
                        textStr.add(head);
                    }
                    else
                    {
                        // One more character is dropped to make room for the ellipsis, so the
                        // example becomes "Hello ...".
                        head  = head.substring(0,Math.max(0, head.length()-1)).concat("...");
                        textStr.add(head);
                    }
                }
                else
                {
                    textStr.add(text);
                }
                // fontSize is three quarters of the paint's text size, e.g. 40 gives 30.
                fontSize = (int) (owner.paint_.getTextSize() * 3) >> 2;
                int length = textStr.size();
                if(length == 1){
                    owner.blankY_ = 0;
                    // With a single line, the value is averaged with the view height to centre the
                    // baseline, e.g. (30 + 100) / 2 = 65.
                    fontSize = (fontSize + getHeight()) >> 1;
                }
                float posY = Utils.getScaledValueY(owner.blankY_) + fontSize;
                
                if(rectWidth > 0){
                    owner.paint_.setColor(owner.rectColor_);
                    // The bar is rectWidth wide and rectWidth/2 tall, with its top at (scaled
                    // SPACE_Y_ + fontSize - rectWidth/2) / 2; e.g. 10, 65 and 30 give a bar from y
                    // 30 to 45. The paint colour is restored afterwards so the text keeps its own
                    // colour.
                    canvas.drawRect(0, (Utils.getScaledValueY(owner.SPACE_Y_)+fontSize-rectWidth/2) / 2,rectWidth,(Utils.getScaledValueY(owner.SPACE_Y_)+fontSize-rectWidth/2) / 2 + rectWidth / 2, owner.paint_);
                    owner.paint_.setColor(color);
                }
                for (int i = 0; i < length; i++)
                {
                    if (textStr.elementAt(i)!=null)
                    {
                        if(i > 0){
                            posY += Utils.getScaledValueY(owner.SPACE_Y_)+fontSize;
                        }
                        // Text starts just right of the bar; each later line moves down by the
                        // scaled SPACE_Y_ plus fontSize.
                        canvas.drawText(textStr.elementAt(i), rectWidth,posY, owner.paint_);
                    }
                }
            }else if(owner.getPropertyByName("lineNumber").toString().equalsIgnoreCase("2")){
            	
            	String text = (String) getText();
                Vector<String> textStr = new Vector<String>();
                
                int id;
                owner.paint_ = getPaint();

                int color = owner.paint_.getColor();
                
                if (owner.paint_.measureText(text) > owner.width_)
                {
                    // The first line is the longest prefix that fits width_; everything after it
                    // goes to the second line, which is cut the same way if it still overflows.
                    for (id = text.length(); owner.paint_.measureText(text.substring(0, id)) > owner.width_; id--);
                    String head = text.substring(0, id);
                    String rest = text.substring(id, text.length());
                    textStr.add(head);
                    textStr.add(rest);
                    rest = textStr.elementAt(1);
                    if (owner.paint_.measureText(rest) > owner.width_)
                    {
                        for (id = rest.length(); owner.paint_.measureText(rest.substring(0, id)) > owner.width_; id--);
                        String secondLine = rest.substring(0, id);
                        textStr.removeElementAt(1);
                        // id-1 drops one more character before the ellipsis is appended.
                        secondLine  = secondLine.substring(0,id-1).concat("...");
                        textStr.add(secondLine);
                    }
                }
                else
                {
                    textStr.add(text);
                }
                int fontSize = (int) (owner.paint_.getTextSize() * 3) >> 2;
                int length = textStr.size();
                if(length == 0){
                    return;
                }
                float posY;
                // With valign "middle" the block is centred: (height_ - spacing × (lines - 1) -
                // fontSize × lines) / 2, clamped at 0; e.g. 100, 10 and 30 with two lines give 15,
                // so the baselines fall at 45 and 85.
                if (owner.getPropertyByName("valign").toString().equalsIgnoreCase("middle"))
                {
                    // 居中处理
                    int offsetY = (owner.height_ - Utils.getScaledValueY(owner.SPACE_Y_) * (length - 1) - fontSize * length) / 2;
                    offsetY = offsetY < 0 ? 0 : offsetY;
                    posY = offsetY + fontSize;
                }
                else
                {
                    // Otherwise the first baseline sits blankY_ (scaled) below the top.
                    posY = Utils.getScaledValueY(owner.blankY_) + fontSize;
                }

                
                if(rectWidth > 0){
                    owner.paint_.setColor(owner.rectColor_);
                    canvas.drawRect(0, (Utils.getScaledValueY(owner.SPACE_Y_)+fontSize-rectWidth/2) / 2,rectWidth,(Utils.getScaledValueY(owner.SPACE_Y_)+fontSize-rectWidth/2) / 2 + rectWidth / 2, owner.paint_);
                    owner.paint_.setColor(color);
                }
                for (int i = 0; i < length; i++)
                {
                    if (textStr.elementAt(i)!=null)
                    {
                        if(i > 0){
                            posY += Utils.getScaledValueY(owner.SPACE_Y_)+fontSize;
                        }
                        canvas.drawText(textStr.elementAt(i), rectWidth,posY, owner.paint_);
                    }
                }
                
            }
            else{
                owner.paint_ = getPaint();
                int color = owner.paint_.getColor();

                // The CSS size and bold flag are written into the view's own paint, so they remain
                // on it after this draw.
                if(owner.mFontSize > 0){
                    owner.paint_.setTextSize(owner.mFontSize);
                }
                owner.paint_.setFakeBoldText(owner.mFontWeight);
                int fontSize = (int) (owner.paint_.getTextSize() * 3) >> 2;
                if(owner.stringArr_!=null){
                    int length = owner.stringArr_.length;
                    if(length == 1){
                        owner.blankY_ = 0;
                        fontSize = (fontSize + getHeight()) >> 1;
                    }
                    // width is empty when there is no CSS, and then text-align has no effect and
                    // lines start at the left edge.
                    String width=owner.cssStyle_ !=null?owner.cssStyle_ .getProperty("width"):"";
                    float posY = Utils.getScaledValueY(owner.blankY_) + fontSize;
                    if(rectWidth > 0){
                        owner.paint_.setColor(owner.rectColor_);
                        canvas.drawRect(0, (Utils.getScaledValueY(owner.SPACE_Y_)+fontSize-rectWidth/2) / 2,rectWidth,(Utils.getScaledValueY(owner.SPACE_Y_)+fontSize-rectWidth/2) / 2 + rectWidth / 2, owner.paint_);
                        owner.paint_.setColor(color);
                    }
                    // pos_ is built only while it is null, so later draws reuse these positions
                    // until pos_ is reset.
                    if(owner.pos_==null)
                    {
                        owner.pos_=new float[length][];
                        for (int i = 0; i < length; i++)
                        {
                            /*两端对齐*/
                            float space = 0;
                            // A trailing newline is cut before measuring, so it gets neither width
                            // nor a position.
                            if (owner.stringArr_[i].endsWith("\n")) {// 换行符
                                String j2meString =  owner.stringArr_[i].substring(0, owner.stringArr_[i].lastIndexOf("\n"));
                                // Extra gap per character for a justified line: (maxLineWidth_ -
                                // line width) / (characters - 1), e.g. "abc" measuring 30 with
                                // maxLineWidth_ 40 gives 5.
                                space = (owner.maxLineWidth_ - owner.paint_.measureText(j2meString)) / (j2meString.length() - 1);
                                // Each character gets an x, y pair, so the array is twice the
                                // character count.
                                owner.pos_[i] = new float[j2meString.length() * 2];
                            } else {
                                space = (owner.maxLineWidth_ - owner.paint_.measureText(owner.stringArr_[i])) / (owner.stringArr_[i].length() - 1);
                                owner.pos_[i] = new float[owner.stringArr_[i].length() * 2];
                            }
                            
                            // 最后一行不要两端对齐
                            if (i == length - 1 || owner.stringArr_[i].endsWith("\n")) {// 换行符
                                // The last line and any line ending in a newline keep natural
                                // spacing.
                                space = 0;
                            }
                            if(i > 0){
                                posY += Utils.getScaledValueY(owner.SPACE_Y_)+fontSize;
                            }
                            // With a CSS width set, "center" gives (width_ - ((int)maxLineWidth_ +
                            // 1)) / 2, e.g. 200 and 149.5 give 25, and "right" gives width_ -
                            // ((int)maxLineWidth_ + 5); any other value starts at 0. Negative
                            // results are clamped to 0 on the next line.
                            int startWidth = (width!=null && !width.equals("")&&owner.textAlign_!=null &&(owner.textAlign_.equals("center")))?((owner.width_ - ((int)owner.maxLineWidth_+1)) >> 1):(width!=null && !width.equals("")&&owner.textAlign_!=null &&(owner.textAlign_.equals("right")))?(owner.width_ - ((int)owner.maxLineWidth_+5)):0;
                            startWidth = Math.max(0, startWidth);
                            for(int j=0; j<owner.pos_[i].length; j++)
                            {
                                if(j == 0){
                                    owner.pos_[i][j] = startWidth + rectWidth;
                                }else{
                                    if(j % 2 == 0){
                                        // Even slots hold the x of character j/2: the start offset
                                        // plus the bar width, the gap times the number of
                                        // characters before it, and their measured width. For
                                        // "abc" with gap 5, 'b' sits at start + width("a") + 5.
                                        // Odd slots hold the baseline.
                                        owner.pos_[i][j] = startWidth + rectWidth+ (space * (j >> 1)) + owner.paint_.measureText(owner.stringArr_[i].substring(0, j >> 1));
                                    }else{
                                        owner.pos_[i][j] = posY;
                                    }
                                }
                            }

                        }
                    }
                    for (int i = 0; i < length; i++)
                    {
                        if (owner.stringArr_[i] == null || owner.pos_ == null)
                        {
                            continue;
                        }
                        // The newline is stripped again here so the character count matches the
                        // number of pos_ pairs.
                        if (owner.stringArr_[i].endsWith("\n")) {// 换行符
                            canvas.drawPosText(owner.stringArr_[i].substring(0, owner.stringArr_[i].lastIndexOf("\n")), owner.pos_[i], owner.paint_);
                        } else {
                            canvas.drawPosText(owner.stringArr_[i], owner.pos_[i], owner.paint_);
                        }
                    }
                }
            }
            
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean flag = false;
            switch (keyCode) {
            // A DPAD_CENTER press is consumed here without any action, and its release in onKeyUp
            // returns false without calling the base class, so TextView never sees the key; other
            // keys go to the base class.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
            }
            return flag;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            boolean flag = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
            default:
                flag = super.onKeyUp(keyCode, event);
                break;
            }
            return flag;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean flag = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The colour change happens only once the vertical drift passes offset_, but moveY
                // runs on every move event, and this case returns false.
                if ((int) Math.abs(owner.yDown_ - event.getY()) > owner.offset_) {
                    owner.trMoveColor(owner.tr_, owner.llvSV_);
                }
                owner.moveY(owner.yDown_, event.getY());
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true on the press keeps the rest of the gesture coming to this view;
                // the press point is stored on the owner for the move and release checks.
                owner.trDownColor(owner.tr_, owner.llvSV_);
                owner.xDown_ = event.getX();
                owner.yDown_ = event.getY();
                requestFocus();
                flag = true;
                break;
            case MotionEvent.ACTION_UP:
                owner.trUpColor(owner.tr_, owner.llvSV_);
                owner.xUp_ = (int) event.getX();
                owner.yUp_ = (int) event.getY();
                // 移动距离未超过偏移量时才视为点击
                if (!(Math.abs(owner.xUp_ - owner.xDown_) > owner.offset_ || Math.abs(owner.yUp_ - owner.yDown_) > owner.offset_)) {
                    flag = owner.onClick(composited().property_.get("onclick"));
                }
                break;
            default:
                flag = super.onTouchEvent(event);
                break;
            }
            return flag;
        }
    }

}
