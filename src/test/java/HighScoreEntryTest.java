/*
 * Plays one ball per player with a score of 7000, enters initials by keys, and checks that the
 * entry lands in the table and that a held 53 starts a new game.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreEntryTest {

    @Test
    public void aQualifyingScoreIsEnteredAsInitials() throws InterruptedException {
        PinballTable table = Phone.start().logic;
        table.ballsPerPlayer = 1;
        Phone.newGame();
        while (GameLoop.state == 2) {
            Phone.waitFor("a ball in the lane", () -> Launcher.active || GameLoop.state != 2);
            if (GameLoop.state == 2) {
                Phone.launch();
                // 7000 qualifies and goes in at place 2, as RulesTest's findInsertIndex shows.
                table.slotScores[0] = 7000;
                Phone.drain(table);
            }
        }
        Phone.waitFor("initials entry", () -> GameLoop.state == 8);
        Phone.tap(51);
        Phone.tap(53);
        Phone.tap(-1);
        Phone.tap(49);
        Phone.tap(-3);
        Phone.tap(-2);
        Phone.tap(-6);
        assertEquals(10, GameLoop.state);
        assertEquals(7000, table.highScores.scores[2]);
        assertEquals("CZ ", table.highScores.names[2]);
        // The old 4000 entry moves from place 3 to the last place, pushing out the lowest.
        assertEquals(4000, table.highScores.scores[4]);
        // A hold rather than a tap, since the test then waits for play with the scores cleared.
        Phone.hold(53, 200);
        Phone.waitFor("a new game", () -> GameLoop.state == 2 && table.slotScores[0] == 0);
    }
}
