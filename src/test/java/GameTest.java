/*
 * Boots the MIDlet headlessly on a 240x320 device, waits past the splash for the game canvas, then
 * presses keys and reads the actor's private fields by reflection. All tests share one running
 * MIDlet and actor, so most start with home() to return the scene figure to a known corner. Checks
 * that must see state between frames run on the event thread and paint frames by hand, each paint
 * advancing the game one step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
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

	/**
	 * Arrow key codes the emulator reports; number keys are sent as the characters '0' to '9',
	 * whose codes match MIDP's KEY_NUM constants.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static MIDlet midlet;
	static DisplayAccess display;
	static Displayable game;
	static Object actor;
	/**
	 * Actor state after startup, in the order x, sceneX, y, sceneY, speed, actorIndex.
	 */
	static int[] start;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Headless.main(new String[] {"--resizableDevice", "240", "320", "GameMIDlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// Polls every 50 ms, up to about 10 seconds, until the current screen is the class d
		// canvas.
		for (int i = 0; i < 200 && (display.getCurrent() == null || !display.getCurrent().getClass().getName().equals("d")); i++) {
			Thread.sleep(50);
		}
		game = display.getCurrent();
		actor = get(game, "actor");
		waitFor("showBanner", false);
		start = new int[] {(Integer) get(actor, "x"), (Integer) get(actor, "sceneX"), (Integer) get(actor, "y"),
				(Integer) get(actor, "sceneY"), (Byte) get(actor, "speed"), (Integer) get(null, "actorIndex")};
	}

	@Test
	public void splashHandsOverToGameWithActorWhereLoadPutsIt() throws Exception {
		assertEquals("d", game.getClass().getName());
		// load(0) puts the actor at 76, 260 and the scene figure at 105, 260, with speed 9.
		assertArrayEquals(new int[] {76, 105, 260, 260, 9, 0}, start);
	}

	@Test
	public void readDecryptedOpensShippedLogoAndRefusesAlteredCopyWithItsCause() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = GameTest.class.getResourceAsStream("/logo.bin");
		for (int c; (c = in.read()) >= 0;) {
			out.write(c);
		}
		byte[] data = out.toByteArray();
		// The splash is built through the game's class loader so readDecrypted can run directly on
		// the shipped bytes.
		Object splash = game.getClass().getClassLoader().loadClass("SplashCanvas").newInstance();
		Method read = splash.getClass().getMethod("readDecrypted", InputStream.class);
		final boolean[] closed = {false};
		byte[] png = (byte[]) read.invoke(splash, new java.io.ByteArrayInputStream(data) {
			public void close() {
				closed[0] = true;
			}
		});
		assertEquals(120, Image.createImage(png, 0, png.length).getWidth());
		assertTrue(closed[0]);
		// One flipped bit must be refused; reflection wraps the exception in
		// InvocationTargetException, so its cause is checked.
		data[data.length / 2] ^= 1;
		try {
			read.invoke(splash, new java.io.ByteArrayInputStream(data));
			fail();
		}
		catch (InvocationTargetException e) {
			assertEquals(IllegalArgumentException.class, e.getCause().getClass());
		}
	}

	@Test
	public void pauseAndResumeKeepsGameScreenWithoutSecondSplash() throws Exception {
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		access.startApp();
		Thread.sleep(300);
		assertSame(game, display.getCurrent());
	}

	@Test
	public void movesBySpeedPerFrameStopsOnReleaseAndStaysOnScreen() throws Exception {
		home();
		assertEquals(13, get(actor, "x"));
		display.keyPressed(RIGHT);
		onEventThread(new Check() {
			public void run() throws Exception {
				int speed = (Byte) get(actor, "speed");
				int x = (Integer) get(actor, "x");
				int sceneX = (Integer) get(actor, "sceneX");
				// Each manual paint runs one frame, so x and sceneX grow by exactly speed per
				// call.
				paint();
				assertEquals(x + speed, get(actor, "x"));
				assertEquals(sceneX + speed, get(actor, "sceneX"));
				paint();
				assertEquals(sceneX + 2 * speed, get(actor, "sceneX"));
			}
		});
		display.keyReleased(RIGHT);
		onEventThread(new Check() {
			public void run() throws Exception {
				int x = (Integer) get(actor, "x");
				paint();
				assertEquals(x, get(actor, "x"));
			}
		});
		// Holding past the limits shows clamping: sceneX stops at 200 and sceneY at 0, while the
		// actor ends at 216, 5, still on screen.
		hold(RIGHT, "sceneX", 200);
		hold(UP, "sceneY", 0);
		assertEquals(216, get(actor, "x"));
		assertEquals(5, get(actor, "y"));
		hold(DOWN, "sceneY", 260);
		assertEquals(260, get(actor, "y"));
	}

	@Test
	public void stationaryModeMovesOnlyTheActorFigure() throws Exception {
		home();
		display.keyPressed('5');
		display.keyReleased('5');
		waitFor("stationary", true);
		display.keyPressed(LEFT);
		waitFor("x", 0);
		// Walking left while stationary shows actorFrame 1; one frame right shows 2 and moves x
		// from 0 to speed while sceneX stays 0.
		assertEquals(1, get(actor, "actorFrame"));
		display.keyReleased(LEFT);
		display.keyPressed(RIGHT);
		onEventThread(new Check() {
			public void run() throws Exception {
				paint();
				assertEquals(2, get(actor, "actorFrame"));
				assertEquals((Byte) get(actor, "speed") + 0, get(actor, "x"));
				assertEquals(0, get(actor, "sceneX"));
			}
		});
		display.keyReleased(RIGHT);
		display.keyPressed('5');
		display.keyReleased('5');
		waitFor("stationary", false);
		assertEquals(0, get(actor, "actorFrame"));
	}

	@Test
	public void heldPoseIsDrawnAtSceneFigure() throws Exception {
		home();
		display.keyPressed('1');
		onEventThread(new Check() {
			public void run() throws Exception {
				Object frame = get(actor, "animFrame");
				Image shot = paint();
				// A held pose leaves animFrame unchanged, and 60, 261 lies on the pose drawn where
				// the scene figure stands.
				assertEquals(frame, get(actor, "animFrame"));
				assertNotEquals(0, rgb(shot, 60, 261));
			}
		});
		display.keyReleased('1');
		onEventThread(new Check() {
			public void run() throws Exception {
				assertEquals(0, rgb(paint(), 60, 261));
			}
		});
	}

	@Test
	public void zeroBringsInOtherActorBehindItsBanner() throws Exception {
		display.keyPressed('0');
		display.keyReleased('0');
		onEventThread(new Check() {
			public void run() throws Exception {
				assertEquals(1, get(null, "actorIndex"));
				assertEquals((byte) 6, get(actor, "speed"));
				assertEquals(true, get(actor, "showBanner"));
				while ((Boolean) get(actor, "showBanner")) {
					int centre = (Integer) get(actor, "bannerX") + 12;
					int[] pixels = new int[240 * 320];
					paint().getRGB(pixels, 0, 240, 0, 0, 240, 320);
					for (int i = 0; i < pixels.length; i++) {
						// While the banner shows, everything outside a 160 by 60 box centred on
						// bannerX plus 12 and row 160 must be black; pixel i is column i % 240,
						// row i / 240.
						if (Math.abs(i % 240 - centre) > 80 || Math.abs(i / 240 - 160) > 30) {
							assertEquals(i % 240 + "," + i / 240, 0, pixels[i] & 0xFFFFFF);
						}
					}
				}
				Image shot = paint();
				// After the banner, 189, 274 is lit while its left and upper neighbours are black,
				// placing the new figure's top-left corner there.
				assertNotEquals(0, rgb(shot, 189, 274));
				assertEquals(0, rgb(shot, 188, 274));
				assertEquals(0, rgb(shot, 189, 273));
			}
		});
	}

	interface Check {
		void run() throws Exception;
	}

	/**
	 * Runs the check on the event thread, where MIDP serializes it with painting and key events,
	 * then rethrows its failure here; not finishing within 10 seconds fails the test.
	 */
	static void onEventThread(final Check check) throws Exception {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				try {
					check.run();
				} catch (Throwable e) {
					failure[0] = e;
				}
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		}
		if (failure[0] != null) {
			throw (Error) failure[0];
		}
	}

	/**
	 * For the game canvas this paint also advances one frame.
	 */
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

	/** Left and down to the corner, where the scene figure stands at 0, 260. */
	static void home() throws Exception {
		hold(LEFT, "sceneX", 0);
		hold(DOWN, "sceneY", 260);
	}

	static void hold(int key, String field, int value) throws Exception {
		display.keyPressed(key);
		waitFor(field, value);
		Thread.sleep(250);
		display.keyReleased(key);
		// An empty event-thread task lets the event thread catch up before the next step.
		onEventThread(new Check() {
			public void run() {
			}
		});
	}

	static void waitFor(String field, Object value) throws Exception {
		// The closing assert names the field if the value never arrives.
		for (int i = 0; i < 200 && !value.equals(get(actor, field)); i++) {
			Thread.sleep(50);
		}
		assertEquals(field, value, get(actor, field));
	}

	static Object get(Object target, String name) throws Exception {
		// A null target reads a static field of the actor's class, such as actorIndex.
		Field field = (target != null ? target.getClass() : actor.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
