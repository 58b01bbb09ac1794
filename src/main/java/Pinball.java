/*
 * MIDlet entry point: the constructor creates the canvas, table and loop around one shared
 * MenuScreen. startApp shows the canvas and starts the loop thread, and pauseApp stops it so a
 * later startApp can start a new one. destroyApp saves settings before stopping and exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Pinball extends MIDlet
{
    private GameLoop game;
    private GameScreen view;
	private Display display = Display.getDisplay(this);
    private MenuScreen menuController = new MenuScreen();
    private PinballTable gameLogic;

    public Pinball() {
    	System.gc();
        view = new GameScreen(menuController);
        gameLogic = new PinballTable(view);
        game = new GameLoop(this, view, gameLogic, menuController);
    }

    public void startApp() {
        display.setCurrent(view);
        startGame();
    }

    public void startGame() {
        game.start();
    }

    public void pauseApp() {
        game.stop();
    }

    public void destroyApp(boolean unconditional) {
    	game.saveSettings();
        game.stop();
        notifyDestroyed();
    }
}
