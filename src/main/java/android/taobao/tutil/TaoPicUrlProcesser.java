/*
 * Rewrites image URLs to request either a resized variant or a WebP variant. changeURLToSize first
 * looks for ".webp"; if it is present, it picks one half of an "original|webp" pair. Otherwise, a
 * URL containing the ISTAOBAOCDNPIC marker gets a _WIDTHxHEIGHT suffix before its extension.
 * parseImageUrl splits an existing suffix into base, size and extension, and composeImgURL puts
 * the parts back together.
 */
package android.taobao.tutil;

import android.taobao.util.TaoLog;

import com.taobao.tao.util.BitmapHelperFactory;

public class TaoPicUrlProcesser {
	
	private static final String PicSeparator = "|";

	private static final String ISTAOBAOCDNPIC = "taobao";


	public static String changeURLToSize (String url, int width, int height) {
		
		return TaoPicUrlProcesser.hasWebpUrl(url) ? TaoPicUrlProcesser.getWebpPicUrl(url) : TaoPicUrlProcesser.changeURLToSizeInner(url, width, height);
	}
	
	private static String changeURLToSizeInner(String url, int width, int height) {
		
		// A size of -1 in either dimension leaves the URL unchanged, as does a URL without the
		// marker.
		if (-1 != width && height != -1 && url != null && url.indexOf(ISTAOBAOCDNPIC)!=-1)
		{
			ImageUrlInfo info = parseImageUrl(url);
			if (info == null)
			{
				info = new ImageUrlInfo();
				int extPos = url.lastIndexOf('.');
				if (extPos < 0)
				{	
					return url;
				}

				// With no parsable size suffix, the whole URL becomes the base and .jpg is forced,
				// so a.png at 100x80 becomes a.png_100x80.jpg.
				info.ext = ".jpg";
				info.baseurl = url;
				info.width = width;
				info.height = height;

			}
			else
			{
				info.width = width;
				info.height = height;
			}
			url = composeImgURL(info);
		}
		return url;
	}


	static class ImageUrlInfo
	{
		String baseurl;
		String ext;
		int width;
		int height;
	}


	private static String composeImgURL(ImageUrlInfo info)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(info.baseurl);
		sb.append('_');
		sb.append(info.width);
		sb.append('x');
		sb.append(info.height);
		sb.append(info.ext);
		return sb.toString();
	}

	/**
	 * Parses from right to left: the extension starts at the last dot, the height is the digits
	 * after the last x before that dot, and the width is the digits after the last underscore
	 * before that x. For pic_60x40.jpg this gives base pic, width 60, height 40 and ext .jpg. Any
	 * non-digit in either number returns null, while an empty digit run yields 0.
	 */
	private static ImageUrlInfo parseImageUrl(String url)
	{
		ImageUrlInfo info = new ImageUrlInfo();
		int endPos = url.lastIndexOf('.');
		if (endPos < 0)
			return null;

		info.ext = url.substring(endPos);

		int startPos = url.lastIndexOf('x', endPos-1);
		if (startPos < 0)
			return null;

		int i;
		int value = 0;
		for (i= startPos+1; i<endPos; i++)
		{
			char c = url.charAt(i);
			if (c >= '0' && c <= '9')
			{
				value = value * 10 + (c - '0');
			}
			else
			{
				return null;	
			}
		}

		endPos = startPos;	
		// A URL with no underscore before the x, such as a60x40.jpg, returns null, and the caller
		// then treats the whole URL as the base.
		startPos = url.lastIndexOf('_', endPos-1);
		if (startPos < 0)
			return null;
		
		info.baseurl = url.substring(0, startPos);

		info.height = value;
		value = 0;
		for (i= startPos+1; i<endPos; i++)
		{
			char c = url.charAt(i);
			if (c >= '0' && c <= '9')
			{
				value = value * 10 + (c - '0');
			}
			else
			{
				return null;	
			}
		}
		info.width = value;
        

		return info;
	}
	
	
	private static boolean hasWebpUrl(String url) {
		
		if (null == url) {
			TaoLog.Loge("WEBP", "url is empty, sure?");
			
			return false;
		}
		
		url.toLowerCase();
		
		int index = url.indexOf(".webp");

		return -1 != index;
	}
	
	/**
	 * 从“原图url|webp图url”格式中取出要用的图片地址
	 * 
	 * @param url 含分隔符“|”和.webp信息的图片地址
	 * @return 支持webp时返回分隔符之后到.webp为止的部分，否则返回分隔符之前的部分
	 */
	private static String getWebpPicUrl(String url) {
		
		if (null == url) {
			TaoLog.Loge("WEBP", "url is empty, sure?");
			
			return "";
		}
		
		url.toLowerCase();
		
		if (url.indexOf(ISTAOBAOCDNPIC) != -1) {
		
			int webpPos = url.indexOf(".webp");
			
			if (-1 == webpPos) {
				
				TaoLog.Logv("WEBP", "Can not find the webp info. url is " + url);
				
				return url;
			}
			
			// Searches backward from the .webp position, so the separator used is the last |
			// before it.
			int picSeparatorPos = url.lastIndexOf(PicSeparator, webpPos);
			
			if (-1 == picSeparatorPos) {
				
				TaoLog.Loge("WEBP", "Can not find the separator. url is " + url);
				
				return url;
			}
			
			// Decoder support is probed with a placeholder file name. When supported, the part
			// after | up to and including .webp is returned, so a.jpg|b.webp gives b.webp;
			// otherwise the part before |, a.jpg, is returned.
			if (BitmapHelperFactory.isSupport(null, "a.webp")) {
				
				try {
				
					return url.substring(picSeparatorPos + 1, webpPos + 5); // +5 是为了把.webp这几个字符给搞进去。
				} catch (IndexOutOfBoundsException e) {
					
					TaoLog.Loge("WEBP", "Url format is error. url is " + url);
					
					return "";
				}
			} else {
				
				try {
					
					return url.substring(0, picSeparatorPos);
				} catch (IndexOutOfBoundsException e) {
					
					TaoLog.Loge("WEBP", "Webp not support. Url format is error. url is " + url);
					
					return "";
				}
			}
		} else {
			
			return url;
		}
	}
}
