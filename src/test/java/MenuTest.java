/*
 * Checks the menu pages through the headless phone: wrapping of the main menu's cursor,
 * leaderboard order and its eight visible rows, the empty leaderboard, difficulty being stored,
 * the scrolling help and about pages, the exit question, the page stack, and wrapped text. Tests
 * compare the strings drawn, as text@y, and sample pixels of the test screen. They end on the main
 * menu because all game state is static and shared between tests.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends Phone {

	@Test
	public void startShowsTheMainMenuAndItsCursorWraps(){
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		assertTrue(display.getCurrent() instanceof Game);
		assertEquals(176, display.getCurrent().getWidth());
		assertEquals(220, display.getCurrent().getHeight());
		assertEquals(GameMenu.PAGE_MAIN, GameMenu.currentPage);
		select("新游戏");
		assertTrue(frame(0).startsWith("新游戏@"));
		assertEquals(0x203060, pixel(20, 20));
		// -1 is up and wraps from the first item to the last; 56 is down, 50 is up and -2 is down.
		assertTrue(frame(-1).startsWith("退出@"));
		assertTrue(frame(56).startsWith("新游戏@"));
		assertTrue(frame(50).startsWith("退出@"));
		assertTrue(frame(-2).startsWith("新游戏@"));
	}

	@Test
	public void leaderboardShowsUpToEightRecordsBestFirst() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("records", true);
		// Nine records; the record named 1 holds 900, so it must sort first, and 10 ends up last
		// at index 8.
		int[] scores = new int[]{50, 900, 300, 10, 20, 30, 40, 60, 70};
		for(int i=0;i<scores.length;++i){
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(i);
			out.writeInt(scores[i]);
			rs.addRecord(bytes.toByteArray(), 0, bytes.size());
		}
		rs.closeRecordStore();
		String page = open("排行榜");
		RecordStore.deleteRecordStore("records");
		assertEquals(900, Game.records[0][2]);
		assertEquals(1, Game.records[0][1]);
		assertEquals(300, Game.records[1][2]);
		assertEquals(10, Game.records[8][2]);
		// All nine are loaded, but the page shows only eight rows.
		assertTrue(page.indexOf("第8名@")>=0);
		assertTrue(page.indexOf("第9名@")<0);
		assertTrue(frame(-7).startsWith("排行榜@"));
	}

	@Test
	public void emptyLeaderboardSaysSo(){
		try{
			RecordStore.deleteRecordStore("records");
		}catch (Exception e) {
		}
		String page = open("排行榜");
		assertEquals(0, Game.records.length);
		assertTrue(page.indexOf("没有任何记录快玩游戏留下的记录@")>=0);
		assertTrue(page.indexOf("第1名@")<0);
		int lit = 0;
		for(int x=0;x<176;++x){
			lit |= pixel(x, 110+MenuLayout.fontH/2);
		}
		assertTrue(lit!=0);
		screen.setColor(0xffffff);
		// Redrawing the stack alone over white shows that the menu paints the bottom area itself,
		// not only Game.draw's clear.
		screen.fillRect(0, 0, 176, 220);
		screen.setColor(0);
		GameMenu.drawStack(screen);
		assertEquals(0, pixel(20, 210));
		frame(-7);
	}

	@Test
	public void difficultyTogglesAndIsReadBackAtStart(){
		boolean before = Game.hardMode;
		String page = open("设置");
		assertTrue(page.indexOf(before?"难度：困难@":"难度：容易@")>=0);
		assertTrue(frame(-5).indexOf(before?"难度：容易@":"难度：困难@")>=0);
		assertTrue(frame(53).indexOf(before?"难度：困难@":"难度：容易@")>=0);
		frame(-6);
		assertTrue(frame(-7).startsWith("设置@"));
		// Resetting hardMode first proves that loadSettings reads the toggled value back from the
		// store.
		Game.hardMode = before;
		Game.loadSettings();
		assertEquals(!before, Game.hardMode);
	}

	@Test
	public void helpScrollsUpAndStartsAgainFromBelow(){
		String page = open("帮助");
		int first = y(page, "主菜单操作：");
		// The help text moves up 3 pixels each frame.
		assertEquals(first-3, y(frame(0), "主菜单操作："));
		int frames = 2;
		// Loops until the text is back at or below its first position, which happens once the text
		// restarts from below, after more than 40 frames.
		while(y(page = frame(0), "主菜单操作：")<first){
			++frames;
		}
		assertTrue(frames>40);
		assertEquals(first, y(page, "主菜单操作："));
		assertTrue(frame(-7).startsWith("帮助@"));
	}

	@Test
	public void aboutScrollsAndReturns(){
		String page = open("关于");
		assertEquals(y(page, "010-55500000")-3, y(frame(0), "010-55500000"));
		assertTrue(frame(-7).startsWith("关于@"));
	}

	@Test
	public void exitAsksOverTheMenuThenEndsTheMidlet(){
		String page = open("退出");
		assertTrue(page.startsWith("退出@"));
		assertTrue(page.indexOf("确信退出游戏吗？@")>=0);
		// The question is drawn over the menu, so this pixel is neither the menu's background nor
		// black.
		assertTrue(pixel(20, 20)!=0x203060&&pixel(20, 20)!=0);
		assertTrue(frame(-2).indexOf("确信退出游戏吗？@")>=0);
		assertTrue(frame(-7).startsWith("退出@"));
		assertTrue(frame(0).indexOf("确信退出游戏吗？@")<0);
		frame(-6);
		// Set back to true so the test can see the confirming press clear it through Game.exit.
		Game.running = true;
		frame(-5);
		assertFalse(Game.running);
		assertFalse(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Game);
		assertEquals(-1, GameMenu.currentPage);
		// Puts the main menu back for the tests that follow.
		GameMenu.pushPage(GameMenu.PAGE_MAIN);
		frame(-7);
	}

	@Test
	public void pushingAPageOnTheStackDropsThoseAboveIt(){
		// Pushing the main page, which is already on the stack, drops the help page above it.
		GameMenu.pushPage(GameMenu.PAGE_HELP);
		assertTrue(frame(0).indexOf("主菜单操作：@")>=0);
		GameMenu.pushPage(GameMenu.PAGE_MAIN);
		assertEquals(GameMenu.PAGE_MAIN, GameMenu.currentPage);
		assertTrue(frame(0).indexOf("主菜单操作：@")<0);
	}

	@Test
	public void wrappedTextBreaksOnAmpersandAndOnWidth(){
		int w = screen.getFont().charWidth('a');
		drawn.setLength(0);
		// The area puts text at x 0 and y 10, three characters wide. Each & ends a line, so &&
		// gives an empty line, and the seven a's wrap as 3, 3 and 1. Each line is drawn fontH+2
		// lower than the one before, so five lines end at 10+5*(fontH+2).
		int bottom = GameMenu.drawWrappedText(screen, "ab&&aaaaaaa", 0, new int[]{-1, 0, 10, 3*w, 100},
				Graphics.TOP|Graphics.LEFT);
		assertEquals("ab@10|@"+(12+MenuLayout.fontH)+"|aaa@"+(14+2*MenuLayout.fontH)+"|aaa@"+(16+3*MenuLayout.fontH)
				+"|a@"+(18+4*MenuLayout.fontH)+"|", drawn.toString());
		assertEquals(10+5*(MenuLayout.fontH+2), bottom);
	}
}
