/*
 * Draws a captcha image from the strings it is handed: each string gets a random dark colour and a
 * slant of at most 20 degrees either way, and sits in an equal-width cell over a light grey
 * background crossed by four light noise lines. getValidataAndSetImage() picks all the random
 * values once and stores them in parallel arrays, so every later onDraw() repaints the same
 * picture until the next call. The joined strings also become the view's content description.
 */
package com.norronex.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Draws a picture captcha: the characters it is given, each in its own colour and slant, over a
 * light background with a few noise lines. The characters shown are also its content
 * description.
 */
public class ValidateImageView extends View {
	/**
	 * The default size, in dp, that onMeasure asks for; at density 2 it is 160 by 72 pixels.
	 */
	private static final int WIDTH_DP = 80;
	private static final int HEIGHT_DP = 36;
	private static final int NOISE_LINES = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private String[] codes = new String[0];
	private int[] colors = new int[0];
	private float[] angles = new float[0];
	/**
	 * Four fractions in [0, 1) per noise line (start x, start y, end x, end y), scaled by the
	 * current width and height when drawn, so the lines fit any size.
	 */
	private float[] lines = new float[0];
	private int[] lineColors = new int[0];

	public ValidateImageView(Context context) {
		super(context);
	}

	public ValidateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows these characters as the new captcha (new colours, slants and noise each time) and
	 * returns them.
	 */
	public String[] getValidataAndSetImage(String[] codes) {
		// A null array becomes empty, and onDraw() then paints only the background and the noise
		// lines.
		this.codes = codes == null ? new String[0] : codes;
		int n = this.codes.length;
		colors = new int[n];
		angles = new float[n];
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Each channel stays below 150, which keeps the text dark against the 0xffeeeeee
			// background.
			colors[i] = Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
			// nextInt(41) gives 0 to 40, so the slant falls between -20 and 20 degrees.
			angles[i] = random.nextInt(41) - 20;
			shown.append(this.codes[i]);
		}
		lines = new float[NOISE_LINES * 4];
		lineColors = new int[NOISE_LINES];
		for (int i = 0; i < NOISE_LINES; i++) {
			lines[i * 4] = random.nextFloat();
			lines[i * 4 + 1] = random.nextFloat();
			lines[i * 4 + 2] = random.nextFloat();
			lines[i * 4 + 3] = random.nextFloat();
			// Each channel lies between 100 and 255, so the noise lines stay lighter than the
			// text.
			lineColors[i] = Color.rgb(100 + random.nextInt(156), 100 + random.nextInt(156), 100 + random.nextInt(156));
		}
		setContentDescription(shown.toString());
		invalidate();
		// Returns the caller's own array, which the view also keeps.
		return this.codes;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
				resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(0xffeeeeee);
		paint.setStrokeWidth(2);
		for (int i = 0; i < lineColors.length; i++) {
			paint.setColor(lineColors[i]);
			canvas.drawLine(lines[i * 4] * w, lines[i * 4 + 1] * h, lines[i * 4 + 2] * w, lines[i * 4 + 3] * h, paint);
		}
		int n = codes.length;
		if (n == 0) {
			return;
		}
		paint.setTextSize(h * 0.6f);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Each string is centred in its own cell: for w = 160 and n = 4, the cell is 40 and the
		// centres sit at 20, 60, 100 and 140.
		float cell = (float) w / n;
		// ascent() is negative, so this puts the middle of the glyphs on the view's horizontal
		// centre line.
		float baseline = h / 2f - (paint.descent() + paint.ascent()) / 2f;
		for (int i = 0; i < n; i++) {
			float cx = cell * i + cell / 2f;
			// save() and restore() undo each rotation, so the slants do not add up from one
			// character to the next.
			canvas.save();
			canvas.rotate(angles[i], cx, h / 2f);
			paint.setColor(colors[i]);
			canvas.drawText(String.valueOf(codes[i]), cx, baseline, paint);
			canvas.restore();
		}
	}
}
