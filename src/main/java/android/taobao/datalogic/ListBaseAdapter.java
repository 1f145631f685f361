/*
 * Implements the count, item and id parts of BaseAdapter over a shared item list; subclasses add
 * getView.
 */
package android.taobao.datalogic;

import android.taobao.imagebinder.ImageBinder;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over the item list of a ListDataLogic; subclasses make the views, with the image binder
 * for their pictures.
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	protected ArrayList<ItemDataObject> mDataList;
	protected ImageBinder mImgBinder;

	public void setDataList(ArrayList<ItemDataObject> dataList) {
		// Stores the caller's list itself, so later changes to it show on the next getCount.
		mDataList = dataList;
	}

	public void setImgBinder(ImageBinder imgBinder) {
		mImgBinder = imgBinder;
	}

	public int getCount() {
		// With no list the adapter shows nothing; getItem still needs a list set.
		return mDataList == null ? 0 : mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids shift when items are removed from the head.
		return position;
	}

	public void destroy() {
		mDataList = null;
		mImgBinder = null;
	}
}
