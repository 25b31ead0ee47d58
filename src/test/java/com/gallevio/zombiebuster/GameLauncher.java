/*
 * Each pass of the loop draws one frame, drains the main looper, performs at most one due tap and
 * then prints whatever changed: the renderer's private screen state, a new alert dialog and any
 * activities started since. Time is wall-clock time since the loop began, so the number of frames
 * depends on the machine's speed. After the run it prints the saved-game file and takes the
 * activity through pause, stop and destroy.
 */
package com.gallevio.zombiebuster;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gallevio.gl.GLStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game under Robolectric, its host here: builds the activity, plays the GL thread with
 * the GL stand-in and performs the taps of -Dtaps="ms:x,y ..." (milliseconds since launch, design
 * coordinates). It prints what a player would notice beyond the picture. Run by the README's start
 * command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	/**
	 * Names for the renderer's currentState values, indexed by the state; state 3 has no name and
	 * prints as a bare "screen", and a state above 4 would throw.
	 */
	private static final String[] SCREENS = { "loading", "logo", "title", "", "playing" };

	@Test
	public void launch() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<ZombieBusterActivity> controller = Robolectric.buildActivity(ZombieBusterActivity.class).setup();
		ZombieBusterActivity activity = controller.get();
		GameView view = activity.gameView;
		GameRenderer renderer = view.renderer;
		GL10 gl = GLStandIn.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);

		// Without the taps property this gives a single empty string, which the checks below skip.
		String[] taps = System.getProperty("taps", "").trim().split("\\s+");
		// Runs for -Dseconds (15 by default), stretched to 4 s past the latest tap: a tap at 20000
		// ms gives 24000 ms.
		long runFor = Long.getLong("seconds", 15) * 1000;
		for (String tap : taps) {
			if (!tap.isEmpty()) {
				runFor = Math.max(runFor, Long.parseLong(tap.split(":")[0]) + 4000);
			}
		}

		// currentState is private, so it is read by reflection on every frame.
		Field state = GameRenderer.class.getDeclaredField("currentState");
		state.setAccessible(true);
		int shownState = -1;
		AlertDialog shownDialog = null;
		int nextTap = 0;
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < runFor) {
			renderer.onDrawFrame(gl);
			ShadowLooper.idleMainLooper();
			long now = System.currentTimeMillis() - start;
			// Only the next tap in list order is checked, so taps must be given in rising time
			// order; a late entry holds back all taps after it, and at most one tap fires per
			// frame.
			if (nextTap < taps.length && !taps[nextTap].isEmpty() && now >= Long.parseLong(taps[nextTap].split(":")[0])) {
				String[] xy = taps[nextTap++].split(":")[1].split(",");
				// Design coordinates are scaled to the view's size: on a 960-wide view, x 240
				// becomes 480.
				float x = Float.parseFloat(xy[0]) * view.getWidth() / 480f;
				float y = Float.parseFloat(xy[1]) * view.getHeight() / 800f;
				System.out.println(now + " ms: tap at " + xy[0] + "," + xy[1]);
				long t = SystemClock.uptimeMillis();
				// A press and a release at the same point, the release 50 ms later, sent through
				// the view's own touch handling; idling afterwards runs whatever the touch posted.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				ShadowLooper.idleMainLooper();
			}
			if (state.getInt(renderer) != shownState) {
				shownState = state.getInt(renderer);
				System.out.println(now + " ms: screen " + SCREENS[shownState]);
			}
			// Robolectric keeps the latest dialog shown, so comparing instances prints each new
			// dialog once.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog != shownDialog) {
				shownDialog = dialog;
				System.out.println(now + " ms: alert \"" + shadowOf(dialog).getMessage() + "\"");
			}
			Intent started;
			while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
				// A chooser wraps the real intent in EXTRA_INTENT, so its action and shared text
				// are printed; other intents print their data URI.
				Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println(now + " ms: starts activity " + started.getAction() + " " + (inner != null
						? inner.getAction() + " \"" + inner.getStringExtra(Intent.EXTRA_TEXT) + "\"" : started.getDataString()));
			}
		}
		// Throws FileNotFoundException if the game never saved; the contents are printed as UTF-8
		// text.
		try (FileInputStream in = activity.openFileInput("cszb.nyr")) {
			System.out.println("saved game: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		controller.pause().stop().destroy();
	}
}
