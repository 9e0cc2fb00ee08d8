package com.briletro.ikargo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between absoluteMinValue and absoluteMaxValue. The
 * thumbs are kept as 0..1 fractions of the track; a thumb can't pass the other. Dragging a
 * thumb calls the listener with the values in the bar's range and of its type; the setters
 * move a thumb without calling it.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int NONE = 0, MIN = 1, MAX = 2;

	private final T absoluteMinValue;
	private final double absMin, absMax;
	private double normalizedMinValue = 0d, normalizedMaxValue = 1d;
	private int pressedThumb = NONE;
	private OnRangeSeekBarChangeListener<T> listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absMin = absoluteMinValue.doubleValue();
		this.absMax = absoluteMaxValue.doubleValue();
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setNormalizedMinValue(double value) {
		normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue));
		invalidate();
	}

	public void setNormalizedMaxValue(double value) {
		normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		double v = absMin + normalized * (absMax - absMin);
		if (absoluteMinValue instanceof Integer)
			return (T) Integer.valueOf((int) Math.round(v));
		if (absoluteMinValue instanceof Long)
			return (T) Long.valueOf(Math.round(v));
		if (absoluteMinValue instanceof Float)
			return (T) Float.valueOf((float) v);
		return (T) Double.valueOf(v);
	}

	private float normalizedToScreen(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized(float x) {
		double width = getWidth() - 2 * thumbRadius;
		if (width <= 0)
			return 0d;
		return Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
	}

	/**
	 * The thumb under x, the nearer one when both are (when they stand together, the one that
	 * has room to move); NONE when neither is.
	 */
	private int thumbAt(float x) {
		float toMin = Math.abs(x - normalizedToScreen(normalizedMinValue));
		float toMax = Math.abs(x - normalizedToScreen(normalizedMaxValue));
		if (Math.min(toMin, toMax) > 2 * thumbRadius)
			return NONE;
		if (toMin == toMax)
			return normalizedMinValue > 0.5d ? MIN : MAX;
		return toMin < toMax ? MIN : MAX;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = thumbAt(event.getX());
			if (pressedThumb == NONE)
				return false;
			setPressed(true);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (pressedThumb == NONE)
				return false;
			if (pressedThumb == MIN)
				setNormalizedMinValue(screenToNormalized(event.getX()));
			else
				setNormalizedMaxValue(screenToNormalized(event.getX()));
			if (listener != null)
				listener.onRangeSeekBarValuesChanged(this, normalizedToValue(normalizedMinValue),
						normalizedToValue(normalizedMaxValue));
			if (event.getAction() == MotionEvent.ACTION_UP) {
				pressedThumb = NONE;
				setPressed(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = NONE;
			setPressed(false);
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (3 * thumbRadius));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(0xFF1565C0);
		canvas.drawLine(minX, y, maxX, y, paint);

		drawThumb(canvas, minX, y, pressedThumb == MIN);
		drawThumb(canvas, maxX, y, pressedThumb == MAX);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setColor(pressed ? 0xFF0D2F6B : 0xFF1565C0);
		canvas.drawCircle(x, y, thumbRadius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, y, thumbRadius / 2, paint);
	}
}
