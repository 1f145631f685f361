/*
 * Carries ret, the status array; each subclass supplies its own payload through getData.
 */
package android.taobao.apirequest;

/**
 * Base of the responses parsed from gateway JSON: ret holds "CODE::info", subclasses hold data.
 */
public abstract class BaseOutDo {

	private String[] ret;

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}

	public abstract Object getData();
}
