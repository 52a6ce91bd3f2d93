/*
 * Runs the game for the MIDlet one frame at a time. runFrame drains the keys queued on the event
 * thread and passes them to playKey at the table or to the current GameView scene, then steps the
 * table or the scene and turns GameView.result into actions through takeResult. During a shot,
 * stepBalls moves the balls in fixed-point steps, bounces them off cushions, resolves collisions
 * and records hits, cushion touches and pots in the CommandQueue. shotEnded hands those events to
 * a Stage for layouts or to judgeShot for the snooker rules. endFrame and endMatch then store
 * career progress through SaveManager and open the result scenes.
 */
package unnamed;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The canvas: runs one frame at a time for the MIDlet, hands keys to the
// scenes of GameView and plays scene 15, the snooker table itself.
public class SnookerGame extends Canvas {
    // table coordinates are centred with 8 fractional bits; the long side runs along y, baulk at negative y
    public static int tableHalfWidth = 10368;
    /**
     * Half-sizes of the playing area in units with 8 fractional bits, the length being twice the
     * width. Spots, pockets, cushions and the D are all placed as fractions of these two values.
     */
    public static int tableHalfHeight = 20736;
    /**
     * 768 is three whole units, so touching balls sit 1536 apart; that figure is used for spacing
     * and overlap tests.
     */
    public static final int BALL_RADIUS = 768;
    /**
     * Index 0 is the cue ball, 1 to 15 are the reds and 16 to 21 the colours from yellow to black,
     * so value() gives 16 two points and 21 seven.
     */
    public static final int BALL_COUNT = 22;

    /**
     * Milliseconds between the starts of the last two frames, 0 on the first one; the computer's
     * shot delay adds it up.
     */
    public static int frameDelta = 0;
    public static int loadProgress = 0;
    public static boolean assetsLoaded = false;
    public static int careerRound = 0;
    public static int[] framesWon = new int[2];   // frames won in the match
    public static int[] frameScores = new int[2]; // points of the frame
    public static int framesPlayed = 0;           // frames played in the match
    public static int currentBreak = 0;           // the break of the player at the table
    public static boolean breakFlag = false;      // the next shot is the break-off
    public static boolean musicChanged = false;   // music asked for before the clips were loaded
    public static boolean musicPaused = false;    // music stopped while the MIDlet was paused
    static int matchFlags = 0;                    // GameView.flags the game was started with

    /**
     * Stays null until loadAssets builds it, and also after a failed build. Every sound call
     * checks it and does nothing while it is null.
     */
    private static SoundPlayer sound = null;
    private static final String[] CLIP_FILES = {"/hit.mid", "/pot.mid", "/foul.mid", "/music.mid"};
    private static final int[] CLIP_SIZES = {34, 34, 34, 34};

    // ball colours: cue, red, then yellow, green, brown, blue, pink, black
    private static final int[] COLOURS = {0xFFFFE0, 0xFF0000, 0xFFFF00, 0x00FF00, 0x806000, 0x4040FF, 0xFF20F0, 0x000000};
    /**
     * Picked by the CLOTH state modulo five, so state 7 gives the third entry.
     */
    private static final int[] CLOTHS = {0x0A7A2A, 0x0A6A5A, 0x1A5A8A, 0x5A3A8A, 0x7A4A1A};
    /**
     * Width of the wooden border; it is used only for drawing and for scaling the table to the
     * screen.
     */
    private static final int RAIL = 1536;
    private static final int MOUTH = 1536;          // the opening of a corner pocket along each cushion, and of a middle pocket
    private static final int STEPS = 12;           // physics steps a frame

    // states set by the MIDlet at each start and by play: 1 the cloth, 4 the spin layer of the cue, 9 the mode of the play
    private static final int CLOTH = 1, SPIN_LAYER = 4, MODE = 9;
    /**
     * Sixteen slots written through setState; only the three named above are read here.
     */
    private final int[] states = new int[16];

    /**
     * AIM waits for a human shot, PLACE moves the cue ball in hand around the D, ROLLING runs the
     * physics and CPU counts down to the computer's shot.
     */
    static final int AIM = 0, PLACE = 1, ROLLING = 2, CPU = 3;

    private GameView view = null;
    /**
     * Raw key codes from the event thread, at most sixteen between frames. Further keys are
     * dropped, and runFrame empties the buffer under the same lock.
     */
    private final int[] keys = new int[16];
    private int keyCount = 0;

    public boolean playing = false;    // scene 15 runs the table
    public boolean inGame = false;     // a match or a layout is under way, maybe behind a menu
    public final PoolBall[] balls = new PoolBall[BALL_COUNT];
    public final CommandQueue queue = new CommandQueue();
    /**
     * Pocket centres, and for each pocket a vector scaled by 256 pointing into the table; both
     * arrays go to PathSolver.
     */
    private final Vector4[] pockets = new Vector4[6];
    private final Vector4[] pocketDirections = new Vector4[6];
    public Stage stage = null;
    /**
     * Layout number within its mode, taken from the flags. It picks the Stage setup, the name
     * shown in the HUD and the next item to unlock.
     */
    private int shotIndex;
    private final Random random = new Random();

    public int phase = AIM;
    public int turn = 0;               // the player at the table
    public boolean onRed = true;       // a red is on; else colourTarget
    public int colourTarget = -1;      // -1 any colour after a red, else the colour of the clearance
    public boolean cueInHand = false;
    /**
     * Angle in 4096ths of a turn, 0 pointing up the table along +y. power runs from 32 to 1024,
     * and each spin coordinate from -3 to 3.
     */
    public int aim = 0;
    public int power = 512;
    public int spinCol = 0, spinRow = 0;
    private int cpuTimer = 0;
    /**
     * Set when a human break qualifies for the high-break table. judgeShot then opens scene 45,
     * and resume finishes the shot afterwards.
     */
    private boolean highBreak = false;
    private int outcome = 0;           // 34: 1 passed, 0 failed; 27: the winner
    /**
     * Limits the ball-to-ball sound to one per frame; updateTable clears it before the steps.
     */
    private boolean sounded;
    private int stepCount = 0;

    public SnookerGame(boolean loaded) {
        assetsLoaded = loaded;
        for (int i = 0; i < BALL_COUNT; i++) {
            balls[i] = new PoolBall();
            balls[i].setRadius(BALL_RADIUS);
        }
        int w = tableHalfWidth, h = tableHalfHeight;
        // Pockets 0 and 3 sit at y = -h, 1 and 4 in the middle, 2 and 5 at +h. Corner directions
        // scale both components by 181/256, close to 1/sqrt 2, so (256, 256) becomes (181, 181)
        // and keeps a length near 256. Middle pockets keep (±256, 0).
        for (int p = 0; p < 6; p++) {
            // left 0, 1, 2 and right 3, 4, 5, from baulk up
            int x = p < 3 ? -w : w;
            int y = (p % 3 - 1) * h;
            pockets[p] = new Vector4(x, y, 0);
            int dx = p < 3 ? 256 : -256;
            int dy = -(p % 3 - 1) * 256;
            if (dy != 0) {
                dx = dx * 181 >> 8;
                dy = dy * 181 >> 8;
            }
            pocketDirections[p] = new Vector4(dx, dy, 0);
        }
    }

    /**
     * Runs only once, since later calls return as soon as view is set; the view opens on scene 41.
     */
    public void startGame() {
        if (view != null)
            return;
        view = new GameView(getWidth(), getHeight(), this);
        view.enterScene(41, getWidth(), getHeight());
    }

    // 15: back to the game (the paused screen first when play was interrupted),
    // 14: the MIDlet ends, any other: that scene
    public void changeScreen(int id) {
        if (view == null)
            return;
        // Returning does not set playing here. An interrupted game goes through scene 48, whose
        // confirmation reaches resume through takeResult.
        if (id == 15) {
            if (BIGPoolMIDP1.interruptPending)
                view.enterScene(48, getWidth(), getHeight());
            if (musicPaused)
                playMusic();
            return;
        }
        if (id == 14) {
            controlSound(-1);
            playing = false;
            inGame = false;
            return;
        }
        // Any other scene takes over from the table until a scene result sets playing again.
        playing = false;
        view.enterScene(id, getWidth(), getHeight());
    }

    public void setState(int state, int value) {
        states[state] = value;
    }

    /**
     * An interruption in a game is remembered so that the next return shows the paused scene.
     * Music playing at that moment is stopped and flagged for playMusic, and queued keys are
     * dropped so they are not replayed after the pause.
     */
    public void pauseGame() {
        if (inGame) {
            BIGPoolMIDP1.interruptPending = true;
            playing = false;
        }
        if (sound != null && sound.isPlaying(3)) {
            controlSound(3);
            musicPaused = true;
        }
        synchronized (keys) {
            keyCount = 0;
        }
    }

    public void repaintNow() {
        repaint();
        serviceRepaints();
    }

    /**
     * With music switched off nothing plays. Before the clips are loaded, the request is kept in
     * musicChanged and loadAssets starts the music when loading ends.
     */
    public static void playMusic() {
        musicPaused = false;
        if (!SaveManager.options.musicOn)
            return;
        if (sound == null) {
            musicChanged = true;
            return;
        }
        if (!sound.isPlaying(3))
            SoundPlayer.playClip(3);
    }

    // -1 stops every clip, 3 stops the music, 0-2 play a clip of the game
    public static void controlSound(int clip) {
        // A stop clears a pending start, so a stop made before loading ends overrides an earlier
        // playMusic. Clips 0 to 2 also play only while musicOn is set.
        if (clip < 0 || clip == 3)
            musicChanged = false;
        if (sound == null)
            return;
        if (clip < 0)
            SoundPlayer.stopAll();
        else if (clip == 3)
            SoundPlayer.stopClip(3);
        else if (SaveManager.options.musicOn)
            SoundPlayer.playClip(clip);
    }

    protected void keyPressed(int keyCode) {
        synchronized (keys) {
            if (keyCount < keys.length)
                keys[keyCount++] = keyCode;
        }
    }

    /**
     * Held keys repeat only at the table, where they keep turning the aim or moving the cue ball;
     * menus see each press once.
     */
    protected void keyRepeated(int keyCode) {
        if (playing)
            keyPressed(keyCode);
    }

    // digits, * and # and the soft keys stay raw, the rest become game actions
    private int translate(int keyCode) {
        // Other codes become MIDP game actions such as UP or FIRE, whose small values do not clash
        // with the digit codes. A code the device cannot map gives 0, which playKey ignores.
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND
            || keyCode == -6 || keyCode == -7)
            return keyCode;
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // One frame: keys, scene or table, results. 0 ends the MIDlet, 18 opens the catalog.
    public int runFrame() {
        long now = System.currentTimeMillis();
        frameDelta = BIGPoolMIDP1.lastTick == 0 ? 0 : (int) (now - BIGPoolMIDP1.lastTick);
        BIGPoolMIDP1.lastTick = now;
        if (view == null)
            return 1;
        int[] pressed;
        // Copying and clearing under the lock means keys pressed meanwhile wait for the next
        // frame, so none is lost or handled twice.
        synchronized (keys) {
            pressed = new int[keyCount];
            System.arraycopy(keys, 0, pressed, 0, keyCount);
            keyCount = 0;
        }
        int code = 1;
        // Keys are handled in order until one yields a code other than 1. The rest of this frame's
        // keys are then dropped and no update runs.
        for (int i = 0; i < pressed.length && code == 1; i++) {
            int key = translate(pressed[i]);
            if (playing)
                playKey(key);
            else
                view.handleKey(key);
            code = takeResult();
        }
        if (code == 1) {
            // Scene 28 triggers loading of images, text and sound on its first frame, and
            // assetsLoaded stops it from running twice.
            if (GameView.currentScene == 28 && !assetsLoaded)
                loadAssets();
            if (playing)
                updateTable();
            else
                view.update();
            code = takeResult();
        }
        // Reaching scene 0 away from the table means the game was left, which lets the error check
        // below run.
        if (inGame && !playing && GameView.currentScene == 0)
            inGame = false;
        // A failed catalog or save is reported through scene 50 only on the main menu, with assets
        // loaded and no game under way. Both flags are cleared so the report shows once.
        if ((BIGPoolMIDP1.catalogFailed || BIGPoolMIDP1.saveFailed) && assetsLoaded && !inGame
            && TileWalker.sceneId == 0) {
            BIGPoolMIDP1.catalogFailed = false;
            BIGPoolMIDP1.saveFailed = false;
            view.enterScene(50, getWidth(), getHeight());
        }
        repaintNow();
        long spent = System.currentTimeMillis() - now;
        // Frames are paced to 40 ms: a frame whose work takes 15 ms sleeps 25, and slower frames
        // go on at once.
        if (spent < 40) {
            try {
                Thread.sleep(40 - spent);
            } catch (InterruptedException e) {
            }
        }
        return code;
    }

    /**
     * Progress reaches 40 after images and text, then the full total. If SoundPlayer cannot be
     * built the game runs silent, since every sound call checks for null.
     */
    private void loadAssets() {
        view.loadImages();
        new TextRenderer(getWidth());
        GameView.advanceLoad(40);
        try {
            sound = new SoundPlayer(CLIP_FILES, CLIP_SIZES);
        } catch (Exception e) {
            sound = null;
        }
        GameView.advanceLoad(GameView.loadTotal);
        assetsLoaded = true;
        GameView.keysEnabled = true;
        GameView.showLoading = false;
        if (musicChanged) {
            musicChanged = false;
            playMusic();
        }
    }

    // what a scene asked of the canvas
    private int takeResult() {
        // The result is cleared as it is read, so each scene request is acted on once. The return
        // value is 0 to end the MIDlet, 18 for the catalog and 1 otherwise.
        int result = GameView.result;
        GameView.result = 0;
        switch (result) {
            case 2:
                return 0;
            case 18:
                // the catalog is opened and the game goes on where the scene pointed
                view.enterScene(GameView.currentScene, getWidth(), getHeight());
                return 18;
            case 1:
                // A confirmation on the paused scene resumes play, and on the frame-result scenes
                // 10 and 11 it racks the next frame. On any other scene it starts play from the
                // flags the menus built.
                if (TileWalker.sceneId == 48) {
                    BIGPoolMIDP1.interruptPending = false;
                    resume();
                } else if (TileWalker.sceneId == 10 || TileWalker.sceneId == 11) {
                    newFrame();
                    resume();
                } else {
                    beginPlay(GameView.flags);
                }
                break;
            case 7:
                if (GameView.currentScene == 9) {
                    // a saved career goes on: the versus screen first
                    GameView.scene = new ScoreScreen(9);
                } else {
                    resume();
                    followMenu(GameView.flags);
                }
                break;
            default:
                break;
        }
        return 1;
    }

    /**
     * Cloth and mode are reset from matchFlags because other scenes may have changed the states. A
     * high break pending from scene 45 is cleared here, and afterShot finishes the shot that
     * judgeShot left open.
     */
    private void resume() {
        playing = true;
        GameView.currentScene = 15;
        setState(CLOTH, TileTable.getLayoutKind(matchFlags));
        setState(MODE, TileTable.getLayoutKind(matchFlags));
        if (highBreak) {
            highBreak = false;
            afterShot();
        }
    }

    // the in-game menus' entries: 14 restart the layout, 25 concede the frame, 26 concede the match
    private void followMenu(int flags) {
        // The conceding side is the player at the table if human, otherwise player 0. With two
        // humans and player 1 at the table, player 0 wins. A retry is checked before a match or
        // frame concession.
        int loser = isHuman(turn) ? turn : 0;
        if (TileTable.isRetry(flags) != 0 && stage != null) {
            startLayout();
        } else if (TileTable.isWholeMatch(flags) != 0) {
            endMatch(1 - loser);
        } else if (TileTable.isFrameConceded(flags) != 0) {
            endFrame(1 - loser);
        }
    }

    // scene 15 starts: a layout of the tutorial, trick shots or challenges, or a match
    public void beginPlay(int flags) {
        // matchFlags keeps the flags for the whole game, since resume, isHuman, endFrame and the
        // HUD read them again later.
        matchFlags = flags;
        int mode = TileTable.getLayoutKind(flags);
        setState(MODE, mode);
        setState(CLOTH, mode);
        turn = 0;
        inGame = true;
        playing = true;
        GameView.currentScene = 15;
        // Kinds 2 and up build a Stage of kind mode - 1, while lower kinds play snooker. When
        // isWholeMatch is set the frame counts carry over; otherwise the match starts at 0-0.
        if (mode >= 2) {
            stage = new Stage(mode - 1);
            shotIndex = TileTable.getLayoutIndex(flags);
            startLayout();
        } else {
            stage = null;
            if (TileTable.isWholeMatch(flags) == 0) {
                framesWon[0] = framesWon[1] = 0;
                framesPlayed = 0;
            }
            newFrame();
        }
    }

    private void startLayout() {
        // Stage places the balls for this shot. Balls from getSpriteCount upward leave the table,
        // and the cue ball is never in hand.
        stage.configure(balls, shotIndex, states[MODE] - 1);
        for (int i = Stage.getSpriteCount(); i < BALL_COUNT; i++)
            balls[i].bounce = 2;
        queue.reset();
        phase = AIM;
        cueInHand = false;
        spinCol = spinRow = 0;
        aimAtNearest();
    }

    // the 22 balls racked, the break-off to the player whose turn it is
    public void newFrame() {
        int h = tableHalfHeight;
        for (int i = 0; i < BALL_COUNT; i++) {
            balls[i].setVelocity(0, 0, 0);
            balls[i].setSpin(0, 0);
            balls[i].spinZ = 0;
            // Colours are marked off first, so spot() checks only against reds, the cue ball and
            // colours already spotted, not against where they stood in the last frame.
            balls[i].bounce = i < 16 ? 0 : 2;
            balls[i].setColor(COLOURS[i == 0 ? 0 : i <= 15 ? 1 : i - 14]);
        }
        cueToD();
        // The apex red sits 1560 above the pink spot, 24 more than two radii, so the pink and the
        // pack do not touch. Rows are 1330 apart, about sqrt 3 radii, and balls in a row are two
        // radii apart, so the fifteen reds form a touching triangle.
        int apex = h / 3 - 1536 + 1560;
        for (int row = 0, n = 1; row < 5; row++)
            for (int j = 0; j <= row; j++, n++)
                balls[n].setPosition((2 * j - row) * BALL_RADIUS, apex + row * 1330, 0);
        for (int c = 16; c < BALL_COUNT; c++)
            spot(c);
        frameScores[0] = frameScores[1] = 0;
        currentBreak = 0;
        onRed = true;
        colourTarget = -1;
        breakFlag = true;
        cueInHand = true;
        // Players alternate the break-off: player 0 breaks frames 1, 3 and 5, player 1 frames 2
        // and 4.
        turn = framesPlayed % 2;
        queue.reset();
        startVisit();
    }

    /**
     * Yellow sits at -w/2 and green at +w/2 on the baulk line; every other colour is on the centre
     * line.
     */
    private static int spotX(int c) {
        return c == 16 ? -tableHalfWidth / 2 : c == 17 ? tableHalfWidth / 2 : 0;
    }

    /**
     * Yellow, green and brown use the baulk line at -2h/3. Blue is at the centre, pink is 1536
     * below h/3 and black is at 2h/3.
     */
    private static int spotY(int c) {
        int h = tableHalfHeight;
        switch (c) {
            case 19:
                return 0;
            case 20:
                return h / 3 - 1536;
            case 21:
                return h * 2 / 3;
            default:
                return -h * 2 / 3;
        }
    }

    /**
     * The box test comes first, so squares are only taken for offsets under 1536 and stay far from
     * int overflow. Balls off the table are ignored, and exactly touching counts as free.
     */
    private boolean isFree(int x, int y, int self) {
        for (int i = 0; i < BALL_COUNT; i++) {
            if (i != self && (balls[i].bounce & 2) == 0) {
                int dx = balls[i].position.x - x, dy = balls[i].position.y - y;
                if (dx > -2 * BALL_RADIUS && dx < 2 * BALL_RADIUS && dy > -2 * BALL_RADIUS && dy < 2 * BALL_RADIUS
                    && dx * dx + dy * dy < 4 * BALL_RADIUS * BALL_RADIUS)
                    return false;
            }
        }
        return true;
    }

    // a colour back on its spot, else on the highest free spot, else above its own
    public void spot(int c) {
        // For example, if the pink's spot is covered and the black's is free, the pink goes on the
        // black spot. If all six spots are taken, the ball moves up from its own spot in steps of
        // 256 until it is clear.
        PoolBall b = balls[c];
        b.bounce = 0;
        b.setVelocity(0, 0, 0);
        int x = spotX(c), y = spotY(c);
        if (!isFree(x, y, c)) {
            for (int s = 21; s >= 16; s--) {
                if (isFree(spotX(s), spotY(s), c)) {
                    x = spotX(s);
                    y = spotY(s);
                    break;
                }
            }
        }
        while (!isFree(x, y, c))
            y += 256;
        b.setPosition(x, y, 0);
    }

    public boolean isHuman(int player) {
        // In a layout every side is human; in a match player 1 is human only in two-player games.
        return stage != null || player == 0 || TileTable.getPlayerCount(matchFlags) == 2;
    }

    public static int value(int ball) {
        return ball <= 15 ? 1 : ball - 14;
    }

    public boolean isOn(int ball) {
        // In a layout any object ball is on. In a frame, reds are on first, then any colour after
        // a red, then only the colour being cleared.
        if (stage != null)
            return ball > 0;
        if (onRed)
            return ball >= 1 && ball <= 15;
        return colourTarget == -1 ? ball >= 16 : ball == colourTarget;
    }

    /**
     * Bit i is set for each on ball still on the table; all 22 balls fit in an int.
     */
    private int onMask() {
        int mask = 0;
        for (int i = 1; i < BALL_COUNT; i++)
            if ((balls[i].bounce & 2) == 0 && isOn(i))
                mask |= 1 << i;
        return mask;
    }

    private int redsLeft() {
        int n = 0;
        for (int i = 1; i <= 15; i++)
            if ((balls[i].bounce & 2) == 0)
                n++;
        return n;
    }

    // a player comes to the table
    private void startVisit() {
        spinCol = spinRow = 0;
        // A cue ball in hand comes back onto the table and goes to the default D spot if its old
        // place overlaps a ball or lies outside the D.
        if (cueInHand) {
            balls[0].bounce = 0;
            balls[0].setVelocity(0, 0, 0);
            if (!isFree(balls[0].position.x, balls[0].position.y, 0) || !inD(balls[0].position.x, balls[0].position.y))
                cueToD();
        }
        // A human starts aimed at the nearest on ball, while the computer waits in CPU until
        // updateTable's timer fires.
        if (isHuman(turn)) {
            phase = cueInHand ? PLACE : AIM;
            aimAtNearest();
        } else {
            phase = CPU;
            cpuTimer = 0;
        }
    }

    // the cue ball's place in the D when it comes into hand
    private void cueToD() {
        // The default spot is w/6 left of centre and 1536 below the baulk line, about 2300 from
        // the D's centre and well inside its radius w/2 = 5184.
        balls[0].setPosition(-tableHalfWidth / 6, -tableHalfHeight * 2 / 3 - 1536, 0);
    }

    /**
     * The squares use long, so positions anywhere on the table cannot overflow.
     */
    private boolean inD(int x, int y) {
        int baulk = -tableHalfHeight * 2 / 3;
        int r = tableHalfWidth / 2;
        int dy = y - baulk;
        return y <= baulk && y >= -tableHalfHeight + BALL_RADIUS && (long) x * x + (long) dy * dy <= (long) r * r;
    }

    /**
     * Offsets are cut by 4 bits so squared distances stay within int range. If no on ball remains,
     * aim stays unchanged.
     */
    private void aimAtNearest() {
        int best = Integer.MAX_VALUE;
        for (int i = 1; i < BALL_COUNT; i++) {
            if ((balls[i].bounce & 2) == 0 && isOn(i)) {
                int dx = (balls[i].position.x - balls[0].position.x) >> 4;
                int dy = (balls[i].position.y - balls[0].position.y) >> 4;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    aim = IndexUtil.angle(dx, dy);
                }
            }
        }
    }

    // keys at the table: arrows aim and set the power, 1/3 aim finely, 2/4/6/8 move the spin
    // point, 0 centres it, FIRE or 5 strikes; with the cue ball in hand arrows move it in the D
    private void playKey(int key) {
        // The right soft key leaves the table for the in-game menu: 33 in layouts, 40 when
        // playMode is 0 and 17 otherwise.
        if (key == -7) {
            playing = false;
            int menu = states[MODE] >= 2 ? 33 : (GameView.playMode == 0 ? 40 : 17);
            view.enterScene(menu, getWidth(), getHeight());
            return;
        }
        // Each press moves the ball one unit (256), up being +y, and a move out of the D is
        // ignored. FIRE accepts the current spot only if no ball overlaps it.
        if (phase == PLACE) {
            int x = balls[0].position.x, y = balls[0].position.y;
            if (key == LEFT) x -= 256;
            else if (key == RIGHT) x += 256;
            else if (key == UP) y += 256;
            else if (key == DOWN) y -= 256;
            else if ((key == FIRE || key == KEY_NUM5) && isFree(x, y, 0)) {
                phase = AIM;
                aimAtNearest();
            }
            if (inD(x, y))
                balls[0].setPosition(x, y, 0);
            return;
        }
        if (phase != AIM)
            return;
        // Arrows turn 16 units, a 256th of a turn, and keys 1 and 3 turn one unit. Masking with
        // 4095 wraps the angle, so 0 minus 16 gives 4080.
        switch (key) {
            case LEFT:
                aim = (aim - 16) & 4095;
                break;
            case RIGHT:
                aim = (aim + 16) & 4095;
                break;
            case KEY_NUM1:
                aim = (aim - 1) & 4095;
                break;
            case KEY_NUM3:
                aim = (aim + 1) & 4095;
                break;
            case UP:
                // Power changes in steps of 32, so going from 32 to 1024 takes 31 presses.
                power = Math.min(1024, power + 32);
                break;
            case DOWN:
                power = Math.max(32, power - 32);
                break;
            case KEY_NUM2:
                moveSpin(0, -1);
                break;
            case KEY_NUM8:
                moveSpin(0, 1);
                break;
            case KEY_NUM4:
                moveSpin(-1, 0);
                break;
            case KEY_NUM6:
                moveSpin(1, 0);
                break;
            case KEY_NUM0:
                spinCol = spinRow = 0;
                break;
            case FIRE:
            case KEY_NUM5:
                // The cue ball gets the spin point together with the spin-layer state; strike()
                // then clears the queue and sets the phase.
                balls[0].strikeAtAngle(power, aim, spinCol, spinRow, states[SPIN_LAYER]);
                strike();
                break;
            default:
                break;
        }
    }

    private void moveSpin(int dc, int dr) {
        int c = spinCol + dc, r = spinRow + dr;
        // A move is refused if it leaves the 7 x 7 grid or lands on a point spinTable marks as off
        // the ball. For example, (3, 1) is allowed since 9 + 1 = 10, but (3, 2) is not since 13 >
        // 10.
        if (c >= -3 && c <= 3 && r >= -3 && r <= 3 && IndexUtil.spinTable[((c + 3 + (r + 3) * 7) << 2) + 3] == 0) {
            spinCol = c;
            spinRow = r;
        }
    }

    private void strike() {
        // Emptying the queue means judging sees only this shot's events. Clearing bit 1 delays the
        // cue ball's own physics update until its first contact, when stepBalls sets the bit
        // again.
        queue.reset();
        balls[0].bounce &= ~1;
        cueInHand = false;
        phase = ROLLING;
    }

    // the computer's shot through PathSolver, with the balls it may play
    public void cpuShot() {
        PathSolver solver = new PathSolver(BALL_COUNT, 6, pockets, pocketDirections, balls, BALL_RADIUS);
        int mask = onMask();
        // With the cue ball in hand the solver uses searchBestMove, otherwise solveMove. applyMove
        // then takes the skill level from matchFlags.
        if (cueInHand)
            solver.searchBestMove(0, mask, 0);
        else
            solver.solveMove(0, mask, 0);
        solver.applyMove(0, TileTable.getSkill(matchFlags));
        strike();
    }

    private void updateTable() {
        // The computer shoots once 700 ms of frame time have passed. A rolling shot runs up to
        // twelve steps a frame and stops early once shotEnded leaves ROLLING.
        if (phase == CPU) {
            cpuTimer += frameDelta;
            if (cpuTimer >= 700)
                cpuShot();
        } else if (phase == ROLLING) {
            sounded = false;
            for (int s = 0; s < STEPS && phase == ROLLING; s++) {
                if (!stepBalls())
                    shotEnded();
            }
        }
    }

    // one step of the physics; false when every ball has come to rest
    public boolean stepBalls() {
        // These are limits for ball centres, one radius inside the cushions.
        int w = tableHalfWidth - BALL_RADIUS, h = tableHalfHeight - BALL_RADIUS;
        boolean moving = false;
        // a ball moves by velocity >> 2 a step, and slows once every four steps
        boolean slowing = (++stepCount & 3) == 0;
        for (int i = 0; i < BALL_COUNT; i++) {
            PoolBall b = balls[i];
            if ((b.bounce & 2) != 0)
                continue;
            if ((b.bounce & 1) != 0)
                b.updatePhysics();
            b.position.x += b.velocity.x >> 2;
            b.position.y += b.velocity.y >> 2;
            // Pockets are checked before cushions, so a ball in a pocket mouth drops before it can
            // bounce.
            if (potted(i))
                continue;
            // the cushions, but for the mouths of the pockets
            int x = b.position.x < 0 ? -b.position.x : b.position.x;
            int y = b.position.y < 0 ? -b.position.y : b.position.y;
            // A side cushion acts only while |y| lies between 1024 (two thirds of MOUTH) and h -
            // 1536. The ball is mirrored back across the line and keeps 192/256 of its speed, so
            // vx 400 becomes -300. The right side reports cushions 1 and 2, the left 5 and 4.
            if (x > w && y < tableHalfHeight - MOUTH && y > MOUTH * 2 / 3) {
                b.position.x = b.position.x > 0 ? 2 * w - b.position.x : -2 * w - b.position.x;
                b.velocity.x = -(b.velocity.x * 192 >> 8);
                queue.addTriple(2, i, b.position.x > 0 ? (b.position.y < 0 ? 1 : 2) : (b.position.y < 0 ? 5 : 4));
            }
            // End cushions leave out the corner mouth within 1536 of each side; cushion 0 is the
            // baulk end and 3 the far end.
            if (y > h && x < tableHalfWidth - MOUTH) {
                b.position.y = b.position.y > 0 ? 2 * h - b.position.y : -2 * h - b.position.y;
                b.velocity.y = -(b.velocity.y * 192 >> 8);
                queue.addTriple(2, i, b.position.y > 0 ? 3 : 0);
            }
        }
        for (int i = 0; i < BALL_COUNT; i++) {
            if ((balls[i].bounce & 2) != 0)
                continue;
            // Pairs always have i < j, so a type 1 event involving the cue ball lists it first,
            // which firstContact depends on. The cue ball's first contact sets its bit 1.
            for (int j = i + 1; j < BALL_COUNT; j++) {
                if ((balls[j].bounce & 2) == 0 && balls[i].overlapsBounds(balls[j]) != 0 && balls[i].collide(balls[j])) {
                    queue.addTriple(1, i, j);
                    if (i == 0)
                        balls[0].bounce |= 1;
                    if (!sounded) {
                        sounded = true;
                        controlSound(0);
                    }
                }
            }
        }
        for (int i = 0; i < BALL_COUNT; i++) {
            PoolBall b = balls[i];
            if ((b.bounce & 2) != 0)
                continue;
            if (slowing)
                b.clampSpeed(0);
            // a ball slower than this has stopped
            if (b.velocity.x < 8 && b.velocity.x > -8 && b.velocity.y < 8 && b.velocity.y > -8)
                b.setVelocity(0, 0, 0);
            // A stopped cue ball that has touched a ball and still carries spin counts as moving,
            // so the shot keeps running.
            if (b.isMoving() || (i == 0 && (b.bounce & 1) != 0 && (b.spinX != 0 || b.spinY != 0)))
                moving = true;
        }
        return moving;
    }

    // a ball whose centre is over a pocket, or past the cushion line in a pocket's mouth, drops
    private boolean potted(int i) {
        PoolBall b = balls[i];
        int x = b.position.x, y = b.position.y;
        boolean out = x > tableHalfWidth || x < -tableHalfWidth || y > tableHalfHeight || y < -tableHalfHeight;
        // The nearest pocket is chosen by the sign of x, then by which third y falls in. For
        // example, a ball at (-10000, -20368) checks pocket 0 at (-10368, -20736): dx and dy are
        // both 368, and 2 x 368 squared is 270848, below 768 squared (589824), so the ball drops.
        int p = (x < 0 ? 0 : 3) + (y < -tableHalfHeight / 2 ? 0 : y > tableHalfHeight / 2 ? 2 : 1);
        int dx = x - pockets[p].x, dy = y - pockets[p].y;
        if (!out && (dx <= -BALL_RADIUS || dx >= BALL_RADIUS || dy <= -BALL_RADIUS || dy >= BALL_RADIUS
                     || dx * dx + dy * dy >= BALL_RADIUS * BALL_RADIUS))
            return false;
        b.bounce = 2;
        b.setVelocity(0, 0, 0);
        b.setSpin(0, 0);
        // bounce 2 takes the ball out of every loop, and the type 3 event records the ball and
        // pocket for judging.
        queue.addTriple(3, i, p);
        controlSound(1);
        return true;
    }

    private void shotEnded() {
        phase = AIM;
        balls[0].setSpin(0, 0);
        // Final positions are queued after the shot's events for the Stage to evaluate; judgeShot
        // looks only at hit and pot events and then empties the queue.
        for (int i = 0; i < BALL_COUNT; i++)
            if ((balls[i].bounce & 2) == 0)
                queue.addRecord(i, balls[i].position);
        if (stage != null)
            judgeLayout();
        else
            judgeShot();
    }

    private void judgeLayout() {
        int result = stage.evaluate(CommandQueue.count, queue.data);
        queue.reset();
        // A result of 1 means the layout continues with another shot, 2 means it was passed, and
        // anything else a failure. Passing unlocks the next layout of the mode when there is one,
        // and passing the last tutorial sets FlagStore.finished. Scene 34 then shows the outcome.
        if (result == 1) {
            phase = AIM;
            aimAtNearest();
            return;
        }
        outcome = result == 2 ? 1 : 0;
        if (result == 2) {
            boolean[] unlocks = states[MODE] == 2 ? FlagStore.levelFlags
                              : states[MODE] == 3 ? FlagStore.bonusFlags : FlagStore.extraFlags;
            if (shotIndex + 1 < unlocks.length)
                unlocks[shotIndex + 1] = true;
            if (states[MODE] == 2 && shotIndex + 1 == unlocks.length)
                FlagStore.finished = true;
            SaveManager.saveState();
        } else {
            controlSound(2);
        }
        inGame = false;
        playing = false;
        view.enterScene(34, getWidth(), getHeight());
    }

    private int firstContact() {
        // The earliest type 1 event naming ball 0 gives the first ball touched. A result of -1
        // means no contact, which judgeShot treats as a foul.
        for (int e = 0; e < CommandQueue.count; e++)
            if (queue.data[e * 3] == 1 && queue.data[e * 3 + 1] == 0)
                return queue.data[e * 3 + 2];
        return -1;
    }

    // the rules of snooker over the events of the shot
    public void judgeShot() {
        int first = firstContact();
        boolean foul = first < 0 || !isOn(first);
        // A foul costs at least 4, raised to the value of the colour being cleared, the ball hit
        // first and any ball potted wrongly. Hitting the pink first while a red is on gives the
        // opponent 6.
        int foulValue = 4;
        if (!onRed && colourTarget > 0)
            foulValue = Math.max(foulValue, value(colourTarget));
        if (first > 0)
            foulValue = Math.max(foulValue, value(first));
        int scored = 0;
        int pottedColours = 0;
        boolean anyColourPhase = !onRed && colourTarget == -1;
        for (int e = 0; e < CommandQueue.count; e++) {
            if (queue.data[e * 3] != 3)
                continue;
            int ball = queue.data[e * 3 + 1];
            if (ball >= 16)
                pottedColours |= 1 << ball;
            // A potted cue ball is a foul and gives the opponent ball in hand. A pot scores for
            // any red in the red phase, only for the colour hit first after a red, and only for
            // the target in a clearance. Each red potted in one shot scores 1.
            if (ball == 0) {
                foul = true;
                cueInHand = true;
            } else if (onRed ? ball <= 15 : (anyColourPhase ? ball == first : ball == colourTarget)) {
                scored += value(ball);
            } else {
                foul = true;
                foulValue = Math.max(foulValue, value(ball));
            }
        }
        queue.reset();
        // colours go back while reds remain, after the colour that follows the last red, and after a foul
        for (int c = 16; c < BALL_COUNT; c++)
            if ((pottedColours & 1 << c) != 0 && (foul || redsLeft() > 0 || anyColourPhase))
                spot(c);
        // A potted cue ball comes back onto the table here, and startVisit moves it into the D.
        if (cueInHand)
            balls[0].bounce = 0;
        if (foul) {
            controlSound(2);
            frameScores[1 - turn] += foulValue;
            // Moving the target past 21 skips endVisit, so the turn does not pass before the frame
            // ends below.
            if (colourTarget == 21)
                colourTarget++; // a foul on the last black ends the frame, as its pot does
            else
                endVisit();
        } else if (scored > 0) {
            frameScores[turn] += scored;
            currentBreak += scored;
            // After a red any colour is on. After the colour that follows the last red, the
            // clearance starts at yellow (16), and in a clearance each pot moves to the next
            // colour.
            if (onRed) {
                onRed = false;
                colourTarget = -1;
            } else if (anyColourPhase) {
                onRed = redsLeft() > 0;
                colourTarget = onRed ? -1 : 16;
            } else {
                colourTarget++;
            }
        } else {
            endVisit();
        }
        breakFlag = false;
        // The frame ends once the target passes the black, unless the scores are equal: then the
        // black is respotted and the turn passes.
        if (colourTarget > 21) {
            if (frameScores[0] == frameScores[1]) {
                // a tie: the black goes back on its spot
                colourTarget = 21;
                spot(21);
                endVisit();
            } else {
                checkHighBreak();
            }
        }
        // A qualifying human break shows scene 45 first, and resume calls afterShot when play
        // returns.
        if (highBreak) {
            playing = false;
            view.enterScene(45, getWidth(), getHeight());
        } else {
            afterShot();
        }
    }

    private void endVisit() {
        // The break is checked before it is reset, and it is kept while highBreak is set so scene
        // 45 can read it. The next player is on a red while reds remain; otherwise the clearance
        // continues, or starts at yellow if it had not begun.
        checkHighBreak();
        if (!highBreak)
            currentBreak = 0;
        turn = 1 - turn;
        if (redsLeft() > 0) {
            onRed = true;
            colourTarget = -1;
        } else {
            onRed = false;
            if (colourTarget == -1)
                colourTarget = 16;
        }
    }

    // a human break that makes the high-break table goes to scene 45 first
    private void checkHighBreak() {
        // Equalling the lowest score in the table, row rowCount - 1, is enough to qualify.
        if (!highBreak && currentBreak > 0 && isHuman(turn)
            && currentBreak >= SaveManager.highBreaks.getScore(ScoreTable.rowCount - 1)) {
            highBreak = true;
        }
    }

    private void afterShot() {
        if (colourTarget > 21) {
            endFrame(frameScores[0] > frameScores[1] ? 0 : 1);
            return;
        }
        startVisit();
    }

    private void endFrame(int winner) {
        framesWon[winner]++;
        framesPlayed++;
        // Frames needed are (best of + 1) / 2, so best of 1 needs 1, best of 3 needs 2 and best of
        // 5 needs 3. The confirmation of scene 10 or 11 reaches newFrame through takeResult.
        int need = (TileTable.getBestOf(matchFlags) + 1) / 2;
        if (framesWon[winner] >= need) {
            endMatch(winner);
        } else {
            if (GameView.playMode == 0) {
                // the career's match so far, for "continue"
                RecordState mine = SaveManager.career.getRecord(careerRound, 0);
                mine.scores[0] = framesWon[0];
                mine.scores[1] = framesWon[1];
                SaveManager.saveState();
            }
            playing = false;
            view.enterScene(winner == 0 ? 10 : 11, getWidth(), getHeight());
        }
    }

    private void endMatch(int winner) {
        inGame = false;
        playing = false;
        outcome = winner;
        // Outside the career, scene 27 shows the winner from outcome, 0 being the left player. In
        // the career, careerResult chooses between scenes 25 and 26.
        if (GameView.playMode != 0) {
            GameView.currentScene = 0; // back from the match's result leads to the main menu, as its entry does
            view.enterScene(27, getWidth(), getHeight());
            return;
        }
        view.enterScene(careerResult(winner == 0), getWidth(), getHeight());
    }

    // the career after the player's match: the round settled, the next one drawn; 25 goes on, 26 ends
    private int careerResult(boolean won) {
        Levels draw = SaveManager.career;
        int round = careerRound;
        // The human's match is always match 0 of its round. Its scores are also copied into
        // SaveManager.recordState for the after-match scene to draw.
        RecordState mine = draw.getRecord(round, 0);
        mine.scores[0] = framesWon[0];
        mine.scores[1] = framesWon[1];
        for (int k = 0; k < 2; k++) {
            SaveManager.recordState.nameIds[k] = mine.nameIds[k];
            SaveManager.recordState.scores[k] = mine.scores[k];
        }
        int scene = 26;
        if (won) {
            // A win unlocks the beaten opponent's face. Every other match of the round gets a
            // random result; in a best-of-3 round the winner gets 2 frames and the loser 0 or 1,
            // so none ties.
            FlagStore.itemFlags[mine.nameIds[1]] = true;
            int need = (Levels.levelCodes[round] + 1) / 2;
            for (int m = 1; m < Levels.levelCounts[round]; m++) {
                RecordState match = draw.getRecord(round, m);
                int w = random.nextInt(2);
                match.scores[w] = need;
                match.scores[1 - w] = random.nextInt(need);
            }
            if (round + 1 < Levels.levelCounts.length) {
                // Match m of the next round takes the winners of matches 2m and 2m + 1, so the
                // human stays in match 0. Winning the last round leaves scene 26, which ends the
                // career just as a loss does.
                for (int m = 0; m < Levels.levelCounts[round + 1]; m++) {
                    RecordState next = draw.getRecord(round + 1, m);
                    next.nameIds[0] = winnerOf(draw.getRecord(round, m * 2));
                    next.nameIds[1] = winnerOf(draw.getRecord(round, m * 2 + 1));
                }
                careerRound = round + 1;
                scene = 25;
            }
        }
        if (scene == 26) {
            // An ended career clears the saved flag and the round, and hides the entry that
            // makeDraw in ListScene shows.
            SaveManager.options.careerSaved = false;
            careerRound = 0;
            TileTable.setHidden(1, 3, true);
        }
        // Frame counts are cleared before saving, so the next match starts at 0-0.
        framesWon[0] = framesWon[1] = 0;
        framesPlayed = 0;
        SaveManager.saveState();
        return scene;
    }

    private static int winnerOf(RecordState match) {
        // Equal scores count for the second player.
        return match.scores[0] > match.scores[1] ? match.nameIds[0] : match.nameIds[1];
    }

    // ---------------------------------------------------------------- drawing

    protected void paint(Graphics g) {
        if (view == null)
            return;
        int w = getWidth(), h = getHeight();
        g.setClip(0, 0, w, h);
        if (playing) {
            drawTable(g, w, h);
            return;
        }
        view.paint(g);
        // Scenes 34 and 27 get an overlay only when the walker's scene and the current scene
        // agree. Scene 34 shows text 182 on a pass and 183 on a failure; scene 27 shows the
        // winner's name with text 171 below it.
        if (TileWalker.sceneId == 34 && TileWalker.sceneId == GameView.currentScene) {
            TextRenderer.drawStringById(g, outcome == 1 ? 182 : 183, -1, -1);
        } else if (TileWalker.sceneId == 27 && TileWalker.sceneId == GameView.currentScene) {
            int face = outcome == 0 ? TileTable.getLeftPlayer(matchFlags) : TileTable.getRightPlayer(matchFlags);
            TextRenderer.drawStringById(g, TextRenderer.playerStringIds[1] + face * 2, -1, -1);
            TextRenderer.drawStringById(g, 171, -1, h / 2 + TextRenderer.lineHeight);
        }
    }

    // two faces with their names and a score between them
    static void drawPlayers(Graphics g, int w, int h, int left, int right, String score) {
        // Faces are centred at one and three quarters of the width, three lines above the middle.
        // The right name is measured so that it ends two pixels from the edge.
        int y = h / 2 - TextRenderer.lineHeight * 3;
        g.drawImage(GameView.faceImages[left], w / 4, y, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(GameView.faceImages[right], w * 3 / 4, y, Graphics.VCENTER | Graphics.HCENTER);
        TextRenderer.drawStringById(g, TextRenderer.playerStringIds[1] + left * 2, 2, y + GameView.faceWidth + 2);
        String name = TextRenderer.getString(TextRenderer.playerStringIds[1] + right * 2);
        TextRenderer.drawText(g, name, w - 2 - TextRenderer.stringWidth(name), y + GameView.faceWidth + 2);
        TextRenderer.drawText(g, score, -1, h / 2 - TextRenderer.lineHeight / 2);
    }

    /**
     * Set by drawTable each frame: scale is pixels per table unit with 16 fractional bits, and
     * centreX and centreY place the table centre on screen.
     */
    private int scale, centreX, centreY;

    private int px(int x) {
        return centreX + (x * scale >> 16);
    }

    private int py(int y) {
        // Screen y grows downward, so table +y, the black end, is drawn at the top and the baulk
        // end at the bottom.
        return centreY - (y * scale >> 16);
    }

    private void fillCircle(Graphics g, int x, int y, int r) {
        g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
    }

    private void drawTable(Graphics g, int w, int h) {
        int lh = TextRenderer.lineHeight;
        int top = lh * 2 + 4, bottom = h - lh - 6;
        int tw = tableHalfWidth, th = tableHalfHeight;
        // Taking the smaller of the two fits keeps the table and its rail on screen. On a 176 x
        // 208 screen with 12-pixel lines, the height gives (162 << 16) / 44544 = 238 against 484
        // for the width, so 238 is used and the framed table is about 161 pixels tall.
        scale = Math.min((w << 16) / (2 * (tw + RAIL)), ((bottom - top) << 16) / (2 * (th + RAIL)));
        centreX = w / 2;
        centreY = (top + bottom) / 2;
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0x5A2D0C);
        g.fillRect(px(-tw - RAIL), py(th + RAIL), px(tw + RAIL) - px(-tw - RAIL), py(-th - RAIL) - py(th + RAIL));
        g.setColor(CLOTHS[states[CLOTH] % CLOTHS.length]);
        g.fillRect(px(-tw), py(th), px(tw) - px(-tw), py(-th) - py(th));
        // baulk line and the D
        int baulk = -th * 2 / 3;
        g.setColor(0xC0E0C0);
        g.drawLine(px(-tw), py(baulk), px(tw), py(baulk));
        int d = (tw / 2 * scale) >> 16;
        // The arc from 180 to 360 degrees is the lower half, so the D opens toward the baulk
        // cushion, with the same w/2 radius that inD uses.
        g.drawArc(px(0) - d, py(baulk) - d, 2 * d, 2 * d, 180, 180);
        g.setColor(0x000000);
        // Pockets and balls keep a radius of at least 2 pixels however small the scale is.
        int pr = Math.max(2, (1280 * scale) >> 16);
        for (int p = 0; p < 6; p++)
            fillCircle(g, px(pockets[p].x), py(pockets[p].y), pr);
        int r = Math.max(2, (BALL_RADIUS * scale) >> 16);
        for (int i = 0; i < BALL_COUNT; i++) {
            PoolBall b = balls[i];
            if ((b.bounce & 2) != 0)
                continue;
            int x = px(b.position.x), y = py(b.position.y);
            // Each ball is a shadeHigh disc, a colour disc one pixel smaller shifted up-left, and
            // a shadeLow dot. The hint ring marks on balls outside a rolling shot.
            g.setColor(b.shadeHigh);
            fillCircle(g, x, y, r);
            g.setColor(b.colorValue);
            fillCircle(g, x - 1, y - 1, r - 1);
            g.setColor(b.shadeLow);
            g.fillRect(x - r / 2, y - r / 2, 1, 1);
            if (SaveManager.options.hintsOn && i > 0 && isOn(i) && phase != ROLLING) {
                g.setColor(0xFFFFFF);
                g.drawArc(x - r - 2, y - r - 2, 2 * r + 4, 2 * r + 4, 0, 360);
            }
        }
        if (phase == AIM && isHuman(turn))
            drawAim(g, r);
        drawHud(g, w, h, top, bottom);
    }

    // the cue behind the cue ball; with the guide on, the path to the first ball and its ghost
    private void drawAim(Graphics g, int r) {
        PoolBall cue = balls[0];
        int dx = IndexUtil.directionX(aim), dy = IndexUtil.directionY(aim);
        int x = px(cue.position.x), y = py(cue.position.y);
        g.setColor(0xE0C080);
        // The cue line starts 2r + 2 pixels behind the ball, plus up to 3r more with power: power
        // 512 and r 3 give 8 + 4 = 12 pixels. It runs 10r further, opposite the aim, hence the
        // minus on x and plus on screen y.
        int back = 2 * r + 2 + (power * 3 * r >> 10);
        g.drawLine(x - (dx * back >> 8), y + (dy * back >> 8), x - (dx * (back + 10 * r) >> 8), y + (dy * (back + 10 * r) >> 8));
        if (!SaveManager.options.guideLineOn)
            return;
        // reach starts beyond any distance on the table, which means no ball is in the way.
        int reach = 4 * tableHalfHeight;
        for (int i = 1; i < BALL_COUNT; i++) {
            if ((balls[i].bounce & 2) != 0)
                continue;
            // Offsets in 16ths keep the products in int. along is the distance of the ball's
            // centre along the aim and side its offset across it. A ball within touch of the line
            // is met after along - sqrt(touch² - side²), where touch is 96 in 16ths. The shifts by
            // 8 match IndexUtil.sqrt's 8 fractional bits, so with side 0 contact comes 96 before
            // along.
            int ox = (balls[i].position.x - cue.position.x) >> 4, oy = (balls[i].position.y - cue.position.y) >> 4;
            int along = (ox * dx + oy * dy) >> 8;
            int side = (ox * dy - oy * dx) >> 8;
            int touch = 2 * BALL_RADIUS >> 4;
            if (along > 0 && side < touch && side > -touch) {
                int hit = (along - (IndexUtil.sqrt((touch * touch - side * side) << 8) >> 8)) << 4;
                if (hit < reach)
                    reach = hit;
            }
        }
        // The end point is reach times the direction scaled by 256, divided back down in two
        // shifts of 4. The ghost ball is drawn only if a ball was found.
        int ex = cue.position.x + (dx * (reach >> 4) >> 4), ey = cue.position.y + (dy * (reach >> 4) >> 4);
        g.setColor(0xFFFFFF);
        g.drawLine(x, y, px(ex), py(ey));
        if (reach < 4 * tableHalfHeight)
            g.drawArc(px(ex) - r, py(ey) - r, 2 * r, 2 * r, 0, 360);
    }

    private void drawHud(Graphics g, int w, int h, int top, int bottom) {
        int lh = TextRenderer.lineHeight;
        g.setClip(0, 0, w, h);
        // In a match each row shows the face clipped to a line-height square, a yellow dot for the
        // player at the table, the name, and points with frames in brackets. Layouts show their
        // name and text 184 followed by Stage.getRemaining().
        if (stage == null) {
            for (int p = 0; p < 2; p++) {
                int face = p == 0 ? TileTable.getLeftPlayer(matchFlags) : TileTable.getRightPlayer(matchFlags);
                int y = p * (lh + 2);
                g.setClip(0, y, lh, lh);
                g.drawImage(GameView.faceImages[face], 0, y, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, w, h);
                if (turn == p) {
                    g.setColor(0xFFFF00);
                    g.fillRect(lh + 1, y + lh / 2 - 1, 3, 3);
                }
                TextRenderer.drawStringById(g, TextRenderer.playerStringIds[1] + face * 2, lh + 6, y);
                TextRenderer.drawText(g, frameScores[p] + " (" + framesWon[p] + ")", -2, y);
            }
        } else {
            int names = states[MODE] == 2 ? TextRenderer.tutorialNameIds[shotIndex]
                      : states[MODE] == 3 ? TextRenderer.trickShotNameIds[shotIndex] : TextRenderer.challengeNameIds[shotIndex];
            TextRenderer.drawStringById(g, names, -1, 0);
            TextRenderer.drawText(g, TextRenderer.getString(184) + Stage.getRemaining(), -1, lh + 2);
        }
        int y = bottom + 3;
        g.setColor(0x404040);
        g.fillRect(2, y, 50, lh - 2);
        g.setColor(0xFF8000);
        // The bar is 50 pixels wide at power 1024, so power 512 fills 25.
        g.fillRect(2, y, 50 * power >> 10, lh - 2);
        int sx = 64, sr = lh / 2;
        g.setColor(0xFFFFE0);
        fillCircle(g, sx, y + sr - 1, sr);
        g.setColor(0xFF0000);
        // The red dot moves a quarter of the spin ball's radius for each spin step.
        g.fillRect(sx + spinCol * sr / 4 - 1, y + sr - 2 + spinRow * sr / 4, 3, 3);
        if (stage == null && currentBreak > 0)
            TextRenderer.drawText(g, TextRenderer.getString(175) + currentBreak, 80, y);
        // Text 172 appears at the top while the cue ball is in hand.
        if (phase == PLACE)
            TextRenderer.drawStringById(g, 172, -1, top);
        TextRenderer.drawStringById(g, 109, -2, -2);
    }
}
