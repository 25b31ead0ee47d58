/*
 * Timer task that builds a new menu screen and fades to it (state 2), where the opening track
 * starts; on its first run it also creates the fade texture and sounds.
 */
package com.gallevio.zombiebuster;

import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

class TitleTask extends TimerTask {
	final GameRenderer game;

	private final GL10 gl;

	TitleTask(GameRenderer game, GL10 gl) {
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

		game.titleScreen = new MainMenuScreen(game);

		// switch to titleState
		game.changeState( 2);
	}
}
