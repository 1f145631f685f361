/*
 * Builds request parameters for paging across several category ids, treating the pages of ids[0],
 * ids[1] and so on as one continuous list. It tracks a window over that list: the first loaded
 * page (id_FstIndex, id_FstPageNo) and the last (id_LstIndex, id_LstPageNo), plus each id's page
 * count in pageSizeMap once it is learned. The get*Param methods write id, page and page size into
 * the inherited shared param. The put and remove methods move or shrink the window as pages arrive
 * or are dropped, updating isFinished and isBeginning. Page numbers start at 1, and 0 means
 * nothing is loaded.
 */
package android.taobao.datalogic;

import java.util.HashMap;

/**
 * 按按分类id 分页的API 参数构造
 *
 */
public class IdPageParamBuilder extends ParameterBuilder {
	
	
	/**
	 * Index into ids of the id that holds the last loaded page.
	 */
	private int id_LstIndex;

	/**
	 * Index into ids of the id that holds the first loaded page.
	 */
	private int id_FstIndex;
	/** id 最后一页的页码 */
	protected int id_TotalPage;
	/** 记载id 最后一页的页码*/
	private int id_LstPageNo ;
	/** id 第一页的页码 */
	private int id_FstPageNo;
	/** totalNum 总和添加了多少个*/
	private int tN_addedIndex;
	
	/** 记录每个ID的总页数 */
	private HashMap<String, Integer> pageSizeMap;
	private  String[] ids;
	
	public IdPageParamBuilder(){
		id_LstIndex = 0;
		id_FstIndex = 0;
		id_LstPageNo = 0;
		id_FstPageNo = 0;
		tN_addedIndex = 0;
		id_TotalPage = 0;
		pageSizeMap = new HashMap<String, Integer>();
	}
	public IdPageParamBuilder(String[] ids){
		this();
		this.ids = ids;
	}
	
	public void setIds(String[] ids) {
		this.ids = ids;
	}

	@Override
	protected Parameter getOriginPageParam() {
		if(param != null){
			// Always restarts at page 1 of ids[0], so ids must be set and non-empty.
			param.putParam(mIDKey, ids[0]);
			param.putParam(mPageKey, Integer.toString(1)); // 取第一页
			param.putParam(mPageSizeKey, Integer.toString(pageSize)); //size
		}
		return param;
	}

	/**
	 * Ceiling division with a minimum of one page: totalnum 45 and pageSize 20 give 3, totalnum 40
	 * gives 2, and totalnum 0 or pageSize 0 gives 1.
	 */
	private int calculateTotalPage(int totalnum){
		int id_TotalPage = 0;
		if(pageSize !=0){
			if(totalnum % pageSize == 0){
				id_TotalPage = totalnum/pageSize;
			}else{
				id_TotalPage = totalnum/pageSize + 1;
			}
		}
		if(id_TotalPage == 0){
			id_TotalPage = 1;
		}
		return id_TotalPage;
	}
	
	protected boolean putLstPage(PageDataObject p){
		
		
		if(isFinished)return false;
		
		id_LstPageNo++;
		
		
		if(id_FstPageNo == 0){// first time
			id_FstPageNo++ ;
		}
		
		// A known id's page count comes from pageSizeMap; otherwise it is derived from this page's
		// totalnum.
		if(pageSizeMap.get(ids[id_LstIndex]) == null){//缓存中没有数据
			id_TotalPage = calculateTotalPage(p.totalnum);
		}else{
			id_TotalPage = pageSizeMap.get(ids[id_LstIndex]);
		}
		
		// With pageSize 20 and ids[0] reporting totalnum 45 (3 pages), a fourth put makes
		// id_LstPageNo 4, which is more than 3. The window then moves to page 1 of ids[1], and the
		// count is recomputed from this page's totalnum, which now belongs to ids[1].
		if(id_TotalPage < id_LstPageNo){
			//next ID
			id_LstPageNo = 1;
			id_LstIndex++;
			/*update id_TotalPage*/
			id_TotalPage = calculateTotalPage(p.totalnum);
		}
		
		
		// tN_addedIndex counts the ids whose totalnum has been added to totalNum, so each id
		// contributes once even though every one of its pages repeats the same totalnum.
		if(this.tN_addedIndex <= id_LstIndex)
		{
			// id splited
			this.totalNum += p.totalnum;
			tN_addedIndex++;
		}
		
		// Finished only on the last page of the last id.
		if((id_TotalPage <= id_LstPageNo) && (id_LstIndex >= ids.length - 1)){
			isFinished = true;
		}else{
			isFinished = false;
		}
		
		pageSizeMap.put(ids[id_LstIndex], id_TotalPage);
		return true;
		
	}
	
	
	protected boolean putFstPage(PageDataObject p){
		// At page 1 of ids[0] there is no earlier page to place.
		if( (id_FstIndex > 0 ) || ( id_FstPageNo > 1)){
		}else{
			return false;
		}
		
		// Stepping back past page 1 moves to the previous id's last page, read from pageSizeMap,
		// which holds that id's count because the window passed it going forward.
		if(id_FstPageNo <= 1){
			id_FstIndex -= 1;
			id_FstPageNo = pageSizeMap.get(ids[id_FstIndex]);
		}else{
			id_FstPageNo -= 1;
		}
		
		if((id_FstIndex == 0) && (id_FstPageNo <= 1)){
			isBeginning = true;
		}
		else{
			isBeginning =false;
		}
		
		return true;
	}
	
	protected boolean removeFstPage(PageDataObject p){
		// Refuses when the window holds one page (same id, last page not after first), so at least
		// one page always stays loaded.
		if( ( id_LstPageNo < (id_FstPageNo + 1) ) && 
			( id_LstIndex == id_FstIndex) ){
			return false;
		}
		
		id_FstPageNo ++ ;
		
		// Moving beyond the id's recorded page count rolls over to page 1 of the next id.
		if(id_FstPageNo > pageSizeMap.get(ids[id_FstIndex])){
			id_FstPageNo = 1;
			id_FstIndex++;
		}
		isBeginning = false;
		
		return true;
	}
	
	protected boolean removeLstPage(PageDataObject p){
		if( ( id_LstPageNo < ( id_FstPageNo + 1) )&& 
			( id_LstIndex == id_FstIndex) ){
			return false;
		}

		// The mirror of putFstPage: stepping back from page 1 lands on the previous id's recorded
		// last page.
		if(id_LstPageNo <= 1){
			id_LstIndex--;
			id_LstPageNo =  pageSizeMap.get(ids[id_LstIndex]);
		}else
			id_LstPageNo -- ;
		
		
		/*maybe can do not update*/
		if((id_TotalPage <= id_LstPageNo) && (id_LstIndex >= ids.length - 1)){
			isFinished = true;
		}else{
			isFinished = false;
		}
		
		
		return true;
	}
	
	
	/**
	 * Empties the window and forgets the page counts, so a fresh load walks the ids from the
	 * start.
	 */
	protected
	void clearState(){
		id_LstIndex = 0;
		id_FstIndex = 0;
		id_TotalPage = 0;
		id_LstPageNo = 0;
		id_FstPageNo = 0;
		isFinished = false;
		isBeginning = true;
		tN_addedIndex = 0;
		if(pageSizeMap != null)
			pageSizeMap.clear();
	}
	
	protected Parameter getPrePageParam(){
		
		// Returns null at page 1 of ids[0]. Otherwise it requests the page just before the first
		// loaded one, which is the previous id's last page when the first page is page 1.
		if((id_FstIndex > 0 ) || ( id_FstPageNo > 1)){
		}else{
			return null;
		}
		
		if(param != null){
			if(id_FstPageNo <= 1){
				param.putParam(mIDKey, ids[id_FstIndex - 1]);
				param.putParam(mPageKey, pageSizeMap.get(ids[id_FstIndex - 1]).toString());
			}else{
				param.putParam(mIDKey, ids[id_FstIndex]);       // 按请求 
				param.putParam(mPageKey, Integer.toString(id_FstPageNo -1));

			}
			param.putParam(mPageSizeKey, Integer.toString(pageSize)); 
		}
		
		return param;
	}
	
	protected Parameter getNxtPageParam(){
		
		if(isFinished)return null;
		
		if(param != null){
			// When the last loaded page is the final page of its id, the next request is page 1 of
			// the next id.
			if((pageSizeMap.get(ids[id_LstIndex]) != null) && (id_LstPageNo >= pageSizeMap.get(ids[id_LstIndex]))){
				param.putParam(mIDKey, ids[id_LstIndex + 1]);       // 按请求 
				param.putParam(mPageKey, Integer.toString(1)); // 取第一页
				param.putParam(mPageSizeKey, Integer.toString(pageSize)); //size
			}else{
			param.putParam(mIDKey, ids[id_LstIndex]);       // 按请求 
			param.putParam(mPageKey, Integer.toString(id_LstPageNo + 1)); // 取下一页
			param.putParam(mPageSizeKey, Integer.toString(pageSize)); //size
			}
		}
		
		return param;
	}
	
	/**
	 * Describes the current first page, used as its cache key when it is evicted; returns null
	 * before any page has arrived.
	 */
	protected Parameter getFstPageParam() {
		if(id_FstPageNo <= 0)
			return null;
		
		if(param != null){
			param.putParam(mIDKey, ids[id_FstIndex]);
			param.putParam(mPageKey, Integer.toString(id_FstPageNo));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}

	protected Parameter getLstPageParam() {
		
		// Returns null while nothing has been loaded.
		if( (id_LstPageNo > 0) || (id_LstIndex >0)){
		}else{
			return null;
		}
		
		if(param != null){
			param.putParam(mIDKey, ids[id_LstIndex]);
			param.putParam(mPageKey, Integer.toString(id_LstPageNo));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}
	
}
