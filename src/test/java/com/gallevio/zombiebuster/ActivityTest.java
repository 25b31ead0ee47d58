/*
 * Drives ZombieBusterActivity end to end under Robolectric. setUp builds the activity and wraps
 * the GL from GLStandIn.create in a proxy that tracks generated and bound texture ids. Frames are
 * pumped by calling onDrawFrame and idling the main looper until a condition holds. Taps are real
 * touch events sent to the game view, scaled from design units to the view's size. The tests cover
 * the launch sequence to the title, game-over submission with sharing and saving, pause and
 * resume, a new surface during a level, and the back key.
 */
package com.gallevio.zombiebuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.gallevio.gl.GLStandIn;
import com.gallevio.scene.AnimatedGroup;
import com.gallevio.scene.Widget;
import com.google.android.gms.games.GamesClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * The activity played as the host plays it: frames on the GL stand-in, taps on the game view.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	private ActivityController<ZombieBusterActivity> controller;
	private ZombieBusterActivity activity;
	private GameRenderer renderer;
	/** Texture ids handed out so far, and those bound since the last clear. */
	private int lastId;
	private final Set<Integer> bound = new HashSet<Integer>();
	private GL10 gl;

	@Before
	public void setUp() {
		// Every media file reports a 1000 ms duration and no preparation delay, so the renderer's
		// MediaPlayer calls can proceed.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup runs create, start and resume, so the renderer exists; each test creates the
		// surface itself.
		controller = Robolectric.buildActivity(ZombieBusterActivity.class).setup();
		activity = controller.get();
		renderer = activity.gameView.renderer;
		GL10 inner = GLStandIn.create();
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, args) -> {
			// The real call runs first, so glGenTextures has filled the id array before it is
			// read.
			Object result = m.invoke(inner, args);
			if (m.getName().equals("glGenTextures")) {
				// Only the first id in the generated array is kept.
				lastId = ((int[]) args[1])[0];
			} else if (m.getName().equals("glBindTexture")) {
				// args[1] is the texture id and args[0] is the target.
				bound.add((Integer) args[1]);
			}
			return (result);
		});
	}

	@After
	public void tearDown() {
		// Runs the full teardown so that onDestroy releases audio and disposes billing.
		controller.pause().stop().destroy();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		try {
			// Looks only at the runtime class, so a field declared in a superclass is not found
			// and fails the test.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return ((T) f.get(o));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** True once the renderer shows the state with no fade running, so it takes touches. */
	static boolean shows(GameRenderer r, int state) {
		return ((Integer) get(r, "currentState") == state && (Integer) get(r, "transitionPhase") == 0);
	}

	static void until(GameRenderer r, GL10 gl, long maxMs, BooleanSupplier done) {
		long end = System.currentTimeMillis() + maxMs;
		while (!done.getAsBoolean()) {
			// Checked before every frame against wall-clock time, so a slow machine uses up the
			// limit sooner.
			assertTrue("timed out", System.currentTimeMillis() < end);
			r.onDrawFrame(gl);
			// Runs work posted to the main thread between frames.
			ShadowLooper.idleMainLooper();
		}
	}

	static void frames(GameRenderer r, GL10 gl, long ms) {
		long end = System.currentTimeMillis() + ms;
		// Keeps drawing frames for a wall-clock span, with 1 s more than the span allowed before
		// timing out.
		until(r, gl, ms + 1000, () -> System.currentTimeMillis() >= end);
	}

	/** Taps the middle of a widget, placed in its parent (or null), in design units. */
	static void tap(ZombieBusterActivity a, Widget w, Widget parent) {
		GameView v = a.gameView;
		// Design width 480 and height 800 are scaled to the view's real size; a child at x 10 in a
		// dialog at x 50 with width 100 lands at design x 110.
		float x = (w.getX() + w.getWidth() / 2 + (parent == null ? 0 : parent.getX())) * v.getWidth() / 480f;
		float y = (w.getY() + w.getHeight() / 2 + (parent == null ? 0 : parent.getY())) * v.getHeight() / 800f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make one tap, and both reach
		// GameView.onTouchEvent.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	static Widget child(AnimatedGroup group, int index) {
		return ((Widget) group.getChildren().elementAt(index));
	}

	/** Skips the logo path (covered once) and waits until the level's get-ready dialog is in. */
	static GameScene startLevel(ZombieBusterActivity a, GL10 gl, int level, int score) {
		GameRenderer r = a.gameView.renderer;
		r.onSurfaceCreated(gl, null);
		r.onSurfaceChanged(gl, 480, 800);
		r.initialize();
		r.initialized = true;
		r.startGame(level, score);
		// State 4 with no fade running means the level and its get-ready dialog are showing.
		until(r, gl, 5000, () -> r.playingScreen != null && shows(r, 4));
		return (r.playingScreen);
	}

	private void back() {
		// Sends a full down and up pair; onKeyDown acts on the down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void assertOnlyNewTexturesBound() {
		// Every texture bound after the new surface must have an id above the last one generated
		// before it, so nothing from the old surface is reused.
		int before = lastId;
		bound.clear();
		// Simulates a new surface, then draws 200 ms of frames to bind whatever the screen uses.
		renderer.onSurfaceChanged(gl, 480, 800);
		frames(renderer, gl, 200);
		// Fails if nothing was bound at all, which would make the id check prove nothing.
		assertFalse(bound.isEmpty());
		for (int id : bound) {
			assertTrue("stale texture " + id, id > before);
		}
	}

	@Test
	public void launchReachesTitleWhoseButtonsWork() {
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		List<String> seen = new ArrayList<String>();
		until(renderer, gl, 20000, () -> {
			int state = get(renderer, "currentState");
			// In the logo state the logo screen's phase is recorded too, so its three parts appear
			// as 1:0, 1:1 and 1:2.
			String shown = state + (state == 1 ? ":" + get(renderer.logoScreen, "phase") : "");
			// Only changes are logged, so many frames in one state add a single entry.
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(shown)) {
				seen.add(shown);
			}
			return (shows(renderer, 2));
		});
		// loading, then logo, presents and splash, then the title
		assertEquals(Arrays.asList("0", "1:0", "1:1", "1:2", "2"), seen);

		// a new surface: the title's textures are made again and the title still works
		assertOnlyNewTexturesBound();
		MainMenuScreen title = renderer.titleScreen;
		// Title sprite 0 starts a view intent for rating, sprite 2 opens the leaderboards, and
		// sprite 1 is Play.
		tap(activity, (Widget) title.sprites.elementAt(0), null);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.example.zombiebuster", rate.getDataString());
		tap(activity, (Widget) title.sprites.elementAt(2), null);
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());

		Widget play = (Widget) title.sprites.elementAt(1);
		// Play sits at design position (38, 656), and the tap lands at its centre.
		assertEquals(38f, play.getX(), 0f);
		assertEquals(656f, play.getY(), 0f);
		tap(activity, play, null);
		until(renderer, gl, 5000, () -> renderer.playingScreen != null && shows(renderer, 4));
		StageButton getReady = (StageButton) renderer.playingScreen.findButton("dialog_getready");
		assertEquals(1, getReady.stageNumber);
		// The get-ready dialog is centred vertically in the 800-unit design height.
		assertEquals((800 - getReady.getHeight()) / 2, getReady.getY(), 0f);
	}

	@Test
	public void gameOverSubmitsSharesAndSavesTheScore() throws Exception {
		// Level 1 starts with a score of 7, so an immediate game over reports 7.
		GameScene scene = startLevel(activity, gl, 1, 7);
		scene.gameOver();
		assertEquals(7, activity.games.getBestScore(ZombieBusterActivity.LEADERBOARD_SCORE));
		assertEquals(7, activity.games.getBestScore(ZombieBusterActivity.LEADERBOARD_SURVIVAL));

		ResultScreen dialog = (ResultScreen) scene.findButton("dialog_gameover");
		// Child 2 becomes enabled only when ResultScreen finishes counting up to 7.
		until(renderer, gl, 3000, () -> child(dialog, 2).isEnabled());
		// The dialog is passed as the parent because child positions are relative to it.
		tap(activity, child(dialog, 2), dialog);
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(activity).getNextStartedActivity().getDataString());
		// Child 2 opens a store search and child 3 opens a share chooser wrapping the score text.
		tap(activity, child(dialog, 3), dialog);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("I scored 7 zombies"));

		// the best score is saved and read back by the next launch
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ZombieBusterActivity.class).setup();
		activity = controller.get();
		assertEquals(7, activity.gameView.renderer.settings.bestScore);

		// a file that does not parse gives the defaults, written back
		try (FileOutputStream out = activity.openFileOutput("cszb.nyr", 0)) {
			out.write("corrupt|7".getBytes());
		}
		assertEquals(0, new SaveData(activity).bestScore);
		try (FileInputStream in = activity.openFileInput("cszb.nyr")) {
			// After the failed parse, the whole default record is written back.
			assertEquals("0|0|0|1|0|1|1|0|0|xxx", new String(in.readAllBytes()));
		}
	}

	@Test
	public void pauseStopsMusicAndLevelResumeRestartsThem() {
		GameScene scene = startLevel(activity, gl, 1, 0);
		AnimatedGroup getReady = scene.findButton("dialog_getready");
		tap(activity, getReady, null);
		// The dialog is dismissed once it becomes disabled, and play with its music is then under
		// way.
		until(renderer, gl, 2000, () -> !getReady.isEnabled());
		MediaPlayer music = get(renderer, "music");
		assertTrue(music.isPlaying());

		controller.pause();
		assertFalse(music.isPlaying());
		// level 1 opens the doors after 3 s of play
		WobbleSprite doors = get(scene, "doors");
		// Frames are drawn for 3.5 s while paused, and the doors staying closed shows that paused
		// time is not counted as play.
		frames(renderer, gl, 3500);
		assertFalse(doors.isAdvanced());

		controller.resume();
		assertTrue(music.isPlaying());
		// After resume the doors must open within 4.5 s of further frames.
		until(renderer, gl, 4500, doors::isAdvanced);
	}

	@Test
	public void newSurfaceInLevelRebindsItsTexturesAndPlayGoesOn() {
		GameScene scene = startLevel(activity, gl, 1, 0);
		// The surface is replaced before get-ready is dismissed, and the level must still take the
		// tap afterwards.
		assertOnlyNewTexturesBound();
		AnimatedGroup getReady = scene.findButton("dialog_getready");
		tap(activity, getReady, null);
		until(renderer, gl, 2000, () -> !getReady.isEnabled());
	}

	@Test
	public void backInGameReturnsToTitleAndElsewhereCloses() {
		startLevel(activity, gl, 1, 0);
		// In a level, back does not finish the activity but returns through loading to the title.
		back();
		assertFalse(activity.isFinishing());
		until(renderer, gl, 6000, () -> renderer.titleScreen != null && shows(renderer, 2));
		// The level is dropped once the title shows.
		assertEquals(null, renderer.playingScreen);
		back();
		// On the title there is no level, so back falls through to the default handling, which
		// finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
