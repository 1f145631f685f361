/*
 * Connects InstanceMgr to SQLTableFactory. createTables and updateTables build a fresh object for
 * every configured table against the given database and call its onCreate or onUpdate. The
 * instance override supplies single tables for InstanceMgr's creation path. Both bulk methods are
 * synchronized on this manager, so a create pass and an upgrade pass cannot run at the same time.
 */
package android.taobao.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.taobao.util.InstanceMgr;

public class SQLiteTableInstMgr extends InstanceMgr
{
    private SQLTableFactory tbFactory;
    public SQLiteTableInstMgr(SQLTableFactory factory){
    	tbFactory = factory;
    }       
    public synchronized void createTables(SQLiteDatabase creater)
    {
        if (null != tbFactory)
        {
        	SQLiteTable[] dts = tbFactory.instanceAll(creater);
            if (null != dts)
            {
                for (int i = 0; i < dts.length; i++)
                {
                	dts[i].onCreate();
                }
            }
        }
    }
    public synchronized void updateTables(SQLiteDatabase creater, int oldVersion, int newVersion)
    {
        if (null != tbFactory)
        {
        	SQLiteTable[] dts = tbFactory.instanceAll(creater);
            if (null != dts)
            {
                for (int i = 0; i < dts.length; i++)
                {
                	dts[i].onUpdate(oldVersion, newVersion);
                }
            }
        }
    }
    
    public boolean has(String key){
    	return null == tbFactory?false:tbFactory.has(key);
    }

    /**
     * 重写本方法，子类负责去创建
     */
    @Override
	protected Object instance(String key, Object creater)
    {
    	// The creater argument must be a SQLiteDatabase, or the cast throws ClassCastException;
    	// without a factory this returns null.
    	if(null!=tbFactory)
    		return tbFactory.instance(key, (SQLiteDatabase)creater);
    	else
    		return null;
    }

}
