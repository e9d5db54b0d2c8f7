/*
 * Shows a full-screen splash. It loads an encrypted logo resource, decrypts it with RC4 keyed by a
 * SHA-1 digest, verifies a SHA-1 digest of the plaintext, then paints the logo centred for about
 * two seconds from its own thread. Each frame of that loop also rewrites one entry of the static
 * codes table, the table Actor's key checks compare against. When time runs out, run calls
 * startGame on the MIDlet cast to GameMIDlet. Cipher and hash state are shared instance fields
 * that initKey and resetHash reinitialise, so decrypt's steps must run in its order and one at a
 * time.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {
	
	/**
	 * Target milliseconds per splash frame; totalTime is the splash length and elapsed the time
	 * counted so far.
	 */
	private int frameDelay;
	private long totalTime;
	private long elapsed;
	public static MIDlet midlet;
	private Image logo;
	/**
	 * The first byte of encrypted data must equal this value.
	 */
	private byte version = 2;
	/**
	 * RC4 permutation; rcI and rcJ carry the stream position between crypt calls.
	 */
	private final byte[] sbox = new byte[256];
	private int rcI;
	private int rcJ;
	/**
	 * Running SHA-1 chaining values; byteCount counts bits of whole blocks, and buffer/bufLen hold
	 * the unfinished block.
	 */
	private int h0;
	private int h1;
	private int h2;
	private int h3;
	private int h4;
	private long byteCount;
	private int bufLen;
	private byte[] buffer;
	private int[] words;
	private static String[] strings;
	public static int[] codes;
	/**
	 * Next codes entry for decodeCode to rewrite.
	 */
	private int decodeIndex = 0;

	static {
		// Twenty entries set here; decodeCode replaces them one per splash frame.
		SplashCanvas.codes = new int[20];
		SplashCanvas.codes[4] = 1309696897;
		SplashCanvas.codes[13] = -1786714553;
		SplashCanvas.codes[19] = -1786714553;
		SplashCanvas.codes[14] = -624865776;
		SplashCanvas.codes[9] = -1247886421;
		SplashCanvas.codes[15] = 620881274;
		SplashCanvas.codes[11] = -1051848605;
		SplashCanvas.codes[17] = 31816339;
		SplashCanvas.codes[5] = -444951672;
		SplashCanvas.codes[3] = 720512726;
		SplashCanvas.codes[8] = -984288564;
		SplashCanvas.codes[1] = -861762986;
		SplashCanvas.codes[0] = -1263031803;
		SplashCanvas.codes[18] = 1316300033;
		SplashCanvas.codes[16] = 62175146;
		SplashCanvas.codes[12] = -1282170729;
		SplashCanvas.codes[6] = -1442511910;
		SplashCanvas.codes[7] = 84138689;
		SplashCanvas.codes[10] = -1278913294;
		SplashCanvas.codes[2] = -1819751190;
		// Each of the three strings is XORed character by character with a five-value key chosen
		// by position mod 5. Every use then passes the result through unscramble.
		final String[] t = new String[3];
		final char[] cr0 = "\000\007\1345Y\034\014]7".toCharArray();
		int i0 = 0;
		for (int n = cr0.length; n > i0; ++i0) {
			final char c = cr0[i0];
			int n2 = 0;
			switch (i0 % 5) {
			case 0: {
				n2 = 48;
				break;
			}
			case 1: {
				n2 = 105;
				break;
			}
			case 2: {
				n2 = 50;
				break;
			}
			case 3: {
				n2 = 80;
				break;
			}
			default: {
				n2 = 53;
				break;
			}
			}
			cr0[i0] = (char)(c ^ n2);
		}
		final String s0 = new String(cr0);
		System.out.println("good");
		t[0] = s0;
		final char[] cr = "\0073D8rh:_".toCharArray();
		int i = 0;
		for (int n3 = cr.length; n3 > i; ++i) {
			final char c2 = cr[i];
			int n4 = 0;
			switch (i % 5) {
			case 0: {
				n4 = 48;
				break;
			}
			case 1: {
				n4 = 105;
				break;
			}
			case 2: {
				n4 = 50;
				break;
			}
			case 3: {
				n4 = 80;
				break;
			}
			default: {
				n4 = 53;
				break;
			}
			}
			cr[i] = (char)(c2 ^ n4);
		}
		final String s2 = new String(cr);
		System.out.println("good");
		t[1] = s2;
		final char[] cr2 = "k\015u\013_T\005C".toCharArray();
		int j = 0;
		for (int n5 = cr2.length; n5 > j; ++j) {
			final char c3 = cr2[j];
			int n6 = 0;
			switch (j % 5) {
			case 0: {
				n6 = 48;
				break;
			}
			case 1: {
				n6 = 105;
				break;
			}
			case 2: {
				n6 = 50;
				break;
			}
			case 3: {
				n6 = 80;
				break;
			}
			default: {
				n6 = 53;
				break;
			}
			}
			cr2[j] = (char)(c3 ^ n6);
		}
		final String s4 = new String(cr2);
		System.out.println("good");
		t[2] = s4;
		SplashCanvas.strings = t;
	}

	// RC4 key schedule
	private final void initKey(final byte[] key) {
		// Identity permutation, then 256 swaps driven by key bytes cycled with j % key.length, so
		// the key must be non-empty.
		for (int i = 0; i < 256; ++i) {
			this.sbox[i] = (byte)i;
		}
		for (int n2 = 0, j = 0; j < 256; ++j) {
			final int keyByte = key[j % key.length] & 0xFF;
			// sbox[j] is signed, but masking with 0xFF gives the same result as unsigned addition
			// mod 256.
			n2 = 0xFF & n2 + this.sbox[j] + keyByte;
			final byte b = this.sbox[j];
			this.sbox[j] = this.sbox[n2];
			this.sbox[n2] = b;
		}
		this.rcI = 0;
		this.rcJ = 0;
	}

	private final void crypt(final byte[] buffer, final int iOff, final int len) {
		this.crypt(buffer, iOff, buffer, iOff, len);
	}

	/**
	 * Each byte uses one keystream byte; saving rcI and rcJ lets the next call continue the same
	 * stream.
	 */
	private final void crypt(final byte[] input, final int inputOff, final byte[] output, final int outputOff, final int len) {
		int rcI = this.rcI;
		int rcJ = this.rcJ;
		for (int i = 0; i < len; ++i) {
			rcI = (0xFF & rcI + 1);
			rcJ = (0xFF & rcJ + this.sbox[rcI]);
			final byte b = this.sbox[rcI];
			this.sbox[rcI] = this.sbox[rcJ];
			this.sbox[rcJ] = b;
			output[outputOff + i] = (byte)(input[inputOff + i] ^ this.sbox[0xFF & this.sbox[rcI] + this.sbox[rcJ]]);
		}
		this.rcI = rcI;
		this.rcJ = rcJ;
	}

	// SHA-1 state
	private final void resetHash() {
		// Standard SHA-1 initial values. Fresh buffers are needed because hashFinish sets them to
		// null.
		this.h0 = 1732584193;
		this.h1 = -271733879;
		this.h2 = -1732584194;
		this.h3 = 271733878;
		this.h4 = -1009589776;
		this.byteCount = 0L;
		this.bufLen = 0;
		this.buffer = new byte[64];
		this.words = new int[80];
	}
	
	/**
	 * Fills a partial block first, hashes whole 64-byte blocks straight from data, then keeps the
	 * rest. For example, with bufLen 10 and len 100, 54 bytes complete a block and the other 46
	 * are buffered.
	 */
	private final void hashUpdate(final byte[] data, int off, int len) {
		if (this.bufLen > 0) {
			int available = 64 - this.bufLen;
			if (len >= available) {
				System.arraycopy(data, off, this.buffer, this.bufLen, available);
				this.hashBlock(this.buffer, 0);
				this.bufLen = 0;
				off += available;
				len -= available;
			}
		}
		while (len >= 64) {
			this.hashBlock(data, off);
			off += 64;
			len -= 64;
		}
		System.arraycopy(data, off, this.buffer, this.bufLen, len);
		this.bufLen += len;
	}

	private final byte[] hashResult() {
		final byte[] array = new byte[20];
		this.hashFinish(array, 0);
		return array;
	}

	private final void hashFinish(final byte[] array, final int n) {
		if (this.buffer != null) {
			int bufLen = this.bufLen;
			// Total bit length: byteCount already counts bits, and bufLen bytes add eight each.
			// Fifteen bytes in all give 120.
			final long n2 = this.byteCount + (this.bufLen << 3);
			this.buffer[bufLen++] = -128;
			// When fewer than 8 bytes remain after the 0x80 marker, the 64-bit length cannot fit,
			// so an extra padding block is hashed.
			if (bufLen > 56) {
				while (bufLen < 64) {
					this.buffer[bufLen++] = 0;
				}
				this.hashBlock(this.buffer, 0);
				bufLen = 0;
			}
			while (bufLen < 56) {
				this.buffer[bufLen++] = 0;
			}
			writeInt(this.buffer, 56, (int)(n2 >> 32));
			writeInt(this.buffer, 60, (int)n2);
			this.hashBlock(this.buffer, 0);
			// Setting these to null makes later calls return the same digest without hashing
			// again.
			this.buffer = null;
			this.words = null;
		}
		writeInt(array, n + 0, this.h0);
		writeInt(array, n + 4, this.h1);
		writeInt(array, n + 8, this.h2);
		writeInt(array, n + 12, this.h3);
		writeInt(array, n + 16, this.h4);
	}

	/**
	 * Reads 16 big-endian words and expands them to 80 with a one-bit left rotate. Then four
	 * 20-step stages with their own mixing function and constant update the copied state, which is
	 * added back.
	 */
	private final void hashBlock(final byte[] array, int n) {
		final int[] words = this.words;
		for (int i = 0; i < 16; ++i, n += 4) {
			words[i] = (array[n + 0] << 24 | (array[n + 1] & 0xFF) << 16 | (array[n + 2] & 0xFF) << 8 | (array[n + 3] & 0xFF));
		}
		for (int j = 16; j < 80; ++j) {
			final int n2 = words[j - 3] ^ words[j - 8] ^ words[j - 14] ^ words[j - 16];
			words[j] = (n2 << 1 | n2 >>> 31);
		}
		int n3 = this.h0;
		int n4 = this.h1;
		int n5 = this.h2;
		int n6 = this.h3;
		int h4 = this.h4;
		int k;
		for (k = 0; k < 20; ++k) {
			final int n7 = (n3 << 5 | n3 >>> 27) + (n4 & n5 | ~n4 & n6) + h4 + words[k] + 1518500249;
			h4 = n6;
			n6 = n5;
			n5 = (n4 << 30 | n4 >>> 2);
			n4 = n3;
			n3 = n7;
		}
		while (k < 40) {
			final int n8 = (n3 << 5 | n3 >>> 27) + (n4 ^ n5 ^ n6) + h4 + words[k] + 1859775393;
			h4 = n6;
			n6 = n5;
			n5 = (n4 << 30 | n4 >>> 2);
			n4 = n3;
			n3 = n8;
			++k;
		}
		while (k < 60) {
			final int n9 = (n3 << 5 | n3 >>> 27) + (n4 & n5 | n4 & n6 | n5 & n6) + h4 + words[k] - 1894007588;
			h4 = n6;
			n6 = n5;
			n5 = (n4 << 30 | n4 >>> 2);
			n4 = n3;
			n3 = n9;
			++k;
		}
		while (k < 80) {
			final int n10 = (n3 << 5 | n3 >>> 27) + (n4 ^ n5 ^ n6) + h4 + words[k] - 899497514;
			h4 = n6;
			n6 = n5;
			n5 = (n4 << 30 | n4 >>> 2);
			n4 = n3;
			n3 = n10;
			++k;
		}
		this.h0 += n3;
		this.h1 += n4;
		this.h2 += n5;
		this.h3 += n6;
		this.h4 += h4;
		this.byteCount += 512L;
	}
	
	private static void writeInt(final byte[] array, final int n, final int n2) {
		array[n + 0] = (byte)(n2 >>> 24);
		array[n + 1] = (byte)(n2 >>> 16);
		array[n + 2] = (byte)(n2 >>> 8);
		array[n + 3] = (byte)n2;
	}

	public SplashCanvas() {
		
	}

	/**
	 * The logo loads before the canvas becomes current; a load failure ends the MIDlet.
	 */
	public SplashCanvas(final MIDlet midlet) {
		this.frameDelay = 50;
		this.totalTime = 2000L;
		this.elapsed = 0L;
		SplashCanvas.midlet = midlet;
		this.loadLogo();
		this.setFullScreenMode(true);
		Display.getDisplay(SplashCanvas.midlet).setCurrent(this);
	}

	/**
	 * Returns the current screen unless there is none or it is a SplashCanvas.
	 */
	public static Displayable otherDisplayable() {
		if (Display.getDisplay(SplashCanvas.midlet).getCurrent() == null) {
			return null;
		}
		if (Display.getDisplay(SplashCanvas.midlet).getCurrent() instanceof SplashCanvas) {
			return null;
		}
		return Display.getDisplay(SplashCanvas.midlet).getCurrent();
	}

	public final void startThread() {
		new Thread(this).start();
	}

	/**
	 * Only frames while shown advance elapsed. Each frame adds its sleep time, or 50 ms when the
	 * frame ran long. Since no frame adds more than 50, the loop runs at least 41 frames, so
	 * decodeCode covers all 20 codes entries.
	 */
	public final void run() {
		while (this.elapsed <= this.totalTime) {
			if (this.isShown()) {
				final long currentTimeMillis = System.currentTimeMillis();
				this.decodeCode();
				this.repaint();
				this.serviceRepaints();
				final int n = (int)(System.currentTimeMillis() - currentTimeMillis);
				if (n < this.frameDelay) {
					try {
						Thread.sleep(this.frameDelay - n);
					}
					catch (Exception ex) {}
					this.elapsed += (this.frameDelay - n);
				}
				else {
					this.elapsed += this.frameDelay;
				}
			}
		}
		this.cleanup();
		try {
			// A failure here prints the trace and ends the MIDlet.
			this.startGame();
		}
		catch (Exception ex2) {
			ex2.printStackTrace();
			SplashCanvas.midlet.notifyDestroyed();
		}
	}

	private final void cleanup() {
	}

	private final void loadLogo() {
		try {
			final byte[] data = this.readDecrypted(unscramble("").getClass().getResourceAsStream(
					unscramble(SplashCanvas.strings[0])));
			this.logo = Image.createImage(data, 0, data.length);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			SplashCanvas.midlet.notifyDestroyed();
		}
	}

	/**
	 * Reads the whole stream in 1 KB chunks and closes it in every case. The 16-byte key joins the
	 * first 8 bytes of two unscrambled strings.
	 */
	public final byte[] readDecrypted(final InputStream inputStream) throws Exception {
		final byte[] buffer = new byte[1024];
		int read = -1;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while ((read = inputStream.read(buffer)) > 0) {
				byteArrayOutputStream.write(buffer, 0, read);
			}
			final byte[] key = new byte[16];
			System.arraycopy(unscramble(SplashCanvas.strings[2]).getBytes(), 0, key, 0, 8);
			System.arraycopy(unscramble(SplashCanvas.strings[1]).getBytes(), 0, key, 8, 8);
			return this.decrypt(key, byteArrayOutputStream.toByteArray());
		}
		finally {
			try {
				inputStream.close();
			}
			catch (Exception ex) {}
		}
	}

	// Unscrambles one entry of codes per frame
	private final void decodeCode() {
		if (this.decodeIndex < 20) {
			// A single character is unscrambled with index 0, so the entry becomes the low 16 bits
			// of the old value minus one, wrapping within 16 bits. Indexes from 20 up write
			// nothing.
			SplashCanvas.codes[this.decodeIndex] = unscramble(String.valueOf((char)SplashCanvas.codes[this.decodeIndex])).charAt(0);
		}
		++this.decodeIndex;
	}

	public final void startGame() throws Exception {
		((GameMIDlet)SplashCanvas.midlet)._a_a();
		((GameMIDlet)SplashCanvas.midlet)._b_b();
	}

	protected final void paint(final Graphics graphics) {
		// Clears to black on every repaint and draws the logo centred once it has loaded.
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		graphics.setColor(16777215);
		if (this.logo != null) {
			graphics.drawImage(this.logo, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	// Input: version byte, 7 header bytes, then RC4 data ending in a SHA-1 digest.
	// Decrypted data: size, marker -1, payload.
	private final byte[] decrypt(final byte[] key, final byte[] data) {
		final int length = data.length;
		// Thirty-six bytes is the minimum: 8 header bytes, 8 bytes of size and marker, and a
		// 20-byte digest.
		if (length < 36 || data[0] != this.version) {
			throw new IllegalArgumentException();
		}
		// The RC4 key is the SHA-1 of header bytes 1 to 7 followed by the key.
		this.resetHash();
		this.hashUpdate(data, 1, 7);
		this.hashUpdate(key, 0, key.length);
		this.initKey(this.hashResult());
		final byte[] plain = new byte[length - 8];
		this.crypt(data, 8, plain, 0, length - 8);
		this.resetHash();
		// The digest covers all 8 header bytes and the plaintext up to its last 20 bytes, which
		// hold the expected digest.
		this.hashUpdate(data, 0, 8);
		this.hashUpdate(plain, 0, length - 28);
		final byte[] hashResult = this.hashResult();
		for (int i = 0; i < 20; ++i) {
			if (hashResult[i] != plain[length - 28 + i]) {
				throw new IllegalArgumentException();
			}
		}
		final int size = readInt(plain, 0);
		final int marker = readInt(plain, 4);
		final byte[] payload = new byte[size];
		if (marker == -1) {
			// For a 100-byte input, plain is 92 bytes with the digest at 72 to 91, and the copied
			// payload is bytes 8 to 71, which is 64 bytes.
			System.arraycopy(plain, 8, payload, 0, length - 36);
			return payload;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Big-endian, treating each byte as unsigned.
	 */
	private static int readInt(final byte[] array, final int n) {
		return (0xFF & array[n + 0]) << 24 | (0xFF & array[n + 1]) << 16 | (0xFF & array[n + 2]) << 8 | (0xFF & array[n + 3]);
	}
	
	public static String unscramble(final String str)  {
	    int n = 0;
	    final char[] array = new char[str.length()];
	    str.getChars(0, str.length(), array, 0);
	    for (int i = 0; i < array.length; ++i, ++n) {
	      // Each character is reduced by one and then XORed with its index; for example, index 2
	      // gives (c - 1) ^ 2, cut to 16 bits.
	      array[i] = (char)(array[i] - 1 ^ n);
	    } 
	    return new String(array);
	  }

}
