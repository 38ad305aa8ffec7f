package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixdelor.common.AppContext;
import com.ixdelor.model.CardRecord;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.AsyncImageLoader;
import com.zalnolia.tools.utils.AsyncImageLoader.ImageCallBack;
import com.zalnolia.tools.utils.Utils;

import java.util.List;

/**
 * Gallery that tilts and zooms each child by its distance from the centre; children must be
 * ImageViews, since the transformation casts them.
 */
class CoverFlow extends Gallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory {
	final MyCoverFlow wrapper;
	
	/**
	 * Graphics Camera used for transforming the matrix of ImageViews
	 */
	private Camera mCamera = new Camera();

	/**
	 * The maximum angle the Child ImageView will be rotated by
	 * 
	 * mMaxRotationAngle The maximum angle an item can have
	 */
	private int mMaxRotationAngle = 50;

	/**
	 * The maximum zoom on the centre Child
	 */
	private int mMaxZoom = -500;

	/**
	 * if true alpha best effect
	 */
	boolean mAlphaMode = true;

	/**
	 * if true circle alignment effect
	 */
	private boolean mCircleMode = false;
	/** The Centre of the Coverflow */
	private int mCoveflowCenter;
	
	public int selectedIndex_ = -1;
	
	ImageAdapter imgAdapter = null;
	Drawable waiting = null;
	AsyncImageLoader imageLoader = null;
	/**
	 * 异步加载回调
	 */
	private ImageCallBack callBack = new CoverFlowImageCallBack(this);
	private BaseViewCopy bv_;
	
	public CoverFlow(MyCoverFlow wrapper, Context context) {
		super(context);
		this.wrapper = wrapper;
		bv_ = (BaseViewCopy) context;
		this.setOnItemSelectedListener(this);
		this.setOnItemClickListener(this);
		this.setAnimationDuration(1200);
		// Needed so getChildStaticTransformation runs for every child on each layout and scroll.
		this.setStaticTransformationsEnabled(true);
		if (waiting == null) {
			waiting = AppContext.getDefaultDrawable(context);
		}
		if (imageLoader == null) {
			imageLoader = Utils.getAsyncImageLoader();
		}
	}
	
	final ImageAdapter createOwnAdapter(Context context, List<CardRecord> list, String[] imgurls) {
		// _oKind must be non-null here; kind "imgUrl" selects the URL adapter, anything else the
		// card list.
		if (wrapper._oKind.equals("imgUrl") && wrapper._oKind.length() > 0) {
			return new ImageAdapter(this, context,imgurls);
		} else {
			return new ImageAdapter(this, context,list);
		}
	}

	/**
	 * Get the Centre of the Coverflow
	 * 
	 * @return The centre of this Coverflow.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	/**
	 * Get the Centre of the View
	 * 
	 * @return The centre of the given view.
	 */
	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Transform the Image Bitmap by the Angle passed
	 * 
	 * @param imageView
	 *            ImageView the ImageView whose bitmap we want to rotate
	 * @param t
	 *            transformation
	 * @param rotationAngle
	 *            the Angle by which to rotate the Bitmap
	 */
	private void transformImageBitmap(ImageView imageView, Transformation t,
			int rotationAngle, int index) {
		// mCamera is shared by all children, so its state is saved and restored around each
		// transform.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = imageView.getLayoutParams().height;
		final int imageWidth = imageView.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.translate(0.0f, 0.0f, 100.0f);

		// As the angle of the view gets less, zoom in
		if (rotation <= mMaxRotationAngle) {
			// With the default -500 and the earlier +100, a centred item sits at z -400 and one at
			// 50 degrees at -325, so nearer-centre items appear larger.
			float zoomAmount = (float) (mMaxZoom + rotation * 1.5);
			mCamera.translate(0.0f, 0.0f, zoomAmount);
			if (mCircleMode) {
				if (rotation < 20) {
					mCamera.translate(0.0f, 0.0f, 355.0f);
				} else {
					mCamera.translate(0.0f, 0.0f, 555 - (rotation * 2.5f));
				}
			}

		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// The pre and post translations make the rotation pivot on the image centre rather than
		// its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));

		mCamera.restore();
	}

	/**
	 * On each scroll of the Coverflow the getChildStaticTranformation method is
	 * called for each of the children, this is because
	 * setStaticTransformationEnabled has been set to true.
	 * 
	 * If the view being transformed is not the currently selected one a
	 * rotation is applied. An angle is calculated based on the centre of the
	 * view relative to the coverflow.
	 * 
	 * When a view is in the centre no rotation is applied and it remains static
	 * when the items are being scrolled.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;
		int index = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter) {
			// 在这里给强制转化了
			transformImageBitmap((ImageView) child, t, 0, index);
		} else {

			// The angle scales with the offset in child widths: centre 240, child centre 190,
			// width 100 gives 25; the result is clamped to plus or minus mMaxRotationAngle.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
						: mMaxRotationAngle;
			}
			// Integer division happens before floor; a zero width is treated as 1 to avoid
			// dividing by zero.
			index = (int) Math.floor((mCoveflowCenter - childCenter)
					/ (childWidth == 0 ? 1 : childWidth));
			transformImageBitmap((ImageView) child, t, rotationAngle, index);
		}

		return true;
	}

	public boolean getAlphaMode() {
		return mAlphaMode;
	}

	public boolean getCircleMode() {
		return mCircleMode;
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	@Override
	public View makeView() {
		ImageView iv = new ImageView(bv_);
		iv.setBackgroundColor(Color.BLACK);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

		iv.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a click on the currently selected item acts; clicks on other items do nothing here.
		if (position == selectedIndex_) {
			CardRecord card = null;
			Object imageItem = imgAdapter.getItem(position);
			// URL items carry no link; only CardRecord items hold a hyperlink, stored in the
			// holder name.
			if (imageItem instanceof String) {
				return;
			} else if (imageItem instanceof CardRecord) {
				card = (CardRecord) imageItem;
			} else {
				return;
			}
			String url = card.getHolderName();
			try {
				if (card != null && url != null) {
					// 拼凑cityChooser的值
					StringBuilder linkParams = new StringBuilder();
					// No link is followed unless VWIDGETARRAY holds at least one widget.
					if (Component.VWIDGETARRAY != null && Component.VWIDGETARRAY.size() > 0) {
						Object widget;
						// Only the first LPCityChooser among the widgets contributes a parameter.
						for (int i = 0; i < Component.VWIDGETARRAY.size(); i++) {
							widget = Component.VWIDGETARRAY.get(i);
							if (widget instanceof LPCityChooser) {
								LPCityChooser cityChooser = (LPCityChooser) widget;
								linkParams.append("&").append(cityChooser.getPropertyByName("name"))
										.append("=")
										.append(Utils.escapeURIComponent(cityChooser.getCityValue()))
										.append("&");
								break;
							}
						}
						// The trailing & is dropped: link "x" with chooser name "city" and value
						// "bj" becomes "x&city=bj".
						int length = linkParams.length();
						if (length > 0) {
							linkParams.deleteCharAt(length - 1);
							url += linkParams.toString();
							AppContext.getInstance().updateManager.handleUrlScheme(url, bv_);
						} else {
							AppContext.getInstance().updateManager.handleUrlScheme(url, bv_);
						}
					}
				}
			} catch (Exception e) {
				// Failures while building or following the link are logged, never rethrown.
				Utils.printException(e);
			}
		} 
	}

	/**
	 * Records the selected position, shows the details of the selected item and
	 * starts loading the images around it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Recorded first so the alpha in getView and the check in onItemClick see the new
		// selection.
		selectedIndex_ = position;
		if (imgAdapter != null && imgAdapter.getCount() > 0) {
			TextView myflowTitle = wrapper.flowTitle;
			TextView myflowDirector = wrapper.flowDirector;
			TextView myflowPersonator = wrapper.flowPersonator;
			TextView myflowType = wrapper.flowType;
			int start = 1;
			int end = 5;
			CardRecord crad = null;
			String imgurl = null;
			int index;
			Object imageItem = imgAdapter.getItem(position);
			if (imageItem instanceof String) {
				imgurl = (String) imageItem;
			}
			// Only CardRecord items fill the info text views, which exist only when kind is not
			// imgUrl.
			if (imageItem instanceof CardRecord) {
				crad = (CardRecord) imageItem;
				myflowTitle.setText(crad.getCardType());
				myflowDirector.setText(crad.getExpiry());
				myflowPersonator.setText(crad.getBank());
				myflowType.setText(crad.getStatus());
			}
			for (int i = start; i <= end; i++) {
				// i from 1 to 5 visits offsets 0, -1, +1, -2, +2: position 10 gives 10, 9, 11, 8,
				// 12; out-of-range indexes are skipped.
				index = position + (i % 2 == 0 ? -1 : 1) * (i / 2);
				if (index < 0 || index >= imgAdapter.getCount()) {
					continue;
				}
				if (crad != null) {
					// For card items each neighbour's card number is downloaded, nearest first.
					crad = (CardRecord) imgAdapter.getItem(index);
					imageLoader.downloadBitmap(getContext(), crad.getAccountNo(), callBack);
				} else {
					String nearUrl = imgurl != null ? (String) imgAdapter.getItem(index) : null;
					if (nearUrl != null && nearUrl.length() > 0) {
						imageLoader.downloadBitmap(getContext(), nearUrl, callBack);
					}
				}
			}
			this.postInvalidate();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Here we just want to get the center of this Coverflow when the Width or
	 * Height has changed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Cached because getChildStaticTransformation compares against it; it stays 0 until the
		// first size change.
		mCoveflowCenter = getCenterOfCoverflow();

		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// While a finger is down, hs_.focusObj_ points at this gallery; ACTION_UP clears it.
			if (wrapper.coverFlow.hs_ != null) {
				wrapper.coverFlow.hs_.focusObj_ = this;
			}
		}
			break;
		case MotionEvent.ACTION_UP:
			if (wrapper.coverFlow.hs_ != null) {
				wrapper.coverFlow.hs_.focusObj_ = null;
			}
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	void coverPressed(CardRecord crad) {
	}

	// Getters and setters for the Coverflow attributes

	/**
	 * Set the max rotational angle of each image
	 * 
	 * @param 设置图片翻转的最大的角度
	 */
	public void setMaxRotationAngle(int mMaxRotationAngle) {
		this.mMaxRotationAngle = mMaxRotationAngle;
	}

	/**
	 * Set the max zoom ( this affects the zoom of the centre image)
	 * 
	 * @param 设置图片的大小
	 */
	public void setMaxZoom(int mMaxZoom) {
		this.mMaxZoom = mMaxZoom;
	}

	/**
	 * Set if the alpha mode
	 * 
	 * true or false  alpha the best effect.
	 */
	public void setAlphaMode(boolean alpha) {
		this.mAlphaMode = alpha;
	}

	/**
	 * Set if the Circle Mode is enabled
	 * 标识是否显示圆形的
	 * boolean true or false   to circle mode.
	 */
	public void setCircleMode(boolean circle) {
		this.mCircleMode = circle;
	}
}
