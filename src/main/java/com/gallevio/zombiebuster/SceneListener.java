/*
 * Callback through which a scene asks for another scene by name.
 */
package com.gallevio.zombiebuster;

import javax.microedition.khronos.opengles.GL10;

public interface SceneListener {
	void onSceneRequest(GL10 gl, String sceneName);
}
