/*
 * String helpers for web resources. filtrate picks double-quoted .js and .css URLs out of HTML,
 * with the mode bits choosing which kinds. localizeCSS prefixes relative url() references with a
 * base URL. parseCharset extracts the charset value from a content-type header.
 */
package android.taobao.nativewebview;

import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResUtil {

	/**
	 * Bit flags combined with |; a mode of 0 selects neither and filtrate then returns null.
	 */
	public static int FILTER_JSS = 1;
	public static int FILTER_CSS = 2;
	
	public static String[] filtrate(String html,int filterMode){
		
		ArrayList<String> resUrls = new ArrayList<String>();
		String[] resUrlArray = null;
		
		if((FILTER_JSS&filterMode) != 0){
			
			// Matches a double-quoted value ending in .js; the quotes are stripped and the result
			// trimmed, so "\"/s/a.js\"" yields /s/a.js.
			Pattern p = Pattern.compile("\"\\s*?(http|\\/|\\s*?)([^\\s|^\\>|^\"])*?(\\.js)\\s*?\"");
		
	        Matcher  matcher=p.matcher(html);
	        while (matcher.find()) {
	        	
	        	String jss = matcher.group();
	        	jss = jss.substring(1, jss.length()-1);
	        	jss = new String(jss.trim());
	        	resUrls.add(jss);
	        		        	
	        	TaoLog.Logd("ResUtil","jss:"+jss);
	        }
		}
		
		if((FILTER_CSS&filterMode) != 0){
			
        	Pattern p = Pattern.compile("\"\\s*?(http|\\/|\\s*?)([^\\s|^\\>|^\"])*?(\\.css)\\s*?\"");
        	Matcher  matcher=p.matcher(html);
            while (matcher.find()) {
            	String css = matcher.group();
                css = css.substring(1, css.length()-1);
                css = new String(css.trim());
            	resUrls.add(css);
            	
            	TaoLog.Logd("ResUtil","css:"+css);
            }
		}
		
		// Null rather than an empty array when nothing matched.
		if(resUrls.size() != 0){
			resUrlArray = new String[resUrls.size()];
			resUrlArray = resUrls.toArray(resUrlArray);
		}
		
		return resUrlArray;
	}
	
	public static String localizeCSS(String css,String baseUrl){	
		try{			
			// Matches "url(" plus an optional quote, unless the value starts with data or http.
			// So "url(img/x.png)" and "url('img/x.png')" match and "url(http" does not.
			final String  strRegex = "url\\((?!['\"]?(?:data|http))['\"]?";
			
			Pattern pat = Pattern.compile(strRegex);
			Matcher mat = pat.matcher(css);
		
			StringBuffer buf = new StringBuffer(css);
			// Match offsets refer to the unmodified text, so each insertion is shifted by the
			// total already inserted: with an 11-character base, the second match is written 11
			// characters later.
			int index = 0;
			while(mat.find()){
				
				buf.insert(mat.end()+index, baseUrl);
				index += baseUrl.length();	
			}
			return buf.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Any exception yields null instead of the input.
		return null;
	}

	public static String parseCharset(String encoding){
		//encoding maybe like this:
		// -----content type: text/utf-8; charset=UTF8;        
		
		if(encoding != null){
			// Takes the text after "charset=" up to the next ";" and trims it: "text/css;
			// charset=UTF-8; x" gives "UTF-8". Null when there is no charset with an "=".
			int index = encoding.indexOf("charset");
			if(index != -1 && encoding.indexOf("=",index) != -1){
				index = encoding.indexOf("=",index)+1;
				String s = encoding.substring(index);				
				index	= s.indexOf(";");
				
				String s_final = s;
				if(index != -1){ 
					s_final =  s.substring(0, index);
				}
				return new String(s_final.trim());
			}
		}
		return null;
	}
	
}
