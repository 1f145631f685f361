/*
 * Measures every adapter row without constraints and sets the list's height to the sum of the rows
 * plus the dividers between them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHelper {
	/** Sizes the list to show every row, for a list that sits inside a dialog or a scroll view. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Three rows of 40 with a divider of 2 give 120 + 2 × 2 = 124.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
