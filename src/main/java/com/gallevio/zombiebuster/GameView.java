/*
 * Hosts the GL renderer. The constructor fixes the surface buffer at the design size and installs
 * the renderer. Size changes record the real view size in GameUtils, and touch events are routed
 * by action to the renderer's handlers.
 */
package com.gallevio.zombiebuster;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.gallevio.scene.GameUtils;

/**
 * The view that holds the renderer. Its surface keeps the design size, and touches go straight to
 * the renderer, which maps them from the view's size to design units.
 */
public class GameView extends GLSurfaceView {

	public GameRenderer renderer;

	public GameView(Context context) {
		super(context);
		renderer = new GameRenderer(context);
		// The buffer stays at the design size whatever size the view has, and the system scales it
		// to fill the view.
		getHolder().setFixedSize((int) GameUtils.designWidth, (int) GameUtils.designHeight);
		setRenderer(renderer);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Touch coordinates arrive in these view pixels, not in buffer pixels, so this size is
		// what the renderer needs to scale touches to design units.
		GameUtils.windowWidth = w;
		GameUtils.windowHeight = h;
	}

	/**
	 * Always consumes the touch, so the release reaches the renderer even when the press was not
	 * taken by a button.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				renderer.onTouchDown(event);
				break;
			case MotionEvent.ACTION_UP:
				renderer.onTouchUp(event);
				break;
			case MotionEvent.ACTION_MOVE:
				renderer.onTouchMove(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				renderer.onTouchCancel(event);
				break;
			// Presses and releases of secondary pointers, and any other actions, are ignored; they
			// are still reported as consumed.
			default:
				break;
		}
		return (true);
	}
}
