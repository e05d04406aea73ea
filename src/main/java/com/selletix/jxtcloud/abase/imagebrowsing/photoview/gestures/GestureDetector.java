/*
 * Contract for a touch detector that consumes MotionEvents and reports drag, fling and scale
 * gestures to an OnGestureListener.
 */
package com.selletix.jxtcloud.abase.imagebrowsing.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
