import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A canvas wider than high shows only the orientation message. */
public class LandscapeTest extends Midlet {

	@Test
	public void wideCanvasShowsOnlyTheOrientationMessage() throws Exception {

		// 220 by 176 is wider than high.
		start("--resizableDevice", "220", "176");
		final Image image = Image.createImage(220, 176);
		canvas.paint(image.getGraphics());
		final int[] pixels = new int[220 * 176];
		image.getRGB(pixels, 0, 220, 0, 0, 220, 176);
		boolean text = false;
		for (int i = 0; i < pixels.length; i++) {

			// the language menu's selected item would be orange
			assertFalse((pixels[i] & 0xFFFFFF) == 0xF08020);
			// At least one white pixel proves the message was painted at all.
			text |= (pixels[i] & 0xFFFFFF) == 0xFFFFFF;

		}
		assertTrue(text);

	}

}
