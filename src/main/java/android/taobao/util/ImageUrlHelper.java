/*
 * Rewrites image URLs in one of two ways. A URL containing ".webp" is cut back to the text before
 * the last "|" that precedes the marker. Otherwise, a URL containing "taobao" is rewritten to end
 * in "_<px>x<px><ext>". parseImageUrl splits such a name into base, width, height and extension,
 * and fullURL joins the parts back, so the two must keep the same format.
 */
package android.taobao.util;

/**
 * Url 处理工具类，主要用于图片url的处理
 *
 */
public class ImageUrlHelper {
    public static class ImageUrlInfo {
        public String baseurl; //base url
        public int width; //image width
        public int height; //image height
        public String ext; //extension name
    };

    /**
     * Any URL containing ".webp" goes to getWebpPicUrl, even when no "|" is found and the URL
     * comes back unchanged, so such a URL is never resized.
     */
    public static String picUrlProcess(String url, int pixcel) {
        if (hasWebpUrl(url)) {
            return getWebpPicUrl(url);
        } else {
            return changeURLToSize(url, pixcel);
        }
    }

    /**
     * 判断原始的URL中是否含有独立的webp格式URL
     * （即||||||.webp中间有一段|||||webp图片的url）
     */
    public static boolean hasWebpUrl(String url) {
        if (null == url) {
            TaoLog.Loge("WEBP", "url is empty, sure?");
            return false;
        }
        //Case-sensitive search for the webp marker

        int webpinfo = url.indexOf(".webp");
        if (-1 == webpinfo) {
            return false;
        }

        return true;
    }

    /**
     * 从原始的URL中获取独立的webp格式URL
     */
    public static String getWebpPicUrl(String url) {
        // The labeled block lets each failed check break out and return url as it stands; a null
        // url is returned as the empty string.
        E:
        {
            if (null == url) {
                TaoLog.Loge("WEBP", "url is empty, sure?");
                url = "";
                break E;
            }

            final String kHttp = "taobao";
            int idx_http = url.indexOf(kHttp);
            if (idx_http == -1) {
                break E;
            }

            //Case-sensitive search for the webp marker
            String kwebpInfo = ".webp";
            int webpinfo = url.indexOf(kwebpInfo);
            if (-1 == webpinfo) {
                TaoLog.Logv("WEBP", "Can not find the webp info. url is " + url);
                break E;
            }

            int esc = url.lastIndexOf("|", webpinfo);
            if (-1 == esc) {
                TaoLog.Loge("WEBP", "Can not find the separator. url is " + url);
                break E;
            }
            try {
                url = url.substring(0, esc);
            } catch (IndexOutOfBoundsException e) {
                TaoLog.Loge("WEBP", "Webp not support. Url format is error. url is " + url);
                url = "";
            }
        }
        return url;
    }

    /**
     * Parses from the end: the extension starts at the last '.', the height is the digits after
     * the last 'x' before it, and the width is the digits after the last '_' before that 'x'. For
     * "p_60x80.jpg" this gives ext ".jpg", width 60, height 80 and baseurl "p". Any non-digit
     * returns null, an empty digit run counts as 0 ("p_x.jpg" gives 0x0), and a null url throws
     * NullPointerException.
     */
    public static ImageUrlInfo parseImageUrl(String url) {
        ImageUrlInfo info = new ImageUrlInfo();

        //fetch extension
        int dot = url.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }

        info.ext = url.substring(dot);

        //fetch height
        int x = url.lastIndexOf('x', dot - 1);
        int height = 0;
        int width = 0;
        if (x < 0) {
            return null;
        }

        for (int i = x + 1; i < dot; i++) {
            char c = url.charAt(i);
            if (c < '0' || c > '9')
                return null;
            height = height * 10 + c - '0';
        }
        dot = x;
        //fetch width
        x = url.lastIndexOf('_', dot - 1);
        if (x < 0) {
            //no '_' before the width
            return null;
        }
        info.baseurl = url.substring(0, x);
        for (int i = x + 1; i < dot; i++) {
            char c = url.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            width = width * 10 + c - '0';
        }

        info.width = width;
        info.height = height;

        return info;
    }

    /**
     * Inverse of parseImageUrl; the '_' and 'x' separators must match what the parser looks for.
     */
    public static String fullURL(ImageUrlInfo info) {
        return info.baseurl + '_' + info.width + 'x' + info.height + info.ext;
    }

    /**
     * A pixcel of -1 means no resizing, and URLs without "taobao" pass through untouched.
     */
    public static String changeURLToSize(String url, int pixcel) {
        if (-1 == pixcel || null == url) {
            return url;
        }
        if (url.indexOf("taobao") == -1) {
            return url;
        }
        url = url.replace(" ", "");
        ImageUrlInfo info = parseImageUrl(url);
        if (info == null) {

            info = new ImageUrlInfo();
            int dot = url.lastIndexOf('.');
            if (dot < 0) {
                return url;
            }
            info.ext = ".jpg";
            info.baseurl = url;
            info.width = pixcel;
            info.height = pixcel;

        } else {
            // A parsed size is replaced by a square one: "taobao/p_60x80.jpg" with 120 gives
            // "taobao/p_120x120.jpg".
            info.height = pixcel;
            info.width = pixcel;
        }

        url = fullURL(info);
        return url;
    }
}
