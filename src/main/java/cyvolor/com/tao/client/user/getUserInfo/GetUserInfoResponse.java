/*
 * BaseOutDo response wrapper whose getData returns, typed as Object, the UserInfoData stored by
 * setData.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.apirequest.BaseOutDo;

/**
 * 封装用户数据请求对象
 * 
 */
public class GetUserInfoResponse extends BaseOutDo{
	private UserInfoData data;

	public void setData(UserInfoData data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}
}
