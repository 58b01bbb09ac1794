/*
 * Runs one pinball table on the MIDP lcdui API: the constructor places every table object at fixed
 * coordinates, and loadResources fills the tile map, physics objects and sprites. After that,
 * reset starts a game and restart starts each ball. updateFrame is the per-frame step: banner
 * upkeep, then launcher, orbit, ghoul ramp or free-ball physics, then scoring checks that all read
 * one ball snapshot. A drained ball either gets saved or moves into bonus counting, and endBall
 * then picks the next player slot or ends the game. animate, nextFeature, previousFeature and
 * pointAt drive the help tour. All table state sits in static fields, so it is shared by every
 * instance, and reset must not run before loadResources because it touches sprites that
 * loadSprites creates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PinballTable extends Table {
    private static Cauldron leftCauldron;
    private static Cauldron rightCauldron;
    private static DropTarget targetOne;
    private static DropTarget targetTwo;
    private static DropTarget targetThree;
    private static FeatureRandomiser powerups;
    public static Launcher launcher;
    private static Orbit orbit;
    private static GhoulRamp ghoul;
    public static HelpText helpText;
    /**
     * Segment from ball.getInfo(), refreshed once per free-ball frame and read by every collision
     * and sensor check in that frame.
     */
    private static Segment ballSnapshot;
    /**
     * Result of checkModeSelector from the previous frame; while true, updateFrame skips ball
     * stepping so a ball held in a post stays put.
     */
    private static boolean modeSelectorActive;
    private static boolean highScoreChecked;
    /**
     * Spell progress from 0 to 6; handleSpell wraps a seventh step back to 1.
     */
    private static int spellLevel;
    /**
     * Ordinary jet hits left before super jets start; it counts down from 35.
     */
    private static int jetsLeft;
    /**
     * Shared throttle for both lane toggles: checkRollovers decrements it each frame and
     * checkLaneToggles sets it to 10 after a flipper-driven swap.
     */
    private static int laneToggleTimer;
    /**
     * Frames left before the next bonus-count step.
     */
    private static int bonusTickTimer;
    /**
     * Light-blink phase; updateFlashingLights counts it down and wraps it at -8.
     */
    private static int flashPhase;
    /**
     * Set when the plunger is pulled and cleared by restart and at game over; while set, the pull
     * handling and the fallback banner in updateFrame are skipped.
     */
    private static boolean ballEnded;
    /**
     * While set, the timed fall-back to the player and ball banner is held off; a plunger pull
     * clears it.
     */
    private static boolean ballEndPending;
    /**
     * Vertical offset of the sliding game-over sprite.
     */
    private static int gameOverY;
    /**
     * Per-frame countdown that drives the trap door cycle; values at or below zero select the
     * animation frames.
     */
    private static int trapDoorTimer;
    /**
     * True while the trap door is open and the whack target scores.
     */
    private static boolean whackActive;
    private static Segment whackTarget;
    private static Segment leftLane;
    private static Segment rightLane;
    private static Segment leftLowerLane;
    private static Segment rightLowerLane;
    private static Segment ballLockSensor;
    /**
     * False once the ball lock has caught a ball, so it cannot catch again until resetBallLock
     * runs.
     */
    private static boolean ballLockEnabled;
    public static Sprite ballSprite;
    public static Sprite ghostBallSprite;
    public static Sprite plungerSprite;
    public static Sprite powerupSprite;
    public static Sprite leftCauldronSprite;
    public static Sprite rightCauldronSprite;
    public static Sprite leftRampSprite;
    public static Sprite rightRampSprite;
    public static Sprite trapDoorSprite;
    public static Sprite arrowSprite;
    public static Sprite gameOverSprite;

    /**
     * super.speed is set to 80 before any object that takes it is built, so the ball, cauldrons
     * and sensor segments all share that value.
     */
    public PinballTable(GameScreen game) {
        super(game);
        super.speed = 80;
        helpText = new HelpText(super.banner);
        launcher = new Launcher(97, 192);
        orbit = new Orbit();
        ghoul = new GhoulRamp();
        ball = new Ball(99, 187, 200, super.speed);
        leftCauldron = new Cauldron(26, 105, super.speed);
        rightCauldron = new Cauldron(55, 105, super.speed);
        targetOne = new DropTarget(8, 120);
        targetTwo = new DropTarget(8, 128);
        targetThree = new DropTarget(8, 136);
        ballLockSensor = new Segment(0, 160, 8, 160, super.speed);
        leftLane = new Segment(31, 48, 37, 48, super.speed);
        rightLane = new Segment(43, 48, 49, 48, super.speed);
        leftLowerLane = new Segment(0, 168, 8, 168, super.speed);
        rightLowerLane = new Segment(88, 168, 96, 168, super.speed);
        whackTarget = new Segment(48, 95, 63, 95, super.speed);
        // Mode-selector powerup randomiser; its start position also places powerupSprite.
        powerups = new FeatureRandomiser(40, 119, 5);
    }

    /**
     * Steps run in order, each followed by a load-progress increment. Bumpers, flippers and posts
     * must be loaded before loadSprites, because loadSprites hands them to the engine.
     */
    public void loadResources() {
        loadTiles("/tiles.raw", "/tl.bin", 13, 26);
        GameLoop.addProgress(5);
        loadBumpers("/bl.bin");
        GameLoop.addProgress(5);
        loadFlippers("/fl.bin");
        GameLoop.addProgress(5);
        loadPosts("/sl.bin");
        GameLoop.addProgress(5);
        loadSprites();
        loadWalls("/cl.bin");
    }

    /**
     * Builds every sprite and registers bumpers, flippers and sinkholes with the engine. The
     * cauldron pair shares one image, and so do the ball and ghost ball.
     */
    private void loadSprites() {
        try {
            Image sprites = Image.createImage("/cauldrons.png");
            leftCauldronSprite = new Sprite(sprites, 16, 29);
            leftCauldronSprite.setPosition(leftCauldron.x, leftCauldron.y);
            rightCauldronSprite = new Sprite(sprites, 16, 29);
            rightCauldronSprite.setPosition(rightCauldron.x, rightCauldron.y);
            leftRampSprite = new Sprite(Image.createImage("/ramp1.png"), 38, 62);
            leftRampSprite.setPosition(56, 21);
            GameLoop.addProgress(5);
            rightRampSprite = new Sprite(Image.createImage("/ramp2.png"), 29, 61);
            rightRampSprite.setPosition(72, 83);
            gameOverSprite = new Sprite(Image.createImage("/gameover.png"), 64, 28);
            trapDoorSprite = new Sprite(Image.createImage("/trap_door.png"), 22, 21, false);
            trapDoorSprite.setPosition(45, 86);
            GameLoop.addProgress(5);
            // Engine objects are created from the arrays filled by loadBumpers, loadFlippers and
            // loadPosts.
            super.engine.createBumpers(Table.bumpers);
            GameLoop.addProgress(5);
            super.engine.createFlippers(Table.flippers);
            GameLoop.addProgress(5);
            super.engine.createSinkholes(super.posts);
            powerupSprite = new Sprite(Image.createImage("/random.png"), 16, 16, false);
            powerupSprite.setPosition(powerups.startX, powerups.startY);
            GameLoop.addProgress(5);
            Image ballImage = Image.createImage("/ball.png");
            ballSprite = new Sprite(ballImage, 7, 7);
            plungerSprite = new Sprite(Image.createImage("/plunger.png"), 8, 8);
            plungerSprite.setPosition(Launcher.startX, Launcher.startY);
            ghostBallSprite = new Sprite(ballImage, 7, 7);
            arrowSprite = new Sprite(Image.createImage("/arrow.png"), 14, 16);
            GameLoop.addProgress(5);
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a new game. After the super reset it hides the game-over and arrow sprites, recentres
     * the scroll, shows the key help in the banner and runs restart for the first ball. endPending
     * keeps the player and ball banner from replacing the help text until the plunger is pulled.
     */
    public void reset(boolean endPending) {
        super.reset(endPending);
        gameOverSprite.visible = false;
        // -30 is the starting offset for the game-over slide in updateFrame. highScoreChecked =
        // true keeps the high-score check from running before a game has ended.
        gameOverY = -30;
        GameScreen.scrollX = 0;
        ballEndPending = endPending;
        arrowSprite.visible = false;
        highScoreChecked = true;
        super.banner.show("WIZARD PINBALL.   5 - PLUNGER   1 - LEFT FLIPPER   3 - RIGHT FLIPPER   2 - BOTH FLIPPERS", true, 0);
        restart(false);
    }

    /**
     * Prepares the table for a ball, either a new ball or a saved one, depending on ballSaved,
     * which is passed to the super restart. It hides the cauldrons, restarts every timer and
     * counter, redraws the tile lights and resets each table object.
     */
    public void restart(boolean ballSaved) {
        super.restart(ballSaved);
        ballSnapshot = ball.getInfo();
        ghostBallSprite.visible = false;
        ballSprite.visible = true;
        ballSprite.setFrame(0);
        ghostBallSprite.setFrame(0);
        // Indexes GameScreen.flippers with the length of Table.flippers, so the two arrays must be
        // the same length.
        int length = Table.flippers.length;
        while (--length >= 0) {
            GameScreen.flippers[length].setFrame(0);
        }
        leftCauldronSprite.visible = false;
        rightCauldronSprite.visible = false;
        modeSelectorActive = false;
        laneToggleTimer = 0;
        bonusTickTimer = 0;
        // Set to 9 so the first decrement in updateFlashingLights lands on 8 and draws the first
        // light set at once.
        flashPhase = 9;
        // The first trap door opening comes 1800 frames into the ball, plus the 15-frame opening
        // animation.
        trapDoorTimer = 1800;
        whackActive = false;
        trapDoorSprite.setFrame(0);
        jetsLeft = 35;
        // setupTable redraws the default tiles before resetBallLock, so the lock tile at (0,20)
        // ends up in its armed state.
        setupTable();
        GameLoop.addProgress(5);
        resetBallLock();
        ball.reset();
        ballSprite.visible = true;
        launcher.reset();
        leftCauldron.reset();
        rightCauldron.reset();
        targetOne.reset();
        targetTwo.reset();
        targetThree.reset();
        ballLockEnabled = true;
        powerups.reset();
        orbit.reset();
        ghoul.reset();
        ballEnded = false;
    }

    /**
     * Per-frame game step. When bonus counting is on, it does only that. After game over it runs
     * the slide-in and high-score sequence and returns early. Otherwise it gives the ball to the
     * first active handler, in this order: launcher, orbit, ghoul ramp, free physics. It finishes
     * with the mode-selector check, the clock tick and the scroll.
     */
    public void updateFrame() {
        if (!ballEnded) {
            if (Launcher.pulling) {
                // A pull after game over starts a fresh game. ballEnded makes this
                // launch block run once per ball.
                if (gameOver) {
                    reset(false);
                    gameOver = false;
                    GameLoop.state = 2;
                }
                ballEnded = true;
                ballEndPending = false;
                // The clock restarts at 500 on each pull; drainBall compares against it for the
                // ball save.
                super.clock = 500;
                super.banner.clearHold();
                super.banner.show("PL." + (currentSlot + 1) + " BALL " + ballNumber, false, 0);
            }
            // messageTimer acts as the hold time for the current banner. When it runs out, the
            // banner falls back to the player and ball line.
            if (super.messageTimer-- <= 0 && !gameOver && !ballEndPending) {
                super.messageTimer = 0;
                super.banner.clearHold();
                super.banner.show("PL." + (currentSlot + 1) + " BALL " + ballNumber, false, 0);
            }
        }
        super.banner.tick();
        updateFlashingLights();
        // During bonus counting no physics runs, but the mode-selector check, clock tick and
        // scroll at the end still do.
        if (super.countingBonus) {
            if (tickBonusCount()) {
                endBall();
            }
        } else {
            if (gameOver) {
                if (highScoreChecked) {
                    gameOverSprite.visible = true;
                    // Starting from -30 in steps of 2, the value reaches 14, then one more step
                    // gives 16 and the slide stops: 23 frames in all.
                    if (gameOverY < 15) {
                        gameOverY += 2;
                    }
                    // endBall sets scrollDir to -1, so the sprite sits one pixel higher, plus
                    // whatever pauseTicks adds.
                    gameOverSprite.setPosition(15, gameOverY + GameScreen.pauseTicks + GameScreen.scrollDir);
                }
                if (super.messageTimer-- <= 0) {
                    // highScoreChecked is cleared only by endBall, so the high-score check runs
                    // once per game over. After that messageTimer = 50 rotates the high-score lines
                    // every 51 frames.
                    if (!highScoreChecked) {
                        if (super.highScores.qualifies(super.slotScores[currentSlot])) {
                            super.banner.show((super.highScores.findInsertIndex(super.slotScores[currentSlot]) + 1) + "     " + super.slotScores[currentSlot], false, 0);
                            super.banner.tick();
                            GameLoop.state = 8;
                        }
                        highScoreChecked = true;
                    }
                    super.messageTimer = 50;
                    super.banner.show(super.highScores.nextLine(super.slotScores[currentSlot]), false, 0);
                }
                if (highScoreChecked) {
                    super.engine.updateScroll(99, 187, true, ballSprite);
                }
                // Returning here skips the clock increment, mode-selector check and ball scroll at
                // the end, so while the game is over the clock advances only through the
                // messageTimer path.
                return;
            }
            if (Launcher.active) {
                // Scroll nudges right one step per frame, up to 5, while the launcher is active,
                // and goes back to 0 once launcher.update reports the launch.
                if (GameScreen.scrollX < 5) {
                    GameScreen.scrollX++;
                }
                launcher.tick();
                // The plunger is drawn lower by the current pull power.
                plungerSprite.setPosition(Launcher.startX, Launcher.startY + Launcher.power);
                if (launcher.update(ball)) {
                    GameScreen.scrollX = 0;
                }
            } else if (Orbit.riding) {
                // A nonzero result means an orbit was completed: 1 feeds the spell ladder, 2 the
                // right-orbit ladder. Both score 50, or 2000 during super orbits.
                int result = orbit.advance(ball, super.clock);
                if (result != 0) {
                    if (Orbit.superOrbitTimer != 0) {
                        super.slotScores[currentSlot] = super.slotScores[currentSlot] + 2000;
                        super.banner.show("ORBIT X 2000", false, 20);
                    } else {
                        super.slotScores[currentSlot] = super.slotScores[currentSlot] + 50;
                    }
                    if (result == 1) {
                        handleSpell();
                    } else if (result == 2) {
                        handleRightOrbit();
                    }
                }
            } else if (GhoulRamp.riding) {
                // The ghost ball follows the ball's top-left corner, while ghoul.update decides
                // which of the two sprites is shown.
                ghostBallSprite.setPosition(ball.getMinX(), ball.getMinY());
                ghoul.update(ball, ballSprite, ghostBallSprite);
                // While both ball sprites are hidden on the ghoul ramp, bit 3 of clock
                // blinks the three tiles at row 1.
                if (!ghostBallSprite.visible && !ballSprite.visible) {
                    if ((super.clock & 8) == 8) {
                        super.engine.setTile(9, 1, 38);
                        super.engine.setTile(10, 1, 39);
                        super.engine.setTile(11, 1, 40);
                    } else {
                        super.engine.setTile(9, 1, 7);
                        super.engine.setTile(10, 1, 8);
                        super.engine.setTile(11, 1, 9);
                    }
                }
            } else if (!modeSelectorActive) {
                if (!ball.step()) {
                    // drainBall either restarts the ball or starts bonus counting, so the rest of
                    // the frame, including the clock tick, is skipped.
                    drainBall();
                    return;
                }
                checkJets();
                // ballSnapshot is taken after the optional collideFlippers, and every collision
                // check below reads that same snapshot.
                if (ball.getPosY() > GameScreen.maxScroll) {
                    collideFlippers(ball.getInfo());
                }
                ballSnapshot = ball.getInfo();
                collideWalls(ballSnapshot);
                checkTargets(ballSnapshot);
                checkRollovers(ballSnapshot);
                checkLaneToggles(ballSnapshot);
                // Trap door cycle. trapDoorTimer starts at 1800 per ball and runs one step per
                // frame. Once it passes zero, frames change at -5 and -10, and at -15 the door
                // settles. A closed door then opens on a random frame 1..4 with a 400-frame whack
                // window. An open door closes, and the next opening is 1000 frames away.
                if (--trapDoorTimer <= 0) {
                    if (whackActive) {
                        if (trapDoorTimer == -5) {
                            trapDoorSprite.setFrame(5);
                        } else if (trapDoorTimer == -10) {
                            trapDoorSprite.setFrame(6);
                        } else if (trapDoorTimer == -15) {
                            trapDoorSprite.setFrame(0);
                            trapDoorTimer = 1000;
                            whackActive = false;
                        }
                    } else if (trapDoorTimer == -5) {
                        trapDoorSprite.setFrame(6);
                    } else if (trapDoorTimer == -10) {
                        trapDoorSprite.setFrame(5);
                    } else if (trapDoorTimer == -15) {
                        trapDoorSprite.setFrame(GameLoop.randomAbs(4) + 1);
                        trapDoorTimer = 400;
                        whackActive = true;
                    }
                } else if (whackActive && whackTarget.intersects(ballSnapshot)) {
                    GameLoop.playSound(9);
                    super.banner.show("WHACK BONUS", false, 0);
                    // bonusPoints accumulates the end-of-ball bonus that tickBonusCount multiplies
                    // by bonusMultiplier.
                    super.bonusPoints = super.bonusPoints + 100;
                    trapDoorTimer = -4;
                }
                // A hit on an orbit wall in this frame stops the ghoul hit test for the same
                // frame.
                if (orbit.checkWalls(ball, ballSnapshot)) {
                    GameLoop.playSound(1);
                } else if (ghoul.checkHit(ball, ballSnapshot)) {
                    GameLoop.playSound(8);
                    // Each ghoul hit scores more than the last. The fourth hit also rearms the
                    // ball lock, and a count outside 1..4 only plays the sound.
                    switch (GhoulRamp.hits) {
                        case 1:
                            super.banner.show("GHOUL ATTACK", false, 0);
                            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 100;
                            break;
                        case 2:
                            super.banner.show("GHOUL SLAY", false, 0);
                            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 500;
                            break;
                        case 3:
                            super.banner.show("GHOUL DEATH", false, 0);
                            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 1000;
                            break;
                        case 4:
                            super.banner.show("YOU HAVE KILLED THE GHOUL!", true, 0);
                            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 5000;
                            resetBallLock();
                            break;
                    }
                }
            }
        }
        // Evaluated every frame that reaches here, including launcher, ramp and bonus-counting
        // frames, so a held ball also freezes free physics in the next frame.
        modeSelectorActive = checkModeSelector();
        super.clock = super.clock + 1;
        // The scroll tracks the ball's top-left corner, and Ball.dead is passed along with the
        // ball sprite.
        super.engine.updateScroll(ball.getMinX(), ball.getMinY(), Ball.dead, ballSprite);
    }

    /**
     * flashPhase runs 8, 7, ... down to -7, then -8 wraps to 8, so the two tile sets swap every 8
     * frames on a 16-frame cycle. Tiles for a lit target, super orbits and an idle post are drawn
     * only when their condition holds at that phase.
     */
    private void updateFlashingLights() {
        flashPhase = flashPhase - 1;
        if (flashPhase == -8) {
            flashPhase = 8;
        }
        if (flashPhase == 8) {
            super.engine.setTile(2, 15, 53);
            // A lit target keeps its phase-8 tile instead of blinking to 22.
            if (!targetTwo.lit) {
                super.engine.setTile(2, 16, 22);
            }
            super.engine.setTile(2, 17, 53);
            if (Orbit.superOrbitTimer != 0) {
                super.engine.setTile(1, 11, 52);
                super.engine.setTile(9, 10, 50);
                super.engine.setTile(10, 8, 19);
            }
            // The selector light at (4,9) blinks only while post 0 has no running animFrame.
            if (super.posts[0].animFrame == 0) {
                super.engine.setTile(4, 9, 51);
            }
        } else if (flashPhase == 0) {
            if (!targetOne.lit) {
                super.engine.setTile(2, 15, 22);
            }
            super.engine.setTile(2, 16, 53);
            if (!targetThree.lit) {
                super.engine.setTile(2, 17, 22);
            }
            if (Orbit.superOrbitTimer != 0) {
                super.engine.setTile(1, 11, 21);
                super.engine.setTile(9, 10, 19);
                super.engine.setTile(10, 8, 50);
            }
            if (super.posts[0].animFrame == 0) {
                super.engine.setTile(4, 9, 20);
            }
        }
    }

    /**
     * Lights one orbit tile per right-orbit count, going the opposite way round from
     * setupOrbitLights. The ninth count awards 1000 points, and a tenth restores all the lights
     * and counts as the first again.
     */
    private void handleRightOrbit() {
        super.banner.show("RIGHT ORBIT " + orbit.rightHits, true, 10);
        switch (orbit.rightHits) {
            case 1:
                super.engine.setTile(11, 7, 18);
                break;
            case 2:
                super.engine.setTile(10, 6, 17);
                break;
            case 3:
                super.engine.setTile(8, 3, 16);
                break;
            case 4:
                super.engine.setTile(6, 2, 15);
                break;
            case 5:
                super.engine.setTile(4, 3, 14);
                break;
            case 6:
                super.engine.setTile(2, 4, 13);
                break;
            case 7:
                super.engine.setTile(1, 5, 12);
                break;
            case 8:
                super.engine.setTile(0, 7, 11);
                break;
            case 9:
                super.engine.setTile(0, 9, 10);
                super.banner.clearHold();
                super.banner.show("ORBIT BONUS 1000", true, 10);
                super.slotScores[currentSlot] = super.slotScores[currentSlot] + 1000;
                break;
            case 10:
                orbit.rightHits = 1;
                setupOrbitLights();
                super.engine.setTile(11, 7, 18);
                break;
        }
    }

    /**
     * Advances the spell ladder one step and lights that step's tiles. Step 6 mutates the ball:
     * with level 2, both ball sprites switch to frame 2 and 2000 points are added. Step 7 clears
     * the lights and restarts at 1.
     */
    private void handleSpell() {
        spellLevel = spellLevel + 1;
        switch (spellLevel) {
            case 1:
                super.engine.setTile(3, 18, 0);
                break;
            case 2:
                super.engine.setTile(4, 17, 1);
                super.engine.setTile(4, 18, 2);
                break;
            case 3:
                super.engine.setTile(5, 17, 3);
                break;
            case 4:
                super.engine.setTile(6, 17, 4);
                break;
            case 5:
                super.engine.setTile(7, 17, 5);
                super.engine.setTile(7, 18, 6);
                break;
            case 6:
                int level = GameLoop.randomAbs(3) + 1;
                ballSprite.setFrame(level);
                ghostBallSprite.setFrame(level);
                int points = level * 1000;
                super.banner.clearHold();
                super.banner.show("BALL MUTATION " + points + " POINTS", true, 50);
                super.engine.setTile(8, 18, 0);
                super.slotScores[currentSlot] = super.slotScores[currentSlot] + points;
                break;
            case 7:
                spellLevel = 1;
                setupSpellLights();
                super.engine.setTile(3, 18, 0);
                break;
        }
        // Runs after every step, including the mutation and the wrap, and shows the new level.
        super.banner.show("SPELL PLUS " + spellLevel, false, 0);
    }

    /**
     * Restores every table light to its start-of-ball tile. The unlit lane tiles 55 and 56 and the
     * lower-lane tiles 60 and 61 are the values that checkLaneToggles and checkRollovers compare
     * against.
     */
    private void setupTable() {
        spellLevel = 0;
        setupSpellLights();
        super.engine.setTile(1, 15, 37);
        super.engine.setTile(1, 16, 37);
        super.engine.setTile(1, 17, 37);
        super.engine.setTile(4, 9, 51);
        super.engine.setTile(2, 15, 53);
        super.engine.setTile(2, 16, 53);
        super.engine.setTile(2, 17, 53);
        super.engine.setTile(4, 6, 55);
        super.engine.setTile(5, 6, 56);
        super.engine.setTile(6, 6, 77);
        super.engine.setTile(9, 1, 38);
        super.engine.setTile(10, 1, 39);
        super.engine.setTile(11, 1, 40);
        super.engine.setTile(2, 6, 57);
        super.engine.setTile(3, 6, 58);
        super.engine.setTile(0, 21, 60);
        super.engine.setTile(11, 21, 61);
        setupOrbitLights();
        super.engine.setTile(1, 11, 20);
        super.engine.setTile(9, 10, 19);
        super.engine.setTile(10, 8, 19);
    }

    /**
     * Draws the unlit tiles for all spell steps; handleSpell replaces them one step at a time.
     */
    private void setupSpellLights() {
        super.engine.setTile(3, 18, 30);
        super.engine.setTile(4, 17, 31);
        super.engine.setTile(4, 18, 32);
        super.engine.setTile(5, 17, 33);
        super.engine.setTile(6, 17, 34);
        super.engine.setTile(7, 17, 35);
        super.engine.setTile(7, 18, 36);
        super.engine.setTile(8, 18, 30);
    }

    /**
     * Draws the nine unlit right-orbit tiles that handleRightOrbit replaces as hits count up.
     */
    private void setupOrbitLights() {
        super.engine.setTile(0, 9, 41);
        super.engine.setTile(0, 7, 42);
        super.engine.setTile(1, 5, 43);
        super.engine.setTile(2, 4, 44);
        super.engine.setTile(4, 3, 45);
        super.engine.setTile(6, 2, 46);
        super.engine.setTile(8, 3, 47);
        super.engine.setTile(10, 6, 48);
        super.engine.setTile(11, 7, 49);
    }

    /**
     * Runs the cauldron, ball lock, drop target and powerup logic once per free-ball frame. The
     * ball lock and the three targets are an else-if chain, so only the first of them that the
     * snapshot matches is handled in a frame.
     */
    private void checkTargets(Segment snapshot) {
        updateCauldron(leftCauldronSprite, leftCauldron, rightCauldron, snapshot);
        updateCauldron(rightCauldronSprite, rightCauldron, leftCauldron, snapshot);
        // Cauldrons open only when neither is active and all three targets are lit.
        // Cauldron.openedAt records the start, and the branch below closes everything once more
        // than 499 frames have passed.
        if ((!leftCauldron.active) && (!rightCauldron.active)) {
            if ((!targetOne.lit) || (!targetTwo.lit) || (!targetThree.lit)) {
            } else {
                super.banner.clearHold();
                super.banner.show("SHOOT THE CAULDRONS!", true, 100);
                leftCauldron.reset();
                rightCauldron.reset();
                leftCauldronSprite.visible = true;
                rightCauldronSprite.visible = true;
                leftCauldron.active = true;
                rightCauldron.active = true;
                Cauldron.openedAt = super.clock;
                super.slotScores[currentSlot] = super.slotScores[currentSlot] + 100;
            }
        } else if (super.clock - Cauldron.openedAt > 499) {
            super.engine.setTile(1, 15, 37);
            super.engine.setTile(1, 16, 37);
            super.engine.setTile(1, 17, 37);
            targetOne.lit = false;
            targetTwo.lit = false;
            targetThree.lit = false;
            leftCauldronSprite.visible = false;
            leftCauldron.active = false;
            rightCauldronSprite.visible = false;
            rightCauldron.active = false;
            super.banner.show("CAULDRONS DEACTIVATED", true, 50);
        }
        // The lock drops the ball at (4,160), copies that position to the draw position so the
        // sprite does not lag, and sets an upward and rightward velocity. Restart or killing the
        // ghoul rearms it.
        if (ballLockEnabled && ballLockSensor.intersects(snapshot)) { //  ball locked?
            GameLoop.playSound(12);
            ballLockEnabled = false;
            super.engine.setTile(0, 20, 54);
            ball.setPosX(4);
            ball.setPosY(160);
            Ball.drawX = Ball.posX;
            Ball.drawY = Ball.posY;
            Ball.velY = -750;
            Ball.velX = 250;
        } else if (!targetOne.lit && targetOne.overlaps(snapshot)) { // activate target 1?
            GameLoop.playSound(3);
            targetOne.lit = true;
            super.engine.setTile(1, 15, 59);
            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 10;
        } else if (!targetTwo.lit && targetTwo.overlaps(snapshot)) {  // activate target 2?
            GameLoop.playSound(4);
            targetTwo.lit = true;
            super.engine.setTile(1, 16, 59);
            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 10;
        } else if (!targetThree.lit && targetThree.overlaps(snapshot)) {  // activate target 3?
            GameLoop.playSound(5);
            targetThree.lit = true;
            super.engine.setTile(1, 17, 59);
            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 10;
        }
        // When consume succeeds, the value from advance picks powerup 1 to 4. Otherwise advance
        // only steps the animation frame of powerupSprite.
        if (powerups.consume()) {
            int powerup = powerups.advance();
            super.banner.clearHold();
            switch (powerup) {
                case 1:
                    handleSpell();
                    break;
                case 2:
                    // Doubles the end-of-ball multiplier that tickBonusCount uses.
                    super.bonusMultiplier <<= 1;
                    super.banner.show("BONUS MULTIPLIER X" + super.bonusMultiplier, true, 100);
                    break;
                case 3:
                    super.banner.show("ORBITS WORTH 2000 POINTS", true, 300);
                    // A nonzero Orbit.superOrbitTimer makes each orbit score 2000 instead of 50. It
                    // also blinks the orbit lights in updateFlashingLights.
                    Orbit.superOrbitTimer = 300;
                    break;
                case 4:
                    super.banner.show("SUPER JETS!", true, 300);
                    // Starting the window at the current frame opens the 300-frame super-jet window
                    // that checkJets tests.
                    Bumper.superJetsStart = super.clock;
                    jetsLeft = 35;
                    break;
            }
        } else {
            powerupSprite.setFrame(powerups.advance());
        }
    }

    /**
     * Animates and scores one active cauldron and returns whether it was active. other is the
     * partner cauldron, checked so that destroying the last one gives the bonus ball.
     */
    private boolean updateCauldron(Sprite sprite, Cauldron cauldron, Cauldron other, Segment snapshot) {
        if (cauldron.active) {
            sprite.setFrame(cauldron.frame());
            if (cauldron.collide(snapshot, ball)) {
                GameLoop.playSound(16);
                int count = cauldron.hits;
                cauldron.addHit();
                super.slotScores[currentSlot] = super.slotScores[currentSlot] + 50;
                // count is read before addHit(), so the cauldron falls on the hit made while the
                // hits already read 5. The banner shows 5 - count as the hits still needed.
                if (count == 5) {
                    sprite.visible = false;
                    cauldron.active = false;
                    // Destroying the second cauldron grants an extra ball through extraBalls and
                    // clears the three targets, which the next cauldron round needs lit again.
                    if (!other.active) {
                        super.banner.clearHold();
                        super.banner.show("BONUS BALL!", false, 10);
                        super.extraBalls[currentSlot] = super.extraBalls[currentSlot] + 1;
                        super.engine.setTile(1, 15, 37);
                        super.engine.setTile(1, 16, 37);
                        super.engine.setTile(1, 17, 37);
                        targetOne.lit = false;
                        targetTwo.lit = false;
                        targetThree.lit = false;
                    } else {
                        super.banner.show("CAULDRON DESTROYED", true, 50);
                    }
                } else {
                    // For example, count 3 shows "2 MORE HITS" and count 4 shows "1 MORE HIT".
                    int remaining = 5 - count;
                    if (remaining > 1) {
                        super.banner.show(remaining + " MORE HITS", false, 0);
                    } else {
                        super.banner.show(remaining + " MORE HIT", false, 0);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Looks through the posts from last to first for one within 3 units of the ball. With none, it
     * returns false. If that post kicks, the ball is released and scored, and a post with no
     * running animFrame starts a 300-frame animFrame and arms the powerups. If it does not kick,
     * the ball stays held and hidden, and the method returns true.
     */
    private boolean checkModeSelector() {
        int length = super.posts.length;
        do {
            if (--length < 0) {
                return false;
            }
        } while (!super.posts[length].inRange(Ball.posX, Ball.posY, 3));
        if (super.posts[length].kick(ball)) {
            GameLoop.playSound(10);
            GameScreen.sinkholes[length].setFrame(super.posts[length].state);
            super.engine.setTile(2, 6, 57);
            super.engine.setTile(3, 6, 58);
            ballSprite.visible = true;
            super.slotScores[currentSlot] = super.slotScores[currentSlot] + 100;
            // A post whose animFrame is still running pays the 100 points but does not reactivate
            // the selector.
            if (super.posts[length].animFrame != 0) {
                return false;
            }
            super.posts[length].animFrame = 300;
            super.banner.show("MODE SELECTOR ACTIVATED", true, 160);
            powerups.arm();
            return false;
        }
        GameScreen.sinkholes[length].setFrame(super.posts[length].state);
        super.engine.setTile(4, 9, 51);
        // Bit 3 of clock blinks the selector lights, 8 frames on and 8 off.
        if ((super.clock & 8) == 8) {
            super.engine.setTile(2, 6, 57);
            super.engine.setTile(3, 6, 58);
        } else {
            super.engine.setTile(2, 6, 26);
            super.engine.setTile(3, 6, 27);
        }
        ballSprite.visible = false;
        return true;
    }

    /**
     * Tests each bumper against the ball and advances the animation frame of those that are
     * active. With jetsLeft at 35, the 35th ordinary hit starts a new 300-frame super-jet window
     * and refills the count.
     */
    public void checkJets() {
        int length = Table.bumpers.length;
        while (--length >= 0) {
            if (Table.bumpers[length].tryHit(ball)) {
                // Within 300 frames of Bumper.superJetsStart each jet scores 2000 and does not
                // count toward jetsLeft. Outside it the start is zeroed and the hit counts down.
                if (super.clock - Bumper.superJetsStart < 300) {
                    super.slotScores[currentSlot] = super.slotScores[currentSlot] + 2000;
                } else {
                    Bumper.superJetsStart = 0;
                    super.slotScores[currentSlot] = super.slotScores[currentSlot] + 100;
                    jetsLeft--;
                    super.banner.show(jetsLeft + " JETS LEFT", false, 0);
                    if (jetsLeft == 0) {
                        super.banner.clearHold();
                        super.banner.show("SUPER JETS!", true, 300);
                        Bumper.superJetsStart = super.clock;
                        jetsLeft = 35;
                    }
                }
                GameLoop.vibrate(50);
                GameLoop.playSound(14);
            }
            if (Table.bumpers[length].active) {
                GameScreen.bumpers[length].setFrame(Table.bumpers[length].nextFrame());
            }
        }
    }

    /**
     * Tile 23 shows the lock as armed; checkTargets swaps in 54 when a ball is caught.
     */
    private void resetBallLock() {
        super.engine.setTile(0, 20, 23);
        ballLockEnabled = true;
    }

    /**
     * A lower lane adds 1000 bonus points only while its lit tile shows (60 on the left, 61 on the
     * right), and only one side can score per frame. When the throttle has expired and a flipper
     * is up, the lit side swaps.
     */
    private void checkRollovers(Segment snapshot) {
        if (leftLowerLane.intersects(snapshot) && super.engine.getTileAt(0, 21) == 60) {
            super.bonusPoints = super.bonusPoints + 1000;
        } else if (rightLowerLane.intersects(snapshot) && super.engine.getTileAt(11, 21) == 61) {
            super.bonusPoints = super.bonusPoints + 1000;
        }
        // This decrement also drives checkLaneToggles, which runs right after and reads the value.
        // While a flipper stays up, both swaps happen together once every 10 frames.
        if (--laneToggleTimer > 0) {
            return;
        }
        if (leftFlipperUp || rightFlipperUp) {
            if (super.engine.getTileAt(0, 21) == 60) {
                super.engine.setTile(0, 21, 62);
                super.engine.setTile(11, 21, 61);
            } else {
                super.engine.setTile(0, 21, 60);
                super.engine.setTile(11, 21, 63);
            }
        }
    }

    /**
     * Rolling over a top lane lights its tile (24 or 25). Once both are lit and the throttle
     * allows, the bonus multiplier goes up by one and both lanes go dark. A flipper press moves a
     * single lit lane to the other side.
     */
    private void checkLaneToggles(Segment snapshot) {
        if (leftLane.intersects(snapshot)) {
            GameLoop.playSound(6);
            super.engine.setTile(4, 6, 24);
        } else if (rightLane.intersects(snapshot)) {
            GameLoop.playSound(7);
            super.engine.setTile(5, 6, 25);
        }
        if (laneToggleTimer > 0) {
            return;
        }
        // This check runs only on frames where the throttle has expired, so lighting both lanes
        // may not pay out until a later frame.
        if (super.engine.getTileAt(4, 6) == 24 && super.engine.getTileAt(5, 6) == 25) {
            super.bonusMultiplier++;
            super.banner.show("BONUS X " + super.bonusMultiplier, false, 20);
            super.engine.setTile(4, 6, 55);
            super.engine.setTile(5, 6, 56);
        }
        if (leftFlipperUp || rightFlipperUp) {
            if (super.engine.getTileAt(4, 6) == 55 && super.engine.getTileAt(5, 6) == 25) {
                super.engine.setTile(4, 6, 24);
                super.engine.setTile(5, 6, 56);
            } else if (super.engine.getTileAt(4, 6) == 24 && super.engine.getTileAt(5, 6) == 56) {
                super.engine.setTile(4, 6, 55);
                super.engine.setTile(5, 6, 25);
            }
            laneToggleTimer = 10;
        }
    }

    /**
     * Hides the ball and sets the flippers back to frame 0, then either restarts a saved ball or
     * plays the drain sound and hands control to bonus counting in updateFrame.
     */
    private void drainBall() {
        ballSprite.visible = false;
        int length = Table.flippers.length;
        while (--length >= 0) {
            GameScreen.flippers[length].setFrame(0);
        }
        // The plunger pull sets clock to 500, so this save window covers the first 180 frames
        // after it. ballSaveUsed limits the save to once until something clears it.
        if (super.clock < 680 && !super.ballSaveUsed) {
            super.ballSaveUsed = true;
            super.banner.clearHold();
            super.banner.show("BALL SAVED", false, 0);
            super.messageTimer = 50;
            restart(true);
        } else {
            GameLoop.playSound(15);
            super.countingBonus = true;
        }
    }

    private boolean tickBonusCount() {
        // The post-decrement lets a zero timer through at once. After that, 20 calls return false,
        // so the steps come 21 frames apart.
        if (bonusTickTimer-- != 0) {
            return false;
        }
        bonusTickTimer = 20;
        // Shows a header for step 0, then one "X<n> <bonusPoints*n>" line per multiplier up to
        // bonusMultiplier, and only then banks bonusPoints * bonusMultiplier. For example, 1100
        // points and multiplier 2 show X1 1100 and X2 2200, then add 2200. With no points nothing
        // is shown and nothing is added.
        if (super.bonusCountStep <= super.bonusMultiplier && super.bonusPoints != 0) {
            if (super.bonusCountStep == 0) {
                super.banner.clearHold();
                super.banner.show("BONUS  BONUS", false, 0);
            } else {
                super.banner.show("X" + super.bonusCountStep + " " + super.bonusPoints * super.bonusCountStep, false, 0);
                GameLoop.playSound(13);
            }
            super.bonusCountStep = super.bonusCountStep + 1;
            return false;
        }
        super.slotScores[currentSlot] = super.slotScores[currentSlot] + super.bonusPoints * super.bonusMultiplier;
        return true;
    }

    /**
     * Ends a ball after bonus counting. If another slot can play, it makes that slot current and
     * restarts; otherwise it moves to game over. A next slot at or before the current one means
     * the order has come back round, so ballNumber goes up and findSlot is called again.
     */
    private void endBall() {
        int nextSlot = findSlot();
        if (nextSlot != -1 && nextSlot <= currentSlot) {
            ballNumber = ballNumber + 1;
            nextSlot = findSlot();
        }
        super.banner.clearHold();
        super.banner.show("SCORE " + super.slotScores[currentSlot], false, 0);
        if (nextSlot != -1) {
            super.messageTimer = 50;
            currentSlot = nextSlot;
            restart(false);
        } else {
            // Clearing highScoreChecked lets the game-over branch of updateFrame run the
            // high-score check once, and messageTimer sets how long until it does.
            gameOver = true;
            GameLoop.state = 10;
            super.countingBonus = false;
            ballEnded = false;
            highScoreChecked = false;
            GameScreen.scrollDir = -1;
            // In a multiplayer game the winner's slot becomes current, so the high-score check
            // uses the winner's score, and the winner banner is held for 300 frames first.
            if (slotCount > 1) {
                super.messageTimer = 300;
                currentSlot = findMaxScoreSlot();
                super.banner.show("PLAYER " + (currentSlot + 1) + " IS THE WINNER. SCORE " + super.slotScores[currentSlot], true, 0);
            } else {
                super.messageTimer = 50;
            }
        }
    }

    /**
     * Per-frame step for the help tour; the clock advances here because updateFrame is not
     * running. Bit 4 shows the arrow on clock values 16 to 31 and hides it on 32 to 47.
     */
    public void animate() {
        // Bit 4 of clock blinks the arrow, 16 frames on and 16 off.
        if ((++super.clock & 16) == 16) {
            arrowSprite.visible = true;
        } else {
            arrowSprite.visible = false;
        }
        // On help entry 4 the cauldron sprites animate so that feature can be shown.
        if (HelpText.index == 4) {
            leftCauldronSprite.setFrame(leftCauldron.frame());
            rightCauldronSprite.setFrame(rightCauldron.frame());
        }
        super.banner.tick();
    }

    /**
     * Moves the help tour forward one entry and points at it.
     */
    public void nextFeature() {
        pointAt(helpText.nextPacked());
    }

    /**
     * Moves the help tour back one entry and points at it.
     */
    public void previousFeature() {
        pointAt(helpText.previousPacked());
    }

    public void pointAt(int packed) {
        // The value packs two coordinates: x in the low 16 bits, y in the high bits. For example,
        // 0x00300010 gives x = 16 and y = 48. Because >> is a signed shift, a value with its top
        // bit set yields a negative y.
        int x = packed & 65535;
        int y = packed >> 16;
        // Entry 4 shows both cauldrons and marks them pending; entries 3 and 5, on either side of
        // it, hide them again.
        if (HelpText.index == 4) {
            leftCauldronSprite.visible = true;
            rightCauldronSprite.visible = true;
            leftCauldron.pending = true;
            rightCauldron.pending = true;
        } else if (HelpText.index == 3 || HelpText.index == 5) {
            leftCauldronSprite.visible = false;
            rightCauldronSprite.visible = false;
        }
        // Scrolls with the arrow sprite to x - 8 and y, then shows the entry's text.
        super.engine.updateScroll(x - 8, y, false, arrowSprite);
        super.banner.show(helpText.currentLine(), true, 0);
    }

    /**
     * Paints the sprites in a fixed order on top of the table, so later sprites cover earlier
     * ones. The ball goes under the ramps, while the ghost ball, arrow and game-over sprite sit
     * above them. The final translate puts the graphics origin back.
     */
    public void render(Graphics graphics, int offsetX, int offsetY) {
        graphics.translate(offsetX, offsetY);
        plungerSprite.paint(graphics);
        ballSprite.paint(graphics);
        leftRampSprite.paint(graphics);
        rightRampSprite.paint(graphics);
        GameScreen.flippers[0].paint(graphics);
        GameScreen.flippers[1].paint(graphics);
        leftCauldronSprite.paint(graphics);
        rightCauldronSprite.paint(graphics);
        ghostBallSprite.paint(graphics);
        arrowSprite.paint(graphics);
        gameOverSprite.paint(graphics);
        graphics.translate(-offsetX, -offsetY);
    }
}
