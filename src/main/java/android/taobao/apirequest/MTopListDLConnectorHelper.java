/*
 * Builds URLs as its parent does, but parses each reply with a new list helper that has no output
 * class or base URL.
 */
package android.taobao.apirequest;

public class MTopListDLConnectorHelper extends MTopDLConnectorHelper {

	public MTopListDLConnectorHelper() {
		super();
	}

	@Override
	public Object syncPaser(byte[] all) {
		MTOPListConnectorHelper connectorHelper = new MTOPListConnectorHelper(
				null, null);
		return connectorHelper.syncPaser(all);
	}

}
