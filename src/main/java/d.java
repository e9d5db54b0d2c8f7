import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class d extends Canvas implements Runnable {

	static boolean else_;
	final Actor actor = new Actor();

	public d() {
		this.setFullScreenMode(true);
		this.actor.load(0);
		this.actor.showBanner = true;
	}

	public final void startThread() {
		new Thread(this).start();
	}

	public final void run() {
		while (true) {
			final long currentTimeMillis = System.currentTimeMillis();
			this.repaint();
			this.serviceRepaints();
			final int n = (int)(System.currentTimeMillis() - currentTimeMillis);
			if (n < 50) {
				try {
					Thread.sleep(50 - n);
				}
				catch (Exception ex) {}
			}
		}
	}

	protected final void paint(final Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		this.actor.moveAndDrawActor(graphics);
		this.actor.moveAndDrawScene(graphics);
		this.actor.drawIcon(graphics);
		this.actor.drawBanner(graphics);
	}
}
