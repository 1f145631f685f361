/*
 * A static key/value store over SQLite that holds the app's persistent state. Every call opens a
 * fresh helper on the application context, does one KeyValueStore operation and closes it, all
 * under the class lock. Compound steps such as saveBindResult and saveSignInfo therefore run
 * without other PrefsUtil calls interleaving. Binding wipes the store and writes the account data
 * and the defaults, while the upgrade sync keeps the old values and fills only the gaps.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrarix.taoBaoLing.EumnContent;

/**
 * The app's settings store, by Context: database EumnContent.DATABASE_NAME, table TaoBao_Key, through
 * KeyValueStore (bid and passward are encrypted at rest). A missing key reads as ""; values the screens
 * test for "unset" are written as the text "null" by saveBindResult.
 */
public class PrefsUtil {

	/**
	 * Replaced on every open, so it is null until the first store call and from then on always an
	 * application context.
	 */
	private static Context appContext;

	/** Values a new binding starts with. */
	private static final String[][] DEFAULTS = {
			{ EumnContent.KEY_PASSWARD.getValue(), "null" },
			{ EumnContent.KEY_ISJIUXING.getValue(), "0" },
			{ EumnContent.KEY_LOGIN.getValue(), "0" },
			{ EumnContent.KEY_PUSHINFO.getValue(), "0" },
			{ EumnContent.KEY_SAFE_PHONE.getValue(), "null" },
			{ EumnContent.KEY_REMOTEVERSION.getValue(), "null" },
			{ EumnContent.KEY_ACCOUNT_LOCK.getValue(), String.valueOf(AccountTypes.levelMedium) },
			{ EumnContent.KEY_SAFE_PASSWORD.getValue(), "0" },
			{ EumnContent.KEY_SAFE_TIME.getValue(), "null" },
			{ EumnContent.KEY_FAILDCOUNT.getValue(), "0" },
			{ EumnContent.KEY_SUGGEST_TIME.getValue(), "0" } };

	/**
	 * Lock and tag values. KEY_TAG1 is "1" for a fresh bind, but saveSignInfo writes "0" first, so
	 * this "1" is skipped there.
	 */
	private static final String[][] BIND_DEFAULTS = {
			{ EumnContent.KEY_WIDGET_LOCK.getValue(), "0" },
			{ EumnContent.KEY_LOCK_VALUE.getValue(), "0" },
			{ EumnContent.KEY_LOCK_TYPE.getValue(), "null" },
			{ EumnContent.KEY_LOCK_OPEN_TIME.getValue(), "null" },
			{ EumnContent.KEY_TAG1.getValue(), "1" },
			{ EumnContent.KEY_TAG2.getValue(), "0" },
			{ EumnContent.KEY_TAG3.getValue(), "null" },
			{ EumnContent.KEY_TAG4.getValue(), "null" },
			{ EumnContent.KEY_TAG5.getValue(), "null" } };

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, EumnContent.DATABASE_NAME.getValue(), null, EumnContent.DATABASE_VASION.getIntValue());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database is first created. onUpgrade does nothing, so a version
			// bump leaves the table as it is.
			KeyValueStore.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static SQLiteOpenHelper open(Context context) {
		// Using the application context keeps the stored reference from holding on to an activity.
		appContext = context.getApplicationContext();
		return new Helper(appContext);
	}

	/** The last Context the store was used with, for the Context-free BindStatus. */
	static Context appContext() {
		return appContext;
	}

	public static synchronized String getString(Context context, String key) {
		SQLiteOpenHelper helper = open(context);
		try {
			// getWritableDatabase creates the database on first use, so even a read can create the
			// store; dbExists avoids this.
			return KeyValueStore.getValue(helper.getWritableDatabase(), key);
		} finally {
			// Closed after every call, so no connection outlives a single operation.
			helper.close();
		}
	}

	public static String getValue(Context context, String key) {
		return getString(context, key);
	}

	public static synchronized boolean putString(Context context, String key, String value) {
		SQLiteOpenHelper helper = open(context);
		try {
			KeyValueStore.put(helper.getWritableDatabase(), key, value);
			return true;
		} catch (Exception e) {
			// Any failure in the write yields false; the put aliases below drop this result.
			return false;
		} finally {
			helper.close();
		}
	}

	public static void putValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void saveValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void setValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void addValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static synchronized boolean containsKey(Context context, String key) {
		SQLiteOpenHelper helper = open(context);
		try {
			return KeyValueStore.keyExists(helper.getWritableDatabase(), key);
		} finally {
			helper.close();
		}
	}

	/** The value as stored, not decrypted (an old store kept the start password in plain text). */
	public static synchronized String getOldValue(Context context, String key) {
		SQLiteOpenHelper helper = open(context);
		try {
			// Reads the raw value column directly rather than through KeyValueStore, so no
			// decryption is applied. When there is no row, the result is "".
			Cursor cur = helper.getWritableDatabase().query(EumnContent.KEY_TABLE_NAME.getValue(),
					new String[] { EumnContent.KEY_value.getValue() }, EumnContent.KEY_key.getValue() + "=?",
					new String[] { key }, null, null, null);
			String result = cur.moveToFirst() ? cur.getString(0) : "";
			cur.close();
			return result;
		} finally {
			helper.close();
		}
	}

	/** Does the store exist? Asks without creating it. */
	public static synchronized boolean dbExists(Context context) {
		// The file check comes first because opening the helper would create the database.
		if (!context.getDatabasePath(EumnContent.DATABASE_NAME.getValue()).exists()) {
			return false;
		}
		SQLiteOpenHelper helper = open(context);
		try {
			return DbUtils.tableExists(helper.getWritableDatabase(), EumnContent.KEY_TABLE_NAME.getValue());
		} finally {
			helper.close();
		}
	}

	/** Is an account stored (bound now, or by an older version awaiting the data sync)? */
	public static boolean hasUserData(Context context) {
		// The && order matters: containsKey would create the database if dbExists had not already
		// confirmed it.
		return dbExists(context) && containsKey(context, EumnContent.KEY_UUID.getValue());
	}

	public static boolean isBound(Context context) {
		String uuid = getString(context, EumnContent.KEY_UUID.getValue());
		String bid = getString(context, EumnContent.KEY_BID.getValue());
		// Both ids must be non-empty and not the "null" unset marker. An empty uuid, or a bid of
		// "null", means unbound.
		return !uuid.equals("") && !uuid.equals("null") && !bid.equals("") && !bid.equals("null");
	}

	/** Wipes the account data (the server said the account is gone, or the user left it). */
	public static synchronized void clear(Context context) {
		SQLiteOpenHelper helper = open(context);
		try {
			// Goes through KeyValueStore.createTable on the open database; every clear alias below
			// ends here.
			KeyValueStore.createTable(helper.getWritableDatabase());
		} finally {
			helper.close();
		}
	}

	public static void clearAll(Context context) {
		clear(context);
	}

	public static void clearAccount(Context context) {
		clear(context);
	}

	public static void clearUserData(Context context) {
		clear(context);
	}

	public static void clearUserInfo(Context context) {
		clear(context);
	}

	public static void clearLoginState(Context context) {
		clear(context);
	}

	public static void clearBindResult(Context context) {
		clear(context);
	}

	/** Stores a new binding: the account data, the server's alipay state, every default and the guide's mark. */
	public static synchronized void saveBindResult(Context context, InitResultInfo info) {
		// Clearing first drops every key left by a previous account, so only the values written
		// here survive.
		clear(context);
		saveAccount(context, info);
		putString(context, EumnContent.KEY_ALIPAY.getValue(), info.getAlipayState());
		putString(context, EumnContent.KEY_ISOTPFAST.getValue(), "1");
		// Written unconditionally, so after the clear each of these keys ends with exactly these
		// values.
		for (String[] kv : DEFAULTS) {
			putString(context, kv[0], kv[1]);
		}
		for (String[] kv : BIND_DEFAULTS) {
			putString(context, kv[0], kv[1]);
		}
		// a bound phone has passed the guide: the start then asks for the startup password
		putString(context, EumnContent.KEY_READ_INDEX.getValue(), AccountTypes.platformId);
	}

	/**
	 * Stores the result of the upgrade sync over the old data: the account data and KEY_ISOTPFAST; the
	 * defaults only where the old store lacks them, with IndexActivity's upgrade values (tag1 "0"), so
	 * that the next start re-encrypts the old start password.
	 */
	public static synchronized void saveSignInfo(Context context, BackSignInfo info) {
		// There is no clear here: existing values, including the old start password, stay in
		// place.
		saveAccount(context, info);
		putString(context, EumnContent.KEY_ISOTPFAST.getValue(), "1");
		// Written before BIND_DEFAULTS, so an old store without KEY_TAG1 gets "0". BIND_DEFAULTS'
		// "1" is then skipped because the key already exists.
		putMissing(context, new String[][] { { EumnContent.KEY_TAG1.getValue(), "0" } });
		putMissing(context, DEFAULTS);
		putMissing(context, BIND_DEFAULTS);
	}

	/**
	 * Checks and writes key by key, and each check or write opens the database again.
	 */
	private static void putMissing(Context context, String[][] values) {
		for (String[] kv : values) {
			if (!containsKey(context, kv[0])) {
				putString(context, kv[0], kv[1]);
			}
		}
	}

	/**
	 * Account fields shared by binding and sync. bid and uuid come through the getters, the rest
	 * through InitResultInfo's package-private fields.
	 */
	private static void saveAccount(Context context, InitResultInfo info) {
		putString(context, EumnContent.KEY_BID.getValue(), info.getBid());
		putString(context, EumnContent.KEY_UUID.getValue(), info.getUniqueId());
		putString(context, EumnContent.KEY_IMEI.getValue(), info.imei);
		putString(context, EumnContent.KEY_DIFFTIME.getValue(), info.diffTime);
		putString(context, EumnContent.KEY_USER_NAME.getValue(), info.userName);
		putString(context, EumnContent.KEY_PHONE.getValue(), info.phone);
		putString(context, EumnContent.KEY_IMAGE_URL.getValue(), info.imageUrl);
	}
}
