/*
 * Cuts a bitmap's corners by drawing it through a rounded-rectangle mask.
 */
package android.taobao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Bitmap shapes.
 */
public class BitmapHelper {

	/**
	 * A copy of src with its corners rounded by a tenth of its shorter side.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap src) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// For a 200 by 100 bitmap the radius is 100 / 10 = 10 pixels.
		float r = Math.min(src.getWidth(), src.getHeight()) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), r, r, paint);
		// SRC_IN keeps the pixels of src only where the mask was drawn, so the corners stay
		// transparent in the ARGB_8888 result.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}
}
