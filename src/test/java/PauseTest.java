/*
 * Pauses a launched ball with -6, checks that it stays still, resumes with 53, then uses the menu
 * opened by -7 to turn sound off and leave to state 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PauseTest {

    @Test
    public void aSoftKeyPausesAndTheMenuResumesTogglesOrLeaves() throws InterruptedException {
        Phone.start();
        Phone.newGame();
        Phone.launch();
        Phone.tap(-6);
        assertEquals(5, GameLoop.state);
        // posY is raw 8.8, so an unchanged value over 100 ms means no frame has moved the ball at
        // all.
        int y = Ball.posY;
        Thread.sleep(100);
        assertEquals("the ball stands still", y, Ball.posY);
        Phone.tap(53);
        assertEquals(2, GameLoop.state);
        Phone.tap(-7);
        Phone.tap(56);
        Phone.tap(56);
        Phone.tap(53);
        assertFalse(GameLoop.soundOn);
        Phone.tap(50);
        Phone.tap(53);
        assertEquals(4, GameLoop.state);
    }
}
