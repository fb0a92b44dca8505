/*
 * Runs the game's frame loop and holds its shared static state: run loads settings, opens the main
 * menu, then updates, repaints and sleeps frameDelay each frame until running turns false. Each
 * update goes to only one place: the menu while a page is open, else the leave dialog while it is
 * open, else level play. A non-null effects vector marks being inside a level, so startLevel must
 * run before level play or drawLevel. Saves and settings are RMS stores that each keep a single
 * record, read and written through readStore and writeStore.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画布、帧循环和存档
 */
public final class Game extends Canvas implements Runnable {
	/** 菜单的帧间隔，关卡为 70 毫秒 */
	private static final long MENU_DELAY = 100L;
	/**
	 * Sleep between frames in run; leaving a level through the dialog sets it back to MENU_DELAY.
	 */
	public static long frameDelay = MENU_DELAY;
	/**
	 * Loop condition of run; GameMIDlet sets it before starting the thread, and exit and
	 * destroyApp clear it.
	 */
	static boolean running;
	/**
	 * Kept so that exit can call notifyDestroyed.
	 */
	private static MIDlet midlet;

	/** 排行榜 {记录号, 名字, 分数}，分数高的在前 */
	public static int[][] records;
	public static ScrollList recordList;
	public static Image digitsImage;
	public static Image fontImage;
	public static boolean hardMode;

	/**
	 * Set by loadGame; 0, which is shown as the first level, when nothing was saved.
	 */
	public static int savedLevel;
	/**
	 * startLevel fills index 0 with the attack animation and index 1 with the marker animation,
	 * both drawn from the same effect image.
	 */
	public static Animation[] animations;
	/**
	 * World position of the screen's top-left corner; an attack is placed at the camera plus the
	 * screen centre, (88, 110).
	 */
	public static int cameraX;
	public static int cameraY;
	/**
	 * Zero-based: it is shown as level+1 and saved as a single byte.
	 */
	private static int level;
	/** 正在播放的特效；null 表示不在关卡中 */
	private static Vector effects;
	private static boolean dialogOpen;

	/** 特效图片上的精灵：攻击特效的三帧和对话框标记 */
	private static final short[][] effectDefs = new short[][]{
		{0, 0, 0, 16, 16}, {0, 0, 0, 24, 24}, {0, 0, 0, 32, 32}, {0, 0, 0, 12, 12}};
	/**
	 * One sequence of three frames, each a single sprite at offset 0 that grows from 16 to 24 to
	 * 32 pixels; with a hold of 2 each, one pass takes six advances.
	 */
	private static final short[][][] attackFrames = new short[][][]{{{0, 0, 0}, {1, 0, 0}, {2, 0, 0}}};
	private static final byte[][] attackHolds = new byte[][]{{2, 2, 2}};
	private static final short[][][] markerFrames = new short[][][]{{{3, 0, 0}}};
	private static final byte[][] markerHolds = new byte[][]{{1}};

	/**
	 * Full-screen mode gives the canvas the whole 176x220 display, which the tests check.
	 */
	Game(MIDlet m){
		midlet = m;
		setFullScreenMode(true);
	}

	/**
	 * serviceRepaints waits for paint to finish, so each frame's update and draw never overlap; an
	 * interrupted sleep just starts the next frame early.
	 */
	public void run(){
		loadSettings();
		GameMenu.init();
		GameMenu.pushPage(GameMenu.PAGE_MAIN);
		while(running){
			update();
			repaint();
			serviceRepaints();
			try{
				Thread.sleep(frameDelay);
			}catch (InterruptedException e) {
			}
		}
	}

	static void update(){
		// Must come first, so the keys pressed since the last frame are seen by this frame only.
		Input.nextFrame();
		if(GameMenu.currentPage!=-1){
			GameMenu.updateCurrent();
		}else if(dialogOpen){
			// 327680 is the left soft key (65536) plus the middle key (262144): confirming saves
			// the level, clears effects to leave the level, and restarts the menu.
			if(Input.isPressed(327680)){
				writeStore("save", new byte[]{(byte)level});
				dialogOpen = false;
				effects = null;
				GameMenu.init();
				GameMenu.pushPage(GameMenu.PAGE_MAIN);
				frameDelay = MENU_DELAY;
			}else if(Input.isPressed(131072)){
				dialogOpen = false;
			}
		}else if(effects!=null){
			// 中间键或5键攻击，右软键打开菜单
			if(Input.isPressed(262144|512)){
				// Both the middle key and the 5 key attack.
				effects.addElement(new AnimEffect((short)0, (short)0, cameraX+88, cameraY+110, 88, 110, false, 2, 0));
			}
			// If attack and the right soft key land in the same frame, the effect is added and the
			// dialog also opens.
			if(Input.isPressed(131072)){
				dialogOpen = true;
			}
		}
	}

	protected void paint(Graphics g){
		draw(g);
	}

	static void draw(Graphics g){
		g.setColor(0);
		// Clears the whole screen before the level, so that menu pages drawn afterwards by
		// drawStack sit on top.
		g.fillRect(0, 0, 176, 220);
		if(effects!=null){
			drawLevel(g);
		}
		GameMenu.drawStack(g);
	}

	private static void drawLevel(Graphics g){
		g.setColor(0xffffff);
		g.drawString("第"+(level+1)+"关", 88, 4, Graphics.TOP|Graphics.HCENTER);
		// Walks backwards, so removing a finished effect, which updateEffect reports by returning
		// true, does not skip the one after it.
		for(int i=effects.size()-1;i>=0;--i){
			if(((AnimEffect)effects.elementAt(i)).updateEffect(g, 0, 0, 0)){
				effects.removeElementAt(i);
			}
		}
		// Drawn after the effects, so the dialog covers them.
		if(dialogOpen){
			GameMenu.drawDialog(g, 327680, null, 0, true);
			Tools.drawOutlinedString(g, "返回主菜单？", 88, 110, Graphics.HCENTER|Graphics.BASELINE, 0xfcfbba, 0x613205);
			Tools.drawOutlinedString(g, "确定", 0, 190, 0, 0xfcfbba, 0x613205);
			Tools.drawOutlinedString(g, "返回", 140, 190, 0, 0xfcfbba, 0x613205);
		}
	}

	protected void keyPressed(int keyCode){
		Input.keyPressed(keyCode);
	}

	public static void exit(){
		running = false;
		midlet.notifyDestroyed();
	}

	public static void startLevel(int startLevel){
		// Menu images are released before the effect image is loaded; the tests check that
		// GameMenu.images is null once the level starts.
		GameMenu.releaseImages();
		level = startLevel;
		cameraX = 0;
		cameraY = 0;
		Image[] art = new Image[]{Tools.loadImage("effect", true)};
		animations = new Animation[]{new Animation(art, effectDefs, attackFrames, attackHolds),
				new Animation(art, effectDefs, markerFrames, markerHolds)};
		// A new empty vector puts the game in level mode and drops any effects from an earlier
		// level.
		effects = new Vector();
		dialogOpen = false;
	}

	/**
	 * Reads the level saved last into savedLevel, 0 when nothing was saved.
	 */
	public static void loadGame(){
		byte[] data = readStore("save");
		// readStore returns null when the store has no record, so no save means level index 0.
		savedLevel = data==null?0:data[0];
	}

	/**
	 * Draws frame selection of marker animation type centred on (x, y).
	 */
	public static void drawMarker(Graphics g,int type,int selection,int x,int y){
		// selection picks a frame of sequence 0; the marker animation has only frame 0.
		animations[type].drawFrame(g, 0, selection, x, y, false);
	}

	/**
	 * Draws name number name from fontImage, which holds one name per row of the area's height.
	 */
	public static void drawName(Graphics g,int name,int[] area,int anchor){
		// The source row is name times the area's height, so name 2 with a height of 12 reads from
		// y 24.
		GameMenu.drawSprite(g, fontImage, 0, name*area[4], area[3], area[4], area[1], area[2], anchor, 0);
	}

	/**
	 * Each record of the store "records" holds a name and a score as two ints.
	 */
	public static void loadRecords(){
		// Insertion sort by score, highest first: a new row is placed after every row whose score
		// is at least its own, so equal scores keep the order they were read in. For example, 50,
		// 900, 300 gives [50], then [900, 50], then [900, 300, 50].
		Vector rows = new Vector();
		try{
			RecordStore rs = RecordStore.openRecordStore("records", true);
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			while(e.hasNextElement()){
				int id = e.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				int[] row = new int[]{id, in.readInt(), in.readInt()};
				int i = 0;
				while(i<rows.size()&&((int[])rows.elementAt(i))[2]>=row[2]){
					++i;
				}
				rows.insertElementAt(row, i);
			}
			rs.closeRecordStore();
		}catch (Exception e) {
			e.printStackTrace();
		}
		records = new int[rows.size()][];
		rows.copyInto(records);
	}

	public static void saveSettings(){
		writeStore("settings", new byte[]{(byte)(hardMode?1:0)});
	}

	static void loadSettings(){
		byte[] data = readStore("settings");
		// A missing store or any value other than 1 means easy.
		hardMode = data!=null&&data[0]==1;
	}

	/**
	 * Returns the store's one record, or null when it has none.
	 */
	private static byte[] readStore(String name){
		byte[] data = null;
		try{
			RecordStore rs = RecordStore.openRecordStore(name, true);
			if(rs.getNumRecords()>0){
				// A new store numbers its first record 1, and writeStore only ever adds that one
				// record.
				data = rs.getRecord(1);
			}
			rs.closeRecordStore();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private static void writeStore(String name,byte[] data){
		try{
			RecordStore rs = RecordStore.openRecordStore(name, true);
			if(rs.getNumRecords()>0){
				// Overwrites record 1 once it exists; otherwise the first addRecord creates it.
				rs.setRecord(1, data, 0, data.length);
			}else{
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
