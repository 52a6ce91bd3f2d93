package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StageTest {
    /**
     * These are the half extents of the table, used to place balls near its corners.
     */
    private static final int W = Table.W, H = Table.H;

    /** From the main menu through a list (its action and scene) and the description to layout index. */
    private static Phone layout(int action, int list, int index) throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        FlagStore.levelFlags[index] = true; // the tutorial's layout opened by the one before it
        phone.choose(176);
        phone.choose(action);
        assertEquals(list, phone.scene());
        // Each RIGHT moves one layout along the list, so index presses reach layout index.
        for (int i = 0; i < index; i++)
            phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        // Scene 35 is the description, and the next FIRE starts play.
        assertEquals(35, phone.scene());
        phone.press(Phone.FIRE);
        assertTrue(phone.game.playing);
        return phone;
    }

    private static void put(SnookerGame game, int ball, int x, int y) {
        game.balls[ball].setPosition(x, y, 0);
    }

    @Test
    public void aLockedLayoutCannotBePicked() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(176);
        phone.choose(3);
        phone.press(Phone.RIGHT, Phone.FIRE);
        // Layout 1 is locked on a fresh store, so FIRE leaves the list (scene 36) in place.
        assertEquals(36, phone.scene());
    }

    @Test
    public void theFirstTutorialLayoutPassesOffTheBaulkCushionAndOpensTheNext() throws Exception {
        Phone phone = layout(3, 36, 0);
        SnookerGame game = phone.game;
        assertEquals(4, Stage.getSpriteCount());
        // Bounce 2 is how Table.lay marks a ball taken off the table, so ball 4 is not in this
        // layout.
        assertEquals(2, game.balls[4].bounce);
        // full power down to cushion 0, back up onto the red by the top right pocket
        Table.strike(phone, 1946, 1024);
        assertEquals(34, phone.scene());
        assertTrue(FlagStore.levelFlags[1]);
        phone.press(Phone.FIRE);
        assertEquals(36, phone.scene());
    }

    @Test
    public void aTrickShotFouledFailsAndRetryLaysItAgain() throws Exception {
        Phone phone = layout(2, 2, 0);
        SnookerGame game = phone.game;
        // The cue ball's start is kept so that the retry can be shown to lay the layout again.
        int cueY = game.balls[0].position.y;
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(33, phone.scene());
        phone.choose(25); // retry: the layout from the start
        assertTrue(game.playing);
        assertEquals(cueY, game.balls[0].position.y);
        // the cue ball driven into the middle pocket beside it
        Table.strike(phone, 1024, 300);
        assertEquals(34, phone.scene());
        // A failed layout earns no bonus flag.
        assertFalse(FlagStore.bonusFlags[1]);
        phone.press(Phone.FIRE);
        assertEquals(2, phone.scene());
    }

    @Test
    public void aChallengeGoesOnOverSeveralShots() throws Exception {
        Phone phone = layout(140, 37, 0);
        SnookerGame game = phone.game;
        // Each potted ball takes one off the count, from 10 to 9.
        assertEquals(10, Stage.getRemaining());
        // blue 2 potted in the top right corner: go on
        put(game, 2, W - 2000, H - 2000);
        // The cue ball sits 4000 back on the same diagonal, so aim 512 drives along it.
        put(game, 0, W - 6000, H - 6000);
        Table.shoot(phone, 2, 512);
        assertTrue(game.playing);
        assertEquals(9, Stage.getRemaining());
        // then the cue ball goes down: failed
        put(game, 0, W - 2000, H - 2000);
        // The shot reuses the power left from the shot before.
        Table.strike(phone, 512, game.power);
        assertEquals(34, phone.scene());
        phone.press(Phone.FIRE);
        assertEquals(37, phone.scene());
    }
}
