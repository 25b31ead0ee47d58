/*
 * Each test ends a game through gameOver, waits for the result dialog's play button (child 0) to
 * enable and taps it, using ActivityTest's helpers to drive frames and touches. With ads on, the
 * tap shows an ad view and a Skip button, and the game waits until one of them is clicked. With
 * hints at 719428 the game goes straight on. Either way the next game must start at level 1 on
 * renderer screen 4.
 */
package com.gallevio.zombiebuster;

import static com.gallevio.zombiebuster.ActivityTest.child;
import static com.gallevio.zombiebuster.ActivityTest.shows;
import static com.gallevio.zombiebuster.ActivityTest.startLevel;
import static com.gallevio.zombiebuster.ActivityTest.tap;
import static com.gallevio.zombiebuster.ActivityTest.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.gallevio.gl.GLStandIn;
import com.gallevio.scene.AnimatedGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game-over play button with ads on (the skip overlay) and off.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipAdTest {

	private final GL10 gl = GLStandIn.create();
	private ActivityController<ZombieBusterActivity> controller;
	private ZombieBusterActivity activity;
	private GameRenderer renderer;
	private View adView;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(ZombieBusterActivity.class).setup();
		activity = controller.get();
		renderer = activity.gameView.renderer;
		// The ad view is found by position, as the second child of the skip button's parent, so
		// this depends on the layout's child order.
		adView = ((ViewGroup) activity.skipButton.getParent()).getChildAt(1);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** Ends the scene's game and taps the game-over dialog's play button once it is enabled. */
	private void gameOverThenPlay(GameScene scene) {
		scene.gameOver();
		ResultScreen dialog = (ResultScreen) scene.findButton("dialog_gameover");
		// The play button enables only after the dialog has slid in and counted the score; 3000 is
		// the wait's limit.
		until(renderer, gl, 3000, () -> child(dialog, 0).isEnabled());
		tap(activity, child(dialog, 0), dialog);
	}

	private void assertOverlay(int visibility, String text) {
		assertEquals(visibility, adView.getVisibility());
		assertEquals(visibility, activity.skipButton.getVisibility());
		// When hidden, the button's text is also cleared to the empty string.
		assertEquals(text, activity.skipButton.getText().toString());
	}

	/** Waits for a new scene in place of the old one and checks it is level 1. */
	private GameScene assertNewGameAtLevelOne(GameScene old) {
		// Screen 4 is the one GameLauncher calls playing; the new scene must differ from the old
		// one and start at stage 1, whatever level the last game reached.
		until(renderer, gl, 6000, () -> renderer.playingScreen != null && renderer.playingScreen != old && shows(renderer, 4));
		assertEquals(1, ((StageButton) renderer.playingScreen.findButton("dialog_getready")).stageNumber);
		return (renderer.playingScreen);
	}

	@Test
	public void adsOnPlayShowsOverlayThatSkipOrClosingTheAdEnds() {
		GameScene scene = startLevel(activity, gl, 3, 0);
		gameOverThenPlay(scene);
		assertOverlay(View.VISIBLE, "Skip");
		// the game waits behind the overlay
		ActivityTest.frames(renderer, gl, 700);
		AnimatedGroup dialog = scene.findButton("dialog_gameover");
		assertEquals((800 - dialog.getHeight()) / 2, dialog.getY(), 0f);
		activity.skipButton.performClick();
		assertOverlay(View.GONE, "");
		scene = assertNewGameAtLevelOne(scene);

		gameOverThenPlay(scene);
		assertOverlay(View.VISIBLE, "Skip");
		// Clicking the ad view closes the overlay just as Skip does.
		adView.performClick();
		assertOverlay(View.GONE, "");
		assertNewGameAtLevelOne(scene);
	}

	@Test
	public void adsOffPlayStartsNewGameWithoutOverlay() {
		// Ads are removed: hints holds the value the ad-removal purchase writes.
		renderer.settings.hints = 719428;
		GameScene scene = startLevel(activity, gl, 2, 0);
		gameOverThenPlay(scene);
		assertOverlay(View.GONE, "");
		assertNewGameAtLevelOne(scene);
	}
}
