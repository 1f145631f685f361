/*
 * Stores string key/value pairs in one SQLite table whose name and columns come from EumnContent,
 * with columns id, key and value in that order. Values for the BID and password keys pass through
 * CipherUtil.encrypt on write and CipherUtil.decrypt on read; other values are stored as given.
 * put and update each call keyExists first and hand off to the other, so either can be used
 * whether or not the key is present. Reads return an empty string when the key is missing or any
 * error occurs.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrarix.taoBaoLing.EumnContent;

public class KeyValueStore {
	
	private static final String TABLE_NAME = EumnContent.KEY_TABLE_NAME.getValue();
	private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("+EumnContent.KEY_ID.getValue()+" INTEGER PRIMARY KEY,"+EumnContent.KEY_key.getValue()+" TEXT,"+EumnContent.KEY_value.getValue()+" TEXT)";
	private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + EumnContent.KEY_TABLE_NAME.getValue();
	
	//根据不同的key选择对应算法，保存值
	public static void put(SQLiteDatabase db,String key,String value){
		// Inserts only when no row has this key, which keeps one row per key as long as every
		// write goes through put or update.
		if (!keyExists(db,key)) {
			String s = value;
			if (key.equals(EumnContent.KEY_BID.getValue())||key.equals(EumnContent.KEY_PASSWARD.getValue())) {
				s = CipherUtil.encrypt(value);
			}
			String saveKeySql = "insert into " + TABLE_NAME + " ( "+EumnContent.KEY_key.getValue()+","+EumnContent.KEY_value.getValue()+" ) values(?,?);";
			db.execSQL(saveKeySql, new Object[]{key, s});
		}else {
			// update receives the raw value because it encrypts on its own.
			update(db, key, value);	
		}
	}
	
	public static void dropTable(SQLiteDatabase db){
		db.execSQL(DROP_TABLE_SQL);
	}
	
	public static boolean keyExists(SQLiteDatabase db ,String key){
		boolean result = false;
		try {
			String sql = "SELECT * FROM " + EumnContent.KEY_TABLE_NAME.getValue()+" where "+EumnContent.KEY_key.getValue()+" = ?";
			Cursor cursor = db.rawQuery(sql, new String[]{key});
			if(cursor.getCount() != 0){
				result = true;
		  	}
		  	cursor.close();
		} catch(Exception e){}
		return result;
	}
	
	public static String getPassword(SQLiteDatabase db){
		String result = "";
		String key = EumnContent.KEY_PASSWARD.getValue();
		try {
			if(keyExists(db, key)){
				String sql = "SELECT * FROM " + EumnContent.KEY_TABLE_NAME
						.getValue()+" where "+EumnContent.KEY_key.getValue()+" = '"+key+"'";
				Cursor cur = db.rawQuery(sql,null);
				cur.moveToFirst();
				// Column 2 is the value column, following the column order in CREATE_TABLE_SQL.
				result = cur.getString(2);
				try{
					if(!cur.isClosed()) cur.close();
				}catch(Exception e){}
				// The key here is always the password key, so this check always passes and the
				// stored value is always decrypted.
				if (key.equals(EumnContent.KEY_BID.getValue())||key.equals(EumnContent.KEY_PASSWARD.getValue())) {
					result = CipherUtil.decrypt(result);
				}
			}
		} catch(Exception e){}
		return result;
	}
	
	public static String getValue(SQLiteDatabase db,String key){
		String result = "";
		try {
			if(keyExists(db, key)){
				String sql = "SELECT * FROM " + EumnContent.KEY_TABLE_NAME
						.getValue()+" where "+EumnContent.KEY_key.getValue()+" = ?";
				Cursor cur = db.rawQuery(sql,new String[]{key});
				cur.moveToFirst();
				// Reads the value by position, so it relies on column order id, key, value.
				result = cur.getString(2);
				try{
					if(!cur.isClosed()) cur.close();
				}catch(Exception e){}
				if (key.equals(EumnContent.KEY_BID.getValue())||key.equals(EumnContent.KEY_PASSWARD.getValue())) {
					result = CipherUtil.decrypt(result);
				}
			}
		} catch(Exception e){}
		return result;
	}
	
	public static void createTable(SQLiteDatabase db){
		// Dropping first means createTable also wipes any existing rows, so it resets the store.
		db.execSQL(DROP_TABLE_SQL);
		db.execSQL(CREATE_TABLE_SQL);
	}
	
	public static void remove(SQLiteDatabase db,String key) {
		if (keyExists(db, key)) {
			db.delete(EumnContent.KEY_TABLE_NAME.getValue(), EumnContent.KEY_key.getValue()+"=?", new String[]{key});
		}
	}
	
	public static void update(SQLiteDatabase db,String key,String value){
		String s = value;
		if (key.equals(EumnContent.KEY_BID.getValue())||key.equals(EumnContent.KEY_PASSWARD.getValue())) {
			s = CipherUtil.encrypt(value);
		}
		// For a new key, put checks again, takes the insert path and encrypts the raw value
		// itself, so s is used only on the update path.
		if (!keyExists(db, key)) {
			KeyValueStore.put(db, key, value);
		}else {
			ContentValues cv = new ContentValues();
			// The key column is rewritten with the same key; only the value actually changes.
			cv.put(EumnContent.KEY_key.getValue(), key);
			cv.put(EumnContent.KEY_value.getValue(), s);
			db.update(EumnContent.KEY_TABLE_NAME.getValue(), 
					cv, EumnContent.KEY_key.getValue()+"=?", new String[]{key});
		}
	}
	
	/**
	 * Runs the given statement verbatim, so any values must already be embedded in the string.
	 */
	public static void execInsert(SQLiteDatabase db,String insert_sql){
		db.execSQL(insert_sql);
	}
	
}
