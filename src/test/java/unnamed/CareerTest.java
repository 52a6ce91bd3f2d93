/*
 * Plays a career through the Phone harness and checks what SaveManager.career, SnookerGame's
 * static match state and FlagStore hold after each step. newCareer takes a fresh install from the
 * main menu into the first match, and every test starts there; winFrame then forces a won frame by
 * laying the table directly. The tests cover the opening draw, moving up a round after a win, the
 * end of the career after a loss, and resuming a saved match in a second MIDlet after destroyApp.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CareerTest {
    private static final int W = Table.W, H = Table.H;

    /** From the main menu to the first match of a new career with face 0. */
    private static Phone newCareer() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(176);
        phone.choose(0);
        // Scene 42 comes up here on a fresh install; after the restart in the last test, the same
        // two choices lead to scene 1 instead.
        assertEquals(42, phone.scene());
        phone.choose(71);
        assertEquals(4, phone.scene());
        phone.press(Phone.FIRE);
        assertEquals(9, phone.scene());
        phone.press(Phone.FIRE);
        assertTrue(phone.game.playing);
        return phone;
    }

    /** The player pots the last black of a frame it leads. */
    private static void winFrame(Phone phone) {
        SnookerGame game = phone.game;
        // Cue ball and black lie on one diagonal running into the (W, H) corner, so the shot
        // follows that line.
        Table.lay(game, 0, W - 6000, H - 6000, 21, W - 2000, H - 2000);
        game.turn = 0;
        game.onRed = false;
        game.colourTarget = 21;
        // A 30-point lead means the black's seven cannot tie the frame.
        SnookerGame.frameScores[0] = 30;
        Table.shoot(phone, 21, 512);
        // Scene 45 is the high-break entry that MatchTest reaches with a break of 50; SOFT_LEFT
        // confirms it so the caller sees the scene that follows the frame.
        if (phone.scene() == 45)
            phone.press(Phone.SOFT_LEFT);
    }

    @Test
    public void aNewCareerDrawsSixteenPlayersAndMeetsTheFirst() throws Exception {
        Phone phone = newCareer();
        Set<Integer> players = new HashSet<Integer>();
        for (int m = 0; m < Levels.levelCounts[0]; m++) {
            RecordState match = SaveManager.career.getRecord(0, m);
            players.add(match.nameIds[0]);
            players.add(match.nameIds[1]);
            // A score of -1 in a round-0 record marks a match not yet played.
            assertEquals(-1, match.scores[0]);
        }
        // Sixteen distinct ids across the first round means no face is drawn twice.
        assertEquals(16, players.size());
        assertEquals(0, SaveManager.career.getRecord(0, 0).nameIds[0]);
        assertEquals(SaveManager.career.getRecord(0, 0).nameIds[1], TileTable.getRightPlayer(SnookerGame.matchFlags));
        assertEquals(Levels.levelCodes[0], TileTable.getBestOf(SnookerGame.matchFlags));
        assertTrue(SaveManager.options.careerSaved);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(40, phone.scene());
    }

    @Test
    public void aWonMatchUnlocksTheOpponentAndDrawsTheNextRound() throws Exception {
        Phone phone = newCareer();
        int opponent = SaveManager.career.getRecord(0, 0).nameIds[1];
        winFrame(phone);
        // One won frame settles this first match, so the match-won scene appears and careerRound
        // moves to 1.
        assertEquals(25, phone.scene());
        assertEquals(1, SnookerGame.careerRound);
        assertTrue(FlagStore.itemFlags[opponent]);
        for (int m = 0; m < Levels.levelCounts[1]; m++) {
            RecordState next = SaveManager.career.getRecord(1, m);
            for (int k = 0; k < 2; k++) {
                RecordState played = SaveManager.career.getRecord(0, m * 2 + k);
                // Ties go to the second slot. In a played match the winner's id should land in
                // slot k of next-round match m, where the played match is m*2+k, as in a bracket:
                // matches 0 and 1 feed match 0, and matches 2 and 3 feed match 1.
                int winner = played.scores[0] > played.scores[1] ? played.nameIds[0] : played.nameIds[1];
                assertEquals(winner, next.nameIds[k]);
            }
        }
        assertEquals(0, SaveManager.career.getRecord(1, 0).nameIds[0]);
        phone.press(Phone.FIRE);
        assertEquals(9, phone.scene());
        phone.press(Phone.FIRE);
        assertTrue(phone.game.playing);
        assertEquals(Levels.levelCodes[1], TileTable.getBestOf(SnookerGame.matchFlags));
        assertEquals(SaveManager.career.getRecord(1, 0).nameIds[1], TileTable.getRightPlayer(SnookerGame.matchFlags));
    }

    @Test
    public void aLostMatchEndsTheCareer() throws Exception {
        Phone phone = newCareer();
        phone.press(Phone.SOFT_RIGHT);
        phone.choose(154);
        assertEquals(26, phone.scene());
        assertFalse(SaveManager.options.careerSaved);
        phone.press(Phone.FIRE);
        assertEquals(1, phone.scene());
        assertEquals(71, phone.highlighted());
    }

    @Test
    public void continueResumesTheSavedMatchAfterARestart() throws Exception {
        Phone phone = newCareer();
        winFrame(phone);
        phone.press(Phone.FIRE, Phone.FIRE); // round two, best of three
        winFrame(phone);
        // Scene 10 follows a frame won by the first player; here the frame does not yet settle the
        // best-of-three match.
        assertEquals(10, phone.scene());
        phone.press(Phone.FIRE);
        phone.press(Phone.SOFT_RIGHT);
        phone.choose(8 + 2); // the draw: the score entry of the in-game menu
        assertEquals(8, phone.scene());
        phone.press(Phone.SOFT_RIGHT);
        // Quit and its confirmation from the in-game menu return to scene 0 with the match left
        // saved.
        phone.choose(26);
        phone.choose(161);
        assertEquals(0, phone.scene());
        phone.midlet.destroyApp(true);

        // new Phone() starts a second MIDlet rather than Phone.fresh(); the career round, frames
        // won and frames played checked below must come back from what the first one left.
        phone = new Phone().toMainMenu();
        assertEquals(1, SnookerGame.careerRound);
        phone.choose(176);
        phone.choose(0);
        assertEquals(1, phone.scene());
        phone.choose(70);
        assertEquals(9, phone.scene());
        phone.press(Phone.FIRE);
        assertTrue(phone.game.playing);
        assertEquals(1, SnookerGame.framesWon[0]);
        assertEquals(0, SnookerGame.framesWon[1]);
        assertEquals(1, SnookerGame.framesPlayed);
    }
}
