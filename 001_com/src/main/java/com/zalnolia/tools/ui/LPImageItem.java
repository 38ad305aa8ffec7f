/*
 * Shows one image as the background of a TextView-based view and turns taps on it into the
 * component's onclick script. mouldH chooses the image source. A CSS background-image is loaded
 * from app resources. Otherwise the src property is used: a local resource, an http(s) address
 * fetched through AsyncImageLoader, or an ewp_local address fetched by an encrypted POST to the
 * configured server. The bitmap is kept in unFocusImg_, which the loaders write and
 * setLayoutFromURL reads and resizes. initRealView must create realView_ before mouldH or any
 * loader touches it.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.AsyncImageLoader;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

public class LPImageItem extends Component{
	/**
	 * Filled in by the MyLPImageItem constructor from Utils when still null, so the http branch of
	 * downloadImage relies on the view having been built first.
	 */
	public AsyncImageLoader	asyncImageLoader = null ;
	private		boolean		  		isHyperLink_ = false;
	private		String				linkedUri_ ;
	String descriptionText_;
	private BitmapDrawable bitmapDrawable = null;
	
	/**
	 * Native view for the component; every touch decision is forwarded to the owning LPImageItem's
	 * fields and methods.
	 */
	public static class MyLPImageItem extends TextView implements CompositedComponent {
		final		LPImageItem		owner;
		
		public MyLPImageItem(LPImageItem owner, Context context) {
			super(context);
			this.owner    = owner;
			setFocusable(owner.focusable());
			if(owner.asyncImageLoader == null)
				owner.asyncImageLoader =Utils.getAsyncImageLoader();
			
		}

		private void drawImage(Canvas canvas) {
			final TextPaint paint = getPaint();
			if(isFocused() && owner.focusImg_ != null)
				canvas.drawBitmap(owner.focusImg_, (getWidth() - owner.unFocusImg_.getWidth()) >> 1, 0, paint);
			else
				canvas.drawBitmap(owner.unFocusImg_, (getWidth() - owner.unFocusImg_.getWidth()) >> 1, 0, paint);
		}
		private void drawText(Canvas canvas){
			if (owner.descriptionText_ != null) {
				canvas.drawText(Utils.abbrevString(owner.descriptionText_, owner.paint_, owner.width_),(owner.width_ - (int)owner.paint_.measureText(owner.descriptionText_))>>1, owner.unFocusImg_.getHeight() + 20, owner.paint_);
			}
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
		@Override
		public boolean onTouchEvent(MotionEvent event){
			boolean handled = false;
			switch (event.getAction()) {
			// Records the press point so that ACTION_UP can tell a tap from a drag, and takes
			// focus so the view can switch to its focused look.
			case MotionEvent.ACTION_DOWN:
				
				owner.trDownColor(owner.tr_,owner.llvSV_);
				owner.xDown_ = event.getX();
				owner.yDown_ = event.getY();
				
				requestFocus();
				invalidate();
				handled = true;
				break;
				
			case MotionEvent.ACTION_MOVE:
				// The move color is applied only once the finger has travelled more than offset_
				// vertically, but moveY is passed every move.
				if((int)Math.abs(owner.yDown_ - event.getY()) > owner.offset_ ){
					owner.trMoveColor(owner.tr_,owner.llvSV_);
				}
				owner.moveY(owner.yDown_ ,event.getY());
				break;

			case MotionEvent.ACTION_UP:
				owner.trUpColor(owner.tr_,owner.llvSV_);
				long tempTime = System.currentTimeMillis();
				// LASTCLICKTIME is static, so taps on any instance share the debounce. For
				// example, with jetLag_ 500 and a last click at 1000 ms, an up at 1300 ms gives
				// 300 < 500 and is dropped. A negative gap is not dropped.
				if((tempTime - LPImageItem.LASTCLICKTIME) >= 0 && (tempTime - LPImageItem.LASTCLICKTIME) < owner.jetLag_) {
					LPImageItem.LASTCLICKTIME = tempTime;
					break;
				}
				LPImageItem.LASTCLICKTIME = tempTime;
				int tempX = (int)event.getX();
				int tempY = (int)event.getY();

				// Treats the gesture as a drag, not a click, if either axis moved past offset_.
				// For example, with offset_ 10, a down at y=50 and an up at y=65 give 15 > 10, so
				// no onclick runs.
				if(Math.abs(tempX - owner.xDown_) > owner.offset_ || Math.abs(tempY - owner.yDown_) > owner.offset_){
					handled = false;
					break;
				}

				// The script comes from the owner's property map through composited(), and the
				// onClick result decides whether the event counts as handled.
				String	clickScript = composited().property_.get("onclick");
				if(owner.onClick(clickScript))
					handled = true;
				else
					handled = false;

				invalidate();
				break;

			default:
				handled = super.onTouchEvent(event);
			break;
			}
			return handled;
		}
		
		public Component composited() {
			return owner;
		}
	};
	
	/**
	 * Resizes unFocusImg_ to the CSS width and height, scaled for the screen, and sets the layout
	 * size. It returns early while no bitmap is loaded, as happens when a remote src is still
	 * downloading.
	 */
	private void setLayoutFromURL() {
		if(unFocusImg_ == null)
			return;
		String width = fixedPX(cssStyle_.getProperty("width"));
		String height = fixedPX(cssStyle_.getProperty("height"));
		float w = 0;
		float h = 0;
		
		if(!TextUtils.isEmpty(width)) {
			w = Float.parseFloat(width);
		}

		if(!TextUtils.isEmpty(height)) {
			h = Float.parseFloat(height);
		}
		
		// A nonzero width equal to the height is scaled by the X factor for both sides, so square
		// images stay square.
		if(w != 0 && w == h) {
			w = Utils.getScaledValueX(w);
			h = w;
		} else {
			w = Utils.getScaledValueX(w);
			h = Utils.getScaledValueY(h);
		}
		

		
		// Scales only when the target differs from the bitmap. If exactly one side is given, the
		// other keeps the aspect ratio. If neither is given, the bitmap's own size is used.
		if(w > 0 && h > 0 && (w != unFocusImg_.getWidth() || h != unFocusImg_.getHeight())) 
			unFocusImg_ =  Bitmap.createScaledBitmap(unFocusImg_, (int)w, (int)h, true);
		else if (w > 0 && h <= 0 && w != unFocusImg_.getWidth()) {
			// For example, a 200x100 bitmap with w=300 gets h = 100*300/200 = 150.
			h = unFocusImg_.getHeight() * w / unFocusImg_.getWidth();
			unFocusImg_ =  Bitmap.createScaledBitmap(unFocusImg_, (int)w, (int)h, true);
		} else if (w <= 0 && h > 0 && h != unFocusImg_.getHeight()) {
			w = unFocusImg_.getWidth() * h / unFocusImg_.getHeight();
			unFocusImg_ =  Bitmap.createScaledBitmap(unFocusImg_, (int)w, (int)h, true);
		} else if(w <= 0 && h <= 0) {	
				w = unFocusImg_.getWidth();
				h = unFocusImg_.getHeight();
		}
		// The cast assumes the parent uses AbsoluteLayout parameters.
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)getLayoutParams();
		layoutParams.width = (int)w;
		layoutParams.height= (int)h;
		setLayoutParams(layoutParams);
	}
  /**
   * 从网络获取图片
   * @param imgUrl
   * @param imgBWidth
   * @param imgBHeight
   */
	public void downloadImage(final String imgUrl,final int imgBWidth,final int imgBHeight){
		if(imgUrl != null){
			// The fetch runs as a WaitDialog background task. Every view change is posted back
			// with runOnUiThread, because views may only be touched on the UI thread.
			new WaitDialog().addBgTask(new WaitDialog.Task(0){
				@Override
				public void run(WaitDialog dlg) {
					String mUrl = imgUrl;
					// Builds the endpoint from SERVER_URI with one trailing slash trimmed,
					// followed by GET_PIC_URI.
					if (imgUrl.indexOf("ewp_local") != -1){	
						String serverUri = Utils.getConfigStringFormAsset(getActivity(), "SERVER_URI");
						if( serverUri.endsWith("/")){
							serverUri = serverUri.substring(0,serverUri.length()-1);
						}						
						mUrl = serverUri+Utils.getConfigStringFormAsset(getActivity(), "GET_PIC_URI");
						String params = new String();
						// The request body always carries a url= prefix, added only when it is
						// missing.
						if(imgUrl.startsWith("url=")){
							params = Utils.escapeHTML(imgUrl);
						} else {
							params = Utils.escapeHTML("url="+imgUrl);
						}
						try {
							// The escaped body is encrypted with the client key and IV and POSTed.
							// The response text is Base64-decoded, then decrypted with the server
							// key and IV into image bytes. Any exception is printed and otherwise
							// ignored.
							params = AESCipher.encrypt(params, AESCipher.clientKey_, AESCipher.clientIv_);
							HttpManager httpManager = new HttpManager(getActivity());
							Object response = httpManager.sendPostRequest(mUrl, params, null, null, null);
							byte[] imageBytes = null;
							if (response != null) {
								imageBytes = Base64.decodeToBytes(response.toString());
								imageBytes = AESCipher.decrypt(imageBytes, AESCipher.serverKey_, AESCipher.serverIv_);
							}
							unFocusImg_ = Utils.getBitmap(imageBytes);
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									realView_.setBackgroundDrawable(new BitmapDrawable(unFocusImg_));
								}
							});
						}catch(Exception ex){
							Utils.printException(ex);
						}

					} else if (imgUrl.startsWith("http")) {
						// A cached bitmap is shown at once and no download is started.
						if(asyncImageLoader.cacheUtils.isInCache(imgUrl)) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									realView_.setBackgroundDrawable(new BitmapDrawable(asyncImageLoader.getBitmapFromCache(imgUrl)));
								}
							});
							return;
						}
						// The img_waiting drawable is shown as a placeholder only when that
						// resource exists.
						final int resourcesId = Utils.getResourcesId(getContext(), "img_waiting", "drawable");
						
						if(resourcesId > 0) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									realView_.setBackgroundResource(resourcesId);
								}
							});
						}
							// On success the downloaded drawable replaces the placeholder. A null
							// drawable leaves the placeholder in place.
							asyncImageLoader.downloadImage(getContext(), imgUrl, new AsyncImageLoader.DrawableCallBack(){
							public void loadImageSuccess(
									final Drawable drawable) {

								if (drawable != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											realView_.setBackgroundDrawable(drawable);
										}
									});
								}
								
							}
								
						});
					}else if(imgUrl.indexOf("http")==-1){
						String serverUri = imgUrl.concat(Utils.getConfigStringFormAsset(getActivity(), "SERVER_URI"));
						mUrl = serverUri.concat(Utils.getConfigStringFormAsset(getActivity(), "GET_PIC_URI"));
					}
				}
			});
		}
	}
	/**
	 * 根据src属性从资源文件或网络获取图片
	 */
	public void getImgFromSRC(){
		String imgURL;
		imgURL = property_.get( "src");
		if(imgURL != null){
			int imgBWidth = width_;
			int imgBHeight = height_;
			// Reads the size from a src ending in &w=80&h=60, giving width 80 and height 60. This
			// expects &w= to come before &h= and the height digits to end the string.
			if (imgURL.contains("&w=") && imgURL.contains("&h=")) {
				int wIndex = imgURL.indexOf("&w=");
				int hIndex = imgURL.indexOf("&h=");
				String imageWStr = imgURL.substring(wIndex + 3,hIndex);
				String imageHStr = imgURL.substring(hIndex + 3);
				imgBHeight = Integer.parseInt(imageHStr);
				imgBWidth = Integer.parseInt(imageWStr);
			}
			// ewp_local and http(s) sources load asynchronously. Only local and slash-prefixed
			// sources set unFocusImg_ before this method returns.
			if(imgURL.startsWith("ewp_local")){
				downloadImage(imgURL,imgBWidth,imgBHeight);
			}else if(imgURL.startsWith("http://") || imgURL.startsWith("https://")){
				downloadImage(imgURL,imgBWidth,imgBHeight);
			}else if(imgURL.startsWith("local")||imgURL.startsWith("/")){
				String imageFileName;
				// The resource name is the text after local: for local sources, or the path
				// without its leading slash.
				if(imgURL.startsWith("local")){
					imageFileName = imgURL.substring(imgURL.indexOf("local:")+6).trim();
				}else{
					imageFileName = imgURL.substring(1);
				}
				unFocusImg_ = Utils.getBitmapFromResources(getContext(),imageFileName);
				if(unFocusImg_ != null){
					bitmapDrawable = new BitmapDrawable(unFocusImg_);
					realView_.setBackgroundDrawable(bitmapDrawable);
				}
			}
		}
	}
	private void setLayoutFromSRC(){
		getImgFromSRC();
		setLayoutFromURL();
	}
	public boolean isHyperLink() {
		return isHyperLink_;
	}
	/**
	 * A non-null link makes the component a focusable hyperlink. Null clears the flag, the URI and
	 * focusability together.
	 */
	public void setToLink(String hyperLink) {
		if(hyperLink != null) {
			setHyperLink(true);	
			setLinkedUri(hyperLink);
			setFocusable(true);
		} else {
			setHyperLink(false);
			setLinkedUri(null);
			setFocusable(false);
		}
	}
public void setDescriptionText(String text){
    descriptionText_ = text;
}
	public void setHyperLink(boolean isHyperLink) {
		isHyperLink_ = isHyperLink;
	}	
	public void setImage(Bitmap img) {
		unFocusImg_ = img;
	}
	
	void		setFocusImage(Bitmap img) {
		focusImg_   = img;
	}
	
	public void setLinkedUri(String hyperLink) {
		linkedUri_ = hyperLink;
	}
	
	public String linkedUri() {
		return linkedUri_;
	}
	
	public void initRealView(Activity 	context, String value) {
		realView_ = new MyLPImageItem(this, context);
	}
	
	/**
	 * Builds the base component, then loads and sizes the image from the CSS background-image or,
	 * failing that, from src.
	 */
	public void mouldH() throws JSONException {
		super.mouldH();
		MyLPImageItem v = (MyLPImageItem)realView_;
		v.getPaint().setAntiAlias(true);
		if(cssStyle_!=null){

			String bgURL =cssStyle_.getProperty("background-image");


			if(bgURL != null&&!bgURL.equals("")){
				unFocusImg_ = Utils.getBitmapFromResources(getContext(), bgURL);
				setLayoutFromURL();

				if(unFocusImg_ != null){
					bitmapDrawable = new BitmapDrawable(unFocusImg_);
					v.setBackgroundDrawable(bitmapDrawable);
				}
				// The focused image is a gray copy of the loaded bitmap.
				focusImg_ = Utils.getGrayBitmap(unFocusImg_);

			}else{
				setLayoutFromSRC();
			}
		}else {
			// With no CSS, the layout takes the bitmap's natural size, which only applies when src
			// loaded synchronously.
			getImgFromSRC();
			if(unFocusImg_ != null) {
				AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)getLayoutParams();
				layoutParams.width = unFocusImg_.getWidth();
				layoutParams.height= unFocusImg_.getHeight();
				setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Releases both bitmaps after the base cleanup and drops the cached drawable.
	 */
	public void releaseResource(Component parent) {
		super.releaseResource(parent);
		Utils.releaseObject(focusImg_);
		Utils.releaseObject(unFocusImg_);
		bitmapDrawable = null;
	}
}
