import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator, through the splash, and drives the game screen as a player does. */
public class GameTest {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static MIDlet midlet;
	static DisplayAccess display;
	static Displayable game;
	static Object actor;
	static int[] start;

	@BeforeClass
	public static void startMidlet() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--resizableDevice", "240", "320", "GameMIDlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		for (int i = 0; i < 200 && (display.getCurrent() == null || !display.getCurrent().getClass().getName().equals("d")); i++) {
			Thread.sleep(50);
		}
		game = display.getCurrent();
		actor = get(game, "actor");
		start = new int[] {(Integer) get(actor, "x"), (Integer) get(actor, "sceneX"), (Byte) get(actor, "speed") + 0};
		waitFor("showBanner", false);
	}

	@Test
	public void splashHandsOverToGameWithActorWhereLoadPutsIt() throws Exception {
		assertEquals("d", game.getClass().getName());
		assertArrayEquals(new int[] {76, 105, 9}, start);
		assertEquals(0, get(null, "actorIndex"));
		assertEquals(260, get(actor, "y"));
		assertEquals(260, get(actor, "sceneY"));
	}

	@Test
	public void readDecryptedOpensShippedLogoAndRefusesAlteredCopy() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = GameTest.class.getResourceAsStream("/logo.bin");
		for (int c; (c = in.read()) >= 0;) {
			out.write(c);
		}
		byte[] data = out.toByteArray();
		Object splash = game.getClass().getClassLoader().loadClass("SplashCanvas").newInstance();
		Method read = splash.getClass().getMethod("readDecrypted", InputStream.class);
		byte[] png = (byte[]) read.invoke(splash, new java.io.ByteArrayInputStream(data));
		assertEquals(120, Image.createImage(png, 0, png.length).getWidth());
		data[data.length / 2] ^= 1;
		assertNull(read.invoke(splash, new java.io.ByteArrayInputStream(data)));
	}

	@Test
	public void pauseAndResumeKeepsGameScreenWithoutSecondSplash() throws Exception {
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		access.startApp();
		Thread.sleep(300);
		assertSame(game, display.getCurrent());
	}

	interface Check {
		void run() throws Exception;
	}

	static void onEventThread(final Check check) throws Exception {
		final Exception[] failure = new Exception[1];
		final AssertionError[] error = new AssertionError[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				try {
					check.run();
				} catch (Exception e) {
					failure[0] = e;
				} catch (AssertionError e) {
					error[0] = e;
				}
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (failure[0] != null) {
			throw failure[0];
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	static Image paint() {
		Image image = Image.createImage(240, 320);
		display.paint(image.getGraphics());
		return image;
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	static void waitFor(String field, Object value) throws Exception {
		for (int i = 0; i < 200 && !value.equals(get(actor, field)); i++) {
			Thread.sleep(50);
		}
		assertEquals(field, value, get(actor, field));
	}

	static Object get(Object target, String name) throws Exception {
		Field field = (target != null ? target.getClass() : actor.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
