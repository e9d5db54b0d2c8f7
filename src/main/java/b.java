/*
 * Static image helpers: one loads a PNG resource by bare name, and two copy a rectangle of an
 * image to a top-left anchored point, either as is or mirrored left to right.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class b {

	static Image a(final String name) {
		try {
			return Image.createImage("/" + name + ".png");
		}
		catch (Exception ex) {
			// Any load failure gives null rather than an exception.
			return null;
		}
	}

	static void a(final Graphics g, final Image img, final int x, final int y, final int srcX, final int srcY, final int w, final int h) {
		g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	static void if__4(final Graphics g, final Image img, final int x, final int y, final int srcX, final int srcY, final int w, final int h) {
		g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
