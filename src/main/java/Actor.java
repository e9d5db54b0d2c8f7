/*
 * Keeps position, velocity and frame state for one chosen character and draws it as two figures
 * cut from one sprite sheet through the frames table: an actor figure at x/y and a scene figure at
 * sceneX/sceneY. load picks the images and speed, then resets positions. The move and start
 * methods only set velocities and frame indices. The two moveAndDraw methods apply those
 * velocities, clamp the result and draw. The stationary flag decides which figure takes horizontal
 * motion. Every method first compares one of its static keys with an entry of SplashCanvas.codes
 * and returns at once unless they are equal.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor{
  
	  /**
	   * Negative codes for the direction keys; the NUM constants below are the character codes of
	   * '0' to '9'.
	   */
	  static final byte KEY_UP = -1;
	  static final byte KEY_DOWN = -2;
	  static final byte KEY_LEFT = -3;
	  static final byte KEY_RIGHT = -4;
	  public static final int KEY_NUM0 = 48;
	  public static final int KEY_NUM1 = 49;
	  public static final int KEY_NUM2 = 50;
	  public static final int KEY_NUM3 = 51;
	  public static final int KEY_NUM4 = 52;
	  public static final int KEY_NUM5 = 53;
	  public static final int KEY_NUM6 = 54;
	  public static final int KEY_NUM7 = 55;
	  public static final int KEY_NUM8 = 56;
	  public static final int KEY_NUM9 = 57;
	  public static final int VAL_55_B = 55;
	  public static final int VAL_48_B = 48;
	  public static final int VAL_19 = 19;
	  public static final int VAL_24 = 24;
	  /**
	   * Source rectangles as {x, y, width, height}, indexed by actor index and then by frame. Each
	   * row holds 17 cells of 40 by 60 pixels laid side by side in a single strip.
	   */
	  final int[][][] frames = {
			  {{0, 0, 40, 60}, {40, 0, 40, 60}, {80, 0, 40, 60}, {120, 0, 40, 60}, {160, 0, 40, 60}, {200, 0, 40, 60}, {240, 0, 40, 60}, {280, 0, 40, 60}, {320, 0, 40, 60}, {360, 0, 40, 60}, {400, 0, 40, 60}, {440, 0, 40, 60}, {480, 0, 40, 60}, {520, 0, 40, 60}, {560, 0, 40, 60}, {600, 0, 40, 60}, {640, 0, 40, 60}},
			  {{0, 0, 40, 60}, {40, 0, 40, 60}, {80, 0, 40, 60}, {120, 0, 40, 60}, {160, 0, 40, 60}, {200, 0, 40, 60}, {240, 0, 40, 60}, {280, 0, 40, 60}, {320, 0, 40, 60}, {360, 0, 40, 60}, {400, 0, 40, 60}, {440, 0, 40, 60}, {480, 0, 40, 60}, {520, 0, 40, 60}, {560, 0, 40, 60}, {600, 0, 40, 60}, {640, 0, 40, 60}}};
	  /**
	   * actorFrame selects the cell for the x/y figure, and poseFrame selects the cell for the
	   * sceneX/sceneY figure.
	   */
	  int actorFrame;
	  int poseFrame;
	  int x = 76;
	  int y = 160;
	  int sceneX = 63;
	  int sceneY = 155;
	  int vx;
	  int vy;
	  int sceneVx;
	  int sceneVy;
	  /**
	   * Pixels moved per frame; load overwrites it with 9 or 6.
	   */
	  byte speed = 8;
	  int spare;
	  Image actorImage;
	  Image spriteC;
	  Image spriteV;
	  Image banner;
	  /**
	   * Set by startLeft and startRight, cleared by reset. While stationary is false and this is
	   * true, moveAndDrawActor moves the figure but does not draw it.
	   */
	  public boolean moving = false;
	  boolean blink = false;
	  /**
	   * When true, the actor figure takes the horizontal motion and the scene velocities set by
	   * the move methods are zeroed.
	   */
	  public boolean stationary = false;
	  public boolean unusedFlag = false;
	  /**
	   * Static, so every Actor instance shares the one index that load last set.
	   */
	  public static int actorIndex;
	  int unusedI = 0;
	  Image icon;
	  /**
	   * Cycles 0 to 3 in moveAndDrawScene and picks the idle pose.
	   */
	  byte animFrame;
	  boolean showBanner = false;
	  int bannerX;
	  // Each method does nothing unless its key matches the unscrambled entry in SplashCanvas.codes
	  public static int key14 = 19983;
	  public static int key15 = 58745;
	  public static int key16 = 47017;
	  public static int key17 = 31378;
	  
	  /**
	   * Clears only the sheet reference; icon and banner keep their images until load replaces
	   * them.
	   */
	  public void releaseActor() {
		  if (Actor.key16 != SplashCanvas.codes[16]) {
		      return;
		    } 
			 actorImage = null;
		 
	  }
	  
	  public void load(int actor) {
		  if (Actor.key16 != SplashCanvas.codes[16]) {
		      return;
		    } 
		  // releaseActor uses the same key16 check as this method, so actorImage is null by the
		  // time the test below runs, and the block always reloads. Any actor value other than 0
		  // takes the second image set and speed 6.
		  releaseActor();
		    actorIndex = actor;
		    if (actorImage == null) {
				if (actor == 0) {
					actorImage = b.a("actor1");
					icon = b.a("icon1");
					banner = b.a("banner1");
					speed = 9;
				} else {
					actorImage = b.a("actor2");
					icon = b.a("icon2");
					banner = b.a("banner2");
					speed = 6;
				} 
			// Centre of a banner drawn with HCENTER; a 100-pixel banner gives -50, which places it
			// fully off the left edge.
			bannerX = 0 - banner.getWidth() / 2;
			actorFrame = 7;
			poseFrame = 4;
			x = 76;
			y = 300;
			sceneX = 105;
			sceneY = 380;
			vx = 0;
			vy = 0;
			sceneVx = 0;
			sceneVy = 0;
	      } 
	   
	  }
	  
	  public void moveAndDrawActor(Graphics graphics) {
		  
		  if (Actor.key16 != SplashCanvas.codes[16]) {
		      return;
		    } 
		    // Velocity is applied before clamping, so the drawn position is always inside the
		    // limits.
		    x += vx;
		    y += vy;
		    // Going above the top snaps to 5, not 0.
		    if (y < 0) 
		      y = 5; 
		    // The bottom limit uses the current cell height; with 60-pixel cells y stops at 260.
		    if (y > 320 - frames[actorIndex][actorFrame][3])
		      y = 320 - frames[actorIndex][actorFrame][3]; 
		    // The left limit is 13 when not stationary (x below 12 becomes 13) and 0 when
		    // stationary; the right limit is 216 in both cases.
		    if (!stationary) {
		      if (x < 12)
		        x = 13; 
		    } else if (x < 0) {
		      x = 0;
		    } 
		    if (x > 216)
		      x = 216; 
		    if (!stationary) {
		      if (!moving)
		        b.a(graphics, actorImage, x, y, frames[actorIndex][actorFrame][0], frames[actorIndex][actorFrame][1], frames[actorIndex][actorFrame][2], frames[actorIndex][actorFrame][3]); 
		    } else {
		      b.a(graphics, actorImage, x, y, frames[actorIndex][actorFrame][0], frames[actorIndex][actorFrame][1], frames[actorIndex][actorFrame][2], frames[actorIndex][actorFrame][3]);
		    } 
		 
	  }
	  
	  public void moveAndDrawScene(Graphics graphics) {
		  
		  if (Actor.key16 != SplashCanvas.codes[16]) {
		      return;
		    } 
		    // animFrame 0 or 1 selects pose 3 and 2 or 3 selects pose 4, so the idle pose
		    // alternates every two calls.
		    if (animFrame > 3)
		      animFrame = 0; 
		    sceneX += sceneVx;
		    sceneY += sceneVy;
		    if (sceneY <= 0)
		      sceneY = 0; 
		    // Clamps keep the whole cell on a 240 by 320 area; with 40 by 60 cells sceneX stays
		    // within 0..200 and sceneY within 0..260.
		    if (sceneY > 320 - frames[actorIndex][poseFrame][3])
		      sceneY = 320 - frames[actorIndex][poseFrame][3]; 
		    if (sceneX < 0)
		      sceneX = 0; 
		    if (sceneX > 240 - frames[actorIndex][poseFrame][2]) {
		      sceneX = 240 - frames[actorIndex][poseFrame][2];
		    } 
		    blink = !blink;
		    if (!stationary) {
		      // While moving, poseFrame keeps the 5 or 6 set by startLeft or startRight.
		      if (!moving) {
		        if (animFrame > 1) {
		          poseFrame = 4;
		        } else {
		          poseFrame = 3;
		        } 
		        b.a(graphics, actorImage, sceneX, sceneY, frames[actorIndex][poseFrame][0], frames[actorIndex][poseFrame][1], frames[actorIndex][poseFrame][2], frames[actorIndex][poseFrame][3]);
		      } else {
		        b.a(graphics, actorImage, sceneX, sceneY, frames[actorIndex][poseFrame][0], frames[actorIndex][poseFrame][1], frames[actorIndex][poseFrame][2], frames[actorIndex][poseFrame][3]);
		      } 
		    } else {
		      if (animFrame > 1) {
		        poseFrame = 4;
		      } else {
		        poseFrame = 3;
		      } 
		      b.a(graphics, actorImage, sceneX, sceneY, frames[actorIndex][poseFrame][0], frames[actorIndex][poseFrame][1], frames[actorIndex][poseFrame][2], frames[actorIndex][poseFrame][3]);
		    } 
		    animFrame = (byte)(animFrame + 1);
		 
	  }
	  
	  /**
	   * After this call, the next moveAndDraw calls leave both positions unchanged; in stationary
	   * mode the actor figure also returns to cell 0.
	   */
	  public void reset() {
		  if (Actor.key17 != SplashCanvas.codes[17]) {
		      return;
		    } 
		    vx = 0;
		    vy = 0;
		    sceneVx = 0;
		    sceneVy = 0;
		    poseFrame = 4;
		    if (stationary)
		      actorFrame = 0; 
		    moving = false;
		 
	  }
	  
	  public void moveUp() {
		  if (Actor.key16 != SplashCanvas.codes[16]) {
		      return;
		    } 
		    // Both velocities are set; in stationary mode only the actor figure moves vertically.
		    vy = -1 * speed;
		    sceneVy = -1 * speed;
		    if (stationary)
		      sceneVy = 0; 
		  
	  }
	  
	  public void moveDown() {
		  if (Actor.key14 != SplashCanvas.codes[14]) {
		      return;
		    } 
		    vy = speed;
		    sceneVy = speed;
		    if (stationary)
		      sceneVy = 0; 
		 
	  }
	  
	  public void startLeft() {
		  if (Actor.key14 != SplashCanvas.codes[14]) {
		      return;
		    } 
		    // Stationary mode moves only the actor figure, shown in cell 1; otherwise the scene
		    // figure takes pose 5. startRight mirrors this with cell 2 and pose 6.
		    moving = true;
		    sceneVx = -1 * speed;
		    vx = -1 * speed;
		    if (!stationary) {
		      poseFrame = 5;
		    } else {
		      sceneVx = 0;
		      actorFrame = 1;
		    } 
		 
	  }
	  
	  public void startRight() {
		  if (Actor.key17 != SplashCanvas.codes[17]) {
		      return;
		    } 
		    moving = true;
		    vx = speed;
		    sceneVx = speed;
		    if (!stationary) {
		      poseFrame = 6;
		    } else {
		      actorFrame = 2;
		      sceneVx = 0;
		    } 
		  
	  }
	  
	  public void drawSprite14(Graphics graphics) {
		  if (Actor.key17 != SplashCanvas.codes[17]) {
		      return;
		    } 
		    // Cell 14 is drawn twice. For actor 0 the second copy sits 20 pixels right and is 5
		    // pixels wider. For other actors it sits 28 pixels right with its source x moved 40
		    // left, from 560 to 520.
		    b.a(graphics, actorImage, sceneX, sceneY, frames[actorIndex][14][0], frames[actorIndex][14][1], frames[actorIndex][14][2], frames[actorIndex][14][3]);
		    b.if__4(graphics, actorImage, (actorIndex == 0) ? (sceneX + 20) : (sceneX + 28), sceneY, (actorIndex == 0) ? frames[actorIndex][14][0] : (frames[actorIndex][14][0] - 40), frames[actorIndex][14][1], (actorIndex == 0) ? (frames[actorIndex][14][2] + 5) : frames[actorIndex][14][2], frames[actorIndex][14][3]);
		  
	  }
	  
	  public void drawSprite15(Graphics graphics) {
		  if (Actor.key14 != SplashCanvas.codes[14]) {
		      return;
		    } 
		    // Drawn 4 pixels right of the scene figure position; drawSprite16 uses the same offset
		    // for cell 16.
		    b.a(graphics, actorImage, sceneX + 4, sceneY, frames[actorIndex][15][0], frames[actorIndex][15][1], frames[actorIndex][15][2], frames[actorIndex][15][3]);
		 
	  }
	  
	  public void drawSprite16(Graphics graphics) {
		  if (Actor.key17 != SplashCanvas.codes[17]) {
		      return;
		    } 
		    b.a(graphics, actorImage, sceneX + 4, sceneY, frames[actorIndex][16][0], frames[actorIndex][16][1], frames[actorIndex][16][2], frames[actorIndex][16][3]);
		 
	  }
	  
	  public void drawIcon(Graphics graphics) {
		  if (Actor.key17 != SplashCanvas.codes[17]) {
		      return;
		    } 
		    // Fixed top-left position near the lower-right corner of a 240 by 320 screen.
		    graphics.drawImage(icon, 189, 274, Graphics.TOP | Graphics.LEFT);
		 
	  }
	  
	  public void drawBanner(Graphics graphics) {
		  if (Actor.key14 != SplashCanvas.codes[14]) {
		      return;
		    } 
		    // Each call blanks the screen, moves the banner 12 pixels right and draws it centred
		    // at y 160. For a 100-pixel banner starting at -50, the 29th call reaches 298, past
		    // 290, which hides the banner and rewinds it.
		    if (showBanner) {
		      graphics.setColor(0);
		      graphics.fillRect(0, 0, 240, 320);
		      d.else_ = true;
		      graphics.drawImage(banner, bannerX += 12, 160, Graphics.HCENTER | Graphics.VCENTER);
		      if (bannerX >= 240 + banner.getWidth() / 2) {
		        showBanner = false;
		        bannerX = 0 - banner.getWidth() / 2;
		      } 
		    } 
		  

	}
}
