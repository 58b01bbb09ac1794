/*
 * Drives Trig, Segment, WallSet, Flipper, Bumper and Launcher directly with a fresh Ball before
 * each test. Each test places the ball's trail by hand and checks velocities and positions in 8.8
 * fixed point.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the ball's movement rests on, through the classes as the table joins them.
 */
public class PhysicsTest {
    private Ball ball;

    @Before
    public void newBall() {
        // A fixed seed makes any random choice the parts make repeat from run to run.
        GameLoop.random = new Random(7);
        ball = new Ball(99, 187, 200, 80);
        ball.reset();
    }

    /**
     * drawX/drawY is the previous position and posX/posY the new one, the trail the parts test for
     * crossings; each whole pixel is shifted into 8.8.
     */
    private static void sweep(int x1, int y1, int x2, int y2) {
        Ball.drawX = x1 << 8;
        Ball.drawY = y1 << 8;
        Ball.posX = x2 << 8;
        Ball.posY = y2 << 8;
    }

    @Test
    public void trigAtItsQuadrantEdges() {
        // y counts up the screen here, so moving from (10, 10) to (10, 0) is 90 degrees and to
        // (10, 20) is 270.
        assertEquals(0, Trig.angle(10, 10, 20, 10));
        assertEquals(90, Trig.angle(10, 10, 10, 0));
        assertEquals(180, Trig.angle(10, 10, 0, 10));
        assertEquals(270, Trig.angle(10, 10, 10, 20));
        assertEquals(45, Trig.angle(0, 10, 10, 0));
        assertEquals(135, Trig.angle(10, 10, 0, 0));
        assertEquals(225, Trig.angle(10, 0, 0, 10));
        assertEquals(315, Trig.angle(0, 0, 10, 10));
        // 2560 is 10 pixels in 8.8, and the same direction comes out.
        assertEquals(90, Trig.angleBetween(0, 2560, 0, 0));
        assertEquals(256, Trig.sin(90));
        assertEquals(0, Trig.sin(180));
        assertEquals(-256, Trig.sin(-90));
        assertEquals(-256, Trig.cos(180));
        // cos(450) is sin(540), which normalize takes to 180, giving 0.
        assertEquals(0, Trig.cos(450));
        assertEquals(359, Trig.normalize(-1));
        assertEquals(0, Trig.normalize(720));
        // The root of 25 << 16 is 5 << 8, so a root of an 8.8 sum of squares stays in 8.8.
        assertEquals(5 << 8, Trig.sqrt((3 * 3 + 4 * 4) << 16));
        // 46340 squared is 2147395600, the largest square not above Integer.MAX_VALUE.
        assertEquals(46340, Trig.sqrt(Integer.MAX_VALUE));
        // The root rounds down: bit starts at 4, 15 - 4 leaves 11 with root 4, then 11 - 5 leaves
        // 6 with root 3.
        assertEquals(3, Trig.sqrt(15));
    }

    @Test
    public void segmentsCrossTouchOrMiss() {
        Segment wall = new Segment(0, 0, 10, 0, 80);
        assertTrue(wall.intersects(new Segment(5, -5, 5, 5, 80)));
        assertTrue("touching an end", wall.intersects(new Segment(10, 0, 10, 5, 80)));
        assertTrue("overlapping on one line", wall.intersects(new Segment(8, 0, 14, 0, 80)));
        assertFalse(wall.intersects(new Segment(11, -5, 11, 5, 80)));
        assertFalse("parallel", wall.intersects(new Segment(0, 1, 10, 1, 80)));
        // The sign tells which side of the line from (0, 0) to (10, 0) a point lies on; points on
        // the line give 1, 0 or -1 by where they fall along it.
        assertEquals(1, wall.orientation(0, 0, 10, 0, 5, 5));
        assertEquals(-1, wall.orientation(0, 0, 10, 0, 5, -5));
        assertEquals("beyond the end", 1, wall.orientation(0, 0, 2, 0, 3, 0));
        assertEquals("within", 0, wall.orientation(0, 0, 2, 0, 1, 0));
        assertEquals("behind the start", -1, wall.orientation(0, 0, 2, 0, -1, 0));
    }

    @Test
    public void aSegmentFindsTheCrossingAndPushesToOneSide() {
        Segment wall = new Segment(0, 0, 10, 0, 80);
        wall.computeIntersection(new Segment(5, -5, 5, 5, 80));
        // The crossing comes back in 8.8, so x 5 is 5 << 8.
        assertEquals(5 << 8, wall.hitX);
        assertEquals(0, wall.hitY);
        // A parallel segment gives hitX -1.
        wall.computeIntersection(new Segment(0, 3, 10, 3, 80));
        assertEquals(-1, wall.hitX);
        // With bounce 80, a left-to-right wall pushes -80 in y, up the screen; reversing its ends
        // flips that to 80, and a downward wall pushes 80 in x.
        assertEquals(0, wall.velocityX);
        assertEquals(-80, wall.velocityY);
        assertEquals(80, new Segment(10, 0, 0, 0, 80).velocityY);
        assertEquals(80, new Segment(0, 0, 0, 10, 80).velocityX);
    }

    @Test
    public void aWallTurnsTheBallBackAndAMissPassesBy() {
        WallSet walls = new WallSet(1);
        walls.add(new Segment(0, 100, 50, 100, 80));
        // The trail at x 70 passes beyond the wall's end at 50, so resolve finds nothing.
        sweep(70, 96, 70, 104);
        assertFalse(walls.resolve(ball.getInfo(), ball));
        sweep(20, 96, 20, 104);
        // 1024 is 4 pixels per step downward in 8.8.
        Ball.velY = 1024;
        assertTrue(walls.resolve(ball.getInfo(), ball));
        assertTrue("sent back up", Ball.velY < 0);
        assertTrue("above the wall", Ball.posY < 100 << 8);
    }

    @Test
    public void theNearerOfTwoWallsStopsTheBall() {
        WallSet walls = new WallSet(2);
        walls.add(new Segment(0, 100, 50, 100, 80));
        walls.add(new Segment(0, 104, 50, 104, 80));
        // The trail from y 96 to 108 crosses both walls, and resolve must stop at 100, the first
        // crossing along it.
        sweep(20, 96, 20, 108);
        Ball.velY = 1024;
        assertTrue(walls.resolve(ball.getInfo(), ball));
        assertTrue("stopped above the first wall", Ball.posY < 100 << 8);
    }

    @Test
    public void aSlopeReflectsTheBall() {
        WallSet walls = new WallSet(1);
        // From (0, 20) up to (20, 0) the wall is a / slope, so a straight fall is turned left.
        walls.add(new Segment(0, 20, 20, 0, 80));
        sweep(10, 5, 10, 15);
        assertTrue(walls.resolve(ball.getInfo(), ball));
        assertEquals("a fall onto a / slope turns left", -512, Ball.velX);
        assertEquals(80, Ball.velY);
    }

    @Test
    public void aRisingFlipperShootsTheBallUpAndAHeldOneCradlesIt() {
        Flipper left = new Flipper(ball, 29, 178, false, 80);
        left.reset();
        // A zero-length trail stands for a ball at rest where the rising flipper sweeps.
        sweep(38, 182, 38, 182);
        assertTrue("the rising frame passes the ball", left.hit(ball.getInfo()));
        assertTrue("shot up", Ball.velY < -2000);
        assertTrue("and right", Ball.velX > 0);

        left.reset();
        sweep(60, 100, 60, 100);
        // With the ball far away, eight calls only step the flipper up to frame 3.
        for (int i = 0; i < 8; i++) {
            left.hit(ball.getInfo());
        }
        assertEquals(3, left.frameIndex);
        // A short fall onto the held flipper sets Ball.dead; retreat clears it and takes the
        // flipper back one frame.
        sweep(30, 170, 31, 180);
        assertTrue(left.hit(ball.getInfo()));
        assertTrue("cradled", Ball.dead);
        left.retreat(ball.getInfo());
        assertFalse(Ball.dead);
        assertEquals(2, left.frameIndex);
    }

    @Test
    public void aJetThrowsOffABallInRangeOnly() {
        Bumper jet = new Bumper(63, 45, 3);
        jet.reset();
        // 15 pixels below the centre is out of range; 8 pixels right is in range and throws the
        // ball right at 768, 3 pixels per step.
        sweep(63, 60, 63, 60);
        assertFalse(jet.tryHit(ball));
        sweep(71, 45, 71, 45);
        assertTrue(jet.tryHit(ball));
        assertEquals(768, Ball.velX);
        assertEquals(1, Ball.velY);
    }

    @Test
    public void thePlungerFiresOnlyAfterALongEnoughPull() {
        Launcher launcher = new Launcher(97, 192);
        launcher.reset();
        // Four pulled ticks, then 100 without a pull, and the ball must fall back to y 188 in the
        // lane.
        for (int i = 0; i < 4; i++) {
            Launcher.pulling = true;
            launcher.tick();
            launcher.update(ball);
        }
        for (int i = 0; i < 100; i++) {
            launcher.tick();
            assertFalse(launcher.update(ball));
        }
        assertTrue("a short pull falls back", Launcher.active);
        assertEquals(188, ball.getPosY());

        launcher.reset();
        // After 25 pulled ticks the ball must fire within 20, appearing at (83, 32) moving 6.5
        // pixels left and 2 up per step.
        for (int i = 0; i < 25; i++) {
            Launcher.pulling = true;
            launcher.tick();
            launcher.update(ball);
        }
        boolean fired = false;
        for (int i = 0; i < 20 && !fired; i++) {
            launcher.tick();
            fired = launcher.update(ball);
        }
        assertTrue(fired);
        assertFalse(Launcher.active);
        assertEquals(83, ball.getPosX());
        assertEquals(32, ball.getPosY());
        assertEquals(-128 * 13, Ball.velX);
        assertEquals(-512, Ball.velY);
    }
}
