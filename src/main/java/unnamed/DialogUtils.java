/*
 * Builds modal one-button dialogs from a shared custom layout and style, filling in an icon,
 * title, message and button label. The two builders differ only in what the button does: one just
 * dismisses the dialog, the other also finishes the owning activity. The three show wrappers pick
 * a builder by purpose, so callers need no knowledge of the layout ids.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.taoBaoLing.R;

public class DialogUtils {
	public static void showSimpleDialog(final Activity activity,int imgId,String title,String msg,String btnName) {
		 // The dialog belongs to the given activity's window, so it has to be shown while that
		 // activity is still running.
		 final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
		 // The title feature must be requested before setContentView, or the platform throws; the
		 // layout supplies its own title text instead.
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.simple_one_dialog);
		  
		 TextView txt = (TextView) dialog.findViewById(R.id.simple_one_title_txt);
		 txt.setText(title);
		  
		 ImageView img = (ImageView) dialog.findViewById(R.id.simple_title_img);
		 img.setImageResource(imgId);
		  
		 TextView m = (TextView) dialog.findViewById(R.id.simple_one_dialog_txt);
		 m.setText(msg);
		  
		 Button ok = (Button) dialog.findViewById(R.id.simple_one_ok);
		 ok.setText(btnName);
		  
		 // The dialog is captured as final so the listener can close it.
		 ok.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		   dialog.dismiss();
		  }
		 });
		 dialog.show();
	}
	
	/**
	 * Uses the same layout and filling as showSimpleDialog; only the button behaviour differs.
	 */
	public static void showSimpleDialogExit(final Activity activity,int imgId,String title,String msg,String btnName) {
		 final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.simple_one_dialog);
		  
		 TextView txt = (TextView) dialog.findViewById(R.id.simple_one_title_txt);
		 txt.setText(title);
		  
		 ImageView img = (ImageView) dialog.findViewById(R.id.simple_title_img);
		 img.setImageResource(imgId);
		  
		 TextView m = (TextView) dialog.findViewById(R.id.simple_one_dialog_txt);
		 m.setText(msg);
		  
		 Button ok = (Button) dialog.findViewById(R.id.simple_one_ok);
		 ok.setText(btnName);
		  
		 ok.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		   dialog.dismiss();
		   // Dismissing first takes the dialog window down before its activity finishes.
		   activity.finish();
		  }
		 });
		 dialog.show();
	}
	
	/**
	 * showDialog and showTipDialog both simply call showSimpleDialog; only showExitDialog ends the
	 * activity.
	 */
	public static void showDialog(Activity activity, int imgId, String title, String msg, String btnName) {
		showSimpleDialog(activity, imgId, title, msg, btnName);
	}

	public static void showTipDialog(Activity activity, int imgId, String title, String msg, String btnName) {
		showSimpleDialog(activity, imgId, title, msg, btnName);
	}

	public static void showExitDialog(Activity activity, int imgId, String title, String msg, String btnName) {
		showSimpleDialogExit(activity, imgId, title, msg, btnName);
	}
}
