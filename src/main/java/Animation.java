import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画，表格与 GameMenu 相同：精灵定义 {图片索引, x, y, 宽, 高[, 绘制类型]}，每个序列的帧由三元组
 * {精灵定义, 偏移x, 偏移y} 组成，holds[序列][帧] 是每帧停留的 advance 次数
 */
public final class Animation {
	private final Image[] images;
	private final short[][] spriteDefs;
	private final short[][][] frames;
	private final byte[][] holds;

	public Animation(Image[] images,short[][] spriteDefs,short[][][] frames,byte[][] holds){
		this.images = images;
		this.spriteDefs = spriteDefs;
		this.frames = frames;
		this.holds = holds;
	}

	/**
	 * Draws frame frame of sequence seq centred on (x, y); flip mirrors it horizontally.
	 */
	public final void drawFrame(Graphics g,int seq,int frame,int x,int y,boolean flip){
		short[] f = frames[seq][frame];
		for(int i=0;i<f.length;i+=3){
			short[] def = spriteDefs[f[i]];
			int offx = flip?-f[i+1]:f[i+1];
			GameMenu.drawSprite(g, images[def[0]], def[1], def[2], def[3], def[4],
					x+offx-def[3]/2, y+f[i+2]-def[4]/2, Graphics.LEFT|Graphics.TOP,
					flip?4:(def.length>5?def[5]:0));
		}
	}

	/**
	 * Steps offsets {frame, tick}: after the frame's hold the next frame starts, and after the last
	 * frame both are back at 0.
	 */
	public final void advance(int seq,short[] offsets){
		if(++offsets[1]>=holds[seq][offsets[0]]){
			offsets[1] = 0;
			offsets[0] = (short)(offsets[0]+1<frames[seq].length?offsets[0]+1:0);
		}
	}
}
