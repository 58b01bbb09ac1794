/*
 * Starts a game, waits for the ball on the plunger at whole pixel (100, 188), since positions are
 * 8.8 and shifted down by 8, then expects it left of x 96 and above y 200 after launch.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void thePlungerFiresTheBallIntoTheTable() throws InterruptedException {
        Phone.start();
        Phone.newGame();
        assertTrue("the ball waits in the lane", Launcher.active);
        Phone.waitFor("the ball on the plunger", () -> (Ball.posX >> 8) == 100 && (Ball.posY >> 8) == 188);
        Phone.launch();
        Phone.waitFor("the ball in the playfield", () -> (Ball.posX >> 8) < 96 && (Ball.posY >> 8) < 200);
    }
}
