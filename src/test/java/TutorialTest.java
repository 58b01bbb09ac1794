/*
 * Opens the tutorial from the menu, checks where the help arrow and view scroll for the first and
 * last help lines, then leaves back to state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest {

    @Test
    public void oneAndThreeStepThroughTheHelpLines() {
        Phone.start();
        Phone.tap(56);
        Phone.tap(53);
        Phone.waitFor("the tutorial", () -> GameLoop.state == 3);
        Phone.tap(51);
        assertEquals(0, HelpText.index);
        // The arrow's x sits 8 left of 76.
        assertEquals(76 - 8, PinballTable.arrowSprite.x);
        assertEquals(65, PinballTable.arrowSprite.y);
        // The view scrolls to 32 above the arrow: 65 minus 32 is 33.
        assertEquals(65 - 32, GameScreen.scrollY);
        Phone.tap(49);
        assertEquals(13, HelpText.index);
        assertEquals(177, PinballTable.arrowSprite.y);
        Phone.tap(-6);
        assertEquals(4, GameLoop.state);
    }
}
