/*
 * Decodes drawable resources from their raw streams with memory-saving options.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {
	/** Decodes a drawable resource with RGB_565 and purgeable options, to spare memory. */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha, so transparent areas are
		// lost.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null when the data cannot be decoded, so callers must check.
		return BitmapFactory.decodeStream(is, null, options);
	}
}
