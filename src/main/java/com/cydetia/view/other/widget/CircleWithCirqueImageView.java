/*
 * Clips the normal ImageView drawing to a circle inset by the ring's width, then strokes a
 * semi-transparent white ring along that circle's edge.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image (an avatar) cut to a circle with a thin light ring around it.
 */
public class CircleWithCirqueImageView extends ImageView {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public CircleWithCirqueImageView(Context context) {
		this(context, null);
	}

	public CircleWithCirqueImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Center-crop fills the whole square before clipping, so no empty corners show inside the
		// circle.
		setScaleType(ScaleType.CENTER_CROP);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
		ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The stroke is centred on the radius. At density 2 on a 100x80 view: stroke 4px, centre
		// (50, 40), radius 36, and the ring spans 34 to 38, inside the view.
		float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		// The clip is undone before the ring is drawn; without restore the ring would be clipped
		// too.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		canvas.drawCircle(cx, cy, radius, ringPaint);
	}
}
