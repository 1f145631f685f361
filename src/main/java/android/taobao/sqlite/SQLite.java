/*
 * Opens one SQLite database per storage location, phone or external storage, each kept as a lazily
 * created singleton. The constructor reads the name, version and table list through
 * SQLTableFactory, opens the database, then creates or upgrades every configured table. The phone
 * database does this through SQLiteOpenHelper's callbacks, while the external one compares its
 * stored version by hand. Callers then get table objects by name through getTableInstance and
 * release them later, and destroy closes both databases and drops the singletons.
 */
package android.taobao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.taobao.util.MemoryMgr;
import android.taobao.util.TaoLog;

import java.io.File;

public class SQLite
{
	private static SQLite phone_sqlite;
	private static SQLite sdcard_sqlite;

	private DatabaseHelper myDbHelper;
	private SQLiteDatabase db;
	
	protected boolean isInSdcard=false;
	
	protected SQLTableFactory tbFactory;
	protected SQLiteTableInstMgr tableManager;
	private final String fileName="sqlite_table_config.xml";
	
	private int version;
	
	private String dbName;
	
	private String sdDBPath;



	private SQLite(Context context,boolean isSD){
		tbFactory=new SQLTableFactory(context,fileName,isSD);
		isInSdcard=isSD;
		version=tbFactory.getVersion();
		dbName=tbFactory.getDataBaseName();
		sdDBPath=tbFactory.getSdCardPath();
		tableManager=new SQLiteTableInstMgr(tbFactory);
		createSQlite(context, isSD);
		// With locking disabled, SQLiteDatabase no longer guards its own critical sections, so
		// concurrent callers must coordinate access themselves.
		if(db!=null)db.setLockingEnabled(false);
		// The external database has no SQLiteOpenHelper, so the version is tracked here. A stored
		// version of 0 means a new file, so every table is created. A lower stored version, for
		// example 1 against a configured 2, runs onUpdate on every table and stores 2. An equal or
		// higher stored version leaves the tables as they are.
		if(db!=null&&isSD){
			int oldVersion=getOldVersion(context);
			if(oldVersion!=0){
				if(oldVersion<version){
					onUpgrade(db, oldVersion, version);
					setOldVersion(version);
				}
			}else{
				onCreate(db);
				setOldVersion(version);
			}	
		}
	}

	/**
	 * Synchronized on the class so two threads cannot build the same singleton twice. The context
	 * is used only on the first call for each location, and later calls ignore it.
	 */
	public synchronized static SQLite getInstance(Context context,boolean isSD){
		if(isSD){
			if(sdcard_sqlite==null)
				sdcard_sqlite=new SQLite(context,isSD);

			return sdcard_sqlite;
		}else{
			if(phone_sqlite==null)
				phone_sqlite = new SQLite(context,isSD);
			
			return phone_sqlite;
		} 
	}

	private void createSQlite(Context context,boolean isSD){		
		// If external storage is requested but checkSDCard fails, db stays null, and has,
		// getTableInstance and release then return false, return null or do nothing.
		if(isSD&&MemoryMgr.checkSDCard()){
			TaoLog.Logi("SQLite","TBSqlite create database in sd");
			db = createSDdb();
			if(db!=null)TaoLog.Logi("SQLite","TBSqlite create database in sd success");
		}
		else{
			if(!isSD){
				TaoLog.Logi("SQLite","TBSqlite create database in phone");
				if(myDbHelper==null)myDbHelper = new DatabaseHelper(context);
				db = myDbHelper.getWritableDatabase();
			}
		}
	}

	private SQLiteDatabase createSDdb(){
		SQLiteDatabase db=null;
		// The file is the external storage root followed by the configured path and name, for
		// example "/taobao/data/" and "tbdata" give <root>/taobao/data/tbdata.db.
		try {
			//create SDdatabase
			File dbfile = new File(Environment.getExternalStorageDirectory().toString()+sdDBPath+dbName+".db");
			if(dbfile.exists()) {
				TaoLog.Logi("SQLite","sd database is exist");
				db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			}
			else {
				TaoLog.Logi("SQLite","sd database is creating");
				// Parent directories are created first, so the new file and the database can be
				// opened at that path.
				dbfile.getParentFile().mkdirs();
				dbfile.createNewFile();
				db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			} 

		}catch (Exception e) {
			TaoLog.Logi("TBSqlite create database in sd:",e.getMessage());
		}
		return db;
	}
	
	private int getOldVersion(Context context){
		if(db!=null)
			return db.getVersion();
		return 0;
	}

	private void onCreate(SQLiteDatabase db){
		tableManager.createTables(db);
	}

	private void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		tableManager.updateTables(db, oldVersion,newVersion);
	}

	private void setOldVersion(int oldVersion){
		if(db!=null)
			db.setVersion(oldVersion);
	}

	public synchronized static void destroy(){
		if(phone_sqlite!=null){
			TaoLog.Logi("SQLite","destory phone database");
			if(phone_sqlite.db==null)
				return;
			phone_sqlite.db.close();
			phone_sqlite.tableManager.releaseAll();
			phone_sqlite=null;
		}
		if(sdcard_sqlite!=null){
			TaoLog.Logi("SQLite","destory sd database");
			if(sdcard_sqlite.db!=null){
				sdcard_sqlite.db.close();
				sdcard_sqlite.tableManager.releaseAll();
				sdcard_sqlite=null;
			}
		}

	}

	public boolean has(String key){
		if(db==null)return false;
		return tableManager.has(key);
	}

	public boolean isInsd(){
		return isInSdcard;
	}

	public SQLiteTable getTableInstance(String key){
		TaoLog.Logd("SQLite", "getInstance:"+key);
		if(db==null)return null;
		// The table object comes from tableManager, whose instance override builds it through the
		// factory with this database.
		SQLiteTable t=(SQLiteTable)tableManager.createInstance(key,db);		
		return t;
	}
	
	public void release(String key){
		TaoLog.Logd("SQLite", "release:"+key);
		if(db!=null)
			tableManager.release(key);
	}

	/**
	 * Used only for the phone database. Its constructor reads dbName and version from the
	 * enclosing SQLite, so those fields must be set before createSQlite runs, which the
	 * constructor order ensures.
	 */
	class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context){
			super(context, dbName, null, version);

		}
		@Override
		public void onCreate(SQLiteDatabase database) {
			SQLite.this.onCreate(database);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			SQLite.this.onUpgrade(db, oldVersion, newVersion);
		}
	}

}
