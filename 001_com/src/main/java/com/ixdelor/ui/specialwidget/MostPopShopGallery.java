/*
 * Shows a horizontally swiping picture strip of image URLs with a row of dot indicators over its
 * bottom edge. initLayout must be called once after construction: it stores the list, builds the
 * Gallery and its adapter, creates one dot per image, and wires selection so that the dot at the
 * selected index modulo the list size is checked. The adapter reads the list through its owner,
 * asks the shared async loader for each URL, and shows either the cached bitmap or a placeholder.
 * The loader's callback refreshes the adapter so that a downloaded picture replaces its
 * placeholder.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdelor.R;
import com.zalnolia.tools.utils.AsyncImageLoader;
import com.zalnolia.tools.utils.AsyncImageLoader.ImageCallBack;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门商户顶部图片展示
 */
public class MostPopShopGallery extends FrameLayout {

	/**
	 * Dot indicators. Each RadioButton's id equals its image index, which is what lets
	 * check(index) select the matching dot.
	 */
	RadioGroup arcs;
    /**
     * Image URLs shared with the adapter, which reads the count and items straight from this
     * field. It must therefore be set before the Gallery asks for any views.
     */
    ArrayList<String> imageAddres;
    private Gallery innerGallery;
    public String attrName;
    private LinearLayout bottomLayout;
    GalleryAdapter galleryAdapter=null;
    private String needRound;

    public MostPopShopGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MostPopShopGallery(Context context) {
        super(context);
    }

    public void initLayout(Context context,ArrayList images){
    	
        imageAddres = images;

        innerGallery = new Gallery(context);
        arcs = new RadioGroup(context);
        arcs.setOrientation(RadioGroup.HORIZONTAL);
        
        // Must run after arcs is created above, since it fills that group with one dot per URL in
        // the same list.
        reDrawArcs(imageAddres); 

        setBackgroundColor(Color.TRANSPARENT);
        
        galleryAdapter = new GalleryAdapter(this, context, imageAddres, innerGallery, needRound);


        innerGallery.setAdapter(galleryAdapter);
        innerGallery.setHorizontalFadingEdgeEnabled(false);
        innerGallery.setSelection(0);
        innerGallery.setSpacing(0);
        innerGallery.setFadingEdgeLength(0);
        innerGallery.setUnselectedAlpha(1);
        innerGallery.setOnItemSelectedListener(new OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> ad, View view, int position,
                                       long id) {
            	
                // The modulo keeps the id within the dots built by reDrawArcs; with 3 images,
                // position 4 would check the dot with id 1.
                arcs.check(position % imageAddres.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        addView(innerGallery, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // The dot row wraps its content and is centred inside the bottom strip, shifted by a
        // 50-pixel right margin.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.rightMargin = 50;

        // The bottom strip spans the full width, is 25 pixels tall and sits at the bottom edge,
        // drawn over the Gallery because it is added after it.
        LayoutParams rp = new LayoutParams(LayoutParams.FILL_PARENT,
        		25);
        rp.gravity = Gravity.BOTTOM;
        
        bottomLayout = new LinearLayout(context);
        // Alpha 150 of 255 gives a translucent black band behind the dots.
        bottomLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));
        bottomLayout.addView(arcs, lp);
        bottomLayout.setGravity(Gravity.CENTER);
        
        addView(bottomLayout, rp);
    }
    
    /**
     * Replaces all dots with one per entry in the given list, with ids 0 to size-1, so the ids
     * line up with the modulo in the selection listener. A null list leaves the existing dots
     * untouched.
     */
    public void reDrawArcs(ArrayList<String> iamges) {
    	if(iamges!=null){
    		if (arcs == null) {
        		arcs = new RadioGroup(getContext());
        	}
        	arcs.removeAllViews();
        	
        	// Each dot is 20 by 20 pixels, has no button graphic and is not clickable, so its
        	// background drawable alone draws it and only Gallery selection changes which dot is
        	// checked.
        	RadioGroup.LayoutParams slp = new RadioGroup.LayoutParams(20, 20);
        	for (int i = 0; i < iamges.toArray().length; i++) {
        		RadioButton v = new RadioButton(getContext());
        		v.setId(i);
        		v.setButtonDrawable(android.R.color.transparent);
        		v.setClickable(false);
        		v.setBackgroundResource(R.drawable.home_page_dots_image);
        		arcs.addView(v, slp);
        	}
    	}
    	
    }
    
    
    
    /**
     * Called by the loader when a URL's bitmap has arrived; refreshing the adapter re-runs
     * getView, which then finds the bitmap in the cache. galleryAdapter must already exist, so
     * initLayout has to run first.
     */
    ImageCallBack callBack = new ImageCallBack() {
		
		@Override
		public void loadImageSuccess(Bitmap bitmap, String url) {
			galleryAdapter.notifyDataSetChanged();				
		}
	};

    
    
    /**
     * Static, so it holds its owner explicitly; count and items come from the owner's imageAddres,
     * not from the images argument.
     */
    static class GalleryAdapter extends BaseAdapter{

		final MostPopShopGallery owner;
		private Context context=null;
		private Gallery gallery = null;
		private AsyncImageLoader asyncImageLoader;
		private String needRound;
		
        public GalleryAdapter(MostPopShopGallery owner, Context context, List images,Gallery gallery,String needRound){
			this.owner = owner;
			this.context=context;
			this.gallery = gallery;
			asyncImageLoader = Utils.getAsyncImageLoader();
			this.needRound = needRound;
		}
		
		@Override
		public int getCount() {
			return owner.imageAddres.size();
		}

		@Override
		public Object getItem(int position) {
			return owner.imageAddres.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = null;
			if(owner.imageAddres.size() > 0){
				img = new ImageView(context);
				// A new ImageView is made on every call, tagged with the URL it shows.
				String url = owner.imageAddres.get(position % owner.imageAddres.size());
				img.setTag(url);
				// The download is requested on every bind and the cache is read right after. On a
				// miss the placeholder stays until callBack refreshes the adapter and this runs
				// again.
				asyncImageLoader.downloadBitmap(context, url, owner.callBack);
             Bitmap bitmap =  asyncImageLoader.getBitmapFromCache(url);
  			if(bitmap != null){
  				img.setImageBitmap(bitmap);
  			}else{
  				img.setImageResource(R.drawable.defaultimg_mid_increase);
  			}  
         img.setScaleType(ImageView.ScaleType.FIT_XY);
         img.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
			return img;
		}
		
	}
}
