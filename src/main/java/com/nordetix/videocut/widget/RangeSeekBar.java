/*
 * Draws a track with two round thumbs and lets the user drag either one. Values are held as
 * doubles and mapped to x positions by toX and toValue, which leave thumbRadius pixels at each end
 * so that the thumbs fit. ACTION_DOWN picks the nearer thumb, and later events move it through
 * moveThumb, which applies minRange and maxRange. The listener gets the range converted back to
 * the Number type of the bounds.
 */
package com.nordetix.videocut.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. The span
 * between the thumbs stays within the minimum and maximum range.
 */
public class RangeSeekBar<T extends Number> extends ImageView {
	/**
	 * Kept only so that toNumber can return the same Number type as the bounds.
	 */
	private final T absoluteMin;
	private final double min;
	private final double max;
	private double selectedMin;
	private double selectedMax;
	private double minRange = 0;
	/**
	 * With this default, the span between the thumbs has no upper limit.
	 */
	private double maxRange = Double.MAX_VALUE;
	/**
	 * When false, the listener hears only on release or cancel.
	 */
	private boolean notifyWhileDragging = false;
	private RangeSeekBarListener<T> listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	/** 0 none, 1 the minimum thumb, 2 the maximum thumb */
	private int pressedThumb = 0;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		min = absoluteMin.doubleValue();
		max = absoluteMax.doubleValue();
		selectedMin = min;
		selectedMax = max;
		// 12 dp in pixels; it sets the thumb size, the view's height and the track inset.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setSelectedMinValue(T value) {
		// Only the absolute minimum bounds the value here; minRange and maxRange apply only in
		// moveThumb.
		selectedMin = Math.max(min, value.doubleValue());
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		selectedMax = Math.min(max, value.doubleValue());
		invalidate();
	}

	public void setMinRange(double minRange) {
		this.minRange = minRange;
	}

	public void setMaxRange(double maxRange) {
		this.maxRange = maxRange;
	}

	public void setNotifyWhileDragging(boolean notifyWhileDragging) {
		this.notifyWhileDragging = notifyWhileDragging;
	}

	public void setOnRangeSeekBarChangeListener(RangeSeekBarListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever width the parent offers and is exactly tall enough for one thumb plus the
		// padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom());
	}

	private float toX(double value) {
		// A linear map onto a track inset by thumbRadius: at density 1 and width 344, min maps to
		// x 12 and max maps to x 332.
		return (float) (thumbRadius + (value - min) / (max - min) * (getWidth() - 2 * thumbRadius));
	}

	private double toValue(float x) {
		double value = min + (x - thumbRadius) / (getWidth() - 2 * thumbRadius) * (max - min);
		return Math.min(max, Math.max(min, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		// getMaxHeight() is Integer.MAX_VALUE when no maximum height is set, which gives a 2 px
		// line; otherwise the maximum height is the line width, and the line is always at least 1.
		paint.setStrokeWidth(Math.max(1, getMaxHeight() == Integer.MAX_VALUE ? 2 : getMaxHeight()));
		paint.setColor(Color.GRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(0xFF1976D2);
		canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
		paint.setColor(0xFFFF8F00);
		canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
		canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float toMin = Math.abs(x - toX(selectedMin));
			float toMax = Math.abs(x - toX(selectedMax));
			// A touch farther than two thumb radii from both thumbs isn't consumed, so the rest of
			// that gesture isn't delivered here.
			if (Math.min(toMin, toMax) > thumbRadius * 2) {
				return false;
			}
			// When the thumbs overlap, a touch right of them takes the maximum thumb.
			pressedThumb = toMin < toMax || (toMin == toMax && x < toX(selectedMin)) ? 1 : 2;
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != 0) {
				moveThumb(x);
				if (notifyWhileDragging) {
					notifyListener();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedThumb != 0) {
				// The release position counts as a last move, and the listener always hears on
				// release, whatever notifyWhileDragging says.
				moveThumb(x);
				pressedThumb = 0;
				setPressed(false);
				notifyListener();
			}
			return true;
		}
		return false;
	}

	private void moveThumb(float x) {
		double value = toValue(x);
		if (pressedThumb == 1) {
			// The min thumb stays at least minRange and at most maxRange below the max thumb, and
			// never below min. With min 0, minRange 3000, the max thumb at 5000 and a touch at
			// 4000, the min thumb stops at 2000.
			selectedMin = Math.max(Math.min(value, selectedMax - minRange), Math.max(min, selectedMax - maxRange));
		} else {
			// This mirrors the min case: a touch at 0, with the min thumb at 2000 and minRange
			// 3000, puts the max thumb at 5000.
			selectedMax = Math.min(Math.max(value, selectedMin + minRange), Math.min(max, selectedMin + maxRange));
		}
		invalidate();
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeChanged(this, toNumber(selectedMin), toNumber(selectedMax));
		}
	}

	@SuppressWarnings("unchecked")
	private T toNumber(double value) {
		// Integer and Long bounds get the rounded value, so 2000.4 becomes 2000; any other type
		// gets a Double.
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		}
		return (T) Double.valueOf(value);
	}
}
