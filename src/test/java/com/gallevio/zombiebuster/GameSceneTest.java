/*
 * Each test builds the activity, brings the renderer up on a 480x800 GLStandIn surface and starts
 * level 1 in its own GameScene, then advances the scene with frames() and tap(). Assertions read
 * GameScene's private fields by reflection; state reads 1 while the get-ready dialog waits, 2 in
 * play and 3 after game over. Randomness is removed by setting the doors' column and the target's
 * sheet and frame directly once a door is wide open. Sounds are checked through Robolectric's
 * SoundPool shadow.
 */
package com.gallevio.zombiebuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.gallevio.gl.GLStandIn;
import com.gallevio.scene.AnimatedGroup;
import com.gallevio.scene.GameUtils;
import com.gallevio.scene.Widget;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A level as the renderer runs it: frames of 100 ms through drawAll, taps through the touch
 * dispatch. Random doors and targets are set through the members GameScene itself calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
	private ZombieBusterActivity activity;
	private GameRenderer renderer;
	private GameScene scene;
	private GL10 gl;
	/**
	 * The scene's door sprite: its count reaches 1 as a door opens and 2 when it is wide open, and
	 * isAdvanced turns false once the door has closed again.
	 */
	private WobbleSprite doors;
	private Zombie2 targets;

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(ZombieBusterActivity.class).setup().get();
		renderer = activity.gameView.renderer;
		gl = GLStandIn.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.initialize();
		// GameUtils holds the window size statically; it is set to the same 480x800 the surface
		// uses, which is the size every coordinate in these tests assumes.
		GameUtils.windowWidth = 480;
		GameUtils.windowHeight = 800;
		scene = new GameScene(renderer);
		scene.startLevel(1, 0);
		renderer.playingScreen = scene;
		doors = (WobbleSprite) field("doors").get(scene);
		targets = (Zombie2) field("targets").get(scene);
	}

	/**
	 * getDeclaredField sees only fields declared in GameScene itself, not inherited ones.
	 */
	private static Field field(String name) throws Exception {
		Field f = GameScene.class.getDeclaredField(name);
		f.setAccessible(true);
		return (f);
	}

	private int intField(String name) throws Exception {
		return (field(name).getInt(scene));
	}

	private void frames(int n) {
		// Each frame advances the scene by 100 ms, so frames(15) is 1.5 s of game time.
		for (int i = 0; i < n; i++)
			scene.drawAll(gl, 100);
	}

	/** Runs frames until the condition holds and returns how many it took. */
	private int until(BooleanSupplier condition) {
		int n = 0;
		// Stops after 500 frames (50 s of game time), so a condition that never holds fails the
		// assertion instead of hanging the test.
		while (!condition.getAsBoolean() && n < 500) {
			frames(1);
			n++;
		}
		assertTrue(condition.getAsBoolean());
		return (n);
	}

	private void tap(float x, float y) {
		scene.dispatchTouchDown(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		scene.dispatchTouchUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * The shadow remembers a sound for the whole test, so assertFalse only shows that the sound
	 * has not played since setUp, and a later assertTrue cannot tell a second play from the first.
	 */
	private boolean played(int rawId) throws Exception {
		Field f = GameRenderer.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return (shadowOf((SoundPool) f.get(renderer)).wasResourcePlayed(rawId));
	}

	/**
	 * Three frames bring the get-ready dialog in, the tap dismisses it without firing, and five
	 * frames slide it out; afterwards state is 2 and taps shoot.
	 */
	private void startPlay() {
		scene.showGetReady();
		frames(3);
		tap(240, 400);
		frames(5);
	}

	/** Opens the door wide and puts a zombie of the given column in the doorway. */
	private void zombieInDoorway(int column) {
		// Waits until the door is wide open, then overrides the random target: columns 0 and 1 are
		// zombies that strike if left, and column 3 is a figure that ends the game when hit.
		until(() -> doors.getCount() == 2);
		targets.useZombieSheet();
		targets.setFrame(column);
	}

	@Test
	public void getReadySlidesInAndATapStartsPlay() throws Exception {
		AnimatedGroup dialog = scene.findButton("dialog_getready");
		scene.showGetReady();
		frames(3);
		// Centred vertically: the top is at (800 - height) / 2.
		assertEquals((800 - dialog.getHeight()) / 2, dialog.getY(), 0.01f);
		assertEquals(1, intField("state"));
		tap(240, 400);
		// The tap that dismisses the get-ready dialog does not fire.
		assertFalse(played(R.raw.fire));
		frames(5);
		// The dialog has slid fully off the top, to minus its height.
		assertEquals(-dialog.getHeight(), dialog.getY(), 0.01f);
		assertFalse(dialog.isEnabled());
		assertEquals(2, intField("state"));
		tap(240, 400);
		assertTrue(played(R.raw.fire));
	}

	@Test
	public void shotsAreHeardOnlyWithTheSoundOn() throws Exception {
		startPlay();
		renderer.settings.soundEnabled = 0;
		tap(240, 400);
		assertFalse(played(R.raw.fire));
		renderer.settings.soundEnabled = 1;
		renderer.settings.difficulty = 0;
		tap(240, 400);
		assertTrue(played(R.raw.fire));
	}

	@Test
	public void doorsOpenAndCloseWithTheSoundsOfTheirStyle() throws Exception {
		startPlay();
		// Forces door style 2; this test expects that style's wallopen and wallclose sounds.
		doors.setColumn(2);
		until(() -> doors.getCount() == 1);
		assertTrue(played(R.raw.wallopen));
		assertFalse(played(R.raw.wallclose));
		// Level 1 opens a stage once 3 updates have passed.
		assertEquals(4, until(() -> doors.getCount() == 2));
		// isAdvanced false means the door has closed again.
		until(() -> !doors.isAdvanced());
		assertTrue(played(R.raw.wallclose));
		assertTrue(doors.isAtStart());
	}

	@Test
	public void aShotAtAnOpenDoorScoresOnceAndTheHitZombieNeverStrikes() throws Exception {
		startPlay();
		tap(240, 400);
		// A shot with no zombie in the doorway changes nothing: score 0, 10 zombies left.
		assertEquals(0, intField("score"));
		assertEquals(10, intField("remainingZombies"));
		zombieInDoorway(0);
		tap(240, 400);
		assertEquals(1, intField("score"));
		assertEquals(9, intField("remainingZombies"));
		// A second shot at the same, already hit zombie scores nothing.
		tap(240, 400);
		assertEquals(1, intField("score"));
		assertEquals(9, intField("remainingZombies"));
		until(() -> !doors.isAdvanced());
		// Two lives remain after the door closes, so the hit zombie did not strike.
		assertEquals(2, ((Zombie) field("players").get(scene)).lives);
	}

	@Test
	public void aZombieLeftInTheDoorwayStrikesAfterTheShield() throws Exception {
		// One saved continue acts as the shield: the first strike uses it, and the fresh SaveData
		// read below shows it was written back as 0.
		renderer.settings.continues = 1;
		renderer.settings.save();
		startPlay();
		Zombie players = (Zombie) field("players").get(scene);
		zombieInDoorway(0);
		until(() -> !doors.isAdvanced());
		assertEquals(0, new SaveData(activity).continues);
		assertEquals(2, players.lives);
		zombieInDoorway(1);
		until(() -> !doors.isAdvanced());
		// The second strike, with no shield left, costs a life: 2 becomes 1.
		assertEquals(1, players.lives);
		assertTrue(players.isAlive());
	}

	@Test
	public void hittingADyingFigureBlinksTheWarningThenEndsTheGame() throws Exception {
		startPlay();
		zombieInDoorway(3);
		// Hitting the figure shows the blinking warning and leaves the zombie count at 10.
		tap(240, 400);
		BlinkingSprite warning = (BlinkingSprite) field("warningBox").get(scene);
		assertTrue(warning.isEnabled());
		assertEquals(10, intField("remainingZombies"));
		// The warning still blinks after 1.5 s and play goes on; two more frames, 1.7 s in all,
		// end it and switch to game over with its sound.
		frames(15);
		assertTrue(warning.isEnabled());
		assertEquals(2, intField("state"));
		assertFalse(played(R.raw.gameover));
		frames(2);
		assertFalse(warning.isEnabled());
		assertEquals(3, intField("state"));
		assertTrue(played(R.raw.gameover));
	}

	@Test
	public void theWarningIsMadeAnewForANewSurfaceAndFreedWithTheLevel() throws Exception {
		BlinkingSprite warning = (BlinkingSprite) field("warningBox").get(scene);
		warning.restart();
		warning.draw(gl);
		// A new surface: init must give the warning a texture that loads there.
		Set<Integer> live = new HashSet<>();
		GL10 surface = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					Object result = method.invoke(gl, args);
					if (method.getName().equals("glGenTextures"))
						live.add(((int[]) args[1])[0]);
					else if (method.getName().equals("glDeleteTextures"))
						live.remove(((int[]) args[1])[0]);
					return (result);
				});
		// init after the surface change must give the warning a texture the new surface owns;
		// drawing on that surface then generates exactly one id, which releaseLists must delete.
		scene.init();
		warning.draw(surface);
		assertEquals(1, live.size());
		// What PlayTask does before the next level.
		scene.releaseLists(surface);
		assertTrue(live.isEmpty());
	}

	@Test
	public void clearingTheLevelsZombiesStartsTheNextLevel() throws Exception {
		startPlay();
		// One zombie left, so the next hit clears the level.
		field("remainingZombies").setInt(scene, 1);
		zombieInDoorway(0);
		tap(240, 400);
		// The level change is not immediate: selectedLevel is still 0 after the hit and becomes 2
		// a few frames later, carrying score 1, with the doors back at their start.
		assertEquals(0, renderer.selectedLevel);
		until(() -> renderer.selectedLevel == 2);
		assertEquals(1, renderer.selectedScore);
		assertTrue(doors.isAtStart());
	}

	@Test
	public void gameOverSavesTheBestCountsAndEnablesTheDialog() throws Exception {
		// hints is set to 719428, the value the ad-removal purchase writes, before the dialog is
		// laid out again.
		renderer.settings.hints = 719428;
		scene.layoutButtons();
		startPlay();
		// One point above scoreThresholds[3], which this test expects to give medal column 2.
		int score = ZombieBusterActivity.scoreThresholds[3] + 1;
		field("score").setInt(scene, score);
		scene.gameOver();
		// The best score is saved as soon as gameOver runs, before the dialog finishes.
		assertEquals(score, new SaveData(activity).bestScore);
		ResultScreen dialog = (ResultScreen) scene.findButton("dialog_gameover");
		// The slide ends on the fifth frame, which also counts the first point.
		frames(5);
		assertEquals((800 - dialog.getHeight()) / 2, dialog.getY(), 0.01f);
		assertEquals(1, dialog.displayedScore);
		assertFalse(((Widget) dialog.getChildren().elementAt(0)).isEnabled());
		// displayedScore then rises by one per frame: score - 2 more frames reach score - 1, the
		// next frame reaches score, and only then does the medal appear. For a score of 101 that
		// is 5 + 100 frames in all.
		frames(score - 2);
		assertEquals(score - 1, dialog.displayedScore);
		assertFalse(dialog.medal.isEnabled());
		frames(1);
		assertEquals(score, dialog.displayedScore);
		assertEquals(score, dialog.bestScore);
		assertTrue(dialog.medal.isEnabled());
		assertEquals(2, dialog.medal.getColumn());
		for (Object child : dialog.getChildren()) {
			Widget bt = (Widget) child;
			// Every child but the no-ads button is enabled, since ads are already removed; the
			// button's label is the assertion's failure message.
			assertEquals(bt.getLabel(), !bt.getLabel().equals("noads"), bt.isEnabled());
		}
		// Tapping just inside the medal plays menuselect and starts an activity for a result.
		tap(dialog.medal.getX() + 2, dialog.medal.getY() + 2);
		assertTrue(played(R.raw.menuselect));
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
