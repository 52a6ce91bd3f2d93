package unnamed;

import static org.junit.Assert.assertTrue;

/** Test helper: lays out the table of a match under way and plays its shots out. */
class Table {
    static final int W = SnookerGame.tableHalfWidth, H = SnookerGame.tableHalfHeight;

    /** Only the listed balls stay on the table, at the x, y pairs that follow each index. */
    static void lay(SnookerGame game, int... ballXY) {
        // Bounce 2 takes every ball off the table, and only the listed balls get 0 back.
        for (int i = 0; i < SnookerGame.BALL_COUNT; i++)
            game.balls[i].bounce = 2;
        // ballXY is read in triples of ball index, x and y.
        for (int k = 0; k < ballXY.length; k += 3) {
            PoolBall b = game.balls[ballXY[k]];
            b.bounce = 0;
            b.setPosition(ballXY[k + 1], ballXY[k + 2], 0);
            // Velocity is zeroed so that motion from an earlier shot does not carry over.
            b.setVelocity(0, 0, 0);
        }
        // This sets the aiming phase with no cue in hand and no break, so the next FIRE strikes at
        // once.
        game.cueInHand = false;
        game.phase = SnookerGame.AIM;
        SnookerGame.breakFlag = false;
    }

    /** Aims the cue ball at ball i, strikes with the given power and lets the balls come to rest. */
    static void shoot(Phone phone, int i, int power) {
        SnookerGame game = phone.game;
        // The aim is the angle of the line from the cue ball to ball i.
        strike(phone, IndexUtil.angle(game.balls[i].position.x - game.balls[0].position.x,
                                      game.balls[i].position.y - game.balls[0].position.y), power);
    }

    /** Strikes the cue ball at that angle and power and lets the balls come to rest. */
    static void strike(Phone phone, int aim, int power) {
        phone.game.aim = aim;
        phone.game.power = power;
        phone.press(Phone.FIRE);
        rollOut(phone);
    }

    static void rollOut(Phone phone) {
        // This runs at most 300 frames, stopping early when play ends or the balls stop rolling.
        for (int f = 0; f < 300 && phone.game.playing && phone.game.phase == SnookerGame.ROLLING; f++)
            phone.frame();
        assertTrue("the balls came to rest", !phone.game.playing || phone.game.phase != SnookerGame.ROLLING);
    }

    /** A quick match on the table, the player to break. */
    static Phone quickMatch() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        SnookerGame.framesPlayed = 0;
        phone.choose(1);
        return phone;
    }
}
