import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class d extends Canvas implements Runnable {

	static boolean else_;
	final Actor actor = new Actor();
	private int pose;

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
		if (this.pose == 14) {
			this.actor.drawSprite14(graphics);
		}
		else if (this.pose == 15) {
			this.actor.drawSprite15(graphics);
		}
		else if (this.pose == 16) {
			this.actor.drawSprite16(graphics);
		}
		else {
			this.actor.moveAndDrawScene(graphics);
		}
		this.actor.drawIcon(graphics);
		this.actor.drawBanner(graphics);
	}

	protected final void keyPressed(final int keyCode) {
		switch (keyCode) {
		case Actor.NEG_1:
		case Actor.VAL_50:
			this.actor.moveUp();
			break;
		case Actor.NEG_2:
		case Actor.VAL_56:
			this.actor.moveDown();
			break;
		case Actor.NEG_3:
		case Actor.VAL_52:
			this.actor.startLeft();
			break;
		case Actor.NEG_4:
		case Actor.VAL_54:
			this.actor.startRight();
			break;
		case Actor.VAL_49:
			this.pose = 14;
			break;
		case Actor.VAL_51:
			this.pose = 15;
			break;
		case Actor.VAL_55:
			this.pose = 16;
			break;
		case Actor.VAL_53:
			this.actor.stationary = !this.actor.stationary;
			break;
		case Actor.VAL_48:
			this.actor.load(1 - Actor.actorIndex);
			this.actor.showBanner = true;
			break;
		}
	}

	protected final void keyReleased(final int keyCode) {
		this.actor.reset();
		this.pose = 0;
	}
}
