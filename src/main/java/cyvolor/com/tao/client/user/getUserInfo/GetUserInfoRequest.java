/*
 * Names the user-info API with any version and no ecode, and carries only the session id.
 */
package cyvolor.com.tao.client.user.getUserInfo;

/**
 * Request of mtop.user.getUserInfo: the signed-in user's profile.
 */
public class GetUserInfoRequest {

	public final static String API_NAME = "mtop.user.getUserInfo";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String sid;

	public void setSid(String sid) {
		this.sid = sid;
	}
}
