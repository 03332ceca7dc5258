/*
 * Shows a picture through an image matrix that maps it onto the view. fitImageToView() resets that
 * matrix to the fitted, centred picture at zoom 1; every picture setter and every size change
 * calls it, which drops any zoom. Pinches and double taps go through scaleImage(), and one-finger
 * drags translate the matrix. Both then call fixTrans() to pull the picture back into place and
 * applyMatrix() to show it and notify the listener. canScrollHorizontally() reads the same matrix,
 * which lets a pager pan the picture before turning the page.
 */
package com.norronex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed (pinch, or double tap) and panned. At zoom 1 the
 * picture fits the view; it zooms up to MAX_ZOOM. A single tap is a click.
 */
public class TouchImageView extends ImageView {

	/** Told each time the zoom or the pan of the picture changes. */
	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private Matrix matrix;
	/**
	 * Scratch array for matrix.getValues. Each reader refills it just before reading, because the
	 * helpers it calls overwrite it.
	 */
	private final float[] values = new float[9];
	/** Zoom relative to the fitted picture. */
	private float normalizedScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private final PointF last = new PointF();
	private boolean dragging;
	private OnTouchImageViewListener touchImageViewListener;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The matrix exists only from this point on. The picture setters can be reached from the
		// ImageView constructor before it exists, so fitImageToView() and canScrollHorizontally()
		// check it for null.
		matrix = new Matrix();
		setClickable(true);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Reported only after the double-tap timeout has passed, so a double tap is not
				// also treated as a click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At zoom 1 a double tap zooms to 2.5 about the tapped point. At any other zoom it
				// returns to 1; from 1.8, for example, the delta is 1 / 1.8.
				float target = normalizedScale == MIN_ZOOM ? DOUBLE_TAP_ZOOM : MIN_ZOOM;
				scaleImage(target / normalizedScale, e.getX(), e.getY());
				return true;
			}
		});
		fitImageToView();
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
		touchImageViewListener = l;
	}

	public float getCurrentZoom() {
		return normalizedScale;
	}

	public boolean isZoomed() {
		return normalizedScale != 1f;
	}

	/**
	 * The point of the picture at the centre of the view, as fractions (0..1) of the picture's
	 * width and height.
	 */
	public PointF getScrollPosition() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		PointF p = viewToPicture(getWidth() / 2f, getHeight() / 2f);
		p.x /= d.getIntrinsicWidth();
		p.y /= d.getIntrinsicHeight();
		return p;
	}

	/** The part of the picture now shown, as fractions (0..1) of its width and height. */
	public RectF getZoomedRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return new RectF(0, 0, 1, 1);
		}
		PointF topLeft = viewToPicture(0, 0);
		PointF bottomRight = viewToPicture(getWidth(), getHeight());
		float w = d.getIntrinsicWidth();
		float h = d.getIntrinsicHeight();
		return new RectF(topLeft.x / w, topLeft.y / h, bottomRight.x / w, bottomRight.y / h);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImageToView();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImageToView();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImageToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImageToView();
	}

	/** The picture can still be panned in that direction (negative: towards its left edge). */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (matrix == null) {
			return false;
		}
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float imageWidth = imageWidth();
		// A picture no wider than the view cannot pan, and a one-pixel slack at each edge absorbs
		// rounding. For a 400 px view showing a 1000 px picture at x = -600, 600 + 400 + 1 >=
		// 1000, so the picture cannot pan further right.
		if (imageWidth <= getWidth()) {
			return false;
		}
		if (x >= -1 && direction < 0) {
			return false;
		}
		if (Math.abs(x) + getWidth() + 1 >= imageWidth && direction > 0) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A second finger ends the drag until the next ACTION_DOWN, so lifting one finger of a
			// pinch does not resume panning.
			if (dragging && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				float dx = event.getX() - last.x;
				float dy = event.getY() - last.y;
				matrix.postTranslate(dx, dy);
				fixTrans();
				last.set(event.getX(), event.getY());
				applyMatrix();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Consuming every event keeps the rest of each gesture coming to the detectors.
		return true;
	}

	private void scaleImage(float delta, float focusX, float focusY) {
		float target = normalizedScale * delta;
		// At zoom 2.5 a factor of 1.5 would give 3.75, so the factor is cut to 1.2 and the zoom
		// stops at exactly 3.
		if (target > MAX_ZOOM) {
			delta = MAX_ZOOM / normalizedScale;
		} else if (target < MIN_ZOOM) {
			delta = MIN_ZOOM / normalizedScale;
		}
		normalizedScale *= delta;
		// Scaling about the focus point keeps that point still; fixTrans() may then move the
		// picture if an edge has come loose.
		matrix.postScale(delta, delta, focusX, focusY);
		fixTrans();
		applyMatrix();
	}

	/** Zoom 1: the whole picture, centred in the view. */
	private void fitImageToView() {
		if (matrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		normalizedScale = 1f;
		matrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			// A 1000 x 500 picture in a 400 x 800 view gets scale min(0.4, 1.6) = 0.4. It then
			// measures 400 x 200 and is shifted down by (800 - 200) / 2 = 300.
			float scale = Math.min(vw / dw, vh / dh);
			matrix.setScale(scale, scale);
			matrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		applyMatrix();
	}

	/** Keeps the picture over the view when it is larger, and centred when it is smaller. */
	private void fixTrans() {
		matrix.getValues(values);
		float tx = values[Matrix.MTRANS_X];
		float ty = values[Matrix.MTRANS_Y];
		float fixX = fixTrans(tx, getWidth(), imageWidth());
		float fixY = fixTrans(ty, getHeight(), imageHeight());
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
	}

	/**
	 * Returns the shift for one axis. If the content is smaller than the view, the shift centres
	 * it: for view 800, content 200 and trans 250, the shift is 300 - 250 = 50. If the content is
	 * larger, trans is held between viewSize - contentSize and 0, so no edge comes inside the
	 * view.
	 */
	private float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	private float imageWidth() {
		Drawable d = getDrawable();
		matrix.getValues(values);
		// Size on screen, using the matrix scale, which already includes the fit scale.
		return d == null ? 0 : d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
	}

	private float imageHeight() {
		Drawable d = getDrawable();
		matrix.getValues(values);
		return d == null ? 0 : d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
	}

	private PointF viewToPicture(float x, float y) {
		matrix.getValues(values);
		// A zero scale is read as 1 to avoid dividing by zero.
		float scaleX = values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
		float scaleY = values[Matrix.MSCALE_Y] == 0 ? 1 : values[Matrix.MSCALE_Y];
		return new PointF((x - values[Matrix.MTRANS_X]) / scaleX, (y - values[Matrix.MTRANS_Y]) / scaleY);
	}

	private void applyMatrix() {
		// Every zoom, pan and refit ends here, so the listener is told of each change.
		setImageMatrix(matrix);
		if (touchImageViewListener != null) {
			touchImageViewListener.onMove();
		}
	}
}
