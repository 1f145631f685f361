/*
 * Returns a filtered copy of a bitmap scaled by one factor on both axes; for example, 0.5 applied
 * to 200x100 gives 100x50.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapScaler {
	public static Bitmap scale(Bitmap bitmap, float factor) {
		Matrix matrix = new Matrix();
		matrix.postScale(factor, factor);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
