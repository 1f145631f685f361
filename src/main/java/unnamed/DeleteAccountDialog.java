/*
 * A dialog with a title, a list view and OK and Cancel buttons, built from the
 * delete_account_dialog layout. Either button dismisses it. Only OK then reports back, through the
 * listener set with setPositiveListener, which callers register after construction.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarix.taoBaoLing.R;

import java.util.List;

/** BaseChoiceDialog's twin for a list of texts: a title, a list, OK and Cancel. */
public class DeleteAccountDialog extends Dialog implements android.view.View.OnClickListener {
	protected ListView listView;
	protected TextView titleView;
	protected OnClickListener positiveListener;
	protected Context context;
	protected List<String> items;

	public DeleteAccountDialog(Context context, List<String> list) {
		super(context);
		this.context = context;
		this.items = list;
		// This has to come before setContentView, because the platform rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_account_dialog);
		titleView = (TextView) findViewById(R.id.tvTitle);
		((Button) findViewById(R.id.btnOK)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		// The colour's alpha byte is zero, so the window's own background is fully transparent.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x0000ff00));
	}

	public void setDialogTitle(String title) {
		titleView.setText(title);
	}

	public void setPositiveListener(OnClickListener listener) {
		positiveListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed whichever button was pressed. OK then calls the listener with 0
		// as which, not BUTTON_POSITIVE.
		dismiss();
		if (v.getId() == R.id.btnOK && positiveListener != null) {
			positiveListener.onClick(this, 0);
		}
	}
}
