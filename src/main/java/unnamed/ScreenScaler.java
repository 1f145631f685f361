/*
 * Converts dp to physical pixels using the display density.
 */
package unnamed;

import android.content.Context;

public class ScreenScaler {
	/** dp to px for this screen, rounded. */
	public static int scale(Context context, float dp) {
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
