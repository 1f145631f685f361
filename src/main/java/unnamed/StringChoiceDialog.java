/*
 * Fills the list with string rows through GenericCheckAdapter, which is also the click listener,
 * so taps toggle flags; ListViewHelper runs only after the adapter is set. getCheckedStates
 * returns the flag array given to the constructor.
 */
package unnamed;

import android.content.Context;

import com.garrarix.taoBaoLing.R;

import java.util.List;

public class StringChoiceDialog extends DeleteAccountDialog {

	private GenericCheckAdapter<String> adapter;

	public StringChoiceDialog(Context context, List<String> list, boolean[] flag) {
		super(context, list);
		setupList(flag);
	}

	protected void setupList(boolean[] flag) {
		adapter = new GenericCheckAdapter<String>(context, items, flag, R.drawable.selector_checkbox1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		ListViewHelper.setListViewHeightBasedOnChildren(listView);
	}

	public boolean[] getCheckedStates() {
		return adapter.getChecked();
	}

}
