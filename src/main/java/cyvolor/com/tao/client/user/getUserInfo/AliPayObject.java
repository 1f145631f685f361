/*
 * Plain data holder for Alipay account details sent as an IMTOPDataObject; every field is a String
 * stored and returned unchanged by its getter and setter, with no checks.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 支付宝信息对象
 * 
 */
public class AliPayObject implements IMTOPDataObject{
	private String alipayAccount;//支付宝
	private String amount;//余额
	private String bindMobile;//是否绑定手机
	private String katong;//卡通是否生效
	private String seesionId;//会话
	public String getAlipayAccount() {
		return alipayAccount;
	}
	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	/**
	 * Returns the raw String, not a boolean, despite the is- prefix; isKatong below does the same.
	 */
	public String isBindMobile() {
		return bindMobile;
	}
	public void setBindMobile(String bindMobile) {
		this.bindMobile = bindMobile;
	}
	public String isKatong() {
		return katong;
	}
	public void setKatong(String katong) {
		this.katong = katong;
	}
	public String getSeesionId() {
		return seesionId;
	}
	public void setSeesionId(String seesionId) {
		this.seesionId = seesionId;
	}
	
	
}
