/*
 * The constructor sets a single line, marquee ellipsizing and a repeat limit of -1, so text wider
 * than the view keeps scrolling without end.
 */
package com.garrarix.taoBaoLing.UIView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView: a one-line label that scrolls text too long for it. It always reports itself
 * focused, because a marquee only runs on a focused view.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
