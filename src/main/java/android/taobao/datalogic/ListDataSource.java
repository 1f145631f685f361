/*
 * Fixes the cache mode and the result class for list sources, so callers supply only the helper
 * and the Application.
 */
package android.taobao.datalogic;

import android.app.Application;

/**
 * The data source of a list: pages from the helper's requests, kept in the temporary cache.
 */
public class ListDataSource extends DataSourceImpl {

	public ListDataSource(DLConnectorHelper helper, Application context) {
		super(helper, TMP_CACHE, context, PageDataObject.class);
	}
}
