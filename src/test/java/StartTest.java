/*
 * Starts the game, checks that the first menu rows are drawn, moves down to show the rest, then
 * checks that a later choice leaves state 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesTheMainMenuWhoseKeysMoveAndChoose() {
        Phone.start();
        assertEquals(4, GameLoop.state);
        // The later items are not among the drawn texts until the selection moves down.
        assertTrue(Phone.texts().containsAll(java.util.Arrays.asList("New Game", "Tutorial", "Hi-Scores")));
        Phone.tap(56);
        Phone.tap(-2);
        Phone.tap(-2);
        Phone.tap(56);
        assertTrue(Phone.texts().containsAll(java.util.Arrays.asList("Options", "Exit")));
        Phone.tap(50);
        Phone.tap(-1);
        Phone.tap(-7);
        assertEquals("Hi-Scores leaves the menu", 0, GameLoop.state);
    }
}
