/*
 * Keeps every page as a child, with only the current one visible, and animates two children on
 * each page change. dispatchTouchEvent feeds every event to a GestureDetector before the children
 * see it. onScroll marks a drag once the finger has moved past the touch slop more sideways than
 * vertically, and onInterceptTouchEvent then takes the rest of the gesture from the child. onFling
 * turns a sideways fling during such a drag into a one-page step.
 */
package com.garrarix.taoBaoLing.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one of its adapter's views at a time and slides to the next or previous one on a
 * horizontal fling, or on setCurrentViewNumber. Vertical moves stay with the page (a list), and a
 * horizontal drag is taken from it, so the gallery's own touch listener then sees the gesture.
 */
public class FlingGallery extends FrameLayout {

	private static final int ANIMATION_MS = 300;

	private Adapter adapter;
	private int currentViewNumber = 0;
	/** The gap between two pages while they slide. */
	private int paddingWidth = 0;
	private final GestureDetector detector;
	private final int touchSlop;
	private boolean dragging;

	public FlingGallery(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (e1 != null) {
					float dx = Math.abs(e2.getX() - e1.getX());
					// A move within touchSlop, or one more vertical than horizontal, leaves the
					// gesture with the page, so taps and list scrolls still work.
					if (dx > touchSlop && dx > Math.abs(e2.getY() - e1.getY()))
						dragging = true;
				}
				// False, because the detector only watches and never consumes the scroll.
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!dragging || Math.abs(velocityX) < Math.abs(velocityY))
					return false;
				// A negative velocity means the finger moved left, which brings the next page; at
				// either end setCurrentViewNumber ignores the step.
				setCurrentViewNumber(currentViewNumber + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
	}

	/** Builds every page now, in order, and shows the current one. */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View page = adapter.getView(i, null, this);
			// Each child's index equals its adapter position, which setCurrentViewNumber relies on
			// when it calls getChildAt.
			page.setVisibility(i == currentViewNumber ? View.VISIBLE : View.GONE);
			addView(page, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	public int getCurrentViewNumber() {
		return currentViewNumber;
	}

	/** Slides to page number; a number outside the pages leaves the gallery where it is. */
	public void setCurrentViewNumber(int number) {
		if (number == currentViewNumber || number < 0 || adapter == null || number >= adapter.getCount())
			return;
		int direction = number > currentViewNumber ? 1 : -1;
		// Going from page 1 to page 2 in a gallery 480 pixels wide with paddingWidth 20, the new
		// page slides from +500 to 0 while the old one slides from 0 to -500.
		int distance = getWidth() + paddingWidth;
		View out = getChildAt(currentViewNumber);
		View in = getChildAt(number);
		currentViewNumber = number;
		in.setVisibility(View.VISIBLE);
		in.startAnimation(slide(direction * distance, 0));
		out.startAnimation(slide(0, -direction * distance));
		// Set GONE right after its animation starts; the parent keeps drawing a child while its
		// animation runs, so the page still slides out.
		out.setVisibility(View.GONE);
	}

	private Animation slide(int fromX, int toX) {
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(ANIMATION_MS);
		return animation;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			dragging = false;
		detector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Once a drag is marked, the child receives a cancel and the later events of the gesture
		// come to this view.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always true, so after a DOWN that no child took, the gallery still receives the rest of
		// the gesture.
		return true;
	}
}
