/*
 * Runs a Scroller one frame at a time by reposting itself on the host view and passes each step's
 * movement to a FlingListener, which does the actual moving. startFling must be called first,
 * because it supplies the view, listener and duration that run uses. When a scroll ends and
 * repeats set by setRepeatCount remain, the listener is moved back by the whole distance and the
 * same scroll restarts 50 ms later; otherwise finish() is called.
 */
package com.zalnolia.tools.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 模拟AbsListView的fling
 *
 */
public class FlingAnimation implements Runnable {
	Context mContext = null;
	
	View mHostView ;
	Scroller mScroller ;
	int mDuration = 0;
	private int mLastFlingX = 0;
	private int mLastFlingY = 0;
	private int mTime = 0;
	private FlingListener mFlingListener = null;
	
	public FlingAnimation(Context context) {
		mContext = context;
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}
	
    private void endFling() {
    	 mHostView.setHorizontalScrollBarEnabled(true);
         mFlingListener.finish();
    }

    public void run() {
        final Scroller scroller = mScroller;
        final int x = scroller.getCurrX();
        final int y = scroller.getCurrY();
        // The deltas are taken from the previous frame's position, so the increments the listener
        // receives add up to the total scroll distance.
        int delta = x - mLastFlingX;
        int deltaY = y - mLastFlingY;

        // The offset is reported before computeScrollOffset advances the scroller, so each call
        // reports the position computed on the previous frame.
        mFlingListener.offset(mHostView, delta, deltaY);
        
        if (scroller.computeScrollOffset()) {
            mLastFlingX = x;
            mLastFlingY = y;
            mHostView.invalidate();
            mHostView.post(this);

        } else {
        	// Because of the pre-decrement, a count of 2 gives two extra runs and a count of 0
        	// ends after the first; -x, -y undoes the distance travelled so far.
        	if(--mTime >= 0){
	        	mLastFlingX = 0;
	        	mLastFlingY = 0;
	        	mFlingListener.offset(mHostView, -x, -y);
	        	
	        	mHostView.postDelayed(new Runnable(){
					public void run() {
						 // Each repeat uses a fresh Scroller that starts again from 0,0.
						 mScroller = new Scroller(mContext, new DecelerateInterpolator());
						 mScroller.startScroll(0, 0, x, y, mDuration);
	        	         mHostView.invalidate();
	        	         mHostView.post(FlingAnimation.this);
					}
	        	} , 50);
        	} else {
        		endFling();
        	}
       }
    }
    
    
    public void setRepeatCount(int count){
    	mTime = count;
    }
    
    public void startFling(View view, int diffX ,int diffY, int duration, FlingListener flingListener){
    	mHostView = view;
    	mDuration = duration;
    	mFlingListener = flingListener;
    	mLastFlingX = 0;
    	mLastFlingY = 0;
    	mScroller.startScroll(0, 0, diffX, diffY,duration);
        mHostView.invalidate();
        mHostView.post(this);
        
        // The horizontal scrollbar stays disabled for the whole fling, and endFling turns it back
        // on.
        mHostView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 在FlingAnimation回调的接口
     *
     */
    public interface FlingListener{
        //在控件的动画还没结束的时候，通知位移
        public void offset(View view, int diffX, int diffY);
        
        //滚动结束
        public void finish();
    }
}
