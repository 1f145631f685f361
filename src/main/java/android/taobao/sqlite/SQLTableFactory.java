/*
 * Reads a table configuration XML file from the app assets and maps each configured table name,
 * taken from its url element, to a class name. It then builds table objects from that map by
 * reflection. The constructor reads either the sdcard or the phone section, taking the database
 * name, version, sdcard path and table list from it, and fills in defaults for anything still
 * unset. SQLite reads the version, name and path through the getters, and SQLiteTableInstMgr calls
 * instanceAll and instance to create tables against an open database.
 */
package android.taobao.sqlite;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.taobao.util.TaoLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SQLTableFactory {
	/**
	 * Maps table name (url) to a fully qualified class name; a repeated url keeps only the last
	 * class read.
	 */
	protected HashMap<String,String> tbMap=new HashMap<String,String>();
	private final String DBNAME_TAG="dbname";
	private final String SDVERSION_TAG="sdcardversion";
	private final String PHVERSION_TAG="phoneverion";
	private final String SDDBPATH_TAG="sddbpath";
	private final String SDTABLE_TAG="sdtable";
	private final String PHTABLE_TAG="phtable";
	private final String TABLE_URL_TAG="url";
	private final String TABLE_CLASS_TAG="class";
	public final String DEFAULT_SDDBPATH="/taobao/data/";
	private static final int DEFAULT_DATABASE_VERSION = 1;
	public static final String DEFAULT_DATABASE_NAME = "tbdata";
	private int version=0;
	private String dbName;
	private String sdSQlitePath;
	public SQLTableFactory(Context context,String fileName,boolean isSD){
		AssetManager am=context.getAssets();
		try {
			InputStream is=am.open(fileName);
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setExpandEntityReferences(false);
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			Document dom = domBuilder.parse(is);
			Element root = dom.getDocumentElement();
			// Each value is the text of the first element with that tag. The file must contain a
			// dbname element with text, otherwise item(0) or getFirstChild yields null and the
			// resulting NullPointerException is not among the exceptions caught below.
			dbName=root.getElementsByTagName(DBNAME_TAG).item(0).getFirstChild().getNodeValue();
			NodeList node=null;
			
			
			if(isSD){
				version=Integer.parseInt(root.getElementsByTagName(SDVERSION_TAG).item(0).getFirstChild().getNodeValue());
				sdSQlitePath=root.getElementsByTagName(SDDBPATH_TAG).item(0).getFirstChild().getNodeValue();
				TaoLog.Logd("SQLTableFactory" , "DataBase Name:"+dbName+";SDCARD DB PATH:"+sdSQlitePath+";Version:"+version);
				node=root.getElementsByTagName(SDTABLE_TAG);
				TaoLog.Logd("SQLTableFactory", "Sdcard Tables:");
			}else{
				version=Integer.parseInt(root.getElementsByTagName(PHVERSION_TAG).item(0).getFirstChild().getNodeValue());
				TaoLog.Logd("SQLTableFactory" , "DataBase Name:"+dbName+";Version:"+version);
				node=root.getElementsByTagName(PHTABLE_TAG);
				TaoLog.Logd("SQLTableFactory", "Phone Tables:");
			}
			// Every table element needs both url and class children with text, and a version value
			// must parse as an integer, or the constructor throws.
			for (int i = 0; i < node.getLength(); i++){
				String url=((Element)node.item(i)).getElementsByTagName(TABLE_URL_TAG).item(0).getFirstChild().getNodeValue();
				String className=((Element)node.item(i)).getElementsByTagName(TABLE_CLASS_TAG).item(0).getFirstChild().getNodeValue();
				if(url!=null&&className!=null){
					tbMap.put(url, className);
					TaoLog.Logd("SQLTableFactory" , "URL:"+url+";ClassName:"+className);	
				}				
			}		
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// These defaults matter when the asset could not be opened or parsed: version 0 becomes 1,
		// and the path and name fall back to "/taobao/data/" and "tbdata". In phone mode the path
		// is never read from the file, so it always takes the default.
		if(version==0){
			version=DEFAULT_DATABASE_VERSION;
		}
		if(sdSQlitePath==null)
			sdSQlitePath=DEFAULT_SDDBPATH;
		if(dbName==null)
			dbName=SQLTableFactory.DEFAULT_DATABASE_NAME;

	}
	
	public int getVersion(){
		return version;
	}
	
	public String getDataBaseName(){
		return dbName;
	}
	
	public String getSdCardPath(){
		return sdSQlitePath;
	}
	
	/**
	 * Builds one table per map entry, in HashMap iteration order, which is unspecified. A class
	 * that cannot be loaded or constructed leaves a null slot in the array.
	 */
	public SQLiteTable[] instanceAll(SQLiteDatabase data){
		SQLiteTable[] tables=new SQLiteTable[tbMap.size()];
		Iterator<Map.Entry<String,String>> it=tbMap.entrySet().iterator();
		for(int i=0;i<tables.length;i++){
			Map.Entry<String,String> entry=it.next();
			tables[i]=instance(entry.getKey(),data);
		}
		return tables;
	}
	public boolean has(String url){
		return tbMap.containsKey(url);
	}

	/**
	 * Looks up the class for url and calls its public (SQLiteDatabase, String) constructor,
	 * passing url as the second argument, which SQLCacheTable uses as its table name. An unknown
	 * url or any reflection failure returns null.
	 */
	public SQLiteTable instance(String url,SQLiteDatabase db){
		SQLiteTable table=null;
		String tb=tbMap.get(url);
		if(tb!=null){
		try {
			Class cls = Class.forName(tb);
		    Constructor con=cls.getConstructor(new Class[]{SQLiteDatabase.class,String.class});
		    table=(SQLiteTable)con.newInstance(new Object[]{db,url});
		   } catch (ClassNotFoundException e) {
			e.printStackTrace();
		   } catch (SecurityException e) {
			e.printStackTrace();
		   } catch (NoSuchMethodException e) {
			e.printStackTrace();
		   } catch (IllegalArgumentException e) {
			e.printStackTrace();
		   } catch (InstantiationException e) {
			e.printStackTrace();
		   } catch (IllegalAccessException e) {
			e.printStackTrace();
		   } catch (InvocationTargetException e) {
			e.printStackTrace();
		   }	  
		}
		return table;
	}

}
