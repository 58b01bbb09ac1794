/*
 * Builds the main, options and pause menus and reacts to a chosen item by comparing its label
 * text, so labels carry the toggle state. For example, choosing "Sound On" turns sound off and
 * renames the item "Sound Off". GameLoop routes keys here in states 4 and 5, and onSelect sets
 * GameLoop.state directly to start a game, the tutorial or the score screen. init must run before
 * initPauseMenu, which reuses the sound and vibrate items.
 */
import javax.microedition.lcdui.Graphics;

public class MenuScreen implements MenuListener
{
	private Menu mainMenu;
	private Menu pauseMenu;
	private Menu currentMenu;
	private Menu optionsMenu;
	public MenuItem vibrateItem;
	public MenuItem soundItem;
	private GameLoop game;
	/**
	 * Captured when the object is created and replaced by each showPause; "Back" restores it.
	 */
	private int returnState = GameLoop.state;

	public void init(GameLoop game)
	{
		this.game = game;
		optionsMenu = new Menu(62, 38);
		mainMenu = new Menu(62, 38);
		addItem(mainMenu, "New Game");
		addItem(mainMenu, "Tutorial");
		addItem(mainMenu, "Hi-Scores");
		addItem(optionsMenu, "Players 1");
		addItem(optionsMenu, "Balls    3");
		new MenuItem("Back").setParent(optionsMenu);
		// The same sound and vibrate objects go into both the options and pause menus, so toggling
		// one menu's item also changes the other's.
		soundItem = new MenuItem("Sound On");
		soundItem.setAction(this);
		vibrateItem = new MenuItem("Vibrate On");
		vibrateItem.setAction(this);
		optionsMenu.add(vibrateItem);
		optionsMenu.add(soundItem);
		MenuItem back = new MenuItem("Back");
		back.setParent(mainMenu);
		optionsMenu.add(back);
		MenuItem options = new MenuItem("Options");
		options.setAction(this);
		options.setSubmenu(optionsMenu);
		mainMenu.add(options);
		addItem(mainMenu, "Exit");
	}

	public void initPauseMenu(GameLoop game)
	{
		this.game = game;
		pauseMenu = new Menu(62, 38);
		addItem(pauseMenu, "Back");
		addItem(pauseMenu, "Main Menu");
		pauseMenu.add(soundItem);
		pauseMenu.add(vibrateItem);
	}

	private void addItem(Menu menu, String label)
	{
		MenuItem item = new MenuItem(label);
		item.setAction(this);
		menu.add(item);
	}

	public void paint(Graphics g, int x, int y)
	{
		currentMenu.paint(g, x, y);
	}

	public void onSelect(MenuItem item)
	{
		// Every branch matches exact label text, including inner spaces, so renaming an item in
		// init without updating this chain leaves that item without an action.
		if (item.label.equals("New Game"))
		{
			GameLoop.view.setCenterTop();
			game.logic.reset(true);
			GameLoop.state = 6;
		}
		else if(item.label.equals("Options"))
		{
			optionsMenu.reset();
		}
		else if (item.label.equals("Tutorial"))
		{
			GameLoop.view.setCenterMid();
			game.logic.reset(false);
			game.logic.helpText.start();
			game.logic.ball.enabled = false;
			GameLoop.state = 7;
		}
		else if (item.label.equals("Hi-Scores"))
		{
			GameLoop.view.initParticles();
			game.logic.highScores.reset();
			GameLoop.state = 0;
		}
		else if (item.label.equals("Exit"))
		{
			game.midlet.destroyApp(true);
		}
		else if(item.label.equals("Balls    1"))
		{
			// Ball counts cycle 1, 3, 5, 1, and player counts go from 1 to 4 and back to 1, one
			// step per press.
			item.label = "Balls    3";
			game.logic.ballsPerPlayer = 3;
		}
		else if (item.label.equals("Balls    3"))
		{
			item.label = "Balls    5";
			game.logic.ballsPerPlayer = 5;
		}
		else if (item.label.equals("Balls    5"))
		{
			item.label = "Balls    1";
			game.logic.ballsPerPlayer = 1;
		}
		else if (item.label.equals("Players 1"))
		{
			item.label = "Players 2";
			game.logic.slotCount = 2;
		}
		else if (item.label.equals("Players 2"))
		{
			item.label = "Players 3";
			game.logic.slotCount = 3;
		}
		else if (item.label.equals("Players 3"))
		{
			item.label = "Players 4";
			game.logic.slotCount = 4;
		}
		else if (item.label.equals("Players 4"))
		{
			item.label = "Players 1";
			game.logic.slotCount = 1;
		}
		else if (item.label.equals("Vibrate On"))
		{
			GameLoop.vibrateOn = false;
			item.label = "Vibrate Off";
		}
		else if (item.label.equals("Vibrate Off"))
		{
			GameLoop.vibrateOn = true;
			item.label = "Vibrate On";
		}
		else if (item.label.equals("Sound On"))
		{
			GameLoop.soundOn = false;
			item.label = "Sound Off";
		}
		else if (item.label.equals("Sound Off"))
		{
			GameLoop.soundOn = true;
			item.label = "Sound On";
		}
		else if (item.label.equals("Back"))
		{
			// Returns to the state saved by the last showPause.
			GameLoop.state = returnState;
		}
		else if (item.label.equals("Main Menu"))
		{
			GameLoop.state = 4;
			showMainMenu();
		}
	}

	public void nextItem()
	{
		currentMenu.next();
	}

	public void previousItem()
	{
		currentMenu.previous();
	}

	public void selectItem()
	{
		currentMenu.update();
	}

	public void showMainMenu()
	{
		currentMenu = mainMenu;
		// Clearing musicStarted lets GameLoop start the menu music again on its next tick in state
		// 4.
		GameLoop.musicStarted = false;
	}

	public void showPause()
	{
		returnState = GameLoop.state;
		currentMenu = pauseMenu;
		// The pause menu is reset on each opening, unlike the main menu.
		currentMenu.reset();
	}
}
