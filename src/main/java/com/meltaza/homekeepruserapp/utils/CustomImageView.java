/*
 * Clips the image view's drawing to a rounded rectangle that fills the whole view. The corner
 * radius comes from the first attribute of the RoundImageView styleable and defaults to 8.0. The
 * clip path is rebuilt on every draw, so it follows size changes.
 */
package com.meltaza.homekeepruserapp.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meltaza.homekeeprproapp.R;

public class CustomImageView extends ImageView {
	
	/**
	 * Public, so callers may change it; a new value takes effect on the next draw.
	 */
	public float radius = 8.0f;
	private RectF rect;
	private Path clipPath;

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath = new Path();
		rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		// Corners are elliptical: the x radius is radius and the y radius is 1.2 times it, so 8.0
		// gives 8.0 by 9.6.
		clipPath.addRoundRect(rect, radius, radius * 1.2f, Path.Direction.CW);
		canvas.clipPath(clipPath);
		// The clip is set before the superclass draws, so the image is painted only inside the
		// rounded shape.
		super.onDraw(canvas);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		radius = a.getFloat(0, 8.0f);
		a.recycle();
	}

	public CustomImageView(Context context) {
		// The shorter constructors delegate here with defStyle 0, so every instance reads the
		// styled attribute and falls back to 8.0 when it is absent.
		this(context, null, 0);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

}
