/*
 * Data holder for a user's profile: String fields plus the nested AliPayObject and TradeObject.
 * Each field has a getter and setter that store and return the value unchanged, and nothing is
 * validated, so any part that was never set stays null.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 用户信息
 * 
 */
public class UserInfoData implements IMTOPDataObject{
	private String rateNum;//信用
	private String realName;//真实姓名
	private String alipayEnable;// 是否已经绑定支付宝
	private String logo;//logo图片
	/**
	 * Stays null until setAlipay is called, so a caller reading account fields through getAlipay
	 * must check it first.
	 */
	private AliPayObject alipay;//支付宝信息
	private String nick;//用户昵称
	private TradeObject trade;//交易信息
	private String alipayId;//关联支付宝账号
	public String getRateNum() {
		return rateNum;
	}
	public void setRateNum(String rateNum) {
		this.rateNum = rateNum;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	/**
	 * Returns the same alipayEnable String as isAlipayEnable further down; the only setter for it
	 * is setAlipayEnable, which also sits further down.
	 */
	public String getAlipayEnable() {
		return alipayEnable;
	}
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public AliPayObject getAlipay() {
		return alipay;
	}
	public void setAlipay(AliPayObject alipay) {
		this.alipay = alipay;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public TradeObject getTrade() {
		return trade;
	}
	public void setTrade(TradeObject trade) {
		this.trade = trade;
	}
	public String getAlipayId() {
		return alipayId;
	}
	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}
	public String isAlipayEnable() {
		return alipayEnable;
	}
	public void setAlipayEnable(String alipayEnable) {
		this.alipayEnable = alipayEnable;
	} 
	
	
}
