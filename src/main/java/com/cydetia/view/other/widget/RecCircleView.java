package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle with a short text (an icon glyph) centred on it, as the share panel shows each
 * platform.
 */
public class RecCircleView extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";

	public RecCircleView(Context context) {
		this(context, null);
	}

	public RecCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.GRAY);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The text of a string resource; 0 (no such resource) leaves the circle plain. */
	public void setText(int resId) {
		text = resId == 0 ? "" : getResources().getString(resId);
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setCirclePaintColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public int getCirclePaintColor() {
		return circlePaint.getColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius, circlePaint);
		textPaint.setTextSize(radius);
		canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
