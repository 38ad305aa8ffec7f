/*
 * A rich-text link whose view handles touches itself. Press, move and release recolour the row
 * through the inherited tr*Color helpers. A release that counts as a click either runs the
 * "onclick" property or passes linkAddr_ to the update manager's URL-scheme handler. Releases that
 * come within jetLag_ milliseconds of the previous one are ignored.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPHtmlText;
import com.zalnolia.tools.ui.LPHtmlText.MyLPHtmlText;

public class LPHyperLink extends LPHtmlText {

	@Override
    public void initRealView(Activity wrapper, String place) {
        realView_ = new MyLPHypeLink(this, wrapper, place); 
    }
    
    public class MyLPHypeLink extends MyLPHtmlText {

        final LPHyperLink hyperLink;

        public MyLPHypeLink(LPHyperLink hyperLink, Context context, String place) {
            
        	super(hyperLink,context,place);
            this.hyperLink = hyperLink;
        }

        @Override
        public Component composited() {
            return hyperLink;
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean result = false;
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN makes this view keep receiving the MOVE and UP
                // events of the same gesture.
                trDownColor(tr_, llvSV_);
                yDown_ = event.getY();
                requestFocus();
                return true;

            case MotionEvent.ACTION_UP:
                trUpColor(tr_, llvSV_);
                long now = System.currentTimeMillis();
                // This is a debounce. With LASTCLICKTIME at 1000, jetLag_ at 500 and an UP at
                // 1300, the delta is 300, so only the timestamp moves. A negative delta, from a
                // clock set back, is treated as a new click.
                long timedelta = now - LASTCLICKTIME;
                if (timedelta >= 0 && timedelta < jetLag_)
                {
                    // The timestamp still advances on an ignored tap, so a steady run of rapid
                    // taps keeps being ignored.
                    LASTCLICKTIME = now;
                    break;
                }
                LASTCLICKTIME = now;
                isClicked_ = true;
                
                // Any onclick value other than an empty string wins over the link address. On that
                // path result stays false.
                if(!"".equals(hyperLink.getPropertyByName("onclick"))){
                    onClick(composited().property_.get("onclick"));
                }else{
                    // The view's context is cast to BaseViewCopy, so this link must live inside
                    // that kind of activity.
                    AppContext.getInstance().updateManager.handleUrlScheme(linkAddr_,
                            (BaseViewCopy)getContext());
                    result = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // This is the vertical distance from the press point. Beyond offset_ pixels the
                // row takes the move colour, while moveY runs on every move.
                int yMove = (int) Math.abs(yDown_ - event.getY());
                if (yMove > offset_)
                {
                    trMoveColor(tr_, llvSV_);
                }
                moveY(yDown_, event.getY());
                break;

            default:
               // Other actions, such as ACTION_CANCEL, fall back to the parent's handling.
               result = super.onTouchEvent(event);
               break;
            
        }
        
        return result;
 
        }
     }
}
