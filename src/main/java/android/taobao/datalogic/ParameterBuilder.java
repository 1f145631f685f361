package android.taobao.datalogic;

/**
 * 网络连接请求参数构造基类
 */
public abstract class ParameterBuilder {
	public static final int PAGEMODE_INDEX=1;
	public static final int PAGEMODE_NUM=2;
	public static final int PAGEMODE_IDNUM=3;
	
	/**
	 * Default parameter names. Each builder copies them into the m*Key fields below, so a setter
	 * renames a key for that builder only.
	 */
	public static  final String PAGE="page";
	public static  final String PAGE_SIZE="n";
	public static final String NEXTINDEX="nextIndex";
	public static final String ID="id";
	
	public Parameter param;
	protected String mPageKey=PAGE;
	protected String mPageSizeKey=PAGE_SIZE;
	protected String mNextIndexKey=NEXTINDEX;
	protected String mIDKey=ID;
	
	
	/**
	 * This class never assigns it; subclasses record the latest total here for getTotalNum.
	 */
	protected int totalNum;
	/**
	 * Public and read by isFinish. It starts false, so a new builder is treated as having more
	 * pages.
	 */
	public boolean isFinished=false;
	/**
	 * Defaults to 10 records per page until setPageSize is called. No range check is applied, so
	 * zero or negative values are stored as given.
	 */
	protected int pageSize=10;
	/**
	 * Starts true, so before any page loads the builder reports being at the first page.
	 */
	protected boolean isBeginning=true;
	
	/**
	 * 取分页关键字的Key，缺省为 page
	 * @return Key
	 */
	public String getPageKey() {
		return mPageKey;
	}

	/**
	 * 设置分页关键字的Key，缺省为 page
	 * @param pageKey 分页的页码标识
	 */
	public void setPageKey(String pageKey) {
		this.mPageKey = pageKey;
	}

	/**
	 * 取单页大小关键字的Key，缺省为 n
	 * @return Key
	 */
	public String getPageSizeKey() {
		return mPageSizeKey;
	}

	/**
	 * 设置单页大小关键字的Key，缺省为 n
	 * @param pageSizeKey 单页大小的Key
	 */
	public void setPageSizeKey(String pageSizeKey) {
		this.mPageSizeKey = pageSizeKey;
	}

	/**
	 * 取下一个索引关键字的Key，缺省为 nextIndex
	 * @return Key
	 */
	public String getNextIndexKey() {
		return mNextIndexKey;
	}

	/**
	 * 设置下一个索引关键字的Key，缺省为 nextIndex
	 * @param nextIndexKey 下一个索引关键字
	 */
	public void setNextIndexKey(String nextIndexKey) {
		this.mNextIndexKey = nextIndexKey;
	}

	/**
	 * 取得最后一个条目ID的Key，缺省为 id
	 * @return Key
	 */
	public String getIDKey() {
		return mIDKey;
	}
	
	/**
	 * 设置最后一个条目Id的Key，缺省为 id
	 * @param idKey
	 */
	public void setIDKey(String idKey) {
		mIDKey = idKey;
	}

	/**
	 * 取得最近一次的记录总条数
	 * @return 记录总条数
	 */
	public int getTotalNum(){
		return totalNum;
	}
	
	/**
	 * 取得数据源是否最终完结
	 * @return boolean 最终完结为true
	 */
	protected boolean isFinish(){
		return isFinished;
	}
	
	/**
	 * 取得最后一个页码是否为远程返回的第一个页码，通过第一个页码的数据总量返回判断，
	 * 如重置或第一次回滚的页码都是当前的最后一个页码
	 * @return boolean 如果是总体的第一个请求页码则为true
	 */
	protected boolean isRechBegin(){
		return isBeginning;
	}
	
	/**
	 * 设置每一页的记录条数
	 * @param pageSize
	 */
	public void setPageSize(int pageSize){
		this.pageSize=pageSize;
	}
	
	/**
	 * 取得配置的每页最大记录条数
	 * @return 每页最大记录条数
	 */
	public int getPageSize(){
		return pageSize;
	}
	
	protected abstract void clearState();
	
	protected abstract Parameter getPrePageParam();
	
	protected abstract Parameter getNxtPageParam();
	
	protected abstract Parameter getFstPageParam();
	
	protected abstract Parameter getLstPageParam();
	
	/**
	 * Replaces the whole param reference; the previous Parameter object is left unchanged.
	 */
	protected void setParam(Parameter p){
		param=p;
	}
	
	/**
	 * 取得第一页的参数
	 * @return 第一页的查询参数
	 */
	protected abstract Parameter getOriginPageParam();

	/**
	 * 指定填充第一个索引页的回调
	 * @param fstPage	第一页
	 * @return 执行状态，若false则显示AlertView
	 */
	protected abstract boolean putFstPage(PageDataObject fstPage);
	
	/**
	 * 指定填充最后一个索引页的回调
	 * @param lstPage	最后一页
	 * @return 执行状态，若false则显示AlertView
	 */
	protected abstract boolean putLstPage(PageDataObject lstPage);

	/**
	 * 指定删除第一个索引页的回调,该页码为成功加载页码
	 * @param fstPage	第一页
	 * @return 执行状态，若false则显示AlertView
	 */
	protected abstract boolean removeFstPage(PageDataObject fstPage);

	/**
	 * 指定删除最后一个索引页的回调
	 * @param lstPage	最后一页
	 * @return 执行状态，若false则显示AlertView
	 */
	protected abstract boolean removeLstPage(PageDataObject lstPage);
}
