/*
 * Builds tables, high scores, a randomiser and help text without a screen, passing null, and
 * checks their rules directly. Table and HelpText keep some state in static fields, which the
 * tests set or read through the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * The rules of turns, high scores, powerups and help lines, through the first commit's classes.
 */
public class RulesTest {

    @Test
    public void turnsGoRoundTheSlotsUntilTheBallsRunOut() {
        Table table = new PinballTable(null);
        table.slotCount = 3;
        table.currentSlot = 1;
        // The search starts at the slot after currentSlot and wraps past slotCount to slot 0.
        assertEquals(2, table.findSlot());
        table.currentSlot = 2;
        assertEquals("wraps to the first", 0, table.findSlot());
        // With ballNumber 4, every slot is past its balls, as after three balls in DrainTest.
        table.ballNumber = 4;
        assertEquals("past the last ball", -1, table.findSlot());
        // From currentSlot 2 the search skips slot 0 and stops at slot 1, the only one with an
        // extra ball.
        table.extraBalls[1] = 1;
        assertEquals("a bonus ball keeps a slot playing", 1, table.findSlot());
    }

    @Test
    public void aTableWithNoPostsOrJetsStillRestarts() {
        // An empty anonymous subclass gives a bare Table with none of PinballTable's parts.
        Table table = new Table(null) {};
        table.ball = new Ball(99, 187, 200, 80);
        table.loadFlippers("/fl.bin");
        // Loading an empty file must leave zero-length arrays that restart then copes with.
        table.loadPosts("/empty.bin");
        table.loadBumpers("/empty.bin");
        table.restart(false);
        assertEquals(0, table.posts.length);
        // bumpers is static, so it is read through the class.
        assertEquals(0, Table.bumpers.length);
    }

    @Test
    public void theWinnerIsTheFirstOfTheHighestScores() {
        Table table = new PinballTable(null);
        table.slotCount = 3;
        assertEquals("no scores", 0, table.findMaxScoreSlot());
        table.slotScores[1] = 500;
        table.slotScores[2] = 500;
        // On a tie the lower slot wins.
        assertEquals(1, table.findMaxScoreSlot());
        // Slot 3 lies past slotCount 3, slots 0 to 2, so its 900 is ignored.
        table.slotScores[3] = 900;
        assertEquals("only playing slots count", 1, table.findMaxScoreSlot());
    }

    @Test
    public void aHighScoreMustBeatTheLowestAndGoesInItsPlace() {
        HighScores scores = new HighScores(null);
        // A score must beat the lowest entry, 500; matching it is not enough.
        assertFalse(scores.qualifies(500));
        assertTrue(scores.qualifies(501));
        assertEquals(2, scores.findInsertIndex(7000));
        // A tie goes below the equal entry, so 6000 is at place 2 before the insert and moves to
        // place 3 after it.
        assertEquals("a tie goes below", 3, scores.findInsertIndex(6000));
        assertEquals(0, scores.findInsertIndex(60000));
        scores.insert(7000, "NEW");
        assertEquals(7000, scores.scores[2]);
        assertEquals("NEW", scores.names[2]);
        assertEquals(6000, scores.scores[3]);
        assertEquals("the lowest drops out", 4000, scores.scores[4]);
    }

    @Test
    public void theGameOverBannerRotatesThroughTheTable() {
        HighScores scores = new HighScores(null);
        scores.reset();
        // Each call gives the next of eight lines: the banner, the heading, the five entries, then
        // the passed score, before wrapping.
        assertEquals("  GAME OVER", scores.nextLine(1234));
        assertEquals("  HI SCORES", scores.nextLine(1234));
        assertEquals("1 BAM 50000", scores.nextLine(1234));
        for (int i = 0; i < 4; i++) {
            scores.nextLine(1234);
        }
        assertEquals("SCORE 1234", scores.nextLine(1234));
        assertEquals("  GAME OVER", scores.nextLine(1234));
    }

    @Test
    public void anArmedRandomiserFiresOnceAfterAHundredSteps() {
        // The seed fixes the countdown that arm draws.
        GameLoop.random = new Random(3);
        // Period 5 gives interval 4, so elapsed runs 1, 2, 3, 4, 1, and after 100 steps it is
        // ((100 - 1) mod 4) + 1, that is 4.
        FeatureRandomiser randomiser = new FeatureRandomiser(40, 119, 5);
        randomiser.reset();
        randomiser.arm();
        for (int i = 0; i < 99; i++) {
            randomiser.advance();
            assertFalse(randomiser.consume());
        }
        assertEquals(4, randomiser.advance());
        assertTrue(randomiser.consume());
        assertFalse("only once", randomiser.consume());
        // Once mode reaches 0, advance returns the countdown drawn in arm, so later calls give the
        // same value.
        int powerup = randomiser.advance();
        assertTrue(powerup >= 1 && powerup <= 4);
        assertEquals("stopped", powerup, randomiser.advance());
    }

    @Test
    public void helpLinesWrapBothWays() {
        HelpText help = new HelpText(null);
        HelpText.index = 14;
        // Packed values hold x in the low 16 bits and y above them.
        assertEquals(76 + (65 << 16), help.nextPacked());
        assertTrue(help.currentLine().startsWith("RIGHT RAMP"));
        // Going back from the line after index 14 returns to index 14, whose text starts OUTLANES,
        // and going forward again gives the same packed position as before.
        assertEquals(4 + (177 << 16), help.previousPacked());
        assertTrue(help.currentLine().startsWith("OUTLANES"));
        assertEquals(76 + (65 << 16), help.nextPacked());
    }
}
