/*
 * Checks all six draw types of GameMenu.drawSprite on a 4x3 image whose pixel colours encode their
 * own coordinates. Every drawn pixel, and a one-pixel border around the result, is compared with
 * the source pixel that type should put there, or with black.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest extends Phone {

	private static int color(int x,int y){
		// x+1 goes in red and y+1 in green, so no image pixel is black and the black border check
		// can tell them apart.
		return (x+1)<<16|(y+1)<<8|0x40;
	}

	@Test
	public void drawSpriteTurnsAndFlipsTheSourceRegionIntoPlace(){
		int[] rgb = new int[4*3];
		for(int i=0;i<rgb.length;++i){
			rgb[i] = 0xff000000|color(i%4, i/4);
		}
		Image src = Image.createRGBImage(rgb, 4, 3, false);
		// Source region x 1, y 0, 2 wide and 3 high; turned by a quarter it is 3 wide and 2 high.
		for(int type=0;type<=5;++type){
			screen.setColor(0);
			screen.fillRect(0, 0, 176, 220);
			GameMenu.drawSprite(screen, src, 1, 0, 2, 3, 10, 20, Graphics.LEFT|Graphics.TOP, type);
			boolean turned = type==1||type==3;
			for(int dx=-1;dx<=(turned?3:2);++dx){
				for(int dy=-1;dy<=(turned?2:3);++dy){
					int u = dx, v = dy;
					// Types 1 and 3 are quarter turns, 2 is a half turn, 4 mirrors horizontally
					// and 5 vertically. For type 4, dx 0 gives u 1, which is source column 2.
					switch(type){
					case 1: u = 1-dy; v = dx; break;
					case 2: u = 1-dx; v = 2-dy; break;
					case 3: u = dy; v = 2-dx; break;
					case 4: u = 1-dx; break;
					case 5: v = 2-dy; break;
					}
					boolean inside = dx>=0&&dy>=0&&dx<(turned?3:2)&&dy<(turned?2:3);
					assertEquals("type "+type+" at "+dx+","+dy, inside?color(1+u, v):0, pixel(10+dx, 20+dy));
				}
			}
		}
	}
}
