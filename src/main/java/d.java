/*
 * Full-screen game canvas that runs its own frame loop and turns key presses into commands on one
 * actor. Each frame clears 240x320 to black, moves and draws the actor, then draws either a held
 * pose sprite or the moving scene, and finally the icon and banner. Poses and movement last only
 * while a key is held, since any release resets both.
 */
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
			// Only the rest of 50 ms is slept, so frames start about 50 ms apart; a frame taking
			// 50 ms or longer is followed at once by the next.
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
		case Actor.KEY_UP:
		case Actor.KEY_NUM2:
			this.actor.moveUp();
			break;
		case Actor.KEY_DOWN:
		case Actor.KEY_NUM8:
			this.actor.moveDown();
			break;
		case Actor.KEY_LEFT:
		case Actor.KEY_NUM4:
			this.actor.startLeft();
			break;
		case Actor.KEY_RIGHT:
		case Actor.KEY_NUM6:
			this.actor.startRight();
			break;
		case Actor.KEY_NUM1:
			this.pose = 14;
			break;
		case Actor.KEY_NUM3:
			this.pose = 15;
			break;
		case Actor.KEY_NUM7:
			this.pose = 16;
			break;
		case Actor.KEY_NUM5:
			this.actor.stationary = !this.actor.stationary;
			break;
		case Actor.KEY_NUM0:
			// 1 minus the index flips 0 to 1 and 1 to 0.
			this.actor.load(1 - Actor.actorIndex);
			this.actor.showBanner = true;
			break;
		}
	}

	protected final void keyReleased(final int keyCode) {
		// Any release, not just of the key that started a move, stops movement and clears the
		// pose.
		this.actor.reset();
		this.pose = 0;
	}
}
