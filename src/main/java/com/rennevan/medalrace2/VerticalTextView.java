/*
 * Measures and draws a TextView turned a quarter turn. Measuring swaps the specs going in and the
 * sizes coming out, and drawing rotates the canvas to match, so the two overrides must change
 * together.
 */
package com.rennevan.medalrace2;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView whose text is drawn a quarter turn round, reading upwards. It is measured with width
 * and height swapped, so setWidth sets the cell's height on screen and setHeight its width.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		canvas.save();
		// Moving the origin to the bottom edge before turning -90 degrees makes the text run from
		// bottom to top inside the view's bounds.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
