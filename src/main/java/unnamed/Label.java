/*
 * Holds a string with its box and paint, and draws it centred horizontally at x + width/2 and
 * vertically on y. update can be called again to move, restyle or retext the same label.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A text label drawn centred in a box whose left edge is x and whose vertical middle is y.
 */
public class Label {
	private String text;
	private float x, y, width, height;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Label(String text, float x, float y, float width, float height, int rgb, int alpha, int textSize) {
		update(text, x, y, width, height, rgb, alpha, textSize);
	}

	public void update(String text, float x, float y, float width, float height, int rgb, int alpha, int textSize) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Rebuilds the colour from rgb's channels with the given alpha, so any alpha already in
		// rgb is ignored.
		paint.setColor(Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so with ascent -30 and descent 8 the baseline is y + 11, which puts
		// the glyphs' middle on y.
		canvas.drawText(text, x + width / 2, y - (fm.ascent + fm.descent) / 2, paint);
	}
}
