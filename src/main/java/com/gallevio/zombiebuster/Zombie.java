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
		// Column 0 is standing and column 1 is down, which is what isDown checks.
		this.columns = 2;
		this.rows = 1;
		this.currentColumn = 0;
		this.currentRow = 0;
		this.frameWidth = 1;
		this.frameHeight = 1;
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
		this.setColumns(2);
		this.setRows(1);
		this.setColumn(0);
		this.setRow(0);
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
		this.currentColumn = 0;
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
		// While down, the zombie returns to column 0 once more than the duration has passed, e.g.
		// at 96 ms with 16 ms ticks.
		if(currentColumn==1) {
			startTime+=millis;
			if(startTime>getDuration()) {
				currentColumn = 0;
				startTime = 0;
			}
		} else {
			if(triggered) {
				startTime+=millis;
				if(startTime>getDuration()) {
					triggered = false;
					currentColumn=1;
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
				Rect2F.create((getFrameHeight() * this.currentRow), (getFrameWidth() * this.currentColumn),
					getFrameHeight(), getFrameWidth()));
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
		if(currentColumn==0) {
			triggered = true;
			startTime = 0;
		}
	}
	
	/**
	 * Check if the <code>Zombie</code> is down
	 * @return <code>true</code> if the Zombie is down, else <code>false</code>
	 */
	public boolean isDown() {
		return this.currentColumn==1;
	}
	
	/**
	 * Check if the <code>Zombie</code> has lives left
	 * @return <code>true</code> while it has lives left, else <code>false</code>
	 */
	public boolean isAlive() {
		return this.lives>0;
	}
	
}
