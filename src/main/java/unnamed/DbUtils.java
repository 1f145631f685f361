/*
 * Checks whether a named table exists by querying sqlite_master, and reports false when the query
 * fails.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
	public static boolean tableExists(SQLiteDatabase db , String tableName){
		boolean ret=false;
		Cursor cursor = null;
		try{
			String sql = "select * from sqlite_master where type ='table' and name =?";
			cursor = db.rawQuery(sql, new String[]{tableName});
			// Any matching row means the table exists; a query error is swallowed and leaves the
			// result false.
			if(cursor.getCount() > 0 ){
				ret = true;
			}
		}catch(Exception e){ }
		try{
			if(!cursor.isClosed()) cursor.close();
		}catch(Exception e){}
		return ret;
	}
}
