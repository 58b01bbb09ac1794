/*
 * Opens the high-score screen, state 0, from the main menu, checks the seeded entries, then checks
 * that holding 48 shows the credits and that 49 leaves to state 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class HiScoresScreenTest {

    @Test
    public void theEntriesShowAndHoldingZeroShowsTheCredits() {
        Table table = Phone.start().logic;
        Phone.tap(56);
        Phone.tap(56);
        Phone.tap(53);
        assertEquals(0, GameLoop.state);
        assertTrue(Phone.texts().containsAll(Arrays.asList("BAM", "50000", "POP", "500")));
        // The key stays down until the credits flag is seen, since the credits show only while 0
        // is held.
        GameLoop.view.keyPressed(48);
        Phone.waitFor("the credits", () -> table.highScores.showCredits);
        GameLoop.view.keyReleased(48);
        assertTrue(Phone.texts().contains("Programming"));
        Phone.tap(49);
        assertEquals(4, GameLoop.state);
    }
}
