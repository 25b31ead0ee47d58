/*
 * Shows three full-screen images in turn, the logo, presents and splash images, and times each one
 * by summing the frame times passed to drawAll, then asks the game to change to state 2. initLists
 * loads the textures and resets the timer and phase, and releaseLists frees them, so drawAll
 * relies on init having run since the last release. Touch events are only passed on to the base
 * scene.
 */
package com.gallevio.zombiebuster;

import android.view.MotionEvent;

import com.gallevio.scene.AnimationListener;
import com.gallevio.scene.ClickListener;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Point2F;
import com.gallevio.scene.Texture;
import com.gallevio.scene.Widget;

import javax.microedition.khronos.opengles.GL10;

/**
 * The <code>SplashScreen</code> draws three screens one after the other and then changes 
 * the game state. The three screens are: the logo, the presents screen and the splash screen. 
 * Each screen remains for a fixed time and then changes into the next.
 */
public class SplashScreen extends Scene implements AnimationListener, ClickListener {
	/**
	 * 0 shows the logo, 1 shows the presents image, and any other value shows the splash image.
	 */
	private int phase = 0;
	private Texture logoSprite;
	private Texture presentsSprite;
	private Texture splashSprite;
	/**
	 * Milliseconds spent in the current phase; in drawAll it is shadowed by the per-frame
	 * elapsedTime parameter.
	 */
	private long elapsedTime;

	/**
	 * Makes the state change fire only once, because the splash image keeps drawing and its timer
	 * keeps restarting afterwards.
	 */
	private boolean transitioned;
	
	/**
	 * Constructs a <code>SplashScreen</code>
	 * @param game - The game
	 */
	public SplashScreen(GameRenderer game) {
		super(game);
		this.initLists();
	}
	
	@Override
	public void initLists() {
		super.initLists();
		init();
		transitioned = false;
		elapsedTime = 0;
		phase = 0;
	}

	@Override
	public void onAnimationFinished(Widget sender, String tag) {
	}

	@Override
	public void releaseLists(GL10 gl) {
		if(logoSprite !=null) {
			logoSprite.release(gl);
			logoSprite = null;
		}
		if(presentsSprite !=null) {
			presentsSprite.release(gl);
			presentsSprite = null;
		}
		if(splashSprite !=null) {
			splashSprite.release(gl);
			splashSprite = null;
		}
		super.releaseLists(gl);
	}

	@Override
	public void drawAll(GL10 gl, long elapsedTime) {
		if(phase==0) {
			// Blending is switched off while the full-screen image is drawn and switched back on
			// for the widgets that the base scene draws.
			gl.glDisable(GL10.GL_BLEND);
			logoSprite.draw(gl, Point2F.at(0.0f, 0.0f)); 
			gl.glEnable(GL10.GL_BLEND);
			this.elapsedTime += elapsedTime;
			// The overshoot is dropped rather than carried over: with 16 ms frames the logo ends
			// on frame 188 at 3008 ms, and the next phase starts from zero.
			if(this.elapsedTime>=3000) {
				this.elapsedTime = 0;
				phase = 1;
			}
		} else if(phase==1) {
			gl.glDisable(GL10.GL_BLEND);
			presentsSprite.draw(gl, Point2F.at(0.0f, 0.0f)); 
			gl.glEnable(GL10.GL_BLEND);
			this.elapsedTime += elapsedTime;
			if(this.elapsedTime>=1000) {
				this.elapsedTime = 0;
				phase = 2;
			}
		} else {
			gl.glDisable(GL10.GL_BLEND);
			splashSprite.draw(gl, Point2F.at(0.0f, 0.0f)); 
			gl.glEnable(GL10.GL_BLEND);
			this.elapsedTime += elapsedTime;
			if(this.elapsedTime>=2000) {
				this.elapsedTime = 0;
				if(!transitioned) {
					game.changeState(2);
					transitioned = true;
				}
			}
		}
		super.drawAll(gl, elapsedTime);
	}
	
	@Override
	public boolean dispatchTouchDown (MotionEvent event) {
		return super.dispatchTouchDown(event);
	}

	@Override
	public void init() {
		logoSprite = new Texture(GameUtils.loadBitmap(game.context, "logo.png"));
		presentsSprite = new Texture(GameUtils.loadBitmap(game.context, "presents.png"));
		splashSprite = new Texture(GameUtils.loadBitmap(game.context, "splash.png"));
	}

	@Override
	public void onRelease(Widget sender, String tag) {
	}

	@Override
	public boolean dispatchTouchUp(MotionEvent event) {
		return super.dispatchTouchUp(event);
	}

	@Override
	public void onPress(Widget sender, String tag) {
	}

	@Override
	public boolean dispatchTouchMove(MotionEvent event) {
		return super.dispatchTouchMove(event);
	}

	@Override
	public boolean dispatchTouchCancel(MotionEvent event) {
		return super.dispatchTouchCancel(event);
	}
}
