/*
 * Gallery that draws each child as a cover-flow image, rotating and zooming it in 3D by how far
 * its center sits from the gallery center. The constructor builds two caption TextViews, wires the
 * adapter and listeners, then applies the ViewOptions. onSizeChanged derives the center and
 * rotation step that getChildStaticTransformation uses, and transformImage applies the camera math
 * to each child's matrix.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.ImageUtil;
import com.obvanex.appcloud.core.options.ViewOptions;

public class CoverFlowGallery extends Gallery {

	/**
	 * Largest tilt in degrees, reached by children whose centers are half the gallery width or
	 * more from the center.
	 */
	private float mMaxRotationAngle = 70;

	/**
	 * Base camera z-translation for children tilted up to the maximum angle; each degree of tilt
	 * adds 0.4 to it.
	 */
	private int mMinZoom = -450;

	private int mOverlapGalleryCenter = 0;

	private Camera mCamera = new Camera();

	AppcloudActivity mActivity;

	CoverFlowGallery mCoverFlowGallery;

	public TextView mAlbumName;

	public TextView mAlbumTime;

	private float mRotationStep;

	private int mGalleryWidth;

	public ViewOptions mStyle;

	private ThumbImageAdapter mCoverFlowAdapter;

	public CoverFlowGallery(Context context, ViewOptions options) {
		super(context);
		mStyle = options;
		mActivity = (AppcloudActivity) context;
		mCoverFlowGallery = this;
		setStaticTransformationsEnabled(true);
		mCoverFlowAdapter = new ThumbImageAdapter(mActivity);
		this.setAdapter(mCoverFlowAdapter);
		// Must run before initOverflowStyle, which sets visibility on the caption views created
		// here.
		initAlbum(context);
		addListener();
		initOverflowStyle();
	}

	/**
	 * 添加监听器
	 * 
	 */
	private void addListener() {
		this.setOnItemClickListener(new CoverFlowItemClickListener(mCoverFlowGallery));
		this.setOnItemSelectedListener(new CoverFlowSelectionListener(mCoverFlowGallery));
	}

	private int getCenterOfOverlapGallery() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * 初始化
	 */
	private void initOverflowStyle() {
		int visibility = mStyle.visible ? View.VISIBLE : View.GONE;
		this.setVisibility(visibility);
		mAlbumName.setVisibility(visibility);
		mAlbumTime.setVisibility(visibility);
		// mStyle.selection is used as the index of the initially selected item.
		mCoverFlowGallery.setSelection(mStyle.selection);
		
		// Non-positive sizes fall back to 300 passed through ImageUtil.scaleWidth, for both height
		// and width.
		mStyle.imageHeight = mStyle.imageHeight > 0 ? mStyle.imageHeight : ImageUtil.scaleWidth(300);
		mStyle.imageWidth = mStyle.imageWidth > 0 ? mStyle.imageWidth : ImageUtil.scaleWidth(300);
		
		mCoverFlowAdapter.setItemSize(mStyle.imageWidth, mStyle.imageHeight);
		mCoverFlowAdapter.setData(mStyle.items);
		this.setBackgroundDrawable(null);
		this.setSpacing((int)(ImageUtil.density * 30));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.setLayoutParams(layoutParams);
	}

	private void transformImage(ImageView child, Transformation t, float rotation) {
		mCamera.save();

		final Matrix imageMatrix = t.getMatrix();
		// Sizes come from layout params rather than the measured size, so the pivot is only
		// centered when those params hold pixel values.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;

		// Use the absolute rotation value for further calculations
		int r = (int) rotation;
		r = r >= 0 ? r : -r;

		// At zero tilt the camera moves 50 then -450, a net z of -400; at 70 degrees the zoom term
		// is -450 + 28 = -422, a net of -372.
		mCamera.translate(0.0f, 0.0f, 50f);

		// As the angle of the view gets less, zoom in
		if (r <= mMaxRotationAngle) {
			float zoomAmount = mMinZoom + (r * 0.4f);
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		mCamera.rotateY(rotation);
		mCamera.getMatrix(imageMatrix);
		// Shifting by half the size before and back after makes the rotation pivot on the image
		// center instead of its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int itemCenter = getCenterOfView(child);

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (itemCenter == this.mOverlapGalleryCenter) {
			transformImage((ImageView) child, t, 0);
		} else {
			// Example: width 600 with no padding gives center 300 and step 70/300; a child
			// centered at 150 gets offset 150 and rotation 35, while one at -100 has offset 400,
			// is clamped to 300 and gets 70.
			int offset = this.mOverlapGalleryCenter - itemCenter;

			float clampedOffset = offset;
			if (Math.abs(offset) > mGalleryWidth / 2) {
				if (offset < 0) {
					clampedOffset = -(mGalleryWidth / 2);
				} else {
					clampedOffset = mGalleryWidth / 2;
				}
			}
			float rotation = (clampedOffset * this.mRotationStep);

			transformImage((ImageView) child, t, rotation);
		}
		return true;
	}

	public float getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public int getMinZoom() {
		return mMinZoom;
	}

	public void initAlbum(Context ctx) {
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mAlbumName = new TextView(ctx);
		mAlbumTime = new TextView(ctx);
		nameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nameParams.bottomMargin = ImageUtil.scaleWidth(100);
		nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		timeParams.bottomMargin = ImageUtil.scaleWidth(80);
		timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAlbumName.setTextSize(24.0f);
		mAlbumTime.setTextSize(16.0f);
		mAlbumName.setLines(2);
		mAlbumName.setWidth(ImageUtil.scaleWidth(150));
		mAlbumName.setGravity(Gravity.CENTER);
		mAlbumName.setEllipsize(TextUtils.TruncateAt.END);
		mAlbumName.setLayoutParams(nameParams);
		mAlbumTime.setLayoutParams(timeParams);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Recomputed on every size change; before the first call center, width and step are 0, so
		// every child gets rotation 0.
		this.mOverlapGalleryCenter = getCenterOfOverlapGallery();
		mGalleryWidth = this.getWidth();
		mRotationStep = (float) (mMaxRotationAngle / (mGalleryWidth * 0.5));
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The new angle changes the zoom threshold at once but the rotation step only at the next
	 * onSizeChanged.
	 */
	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public void setMinZoom(int minZoom) {
		mMinZoom = minZoom;
	}

	public void stop() {
		if (mCoverFlowAdapter != null) mCoverFlowAdapter.cancelAll();
	}
}
