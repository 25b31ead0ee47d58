/*
 * Timer task that replaces all screens with a new playing scene, starts it at the level and score
 * stored by startGame, and fades to state 4, where the get-ready display is shown.
 */
package com.gallevio.zombiebuster;

import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

class PlayTask extends TimerTask {
		final GameRenderer game;

		private final GL10 gl;

		PlayTask(GameRenderer game, GL10 gl) {
			this.game = game;
			this.gl = gl;
		}

		@Override
		public void run() {
			game.releaseScreens(gl);

			if (game.playingScreen == null)
				game.playingScreen = new GameScene(game);

			game.playingScreen.releaseLists(gl);

			System.gc();

			game.playingScreen.startLevel(game.selectedLevel, game.selectedScore);

			game.changeState(4);
		}
	}
