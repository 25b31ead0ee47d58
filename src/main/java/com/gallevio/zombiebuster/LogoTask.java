/*
 * Timer task that builds the splash and menu screens and fades to the splash (state 1); on its
 * first run it also creates the fade texture and sounds.
 */
package com.gallevio.zombiebuster;

import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

class LogoTask extends TimerTask {
	final GameRenderer game;

	private final GL10 gl;

	LogoTask(GameRenderer game, GL10 gl) {
		this.game = game;
		this.gl = gl;
	}

	@Override
	public void run() {
		if (!game.initialized) {
			game.initialize();
			game.initialized = true;
		}

		game.releaseScreens(gl);

		game.logoScreen = new SplashScreen(game);
		game.titleScreen = new MainMenuScreen(game);

		// switch to logoState
		game.changeState( 1);
	}
}
