/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what
 * GameMenu.drawSprite calls. The manipulations are MIDP 2.0 Sprite transforms, so drawImage turns
 * or flips the whole image with Graphics.drawRegion. ROTATE_90 turns counter-clockwise and
 * ROTATE_270 clockwise, as drawSprite's offsets expect.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	public static final int ROTATE_90 = Sprite.TRANS_ROT270;
	public static final int ROTATE_180 = Sprite.TRANS_ROT180;
	public static final int ROTATE_270 = Sprite.TRANS_ROT90;
	public static final int FLIP_HORIZONTAL = Sprite.TRANS_MIRROR;
	public static final int FLIP_VERTICAL = Sprite.TRANS_MIRROR_ROT180;

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), manipulation, x, y, anchor);
	}
}
