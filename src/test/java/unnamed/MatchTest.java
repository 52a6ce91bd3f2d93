/*
 * Drives quick matches and one two-player match through the Phone harness. Table.lay puts chosen
 * balls at chosen spots, and shoot, strike and rollOut play a stroke to rest. The tests check
 * snooker scoring (reds, colours in order, respotting, fouls of at least four), frame end, the
 * computer's shot, the in-game menu, the high-break entry, and a pause on the MIDlet's own thread.
 * Each test builds its own Phone but sets SnookerGame's static scores, break and flags directly,
 * so a test sets every value it later asserts on.
 */
package unnamed;

import static org.junit.Assert.*;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import java.util.function.BooleanSupplier;

import org.junit.Test;

public class MatchTest {
    /**
     * Positions in these tests run from about -W to W and -H to H around the table's centre, so
     * (W, H) is a corner.
     */
    private static final int W = Table.W, H = Table.H;

    @Test
    public void quickMatchRacksTwentyTwoBallsBetweenTwoRandomPlayers() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        assertTrue(game.playing);
        assertEquals(1, TileTable.getPlayerCount(SnookerGame.matchFlags));
        assertNotEquals(TileTable.getLeftPlayer(SnookerGame.matchFlags), TileTable.getRightPlayer(SnookerGame.matchFlags));
        for (int i = 0; i < SnookerGame.BALL_COUNT; i++)
            assertEquals(0, game.balls[i].bounce);
        assertEquals(0x000000, game.balls[21].colorValue);
        assertEquals(H * 2 / 3, game.balls[21].position.y);
        assertEquals(SnookerGame.PLACE, game.phase);
        // Phase PLACE lets the cue ball be moved in the D; LEFT moves it, and FIRE puts it down
        // and moves to AIM.
        phone.press(Phone.LEFT, Phone.FIRE); // the cue ball put down in the D
        assertEquals(SnookerGame.AIM, game.phase);
    }

    @Test
    public void aPottedRedScoresOneAndAColourIsOn() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        // Ball 2 is a second red left on the table, so after the pot only the colours are on and
        // isOn(2) must be false.
        Table.lay(game, 0, W - 6000, H - 6000, 1, W - 2000, H - 2000, 2, -W / 2, 0, 21, 0, H * 2 / 3);
        Table.shoot(phone, 1, 512);
        assertEquals(2, game.balls[1].bounce);
        assertEquals(1, SnookerGame.frameScores[0]);
        assertEquals(1, SnookerGame.currentBreak);
        // Potting keeps the turn with player 0 and starts a break of 1.
        assertEquals(0, game.turn);
        assertFalse(game.onRed);
        assertTrue(game.isOn(21) && !game.isOn(2));
    }

    @Test
    public void aColourPottedWhileRedsRemainGoesBackOnItsSpot() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        // Red 3 stays on the table; that is why the pink must be respotted.
        Table.lay(game, 0, W - 6000, H - 6000, 20, W - 2000, H - 2000, 3, -W / 2, 0);
        game.onRed = false;
        // With onRed false and colourTarget -1, any colour may be taken after a red, so potting
        // the pink scores 6 rather than a foul.
        game.colourTarget = -1;
        Table.shoot(phone, 20, 512);
        assertEquals(6, SnookerGame.frameScores[0]);
        assertEquals(0, game.balls[20].bounce);
        assertEquals(0, game.balls[20].position.x);
        // The pink's spot lies 1536 below H/3 on the y axis.
        assertEquals(H / 3 - 1536, game.balls[20].position.y);
        // After a colour, play returns to the reds.
        assertTrue(game.onRed);
    }

    @Test
    public void foulsGiveTheOpponentAtLeastFourOrTheValueOfTheBall() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        // the pink hit first while a red is on: six to the computer
        Table.lay(game, 0, W - 6000, H - 6000, 20, W - 2000, H - 2000, 1, -W / 2, 0);
        game.phase = SnookerGame.AIM;
        Table.shoot(phone, 20, 512);
        // The pink is worth 6, more than the minimum 4, so the foul gives the computer 6 and the
        // turn.
        assertEquals(6, SnookerGame.frameScores[1]);
        assertEquals(1, game.turn);
        // nothing hit at all: four
        SnookerGame.frameScores[1] = 0;
        game.turn = 0;
        // The cue ball points away from the red in the far corner, so the stroke touches nothing.
        Table.lay(game, 0, 0, -H / 2, 1, -W + 1000, H - 1000);
        // The first argument of strike is an angle, as IndexUtil.angle builds one below; 128 is
        // passed unchanged.
        Table.strike(phone, 1024, 128);
        assertEquals(4, SnookerGame.frameScores[1]);
        // the cue ball in a pocket: four and the ball in hand for the next player
        SnookerGame.frameScores[1] = 0;
        game.turn = 0;
        Table.lay(game, 0, W - 2000, H - 2000, 1, -W + 1000, -H + 1000);
        Table.strike(phone, 512, 512);
        assertEquals(4, SnookerGame.frameScores[1]);
        assertTrue(game.cueInHand);
        // A potted cue ball comes back to the table (bounce 0) and the opponent may place it.
        assertEquals(0, game.balls[0].bounce);
    }

    @Test
    public void theColoursGoInOrderAndTheLastBlackEndsTheFrame() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        // green potted while yellow is on: a foul of four, green back on its spot
        Table.lay(game, 0, W - 6000, H - 6000, 17, W - 2000, H - 2000, 16, -W / 2, -H / 2);
        game.onRed = false;
        game.colourTarget = 16;
        Table.shoot(phone, 17, 512);
        // Green taken out of order is worth 3, so the foul is raised to the minimum of 4.
        assertEquals(4, SnookerGame.frameScores[1]);
        assertEquals(0, game.balls[17].bounce);
        // The yellow stays on after the foul.
        assertEquals(16, game.colourTarget);
        // the black last: it stays down and the frame, a match of one, is over
        game.turn = 0;
        // Ten plus the black's seven gives the 17 asserted below.
        SnookerGame.frameScores[0] = 10;
        Table.lay(game, 0, W - 6000, H - 6000, 21, W - 2000, H - 2000);
        game.onRed = false;
        game.colourTarget = 21;
        Table.shoot(phone, 21, 512);
        // Same high-break entry as in CareerTest.winFrame.
        if (phone.scene() == 45)
            phone.press(Phone.SOFT_LEFT);
        assertEquals(17, SnookerGame.frameScores[0]);
        assertEquals(1, SnookerGame.framesWon[0]);
        assertFalse(game.inGame);
        assertEquals(27, phone.scene());
        // A quick match is one frame, so the match-end scene 27 leads back to scene 0.
        phone.press(Phone.FIRE);
        assertEquals(0, phone.scene());
    }

    @Test
    public void aFoulOnTheLastBlackEndsTheFrame() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        // the black missed: seven to the computer, and the frame, a match of one, is its
        Table.lay(game, 0, 0, 0, 21, 0, H * 2 / 3);
        game.onRed = false;
        game.colourTarget = 21;
        // Angle (0, -1000) points away from the black at +y, so the black is missed and the foul
        // is worth its 7.
        Table.strike(phone, IndexUtil.angle(0, -1000), 128);
        assertEquals(7, SnookerGame.frameScores[1]);
        assertEquals(1, SnookerGame.framesWon[1]);
        assertFalse(game.inGame);
        assertEquals(27, phone.scene());
    }

    @Test(timeout = 10000)
    public void aCueBallCreepingIntoARestingBallComesToRest() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        Table.lay(game, 0, 0, 0, 1, 1530, 0);
        // A small x speed sends the cue ball towards the red 1530 away, so contact comes at a
        // crawl.
        game.balls[0].setVelocity(7, 0, 0);
        game.phase = SnookerGame.ROLLING;
        Table.rollOut(phone);
        assertEquals(0, SnookerGame.frameScores[1]); // the red was hit: no foul
    }

    @Test
    public void theComputerPotsAPlainPotThroughThePathSolver() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        // a red a quarter of the table from the top right corner, the cue ball an eighth behind it
        Table.lay(game, 0, W / 4, H / 4, 1, W / 2, H / 2, 21, 0, H * 2 / 3);
        // Turn 1 and phase CPU hand the stroke to the computer; pass(800) gives it time to pick
        // and play the shot.
        game.turn = 1;
        game.phase = SnookerGame.CPU;
        phone.pass(800);
        assertEquals(SnookerGame.ROLLING, game.phase);
        Table.rollOut(phone);
        // The computer's red goes down, bounce 2, and scores its 1.
        assertEquals(2, game.balls[1].bounce);
        assertEquals(1, SnookerGame.frameScores[1]);
    }

    @Test
    public void theInGameMenuContinuesShowsTheScoreTogglesAndQuits() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        int cueX = game.balls[0].position.x;
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(17, phone.scene());
        // Item 10 shows the score (scene 8), and SOFT_RIGHT returns to the menu.
        phone.choose(10);
        assertEquals(8, phone.scene());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(17, phone.scene());
        boolean hints = SaveManager.options.hintsOn;
        phone.choose(169);
        assertEquals(!hints, SaveManager.options.hintsOn);
        phone.choose(24);
        assertTrue(game.playing);
        // Continue resumes without disturbing the balls.
        assertEquals(cueX, game.balls[0].position.x);
        phone.press(Phone.SOFT_RIGHT);
        phone.choose(26);
        assertEquals(44, phone.scene());
        phone.choose(161);
        assertEquals(0, phone.scene());
        assertFalse(game.inGame);
    }

    @Test
    public void concedingTheFrameGivesTheMatchOfOneFrameToTheComputer() throws Exception {
        Phone phone = Table.quickMatch();
        phone.press(Phone.SOFT_RIGHT);
        // Conceding in a one-frame match ends it at once, with the frame going to the computer.
        phone.choose(138);
        assertEquals(27, phone.scene());
        assertEquals(1, SnookerGame.framesWon[1]);
        assertFalse(phone.game.inGame);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, phone.scene());
    }

    @Test
    public void aHighBreakIsNamedWithTheKeypadAndKept() throws Exception {
        Phone phone = Table.quickMatch();
        SnookerGame game = phone.game;
        Table.lay(game, 0, 0, -H / 2, 1, -W + 1000, H - 1000);
        // A break of 50 ends on the foul stroke below and leads to the high-break entry, scene 45.
        SnookerGame.currentBreak = 50;
        Table.strike(phone, 1024, 128);
        assertEquals(45, phone.scene());
        // Multi-tap: '2' twice gives B and '3' gives D. The D is still being typed when SOFT_LEFT
        // confirms, and it is kept anyway.
        phone.press('2', '2', '3', Phone.SOFT_LEFT); // the D still pending at the confirm
        assertEquals(50, SaveManager.highBreaks.getScore(0));
        assertEquals('B', SaveManager.highBreaks.getName(0)[0]);
        assertEquals('D', SaveManager.highBreaks.getName(0)[1]);
        assertTrue(game.playing);
        // The foul passed the turn, so play resumes with the computer.
        assertEquals(SnookerGame.CPU, game.phase);
    }

    /** Waits up to ten seconds for the MIDlet's own thread to get there. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Two hundred polls of 50 ms make the ten seconds. The final check evaluates the condition
        // once more, so a condition that turns true after the last poll still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void aPauseOnTheMidletsOwnThreadShowsThePausedScreenThenTheSameFrame() throws Exception {
        // The Phone is created with true, and this test's key presses go to the MIDlet's own
        // thread, which the code below reaches through gameThread.
        Phone phone = Phone.fresh(true);
        SnookerGame game = phone.game;
        // FIRE is pressed every 300 ms, up to 40 times, until the screens before the main menu
        // give way to scene 0.
        for (int i = 0; i < 40 && phone.scene() != 0; i++) {
            game.keyPressed(Phone.FIRE);
            Thread.sleep(300);
        }
        assertEquals(0, phone.scene());
        game.keyPressed(Phone.FIRE); // quick match
        await("the match is on", () -> game.playing);
        // Red 5's y position is kept to prove the frame comes back unchanged after the pause.
        int redY = game.balls[5].position.y;
        phone.midlet.pauseApp();
        // pauseApp only raises the flag; the paused screen is shown after startApp, on the game
        // thread.
        assertTrue(BIGPoolMIDP1.interruptPending);
        Thread.sleep(1000); // the paused loop spins long enough to be compiled
        phone.midlet.startApp();
        await("the paused screen", () -> phone.scene() == 48);
        assertFalse(game.playing);
        game.keyPressed(Phone.FIRE);
        await("the key taken", () -> game.playing);
        assertFalse(BIGPoolMIDP1.interruptPending);
        // The resumed frame has the same red where it was.
        assertEquals(redY, game.balls[5].position.y);
        GameView.result = 2; // the frame's quit ends the MIDlet's thread
        phone.midlet.gameThread.join(5000);
        // Join waits up to five seconds for the thread to end on that result.
        assertFalse(phone.midlet.gameThread.isAlive());
    }

    @Test
    public void twoPlayersChooseTheirFacesAndFramesAndTakeTurns() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(176);
        phone.choose(23);
        assertEquals(20, phone.scene());
        // RIGHT then FIRE picks face 1 for the first player, which later appears as the left
        // player.
        phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals(21, phone.scene());
        phone.press(Phone.FIRE);
        assertEquals(24, phone.scene());
        phone.choose(77);
        assertEquals(9, phone.scene());
        phone.press(Phone.FIRE);
        SnookerGame game = phone.game;
        assertTrue(game.playing);
        assertEquals(2, TileTable.getPlayerCount(SnookerGame.matchFlags));
        assertEquals(3, TileTable.getBestOf(SnookerGame.matchFlags));
        assertEquals(1, TileTable.getLeftPlayer(SnookerGame.matchFlags));
        assertEquals(0, TileTable.getRightPlayer(SnookerGame.matchFlags));
        // Player 1 is human in the two-player match.
        assertTrue(game.isHuman(1));
        // the first player concedes the first frame: the second wins it, breaks the next
        phone.press(Phone.SOFT_RIGHT);
        phone.choose(138);
        // Scene 11 follows a frame won by the second player.
        assertEquals(11, phone.scene());
        phone.press(Phone.FIRE);
        assertTrue(game.playing);
        assertEquals(1, SnookerGame.framesWon[1]);
        assertEquals(1, game.turn);
        // The second player, who won the conceded frame, breaks the next one with the cue ball in
        // the D.
        assertEquals(SnookerGame.PLACE, game.phase);
    }
}
