/*
 * Drives level play frame by frame through the headless phone: starting and continuing levels, how
 * long the attack effect lives, how AnimEffect counts its repetitions and where a flipped effect
 * lands, and the in-game leave dialog. Most tests end by leaving the level, so the next test
 * starts from the main menu in its shared static state.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LevelTest extends Phone {
	/**
	 * Colour read at the effect's centre pixel while the effect is on screen.
	 */
	private static final int EFFECT = 0xff8020;

	/** Leaves a level through its in-game menu. */
	private static void backToMenu(){
		frame(-7);
		frame(-6);
	}

	@Test
	public void newGameRunsLevelOne(){
		assertTrue(open("新游戏").startsWith("第1关@"));
		assertEquals(-1, GameMenu.currentPage);
		assertEquals(70L, Game.frameDelay);
		assertNull(GameMenu.images);
		backToMenu();
	}

	@Test
	public void continueStartsTheLevelSavedLast() throws Exception {
		try{
			RecordStore.deleteRecordStore("save");
		}catch (Exception e) {
		}
		assertTrue(open("继续游戏").startsWith("第1关@"));
		backToMenu();
		open("新游戏");
		// Leaving level index 2 saves it, so Continue then shows the third level.
		Game.startLevel(2);
		backToMenu();
		assertTrue(open("继续游戏").startsWith("第3关@"));
		backToMenu();
	}

	@Test
	public void attackPlaysAnEffectThatEnds(){
		open("新游戏");
		frame(-5);
		assertEquals(EFFECT, pixel(88, 110));
		int frames = 1;
		while(pixel(88, 110)==EFFECT&&frames<100){
			frame(0);
			++frames;
		}
		assertEquals(13, frames);
		// 53 is the 5 key, the second attack key.
		frame(53);
		assertEquals(EFFECT, pixel(88, 110));
		backToMenu();
	}

	@Test
	public void inGameMenuShowsItsDialogAndReturnsToTheMainMenu(){
		open("新游戏");
		String level = frame(-7);
		assertTrue(level.indexOf("返回主菜单？@")>=0);
		assertEquals(EFFECT, pixel(8, 146+8+MenuLayout.MENU_BASELINE_ADJUSTMENT));
		assertTrue(frame(-7).indexOf("返回主菜单？@")<0);
		assertEquals(-1, GameMenu.currentPage);
		frame(-7);
		assertTrue(frame(-5).startsWith("新游戏@"));
		assertEquals(GameMenu.PAGE_MAIN, GameMenu.currentPage);
		assertTrue(Game.frameDelay>70L);
	}

	@Test
	public void effectCountsItsRepetitionsOnlyOnItsWaitFrame(){
		open("新游戏");
		AnimEffect effect = new AnimEffect((short)0, (short)0, 0, 0, 88, 110, false, 2, 5);
		for(int i=0;i<6;++i){
			assertFalse(effect.updateEffect(screen, 0, 0, 5));
		}
		assertEquals(1, effect.remaining);
		screen.setColor(0);
		screen.fillRect(0, 0, 176, 220);
		// A call made with 4 instead of 5 draws nothing at the centre and leaves both offsets at
		// 0.
		assertFalse(effect.updateEffect(screen, 0, 0, 4));
		assertEquals(0, pixel(88, 110));
		assertEquals(0, effect.offsets[0]+effect.offsets[1]);
		for(int i=0;i<5;++i){
			assertFalse(effect.updateEffect(screen, 0, 0, 5));
		}
		assertTrue(effect.updateEffect(screen, 0, 0, 5));
		assertEquals(0, effect.remaining);
		assertTrue(effect.updateEffect(screen, 0, 0, 4));
		backToMenu();
	}

	@Test
	public void flippedEffectIsPlacedLessTheCamera(){
		open("新游戏");
		Game.cameraX = 50;
		screen.setColor(0);
		screen.fillRect(0, 0, 176, 220);
		// With the camera at 50, world x 138 is drawn at screen x 88, and screen x 138 stays
		// black.
		new AnimEffect((short)0, (short)0, 138, 110, 0, 0, true, 1, 0).updateEffect(screen, 0, 0, 0);
		assertEquals(EFFECT, pixel(88, 110));
		assertEquals(0, pixel(138, 110));
		backToMenu();
	}
}
