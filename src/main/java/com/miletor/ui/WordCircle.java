package com.miletor.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A word in a circle that moves inside a view of the given size and bounces off its edges.
 * State 0 is normal, 1 pressed; a pressed circle is filled in a darker colour.
 */
public class WordCircle {

	private final String text;
	private final float radius;
	private final int viewWidth, viewHeight;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int color, pressedColor;
	private float x, y;
	private double vx, vy;
	private int state;

	/**
	 * The radius that fits a word of this text size.
	 */
	public static float getRadiouds(float textSize) {
		return textSize * 2;
	}

	public WordCircle(String text, Typeface tf, float textSize, int color, float borderWidth,
			int borderColor, int viewWidth, int viewHeight, int x, int y) {
		this.text = text;
		this.radius = getRadiouds(textSize);
		this.color = color;
		this.pressedColor = Color.rgb(Color.red(color) * 3 / 5, Color.green(color) * 3 / 5,
				Color.blue(color) * 3 / 5);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.x = x;
		this.y = y;
		fillPaint.setStyle(Paint.Style.FILL);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		textPaint.setTypeface(tf);
		textPaint.setTextSize(textSize);
		textPaint.setColor(borderColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setV(double vx, double vy) {
		this.vx = vx;
		this.vy = vy;
	}

	/**
	 * Moves the circle by its velocity; at an edge it turns back and stays inside the view.
	 */
	public void update() {
		x += vx;
		y += vy;
		if (x < radius) {
			x = radius;
			vx = Math.abs(vx);
		} else if (x > viewWidth - radius) {
			x = viewWidth - radius;
			vx = -Math.abs(vx);
		}
		if (y < radius) {
			y = radius;
			vy = Math.abs(vy);
		} else if (y > viewHeight - radius) {
			y = viewHeight - radius;
			vy = -Math.abs(vy);
		}
	}

	public void move(float dx, float dy) {
		x += dx;
		y += dy;
	}

	public boolean isInCircle(float px, float py) {
		float dx = px - x, dy = py - y;
		return dx * dx + dy * dy <= radius * radius;
	}

	public boolean collideWith(WordCircle other) {
		float dx = other.x - x, dy = other.y - y, r = radius + other.radius;
		return dx * dx + dy * dy < r * r;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void draw(Canvas canvas) {
		fillPaint.setColor(state == 1 ? pressedColor : color);
		canvas.drawCircle(x, y, radius, fillPaint);
		canvas.drawCircle(x, y, radius, borderPaint);
		// The baseline is lowered by half the text's height so the word sits in the centre.
		float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, x, baseline, textPaint);
	}
}
