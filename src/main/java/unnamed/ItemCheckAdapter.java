/*
 * Shows ListItem rows, each with a title, a subtitle and a checkbox, and keeps the checked state
 * in a caller-supplied boolean array indexed by position. The adapter is also the list's item
 * click listener, so a tap flips that position's flag and redraws the list. getChecked returns the
 * same array, so whoever passed it in sees each toggle.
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

public class ItemCheckAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<ListItem> items = new ArrayList<ListItem>();
	private Context context;
	private LayoutInflater inflater;
	private int checkBoxResId = 0;
	private boolean[] checked = null;

	public ItemCheckAdapter(Context context, List<ListItem> objects, boolean[] flag, int checkBoxResourceId) {
		init(context, checkBoxResourceId);
		// With null objects the list stays empty and checked stays null; getCount is 0, so no row
		// ever reads the array.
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

	public ListItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int i) {

		return getItemAt(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lock_list_item_layout, null);
			viewHolder = new ItemViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.textView);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.textView_2);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(viewHolder);
			// Applied only on first inflation, because recycled rows keep the drawable; 0 keeps
			// the platform checkbox.
			if (checkBoxResId != 0) {
				viewHolder.checkBox.setButtonDrawable(checkBoxResId);
			}
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		// checked needs at least getCount entries. Rows are recycled, so the box and both texts
		// are rebound on every call.
		viewHolder.checkBox.setChecked(checked[position]);
		ListItem item = getItemAt(position);
		viewHolder.title.setText(item.getTitle());
		viewHolder.subtitle.setText(item.getSubtitle());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		checked[position] = !checked[position];
		notifyDataSetChanged();
	}

	public static class ItemViewHolder {
		public TextView title;
		public TextView subtitle;
		public CheckBox checkBox;
	}

}
