/*
 * Plays a whole game by launching each ball and forcing it below the floor at once. The first
 * quick drain is taken by the ball save, so ballNumber stays 1, and later drains use up the balls
 * until game over, state 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DrainTest {

    @Test
    public void aQuickDrainIsSavedOnceThenTheBallsRunOut() throws InterruptedException {
        PinballTable table = Phone.start().logic;
        Phone.newGame();
        Phone.launch();
        Phone.drain(table);
        assertTrue("ball saved", table.ballSaveUsed);
        assertEquals(1, table.ballNumber);
        // Ten drains bound the loop, and it stops as soon as play leaves state 2.
        for (int drains = 0; drains < 10 && GameLoop.state == 2; drains++) {
            Phone.waitFor("the next ball", () -> Launcher.active || GameLoop.state == 10);
            if (GameLoop.state == 2) {
                Phone.launch();
                Phone.drain(table);
            }
        }
        Phone.waitFor("game over", () -> GameLoop.state == 10);
        assertEquals("three balls played", 4, table.ballNumber);
    }
}
