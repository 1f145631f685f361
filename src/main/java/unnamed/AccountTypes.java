/*
 * Gathers constants shared by the safe-center screens: string prefixes that start plain requests,
 * int service numbers for JSON requests, lock levels, tip-page keys, and product icon and name
 * lookups. Nearly everything is final, except typeNone and typeDefault, which are mutable statics
 * written at runtime. The two maps are filled once in the static block when the class loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import com.garrarix.taoBaoLing.R;

/**
 * Request prefixes and service numbers of the safe-center protocol, page keys and shared values.
 * A plain request is "code;param,param,..."; a JSON request carries {"service": number, ...}.
 */
public class AccountTypes {

	public static final String clientVersion = "1.0";
	public static final String platformId = "guide_done";
	public static final String PAGE_NAME_KEY = "page_name";

	/**
	 * Each prefix ends with ";" so a request is built by appending its comma-separated params; for
	 * example, menuCode12 followed by "a,b" gives "12;a,b".
	 */
	public static final String menuCode0 = "0;";
	public static final String menuCode12 = "12;";
	public static final String menuCode17 = "17;";
	public static final String menuCode19 = "19;";
	public static final String menuCode22 = "22;";
	public static final String menuCode24 = "24;";
	public static final String menuCode26 = "26;";
	public static final String menuCode28 = "28;";
	public static final String menuCode31 = "31;";
	public static final String LOGIN_REQUEST = "18;";
	/**
	 * LOGIN_CONFIRM and unregisterUrl reuse menuCode19 and menuCode24, so changing those prefixes
	 * changes these too.
	 */
	public static final String LOGIN_CONFIRM = menuCode19;
	public static final String TIME_CHECK_URL = "21;";
	/**
	 * Despite its name, baseUrl is the "21;" request prefix shared with TIME_CHECK_URL, not a URL.
	 */
	public static final String baseUrl = TIME_CHECK_URL;
	public static final String safeLogUrl = "13;";
	public static final String unregisterUrl = menuCode24;

	/**
	 * These ints go in the "service" field of a JSON request, for example {"service": 10, ...};
	 * each names one service, so the values must stay distinct.
	 */
	public static final int menuCode10 = 10;
	public static final int menuCode15Value = 15;
	public static final int menuCode32 = 32;
	public static final int SERVICE_ALIPAY_QUERY = 33;
	public static final int SERVICE_ALIPAY_BIND = 34;

	/** Service 10 "type": list the lock types, unlock, lock. KEY_ACCOUNT_LOCK holds levelMedium or levelHigh. */
	public static final int levelLow = 0;
	public static final int levelMedium = 1;
	public static final int levelHigh = 2;

	/** Tip pages (TipActivity): 1 binding, 2 log, 3 start password, 4 products, 5 protection, ... */
	public static final String categoryOne = "1";
	public static final String categoryTwo = "2";
	public static final String categoryThree = "3";
	public static final String categoryFour = "4";
	public static final String categoryFive = "5";
	/**
	 * Page "6" has its own name, and "7" and "9" have no constant here.
	 */
	public static final String PAGE_FORGET_PWD = "6";
	public static final String categoryEight = "8";
	public static final String categoryTen = "10";
	public static final String categoryEleven = "11";
	public static final String categoryTwelve = "12";

	/** Screen width and height, set by SafeTabActivity. */
	public static int typeNone;
	/**
	 * Both stay 0 until SafeTabActivity sets them, so reading them earlier gives 0.
	 */
	public static int typeDefault;

	/** The safe products of the personal centre ("products" of request 14), by product key. */
	public static final Map<Object, Integer> ACCOUNT_TYPE_ICONS = new HashMap<Object, Integer>();
	public static final Map<Object, String> ACCOUNT_TYPE_NAMES = new HashMap<Object, String>();
	static {
		ACCOUNT_TYPE_ICONS.put("otp", R.drawable.product_otp);
		ACCOUNT_TYPE_NAMES.put("otp", "动态口令");
		ACCOUNT_TYPE_ICONS.put("key", R.drawable.product_key);
		ACCOUNT_TYPE_NAMES.put("key", "一键验证");
		ACCOUNT_TYPE_ICONS.put("lock", R.drawable.product_lock);
		ACCOUNT_TYPE_NAMES.put("lock", "账号锁");
	}
}
