/*
 * Unit checks on game logic reached without the menus. They cover the save round trip through
 * SaveManager, ScoreTable ranking, menu cursor moves past hidden entries, the IndexUtil
 * fixed-point helpers, Levels serialization, and Stage.evaluate judging a list of events. Tests
 * set static game state directly. Where a test changes careerRound it sets it back to 0.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
    @Test
    public void everySectionOfTheSaveComesBackFromTheRecordStore() throws Exception {
        MicroEmu.init();
        // initStates gives every section its defaults before the test sets one value in each.
        SaveManager.initStates();
        SaveManager.options.musicOn = true;
        SaveManager.options.careerSaved = true;
        SaveManager.options.hintsOn = false;
        SnookerGame.careerRound = 2;
        SaveManager.career.getRecord(3, 0).nameIds[1] = 17;
        SaveManager.career.getRecord(0, 7).scores[0] = 2;
        FlagStore.itemFlags[11] = true;
        FlagStore.extraFlags[5] = true;
        FlagStore.finished = true;
        SaveManager.highBreaks.insertScore("ABCDE".toCharArray(), 140);
        SaveManager.recordState.nameIds[0] = 9;
        SaveManager.recordState.scores[1] = 3;
        // saveState returns true when the whole state was written.
        assertTrue(SaveManager.saveState());
        // Each section is reset in memory, so only loadState can bring the set values back.
        SaveManager.options.reset();
        SaveManager.career.reset();
        SaveManager.unlocks.initDefaults();
        SaveManager.highBreaks.init();
        SaveManager.recordState.reset();
        SaveManager.loadState();
        assertTrue(SaveManager.options.musicOn && SaveManager.options.careerSaved && !SaveManager.options.hintsOn);
        assertEquals(2, SnookerGame.careerRound);
        assertEquals(17, SaveManager.career.getRecord(3, 0).nameIds[1]);
        assertEquals(2, SaveManager.career.getRecord(0, 7).scores[0]);
        // Round 0 holds eight records, indexes 0 to 7, so index 8 gives null.
        assertNull(SaveManager.career.getRecord(0, 8));
        assertTrue(FlagStore.itemFlags[11] && FlagStore.extraFlags[5] && FlagStore.finished);
        assertEquals(140, SaveManager.highBreaks.getScore(0));
        assertEquals(9, SaveManager.recordState.nameIds[0]);
        assertEquals(3, SaveManager.recordState.scores[1]);
        SaveManager.recordState.reset();
        // restoreSection(1) brings back recordState on its own from the saved data.
        SaveManager.restoreSection(1);
        assertEquals(9, SaveManager.recordState.nameIds[0]);
    }

    @Test
    public void aScoreTakesItsPlaceInTheTableOrIsTurnedAway() {
        ScoreTable table = new ScoreTable();
        // A score of 0 is turned away with -1.
        assertEquals(-1, table.insertScore("LOW  ".toCharArray(), 0));
        table.insertScore("MID  ".toCharArray(), 3);
        assertEquals(5, table.getScore(0));
        assertEquals(4, table.getScore(1));
        assertEquals(3, table.getScore(3));
        // Equal scores rank by arrival: the new 3 lands in slot 3, below the existing 3.
        assertEquals('M', table.getName(3)[0]); // below the 3 already there
        table.insertScore("TOP  ".toCharArray(), 90);
        assertEquals(90, table.getScore(0));
        assertEquals('T', table.getName(0)[0]);
        // After 90 takes slot 0, the entries move down one: the 5 goes to slot 1 and slot 4 now
        // holds a 3.
        assertEquals(3, table.getScore(4));
    }

    @Test
    public void menuMovesSkipBlockedEntriesAndWrap() {
        TileTable.setHidden(0, 6, true); // "more games" without a catalog
        // With the entry hidden, the step down from 3 lands on 5, and once it is shown again it
        // lands on 4. So hiding column 6 of scene 0 blocks item 4.
        assertEquals(5, TileWalker.findNextFree(0, 3));
        assertEquals(3, TileWalker.findPrevFree(0, 5));
        // Past item 7 the search wraps to 1, and back up from 1 it wraps to 7.
        assertEquals(1, TileWalker.findNextFree(0, 7));
        assertEquals(7, TileWalker.findPrevFree(0, 1));
        TileTable.setHidden(0, 6, false);
        assertEquals(4, TileWalker.findNextFree(0, 3));
    }

    @Test
    public void anglesRootsAndDirectionsAgree() {
        // A full turn is 4096 units. 0 points along +y, 1024 along +x, 2048 along -y and 3072
        // along -x, so x equal to y gives 512.
        assertEquals(0, IndexUtil.angle(0, 100));
        assertEquals(1024, IndexUtil.angle(100, 0));
        assertEquals(2048, IndexUtil.angle(0, -100));
        assertEquals(3072, IndexUtil.angle(-100, 0));
        assertEquals(512, IndexUtil.angle(5000, 5000));
        for (int a = 0; a < 4096; a += 97) {
            int back = IndexUtil.angle(IndexUtil.directionX(a) * 64, IndexUtil.directionY(a) * 64);
            // The difference is wrapped into -2048..2047 before abs. For example, a=4095 and
            // back=1 gives (-2046 & 4095) - 2048 = 2.
            assertTrue("angle " + a, Math.abs(((back - a + 2048) & 4095) - 2048) <= 2);
            // PathSolver turns a direction back with sin(1024 - d), cos(1024 - d)
            int d = 1024 - a & 4095;
            assertEquals(IndexUtil.directionX(a), IndexUtil.sin(1024 - d));
        }
        // sqrt works on 8-bit-fraction values. 2304 (9.0) gives 768 (3.0), which is the integer
        // root of 2304*256.
        assertEquals(3 << 8, IndexUtil.sqrt((9 << 16) >> 8));
        assertEquals(768 * 2, IndexUtil.sqrt((1536 * 1536) >> 8));
        assertEquals(0, IndexUtil.sqrt(0));
        assertEquals(0, IndexUtil.wrapIndex(0));
        // -1 wraps to 18, and values 0 and 18 are returned unchanged.
        assertEquals(18, IndexUtil.wrapIndex(-1));
        assertEquals(18, IndexUtil.wrapIndex(18));
        // the rows of a page of the draw: every match of a round is reached by scrolling
        assertEquals(3, IndexUtil.countPages(3, 8));
        assertEquals(1, IndexUtil.countPages(3, 1));
    }

    @Test
    public void theDrawSavesAndLoadsAllRounds() {
        Levels draw = new Levels();
        draw.reset();
        // Four rounds of 8, 4, 2 and 1 records, 4 bytes each, plus one byte: 1 + 15*4 = 61.
        assertEquals(1 + (8 + 4 + 2 + 1) * 4, draw.getSize());
        draw.getRecord(2, 1).nameIds[0] = 12;
        draw.getRecord(3, 0).scores[1] = 4;
        SnookerGame.careerRound = 3;
        // The buffer has two extra bytes so the save is written at offset 2, checking that save
        // and load honour the offset.
        byte[] bytes = new byte[draw.getSize() + 2];
        draw.save(bytes, 2);
        Levels back = new Levels();
        // careerRound is saved along with the draw: it is 3 at save, 0 before load and 3 again
        // after.
        SnookerGame.careerRound = 0;
        back.load(bytes, 2);
        assertEquals(12, back.getRecord(2, 1).nameIds[0]);
        assertEquals(4, back.getRecord(3, 0).scores[1]);
        // A record nobody set reads -1 after reset.
        assertEquals(-1, back.getRecord(1, 3).nameIds[1]);
        assertEquals(3, SnookerGame.careerRound);
        assertNull(back.getRecord(3, 1));
        SnookerGame.careerRound = 0;
    }

    /**
     * events holds triples, so events.length / 3 is the event count. Each call uses BALL_COUNT
     * fresh balls and a new Stage for the mode.
     */
    private static int judge(int mode, int layout, int... events) {
        PoolBall[] balls = new PoolBall[SnookerGame.BALL_COUNT];
        for (int i = 0; i < balls.length; i++)
            balls[i] = new PoolBall();
        Stage stage = new Stage(mode);
        stage.configure(balls, layout, mode);
        return stage.evaluate(events.length / 3, events);
    }

    @Test
    public void aLayoutIsJudgedByTheOrderOfItsEventsAndItsFouls() {
        // tutorial 0: a cushion, the red, the red into pocket 5, in that order
        assertEquals(2, judge(1, 0, 2, 0, 0, 1, 0, 1, 3, 1, 5));
        // The same three triples in another order: 0.
        assertEquals(0, judge(1, 0, 1, 0, 1, 2, 0, 0, 3, 1, 5));
        // the same with the green touched too: a foul
        assertEquals(0, judge(1, 0, 2, 0, 0, 1, 0, 1, 1, 2, 0, 3, 1, 5));
        // a contact recorded in either order
        assertEquals(2, judge(1, 0, 2, 0, 0, 1, 1, 0, 3, 1, 5));
        // not all done yet on a layout of one shot: failed; on a challenge: go on
        assertEquals(0, judge(1, 0, 2, 0, 0));
        // Mode 3 with one triple: 1, so the challenge goes on.
        assertEquals(1, judge(3, 0, 3, 2, 5));
        // tutorial 3: the cue ball home touching nothing; two reds touching is not the cue ball's contact
        assertEquals(2, judge(1, 3, 1, 3, 5, 4, 0, 3));
    }
}
