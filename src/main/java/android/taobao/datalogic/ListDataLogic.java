/*
 * Keeps an in-memory window of list pages behind an adapter, moving it forward, backward or back
 * to the start. nextPage, prePage and refresh each increment token and start an ItemDownloader,
 * which gets the request from the ParameterBuilder, loads the page from the DataSource off the
 * main thread and posts the result. On the main thread, handleMessage ignores results whose token
 * is stale. Otherwise it updates the builder's window, pageDataList and the flat dataList shared
 * with the adapter, and tells the StateListener. Beyond pageCapacity pages, the page at the far
 * end is dropped and written to the DataSource cache.
 */
package android.taobao.datalogic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import java.util.ArrayList;

/**
 * 列表数据处理逻辑 <br>
 * 处理行为: <br>
 * 1. 列表数据下载 <br>
 * 2. 分页 <br>
 * 3. 
 * 将移出内存的页数据保存到缓存 <br>
 * 4. 刷新列表 <br>
 * 5. 向用户反馈当前状态 <br>
 * 6. 缓存图片 <br>
 *
 */
public class ListDataLogic implements Handler.Callback{

	/** 加载下一页 */
	public static final int PAGE_NEXT = 0;
	/** 加载前一页 */
	public static final int PAGE_PRE = 1;
	
	/**
	 * Selects IdPageParamBuilder as a mode and marks a full reload as a direction. ItemDownloader
	 * and handleMessage treat any direction other than PAGE_NEXT or PAGE_PRE as a reload.
	 */
	public static final int PAGE_ORIGIN = 3;
	
	/**
	 * Used as Message.what, while PAGE_PRE travels in arg2, so sharing the value 1 does not clash.
	 */
	private final int PAGE_FINSH = 1;
	private ParameterBuilder paramBuilder;
	
	private ListBaseAdapter adapter;
	private DataSource source;
	private ArrayList<ItemDataObject> dataList;
	private ArrayList<PageDataObject> pageDataList;
	/**
	 * Maximum number of pages held in memory before a page at the far side is evicted.
	 */
	private int pageCapacity = 50;
	private SafeHandler mainThreadHandler;
	private ImageBinder imageBinder;
	/**
	 * Number of items evicted from the head by forward paging; prePage lowers it again as pages
	 * come back.
	 */
	private int preCachedNum;
	
	
	/**
	 * False while a download is pending; nextPage and prePage start new work only when it is true.
	 */
	private boolean pageFinsh = true;
	private boolean rechEnd = false;
	private boolean rechBegin = true;
	/**
	 * Incremented for every new request and on clear. Each ItemDownloader carries its value, and a
	 * result whose value no longer matches is dropped, so an older request cannot overwrite newer
	 * data.
	 */
	private int token = 0;
	
	private StateListener listener;
	
	
	
	/**
	 * Modes 2, 1 and PAGE_ORIGIN select PageParamBuilder, IndexParamBuilder and
	 * IdPageParamBuilder; any other mode leaves paramBuilder null.
	 */
	public ListDataLogic(ListBaseAdapter adapter,DataSource source,int mode,ImageBinder imgBinder){
		this(adapter, source, (ParameterBuilder)null, imgBinder);
		if(2 == mode){
			paramBuilder = new PageParamBuilder();
		}else if(1 == mode){
			paramBuilder = new IndexParamBuilder();
		}else if(PAGE_ORIGIN == mode){
			paramBuilder = new IdPageParamBuilder();
		}
	}
	public ListDataLogic(ListBaseAdapter adapter,DataSource source,ParameterBuilder paramBuilder,ImageBinder imgBinder){
		this.paramBuilder = paramBuilder;
		this.adapter = adapter;
		this.source = source;
		this.imageBinder = imgBinder;
		dataList = new ArrayList<ItemDataObject>();
		mainThreadHandler = new SafeHandler(Looper.getMainLooper(), this);
		pageDataList = new ArrayList<PageDataObject>();
		if(adapter != null){
			// The adapter holds this same dataList instance, so changes made here appear after
			// notifyDataSetChanged.
			adapter.setDataList(dataList);
			adapter.setImgBinder(imgBinder);
		}
		preCachedNum = 0;
	}
	
	/**
	 * 返回 参数建造者
	 * @return paramBuilder instance
	 */
	public ParameterBuilder getParameterBuilder() {
		return paramBuilder;
	}
	
	/**
	 * 返回 页数据队列
	 * @return ArrayList<PageDataObject>
	 */
	public ArrayList<PageDataObject> getPageDataList() {
		return pageDataList;
	}

	public int getMemItemCount(){
		return this.dataList.size();
	}
	
	/**
	 * 取得列表状态监听器
	 * @return
	 */
	public StateListener getStateListener() {
		return listener;
	}
	
	/**
	 * 设置列表状态监听器
	 * @param dataListener
	 */
	public void setStateListener(StateListener dataListener) {
		this.listener = dataListener;
	}
	
	/**
	 * 用新的adapter替换原来的
	 * @param adapter
	 */
	public void setAdapter(ListBaseAdapter adapter){
		if(imageBinder != null){
			imageBinder.recycle();
		}
		
		this.adapter = adapter;
		if(adapter != null){
			adapter.setDataList(dataList);
			adapter.setImgBinder(imageBinder);
		}else{
			TaoLog.Logw("ListDataLogic", "set a null adapter？");
		}
	}
	/**
	 * 取得 adater
	 * @return 
	 */
	public ListBaseAdapter getAdapter(){
		return adapter;
	}
	
	/**
	 * 取得预加载数据数量
	 * @return
	 */
	public int getPreCacheItemNum() {
		return preCachedNum;
	}
	
	
	/**
	 * 设置页容量
	 * @param size
	 */
	public void setPageCapacity(int size){
		this.pageCapacity = size;
	}
	
	/**
	 * 返回 API 报告数据条目总计的数量
	 * @return
	 */
	public int getTotalNum() {
		return this.paramBuilder.getTotalNum();
	}
	
	/**
	 * 清空所有数据，包括缓存数据
	 */
	public void clear(){
		// Must run on the main thread, because it empties the lists that the adapter and
		// handleMessage use.
		if(Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()){
			throw new CalledFromWrongThreadException();
		}
		preCachedNum = 0;
		rechEnd = false;
		rechBegin = true;
		pageFinsh = true;
		
		// Incrementing token makes any download still pending stale.
		token++;
		dataList.clear();
		pageDataList.clear();
		if(adapter != null)
			adapter.notifyDataSetChanged();
		
		if(imageBinder != null){
			imageBinder.recycle();
		}
		
		paramBuilder.clearState();
		source.clearCache();
	}
	
	/**
	 * 刷新当前频道
	 */
	public void refresh(){
		// Does not check pageFinsh; the new token makes any pending page result stale, and the old
		// data stays until the reload result arrives.
		pageFinsh = false;
		
		new SingleTask(new ItemDownloader(++token,PAGE_ORIGIN),1).start();
		if(listener != null)
			listener.startReceive();
			
	}
	
	public void flushImg2Cache(){
		if(imageBinder != null){
			imageBinder.flushImg2Cache();
		}
	}
	
	/**
	 * 加载下一页
	 */
	public void nextPage(){
		// At the end it reports loadFinish instead of loading; while a load is pending it does
		// nothing.
		if(rechEnd == false &&  pageFinsh == true){
			TaoLog.Logd("ListDataLogic", "nextPage start");
			pageFinsh = false;
			new SingleTask(new ItemDownloader(++token,PAGE_NEXT),1).start();
			
			if(listener != null)
				listener.startReceive();
		}else if(rechEnd == true){
			if(listener != null)
				listener.loadFinish();
		}
	}

	/**
	 * 加载前一页数据
	 */
	public void prePage(){
		if((rechBegin == false)&&(pageFinsh == true)){
			TaoLog.Logd("ListDataLogic", "prePage start");
			pageFinsh = false;
			new SingleTask(new ItemDownloader(++token,PAGE_PRE),1).start();
			
			if(listener != null)
				listener.startReceive();
		}
	}
	
	/**
	 * 设置 列表的参数
	 * @param param 
	 */
	public void setParam(Parameter param){
		paramBuilder.setParam(param);
		// A new parameter clears data, window state and cache, so the next load starts from the
		// new query.
		this.clear();
	}
	
	
	/**
	 * 设置 页容量
	 * @param pageSize
	 */
	public void setPageSize(int pageSize){
		paramBuilder.setPageSize(pageSize);
	}
	
	/**
	 * 取得 页容量
	 * @return
	 */
	public int getPageSize() {
		return paramBuilder.getPageSize();
	}
	
	/**
	 * 暂停加载图片
	 */
	public void pauseImgDl(){
		if(imageBinder != null){
			imageBinder.pauseDownload();
		}
	}

	/**
	 * 恢复暂停图片加载
	 */
	public void resumeImgDl(){
		if(imageBinder != null){
			imageBinder.resumeDownload();
		}
	}
	
	public void destroy(){
		clear();
		if(adapter != null)
			adapter.destroy();
		if(imageBinder != null){
			imageBinder.recycle();
			imageBinder.destroy();
			imageBinder = null;
		}
	}
	
	
	public ItemDataObject getItem(int position){
		ItemDataObject item = null;
		try{
			item = dataList.get(position);
		}catch(Exception e){
			e.printStackTrace();
		}
		return item;
	}
	
	public int indexOf(Object object){
		int ret = -1;
		try{
			ret = dataList.indexOf(object);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public void removeMemItem(int position){
		try{
			dataList.remove(position);
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void removeMemItem(ItemDataObject item){
		dataList.remove(item);
		
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	public void addMemItem(int position,ItemDataObject item){
		try{
			dataList.add(position,item);
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches one page off the main thread and returns it through mainThreadHandler, tagged with
	 * its token and direction.
	 */
	class ItemDownloader implements Runnable{
		private int taskToken;
		private int loadNextPage;
		
		public ItemDownloader(int token,int pNext){
			taskToken = token;
			loadNextPage = pNext;
		}
		
		@Override
		public void run() {
			
			Parameter param;
			if(loadNextPage == PAGE_NEXT){
				param = paramBuilder.getNxtPageParam();
			}else if(loadNextPage == PAGE_PRE){
				param = paramBuilder.getPrePageParam();
			}else{
				param = paramBuilder.getOriginPageParam();
			}
			
			// May block; with DataSourceImpl this reads the cache and then the network. The cast
			// requires the source to return a PageDataObject or null.
			PageDataObject page = (PageDataObject)source.getData(param);
			PageDataObject removedPage = null;
			Parameter removedParam = null;
			
			// Only for the current token, the page to evict is chosen under the lock before the
			// result is posted. Forward paging will drop the first page and backward paging the
			// last, and the builder's matching param becomes the evicted page's cache key.
			synchronized(ListDataLogic.this){
				if(taskToken == token){
					if( (page != null) && (page.data != null) ){
						//过滤掉空条目
						TaoLog.Logd("ListDataLogic", "ItemDownloader getData success");
						ArrayList<ItemDataObject> tempList = new ArrayList<ItemDataObject>(page.data.length);
						for(ItemDataObject i : page.data){
							if(i != null){
								tempList.add(i);
							}
						}
						// Null items are filtered out, so dataList gets no null entries from a
						// page.
						page.data = tempList.toArray(new ItemDataObject[tempList.size()]);
						// 0 marks a page that handleMessage has not handled yet; it is incremented
						// when the page is reposted after an eviction.
						page.dealedTime = 0;
						
						if(pageDataList.size() >= pageCapacity){
							TaoLog.Logd("ListDataLogic", "ItemDownloader need to cache");
							if(loadNextPage == PAGE_NEXT){
								removedPage = pageDataList.get(0);
								removedParam = paramBuilder.getFstPageParam();
							}else{
								removedPage = pageDataList.get(pageDataList.size() - 1);
								removedParam = paramBuilder.getLstPageParam();
							}
						}
					}
				}
			}
			
			Message msg = Message.obtain();
			msg.what = PAGE_FINSH;
			msg.obj = page;
			msg.arg1 = taskToken;
			msg.arg2 = loadNextPage;
			mainThreadHandler.sendMessage(msg);
			
			// isCached ensures an evicted page is written to the cache only once.
			if( (removedPage != null) && (removedParam != null) && (removedPage.isCached == false) ){
				removedPage.isCached = true;
				source.putCacheData(removedParam, removedPage);
			}
			
		}
		
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		
		switch(msg.what){
		case PAGE_FINSH:
			// Results from a request replaced by a newer one are ignored.
			if(msg.arg1 != token)return false;
			PageDataObject page = (PageDataObject)msg.obj;
			// get item error or timeout
			if( (page == null) || ( page.data == null)){
				pageFinsh = true;
				
				//请求成功但没有数据
				if(page != null && page.totalnum == 0){
					if(listener != null){
						listener.dataReceived();
						listener.loadFinish();
					}
					return true;
				}
				
				if(listener != null){
					if( page == null ){
						listener.error(String.valueOf(-2), "timeout");
					}else{
						listener.error(page.errorCode, page.errStr);
					}
				}
				return true;
				
			}
			if(msg.arg2 == PAGE_NEXT){
				
				/* store page to cache && remove */
				boolean flag = false;
				// A page reposted after an eviction is already in the builder's window and must
				// not advance it again.
				if(page.dealedTime != 0){
					flag  = true;
				}else{
					flag = paramBuilder.putLstPage(page);
				}

				if(flag == true){
					
					// With pageCapacity 50 and 50 pages held, the first page and its items are
					// removed and this same message is posted again. On the second pass 49 pages
					// are held, so the page is appended.
					if(pageDataList.size() >= pageCapacity){
						TaoLog.Logd("ListDataLogic", "remove pre page");
						/*if removed does not in cache, should put it to cache*/
						
						PageDataObject rp = pageDataList.get(0);
						paramBuilder.removeFstPage(rp);
						pageDataList.remove(0);
						
						page.dealedTime++;
						// The first page's items sit at the head of dataList because pages are
						// appended in order, so removing len items at index 0 drops exactly that
						// page.
						int len = rp.data.length;
						
						for(int i = 0; i < len; i++){
							//TODO 对 cached的 item 设置一个 空的 itemdetai 页面，提供给显示条转到cacheed的 条目ID,并且并且去掉这条信息
							dataList.remove(0);
						}
						
						if(listener != null)
							listener.needUpdateSelection(-len,0,dataList.size() - 1);
						if(adapter != null)
							adapter.notifyDataSetChanged();
						
						{
							if(preCachedNum < 0)preCachedNum = 0;
							preCachedNum += len;
							// 重新投递本页，在移除旧页后再添加
							Message pageFinishMsg = Message.obtain(msg);
							mainThreadHandler.sendMessage(pageFinishMsg);
						}
						
						return true;
					}
					
					pageDataList.add(page);
					int size = page.data.length;
					
					for(int i = 0;i < size;i++){
						dataList.add(page.data[i]);
					}
					
					if(adapter != null)
						adapter.notifyDataSetChanged();
					
					pageFinsh = true;
					if(listener != null)
						listener.dataReceived();
					
					if(paramBuilder.isRechBegin() == false){
						TaoLog.Logd("ListDataLogic", "reach beginning");
						rechBegin = false;
					}
					
					if(paramBuilder.isFinish() == true){
						TaoLog.Logd("ListDataLogic", "reach end");
						rechEnd = true;
						if(listener != null)
							listener.loadFinish();
						if(adapter != null)
							adapter.notifyDataSetChanged();
						
					}else{
						rechEnd = false;
					}
				}else{
					pageFinsh = true;
					if(listener != null)
						listener.error(page.errorCode, page.errStr);
				}
			}else if(msg.arg2 == PAGE_PRE){
				// The builder moves its first page back; if it refuses, the page's own error is
				// reported.
				boolean flag = paramBuilder.putFstPage(page);
				if(flag == true){
					
					//delete the oldest data 
					if(pageDataList.size() >= pageCapacity){
						/*if removed does not in cache, should put it to cache*/
						PageDataObject rp = pageDataList.get(pageDataList.size() - 1);
						// Backward paging evicts the last page and trims its items from the tail.
						// Unlike forward paging, the new page is added in the same pass.
						paramBuilder.removeLstPage(rp);
						pageDataList.remove(pageDataList.size() - 1);
						
						int len = rp.data.length;
						for(int i = 0; i < len; i++){
							//TODO 对 cached的 item 设置一个 空的 itemdetai 页面，提供给显示条转到cacheed的 条目ID,并且并且去掉这条信息
							dataList.remove(dataList.size() - 1);
						}
					}

					pageDataList.add(0,page);
					int size = page.data.length;
					int len = page.data.length;
					// Inserting at index 0 in reverse order keeps the page's items in their
					// original order at the head.
					for(int i = 0;i < size;i++){
						dataList.add(0, page.data[len - i -1]);
					}
					
					// Restored items reduce the count of evicted items, never below zero.
					preCachedNum -= page.data.length;
					if(preCachedNum < 0)
						preCachedNum = 0;
					
					if(listener != null)
						listener.needUpdateSelection(page.data.length,1,page.data.length);
					
					pageFinsh = true;
					if(listener != null)
						listener.dataReceived();
					
					if(paramBuilder.isRechBegin() == true){
						TaoLog.Logd("ListDataLogic", "reach beginning");
						rechBegin = true;
					}else{
						rechBegin = false;
					}
					
					if(paramBuilder.isFinish() == false){
						rechEnd = false;
					}
				}else{
					pageFinsh = true;
					if(listener != null)
						listener.error(page.errorCode, page.errStr);
				}
			}else{				
				// A reload result resets state the way clear() does, but only now, so the old list
				// stays visible until the first page arrives.
				preCachedNum = 0;
				rechEnd = false;
				rechBegin = true;
				dataList.clear();
				pageDataList.clear();
				if(imageBinder != null){
					imageBinder.recycle();
				}
				
				paramBuilder.clearState();
				source.clearCache();
				
				// The fresh page becomes the first page of the builder's new window.
				boolean flag = paramBuilder.putLstPage(page);
				
				if(flag == true){
					pageDataList.add(page);
					int len = page.data.length;
					for(int i = 0; i < len; i++){
						dataList.add(page.data[i]);
					}
					
					if(adapter != null)
						adapter.notifyDataSetChanged();
					
					pageFinsh = true;
					if(listener != null)
						listener.dataReceived();
					
					if(paramBuilder.isRechBegin() == false){
						TaoLog.Logd("ListDataLogic", "reach beginning");
						rechBegin = false;
					}
					
					if(paramBuilder.isFinish() == true){
						TaoLog.Logd("ListDataLogic", "reach end");
						rechEnd = true;
						if(listener != null)
							listener.loadFinish();
					}else{
						rechEnd = false;
					}
				}else{
					pageFinsh = true;
					if(listener != null)
						listener.error(page.errorCode, page.errStr);
				}
			}
			
			break;	
		}
		return false; 
	}

	/**
	 * 判断列表是否已经达到开头
	 * @return
	 */
	public boolean isReachBegin(){
		// Requires that no load is pending, so the list does not report being at the beginning
		// while a request is still out.
		return (rechBegin == true) && (pageFinsh == true);
	}
	
	/**
	 * 判断列表是否已经达到结尾
	 * @return
	 */
	public boolean isReachEnd(){
		return (rechEnd == true) && (pageFinsh == true);
	}
}
