/*
 * Pages through images in a ViewPager, one TouchImageView per page, loading each picture from its
 * getImgUrl through Universal Image Loader with the given options. Each page's view is also the
 * key the pager keeps, so isViewFromObject compares by identity and destroyItem removes that same
 * view. The nested view owns a Matrix and a scale: pinching changes the scale between 1 and 4,
 * one-finger drags move the image, and fixTranslation re-places the edges after each change.
 * canScrollHorizontally lets the pager turn the page only once the image's edge has reached the
 * view's edge.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvitro.app.request.VoA02060301OutExt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图翻页，每页一张可双指缩放、拖动的图片
 */
public class TouchImageAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<VoA02060301OutExt> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public TouchImageAdapter(Context context, ArrayList<VoA02060301OutExt> list, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(context);
		// The pager requires instantiateItem to add the page to the container itself. The view
		// added here is also the object returned.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLoader.displayImage(list.get(position).getImgUrl(), imageView, options);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 可缩放的图片：双指缩放(1-4倍)，放大后单指拖动；图片边缘未到时不让翻页
	 */
	public static class TouchImageView extends ImageView {
		/**
		 * The upper bound of scale. Scale is relative to the fitted size, so 4 means four times
		 * the size fitImage gives.
		 */
		private static final float MAX_SCALE = 4f;
		private final Matrix matrix = new Matrix();
		private final ScaleGestureDetector scaleDetector;
		/**
		 * Zoom relative to the fitted image; 1 means fitted. It is kept beside the matrix so
		 * onScale can clamp against it without reading the matrix.
		 */
		private float scale = 1f;
		/**
		 * The last pointer position, used to turn each ACTION_MOVE into a delta.
		 */
		private float lastX, lastY;

		public TouchImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// Clamped to [1, MAX_SCALE]. For example, at scale 3.5 a gesture factor of 1.5
					// asks for 5.25, so newScale becomes 4. The matrix is then scaled by only 4 /
					// 3.5 ≈ 1.14, which keeps scale and matrix in step.
					float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
					float factor = newScale / scale;
					scale = newScale;
					// Scaling around the fingers' focus point can push the image off-centre or
					// leave a gap at an edge, so fixTranslation follows.
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					fixTranslation();
					return true;
				}
			});
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			// Any drawable set through here, including a newly loaded picture, starts fitted, with
			// scale reset to 1.
			super.setImageDrawable(drawable);
			fitImage();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Before layout getWidth is 0 and fitImage returns early. A drawable set before layout
			// is therefore fitted here once the size is known.
			fitImage();
		}

		/** 图片居中完整显示 */
		private void fitImage() {
			Drawable d = getDrawable();
			// Nothing is fitted before layout, or for drawables without an intrinsic size (for
			// example, a ColorDrawable reports -1).
			if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
				return;
			}
			// This is a uniform scale that fits the whole image. A 2000x1000 image in a 1000x1000
			// view gives min(0.5, 1.0) = 0.5, so it is drawn 1000x500. It is then moved down by
			// (1000 - 500) / 2 = 250 to centre it.
			float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			matrix.setScale(s, s);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
			scale = 1f;
			setImageMatrix(matrix);
		}

		/**
		 * Gives the image bounds in view coordinates by mapping the drawable's intrinsic rectangle
		 * through the current matrix. With no drawable, it maps an empty rectangle.
		 */
		private RectF imageRect() {
			Drawable d = getDrawable();
			RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
			matrix.mapRect(rect);
			return rect;
		}

		/** 比视图小时居中，比视图大时不留空边 */
		private void fixTranslation() {
			RectF r = imageRect();
			float dx = 0, dy = 0;
			// On each axis, an image that fits is centred; otherwise whichever edge has left a gap
			// is pulled back. For example, with a view width of 1000 and a 1500-wide image whose
			// left edge is at 100, dx = -100, so the left edge meets the view edge.
			if (r.width() <= getWidth()) {
				dx = (getWidth() - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < getWidth()) {
				dx = getWidth() - r.right;
			}
			if (r.height() <= getHeight()) {
				dy = (getHeight() - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < getHeight()) {
				dy = getHeight() - r.bottom;
			}
			// Applied after the current transform, so the shift is in view pixels.
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale detector sees every event first, and its in-progress state is then used to
			// keep a pinch from also dragging.
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags only with one finger and no pinch in progress. fixTranslation then clamps
				// the move, so at fitted size, where both axes fit and are centred, the image
				// cannot move.
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					fixTranslation();
				}
				// Updated on every move, even when no drag happened, so the next drag does not
				// jump by the pinch's motion.
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后从剩下的那指继续拖动
				int index = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(index);
				lastY = event.getY(index);
				break;
			default:
				break;
			}
			// Always consumes the event, including ACTION_DOWN, so the rest of the gesture keeps
			// coming to this view.
			return true;
		}

		@Override
		public boolean canScrollHorizontally(int direction) {
			RectF r = imageRect();
			// The pager asks this before turning the page. A positive direction is allowed while
			// the image's right edge is still more than 1 pixel beyond the view; a negative one is
			// allowed while the left edge is more than 1 pixel before 0. An edge within 1 pixel
			// counts as reached.
			return direction > 0 ? r.right > getWidth() + 1 : r.left < -1;
		}
	}
}
