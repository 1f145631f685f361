/*
 * Builds a dialog with a title, a list and OK/Cancel buttons from delete_account_dialog, leaving
 * subclasses to give listView its adapter. The views are bound by initViews inside the
 * constructor, before any subclass constructor body runs, so subclasses set up the list
 * afterwards. OK dismisses and then calls the confirm listener; Cancel only dismisses.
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

public abstract class BaseChoiceDialog extends Dialog implements android.view.View.OnClickListener {
	protected Button confirmButton;
	protected Button cancelButton;
	protected View rootView;
	protected ListView listView;
	protected TextView titleView;
	protected OnClickListener confirmListener;
	protected Context context;
	protected List<ListItem> items;

	public BaseChoiceDialog(Context context, List<ListItem> list) {
		super(context);
		this.context = context;
		this.items = list;
		initViews(this.context);
	}

	/**
	 * Overridable and called from the constructor, so an override runs before the subclass's own
	 * fields are initialised.
	 */
	protected void initViews(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_account_dialog);

		rootView = findViewById(R.id.rootView);
		titleView = (TextView) findViewById(R.id.tvTitle);
		confirmButton = (Button) findViewById(R.id.btnOK);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);

		Window dialogWindow = getWindow();
		dialogWindow.getAttributes();

		// The alpha byte is zero, so the window background is fully transparent and only the
		// layout's own background shows.
		ColorDrawable dw = new ColorDrawable(0x0000ff00);
		dialogWindow.setBackgroundDrawable(dw);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setOnConfirmListener(OnClickListener onClickListener) {
		confirmListener = onClickListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			confirm();
			break;
		case R.id.btnCancel:
			onCancelClicked();
			break;
		}
	}

	protected void confirm() {
		dismiss();
		if (confirmListener != null) {
			// The listener gets this dialog and which = 0, after the dialog has already been
			// dismissed.
			confirmListener.onClick(this, 0);
		}
	}

	protected void onCancelClicked() {
		dismiss();
	}

}
