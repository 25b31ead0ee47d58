/*
 * Checks that Texture pads bitmaps whose sides are not powers of two, halves oversized ones, and
 * draws at image size. It does this by wrapping GL10 in a dynamic proxy that copies each vertex
 * and texture-coordinate buffer before forwarding the call. recordingGL is shared with
 * BitmapFontTest.
 */
package com.gallevio.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.gallevio.gl.GLStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureTest {

	/** A GL10 that logs what each glVertexPointer / glTexCoordPointer buffer holds. */
	static GL10 recordingGL(final List<float[]> log) {
		final GL10 gl = GLStandIn.create();
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glVertexPointer") || method.getName().equals("glTexCoordPointer")) {
						// args[3] is the pointer argument. duplicate gives the copy its own
						// position, so reading it leaves the buffer passed by the code under test
						// untouched.
						FloatBuffer b = ((FloatBuffer) args[3]).duplicate();
						float[] a = new float[b.remaining()];
						b.get(a);
						log.add(a);
					}
					// Every call still reaches the GL created by GLStandIn, whether it was
					// recorded or not.
					return (method.invoke(gl, args));
				});
	}

	@Test
	public void padsToPowerOfTwoAndDrawsAtImageSize() {
		Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Texture texture = new Texture(source);
		assertEquals(300f, texture.getWidth(), 0f);
		assertEquals(200f, texture.getHeight(), 0f);
		// A padded texture replaces the source bitmap, so the source is recycled.
		assertTrue(source.isRecycled());

		List<float[]> log = new ArrayList<>();
		texture.draw(recordingGL(log), Point2F.at(10, 10));
		// The image is drawn at y 10 with height 200, so its bottom edge flips to designHeight -
		// 210.
		float top = GameUtils.designHeight - 210;
		assertArrayEquals(new float[] { 10, top, 0, 310, top, 0, 10, top + 200, 0, 310, top + 200, 0 }, log.get(0), 1e-3f);
		// Only the image part of the 512x256 texture is sampled.
		assertArrayEquals(new float[] { 0, 200f / 256, 300f / 512, 200f / 256, 0, 0, 300f / 512, 0 }, log.get(1), 1e-6f);

		Bitmap pow2 = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
		assertEquals(256f, new Texture(pow2).getWidth(), 0f);
		// A bitmap whose sides are already powers of two is used as it is and is not recycled.
		assertFalse(pow2.isRecycled());
	}

	@Test
	public void halvesAnImageOver1024IntoTheTexture() throws Exception {
		Bitmap source = Bitmap.createBitmap(2048, 8, Bitmap.Config.ARGB_8888);
		Texture texture = new Texture(source);
		// A width of 2048 is halved once, to 1024.
		assertEquals(1024f, texture.getWidth(), 0f);
		// The halved image is uploaded, not the 2048-wide source.
		Field f = Texture.class.getDeclaredField("bitmap");
		f.setAccessible(true);
		assertEquals(1024, ((Bitmap) f.get(texture)).getWidth());
		assertTrue(source.isRecycled());
	}

}
