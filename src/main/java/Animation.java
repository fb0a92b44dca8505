import javax.microedition.lcdui.Graphics;

/**
 * 动画
 */
public final class Animation {
	public final void drawFrame(Graphics g,int seq,int frame,int x,int y,boolean flip){
	}

	public final void advance(int seq,short[] offsets){
	}
}
