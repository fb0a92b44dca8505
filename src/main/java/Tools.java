import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 工具方法
 */
public final class Tools {
	private static Hashtable imageCache = new Hashtable();

	/**
	 * Loads "/"+name+".png" from the jar; with cached set it is kept and loaded only once.
	 * Returns null when it cannot be read.
	 */
	public static final Image loadImage(String name,boolean cached){
		Image img = (Image)imageCache.get(name);
		if(img==null){
			try{
				img = Image.createImage("/"+name+".png");
				if(cached){
					imageCache.put(name, img);
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return img;
	}

	/**
	 * Draws the number's decimal digits left to right from the area's x, y, each a w x h glyph
	 * taken from the strip of digits 0-9.
	 */
	public static final void drawNumber(Graphics g,Image digits,int number,int[] area,int w,int h){
		String s = String.valueOf(number);
		for(int i=0;i<s.length();++i){
			GameMenu.drawSprite(g, digits, (s.charAt(i)-'0')*w, 0, w, h, area[1]+i*w, area[2],
					Graphics.LEFT|Graphics.TOP, 0);
		}
	}

	/**
	 * 描边文字：先用描边色画在周围一像素，再用文字色画
	 */
	public static final void drawOutlinedString(Graphics g,String text,int x,int y,int anchor,
			int color,int outline){
		g.setColor(outline);
		for(int dx=-1;dx<=1;++dx){
			for(int dy=-1;dy<=1;++dy){
				if(dx!=0||dy!=0){
					g.drawString(text, x+dx, y+dy, anchor);
				}
			}
		}
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	private static Image alphaRect;
	private static int alphaRectColor;

	/**
	 * 半透明填充，argb 的高 8 位是透明度. Drawn as an RGB image, which blends with what is below;
	 * the image is kept while the size and colour stay the same.
	 */
	public static final void fillAlphaRect(Graphics g,int x,int y,int w,int h,int argb){
		if(alphaRect==null||alphaRect.getWidth()!=w||alphaRect.getHeight()!=h||alphaRectColor!=argb){
			int[] rgb = new int[w*h];
			for(int i=0;i<rgb.length;++i){
				rgb[i] = argb;
			}
			alphaRect = Image.createRGBImage(rgb, w, h, true);
			alphaRectColor = argb;
		}
		g.drawImage(alphaRect, x, y, Graphics.LEFT|Graphics.TOP);
	}
}
