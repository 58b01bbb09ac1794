import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet as its host does, in MicroEmulator's headless mode (memory record store, system
 * class loader), and presses its keys as a phone would. Every wait is bounded.
 */
public class Phone {

    public static GameLoop start() {
        Thread host = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "Pinball" }));
        host.setDaemon(true);
        host.start();
        return awaitStart(null);
    }

    /**
     * Starts the MIDlet again in the same emulator, as its launcher does, once the launcher has
     * taken over from the MIDlet that ended.
     */
    public static GameLoop restart() {
        waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
        GameLoop old = game();
        // The new loop is handed to the screen before it sets its state, so the old state would
        // pass for the new one's.
        GameLoop.state = -1;
        ((Common) get(Common.class, null, "instance")).initMIDlet(true);
        return awaitStart(old);
    }

    private static GameLoop awaitStart(GameLoop old) {
        waitFor("the main menu", () -> game() != null && game() != old && (GameLoop.state == 4 || GameLoop.state == 9));
        return game();
    }

    public static GameLoop game() {
        return (GameLoop) get(GameScreen.class, null, "game");
    }

    /**
     * A key pressed and released once the game has taken it, which sets its input delay, and
     * done once the next frame counts that delay down (or the MIDlet has ended). A menu frame clears a key that comes while
     * it runs, so such a key is pressed again.
     */
    public static void tap(int key) {
        waitFor("the game to take keys", () -> GameLoop.delay == 0);
        GameLoop.view.keyPressed(key);
        waitFor("key " + key + " to be taken", () -> {
            if (GameLoop.delay > 0) {
                return true;
            }
            if (GameLoop.selection == 0) {
                GameLoop.view.keyPressed(key);
            }
            return false;
        });
        GameLoop.view.keyReleased(key);
        int delay = GameLoop.delay;
        waitFor("the next frame", () -> GameLoop.delay < delay || !(MIDletBridge.getCurrentMIDlet() instanceof Pinball));
    }

    public static void hold(int key, long millis) throws InterruptedException {
        GameLoop.view.keyPressed(key);
        Thread.sleep(millis);
        GameLoop.view.keyReleased(key);
    }

    public static void newGame() {
        tap(53);
        waitFor("the table", () -> GameLoop.state == 2);
    }

    public static void launch() throws InterruptedException {
        hold(53, 400);
        waitFor("the launch", () -> !Launcher.active);
    }

    /**
     * Puts the ball below the floor until the table takes the drain.
     */
    public static void drain(PinballTable table) {
        waitFor("a drain", () -> {
            if (table.countingBonus || Launcher.active || GameLoop.state != 2) {
                return true;
            }
            if (!Orbit.riding && !GhoulRamp.riding) {
                Ball.drawY = Ball.posY = 205 << 8;
            }
            return false;
        });
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The texts that the game's screen draws now.
     */
    public static List<String> texts() {
        Texts g = new Texts();
        GameLoop.view.paint(g);
        return g.lines;
    }

    public static Object get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps the strings drawn on it and draws nothing else.
     */
    public static class Texts extends Graphics {
        public final List<String> lines = new ArrayList<>();

        public void drawString(String text, int x, int y, int anchor) {
            lines.add(text);
        }

        public void setColor(int rgb) {
        }

        public void setFont(Font font) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawRect(int x, int y, int w, int h) {
        }

        public void drawImage(Image image, int x, int y, int anchor) {
        }
    }
}
