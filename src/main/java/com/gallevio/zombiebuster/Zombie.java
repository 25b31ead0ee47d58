package com.gallevio.zombiebuster;

import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Rect2F;
import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements a single <code>Zombie</code>. The <code>Zombie</code> is a two-frame sprite 
 * that flashes a hit texture when hit and is disabled once it has no lives left.
 */
class Zombie extends Sprite {
	/**
	 * Hit overlay, drawn over the current frame only while flinching.
	 */
	private Texture sprite;
	private boolean triggered;
	private boolean flinching;
	private long flinchTimer;
	public int lives;
	
	/**
	 * Constructs a <code>Zombie</code>
	 */
	public Zombie() {
		super();
		// Row 0 is standing and row 1 is down, which is what isDown checks.
		this.rows = 2;
		this.columns = 1;
		this.currentRow = 0;
		this.currentColumn = 0;
		this.frameHeight = 1;
		this.frameWidth = 1;
		this.setTouchable(true);
		this.flinching = false;
		this.flinchTimer = 0;
		lives = 2;
	}

	/**
	 * Constructs a <code>Zombie</code>
	 * @param batch - The zombie texture
	 * @param sprite - The zombie hit texture
	 */
	public Zombie(Texture batch, Texture sprite) {
		super(batch);
		this.setPosition(0, 0);
		this.setRotationAndDepth(0, 0);
		this.attachBatch(batch);
		this.sprite = sprite;
		this.setStartTime(0);
		// These 80 ms are both the delay before going down after trigger and how long the zombie
		// stays down.
		this.setDuration(80L);
		this.setRows(2);
		this.setColumns(1);
		this.setRow(0);
		this.setColumn(0);
		this.setTouchable(true);
		this.setEnabled(true);	
		this.flinching = false;
		lives = 2;
	}

	/**
	 * Resets the <code>Zombie</code>
	 */
	public void reset() {
		this.setDuration(80L);
		this.currentRow = 0;
		this.startTime = 0;
		this.setTouchable(true);
		this.setEnabled(true);	
		this.triggered = false;
		this.flinching = false;
		this.flinchTimer = 0;
		lives = 2;
	}
	
	/**
	 * Updates the <code>Zombie</code>
	 */
	@Override
	public void update(long millis) {
		super.update(millis);
		// While down, the zombie returns to row 0 once more than the duration has passed, e.g.
		// at 96 ms with 16 ms ticks.
		if(currentRow==1) {
			startTime+=millis;
			if(startTime>getDuration()) {
				currentRow = 0;
				startTime = 0;
			}
		} else {
			if(triggered) {
				startTime+=millis;
				if(startTime>getDuration()) {
					triggered = false;
					currentRow=1;
					startTime = 0;
				}	
			}
		}
		// Disabling waits until the flinch ends, so the last hit shows its overlay before the
		// zombie vanishes.
		if(this.flinching) {
			this.flinchTimer+=millis;
			if(this.flinchTimer>80L) {
				this.flinchTimer=0;
				this.flinching = false;
				if(lives<=0) {
					this.setTouchable(false);
					this.setEnabled(false);	
				}
			}
		}
	}

	/**
	 * Changes the <code>Zombie</code> texture
	 * @param batch
	 * @param sprite
	 */
	public void setSprites(Texture batch, Texture sprite) {
		this.batch = batch;
		this.sprite = sprite;
	}
	
	/**
	 * Triggers a hit to the <code>Zombie</code>
	 * @param scene
	 */
	public void hit(GameScene scene) {
		// Hits during a flinch are ignored.
		if(!this.flinching) {
			this.flinching = true;
			this.flinchTimer = 0;
			// A stored continue absorbs the hit instead of a life and is saved at once; without
			// continues, two hits take lives to 0.
			if(scene.game.settings.continues>0) {
				scene.game.settings.continues--;
				if(scene.game.settings.continues<0)
					scene.game.settings.continues=0;
				scene.game.settings.save();
			} else {
				lives--;
				if(lives<0)
					lives = 0;
			}
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		if(this.isEnabled()) {
			this.batch.drawRegionAt(gl, 
				Rect2F.create(x, y, GameUtils.designWidth, GameUtils.designHeight),
				Rect2F.create((getFrameWidth() * this.currentColumn), (getFrameHeight() * this.currentRow),
					getFrameWidth(), getFrameHeight()));
			if(flinching) {
				this.sprite.drawRegionAt(gl, 
					Rect2F.create(x, y, GameUtils.designWidth, GameUtils.designHeight),
					Rect2F.create(0, 0, this.sprite.getWidth(), this.sprite.getHeight())); 			
			}
		}
	}
	
	/**
	 * Schedules the switch to the second frame once the duration has passed
	 */
	public void trigger() {
		// Ignored while already down; otherwise it restarts the delay timer.
		if(currentRow==0) {
			triggered = true;
			startTime = 0;
		}
	}
	
	/**
	 * Check if the <code>Zombie</code> is down
	 * @return <code>true</code> if the Zombie is down, else <code>false</code>
	 */
	public boolean isDown() {
		return this.currentRow==1;
	}
	
	/**
	 * Check if the <code>Zombie</code> has lives left
	 * @return <code>true</code> while it has lives left, else <code>false</code>
	 */
	public boolean isAlive() {
		return this.lives>0;
	}
	
}
