/*
 * Unlike real GL, nothing is drawn; calls return false, 0 or null, and texture ids count up from
 * 1.
 */
package com.gallevio.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU: a GL10 that accepts every call and draws nothing. It only hands out
 * texture ids from glGenTextures, so textures can be loaded and bound. The launcher and the tests
 * play the GL thread with it.
 */
public final class GLStandIn {

	private GLStandIn() {
	}

	public static GL10 create() {
		final int[] lastId = { 0 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int count = (Integer) args[0];
						int[] ids = (int[]) args[1];
						int offset = (Integer) args[2];
						for (int i = 0; i < count; i++) {
							ids[offset + i] = ++lastId[0];
						}
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					} else if (type == int.class) {
						return 0;
					} else if (type == float.class) {
						return 0f;
					}
					return null;
				});
	}
}
