/*
 * Gallery with a fixed fling speed: onFling keeps only the drag's direction and passes ±600 as the
 * horizontal velocity, so every fling scrolls at the same speed, while velocityY passes through
 * unchanged.
 */
package com.garrarix.taoBaoLing.UIView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 *  滑动速度固定的Gallery
 */
public class MyGallery  extends Gallery {
    private final int flingVelocity = 600;

    public MyGallery(Context context){
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrSet){
        super(context, attrSet);
    }

    public MyGallery(Context context, AttributeSet attrSet, int defStyle){
        super(context, attrSet, defStyle);
    }

    private boolean isFlingRight(MotionEvent e1, MotionEvent e2){
        // Compares the end x with the start x; equal x counts as a leftward fling.
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        float velocity = isFlingRight(e1, e2) ? flingVelocity : -flingVelocity;
        return super.onFling(e1, e2, velocity, velocityY);
    }
}
