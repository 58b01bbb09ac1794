import static org.junit.Assert.assertEquals;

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
        Ball.velY = -100;
        Ball.drawX = Ball.posX = Table.bumpers[0].getX() + 8 << 8;
        Ball.drawY = Ball.posY = Table.bumpers[0].getY() + 12 << 8;
    }

    @Test
    public void aJetScoresAndCountsDown() {
        putBallOnTheFirstJet();
        Phone.waitFor("a jet hit", () -> table.slotScores[0] >= 100);
        assertEquals(0, table.slotScores[0] % 100);
        assertEquals(35 - table.slotScores[0] / 100, Phone.get(PinballTable.class, null, "jetsLeft"));
    }

    @Test
    public void theLastJetLeftOpensSuperJets() {
        Phone.set(PinballTable.class, null, "jetsLeft", 1);
        putBallOnTheFirstJet();
        Phone.waitFor("a super jet", () -> table.slotScores[0] >= 2100);
        assertEquals(35, Phone.get(PinballTable.class, null, "jetsLeft"));
    }
}
