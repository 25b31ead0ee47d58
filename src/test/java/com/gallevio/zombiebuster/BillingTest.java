/*
 * Runs the activity under Robolectric against the in-process BillingService and checks what each
 * billing outcome does to SaveData and to the alerts. Each test first arranges the store with
 * grantForTest or failSetupForTest and then launches, so the launch-time setup and inventory query
 * see that arrangement. Purchases are then driven by GameScene.onRelease or by the activity's
 * removeAds. The store's paid items are static, so they are cleared before and after every test.
 */
package com.gallevio.zombiebuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.BillingService;
import com.gallevio.gl.GLStandIn;
import com.gallevio.scene.AnimatedGroup;
import com.gallevio.scene.Widget;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * SKUs the stub's store is keyed by; a grant only reaches the game if these equal the SKUs the
	 * activity asks the store for.
	 */
	private static final String SHIELD = "com.gallevio.zb.shield";
	private static final String NO_ADS = "com.gallevio.zb.adremoved";
	private ActivityController<ZombieBusterActivity> controller;

	@Before
	public void setUp() {
		// Gives every media source a 1000 ms duration, because ShadowMediaPlayer rejects data
		// sources it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		BillingService.resetForTest();
	}

	@After
	public void tearDown() {
		BillingService.resetForTest();
		if (controller != null)
			controller.destroy();
	}

	/**
	 * Creates, starts and resumes the activity, whose onCreate sets up billing, so the store must
	 * be arranged before this call.
	 */
	private ZombieBusterActivity launch() {
		controller = Robolectric.buildActivity(ZombieBusterActivity.class).setup();
		return (controller.get());
	}

	/**
	 * Brings the renderer up as the GL thread would, on the test thread with GLStandIn and a
	 * 480x800 surface. It then starts level 1 in a fresh GameScene and makes that the renderer's
	 * current screen.
	 */
	private GameScene startGame(ZombieBusterActivity activity) {
		GameRenderer renderer = activity.gameView.renderer;
		GL10 gl = GLStandIn.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.initialize();
		GameScene s = new GameScene(renderer);
		s.startLevel(1, 0);
		renderer.playingScreen = s;
		return (s);
	}

	/**
	 * Message of the most recent alert; this throws a NullPointerException if no alert has been
	 * shown.
	 */
	private static String alertMessage() {
		return (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unpaidStoreGrantsNothingUntilTheShieldIsPaid() {
		ZombieBusterActivity activity = launch();
		SaveData settings = activity.gameView.renderer.settings;
		assertEquals(0, settings.hints);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		GameScene s = startGame(activity);
		// The unpaid store answers USER_CANCELED, so no continues are added and no alert appears.
		s.onRelease(null, "shield");
		assertEquals(0, settings.continues);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The failed flow cleared the purchasing flag, so the next press launches again.
		BillingService.grantForTest(SHIELD, activity.getPackageName());
		s.onRelease(null, "shield");
		// Once the shield is paid, the same press completes the purchase and adds 10 continues.
		assertEquals(10, settings.continues);

		// With continues left the button only tells how many.
		s.onRelease(null, "shield");
		assertEquals("You have 10 shields left.", alertMessage());
	}

	@Test
	public void adRemovalPurchaseThanksAndReLaysTheGameOverDialog() {
		ZombieBusterActivity activity = launch();
		GameScene s = startGame(activity);
		AnimatedGroup dialog = s.findButton("dialog_gameover");
		// Children 4 and 5 of the game-over dialog are the shield and no-ads buttons; with no-ads
		// enabled beside it, the shield sits off the dialog's centre.
		Widget shield = (Widget) dialog.getChildren().elementAt(4);
		Widget noAds = (Widget) dialog.getChildren().elementAt(5);
		noAds.setEnabled(true);
		float centre = (dialog.getWidth() - shield.getWidth()) / 2;
		assertTrue(shield.getX() != centre);

		BillingService.grantForTest(NO_ADS, activity.getPackageName());
		// With the no-ads item paid the flow succeeds: a thank-you alert, 719428 in hints, the
		// shield recentred and the no-ads button disabled.
		s.onRelease(null, "noads");
		assertEquals("Thank you for upgrading to the game without ads!", alertMessage());
		assertEquals(719428, activity.gameView.renderer.settings.hints);
		assertEquals(centre, shield.getX(), 0.001f);
		assertFalse(noAds.isEnabled());
	}

	@Test
	public void ownedItemsFoundAtLaunchAreApplied() {
		// Grants carry the app's own package name as payload, which is what the launch-time
		// inventory check accepts.
		String payload = RuntimeEnvironment.getApplication().getPackageName();
		BillingService.grantForTest(NO_ADS, payload);
		BillingService.grantForTest(SHIELD, payload);
		SaveData settings = launch().gameView.renderer.settings;
		assertEquals(719428, settings.hints);
		assertEquals(10, settings.continues);
		// Owned items found at launch are applied silently, without the thank-you alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void purchaseWithForeignPayloadIsRefused() {
		// A payload naming another package: launch ignores the owned item, and a new purchase of
		// it is refused with an authenticity error.
		BillingService.grantForTest(NO_ADS, "someone.else");
		ZombieBusterActivity activity = launch();
		assertEquals(0, activity.gameView.renderer.settings.hints);

		activity.removeAds();
		assertEquals("Error: Error purchasing. Authenticity verification failed.", alertMessage());
		assertEquals(0, activity.gameView.renderer.settings.hints);
	}

	@Test
	public void failedSetupShowsTheSetupError() {
		// Every setup fails from here on, so the launch's setup reports BILLING_UNAVAILABLE with
		// this message, which the activity shows after its own prefix.
		BillingService.failSetupForTest("Billing unavailable");
		launch();
		assertTrue(alertMessage().startsWith("Error: Problem setting up in-app billing: Billing unavailable"));
	}
}
