import java.awt.Graphics2D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet once in MicroEmulator's headless phone (memory RMS), waits for the main
 * menu, then stops its frame loop so that the tests step the game's frames themselves.
 */
public abstract class Phone {
	static Image screenImage;
	static Graphics screen;
	/** What the last frame drew with drawString, as "text@y|" each. */
	static final StringBuffer drawn = new StringBuffer();

	@BeforeClass
	public static void startPhone() throws Exception {
		if(screen!=null){
			return;
		}
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[]{"--appclassloader", "system", "GameMIDlet"});
		for(int i=0;i<100&&GameMenu.currentPage!=GameMenu.PAGE_MAIN;++i){
			Thread.sleep(20);
		}
		Game.running = false;
		Thread.sleep(4*Game.frameDelay);
		screenImage = Image.createImage(176, 220);
		J2SEMutableImage img = (J2SEMutableImage)screenImage;
		Graphics2D g2 = (Graphics2D)img.getImage().getGraphics();
		g2.setClip(0, 0, 176, 220);
		screen = new J2SEDisplayGraphics(g2, img){
			public void drawString(String s,int x,int y,int anchor){
				drawn.append(s).append('@').append(y).append('|');
				super.drawString(s, x, y, anchor);
			}
		};
	}

	/** One frame as the loop runs it, with keyCode pressed before it (0 for none). */
	static String frame(int keyCode){
		Input.keyPressed(keyCode);
		Game.update();
		drawn.setLength(0);
		Game.draw(screen);
		return drawn.toString();
	}

	/** Moves the main menu's cursor down to label. */
	static void select(String label){
		for(int i=0;i<7&&!frame(0).startsWith(label+"@");++i){
			frame(-2);
		}
	}

	/** Selects label on the main menu and confirms it with the left soft key. */
	static String open(String label){
		select(label);
		return frame(-6);
	}

	/** The y at which text was last drawn in the frame's output. */
	static int y(String frame,String text){
		int at = frame.indexOf(text+"@")+text.length()+1;
		return Integer.parseInt(frame.substring(at, frame.indexOf('|', at)));
	}

	static int pixel(int x,int y){
		int[] rgb = new int[1];
		screenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0]&0xffffff;
	}
}
