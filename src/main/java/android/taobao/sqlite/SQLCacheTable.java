/*
 * A key–value cache table kept in SQLite, where each row holds a unique text key, a blob payload
 * and a text timestamp of its last write. The table name comes from the constructor, so one class
 * can back several tables. onCreate and onUpdate build the schema, and get, put, delete and clear
 * work on rows once the table exists. Each row method returns false, null or true without touching
 * the database when the handle is null.
 */
package android.taobao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.taobao.util.TaoLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLCacheTable implements SQLiteTable
{
	public static final String KEY="key";
	public static final String DATA="data";
	public static final String TIME="time";
	protected String tableName;
	private String table_create;
	private SQLiteDatabase mDb;
	public SQLCacheTable(SQLiteDatabase db,String page){
		tableName=page;
		mDb=db;
		// The UNIQUE constraint on key is what lets put overwrite an existing row instead of
		// adding a second one.
		table_create="create table "+tableName+" ("+KEY+" text UNIQUE not null,"+DATA+" Blob not null,"+TIME+" text);";

	}
	
	
	@Override
	public void onCreate() {
		try {
			mDb.execSQL(table_create);
		} catch (Exception e) {
			TaoLog.Logi("SQLCachePage create table exception:",e.getMessage());
		}
	}

	@Override
	public void onUpdate(int oldversion, int newversion) {
		try{
			// An upgrade discards every cached row: the table is dropped and rebuilt whatever the
			// two version numbers are.
			mDb.execSQL("DROP TABLE IF EXISTS " + tableName);
			mDb.execSQL(table_create);
		}catch(Exception e){
			TaoLog.Logi("upgrade tbdata exception:",e.getMessage());
		}
	}
	
	
	public byte[] get(String key){
		byte[] data=null;
		if(mDb!=null){
			TaoLog.Logi("SQLCacheTable","getKey = " + key);
			try{
				Cursor cr=mDb.query(tableName, null, KEY+" =?", new String[]{String.valueOf(key)}, null,null, null);
				if(cr!=null){
					// Only the first matching row is read, and UNIQUE on key allows at most one. A
					// missing key or a query exception leaves data null.
					if(cr.moveToFirst()){
						data=cr.getBlob(cr.getColumnIndex(DATA));
					}
					cr.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public boolean put(String key,byte[] data){
		if(mDb!=null){
			TaoLog.Logi("SQLCacheTable","putKey = "+ key);
			ContentValues initialValues = new ContentValues();
			Date date=new Date();
			SimpleDateFormat sdf_date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str_date=sdf_date.format(date);

			initialValues.put(KEY, key);
			initialValues.put(DATA, data);
			initialValues.put(TIME, str_date);
			try {
				// replace removes any row with the same key before inserting, so putting "a" twice
				// leaves one row with the newer data and time. Exceptions are only logged, and put
				// returns true either way.
				mDb.replace(tableName,TIME, initialValues);
			} catch (Exception e) {
				TaoLog.Logi("SQLCachePage insert exception:",e.getMessage());
			}	
		}
		return true;
	}
	
	public boolean delete(String key){
		boolean result=false;
		if(mDb!=null){
			TaoLog.Logi("SQLCacheTable","deleteKey = " + key);
			// Rows match by substring, not equality: deleting "user" also removes rows keyed
			// "user_1" or "olduser". The result is true when at least one row was removed.
			if(mDb.delete(tableName, KEY+" like ?", new String[]{"%"+key+"%"})>0)result=true;
		}
		return result;
	}
	

	public boolean clear(){
		boolean result=false;
		if(mDb!=null){
			TaoLog.Logi("SQLCacheTable","clear");
			// On an already empty table nothing is deleted, so this returns false.
			if(mDb.delete(tableName, null, null)>0)result=true;
		}
		return result;
	}	

}
