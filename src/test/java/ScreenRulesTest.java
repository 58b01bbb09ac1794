/*
 * Checks the rules that draw on the banner, the high-score entry, the menu and the end of a ball
 * by calling the table's methods straight from each test. The class setup starts the game once and
 * waits for its loop thread to end, so no frame runs unless a test calls for it. All tests share
 * one table, so each test resets the part it uses before checking it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules that draw on the game's screen, run with the MIDlet started to its main menu and its loop
 * then stopped, so that the test alone drives the table and the banner.
 */
public class ScreenRulesTest {
    private static PinballTable table;

    @BeforeClass
    public static void start() {
        GameLoop game = Phone.start();
        game.stop();
        // Without this wait the loop could still be updating the table while a test changes it.
        Phone.waitFor("the loop to stop", () -> Phone.get(GameLoop.class, game, "thread") == null);
        table = game.logic;
    }

    private static byte[] bannerTiles() {
        // Both fields are read by reflection, and the font map is a static field, so the target is
        // null.
        return (byte[]) Phone.get(TileMap.class, Phone.get(GameScreen.class, null, "fontMap"), "mapData");
    }

    @Test
    public void theBannerMapsCharactersToFontTiles() {
        String text = "AZ[09 !,.?-a";
        for (int i = 0; i < text.length(); i++) {
            table.banner.drawChar(text.charAt(i), i);
        }
        // Letters run in order, A at 13 to Z at 38, and digits 0 to 9 map to 3 to 12. '[', the
        // space and lower-case 'a' all give tile 2. The thirteenth entry stays 0 because no call
        // wrote it.
        assertEquals("[13, 38, 2, 3, 12, 2, 42, 40, 39, 41, 43, 2, 0]", Arrays.toString(bannerTiles()));
    }

    @Test
    public void aScrollingMessageHoldsThenMovesOneColumnEveryFourTicks() {
        table.banner.reset();
        table.banner.show("ABCDEFGHIJKLMN", true, 30);
        // The first message keeps the banner, which the check below shows by still finding A's
        // tile 13.
        table.banner.show("IGNORED", false, 0);
        // The array is read once, and the loop still sees changes because the banner writes into
        // this same array.
        byte[] tiles = bannerTiles();
        assertEquals(13, tiles[0]);
        int ticks = 0;
        // The cap of 100 ends the loop if the banner never moves.
        while (tiles[0] == 13 && ticks < 100) {
            table.banner.tick();
            ticks++;
        }
        assertEquals("B", 14, tiles[0]);
        // Moving to B takes 25 ticks, and each later column takes exactly four.
        assertEquals(25, ticks);
        for (int i = 0; i < 4; i++) {
            table.banner.tick();
        }
        assertEquals("C", 15, tiles[0]);
    }

    @Test
    public void initialsWrapInLettersAndPlaces() {
        HighScores scores = table.highScores;
        scores.reset();
        assertTrue(scores.qualifies(8000));
        scores.previousLetter();
        scores.previousLetter();
        scores.confirmLetter();
        for (int i = 0; i < 26; i++) {
            scores.nextLetter();
        }
        scores.confirmLetter();
        scores.confirmLetter();
        scores.saveEntry();
        // Both wraps show here: two steps back end on Z, twenty-six steps forward end on the
        // space, and the third place is confirmed unchanged as A.
        assertEquals("Z A", scores.names[2]);
        assertEquals(8000, scores.scores[2]);
    }

    @Test
    public void aMenuShowsThreeRowsAroundTheSelectionAndStepsOverDisabledItems() {
        // A one-slot array lets the lambda record the pick, because a lambda can only capture
        // effectively final locals.
        String[] chosen = new String[1];
        Menu menu = new Menu(62, 38);
        for (int i = 0; i < 5; i++) {
            MenuItem item = new MenuItem("item " + i);
            item.setAction(picked -> chosen[0] = picked.label);
            menu.add(item);
        }
        ((MenuItem) ((java.util.Vector) Phone.get(Menu.class, menu, "items")).elementAt(1)).enabled = false;
        Phone.Texts g = new Phone.Texts();
        menu.paint(g, 0, 0);
        // The disabled item 1 is not drawn.
        assertEquals(Arrays.asList("item 0", "item 2"), g.lines);
        menu.next();
        // The step from item 0 skips the disabled item, so the action fires with item 2.
        menu.update();
        assertEquals("item 2", chosen[0]);
        menu.previous();
        menu.update();
        assertEquals("item 0", chosen[0]);
        // Six steps from item 0 go past the end of the five items, and the window then shows the
        // last three.
        for (int i = 0; i < 6; i++) {
            menu.next();
        }
        g = new Phone.Texts();
        menu.paint(g, 0, 0);
        assertEquals(Arrays.asList("item 2", "item 3", "item 4"), g.lines);
    }

    @Test
    public void aBallEndsWithItsBonusThenTheTurnPassesAndTheWinnerIsNamed() {
        table.slotCount = 2;
        table.ballsPerPlayer = 1;
        table.reset(true);
        play(1100, 2);
        // Worked: the 1100 bonus points times the multiplier of 2 give 2200 on the first player's
        // slot.
        assertEquals("the bonus, points times multiplier", 2200, table.slotScores[0]);
        assertEquals(1, table.currentSlot);
        table.slotScores[1] = 5000;
        play(0, 1);
        // Ending the only ball of the second player ends the game, and 5000 beats 2200, so slot 1
        // is named.
        assertEquals(10, GameLoop.state);
        assertEquals("the winner", 1, table.currentSlot);
    }

    /**
     * Launches the ball and drains it after the save window, with the given end-of-ball bonus.
     */
    private static void play(int points, int multiplier) {
        for (int i = 0; i < 30; i++) {
            // The pull flag is set again before every frame, for all 30 frames.
            Launcher.pulling = true;
            table.updateFrame();
        }
        for (int i = 0; i < 30 && Launcher.active; i++) {
            table.updateFrame();
        }
        table.bonusPoints = points;
        table.bonusMultiplier = multiplier;
        table.clock = 700;
        // Positions are fixed point with 8 fraction bits. The drawn and real y are both set so the
        // two agree.
        Ball.drawY = Ball.posY = 205 << 8;
        int slot = table.currentSlot;
        // The loop stops when the turn passes, when the state leaves 4, or after 200 frames.
        for (int i = 0; i < 200 && table.currentSlot == slot && GameLoop.state == 4; i++) {
            table.updateFrame();
        }
    }
}
