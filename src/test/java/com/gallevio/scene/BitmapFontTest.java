/*
 * Loads a real font sheet and its descriptor from the test assets under Robolectric. It checks
 * width and height measurement, and that centred drawing emits quads at the expected vertex and
 * texture coordinates, using the recording GL from TextureTest.
 */
package com.gallevio.scene;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapFontTest {

	@Test
	public void loadsFontFromAssetsAndMeasuresAndCentresText() {
		Context context = RuntimeEnvironment.getApplication();
		Texture texture = new Texture(GameUtils.loadBitmap(context, "font1.png"));
		BitmapFont font = new BitmapFont(context, texture, "fontdata1.fnt", true, 2, 10);

		// Monospaced: glyph widths A 13, B 12, a space counts 10; spacing 2 between them.
		assertEquals(27, font.measureWidth("AB"));
		// The sum 13 + 2 + 10 + 2 + 12 gives 39, so the spacing also follows the space.
		assertEquals(39, font.measureWidth("A B"));
		assertEquals(24, font.measureHeight("A B"));
		// A string of spaces alone has height 0, so only drawn glyphs count toward the height.
		assertEquals(0, font.measureHeight("  "));

		// Centred on (100, 50): starts at 100 - 39/2 = 81 and 50 - 24/2 = 38; the space is skipped.
		List<float[]> log = new ArrayList<>();
		font.drawCentered(TextureTest.recordingGL(log), "A B", 100, 50);
		// Each drawn glyph logs two buffers, vertices then texture coordinates, so A and B give
		// four entries.
		assertEquals(4, log.size());
		assertEquals(81f, log.get(0)[0], 0f);
		// Vertex y is flipped from top-down design units: the glyph's bottom, 38 + 24, is measured
		// down from the design height.
		assertEquals(GameUtils.designHeight - (38 + 24), log.get(0)[1], 0f);
		assertEquals(81f + 13 + 2 + 10 + 2, log.get(2)[0], 0f);
		// A's source region in the 512x256 sheet: x 98, y 25, 13 wide.
		assertEquals(98f / 512, log.get(1)[0], 1e-6f);
		assertEquals((98f + 13) / 512, log.get(1)[2], 1e-6f);
	}

}
