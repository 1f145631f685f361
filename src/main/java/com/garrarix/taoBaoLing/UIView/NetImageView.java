/*
 * Looks the URL up first in a map shared by every instance. On a miss, a new thread downloads and
 * decodes the picture, stores it and posts it to the UI thread. Each miss starts its own thread,
 * so two views asking for one URL download it twice. A failure leaves the view unchanged and is
 * not retried.
 */
package com.garrarix.taoBaoLing.UIView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络头像: an ImageView that loads its picture from a URL on a worker thread and keeps the
 * pictures it loaded in memory. A grey filter marks the "locked or abnormal" state.
 */
public class NetImageView extends ImageView {

	/**
	 * Static and synchronized, because every view and every download thread share it; entries are
	 * never removed.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/** The URL asked for last; a slower earlier download must not replace its picture. */
	private String imageUrl;

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the picture at url. Until it arrives, or when it can't be had (no network, the
	 * stored "null"), the view keeps the picture it has.
	 */
	public void setImageUrl(final String url) {
		imageUrl = url;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Five seconds each for connect and read, so an unresponsive server ends the
					// thread instead of holding it open.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A body that does not decode as an image is neither cached nor shown.
					if (bitmap == null)
						return;
					cache.put(url, bitmap);
					post(new Runnable() {
						public void run() {
							// The view may have been given another URL while this one loaded; only
							// the latest URL's picture is shown.
							if (url.equals(imageUrl))
								setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/** false: grey picture (account locked all day or abnormal); true: normal colours. */
	public void setImageState(boolean normal) {
		if (normal) {
			clearColorFilter();
		} else {
			// A saturation of 0 maps every colour to its grey.
			ColorMatrix grey = new ColorMatrix();
			grey.setSaturation(0);
			setColorFilter(new ColorMatrixColorFilter(grey));
		}
	}

	/** Takes the state overlay off ("空"): the picture shows in normal colours. */
	public void setKongImg() {
		setImageState(true);
	}
}
