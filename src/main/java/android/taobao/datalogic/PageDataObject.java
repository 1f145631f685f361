/*
 * Holds one page of list results: error code and text, the raw API result, a total count that
 * stays -1 until set, and the item array.
 */
package android.taobao.datalogic;

import android.taobao.apirequest.ApiResult;

/**
 * 分页类的上整逻辑层对象，如果你要在列表增加一些处理外存放一些公共信息
 * 建议新建并继承该类,并把DataSrouceImpl里面Create的DataObject改掉
 */
public class PageDataObject {
	public String errorCode;
	public String errStr;
	public ApiResult result;
	public int totalnum = -1;
	protected boolean isCached = false;
	protected int dealedTime = 0;
	public ItemDataObject[] data = null;
}
