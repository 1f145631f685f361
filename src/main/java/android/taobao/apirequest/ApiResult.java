/*
 * ApiRequestMgr.asyncConnect builds one with -1 when the parser gave no ApiResult.
 */
package android.taobao.apirequest;

/**
 * Outcome of a gateway call: resultCode 200 when the reply arrived and parsed, errCode/errDescription
 * from the reply's ret ("SUCCESS::..." when the API succeeded), data the parsed response.
 */
public class ApiResult {

	public int resultCode;
	public Object data;
	public String errCode;
	public String errDescription;

	public ApiResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public boolean isSuccess() {
		// Transport only: a 200 result whose errCode is not SUCCESS passes here but fails
		// isApiSuccess.
		return resultCode == 200;
	}

	public boolean isApiSuccess() {
		return isSuccess() && "SUCCESS".equals(errCode);
	}
}
