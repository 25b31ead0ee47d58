/*
 * Builds the title menu: it loads four textures, places three toggle buttons at scaled design
 * coordinates, and draws an opaque background under text and buttons. Presses play a sound, and
 * releases start a game, open a store page or show the leaderboards. releaseLists frees the
 * textures, and init reloads them and rebinds them to the buttons by their index in sprites. The
 * addSprite order in initLists must therefore stay rate, play, leaderboard.
 */
package com.gallevio.zombiebuster;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.gallevio.scene.AnimationListener;
import com.gallevio.scene.ClickListener;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Rect2F;
import com.gallevio.scene.Texture;
import com.gallevio.scene.ToggleButton;
import com.gallevio.scene.Widget;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuScreen extends Scene implements AnimationListener, ClickListener {

	private Texture titleBkg;
	private Texture rateButton;
	private Texture playButton;
	private Texture highscoreButton;

	/**
	 * Textures load at construction through initLists, so the screen can draw right after it is
	 * created.
	 */
	public MainMenuScreen (GameRenderer game) {
		super (game);
		initLists();
	}

	/**
	 * loads the textures and registers the rate, play and leaderboard buttons
	 */
	@Override
	public void initLists () {
		super.initLists();
		titleBkg = new Texture (GameUtils.loadBitmap (game.context, "title_bkg.png"));
		rateButton = new Texture (GameUtils.loadBitmap (game.context, "button_rate.png"));
		playButton = new Texture (GameUtils.loadBitmap (game.context, "button_play.png"));
		highscoreButton = new Texture (GameUtils.loadBitmap (game.context, "button_highscore.png"));

		ToggleButton rateBtn = new ToggleButton (rateButton, "rate", this, null);
		// Positions are design coordinates multiplied by the scale factors, so on unscaled axes
		// rate sits at (150, 552) and play and leaderboard share the row at 656.
		rateBtn.setPosition (GameUtils.scaleX * 150f, GameUtils.scaleY * 552f);
		addSprite (rateBtn);
		
		ToggleButton playBtn = new ToggleButton (playButton, "play", this, null);
		playBtn.setPosition (GameUtils.scaleX * 38f, GameUtils.scaleY * 656f);
		addSprite (playBtn);

		ToggleButton highBtn = new ToggleButton (highscoreButton, "leaderboard", this, null);
		highBtn.setPosition (GameUtils.scaleX * 262f, GameUtils.scaleY * 656f);
		addSprite (highBtn);
	}

	/**
	 * releases the textures of this screen
	 */
  @Override
  public void releaseLists(GL10 gl) {
    // Each texture is nulled after release, so a second call to releaseLists skips what is already
    // freed.
    if (titleBkg != null) {
      titleBkg.release(gl);
      titleBkg = null;
    }
    if (rateButton != null) {
      rateButton.release(gl);
      rateButton = null;
    }
    if (playButton != null) {
      playButton.release(gl);
      playButton = null;
    }
    if (highscoreButton != null) {
      highscoreButton.release(gl);
      highscoreButton = null;
    }
    // The screen's own textures are freed first, then the parent releases what it holds.
    super.releaseLists(gl);
  }

  /**
   * draws the title background, the copyright line and the version text
   */
	@Override
	public void drawAll (GL10 gl, long elapsed) {
		// init sets disabled while textures are being replaced, so no frame draws with a
		// half-reloaded set.
		if (!disabled) {
			// The background is drawn with blending off, so it fully covers the frame, and
			// blending is turned back on for the text and buttons.
			gl.glDisable (GL10.GL_BLEND);
			// The whole texture is the source and the full design area is the target, so the image
			// is stretched to cover the screen.
			titleBkg.drawRegionAt (gl, Rect2F.create (0f,0f,GameUtils.designWidth,GameUtils.designHeight),
					Rect2F.create (0f,0f,titleBkg.getWidth(), titleBkg.getHeight()));
			gl.glEnable (GL10.GL_BLEND);
			game.font.drawCentered(gl, "(C) Mapleleaf Studio", GameUtils.designWidth/2f, GameUtils.scaleY * 768f);
			String nameVersion = "Version " + game.getVersionName();
			game.font.draw (gl, nameVersion, GameUtils.scaleX * 6f, GameUtils.scaleY * 6f);
			// Called last so the buttons draw on top of the background and text.
			super.drawAll (gl, elapsed);
		}
	}

	/**
	 * This and the other touch overrides pass events to Scene unchanged and return its result.
	 */
	@Override
	public boolean dispatchTouchDown (MotionEvent e) {
		return super.dispatchTouchDown (e);
	}

  /**
   * reloads the textures and hands them to the registered buttons
   */
  @Override
  public void init() {
    // Raised before any texture is replaced and lowered only after all three buttons have their
    // new batch.
    disabled = true;
    titleBkg = new Texture(GameUtils.loadBitmap(game.context, "title_bkg.png"));
    rateButton = new Texture(GameUtils.loadBitmap(game.context, "button_rate.png"));
    playButton = new Texture(GameUtils.loadBitmap(game.context, "button_play.png"));
    highscoreButton = new Texture(GameUtils.loadBitmap(game.context, "button_highscore.png"));
    ((Widget)sprites.elementAt(0)).setBatch(rateButton);
    ((Widget)sprites.elementAt(1)).setBatch(playButton);
    ((Widget)sprites.elementAt(2)).setBatch(highscoreButton);
    // The buttons are found by position in sprites, with 0 as rate, 1 as play and 2 as
    // leaderboard, matching the order they were added in initLists.
    disabled = false;
  }

  /**
   * The screen takes no action when a widget animation finishes.
   */
  @Override
  public void onAnimationFinished(Widget widget, String tag) {
	}

	@Override
	public void onRelease(Widget widget, String tag) {
		// Tags match those given in initLists, ignoring case, and any other tag does nothing on
		// release.
		if (tag.equalsIgnoreCase ("play")) {
			game.startGame(1, 0);
		} else if (tag.equalsIgnoreCase ("rate")) {
			Intent intent = new Intent (Intent.ACTION_VIEW);
			intent.setData (Uri.parse ("market://details?id=com.example.zombiebuster"));
			game.context.startActivity (intent);
		} else if (tag.equalsIgnoreCase ("leaderboard")) {
			((ZombieBusterActivity) game.context).showLeaderboards ();
		}
	}

	@Override
	public boolean dispatchTouchUp (MotionEvent e) {
		return super.dispatchTouchUp (e);
	}

	@Override
	public void onPress(Widget widget, String tag) {
		// Pressing any of the three buttons plays the menu sound (3) before its release action runs.
		if (tag.equalsIgnoreCase ("play") ||
				tag.equalsIgnoreCase ("rate") ||
				tag.equalsIgnoreCase ("leaderboard")) {
			game.playSound(3);
		}
	}

	@Override
	public boolean dispatchTouchMove (MotionEvent e) {
		return super.dispatchTouchMove (e);
	}

	@Override
	public boolean dispatchTouchCancel (MotionEvent e) {
		return super.dispatchTouchCancel (e);
	}

}
