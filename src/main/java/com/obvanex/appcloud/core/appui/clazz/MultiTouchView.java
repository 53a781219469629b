/*
 * ImageView that zooms and pans inside the bounds of a reference view set by setConsultView.
 * setScale scales its frame about a midpoint, rejects widths outside 0.7 to 3 times the reference,
 * then centers or edge-snaps the frame and applies it on a posted task. onDoubleClick toggles
 * between the reference bounds and triple size, and setPosition clamps drags to the reference
 * edges.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MultiTouchView extends ImageView {
	
	public static final float max_scale_factor=3;
	public static final float min_scale_factor=0.7f;

	/**
	 * Width of the last accepted frame divided by the reference view's width; 1 means the widths
	 * match.
	 */
	private float mCurScale = 1f;
	private ScaleType mInitialScaleType;
	private View mConsultView;
	private PointF mMidPoint = new PointF();
	
	public MultiTouchView(Context context) {
		super(context);
	}
	
	public MultiTouchView(Context context, AttributeSet p) {
		super(context, p);
	}

	private void setScale(float scale) {
		if (mConsultView != null) {
			// Keeps mMidPoint fixed: left 0, width 100, midpoint x 50 and scale 2 give left -50
			// and right 150.
			int left = (int) (mMidPoint.x - (mMidPoint.x - this.getLeft()) * scale);
			int right = left + (int) (this.getWidth() * scale);
			int top = (int) (mMidPoint.y - (mMidPoint.y - this.getTop()) * scale);
			int bottom = top + (int) (this.getHeight() * scale);
			if(mMidPoint.x == this.getRight()){
				right = this.getRight();
				left = right -(int)(this.getWidth()*scale);
			}
			// The ratio is taken against the reference width, not the incoming factor;
			// out-of-range ratios leave the frame and mCurScale unchanged.
			float cur_scale_factor = ((float)(right - left))/((float)(mConsultView.getWidth()));
			if(cur_scale_factor > max_scale_factor || cur_scale_factor < min_scale_factor){
			}
			else{
				mCurScale = cur_scale_factor;
				if(scale <= 1f){
					this.setScaleType(mInitialScaleType);
					// A frame narrower than the reference is centered in it; otherwise each edge
					// currently on or inside the reference edge is pinned to that edge.
					if(right - left < mConsultView.getWidth()){
						int width = right - left;
						int height = bottom - top;
						left = mConsultView.getLeft() + (mConsultView.getWidth() - width)/2;
						right = left + width;
						top = mConsultView.getTop() + (mConsultView.getHeight() - height)/2;
						bottom = top + height;
					}
					else{
						if (this.getLeft() >= mConsultView.getLeft()) {
							left = mConsultView.getLeft();
							right = left + (int) (this.getWidth() * scale);
						} 
						if (this.getTop() >= mConsultView.getTop()) {
							top = mConsultView.getTop();
							bottom = top + (int) (this.getHeight() * scale);
						}
						if ((this.getRight()) <= mConsultView.getRight()) {
							right = mConsultView.getRight();
							left = right - (int) (this.getWidth() * scale);
						}
						if ((this.getBottom()) <= mConsultView.getBottom()) {
							bottom = mConsultView.getBottom();
							top = bottom - (int) (this.getHeight() * scale);
						}
					}
				}
				else{
					// Zooming in switches to FIT_CENTER; the initial scale type returns only on a
					// factor of 1 or less.
					this.setScaleType(ScaleType.FIT_CENTER);
				}
				//Setting Bound
				this.setBoundPost(left, top, right, bottom);
			}
		}
	}

	public void moveTo(int x){
		int width = getWidth();
		layout(x, getTop(), x + width, getBottom());
	}
	
	public void onDoubleClick(PointF midPoint){
		if((mCurScale < 1) || (mCurScale > 1)){
			mCurScale = 1f;
			// Needs a reference view; any scale other than 1 snaps straight back to its bounds
			// without posting.
			this.setBound(mConsultView.getLeft(), mConsultView.getTop(), 
					mConsultView.getRight(), mConsultView.getBottom());
		}
		else{
			// At scale 1 the factor is 3 / 1 = 3, so the frame grows to the maximum ratio around
			// midPoint.
			float factor = max_scale_factor/mCurScale;
			this.setScale(factor, midPoint);
		}
	}

	/**
	 * 设定位置
	 * 
	 * @param left
	 *            左边位置
	 * @param top
	 *            顶部位置
	 * @param right
	 *            右边位置
	 * @param bottom
	 *            底部位置
	 */
	public void setBound(int left, int top, int right, int bottom) {
		this.setFrame(left, top, right, bottom);
	}

	public void setBoundPost(int left, int top, int right, int bottom) {
		this.post(new FrameUpdateTask(this, left, top, right, bottom));
	}

	public void setConsultView(View v) {
		mConsultView = v;
	}

	public void setInitialScaleType(ScaleType t) {
		this.mInitialScaleType = t;
		this.setScaleType(t);
	}

	/**
	 * Returns 1 when the left edge was pinned, -1 when the right edge was (this wins if both
	 * apply) and 0 otherwise; with no reference view nothing is laid out and 0 is returned.
	 */
	public int setPosition(int left, int top, int right, int bottom) {
		int result = 0;
		int width = right - left;
		int height = bottom - top;
		if (mConsultView != null) {
			if (left >= mConsultView.getLeft()) {
				left = mConsultView.getLeft();
				right = left + width;
				result = 1;
			}
			if (right <= mConsultView.getRight()) {
				right = mConsultView.getRight();
				left = right - width;
				result = -1;
			}
			if (top > mConsultView.getTop()) {
				top = mConsultView.getTop();
				bottom = top + height;
			}
			if (bottom < mConsultView.getBottom()) {
				bottom = mConsultView.getBottom();
				top = bottom - height;
			}
			this.layout(left, top, right, bottom);
		}
		return result;
	}

	public void setScale(float scale, PointF midPoint) {
		this.mMidPoint = midPoint;
		this.setScale(scale);
	}
}
