/*
 * Plain holder of per-request options that ApiProxy and ApiRequestMgr read; every field starts at
 * its Java default, so an untouched property means a non-TOP request sent as GET with a null cache
 * key.
 */
package android.taobao.apirequest;

/**
 * Options of one request: cache key and policy, priority, POST with its body, TOP protocol.
 */
public class ApiProperty {

	private String cacheKey;
	private int cachePolicy;
	private int priority;
	private boolean post;
	/**
	 * A non-null body makes ApiRequestMgr.fetch send a POST even when post is false.
	 */
	private byte[] postData;
	private boolean top;

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public int getCachePolicy() {
		return cachePolicy;
	}

	public void setCachePolicy(int cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public byte[] getPostData() {
		return postData;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}
}
