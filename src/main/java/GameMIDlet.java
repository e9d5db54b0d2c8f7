import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	private d game;
	private boolean started;

	protected void startApp() {
		if (!this.started) {
			this.started = true;
			final SplashCanvas splash = new SplashCanvas(this);
			// MicroEmulator makes the splash current on its event thread: its loop starts once it is shown
			Display.getDisplay(this).callSerially(new Runnable() {
				public void run() {
					splash.startThread();
				}
			});
		}
		else {
			Display.getDisplay(this).setCurrent(SplashCanvas.otherDisplayable());
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(final boolean unconditional) {
	}

	public final void _a_a() {
		this.game = new d();
	}

	public final void _b_b() {
		Display.getDisplay(this).setCurrent(this.game);
		this.game.startThread();
	}
}
