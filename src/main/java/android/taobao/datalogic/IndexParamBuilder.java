/*
 * Reuses the page-number window of PageParamBuilder and changes only what goes into the request.
 * Example: page 3 with page size 20 sends index "40" and size "20".
 */
package android.taobao.datalogic;

/**
 * Paging by item index: each request carries the index of its first item (from 0) and the page size.
 */
public class IndexParamBuilder extends PageParamBuilder {

	protected Parameter page(int no) {
		if (param != null) {
			param.putParam(mNextIndexKey, Integer.toString((no - 1) * pageSize));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}
}
