/*
 * Wraps the Future of a started request; ApiRequestMgr.asyncConnect supplies it.
 */
package android.taobao.apirequest;

import java.util.concurrent.Future;

/**
 * Handle of a request started by the request engine.
 */
public class ApiID {

	final Future<?> future;

	ApiID(Future<?> future) {
		this.future = future;
	}
}
