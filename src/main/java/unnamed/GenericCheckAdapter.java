/*
 * Shows each item's text beside a checkbox, keeping the checked state in a boolean array indexed
 * by position. The same object serves as adapter and as the list's item click listener, so tapping
 * a row flips its entry and redraws the list. The array is the one the caller passed in, and
 * getChecked returns it, so the caller sees every toggle.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrarix.taoBaoLing.R;

import java.util.ArrayList;
import java.util.List;

public class GenericCheckAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<T> items = new ArrayList<T>();
	private Context context;
	private LayoutInflater inflater;
	private int checkBoxResId = 0;
	private boolean[] checked = null;

	public GenericCheckAdapter(Context context, List<T> objects, boolean[] flag, int checkBoxResourceId) {
		init(context, checkBoxResourceId);
		// With null objects both fields keep their defaults, an empty list and a null array;
		// getCount is then 0, so getView never indexes the array.
		if (objects != null) {
			items = objects;
			checked = flag;
		}
	}

	private void init(Context context, int checkBoResourceId) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkBoxResId = checkBoResourceId;
	}

	public boolean[] getChecked() {
		return this.checked;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choice_list_item_layout, null);
			viewHolder = new ChoiceViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.textView);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(viewHolder);
			// The custom drawable is applied only when a row is first inflated, since recycled
			// rows already carry it; 0 keeps the platform default.
			if (checkBoxResId != 0) {
				viewHolder.checkBox.setButtonDrawable(checkBoxResId);
			}
		} else {
			viewHolder = (ChoiceViewHolder) convertView.getTag();
		}

		// checked must have at least getCount entries; views are recycled, so the box state is set
		// again on every call.
		viewHolder.checkBox.setChecked(checked[position]);
		T item = getItem(position);
		// CharSequence items are set directly, keeping any styling spans; all others fall back to
		// toString.
		if (item instanceof CharSequence) {
			viewHolder.text.setText((CharSequence) item);
		} else {
			viewHolder.text.setText(item.toString());
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		checked[position] = !checked[position];
		notifyDataSetChanged();
	}

	public static class ChoiceViewHolder {
		public TextView text;
		public CheckBox checkBox;
	}

}
