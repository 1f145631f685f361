/*
 * Reads the status from InitResultInfo's inherited result; data starts empty, never null, and is
 * assigned from within the package because it has no setter.
 */
package unnamed;

/**
 * The upgrade sync result (SafeCenterBindClient.queryUserStatus): the status code, for "203" the account
 * list "names;ids", and for "202" the same account data as a binding.
 */
public class BackSignInfo extends InitResultInfo {
	String data = "";

	public String getStatus() {
		return getResult();
	}

	public String getData() {
		return data;
	}
}
