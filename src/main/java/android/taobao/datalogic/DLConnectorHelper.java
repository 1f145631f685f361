/*
 * Adds setParam to ConnectorHelper so a list source can pass the page's Parameter to the helper
 * before each request.
 */
package android.taobao.datalogic;

import android.taobao.apirequest.ConnectorHelper;

/**
 * A request helper that also takes the data parameters of a list page.
 */
public interface DLConnectorHelper extends ConnectorHelper {

	void setParam(Parameter param);
}
