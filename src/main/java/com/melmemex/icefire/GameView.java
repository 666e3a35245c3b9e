package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL surface. Touches go to the renderer on the GL thread, with the pointer count of
 * the event as touchnum.
 */
public class GameView extends GLSurfaceView {
	public LordRender mlordrender;
	private IcefireEditText mIcefireEditText;

	public GameView(Context context) {
		super(context);
	}

	public void setLordRenderer(LordRender renderer) {
		mlordrender = renderer;
		setRenderer(mlordrender);
	}

	public void setIcefireEditText(IcefireEditText editText) {
		mIcefireEditText = editText;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		// the event may be recycled once this returns, so its values are copied first
		final int pointerNumber = pMotionEvent.getPointerCount();
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = pMotionEvent.getPointerId(i);
			xs[i] = pMotionEvent.getX(i);
			ys[i] = pMotionEvent.getY(i);
		}
		// the pointer that went down or up; 0 for ACTION_DOWN and ACTION_UP
		final int index = pMotionEvent.getActionIndex();
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionDown(ids[index], xs[index], ys[index], pointerNumber);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionMove(ids, xs, ys, pointerNumber);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionUp(ids[index], xs[index], ys[index], pointerNumber);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionCancel(ids, xs, ys);
				}
			});
			break;
		}
		return true;
	}
}
