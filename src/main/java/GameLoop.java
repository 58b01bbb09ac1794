/*
 * Drives the game from one thread. Each tick it handles the pending key code in selection for the
 * current state, runs that state's per-tick work, repaints synchronously and sleeps 15 ms. state
 * is public and static, and the menu switches it directly. delay debounces input by skipping key
 * handling for a set number of ticks. The class also puts sound and vibration behind a check for
 * the Nokia DeviceControl class, and keeps settings and high scores in a record store.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public class GameLoop implements Runnable
{
	public Pinball midlet;
	public static GameScreen view;
	public PinballTable logic;
	private MenuScreen menu;
	private Thread thread;
	private boolean stopped;
	public static int state;
	public static int selection;
	public static int delay;
	public static int progress;
	public static Random random;
	public static boolean vibrateOn;
	private static boolean hasDeviceControl;
	public static boolean soundOn;
	public static boolean musicStarted;
	private RecordStore store;
	public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public GameLoop(Pinball midlet, GameScreen view, PinballTable logic, MenuScreen menu)
	{
		this.midlet = midlet;
		this.view = view;
		this.logic = logic;
		this.menu = menu;
		view.setGame(this);
		random = new Random();
		state = 1;
		progress = 0;
		vibrateOn = true;
		soundOn = true;

		try
		{
			// If the class is absent, hasDeviceControl stays false, SoundBank is never loaded, and
			// playSound and vibrate do nothing.
			Class.forName("com.nokia.mid.ui.DeviceControl");
			hasDeviceControl = true;
			SoundBank.loadAll();
		}
		catch (ClassNotFoundException e) { hasDeviceControl = false; }
	}

	private void resetGame()
	{
		delay = 0;
		selection = 0;
		menu.init(this);
		menu.initPauseMenu(this);
		menu.showMainMenu();
	}

	public void start()
	{
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run()
	{
		// stop() sets stopped. thread is nulled afterwards so start() can make a new one.
		stopped = false;
		thread.setPriority(Thread.MIN_PRIORITY);

		while (!stopped)
		{
			// An exception ends only the current tick; the loop keeps running.
			try
			{
				// Input is handled before the state's work, so a state change made by a key takes
				// effect on the same tick.
				update();

				switch (state)
				{
				// The loading state runs once: it loads assets and menus, then goes to state 4 if
				// settings load and to state 9 if they fail.
				case 1:
					view.loadAssets();
					logic.loadResources();
					resetGame();
					addProgress(3);
					System.gc();

					if (!loadSettings())
					{
						state = 9;
					}
					else
					{
						state = 4;
					}
					break;
				case 2:
				case 10:
					logic.updateFrame();
					break;
				case 3:
					logic.animate();
					break;
				case 4:
					// musicStarted stops the music from restarting every tick. showMainMenu clears
					// it, so the music plays again on each return to the main menu.
					if (!musicStarted)
					{
						playSound(0);
						musicStarted = true;
					}
					break;
				case 8:
					logic.highScores.blink();
					break;
				}

				// serviceRepaints waits for the pending paint, so drawing finishes before the
				// thread sleeps.
				view.repaint();
				view.serviceRepaints();

				Thread.sleep(15);
			}
			catch (Exception e) {}
		}

		thread = null;
	}

	public void update()
	{
		// While delay is positive, input is ignored. Handlers set it to 3 or 5, so a held key
		// repeats every few ticks rather than on every tick.
		if (delay > 0)
		{
			delay--;
		}
		else if (state == 2 || state == 10)
		{
			// In play, selection is not cleared here, so a held key keeps its flipper up until the
			// code returns to 0, which drops both flippers.
			switch (selection)
			{
			case 0:
				logic.leftFlipperUp = false;
				logic.rightFlipperUp = false;
				break;
			case Canvas.KEY_NUM1:
				logic.leftFlipperUp = true;
				break;
			case Canvas.KEY_NUM3:
				logic.rightFlipperUp = true;
				break;
			case -7:
			case -6:
				delay = 5;
				menu.showPause();
				state = 5;
				break;
			case Canvas.KEY_NUM2:
				logic.leftFlipperUp = true;
				logic.rightFlipperUp = true;
				break;
			case Canvas.KEY_NUM5:
				Launcher.pulling = true;
			}
		}
		else if (state == 4 || state == 5)
		{
			switch (selection)
			{
			case -7:
			case -6:
			case Canvas.KEY_NUM5:
				delay = 3;
				menu.selectItem();
				break;
			case -1:
			case Canvas.KEY_NUM2:
				delay = 3;
				menu.previousItem();
				break;
			case -2:
			case Canvas.KEY_NUM8:
				delay = 3;
				menu.nextItem();
				break;
			}
			// Menu input is consumed here, so one press moves or selects only once.
			selection = 0;
		}
		else if (state == 8)
		{
			switch (selection)
			{
			case -6:
			case -7:
				delay = 5;
				logic.highScores.saveEntry();
				state = 10;
				break;
			case -3:
				delay = 5;
				logic.highScores.previousPosition();
				break;
			case -1:
			case Canvas.KEY_NUM1:
				delay = 5;
				logic.highScores.previousLetter();
				break;
			case -2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM2:
				delay = 5;
				logic.highScores.nextLetter();
				break;
			case -4:
			case Canvas.KEY_NUM5:
				delay = 5;
				logic.highScores.confirmLetter();
				break;
			}
		}
		else if (state == 3)
		{
			switch (selection)
			{
			case Canvas.KEY_NUM1:
				delay = 5;
				logic.previousFeature();
				break;
			case Canvas.KEY_NUM3:
				delay = 5;
				logic.nextFeature();
				break;
			case -6:
			case -7:
				delay = 5;
				menu.showMainMenu();
				state = 4;
				break;
			}
		}
		else if ((state == 0 || state == 9) && selection != 0)
		{
			if (selection == Canvas.KEY_NUM0)
			{
				// Loading leaves progress at the bar's length, so 0 is held until it counts down.
				if (--progress <= 0)
					logic.highScores.showCredits = true;
			}
			else
			{
				delay = 5;
				state = 4;
			}
		}
	}

	/**
	 * Repaints at once because, during loading, the thread is busy inside run and no tick repaint
	 * happens.
	 */
	public static void addProgress(int amount)
	{
		progress += amount;
		view.repaint();
		view.serviceRepaints();
	}

	/**
	 * The parameter is the vibration length passed to startVibra, not the static input delay field
	 * it shadows.
	 */
	public static void vibrate(int delay)
	{
		if (vibrateOn)
		{
			if (hasDeviceControl)
			{
				try
				{
					DeviceControl.startVibra(50, delay);
				}
				catch (Exception e) {}
			}
		}
	}

	public static void playSound(int index)
	{
		if (hasDeviceControl && soundOn)
			SoundBank.playSound(index);
	}

	public void stop()
	{
		stopped = true;
	}

	/**
	 * nextInt() % i lies between -(i-1) and i-1, so its absolute value is 0 to i-1; for i = 30,
	 * that is 0 to 29. An i of 0 throws ArithmeticException.
	 */
	public static int randomAbs(int i)
	{
		return Math.abs(random.nextInt() % i);
	}

	/**
	 * Unlike randomAbs, the result keeps its sign and ranges from -(i-1) to i-1.
	 */
	public static int randomInt(int i)
	{
		return random.nextInt() % i;
	}

	/**
	 * Record layout: the sound flag, the vibrate flag, then an int score and a UTF name for each
	 * high-score slot, and loadSettings must read them in the same order. The first save adds the
	 * record, and later saves overwrite record 1.
	 */
	public void saveSettings()
	{
		try
		{
			store = RecordStore.openRecordStore("pinball_store", true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(stream);
			dataStream.writeBoolean(soundOn);
			dataStream.writeBoolean(vibrateOn);

			for (int i = 0; i < logic.highScores.scores.length; i++)
			{
				dataStream.writeInt(logic.highScores.scores[i]);
				dataStream.writeUTF(logic.highScores.names[i]);
			}

			byte[] bytes = stream.toByteArray();
			dataStream.close();
			stream.close();

			if (store.getNumRecords() == 0)
			{
				store.addRecord(bytes, 0, bytes.length);
			}
			else
			{
				store.setRecord(1, bytes, 0, bytes.length);
			}

			store.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public boolean loadSettings()
	{
		try
		{
			store = RecordStore.openRecordStore("pinball_store", true);

			if (store.getNumRecords() > 0)
			{
				// Takes the first record the enumeration yields; saveSettings keeps only one.
				int nextRecordId = store.enumerateRecords(null, null, false).nextRecordId();
				byte[] record = store.getRecord(nextRecordId);
				ByteArrayInputStream stream = new ByteArrayInputStream(record);
				DataInputStream dataIn = new DataInputStream(stream);
				soundOn = dataIn.readBoolean();
				vibrateOn = dataIn.readBoolean();

				for (int i = 0; i < logic.highScores.scores.length; i++)
				{
					logic.highScores.scores[i] = dataIn.readInt();
					logic.highScores.names[i] = dataIn.readUTF();
				}

				dataIn.close();
				stream.close();
			}

			// With no record yet, the constructor's defaults stay and loading still counts as
			// success.
			store.closeRecordStore();

			// The shared menu items are relabeled to match the loaded flags, because onSelect
			// decides what a toggle does by its label.
			if (!soundOn)
				menu.soundItem.label = "Sound Off";
			if (!vibrateOn)
				menu.vibrateItem.label = "Vibrate Off";
			return true;
		}
		catch (Exception ex)
		{
			// Any failure, including a record shorter than the current score table, returns false,
			// which sends the loop to state 9.
			ex.printStackTrace();
			try
			{
				store.closeRecordStore();
			}
			catch (Exception closeEx)
			{
			}
			return false;
		}
	}
}
