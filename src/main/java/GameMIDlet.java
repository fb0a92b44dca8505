/*
 * Creates the game once, on the first startApp: the canvas is shown and its frame loop runs on a
 * new thread; destroyApp ends the loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口：全屏画布和运行帧循环的线程
 */
public final class GameMIDlet extends MIDlet {
	private Game game;

	protected void startApp(){
		// This guard keeps a resume from starting a second loop.
		if(game==null){
			game = new Game(this);
			Display.getDisplay(this).setCurrent(game);
			Game.running = true;
			new Thread(game).start();
		}
	}

	protected void pauseApp(){
	}

	protected void destroyApp(boolean unconditional){
		Game.running = false;
	}
}
