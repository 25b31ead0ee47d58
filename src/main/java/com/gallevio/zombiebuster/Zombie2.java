package com.gallevio.zombiebuster;

import com.gallevio.scene.Rect2F;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * Zombie2
 * 
 * sprite that switches between two sprite sheets and can show a short
 * flash overlay before it gets disabled
 *
 */
class Zombie2 extends Sprite {
	private Texture zombieSheet;
	private Texture friendSheet;
	private Texture flashFrame;
	private boolean zombie;
	private boolean flashing;
	private long flashTimer;
	
	/**
	 * Sets the 4x2 grid fields directly instead of through the setters; the three frame textures
	 * stay null until setFrames is called.
	 */
	public Zombie2() {
		rows = 2;
		columns = 4;
		currentRow = 0;
		currentColumn = 0;
		frameHeight = 1f;
		frameWidth = 1f;
		zombie = true;
		flashing = false;
		flashTimer = 0L;
	}
	
	public Zombie2 (Texture zombieSheet, Texture friendSheet, Texture flashFrame) {
		super (zombieSheet);
		setPosition (0f, 0f);
		setRotationAndDepth (0f, 0f);
		setStartTime (0L);
		setDuration (80L);
		setRows (2);
		setColumns (4);
		setRow (0);
		setColumn (0);
		setEnabled (true);
		this.flashing = false;
		this.flashTimer = 0L;
		// zombie is still false at this point, so setFrames first attaches friendSheet; the next
		// line switches to the zombie sheet.
		setFrames (zombieSheet, friendSheet, flashFrame);
		useZombieSheet();
	}
	
	/**
	 * Clears the flash and marks the sprite a zombie without calling useZombieSheet, so the
	 * attached sheet and grid stay as they were.
	 */
	public void reset () {
		startTime = 0L;
		setEnabled (true);
		zombie = true;
		flashing = false;
		flashTimer = 0L;
	}
	
	@Override
	public void update (long elapsed) {
		super.update (elapsed);
		
		// The flash ends once more than 80 has accumulated, then the sprite disables itself; e.g.
		// three updates of 30 give 90 and end it.
		if (flashing) {
			flashTimer += elapsed;
			if (flashTimer > 80L) {
				flashTimer = 0L;
				flashing = false;
				setEnabled (false);
			}
		}
	}
	
	public void setFrames (Texture zombieSheet, Texture friendSheet, Texture flashFrame) {
		this.zombieSheet = zombieSheet;
		this.friendSheet = friendSheet;
		this.flashFrame = flashFrame;
		if (isZombie())
			useZombieSheet();
		else useFriendSheet();
	}
	
	@Override
	public void draw (GL10 gl) {
		if (isEnabled ()) {
			batch.drawRegionAt (gl,
					Rect2F.create (x, y, GameUtils.designWidth, GameUtils.designHeight),
					Rect2F.create (getFrameWidth() * currentColumn, getFrameHeight() * currentRow,
							getFrameWidth(), getFrameHeight()));
			// The overlay is drawn after the body so it covers it.
			if (flashing) {
				flashFrame.drawRegionAt (gl,
					Rect2F.create (x, y, GameUtils.designWidth, GameUtils.designHeight),
					Rect2F.create (0f, 0f, flashFrame.getWidth(), flashFrame.getHeight()));
			}
		}
	}
	
	public void startFlash () {
		// Calling again while a flash is running does not restart its timer.
		if (!flashing) {
			flashing = true;
			flashTimer = 0L;
		}
	}
	
	public boolean isDying () {
		// Column 3 of the four-column zombie sheet counts as dying, and columns 0 to 2 count as
		// walking.
		return isZombie() && currentColumn == 3;
	}
	
	public boolean isWalking () {
		return isZombie() && currentColumn < 3;
	}
	
	public boolean isZombie () {
		return zombie;
	}
	
	public boolean isFriend () {
		return !zombie;
	}
	
	public void useZombieSheet () {
		attachBatch (zombieSheet);
		setRows (2);
		setColumns (4);
		zombie = true;
	}
	
	public void useFriendSheet () {
		attachBatch (friendSheet);
		setRows (2);
		setColumns (2);
		zombie = false;
	}
	
	/**
	 * The number of figures in the current sheet, its columns.
	 */
	public int getFrameCount () {
		return columns;
	}
	
	public void setFrame (int frame) {
		setColumn (frame);
	}
	
	/**
	 * Row 0 is glimpsed through the ajar door, 1 stands in the open doorway.
	 */
	public void setLane (int lane) {
		setRow (lane);
	}
	
	public void setVisible (boolean visible) {
		setEnabled (visible);
	}
	
	/**
	 * False once hit, so a target can neither score twice nor strike.
	 */
	public boolean isActive () {
		return isEnabled() && !flashing;
	}
	
	/**
	 * Returns 1 for a zombie with a column from 0 to 3, otherwise 0.
	 */
	public int getScoreValue () {
		return isDying() || isWalking() ? 1 : 0;
	}
}
