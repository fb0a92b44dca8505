/*
 * Runs the menu pages as a stack of page ids. pushPage and popPage change pageStack and
 * currentPage, updateCurrent sends input to the top page's handler, and drawStack draws every
 * stacked page through drawPage. Pushing a page also runs its entry step in runMenuAction, such as
 * loading records or resetting the text scroll. Main-menu input goes through selectItem on the
 * three-byte cursorState, and the help and about pages scroll wrapped text through
 * drawWrappedText. Sprite frames, a static hit-box cache and anchor maths on {id, x, y, w, h}
 * boxes support drawing the menu background and dialogs.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏菜单 
 */
public final class GameMenu {
	
	// 布局数据
	public static final short[][][][] sheetLayouts = new short[0][][][];

	/**
	 * Column value stored in cursorState[2]; selectItem moves the cursor only when that byte is 0
	 * or 1.
	 */
	public static final int CURSOR_IN_LEFT_COL = 0;
	private static final String[][] menuColumns = new String[][]{
		{"名称", "价格", "数量", },
		{"名称", "熟练度", "消耗MP", },
		};
	
	/**
	 * Page ids pushed on pageStack and switched on by runMenuAction, dispatchInput and drawPage.
	 */
	public static final int PAGE_MAIN = 0;
	public static final int PAGE_DIFFICULTY_CHOOSE = 2;
	public static final int PAGE_RECORDS = 1;
	public static final int PAGE_HELP = 3;
	public static final int PAGE_ABOUT = 4;
	/**
	 * Rows read by buildHitCache: a negative first entry marks a hit sheet, and entries 4 and 5
	 * give its width and height. The array is empty, so the cache stays empty.
	 */
	private static final short[][] sheetDefs = new short[0][];
	
	/**
	 * 位图图片
	 */
	public static Image[] images;
	
	/**
	 * 精灵定义，格式：
	 * 图片索引(在images数组中),区域坐标x,区域坐标y,精灵宽,精灵高,反转标志[可不填，默认为0：不反转]
	 */
	public static short[][] spriteDefs = new short[][]{{0, 0, 0, 176, 220}};
	
	/**
	 * 精灵帧
	 */
	public static short[][][][] spriteFrames = new short[][][][]{{{{0, 0, 0}}}, {{{0, 0, 0}}}};
	
	/**
	 * Maps the string of i<<16|j<<8|n, built from sheetLayouts indices, to that frame's boxes {id,
	 * x, y, w, h}.
	 */
	private static Hashtable hitBoxCache;
		
	/**
	 * 相关帧图片路径
	 */
	public static String[] imagePaths = new String[]{"ui/menu"};
	
	/**
	 * Only loads images; the hit cache is already built by a static block when the class loads.
	 */
	public static final void init(){
		loadImages();
	}
	
	/**
	 * First indexes the hit sheets by their row number as a string, and returns with an empty
	 * cache if there are none. Then it reads each layout frame as triples (sheet row, x, y) and
	 * keeps only the triples that name a hit sheet.
	 */
	private static void buildHitCache(){
		hitBoxCache = new Hashtable();
		Hashtable hitSheets = new Hashtable();
		for(int i=0;i<sheetDefs.length;++i){
			if(sheetDefs[i][0]<0){
				hitSheets.put(String.valueOf(i),sheetDefs[i]);
			}
		}
		if(hitSheets.size()==0){
			return;
		}
		for(int i=0;i<sheetLayouts.length;++i){
			for(int j=0;j<sheetLayouts[i].length;++j){
				for(int n=0;n<sheetLayouts[i][j].length;++n){
					// 当前帧的碰撞框列表
					Vector v = new Vector();
					// A frame with fewer than three entries is still read as one triple.
					int triCnt = sheetLayouts[i][j][n].length/3;
					if(triCnt==0){
						triCnt = 1;
					}
					for(int m=0;m<triCnt;++m){
						String sheetIdx = String.valueOf(sheetLayouts[i][j][n][m*3]);
						if(hitSheets.containsKey(sheetIdx)){
							short[] sheet = (short[])hitSheets.get(sheetIdx);
							short sheetId = sheet[0];
							short sheetW = sheet[4];
							short sheetH = sheet[5];
							short fx = sheetLayouts[i][j][n][m*3+1];
							short fy = sheetLayouts[i][j][n][m*3+2];
							// Layout points are centres relative to (88, 110), and subtracting
							// half the size gives the top-left corner. For example, fx 0 with
							// width 20 gives x 78.
							v.addElement(new int[]{sheetId,fx-(sheetW>>1)+88,fy-(sheetH>>1)+110,
									sheetW, sheetH});
						}
					}
					// Frames that name no hit sheet get no cache entry.
					if(v.size()==0){
						continue;
					}
					int[][] hitBoxes = new int[v.size()][5];
					for(int m=0;m<hitBoxes.length;++m){
						hitBoxes[m] = (int[])v.elementAt(m);
					}
					// The key packs three indices into one int, so i 1, j 2, n 3 gives 66051. j
					// and n must stay below 256 for keys to stay distinct.
					hitBoxCache.put(String.valueOf(i<<16|j<<8|n),hitBoxes);
				}
			}
		}
	}

	static{
		// Runs at class load. It relies on sheetDefs and sheetLayouts being declared above it, so
		// they are already set.
		buildHitCache();
	}
	
	/**
	 * Returns the point in box {id, x, y, w, h} named by the anchor; anchors not listed give
	 * {0,0}. BASELINE uses the vertical centre plus MenuLayout.MENU_BASELINE_ADJUSTMENT.
	 */
	private static int[] computeAnchor(int[] hitArea,int anchor){
		// Index 0 of the box is ignored; only x, y, w, h at indexes 1 to 4 are read. Halves use
		// >>1, so odd sizes round down: width 15 centres at x+7.
		int[] pnts = new int[2];
		switch(anchor){
			case Graphics.LEFT|Graphics.BOTTOM:
				pnts[0] = hitArea[1];
				pnts[1] = hitArea[2]+hitArea[4];
				break;
			case Graphics.LEFT|Graphics.TOP:
				pnts[0] = hitArea[1];
				pnts[1] = hitArea[2];
				break;
			case Graphics.LEFT|Graphics.VCENTER:
				pnts[0] = hitArea[1];
				pnts[1] = hitArea[2]+(hitArea[4]>>1);
				break;
			case Graphics.HCENTER|Graphics.BOTTOM:
				pnts[0] = hitArea[1]+(hitArea[3]>>1);
				pnts[1] = hitArea[2]+hitArea[4];
				break;
			case Graphics.HCENTER|Graphics.TOP:
				pnts[0] = hitArea[1]+(hitArea[3]>>1);
				pnts[1] = hitArea[2];
				break;
			case Graphics.HCENTER|Graphics.VCENTER:
				pnts[0] = hitArea[1]+(hitArea[3]>>1);
				pnts[1] = hitArea[2]+(hitArea[4]>>1);
				break;
			case Graphics.HCENTER|Graphics.BASELINE:
				pnts[0] = hitArea[1]+(hitArea[3]>>1);
				pnts[1] = hitArea[2]+(hitArea[4]>>1)+ MenuLayout.MENU_BASELINE_ADJUSTMENT;
				break;
			case Graphics.RIGHT|Graphics.BOTTOM:
				pnts[0] = hitArea[1]+hitArea[3];
				pnts[1] = hitArea[2]+hitArea[4];
				break;
			case Graphics.RIGHT|Graphics.TOP:
				pnts[0] = hitArea[1]+hitArea[3];
				pnts[1] = hitArea[2];
				break;
			case Graphics.RIGHT|Graphics.VCENTER:
				pnts[0] = hitArea[1]+hitArea[3];
				pnts[1] = hitArea[2]+(hitArea[4]>>1);
				break;
		}
		return pnts;
	}
	
	/**
	 * Splits text into lines at '&' or when the summed char widths pass the box width hitArea[3].
	 * Each line is drawn at its anchor inside a fontH+2 row. Returns the y just below the last
	 * row, or 0 if no line was drawn. scrollY shifts only the drawing, not the returned bottom.
	 */
	public static final int drawWrappedText(Graphics g,String text,int scrollY,
			int[] hitArea,int anchor){
		int startIdx = 0;
		int endIdx = 0;
		int newRectY = hitArea[2];
		int bottom = 0;
		String line = null;
		int width = 0;
		// 循环从开始末尾扫描以测量换行的位置
		for(int i=0;i<text.length();++i){
			width += g.getFont().charWidth(text.charAt(i));
			if(text.charAt(i)=='&'){
				// The '&' itself is dropped: the line ends before it and the next line starts
				// after it. Two '&' in a row draw an empty line.
				endIdx = i-1;
				line = text.substring(startIdx, endIdx+1);
				startIdx = i+1;
				width = 0;
			}else{
				// On overflow, stepping i back pushes the current char to the next line, where it
				// is measured again. A box width of 30 with 10-pixel chars gives lines of three.
				if(width>hitArea[3]){
					endIdx = i-1;
					line = text.substring(startIdx, endIdx+1);
					width = 0;
					startIdx = endIdx+1;
					--i;
				}else{
					// The last char flushes the remaining text; after a trailing '&' nothing is
					// left to flush.
					if(i==text.length()-1){
						line = text.substring(startIdx, i+1);
						width = 0;
					}
				}
			}
			if(line!=null){
				// Clipping to the box hides scrolled lines outside it; the full 176 by 220 clip is
				// restored after each line.
				g.setClip(hitArea[1], hitArea[2], hitArea[3], hitArea[4]);
				// Each line gets its own row box starting at newRectY, and the anchor point inside
				// that row is where drawString places it.
				int[] anch = computeAnchor(new int[]{-1,hitArea[1],newRectY,hitArea[3],
						MenuLayout.fontH+2},anchor);
				g.drawString(line, anch[0], scrollY+anch[1],anchor);
				newRectY += MenuLayout.fontH+2;
				bottom = newRectY;
				line = null;
				g.setClip(0, 0, 176, 220);
				continue;
			}
		}
		return bottom;
	}
	
	/**
	 * Entry step for a page, run by pushPage; PAGE_MAIN and PAGE_DIFFICULTY_CHOOSE need none.
	 */
	private static final void runMenuAction(int pageType){
		switch(pageType){
			case PAGE_MAIN:{
				break;
			}
			case PAGE_HELP:{
				resetScroll();
				break;
			}
			case PAGE_ABOUT:{
				resetScrollTop();
				break;
			}
			case PAGE_RECORDS:{
				loadRecordsPage();
				break;
			}
	
		}
	}

	/**
	 * An id with no case, such as -1 when the stack is empty, does nothing.
	 */
	private static void dispatchInput(int pageType){
		switch(pageType){
			case PAGE_RECORDS:{
				handleRecordsBack();
				break;
			}
			case PAGE_DIFFICULTY_CHOOSE:{
				handleDifficultyToggle();
				break;
			}
			case PAGE_HELP:{
				handleBack();
				break;
			}
			case PAGE_ABOUT:{
				handleSelectBack();
				break;
			}
			case PAGE_MAIN:{
				handleInput();
				break;
			}
		}
	}
	
	private static void drawPage(Graphics g,int pageType){
		switch(pageType){
			case PAGE_RECORDS:{
				drawRecords(g);
				break;
			}
			case PAGE_DIFFICULTY_CHOOSE:{
				drawDifficulty(g);
				break;
			}
			case PAGE_HELP:{
				drawHelp(g);
				break;
			}
			case PAGE_MAIN:{
				drawMenuPage(g);
				break;
			}
			case PAGE_ABOUT:{
				drawAbout(g);
				break;
			}
		}
	}
	
	/**
	 * Must run before drawRecords, which reads records, recordList and digitsImage; the list is
	 * sized from the records just loaded.
	 */
	public static final void loadRecordsPage(){
		Game.loadRecords();
		Game.recordList = new ScrollList(Game.records.length,8);
		Game.digitsImage = Tools.loadImage("shizi", true);
		Game.fontImage = Tools.loadImage("font", true);
	}

	/**
	 * Leaves by popping this page and pushing PAGE_MAIN, which cuts the stack back to PAGE_MAIN if
	 * it is still stacked.
	 */
	private static final void handleRecordsBack(){
		if(Input.isPressed(131072)){
			popPage();
			pushPage(PAGE_MAIN);
		}
	}

	/**
	 * Rows are 20 pixels apart: the rank label is at y 5+20i and the name and score boxes at
	 * 6+20i, so the second row sits at y 25. Only getVisibleCount rows are drawn, and the clip is
	 * reset after each row.
	 */
	private static final void drawRecords(Graphics g){
		g.fillRect(0, 0, 176, 110);
		g.fillRect(0, 110, 176, 110);
		g.setClip(0, 0, 176, 220);
		if(Game.records.length!=0){
			byte count = Game.recordList.getVisibleCount();
			for(int i=0;i<count;++i){
				g.setColor(0xffffff);
				g.drawString("第"+(i+1)+"名", 2, 5+i*20, 0);
				Game.drawName(g, Game.records[i][1], new int[]{0,55,6+i*20,55,12}, 0);
				Tools.drawNumber(g, Game.digitsImage, Game.records[i][2], new int[]{0,115,6+i*20,55,12}, 6, 9);
				g.setClip(0, 0, 176, 220);
			}
		}else{
			g.setColor(0xffffff);
			g.drawString("没有任何记录快玩游戏留下的记录", 88, 110, Graphics.TOP|Graphics.HCENTER);
		}
		Tools.drawOutlinedString(g, "返回", 134, 190, 0, 0xfcfbba, 0x613205);
	}

	/**
	 * Saves settings before leaving. The leave check returns first, so a 131072 press never also
	 * toggles hardMode.
	 */
	private static final void handleDifficultyToggle(){
		if(Input.isPressed(131072)){
			Game.saveSettings();
			popPage();
			pushPage(PAGE_MAIN);
			return;
		}
		if(Input.isPressed(65536)||Input.isPressed(262144)||Input.isPressed(512)){
			Game.hardMode = !Game.hardMode;
		}
	}

	private static final void drawDifficulty(Graphics g){
		g.setColor(0xa7a7a7);
		g.setColor(0xffffff);
		if(Game.hardMode){
			g.drawString("难度：困难", 88, 110, Graphics.TOP|Graphics.HCENTER);
		}else{
			g.drawString("难度：容易", 88, 110, Graphics.TOP|Graphics.HCENTER);
		}
		g.drawString("确定", 0, 190, 0);
		g.drawString("返回", 140, 190, 0);
	}
	
	private static byte[] selectionState = new byte[3];
	/**
	 * 处理上下移动选项，返回-1表示确认，-2表示返回，否则为0
	 */
	private static final int selectItem(byte[] selectionState){
		int res = 0;
		if((selectionState[2]==0&&Input.isPressed(4))||(selectionState[2]==1&&Input.isPressed(4))){
			// The index wraps: stepping below 0 goes to count-1, and stepping past count-1 goes to
			// 0. With 7 items, index 0 steps back to 6.
			selectionState[0] = (--selectionState[0]<0?((byte)(selectionState[1]-1)):selectionState[0]);
		}
		
		if((selectionState[2]==0&&Input.isPressed(8))||(selectionState[2]==1&&Input.isPressed(8))){
			selectionState[0] = (++selectionState[0]>selectionState[1]-1?(byte)0:selectionState[0]);
		}
		// Confirm is checked before back, so if both are pressed the result is -1.
		if(Input.isPressed(327680)){
			res=-1;
		}else if(Input.isPressed(131072)){
			res=-2;
		}
		return res;
	}	
	/**
	 * Box groups returned by getHitBoxes; in the first three, the second box is the one drawDialog
	 * marks. The fourth group is a band 2*fontH high centred on y 110 and inset by MENU_SPACE_X on
	 * both sides.
	 */
	private static int[][][] hitAreaGroups;
	static{
		hitAreaGroups = new int[][][]{
			{{-1,8,173,160,44},
			{-1,0,146,16,16}
			},
			{{-1,0,0,176,58},
			{-1,160,146,16,16}	
			},
			{{-1,0,162,176,58},
			{-1,0,146,16,16}
			},
			{{-1,MenuLayout.MENU_SPACE_X,110-MenuLayout.fontH,
				176-2*MenuLayout.MENU_SPACE_X,2*MenuLayout.fontH}
			}
		};
	}
	private static final String[] optionNames = new String[]{"xx", "yy"};
	private static byte[] optionState = new byte[3];
	private static byte[] cursorState = new byte[3];
	private static final String[] menuLabels = new String[]{
		"新游戏","继续游戏","排行榜","设置","帮助","关于","退出"
	};
	/**
	 * Draw offset for the help and about text. Starting at layoutRect[4] (175) puts the first line
	 * at y 180, the box's bottom edge; each draw then lowers it by 3.
	 */
	private static int scrollOffset;
	/**
	 * While true, handleInput answers only the exit dialog and drawMenuPage draws it over the
	 * menu.
	 */
	private static boolean dialogOpen = false;
	public static int[] layoutRect = new int[]{-1, 5, 5, 166, 175};
	public static int frameCounter = 0;
	public static Image dialogBackground;
	/**
	 * Fills a three-byte cursor: index 0, item count, column; a count above 127 would not fit the
	 * byte.
	 */
	private static void resetState(byte[] buf,int count,int column){
		buf[0] = 0;
		buf[1] = (byte)count;
		buf[2] = (byte)column;
	}

	static{
		// Static blocks run in textual order, so optionNames and menuLabels are already set here.
		resetState(optionState, optionNames.length, 0);
		resetState(cursorState, menuLabels.length, CURSOR_IN_LEFT_COL);
	}
	
	/**
	 * While the exit dialog is open, confirm pops the page and calls Game.exit, and back just
	 * closes the dialog. Otherwise only a -1 from selectItem acts, on cursorState[0], the index
	 * into menuLabels.
	 */
	private static void handleInput(){
		if(dialogOpen){
			if(Input.isPressed(327680)){
				popPage();
				Game.exit();
			}else if(Input.isPressed(131072)){
				dialogOpen = false;
			}
			return;
		}
		switch(selectItem(cursorState)){
			case -1:{
				 switch(cursorState[0]){
					case 0:{
						// A new game clears savedLevel and starts level 0. Continue loads saved
						// data first, so startLevel gets the loaded Game.savedLevel.
						Game.savedLevel = 0;
						popPage();
						Game.startLevel(0);
						Game.frameDelay = 70L;
						break;
					}
					case 1:{
						Game.loadGame();
						popPage();
						Game.startLevel(Game.savedLevel);
						Game.frameDelay = 70L;
						break;
					}
					case 2:{
						// The target page is reached by popping this page and pushing the target,
						// so the target replaces it on top.
						popPage();
						pushPage(PAGE_RECORDS);
						break;
					}
					case 3:{
						popPage();
						pushPage(PAGE_DIFFICULTY_CHOOSE);
						break;
					}
					case 4:{
						popPage();
						pushPage(PAGE_HELP);
						break;
					}
					case 5:{
						popPage();
						pushPage(PAGE_ABOUT);
						break;
					}
					case 6:{
						dialogOpen = true;
						break;
					}
				}
				return;
			}
			default:{
				return;
			}
		}
	}
	
	private static final void drawMenuPage(Graphics g){
		// 主界面大背景
		drawSpriteFrame(g,0,0,0,88,110);
		// Only the selected label is drawn, centred at x 88 with its bottom at y 196.
		g.setColor(0xffffff);
		g.drawString(menuLabels[cursorState[0]], 88, 196,Graphics.BOTTOM|Graphics.HCENTER);
		// When the dialog is open, the whole 176 by 220 area is filled through Tools.fillAlphaRect
		// before the dialog text and both soft labels.
		if(dialogOpen){
			// 退出确认
			Tools.fillAlphaRect(g, 0, 0, 176, 220, 0x66000000);
			g.setColor(0xffffff);
			Tools.drawOutlinedString(g, "确信退出游戏吗？", 88, 110, Graphics.HCENTER|Graphics.BASELINE, 0xfcfbba, 0x613205);
			Tools.drawOutlinedString(g, "确定", 0, 190, 0, 0xfcfbba, 0x613205);
			Tools.drawOutlinedString(g, "返回", 140, 190, 0, 0xfcfbba, 0x613205);
		}
	}
	
	public static final void resetScroll(){
		scrollOffset = layoutRect[4];
	}
	
	private static final void handleBack(){
		if(Input.isPressed(131072)){
			popPage();
			pushPage(PAGE_MAIN);
		}
	}
	
	/**
	 * Input goes only to the top page, even though drawStack draws every stacked page.
	 */
	public static final void updateCurrent(){
		dispatchInput(currentPage);
	}

	public static final void drawHelp(Graphics g){
		++ frameCounter;
		g.setClip(0, 0, 176, 220);
		g.setColor(0xffe4aa);
		// Scrolls 3 pixels per draw. Once -scrollOffset exceeds the text's bottom, every line is
		// above y 0, and scrolling restarts from layoutRect[4].
		int h = drawWrappedText(g, "主菜单操作：&方向键:移动选项&左软键：确定&右软键：返回&&游戏操作：&方向键或(2,4,6,8键)：控制主角移动&连续按2下方向键或(连续按2下2,4,6,8键)：控制主角跑动&中间键或(5键)：攻击&攻击&1，3，7，9键控制主角释放大招。&游戏中右软键：菜单"
				, (scrollOffset-=3), layoutRect, Graphics.TOP|Graphics.LEFT);
		if(-scrollOffset>h){
			scrollOffset = layoutRect[4];
		}
		Tools.drawOutlinedString(g, "返回", 134, 190, 0, 0xfcfbba, 0x613205);
	}
	
	private static final void resetScrollTop(){
		scrollOffset = layoutRect[4];
	}
	
	private static final void handleSelectBack(){
		if(Input.isPressed(131072)){
			popPage();
			pushPage(PAGE_MAIN);
		}
	}
	/**
	 * Uses the same scrolling as drawHelp, with each line centred horizontally and anchored at
	 * BASELINE.
	 */
	private static final void drawAbout(Graphics g){
		g.setClip(0, 0, 176, 220);
		g.setColor(0xffffff);
		int h = drawWrappedText(g, "星河-中国地区发行商&010-55500000&www.publisher.example&support@publisher.example"
				, (scrollOffset-=3), layoutRect, Graphics.BASELINE|Graphics.HCENTER);
		if(-scrollOffset>h){
			scrollOffset = layoutRect[4];
		}
		Tools.drawOutlinedString(g, "返回", 134, 190, 0, 0xfcfbba, 0x613205);
	}

	/**
	 * Holds page ids from bottom to top. stackTop indexes the top (-1 when empty), and currentPage
	 * mirrors pageStack[stackTop], or -1.
	 */
	private static int[] pageStack = new int[15];
	private static int stackTop = -1;
	public static int currentPage=-1;
	
	/**
	 * A page already on the stack is not added twice: the stack is cut back to it, dropping
	 * everything above. Stack [0, 1] with pushPage(0) leaves [0] and currentPage 0. The entry step
	 * runs in both cases.
	 */
	public static final void pushPage(int pageId){
		boolean found = false;
		for(int i=0;i<=stackTop;++i){
			if(pageStack[i]==pageId){
				found = true;
				stackTop = i;
				currentPage = pageStack[stackTop];
				break;
			}
		}
		if(!found){
			currentPage = pageId;
			++ stackTop;
			pageStack[stackTop] = currentPage;
		}
		runMenuAction(currentPage);
	}
	
	/**
	 * Popping an empty stack keeps stackTop at -1 and currentPage at -1.
	 */
	private static void popPage(){
		-- stackTop;
		if(stackTop>=0){
			currentPage = pageStack[stackTop];
		}else{
			currentPage = -1;
			if(stackTop<-1){
				stackTop=-1;
			}
		}
	}
	
	static{
		for(int i=pageStack.length-1;i>=0;--i){
			pageStack[i] = -1;
		}
	}
	
	/**
	 * The bottom page is drawn first, so pages above paint over it.
	 */
	public static final void drawStack(Graphics g){
		for(int i=0;i<=stackTop;++i){
			drawPage(g, pageStack[i]);
		}
	}
	
	/**
	 * Saves and restores the caller's colour. The background image loads once, on first use, and
	 * is drawn flush with y 220. When the group has a second box, Game.drawMarker is drawn at that
	 * box's centre plus the baseline adjustment.
	 */
	public static final void drawDialog(Graphics g,int dialogId,DialogHandler handler,int selection,boolean dialogOpen){
		int oldColor = g.getColor();
		int[][] hitAreas = getHitBoxes(dialogId);
		// 加载对话框背景图片
		if(dialogBackground==null){
			try{
				dialogBackground = Tools.loadImage("dlg", false);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(dialogBackground!=null){
			g.drawImage(dialogBackground, 0, 220-dialogBackground.getHeight(), Graphics.LEFT|Graphics.TOP);
		}
		{
			// 第二位是图标矩形，碰撞框定义
			if(hitAreas.length>1){
				int[] hitArea = hitAreas[1];
				int[] pnts = computeAnchor(hitArea, Graphics.HCENTER|Graphics.BASELINE);
				Game.drawMarker(g, (byte)1, selection, pnts[0], pnts[1]);
			}
		}
		g.setColor(oldColor);
	}
	
	/**
	 * Ids 327680 to 327683 map in order to the four hitAreaGroups; any other id gives null.
	 * Callers get the shared arrays.
	 */
	public static final int[][] getHitBoxes(int id){
		switch(id){
		case 327680:return hitAreaGroups[0];
		case 327681:return hitAreaGroups[1];
		case 327682:return hitAreaGroups[2];
		case 327683:return hitAreaGroups[3];
		}
		return null;
	}
	
	/**
	 * Loads once; later calls do nothing until releaseImages sets images back to null.
	 */
	public static final void loadImages(){
		if(images==null){
			images = new Image[imagePaths.length];
			for(int i=0;i<images.length;++i){
				images[i] = Tools.loadImage(imagePaths[i], true);
			}
		}
	}
	
	public static final void releaseImages(){
		if(images!=null){
			for(int i=0;i<images.length;++i){
				if(images[i]!=null){
					images[i] = null;
				}
			}
			images = null;
		}
	}

	/**
	 * Draws frame fNo of sequence seqNo of sprite sid around (x, y), and returns the next frame
	 * index, wrapping to 0 after the last: with 3 frames, 2 returns 0. A frame is a list of
	 * triples (spriteDefs row, x offset, y offset); a one-entry frame is a single row with no
	 * offset.
	 */
	public static final int drawSpriteFrame(Graphics g,int sid,int seqNo,int fNo,int x,int y){
		int frameCount = spriteFrames[sid][seqNo].length;
		int tripleCount = spriteFrames[sid][seqNo][fNo].length/3;
		if(tripleCount==0){
			tripleCount = 1;
		}
		for(int i=0;i<tripleCount;++i){
			int offx,offy;
			if(spriteFrames[sid][seqNo][fNo].length==1){
				offx = 0;
				offy = 0;
			}else{
				offx = spriteFrames[sid][seqNo][fNo][i*3+1];
				offy = spriteFrames[sid][seqNo][fNo][i*3+2];
			}
			short defId = spriteFrames[sid][seqNo][fNo][i*3];
			// A sixth spriteDefs entry, if present, picks the drawType. Subtracting half the row's
			// width and height centres each part on its offset point.
			short drawType = 0;
			if(spriteDefs[defId].length>5){
				 drawType = spriteDefs[defId][5];
			}
			
			drawSprite(g, images[spriteDefs[defId][0]], spriteDefs[defId][1], spriteDefs[defId][2], 
					spriteDefs[defId][3], spriteDefs[defId][4], 
					x+offx-spriteDefs[defId][3]/2,y+offy-spriteDefs[defId][4]/2, Graphics.LEFT|Graphics.TOP, drawType);
		}
		if(fNo>=frameCount-1){
			fNo = 0;
		}else{
			++ fNo;
		}
		return fNo;
	}

	/**
	 * Shows one region of srcImg by clipping to the destination rectangle and offsetting the whole
	 * image so only that region falls inside. drawType 0 draws as is, 1 to 3 rotate by 90, 180 and
	 * 270, and 4 and 5 flip through DirectGraphics. Each branch restores the full 176 by 220 clip.
	 */
	public static final void drawSprite(Graphics g, Image srcImg, int xSrc,int ySrc, int wSrc, int hSrc, int xDest, int yDest, int anchor,
			int drawType) {
		if(drawType==0){
			g.setClip(xDest, yDest, wSrc, hSrc);
			g.drawImage(srcImg, xDest - xSrc, yDest - ySrc, anchor);
			g.setClip(0,0,176,220);
		}else if(drawType==1){
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// Quarter turns swap the clip to hSrc by wSrc, because the region's size is swapped
			// once turned.
			g.setClip(xDest, yDest, hSrc, wSrc);
			dg.drawImage(srcImg, xDest - ySrc, yDest-(srcImg.getWidth()-xSrc-wSrc), anchor, DirectGraphics.ROTATE_90);
			g.setClip(0,0,176,220);
		}else if(drawType==2){
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			g.setClip(xDest, yDest, wSrc, hSrc);
			// For 180 degrees, a 100-wide image with xSrc 10 and wSrc 20 has the region start
			// 100-10-20=70 from the left, so the image is placed at xDest-70.
			dg.drawImage(srcImg, xDest-(srcImg.getWidth()-xSrc-wSrc), yDest-(srcImg.getHeight()-ySrc-hSrc), anchor, DirectGraphics.ROTATE_180);
			g.setClip(0,0,176,220);
		}else if(drawType==3){
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			g.setClip(xDest, yDest, hSrc, wSrc);
			dg.drawImage(srcImg, xDest-(srcImg.getHeight()-ySrc-hSrc), yDest-xSrc, anchor, DirectGraphics.ROTATE_270);
			g.setClip(0,0,176,220);
		}else if(drawType==4){// 水平翻转
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			g.setClip(xDest, yDest, wSrc, hSrc);
			dg.drawImage(srcImg, xDest-(srcImg.getWidth()-xSrc-wSrc), yDest-ySrc, anchor, DirectGraphics.FLIP_HORIZONTAL);
			g.setClip(0,0,176,220);
		}else if(drawType==5){// 竖直翻转
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			g.setClip(xDest, yDest, wSrc, hSrc);
			dg.drawImage(srcImg, xDest-xSrc, yDest-(srcImg.getHeight()-ySrc-hSrc), anchor, DirectGraphics.FLIP_VERTICAL);
			g.setClip(0,0,176,220);
		}
	}

}
