/*
 * Sprite that counts elapsed update time in startTime once restart is called. It draws only in
 * even 200 ms slots and disables itself when the count reaches its duration.
 */
package com.gallevio.zombiebuster;

import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite drawn at image size that blinks for a fixed time after restart, then disables itself.
 * It starts disabled.
 */
class BlinkingSprite extends Sprite {
	/**
	 * It is drawn for one period, hidden for the next, and so on.
	 */
	private static final long BLINK_PERIOD = 200L;

	public BlinkingSprite(Texture batch) {
		super(batch);
		// Blinks four times in 1600 ms.
		this.setDuration(1600L);
		this.setEnabled(false);
	}

	public void restart() {
		// Starting from 0 puts the sprite in a drawn slot, so it shows on the first frame after
		// restart.
		this.startTime = 0;
		this.setEnabled(true);
	}

	@Override
	public void update(long elapsed) {
		super.update(elapsed);
		if(this.isEnabled()) {
			// Time only accumulates while enabled; a disabled sprite keeps startTime at 0.
			startTime += elapsed;
			if(startTime >= getDuration()) {
				startTime = 0;
				this.setEnabled(false);
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		// Slot number is startTime / 200; for example, 450 gives slot 2 and draws, while 650 gives
		// slot 3 and is hidden.
		if((startTime / BLINK_PERIOD) % 2 == 0)
			super.draw(gl);
	}
}
