/*
 * Keeps loaded pictures in an access-ordered map keyed by url, all changes under its lock. A
 * subclass reports a finished download through onImageDownloaded, which takes the drawable with
 * getDrawable and holds it; every drawable that leaves the map, by replacement, eviction, flush or
 * recycle, goes back through releaseDrawable.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.taobao.tao.imagepool.BitmapConvertor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the pictures of a list, by url: a downloaded picture is held until flushImg2Cache or recycle;
 * with a size above 0, at most size pictures are held and the least recently used one is let go.
 * Subclasses do the loading.
 */
public abstract class ImageBinder {

	protected BitmapConvertor mConvertor;
	protected Application mContext;
	private final int mSize;
	/**
	 * The true flag orders entries by access, so the eldest entry is the least recently used.
	 */
	private final LinkedHashMap<String, Drawable> mHeld = new LinkedHashMap<String, Drawable>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
			// Example: size 2 with urls a and b held; putting c evicts and releases a. With size 0
			// nothing is evicted.
			if (mSize > 0 && size() > mSize) {
				releaseDrawable(eldest.getValue());
				return true;
			}
			return false;
		}
	};

	public ImageBinder() {
		// No size, context or convertor, so pictures are held without limit.
		this(0, null, null);
	}

	public ImageBinder(int size, Application context) {
		this(size, context, null);
	}

	public ImageBinder(int size, Application context, BitmapConvertor convertor) {
		mSize = size;
		mContext = context;
		mConvertor = convertor;
	}

	/** Gives a held picture back to its loader. */
	protected abstract void releaseDrawable(Drawable drawable);

	/** The loaded picture of url, held for this binder, or null. */
	protected abstract BitmapDrawable getDrawable(String url);

	public abstract void pauseDownload();

	public abstract void resumeDownload();

	protected abstract void downloadImg(String url);

	protected abstract void cancelDownload(String url);

	/** Lets the loader free the pictures nobody holds. */
	protected abstract void clearCache();

	public abstract void destroy();

	/**
	 * Holds the picture of url, now loaded.
	 */
	protected void onImageDownloaded(String url, int index) {
		BitmapDrawable d = getDrawable(url);
		if (d != null) {
			synchronized (mHeld) {
				// A second download of the same url replaces the held drawable and releases the
				// old one.
				Drawable old = mHeld.put(url, d);
				if (old != null) {
					releaseDrawable(old);
				}
			}
		}
	}

	protected void onImageProgress(String url, int size, int total) {
	}

	/**
	 * Lets go of the held pictures; the loader keeps them in its cache.
	 */
	public void flushImg2Cache() {
		ArrayList<Drawable> held;
		synchronized (mHeld) {
			// Copies and clears under the lock, then releases outside it, so releaseDrawable does
			// not run while the map is locked.
			held = new ArrayList<Drawable>(mHeld.values());
			mHeld.clear();
		}
		for (Drawable d : held) {
			releaseDrawable(d);
		}
	}

	/**
	 * Lets go of the held pictures and has the loader free them.
	 */
	public void recycle() {
		flushImg2Cache();
		// Runs after the flush, so none of the pictures is still held when the loader frees them.
		clearCache();
	}
}
