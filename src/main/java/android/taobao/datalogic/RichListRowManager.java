/*
 * Works out how many columns fit in a list row and the real item width and height for a list width
 * given at layout time. In adjust mode, which is the default, the column count comes from the
 * target item width; setColoumnNum switches to fixed mode with a set count. setColumnWidth must be
 * called before startProcessRealSize because the height is scaled by targetItemWidth. After that
 * call, getListRowCount and getRawPosition map between rows and items.
 */
package android.taobao.datalogic;

/**
 * 瀑布流列表功管理器，管理每行的item，显示居中效果
 */
public class RichListRowManager {
	
	/**
	 * 差值模式，配置数量，按可用容量填充内部padding大小
	 */
	public static final int  COLOUMNS_ADJUST_MODE = 2;
	/**
	 * 固定模式，配置长度，按配置容量固定内部padding大小
	 */
	public static final int  COLOUMNS_FIXED_MODE = 1;
	
	/**
	 * 每行的Item数
	 */
	private int mItemCountOfRow = 1;
	
	/**
	 * 横向间隔
	 */
	private int horizontalSpacing = 10;
	
	/**
	 * 行两侧的padding
	 */
	private int horizontalPadding = 10;
	
	/**
	 * 完成标志位
	 */
	private boolean mFinishFlag = false;	
		
	/**
	 * 列表宽度
	 */
	private int mListWidth;
	
	/**
	 * 实际Item宽度
	 */
	private int mRealItemWidth;
	
	/**
	 * 实际Item高度
	 */
	private int mRealItemHeight;
	
	/**
	 * 是否已经初始化
	 */
	private boolean init = false;

	/**
	 * 计算的行Padding值
	 */
	private int mRealHorizontalSpace;	
	
	/**
	 * 设定的Item宽度
	 */
	private int targetItemWidth;	

	/**
	 * 设定的Item高度
	 */
	private int mItemHeight;
	
	/**
	 * 列表模式适配
	 */
	public int coloumnMode = COLOUMNS_ADJUST_MODE;
	
	/**
	 * 设定列表每行显示Item宽度和高度
	 * @param targetItemWidth
	 * @param mItemHeight
	 */
	public void setColumnWidth(int targetItemWidth,int mItemHeight){
		this.targetItemWidth = targetItemWidth;
		this.mItemHeight = mItemHeight;
	}
	
	public int getItemHeight(){
		return mRealItemHeight;
	}
	
	/**
	 * 设定每行item的间隔
	 * @param horizontalSpacing
	 */
	public void setHorizontalSpacing(int horizontalSpacing){
		this.horizontalSpacing = horizontalSpacing;
	}
	
	
	/**
	 * 设定每行item的padding大小
	 * @param horizontalPadding
	 */
	public void setHorizontalPadding(int horizontalPadding){
		this.horizontalPadding = horizontalPadding;
	}
	
	
	/**
	 * 设定并固定列表显示列数
	 * @param itemCountOfRow
	 */
	public void setColoumnNum(int itemCountOfRow){
		mItemCountOfRow = itemCountOfRow;
		// Setting a column count always switches to fixed mode, so startProcessRealSize keeps this
		// count instead of deriving it.
		coloumnMode = COLOUMNS_FIXED_MODE;
	}
	
	/**
	 * 通知开始计算实际尺寸
	 * @param listWidth
	 */
	public void startProcessRealSize(int listWidth){
		mListWidth = listWidth;
		if(coloumnMode == COLOUMNS_ADJUST_MODE){	
			// Example with width 720, spacing 10, padding 10 and target width 200:
			// (720+10-20)/(200+10) = 710/210 = 3 columns.
			mItemCountOfRow = (mListWidth + horizontalSpacing - horizontalPadding*2) / (targetItemWidth + horizontalSpacing);
			// Continuing the example: (720-20-2*10)/3 = 680/3 = 226 px per item.
			mRealItemWidth = (mListWidth -horizontalPadding*2 -(mItemCountOfRow-1)*horizontalSpacing)/mItemCountOfRow;
			// Half of the leftover from dividing the inner width among the columns is added to the
			// padding: 700 % 3 = 1, 1/2 = 0, giving 10.
			mRealHorizontalSpace = (mListWidth -horizontalPadding*2) % mItemCountOfRow / 2 + horizontalPadding;
			// The height keeps the configured aspect ratio: 300/200*226 = 339 for a configured
			// height of 300.
			mRealItemHeight = (int)(mItemHeight / 1. /targetItemWidth * mRealItemWidth);
			// The real height is never smaller than the configured height, so narrowing an item
			// does not shrink it.
			mRealItemHeight=mItemHeight>mRealItemHeight?mItemHeight:mRealItemHeight;
		}else{
			// Fixed mode with 3 columns at width 720: (720+10-20)/3 - 10 = 236 - 10 = 226.
			mRealItemWidth = (mListWidth + horizontalSpacing - horizontalPadding*2) / mItemCountOfRow - horizontalSpacing;
			mRealItemHeight = (int)(mItemHeight / 1. /targetItemWidth * mRealItemWidth);
			mRealHorizontalSpace = horizontalSpacing;
			mRealItemHeight=mItemHeight>mRealItemHeight?mItemHeight:mRealItemHeight;
		}
		init = true;
	}
	
	public int getListRowCount(int rawCount){
		int rowCount;
		if(!mFinishFlag){
			// Until the finish flag is set only full rows count, so 7 items over 3 columns give 2
			// rows and the partial row waits for more data.
			rowCount = rawCount / mItemCountOfRow;
		}else{
			// After the finish flag is set, a partial last row is added: 7 items over 3 columns
			// give 3 rows.
			int r = rawCount % mItemCountOfRow == 0 ? 0 : 1;
			rowCount = rawCount / mItemCountOfRow + r;
		}
		return rowCount;
	}
	
	public int getRealItemWidth(){
		return mRealItemWidth;
	}
	
	public int getRealRowPadding(){
		return horizontalPadding;
	}
	
	public int getColumnSpacing() {
		return horizontalSpacing;
	}
	
	public int getListItemCountOfRow(){
		return mItemCountOfRow;
	}
	
	public int getRawPosition(int rowPos){
		// Index of the first item in a row: row 2 with 3 columns starts at item 6.
		return mItemCountOfRow * rowPos;
	}
	
	public void setStateFinish(boolean isFinish){
		mFinishFlag = isFinish;
	}
	
	public boolean isInited(){
		return init;
	}
}
