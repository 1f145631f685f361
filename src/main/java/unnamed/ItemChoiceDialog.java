/*
 * Fills the base dialog's list with ListItem rows through ItemCheckAdapter, which is also the
 * click listener, so taps toggle flags; ListViewHelper runs after the adapter is set.
 * getCheckedStates returns the flag array passed to the constructor.
 */
package unnamed;

import android.content.Context;

import com.garrarix.taoBaoLing.R;

import java.util.List;

public class ItemChoiceDialog extends BaseChoiceDialog {

	private ItemCheckAdapter<ListItem> adapter;

	public ItemChoiceDialog(Context context, List<ListItem> list, boolean[] flag) {
		super(context, list);
		setupList(flag);
	}

	protected void setupList(boolean[] flag) {
		adapter = new ItemCheckAdapter<ListItem>(context, items, flag, R.drawable.selector_checkbox1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		ListViewHelper.setListViewHeightBasedOnChildren(listView);
	}

	public boolean[] getCheckedStates() {
		return adapter.getChecked();
	}

}
