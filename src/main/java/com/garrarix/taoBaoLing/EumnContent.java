package com.garrarix.taoBaoLing;

/**
 * Constants wrapping fixed strings. KEY_ values are passed to PrefsUtil as preference keys.
 */
public enum EumnContent {
	DATABASE_NAME("Baoling"), // 数据库名称
	DATABASE_VASION("1"), //db 版本
	/**
	 * DATABASE_ID and KEY_ID both hold "id", so values are not unique and a constant cannot be
	 * found by its value.
	 */
	DATABASE_ID("id"), //id
	DATABASE_FILTER_SER("serialVersionUID"),
	DEFAULT_ID_NUM("1"),

	KEY_TABLE_NAME("TaoBao_Key"), //表名
	KEY_BID("bid"), //b码
	KEY_UUID("uuid"), //UUID
	KEY_DIFFTIME("diff_time"), //时间差
	KEY_IMEI("imei"), //imei
	KEY_SESSION_KEY("session_key"), //session
	KEY_SUGGEST_TIME("suggest_time"), //首次建议使用的时间
	KEY_PASSWARD("passward"), //软密码
	KEY_USER_NAME("username"), //用户名
	KEY_USER_TYPE("usertype"), //user type
	KEY_PHONE("phone"), //手机号
	KEY_IMAGE_URL("image_url"), //图片下载地址
	KEY_SAFE_PHONE("safe_phone"),//安全保护电话
	KEY_READ_INDEX("read_index"),//CD码读码位置
	KEY_SAFE_PASSWORD("safe_password"),//安全密码
	KEY_SAFE_TIME("safe_time"),//失败锁定时间
	KEY_FAILDCOUNT("faild_count"),//失败次数
	KEY_ISJIUXING("is_jiu_fast"),//是否进入省电模式
	KEY_REMOTEVERSION("remote_version"), //版本号
	KEY_ISOTPFAST("otp_fast"),  //是否是OTP 快速登陆
	KEY_LOGIN("key_login"),  //短信解锁是否打开
	KEY_PUSHINFO("push_info"),  //推送信息
	KEY_ACCOUNT_LOCK("account_lock"), //账号锁定信息
	KEY_STATE("state"),//账号锁定状态
	KEY_ADVERSION("ad_version"),
	KEY_ALIPAY("alipay"),//支付宝
	KEY_WIDGET_LOCK("widget_lock"),//widget是否锁定
	KEY_LOCK_VALUE("lock_value"),//短信解锁的密码
	KEY_LOCK_TYPE("lock_type"),//短信解锁是否是快速发起
	KEY_LOCK_OPEN_TIME("open_lock_time"),//开启短信解锁时间
	KEY_TAG1("tag1"),//闹钟开启
	KEY_TAG2("tag2"),//闹钟开启
	KEY_TAG3("tag3"),//闹钟开启
	KEY_TAG4("tag4"),//闹钟开启
	KEY_TAG5("tag5"),//闹钟开启
	KEY_TOPPAGE("top_page"),


	KEY_VERSION("version"), // User version.
	KEY_RANDOM("random"),//是否是随机数绑定
	KEY_NEWFUN("new_function"),//新功能信息
	KEY_ID("id"), //update db id
	//存储验证码
	KEY_key("key"),
	KEY_value("value"),

	KEY_HAND("Hand_Bind"), // 备用二维码
	KEY_NET("QR_Bind"), // 正常二维码绑定
	BIND_REQUEST("0"),//请求绑定
	FUNCTION_REQUEST("1");//改变绑定状态验证

	private String resultStr;
	EumnContent(String value){
		resultStr = value;
	}
	public String getValue(){
		return resultStr;
	}
	/**
	 * Throws NumberFormatException unless the value is numeric. Only DATABASE_VASION,
	 * DEFAULT_ID_NUM, BIND_REQUEST and FUNCTION_REQUEST parse.
	 */
	public Integer getIntValue(){
		return Integer.parseInt(resultStr);
	}
}
