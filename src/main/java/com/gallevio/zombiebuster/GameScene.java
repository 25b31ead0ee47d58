/*
 * Runs the play screen of a tap-to-shoot game on OpenGL. startLevel loads the textures, builds the
 * door, target, player and warning sprites and the get-ready and game-over dialogs, then takes the
 * level's counts and timings from levelConfig. On each frame, drawAll advances the sprites while
 * playing, spawns a target once per door cycle, moves to the next level or ends the game, and then
 * draws the sprites, score and bars. Touches go to dialog widgets first, and a touch no widget
 * takes fires a shot while playing. The state moves from ready to playing to game over through
 * dialog slides whose tags come back in onAnimationFinished, and buttons report through onPress
 * and onRelease.
 */
package com.gallevio.zombiebuster;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.gallevio.scene.AnimatedGroup;
import com.gallevio.scene.AnimationListener;
import com.gallevio.scene.ClickListener;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Point2F;
import com.gallevio.scene.Rect2F;
import com.gallevio.scene.Sprite;
import com.gallevio.scene.Texture;
import com.gallevio.scene.ToggleButton;
import com.gallevio.scene.Widget;

import javax.microedition.khronos.opengles.GL10;

/**
 * Receives three kinds of callbacks: slide tags through onAnimationFinished, button labels through
 * onPress and onRelease, and ad readiness through onAdsReady.
 */
public class GameScene extends Scene implements AnimationListener, ClickListener, SkipListener {
	private Texture playerInjuredSprite;
	private Texture targetInjuredSprite;
	private Texture warningSprite;
	private Texture progressBarSprite;
	private Texture progressBarValueSprite;
	private Texture progressBarValue2Sprite;
	private Texture heartSprite;
	private Texture shieldSprite;
	private WobbleSprite doors;
	private Zombie2 targets;
	private Zombie players;
	private BlinkingSprite warningBox;
	/**
	 * Accumulates elapsed between ambient sounds and is reset to 0 each time one plays; both sound
	 * methods add to this one counter.
	 */
	private int elapsedTime;
	/**
	 * Becomes true only when the get-ready slide-in finishes; until then a touch in the ready
	 * state does not dismiss the dialog.
	 */
	private boolean readyRequested;
	/**
	 * Holds one of the STATE_ constants. setState writes it, except startLevel, which sets
	 * STATE_READY directly.
	 */
	private int state;
	/**
	 * While set, drawAll stops advancing the game and touches fire no shots, but drawing goes on.
	 */
	private boolean paused;
	private int level;
	private int score;
	private Texture getReadySprite;
	private Texture gameOverSprite;
	private Texture newBestSprite;
	private Texture medalSprite;
	private Texture playButtonSprite;
	private Texture highScoreButtonSprite;
	private Texture shareButtonSprite;
	private Texture moreAppsButtonSprite;
	private Texture shieldButtonSprite;
	private Texture noAdsButtonSprite;
	private Texture doorsSprite;
	private Texture playersSprite;
	private Texture friendsTargetSprite;
	private Texture zombiesTargetSprite;
	private final  int STATE_READY = 1;
	private final  int STATE_PLAYING = 2;
	private final  int STATE_GAME_OVER = 3;
	private final int MAX_DOOR_PAUSE = 3000;
	private final int INITIAL_LEVEL = 1;
	/**
	 * Count of non-dying hits still needed in this level; once it reaches 0 the next spawn phase
	 * can start the next level.
	 */
	private int remainingZombies = 0;
	private int spawnsLeft = 0;
	/**
	 * Stays 0 or 1. A value of 1 ends the game as soon as the warning box stops being enabled.
	 */
	private int hitCombo = 0;
	/**
	 * Makes the spawn block run once per door cycle; it is cleared each frame the doors report
	 * advanced.
	 */
	private boolean spawnTriggered = false;
	/**
	 * Limits players.hit to once per spawned target; it is reset at each spawn.
	 */
	public boolean playerCalled = false;
	/**
	 * One row per level, indexed by level - 1: hits to clear, starting spawnsLeft, door step
	 * duration, and door pause per remaining hit. The pause is capped at MAX_DOOR_PAUSE, so level
	 * 1 starts at min(10 * 800, 3000) = 3000.
	 */
	private int[][] levelConfig = {{10, 15, 3, 800}, {20, 25, 2, 700}, {30, 35, 1, 600}, {9940, 9945, 0, 500}};
		
	public GameScene(GameRenderer game) {
		super(game);
	} 
	
	/**
	 * Acts only on a real change, so calling gameOver again does not submit the score a second
	 * time.
	 */
	private void setState(int newState) {
		if(state != newState) {
			state = newState;
			if(state == STATE_GAME_OVER) {
				((ZombieBusterActivity)game.context).submitScore(score);
				((ZombieBusterActivity)game.context).submitSurvivalTime(score);
			}
		}
	}
	
	/**
	 * Plays one ambient sound each time 4000 accumulates, while the player is not down. With r in
	 * 0..9, sounds 4 to 7 each play 1 time in 10, sound 8 for r 4..6 (3 in 10) and sound 9 for r
	 * 7..9 (3 in 10). Time keeps adding up while the player is down, so a sound plays on the first
	 * frame after the player is up again.
	 */
	private void updateAmbientSounds(long elapsed) {
		elapsedTime += elapsed;
		if(elapsedTime >= 4000 && !players.isDown()) {
			elapsedTime = 0;
			int r = GameUtils.randomBelow(10);
			if(r == 0) {
				game.playSound(4);
			} else if(r == 1) {
				game.playSound(5);
			} else if(r == 2) {
				game.playSound(6);
			} else if(r == 3) {
				game.playSound(7);
			} else if(r >= 4 && r <= 6) {
				game.playSound(8);
			} else {
				game.playSound(9);
			}
		}
	}
	
	/**
	 * Game-over ambience every 6000: sounds 4 and 5 each 1 in 4, sound 7 otherwise. It shares
	 * elapsedTime with updateAmbientSounds.
	 */
	private void updateGameOverSounds(long elapsed) {
		// Playing time left in elapsedTime counts toward this threshold. For example, 3000 left
		// over at game over brings the first sound 3000 later.
		elapsedTime += elapsed;
		if(elapsedTime >= 6000) {
			elapsedTime = 0;
			int r = GameUtils.randomBelow(4);
			if(r == 0) {
				game.playSound(4);
			} else if(r == 1) {
				game.playSound(5);
			} else {
				game.playSound(7);
			}
		}
	}
	
	/**
	 * Does nothing while the warning box is enabled. Otherwise it always plays shot sound 1 and
	 * scores only when the doors are advanced and the target is active.
	 */
	private void fireShot() {
		if(!warningBox.isEnabled()) {
			players.trigger();
			// Floored at 0, so extra shots never make it negative.
			if(spawnsLeft > 0)
				spawnsLeft--;
			if(doors.isAdvanced() && targets.isActive()) {
				// The target's value is added whether or not it is dying.
				score += targets.getScoreValue();
				if(targets.isDying()) {
					// Starting from 0, the clamp leaves hitCombo at exactly 1. drawAll then keeps
					// the game running only until the restarted warning box stops.
					hitCombo++;
					if(hitCombo >= 1) {
						hitCombo = 1;
					}
					warningBox.restart();
				} else {
					// Floored at 0, because 0 is the value that lets the spawn phase move on to
					// the next level.
					if(remainingZombies > 0) {
						remainingZombies--;
					}
				} 
				
				targets.startFlash();
			}
			game.playSound(1);
		}
	}
	
	/**
	 * level must be 1 to 4, because it indexes levelConfig[level - 1]. All widgets and textures
	 * are created fresh here, and currentScore carries over into the new level.
	 */
	public void startLevel(int level, int currentScore) {
		super.initLists();
		this.level = level;
		this.score = currentScore;
		getReadySprite = new Texture(GameUtils.loadBitmap(game.context, "dialog_getready.png"));
		gameOverSprite = new Texture(GameUtils.loadBitmap(game.context, "dialog_gameover.png"));
		newBestSprite = new Texture(GameUtils.loadBitmap(game.context, "newbest.png"));
		medalSprite = new Texture(GameUtils.loadBitmap(game.context, "medal.png"));
		playButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_play.png"));
		highScoreButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_highscore.png"));
		shareButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_share.png"));
		moreAppsButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_apps.png"));
		shieldButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_shield.png"));
		noAdsButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_noads.png"));
		doorsSprite = new Texture(GameUtils.loadBitmap(game.context, "doors.png"));
		playersSprite = new Texture(GameUtils.loadBitmap(game.context, "players.png"));
		friendsTargetSprite = new Texture(GameUtils.loadBitmap(game.context, "target_friends.png"));
		zombiesTargetSprite = new Texture(GameUtils.loadBitmap(game.context, "target_zombies.png"));
		warningSprite = new Texture(GameUtils.loadBitmap(game.context, "warning.png"));
		playerInjuredSprite = new Texture(GameUtils.loadBitmap(game.context, "player_injured.png"));
		targetInjuredSprite = new Texture(GameUtils.loadBitmap(game.context, "target_injured.png"));
		progressBarSprite = new Texture(GameUtils.loadBitmap(game.context, "progressbar.png"));
		progressBarValueSprite = new Texture(GameUtils.loadBitmap(game.context, "progressbar_value.png"));
		progressBarValue2Sprite = new Texture(GameUtils.loadBitmap(game.context, "progressbar_value2.png"));
		heartSprite = new Texture(GameUtils.loadBitmap(game.context, "heart.png"));
		shieldSprite = new Texture(GameUtils.loadBitmap(game.context, "shield.png"));
		
		doors = new WobbleSprite(doorsSprite, this);
		doors.setPosition(0f, 0f);
		targets = new Zombie2(zombiesTargetSprite, friendsTargetSprite, targetInjuredSprite);
		targets.setPosition(0f, 0f);
		players = new Zombie(playersSprite, playerInjuredSprite);
		players.setPosition(0f, 0f);
		warningBox = new BlinkingSprite(warningSprite);
		warningBox.setPosition((GameUtils.designWidth - warningBox.getWidth()) / 2, (GameUtils.designHeight - warningBox.getHeight()) / 2);
		
		//Get Ready Dialog
		StageButton getReadyDialog = new StageButton(getReadySprite, "dialog_getready", this, null);
		getReadyDialog.show();
		getReadyDialog.font = game.font;
		getReadyDialog.stageNumber = level;
		// Starts one dialog height above the top edge, off screen, until showGetReady slides it to
		// the centre.
		getReadyDialog.setPosition((GameUtils.designWidth - getReadyDialog.getWidth()) / 2, -getReadyDialog.getHeight());
		getReadyDialog.setInteractive(false);
		addButton(getReadyDialog);
		
		//Game Over Dialog
		Sprite medal = new Sprite(medalSprite);
		// The medal sheet has 5 columns that onAnimationFinished picks from. Column 0 stays shown
		// when the score is at or below thresholds[1].
		medal.setColumns(5);
		medal.setColumn(0);
		medal.setEnabled(false);
		ResultScreen gameOverDialog = new ResultScreen(gameOverSprite, "dialog_gameover", this, null);
		gameOverDialog.show();
		gameOverDialog.font = game.font;
		gameOverDialog.medal = medal;
		gameOverDialog.newRecordBadge = newBestSprite;
		gameOverDialog.displayedScore = 0;
		// gameOver writes the score to settings.bestScore when it is higher.
		gameOverDialog.bestScore = game.settings.bestScore;
		gameOverDialog.setPosition((GameUtils.designWidth - gameOverDialog.getWidth()) / 2, -gameOverDialog.getHeight());
		gameOverDialog.setInteractive(false);
		// 719428 means the ads are switched off
		if (game.settings.hints == 719428) {
			gameOverDialog.adsEnabled = false;
		} else {
			gameOverDialog.adsEnabled = true;
		}
		addButton(gameOverDialog);
		
		// The order of the addChild calls below (play, leaderboard, moreapps, share, shield,
		// noads) is the child order that init relies on when it rebinds textures by index.
		ToggleButton playButton = new ToggleButton(playButtonSprite, "play", this, gameOverDialog);
		// Three rows of buttons spaced 40 * scaleY apart: play and leaderboard at yPos, moreapps
		// and share one row lower, and noads and shield one more row lower.
		float yPos = gameOverDialog.getHeight() - 40f * GameUtils.scaleY * 3 - playButton.getHeight() * 2;					
		playButton.setPosition(0f * GameUtils.scaleX, yPos);
		playButton.setEnabled(false);
		gameOverDialog.addChild(playButton);
		
		ToggleButton leaderboardButton = new ToggleButton(highScoreButtonSprite, "leaderboard", this, gameOverDialog);
		leaderboardButton.setPosition(gameOverDialog.getWidth() - leaderboardButton.getWidth(), yPos);
		leaderboardButton.setEnabled(false);
		gameOverDialog.addChild(leaderboardButton);
		
		ToggleButton moreAppsButton = new ToggleButton(moreAppsButtonSprite, "moreapps", this, gameOverDialog);
		moreAppsButton.setPosition(0f * GameUtils.scaleX, 40f * GameUtils.scaleY + yPos + moreAppsButton.getHeight());
		moreAppsButton.setEnabled(false);
		gameOverDialog.addChild(moreAppsButton);
		
		ToggleButton shareButton = new ToggleButton(shareButtonSprite, "share", this, gameOverDialog);
		shareButton.setPosition(gameOverDialog.getWidth() - shareButton.getWidth(), 40f * GameUtils.scaleY + yPos + shareButton.getHeight());
		shareButton.setEnabled(false);
		gameOverDialog.addChild(shareButton);
		
		ToggleButton shieldButton = new ToggleButton(shieldButtonSprite, "shield", this, gameOverDialog);
		// With ads off, the shield button is centred in its row; layoutButtons applies the same
		// centring later.
		if(gameOverDialog.adsEnabled)
			shieldButton.setPosition(gameOverDialog.getWidth() - shieldButton.getWidth(), 40f * GameUtils.scaleY * 2 + yPos + shieldButton.getHeight() * 2);
		else
			shieldButton.setPosition((gameOverDialog.getWidth() - shieldButton.getWidth()) / 2, 40f * GameUtils.scaleY * 2 + yPos + shieldButton.getHeight() * 2);
		shieldButton.setEnabled(false);
		gameOverDialog.addChild(shieldButton);
		
		ToggleButton noAdsButton = new ToggleButton(noAdsButtonSprite, "noads", this, gameOverDialog);
		noAdsButton.setPosition(0f * GameUtils.scaleX, 40f * GameUtils.scaleY * 2 + yPos + noAdsButton.getHeight() * 2);
		noAdsButton.setEnabled(false);
		gameOverDialog.addChild(noAdsButton);
		
		// Clears the per-level flags and restarts the sprites before the level's numbers are set.
		paused = false;
		playerCalled = false;
		spawnTriggered = false;
		elapsedTime = 0;
		doors.restart();
		targets.reset();
		players.reset();
		
		// Caps continues at 10, because the shield bar in drawAll is continues / 10 of its sprite
		// width, so 10 fills it.
		if(game.settings.continues > 10) {
			game.settings.continues = 10;
			game.settings.save();
		}
			
		remainingZombies = levelConfig[level - 1][0];
		spawnsLeft = levelConfig[level - 1][1];
		doors.setStepDuration(levelConfig[level - 1][2]);
		// For example, level 2 gives 20 * 700 = 14000, which is capped to 3000; drawAll recomputes
		// this at each spawn as remainingZombies falls.
		int waitTime = remainingZombies * levelConfig[level - 1][3];
		if(waitTime > MAX_DOOR_PAUSE)
			waitTime = MAX_DOOR_PAUSE;
		doors.setPauseDuration(waitTime);
		hitCombo = 0;
		readyRequested = false;
		state = STATE_READY;
	}

	@Override
	public void onAnimationFinished(Widget widget, String spriteName) {
		// Dispatches on slide tags. getready comes from showGetReady, play from the get-ready
		// slide-out, play_again from the game-over slide-out, and gameover from gameOver.
		if(spriteName.equalsIgnoreCase("getready")) {
			readyRequested = true;	
		} else if (spriteName.equalsIgnoreCase("play")) {
			widget.setEnabled(false);
			setState(STATE_PLAYING);
		} else if(spriteName.equalsIgnoreCase("play_again")) {
			widget.setEnabled(false);
			// Restarts from level 1 with a score of 0.
			game.startGame(INITIAL_LEVEL, 0);
		} else if(spriteName.equalsIgnoreCase("gameover")) {
			ResultScreen gameOver = (ResultScreen) findButton("dialog_gameover");
			if(gameOver != null){
				// autoAdvance is true only above thresholds[1], the same bound at which the medal
				// selection below starts.
				gameOver.autoAdvance = score > ZombieBusterActivity.scoreThresholds[1];
				// Checked from thresholds[5] down. Only [5] uses >=. A score at or below
				// thresholds[1] leaves the medal column as it is.
				if(score >= ZombieBusterActivity.scoreThresholds[5]) {
					gameOver.medal.setColumn(4);
				} else if(score > ZombieBusterActivity.scoreThresholds[4]) {
					gameOver.medal.setColumn(3);
				} else if(score > ZombieBusterActivity.scoreThresholds[3]) {
					gameOver.medal.setColumn(2);
				} else if(score > ZombieBusterActivity.scoreThresholds[2]) {
					gameOver.medal.setColumn(1);
				} else if(score > ZombieBusterActivity.scoreThresholds[1]) {
					gameOver.medal.setColumn(0);
				}
				gameOver.startCounting(score);
			}
		}
	}

	@Override
	public void releaseLists(GL10 gl) {
		// Each texture is nulled after release, so a second call skips it; init loads them all
		// again.
		if(getReadySprite != null) {
			getReadySprite.release(gl);
			getReadySprite = null;
		}
		if(gameOverSprite != null) {
			gameOverSprite.release(gl);
			gameOverSprite = null;
		}
		if(newBestSprite != null) {
			newBestSprite.release(gl);
			newBestSprite = null;
		}
		if(medalSprite != null) {
			medalSprite.release(gl);
			medalSprite = null;
		}
		if(playButtonSprite != null) {
			playButtonSprite.release(gl);
			playButtonSprite = null;
		}
		if(highScoreButtonSprite != null) {
			highScoreButtonSprite.release(gl);
			highScoreButtonSprite = null;
		}
		if(shareButtonSprite != null) {
			shareButtonSprite.release(gl);
			shareButtonSprite = null;
		}
		if(moreAppsButtonSprite != null) {
			moreAppsButtonSprite.release(gl);
			moreAppsButtonSprite = null;
		}
		if(shieldButtonSprite != null) {
			shieldButtonSprite.release(gl);
			shieldButtonSprite = null;
		}
		if(noAdsButtonSprite != null) {
			noAdsButtonSprite.release(gl);
			noAdsButtonSprite = null;
		}
		if(doorsSprite != null) {
			doorsSprite.release(gl);
			doorsSprite = null;
		}
		if(playersSprite != null) {
			playersSprite.release(gl);
			playersSprite = null;
		}
		if(friendsTargetSprite != null) {
			friendsTargetSprite.release(gl);
			friendsTargetSprite = null;
		}
		if(zombiesTargetSprite != null) {
			zombiesTargetSprite.release(gl);
			zombiesTargetSprite = null;
		}
		if(warningSprite != null) {
			warningSprite.release(gl);
			warningSprite = null;
		}
		if(playerInjuredSprite != null) {
			playerInjuredSprite.release(gl);
			playerInjuredSprite = null;
		}
		if(targetInjuredSprite != null) {
			targetInjuredSprite.release(gl);
			targetInjuredSprite = null;
		}
		if(progressBarSprite != null) {
			progressBarSprite.release(gl);
			progressBarSprite = null;
		}
		if(progressBarValueSprite != null) {
			progressBarValueSprite.release(gl);
			progressBarValueSprite = null;
		}		
		if(progressBarValue2Sprite != null) {
			progressBarValue2Sprite.release(gl);
			progressBarValue2Sprite = null;
		}
		if(heartSprite != null) {
			heartSprite.release(gl);
			heartSprite = null;
		}
		if(shieldSprite != null) {
			shieldSprite.release(gl);
			shieldSprite = null;
		}
		// The base class frees its own lists after this scene's textures.
		super.releaseLists(gl);
	}

	@Override
	public void drawAll(GL10 gl, long elapsed) {
		// init sets disabled while it reloads textures, so no frame draws a texture that is being
		// replaced.
		if(!disabled) {
			if(state == STATE_PLAYING && !paused) {
				// The game goes on while hitCombo is 0 and the player is alive, or while the
				// warning box is enabled. Otherwise gameOver runs, and because the state is then
				// no longer playing, this branch is not entered again.
				if(!(hitCombo >= 1 || !players.isAlive()) || warningBox.isEnabled()) {
					// While the warning box shows, targets and doors freeze, but the player and
					// the warning box keep updating.
					if(!warningBox.isEnabled()) {
						targets.update(elapsed);
						doors.update(elapsed);
					}
					players.update(elapsed);
					if(doors.isAdvanced()) {
						// Puts the target in the lane given by the door count minus one.
						targets.setLane(doors.getCount() - 1);
						spawnTriggered = false;
						// The flag is always cleared. The player is hit only once per spawn, and
						// only by an active zombie target while the player is up.
						if(doors.isFlagged()) {
							if(!playerCalled && !players.isDown() && targets.isZombie() && targets.isActive()) {
								players.hit(this);
								playerCalled = true;
							} 
							doors.setFlag(false);
						}
					} else {
						//Spawn
						if(!spawnTriggered) {
							// The spawn runs once. The next-level check below is therefore made
							// once per spawn phase; if the doors are not at their start by then,
							// it waits for the next cycle.
							spawnTriggered = true;
							playerCalled = false;
							// Two of six outcomes (one in three) use the friend sheet.
							int t = GameUtils.randomBelow(6);
							if(t < 2)
								targets.useFriendSheet();
							else
								targets.useZombieSheet();
							// Picks a random frame from whichever sheet was just chosen.
							int r = GameUtils.randomBelow(targets.getFrameCount());
							targets.setFrame(r);
							targets.setVisible(true);
							if(remainingZombies > 0) {
								// For example, with 3 hits left on level 1 the pause is 3 * 800 =
								// 2400, below the cap.
								int waitTime = remainingZombies * levelConfig[level - 1][3];
								if(waitTime > MAX_DOOR_PAUSE)
									waitTime = MAX_DOOR_PAUSE;
								doors.setPauseDuration(waitTime);
							} else {
								//Next Level
								if(doors.isAtStart()) {
									int nextLevel = level + 1;
									// Level 4 is the last; finishing it ends the game with the
									// score kept.
									if(nextLevel <= 4)
										game.startGame(nextLevel, score);	
									else
										gameOver();	
								}
							}
						}
						// Ambient sounds play only during the spawn phase and only while no
						// warning shows.
						if(!warningBox.isEnabled()) {
							updateAmbientSounds(elapsed);
						}
					}
				} else {
					gameOver();	
				}
				
				// This still runs while targets and doors are frozen, so the warning box can
				// finish and the combo check can then end the game.
				warningBox.update(elapsed);
			}
			
			if(state == STATE_GAME_OVER && !paused) {
				updateGameOverSounds(elapsed);
			}
		
			
			// The order sets the layering: targets first, then doors over them, then players on
			// top.
			targets.draw(gl);
			doors.draw(gl);
			players.draw(gl);
			
			//Draw Score
			String msg = String.valueOf(score);
			// The score is drawn right-aligned, 20 scaled units in from the right edge and 20 down
			// from the top.
			float x = GameUtils.designWidth - GameUtils.scaleX * 20f;
			float y = GameUtils.scaleY * 20f;
			game.font.drawRightAligned(gl, msg, x, y);
			
			//Draw Energy Bar
			x = GameUtils.scaleX * 20f;
			y = 20f * GameUtils.scaleY;
			heartSprite.draw(gl, Point2F.at(x, y));
			x = x + (heartSprite.getWidth() + 6f * GameUtils.scaleX);
			y = y + (heartSprite.getHeight() - progressBarSprite.getHeight()) / 2;
			progressBarSprite.draw(gl, Point2F.at(x, y));
			// Two lives fill the bar. For example, 1 life draws half of progressBarValueSprite,
			// clipped through drawRegion.
			float barWidth = (players.lives * progressBarValueSprite.getWidth()) / 2f;
			progressBarValueSprite.drawRegion(gl, Point2F.at(x + 4f * GameUtils.scaleX, y + 4f * GameUtils.scaleY), Rect2F.create(0f, 0f, barWidth, progressBarValueSprite.getHeight()));
			
			//Draw Shield
			if(game.settings.continues > 0) {
				x = x + (progressBarSprite.getWidth() + 20f * GameUtils.scaleX);
				y = 20f * GameUtils.scaleY;
				shieldSprite.draw(gl, Point2F.at(x, y));
				x = x + (shieldSprite.getWidth() + 6f * GameUtils.scaleX);
				y = y + (shieldSprite.getHeight() - progressBarSprite.getHeight()) / 2;
				progressBarSprite.draw(gl, Point2F.at(x, y));
				barWidth = (game.settings.continues * progressBarValue2Sprite.getWidth()) / 10f;
				progressBarValue2Sprite.drawRegion(gl, Point2F.at(x + 4f * GameUtils.scaleX, y + 4f * GameUtils.scaleY), Rect2F.create(0f, 0f, barWidth, progressBarValue2Sprite.getHeight()));
			}
			
			warningBox.draw(gl);
			
			// The base class draws the dialogs last, so they cover the playfield.
			super.drawAll(gl, elapsed);
		}	
	}
	
	/**
	 * Can be reached from drawAll during play or after the last level.
	 */
	public void gameOver() {
		setState(STATE_GAME_OVER);
		doors.restart();
		// The best score is saved only when this run beats it.
		if(score > game.settings.bestScore) {
			game.settings.bestScore = score;
			game.settings.save();
		}
		ResultScreen gameOver = (ResultScreen) findButton("dialog_gameover");
		if(gameOver != null) {
			gameOver.setInteractive(true);
			// The tag gameover makes onAnimationFinished start the medal and score count once the
			// dialog reaches the centre.
			gameOver.moveTo(Point2F.at(gameOver.getX(), (GameUtils.designHeight - gameOver.getHeight()) / 2), 500, this, "gameover");
		}
		
		game.playSound(0);
	}
	
	/**
	 * Door styles 0 to 2 pick distinct sounds. Any other style falls back to 10 on opening or 11
	 * on closing.
	 */
	public void playDoorSound(boolean opening) {
		int style = doors.getStyle();
		if(opening) {
			if(style == 0)
				game.playSound(12);
			else if(style == 1)
				game.playSound(13);
			else if(style == 2)
				game.playSound(15);
			else
				game.playSound(10);
		} else {
			if(style == 0)
				game.playSound(11);
			else if(style == 1)
				game.playSound(14);
			else if(style == 2)
				game.playSound(16);
			else
				game.playSound(11);
		}
	}
	
	@Override
	public boolean dispatchTouchDown(MotionEvent event) {
		boolean all = false;
		if(state == STATE_READY) {
			if(!paused) {
				// Each touch after the dialog has arrived calls moveTo again with the play tag,
				// and that tag switches the state to playing.
				if(readyRequested) {
					AnimatedGroup dialog = findButton("dialog_getready");
					if(dialog != null)
						dialog.moveTo(Point2F.at(dialog.getX(), -dialog.getHeight()), 500, this, "play");
				}
				all = super.dispatchTouchDown(event);
			}
		} else if(!super.dispatchTouchDown(event) && !paused && state == STATE_PLAYING) {
			fireShot();
		}
		return all;	
	}

	@Override
	public void onAdsReady(String dialogAnimation) {
		// Only the play_again_ads tag that onRelease passes to showSkipAd slides the game-over
		// dialog out. That slide leads to a restart through the play_again tag.
		if(dialogAnimation.equalsIgnoreCase("play_again_ads")) {
			AnimatedGroup gameOver = findButton("dialog_gameover");
			if(gameOver != null)
				gameOver.moveTo(Point2F.at(gameOver.getX(), -gameOver.getHeight()), 500, this, "play_again");
		}
	}

	@Override
	public void init() {
		// drawAll skips every frame while disabled is set, until the reload below is done.
		disabled = true;
		
		getReadySprite = new Texture(GameUtils.loadBitmap(game.context, "dialog_getready.png"));
		gameOverSprite = new Texture(GameUtils.loadBitmap(game.context, "dialog_gameover.png"));
		newBestSprite = new Texture(GameUtils.loadBitmap(game.context, "newbest.png"));
		medalSprite = new Texture(GameUtils.loadBitmap(game.context, "medal.png"));
		playButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_play.png"));
		highScoreButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_highscore.png"));
		shareButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_share.png"));
		moreAppsButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_apps.png"));
		shieldButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_shield.png"));
		noAdsButtonSprite = new Texture(GameUtils.loadBitmap(game.context, "button_noads.png"));
		doorsSprite = new Texture(GameUtils.loadBitmap(game.context, "doors.png"));
		playersSprite = new Texture(GameUtils.loadBitmap(game.context, "players.png"));
		friendsTargetSprite = new Texture(GameUtils.loadBitmap(game.context, "target_friends.png"));
		zombiesTargetSprite = new Texture(GameUtils.loadBitmap(game.context, "target_zombies.png"));
		warningSprite = new Texture(GameUtils.loadBitmap(game.context, "warning.png"));
		playerInjuredSprite = new Texture(GameUtils.loadBitmap(game.context, "player_injured.png"));
		targetInjuredSprite = new Texture(GameUtils.loadBitmap(game.context, "target_injured.png"));
		progressBarSprite = new Texture(GameUtils.loadBitmap(game.context, "progressbar.png"));
		progressBarValueSprite = new Texture(GameUtils.loadBitmap(game.context, "progressbar_value.png"));
		progressBarValue2Sprite = new Texture(GameUtils.loadBitmap(game.context, "progressbar_value2.png"));
		heartSprite = new Texture(GameUtils.loadBitmap(game.context, "heart.png"));
		shieldSprite = new Texture(GameUtils.loadBitmap(game.context, "shield.png"));
		// This rebinds the new textures onto the widgets startLevel built, so doors, targets,
		// players and warningBox must already exist.
		doors.setBatch(doorsSprite);
		targets.setFrames(zombiesTargetSprite, friendsTargetSprite, targetInjuredSprite);
		players.setSprites(playersSprite, playerInjuredSprite);
		warningBox.setBatch(warningSprite);
		StageButton getReadyDialog = (StageButton) findButton("dialog_getready");
		if(getReadyDialog != null) {
			getReadyDialog.setBatch(getReadySprite);
			getReadyDialog.font = game.font;
		}
		ResultScreen gameOverDialog = (ResultScreen) findButton("dialog_gameover");
		if(gameOverDialog != null) {
			gameOverDialog.setBatch(gameOverSprite);
			gameOverDialog.font = game.font;
			gameOverDialog.medal.setBatch(medalSprite);
			gameOverDialog.newRecordBadge = newBestSprite;
			// The indices follow the addChild order in startLevel. The size check skips the
			// rebinding when fewer than six children exist.
			if(gameOverDialog.getChildren().size() >=6) {
				((Widget) gameOverDialog.getChildren().elementAt(0)).setBatch(playButtonSprite);
				((Widget) gameOverDialog.getChildren().elementAt(1)).setBatch(highScoreButtonSprite);
				((Widget) gameOverDialog.getChildren().elementAt(2)).setBatch(moreAppsButtonSprite);
				((Widget) gameOverDialog.getChildren().elementAt(3)).setBatch(shareButtonSprite);
				((Widget) gameOverDialog.getChildren().elementAt(4)).setBatch(shieldButtonSprite);
				((Widget) gameOverDialog.getChildren().elementAt(5)).setBatch(noAdsButtonSprite);
			}
		}
		disabled = false;
	}

	@Override
	public void onRelease(Widget widget, String spriteName) {
		if(spriteName.equalsIgnoreCase("play")) {
			// Uses the same hints check as startLevel. With it, the dialog slides out at once;
			// otherwise the restart waits for onAdsReady.
			if (game.settings.hints == 719428) {
				AnimatedGroup gameOver = findButton("dialog_gameover");
				if(gameOver != null)
					gameOver.moveTo(Point2F.at(gameOver.getX(), -gameOver.getHeight()), 500, this, "play_again");
			} else {
				((ZombieBusterActivity)game.context).showSkipAd(this, "play_again_ads");
			}
		} else if(spriteName.equalsIgnoreCase("leaderboard")) {
			((ZombieBusterActivity)game.context).showLeaderboards();
		} else if(spriteName.equalsIgnoreCase("medal")) {
			// The medal only responds once the game is over.
			if(state == STATE_GAME_OVER)
				((ZombieBusterActivity)game.context).showAchievements();
		} else if(spriteName.equalsIgnoreCase("moreapps")) {
			// Opens a store search through an ACTION_VIEW intent on a market: URI.
			Intent viewIntent =	new Intent("android.intent.action.VIEW",
                        Uri.parse("market://search?q=pub:ExamplePublisher"));
			game.context.startActivity(viewIntent);

		} else if(spriteName.equalsIgnoreCase("share")) {
			// Builds a text/plain share message with the current score and lets the user pick the
			// target app in the system chooser.
			String msg = "OMG! I scored " + score + " zombies in Zombie Buster!!! -> http://play.google.com/store/apps/details?id=com.example.zombiebuster";
			Intent sendIntent = new Intent();
		    sendIntent.setAction(Intent.ACTION_SEND);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		    sendIntent.setType("text/plain");
		    game.context.startActivity(Intent.createChooser(sendIntent, "Share your score to..."));
		} else if(spriteName.equalsIgnoreCase("shield")) {
			// With continues left, the shield dialog opens; with none, buyShield is called.
			if(game.settings.continues > 0) {
				((ZombieBusterActivity)game.context).showShieldDialog();
			} else {
				((ZombieBusterActivity)game.context).buyShield();
			}
		} else if(spriteName.equalsIgnoreCase("noads")) {
			((ZombieBusterActivity)game.context).removeAds();
		}
	}

	@Override
	public boolean dispatchTouchUp(MotionEvent event) {
		return super.dispatchTouchUp(event);
	}
	
	public void showGetReady() {
		// Slides the get-ready dialog to the vertical centre over 250 and makes it interactive.
		// Its getready tag then sets readyRequested.
		AnimatedGroup dialog = findButton("dialog_getready");
		if(dialog != null) {
			dialog.setInteractive(true);
			dialog.moveTo(Point2F.at(dialog.getX(), 
					(GameUtils.designHeight - dialog.getHeight()) / 2), 250, this, "getready");
		}
		game.playGameplayMusic();
	}

	@Override
	public void onPress(Widget widget, String spriteName) {
		// Plays click sound 3 for the six game-over buttons. The medal clicks only after game
		// over, matching onRelease.
		if(spriteName.equalsIgnoreCase("play")
				|| spriteName.equalsIgnoreCase("leaderboard")
				|| spriteName.equalsIgnoreCase("moreapps")
				|| spriteName.equalsIgnoreCase("share")
				|| spriteName.equalsIgnoreCase("shield")
				|| spriteName.equalsIgnoreCase("noads")) {
			game.playSound(3);
		} 
		if(state == STATE_GAME_OVER && spriteName.equalsIgnoreCase("medal"))
			game.playSound(3);
	}

	@Override
	public boolean dispatchTouchMove(MotionEvent event) {
		return super.dispatchTouchMove(event);
	}
	
	public void layoutButtons() {
		// Recomputes adsEnabled from settings. Only the ads-off case changes the layout, and
		// nothing is moved back when ads are on.
		ResultScreen gameOverDialog = (ResultScreen) findButton("dialog_gameover");
		if(gameOverDialog != null) {
			if(game.settings.hints == 719428)
				gameOverDialog.adsEnabled = false;
			else
				gameOverDialog.adsEnabled = true;
			
			if(!gameOverDialog.adsEnabled) {
				for(int id=0; id < gameOverDialog.getChildren().size(); id++) {
					Widget button = (Widget) gameOverDialog.getChildren().elementAt(id);
					// Finds buttons by label rather than by child index, unlike init.
					String spriteName = button.getLabel();
					if(spriteName.equalsIgnoreCase("shield")) {
						button.setX((gameOverDialog.getWidth() - button.getWidth()) / 2);
					} else if(spriteName.equalsIgnoreCase("noads")) {
						button.setEnabled(false);
					}
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchCancel(MotionEvent event) {
		return super.dispatchTouchCancel(event);
	}
	
	public void pause() {
		// Only sets the flag; resume clears it. drawAll and dispatchTouchDown read it on the next
		// frame or touch.
		if(!paused) {
			paused = true;
		}
	}
	
	public void resume() {
		if(paused) {
			paused = false;
		}
	}
}
