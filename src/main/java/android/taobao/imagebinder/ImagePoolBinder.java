/*
 * Downloads and binds images through the shared ImagePool singleton. Memory lookups, fetches and
 * releases go straight to the pool, while downloads are queued in mUrlsToLoad, which the inner
 * group hands to the pool one URL at a time. downloadImg appends a URL and resumes the group
 * unless it is paused. The pool then asks scheduleNext for work, which walks the list from
 * mDownloadIndex, and reports results to feedImage, which drops finished URLs and moves failed
 * ones to the end. The list and its cursor are shared by binder and group and are only changed
 * while holding the list's lock.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;

import com.taobao.tao.imagepool.BitmapConvertor;
import com.taobao.tao.imagepool.ImageGroupBase;
import com.taobao.tao.imagepool.ImageHandler;
import com.taobao.tao.imagepool.ImagePool;
import com.taobao.tao.imagepool.ScheduleInfo;
import com.taobao.tao.util.TBDrawable;

import java.util.ArrayList;

public class ImagePoolBinder extends ImageBinder {

	private ImageGroupImp mImageGroup;
	private int mCachePolicy;
	/**
	 * Cursor into mUrlsToLoad: entries before it were already handed to the pool and await a
	 * result, entries from it onward are not yet scheduled.
	 */
	private int mDownloadIndex = 0;
	private boolean mIsPaused = false;
	private ArrayList<String> mUrlsToLoad = new ArrayList<String>();
	public ImagePoolBinder(int size, String name, Application context,int priority,int cache_type, BitmapConvertor convertor){
		super(size, context, convertor);
		mCachePolicy = cache_type;
		mImageGroup = new ImageGroupImp(name,context,priority,cache_type); 
	
	}
	public ImagePoolBinder(int size, String name, Application context,int priority,int cache_type){
		super(size, context);
		mCachePolicy = cache_type;
		mImageGroup = new ImageGroupImp(name,context,priority,cache_type); 
	}
	
	public ImagePoolBinder(String name, Application context,int priority,int cache_type){
		super();
		mCachePolicy = cache_type;
		mImageGroup = new ImageGroupImp(name,context,priority,cache_type); 
	}
	
	protected Drawable getDrawableInMem(String url) {

			// Memory-only lookup with no cache policy, so a miss returns null instead of starting
			// a fetch.
			ImageHandler ih = ImagePool.instance().getImageHandlerInMemory(url);
			if (ih != null)
				return (BitmapDrawable) ih.getDrawable();
			else
				return null;
		
	}

	protected void releaseDrawable(Drawable drawable) {

		if (drawable != null) {
			// The cast requires every bound drawable to be a TBDrawable, otherwise a
			// ClassCastException is thrown; a drawable without a handler is only logged and
			// nothing is returned to the pool.
			TBDrawable dr = (TBDrawable) drawable;
			ImageHandler ih = dr.getImageHandler();
			if (ih != null)
				ImagePool.instance().releaseImageHandler(ih);
			else{
				TaoLog.Loge("TaoSdk.ImgPool", "releaseDrawable not released");
			}
		}

	}
	
	protected BitmapDrawable getDrawable(String url) {

			BitmapDrawable drawable = null;
			ImageHandler ih = ImagePool.instance().getImageHandler(url, mCachePolicy);
			if (ih != null) {
				// The convertor, when given to the constructor, is applied while the handler
				// builds its drawable.
				if (mConvertor != null) {
					drawable = (BitmapDrawable) ih.getDrawable(mConvertor);
				} else {
					drawable = (BitmapDrawable) ih.getDrawable();
				}
			}

			// A missing or recycled bitmap is reported as null so callers treat it like a miss
			// instead of drawing a dead bitmap.
			if (drawable == null || drawable.getBitmap()== null || drawable.getBitmap().isRecycled()) {
				TaoLog.Logw("TaoSdk.ImgPool", "getImageHandler return a recycled drawable! ");
				drawable = null;
			}
			return drawable;
	}

	@Override
	public void pauseDownload(){
		mImageGroup.pause();
	}
	
	@Override
	public void resumeDownload(){
		mImageGroup.resume();
	}

	@Override
	protected void downloadImg(String url) {
		
		TaoLog.Logd("ImagePoolBinder", "downloadImg:"+url);
		
		synchronized (mUrlsToLoad) {
			mUrlsToLoad.add(url);
		}
			
		// Resuming restores the group's pool priority so the pool asks scheduleNext for the new
		// URL; while paused the URL just waits in the list.
		if(!mIsPaused){
			resumeDownload();
		}
	}

	@Override
	public void destroy() {
		mImageGroup.destroy();
		recycle();
	}
	
	@Override
	protected void cancelDownload(String url){
		TaoLog.Logd("ImagePoolBinder", "cancelDownload:"+url);
		ImagePool.instance().cancelLoad(url);
		synchronized (mUrlsToLoad) {
			removeDownloadUrl(url);
		}
		
	}
	
	private void removeDownloadUrl(String url){

		// Caller must hold the mUrlsToLoad lock. The cursor is pulled back only for entries before
		// it, so the next unscheduled URL keeps its place: with [a,b,c] and cursor 2, removing a
		// gives [b,c] and cursor 1, still pointing at c; removing c leaves the cursor at 2.
		int location = mUrlsToLoad.indexOf(url);
		if(location <mDownloadIndex && location != -1){
			mDownloadIndex--;
		}
		if(location != -1){
			try {
				mUrlsToLoad.remove(location);
			} catch (IndexOutOfBoundsException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void clearCache() {

		// Only cache policy 0 leads to clearing the pool's cache 0; other policies leave the cache
		// alone.
		if(mImageGroup.getCachePolicy() == 0){
			ImagePool.instance().clearCache(0);
		}
	}
	public class ImageGroupImp extends ImageGroupBase{

		public ImageGroupImp(String name, Application context, int priority,
				int cache_type) {
			super(name, context, priority, cache_type);
			setImageListener(this);
			this.start();
		}

		/**
		 * The list-based group methods do nothing, because URLs reach this group only through
		 * mUrlsToLoad.
		 */
		@Override
		public void setURIList(ArrayList uriList) {
		}

		@Override
		public void appendList(ArrayList uriList) {
			
		}

		@Override
		public void appendURIList(ArrayList uriList) {
			

		}

		@Override
		public boolean setActiveWindow(int startPosition, int size) {
			return true;
		}

		@Override
		public void deleteImage(String URI) {
			
		}

		@Override
		public void pause() {
			mIsPaused = true;
			// Pausing moves the group from its own priority to 2 in the pool, and resume moves it
			// back; scheduleNext also returns null while paused.
			ImagePool.instance().groupPriorityChanged(this, m_priority, 2);
		}

		@Override
		public void resume() {
			mIsPaused = false;
			ImagePool.instance().groupPriorityChanged(this, 2,m_priority);
		}

		@Override
		public ScheduleInfo scheduleNext() {
 
			TaoLog.Logd("ImagePoolBinder","scheduleNext"+toString()+"ispause: "+mIsPaused);
			
			if (mIsPaused) {
				return null;
			}

			synchronized (mUrlsToLoad) {
				// Size is read once under the lock. Null entries are skipped, and the first
				// non-null URL is returned with index set to its position plus one, since the
				// cursor moves first: cursor 0 over [a] gives index 1 and cursor 1.
				int size = mUrlsToLoad.size();
				try {
				while(mDownloadIndex<size){
					String url = mUrlsToLoad.get(mDownloadIndex);
					mDownloadIndex++;
					TaoLog.Logd("ImagePoolBinder", "get url to download:"+toString()+url);
					if(url == null)
						continue;
					ScheduleInfo info = new ScheduleInfo();
					info.index = mDownloadIndex;
					info.ih = ImagePool.instance()._createImageHandler(url, m_cachePolicy);
					return info;
				}
				} catch (IndexOutOfBoundsException e) {				
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void feedImage(int res, String URI, int index) {

			// A result of 0 is a success: the URL leaves the queue before the binder is told.
			if (res == 0) {
				//download good
				
				TaoLog.Logd("ImagePoolBinder", "downloadSuccess:"+URI);
				synchronized (mUrlsToLoad) {
					removeDownloadUrl(URI);
				}
				onImageDownloaded(URI, index);
			} else {
				//download failed
				
				TaoLog.Logd("ImagePoolBinder", "downloadFailed:"+URI);
				synchronized (mUrlsToLoad) {
					// On failure the URL is taken out and, unless res is -2, appended again so it
					// is retried after the others. With [a,b,c], cursor 2 and a failing with -1:
					// location 0 lowers the cursor to 1, the list becomes [b,c,a] and a is
					// scheduled after c.
					int location = mUrlsToLoad.indexOf(URI);
					if(location <mDownloadIndex && location != -1){
						mDownloadIndex--;
					}
					try {
						mUrlsToLoad.remove(location);
						if(res != -2)
							mUrlsToLoad.add(URI);
					} catch (IndexOutOfBoundsException e) {						
						e.printStackTrace();
					}
				}			
				// Runs after every failure, clearing mIsPaused and restoring priority even if the
				// group had been paused.
				resume();
			}
		}

		@Override
		public void setHandlerList(ArrayList handlerList) {}

		@Override
		public void onProgress(String desc, int size, int total, String uri,
				int index) {
			onImageProgress(uri,size,total);			
		}

		@Override
		public void destroy() {
			// Set before removal so any further scheduleNext call returns null while the group is
			// detached from the pool.
			mIsPaused = true;
			clear();
			setImageListener(null);
			ImagePool.instance().removeGroup(this);
		}
		
		@Override
		public void clear() {
			if(mImageGroup.getCachePolicy() == 0){
				ImagePool.instance().clearCache(0);
			}
		}
	}
}
