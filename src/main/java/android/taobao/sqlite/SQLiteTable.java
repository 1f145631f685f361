/*
 * Contract for a table object, called back when the database is created and on version upgrade.
 */
package android.taobao.sqlite;

public interface SQLiteTable
{


	/**
     * 创建表时会调用到此函数，如果继承了SQLiteTable对象
     * 就可以在onCreate中去调用create建立表
     *  
     */

	public void onCreate();

	/**
     * 升级调用函数，如果继承了SQLiteTable对象
     * 就可以在onUpdate中去调用Update
	 */

	public void onUpdate(int oldversion,int newversion);

}
