package com.telnolio.apps.simpletaskreminder.support;

import android.view.MotionEvent;
import android.view.View;

/**
 * Remembers whether the last touch on a view was a horizontal swipe. It never consumes the touch,
 * so the view's own click handling still runs and can ask it afterwards.
 */
public class SwipeDetector implements View.OnTouchListener {

	public enum Action {
		LR, // left to right
		RL, // right to left
		None
	}

	private static final int MIN_DISTANCE = 100;
	private float downX;
	private float downY;
	private Action action = Action.None;

	public boolean swipeDetected() {
		return action != Action.None;
	}

	public Action getAction() {
		return action;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			action = Action.None;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			// Mostly sideways and far enough counts as a swipe.
			if (Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
				action = deltaX > 0 ? Action.LR : Action.RL;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
