/*
 * Adapts PagerAdapter so that subclasses implement short-named methods, with each PagerAdapter
 * override forwarding to its counterpart a() or b(). Subclasses must supply the count, the view
 * match, destroy and instantiate, while getItemPosition and saveState keep the base behaviour
 * unless overridden.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * The support library's PagerAdapter under the short method names its subclasses implement:
 * a() = getCount, a(View,Object) = isViewFromObject, a(Object) = getItemPosition,
 * a(View,int,Object) = destroyItem, a(View,int) = instantiateItem, b() = saveState.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public abstract int a();

	public abstract boolean a(View view, Object object);

	public abstract void a(View container, int position, Object object);

	public abstract Object a(View container, int position);

	/** Default: the page keeps its position (POSITION_UNCHANGED). */
	public int a(Object object) {
		// Calls super directly rather than getItemPosition, which would loop back into this
		// method.
		return super.getItemPosition(object);
	}

	public Parcelable b() {
		// Calls super for the same reason, avoiding recursion through the saveState override
		// below.
		return super.saveState();
	}

	/**
	 * Each override below only forwards, so behaviour lives in the a() and b() methods.
	 */
	@Override
	public int getCount() {
		return a();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return a(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		return a(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		a(container, position, object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return a(container, position);
	}

	@Override
	public Parcelable saveState() {
		return b();
	}
}
