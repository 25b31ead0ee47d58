/*
 * Android entry point that builds a frame layout holding the game view, a hidden ad view and a
 * hidden skip button, then starts billing setup. Lifecycle callbacks forward pause, resume and
 * destroy to the view and the renderer. Public methods serve the game for leaderboards, alerts,
 * purchases and the skip-ad overlay. showSkipAd stores a listener and a tag, and onSkipClicked
 * hides the overlay and hands the tag back. Purchases go through launchPurchase, which is guarded
 * by a purchasing flag that only setPurchasing clears.
 */
package com.gallevio.zombiebuster;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.vending.billing.BillingService;
import com.gallevio.error.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.GamesClient;

/**
 * The game's activity: the game view full screen with the skip-ad overlay above it, billing, and
 * the leaderboards.
 */
public class ZombieBusterActivity extends Activity {

	/**
	 * Scores count zombies shot. GameScene awards a medal above entry 1 and picks its row from
	 * entries 2 to 5.
	 */
	static int[] scoreThresholds = { 0, 5, 10, 30, 60, 100 };

	static final String SKU_SHIELD = "com.gallevio.zb.shield";
	static final String SKU_REMOVE_ADS = "com.gallevio.zb.adremoved";
	static final String LEADERBOARD_SCORE = "leaderboard_zombies";
	static final String LEADERBOARD_SURVIVAL = "leaderboard_survival";
	private static final int REQUEST_LEADERBOARDS = 1;
	private static final int REQUEST_ACHIEVEMENTS = 2;

	public GameView gameView;
	GamesClient games;
	BillingService billing;
	OnInventoryQueryListener billingListener;
	OnConsumeListener consumeListener;
	/**
	 * Set while a purchase flow is open, and while it is true further buy requests are ignored.
	 * Nothing in this class resets it, so setPurchasing(false) has to be called when the flow
	 * ends.
	 */
	private boolean purchasing;
	private AdView adView;
	Button skipButton;
	SkipListener skipListener;
	/**
	 * Handed back to skipListener when Skip is pressed; each call to showSkipAd overwrites it.
	 */
	String skipTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gameView = new GameView(this);
		adView = new AdView(this);
		adView.setAdListener(new SkipAdListener(this));
		// The ad and the skip button start hidden and appear together only through showSkipAd.
		adView.setVisibility(View.GONE);
		skipButton = new Button(this);
		skipButton.setOnClickListener(new ButtonClickListener(this));
		skipButton.setVisibility(View.GONE);

		FrameLayout layout = new FrameLayout(this);
		// The game view is added first, so the ad view and the button are drawn above it.
		layout.addView(gameView);
		layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		layout.addView(skipButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);

		games = new GamesClient();

		billingListener = new OnInventoryQueryListener(this);
		consumeListener = new OnConsumeListener(this);
		billing = new BillingService(this);
		// The setup outcome arrives through OnSetupFinishedListener, which is given this activity.
		billing.startSetup(new OnSetupFinishedListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.onPause();
		// The renderer's own onPause stops its music, as ActivityTest checks, after the view's
		// onPause has stopped frame drawing.
		gameView.renderer.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.onResume();
		gameView.renderer.onResume();
	}

	@Override
	protected void onDestroy() {
		// Audio is released first, and billing is set to null so a repeated onDestroy skips
		// disposing it.
		gameView.renderer.releaseAudio();
		if (billing != null) {
			billing.dispose();
			billing = null;
		}
		super.onDestroy();
	}

	/**
	 * In a game, back returns to the title through the loading screen; elsewhere it closes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameRenderer renderer = gameView.renderer;
		// playingScreen is non-null only while a level exists. State 0 is the loading screen,
		// which is set here to move on to the title, and playingScreen is null afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (renderer.playingScreen != null)) {
			renderer.loadingScreen.configure(renderer, "m_titleGameScreen");
			renderer.changeState(0);
			return (true);
		}
		return (super.onKeyDown(keyCode, event));
	}

	public void submitScore(int score) {
		// The score goes through GamesClient under the leaderboard id; ActivityTest shows that
		// gameOver reaches both boards.
		games.submitScore(LEADERBOARD_SCORE, score);
	}

	public void submitSurvivalTime(int score) {
		games.submitScore(LEADERBOARD_SURVIVAL, score);
	}

	public void showLeaderboards() {
		// The request codes tell apart the two screens this activity opens.
		startActivityForResult(games.getAllLeaderboardsIntent(), REQUEST_LEADERBOARDS);
	}

	public void showAchievements() {
		startActivityForResult(games.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
	}

	public void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNeutralButton("OK", new DismissDialogListener(this));
		builder.create().show();
	}

	public void showError(String message) {
		showAlert("Error: " + message);
	}

	public void showShieldDialog() {
		// The shield count shown is the continues value in the renderer's settings.
		showAlert("You have " + gameView.renderer.settings.continues + " shields left.");
	}

	public void buyShield() {
		launchPurchase(SKU_SHIELD);
	}

	public void removeAds() {
		launchPurchase(SKU_REMOVE_ADS);
	}

	/**
	 * Every purchase flow carries the package name as its developer payload, which handlePurchase
	 * checks. Only one flow runs at a time.
	 */
	private void launchPurchase(String sku) {
		// A second call while a flow is open returns without effect, so a double tap starts only
		// one flow.
		if (!purchasing) {
			setPurchasing(true);
			billing.launchPurchaseFlow(this, sku, getPackageName(), new OnPurchaseListener(this));
		}
	}

	boolean handlePurchase(Purchase purchase) {
		// Accepts a purchase only when its payload equals the package name exactly; a null payload
		// gives false.
		return (getPackageName().equals(purchase.getDeveloperPayload()));
	}

	void setPurchasing(boolean purchasing) {
		this.purchasing = purchasing;
	}

	/**
	 * Re-applies the purchase state to the running game.
	 */
	void restartGame() {
		if (gameView.renderer.playingScreen != null) {
			// Only a running level is updated; on any other screen this does nothing.
			gameView.renderer.playingScreen.layoutButtons();
		}
	}

	public void showSkipAd(SkipListener listener, String tag) {
		skipListener = listener;
		skipTag = tag;
		adView.setVisibility(View.VISIBLE);
		skipButton.setVisibility(View.VISIBLE);
		skipButton.setText("Skip");
		// Each showing of the overlay loads a new ad.
		requestAd();
	}

	void requestAd() {
		adView.loadAd();
	}

	void hideSkipAd() {
		adView.setVisibility(View.GONE);
		skipButton.setVisibility(View.GONE);
		skipButton.setText("");
	}

	void onSkipClicked() {
		hideSkipAd();
		// Hides the overlay before notifying, so the listener may show it again. skipListener must
		// have been set by showSkipAd first, or this call throws.
		skipListener.onAdsReady(skipTag);
	}
}
