/*
 * Starts a fresh game and launches the ball before each test, then places the ball or sets table
 * fields and waits for the running loop to score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class TableFeaturesTest {
    private PinballTable table;

    @Before
    public void play() throws InterruptedException {
        table = Phone.start().logic;
        Phone.newGame();
        Phone.launch();
    }

    private void putBallOnTheFirstJet() {
        Ball.velX = 0;
        // The ball moves straight up into the jet from below.
        Ball.velY = -100;
        // Addition binds before the shift, so the jet's position plus the offset is moved into
        // 8-bit fixed point.
        Ball.drawX = Ball.posX = Table.bumpers[0].getX() + 8 << 8;
        Ball.drawY = Ball.posY = Table.bumpers[0].getY() + 12 << 8;
    }

    @Test
    public void aJetScoresAndCountsDown() {
        putBallOnTheFirstJet();
        Phone.waitFor("a jet hit", () -> table.slotScores[0] >= 100);
        assertEquals(0, table.slotScores[0] % 100);
        // The count starts at 35 and drops by one for each 100 points, so 300 points leaves 32.
        assertEquals(35 - table.slotScores[0] / 100, Phone.get(PinballTable.class, null, "jetsLeft"));
    }

    @Test
    public void theLastJetLeftOpensSuperJets() {
        // At one left, the next hit ends the count; the score jumps past 2100 and the count
        // refills to 35.
        Phone.set(PinballTable.class, null, "jetsLeft", 1);
        putBallOnTheFirstJet();
        Phone.waitFor("a super jet", () -> table.slotScores[0] >= 2100);
        assertEquals(35, Phone.get(PinballTable.class, null, "jetsLeft"));
    }

    @Test
    public void theSixthSpellStepPaysTheBallsNewFrameInThousands() {
        // A fixed value makes every random pick the same on each run.
        GameLoop.random = new Random() {
            public int nextInt() {
                return -2;
            }
        };
        // From level 5 the next spell step is the sixth.
        Phone.set(PinballTable.class, null, "spellLevel", 5);
        // A left orbit ride at its far end, which the next frame bounces out as a spell step.
        Object orbit = Phone.get(PinballTable.class, null, "orbit");
        Phone.set(Orbit.class, orbit, "leftSide", true);
        Phone.set(Orbit.class, orbit, "index", 1000);
        int before = table.slotScores[0];
        Orbit.riding = true;
        Phone.waitFor("the sixth spell step", () -> (int) Phone.get(PinballTable.class, null, "spellLevel") == 6);
        int clock = table.clock;
        // Waiting one clock tick lets the ball sprite's frame change before it is read.
        Phone.waitFor("the next frame", () -> table.clock != clock);
        int frame = (int) Phone.get(Sprite.class, PinballTable.ballSprite, "frame");
        assertTrue("frame " + frame, frame >= 1 && frame <= 3);
        // Worked: frame 2 needs a gain of at least 2050.
        assertTrue(table.slotScores[0] - before >= 1000 * frame + 50);
    }
}
