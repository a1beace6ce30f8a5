/*
 * Turns flings on a view into four swipe callbacks. A GestureDetector receives every touch event,
 * and its inner listener classifies each fling by dominant axis, distance and speed. The callbacks
 * do nothing here, so subclasses override the ones they need.
 */
package com.zenvevik.booster;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;
	
	public SwipeListener(Context context){
	    gestureDetector = new GestureDetector(context, new GestureListener());
	}  
	  
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}  
	  
	public void onSwipeRight() { }
	public void onSwipeLeft() { }
	public void onSwipeUp() { }
	public void onSwipeDown() { }

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	  
	      /**
	       * Distance is in pixels and velocity in pixels per second, and both must be exceeded on
	       * the dominant axis.
	       */
	      private static final int SWIPE_DISTANCE_THRESHOLD = 100;
	      private static final int SWIPE_VELOCITY_THRESHOLD = 100;
	  
	      @Override
	      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	          boolean result = false;
	          try {
	              float diffY = e2.getY() - e1.getY();
	              float diffX = e2.getX() - e1.getX();
	              // The axis with the larger movement decides. For example, dx=150 and dy=-40 is
	              // horizontal and, if fast enough, calls onSwipeRight. dx=80 and dy=-40 is also
	              // horizontal but too short, so nothing fires.
	              if (Math.abs(diffX) > Math.abs(diffY)) {
	                  if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
	                      if (diffX > 0) {
	                          onSwipeRight();
	                      } else {
	                          onSwipeLeft();
	                      }
	                  }
	              } else if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
	                  if (diffY > 0) {
	                      onSwipeDown();
	                  } else {
	                      onSwipeUp();
	                  }
	              }
	              // Set to true whenever no exception occurred, even if no callback fired.
	              result = true;
	          } catch (Exception exception) {
	              exception.printStackTrace();
	          }
	          return result;
	      }

	      @Override
	      public boolean onDown(MotionEvent e) {
	          // Returning true claims the gesture at ACTION_DOWN. Without that, the view would not
	          // receive the rest of the gesture and onFling would never run.
	          return true;
	      }
	  }
	}
