/*
 * Shows one picture at a time from a circular list of count items, moves through it with the arrow
 * and number keys and, on FIRE, writes the chosen index into a field of GameView.flags before the
 * GameScreen base class handles the key. The scene type from TileTable decides which FlagStore
 * array marks items as unlocked and which TextRenderer ids name them. Picking a face in scene 4
 * also draws a new career.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Picks one of a row of pictures: a player's face (kind 1) or a tutorial,
// trick shot or challenge layout (kinds 3, 2, 14). Locked items are shown
// but cannot be picked.
public class ListScene extends GameScreen {
    private int cursor;
    private final int count;
    private final Image[] images;

    /**
     * A start index that is out of range or locked falls back to 0. count must be above zero,
     * because the key handler takes the cursor modulo count.
     */
    public ListScene(int scene, int first, int count, Image[] images) {
        super(scene);
        this.count = count;
        this.images = images;
        cursor = (first >= 0 && first < count && isOpen(first)) ? first : 0;
    }

    // the unlock flags of this list
    private boolean isOpen(int i) {
        // nameId below switches on the same scene types, so the two switches must change together.
        switch (TileTable.getSceneType(sceneId)) {
            case 1:
                return FlagStore.itemFlags[i];
            case 2:
                return FlagStore.bonusFlags[i];
            case 3:
                return FlagStore.levelFlags[i];
            default:
                return FlagStore.extraFlags[i];
        }
    }

    private int nameId(int i) {
        switch (TileTable.getSceneType(sceneId)) {
            case 1:
                // Player names sit at every second string id, so face 3 reads playerStringIds[1] +
                // 6.
                return TextRenderer.playerStringIds[1] + i * 2;
            case 2:
                return TextRenderer.trickShotNameIds[i];
            case 3:
                return TextRenderer.tutorialNameIds[i];
            default:
                return TextRenderer.challengeNameIds[i];
        }
    }

    public int handleKey(int key) {
        switch (key) {
            case Canvas.LEFT:
            case Canvas.UP:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM2:
                // Adding count - 1 instead of subtracting 1 keeps the remainder non-negative: with
                // five items, cursor 0 wraps to 4.
                cursor = (cursor + count - 1) % count;
                return -1;
            case Canvas.RIGHT:
            case Canvas.DOWN:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                cursor = (cursor + 1) % count;
                return -1;
            case -6:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                if (!isOpen(cursor))
                    return -1;
                selectedItem = 1; // the list's one entry
                // Layout lists store the chosen shot at bit 24, and face lists use one of two
                // player fields depending on the scene.
                if (TileTable.getSceneType(sceneId) != 1) {
                    GameView.flags |= TileTable.shiftValue(cursor, 24); // shot number
                } else if (sceneId == 7 || sceneId == 21) {
                    GameView.flags |= TileTable.shiftValue(cursor, 7);  // bits 7-11
                } else {
                    GameView.flags |= TileTable.shiftValue(cursor, 2);  // bits 2-6
                    if (sceneId == 4)
                        makeDraw(cursor);
                }
                return super.handleKey(key);
            default:
                return -1;
        }
    }

    // a new career: the player meets fifteen others drawn at random, first match first
    private void makeDraw(int face) {
        Random random = new Random();
        // players[0] keeps the chosen face and slots 1 to 19 get every other face in order, so
        // face must lie in 0..19.
        int[] players = new int[20];
        players[0] = face;
        for (int i = 0, n = 1; i < 20; i++) {
            if (i != face)
                players[n++] = i;
        }
        // This is a shuffle over slots 1..19 only, because j is drawn from 1..i. Slots 0..15 then
        // fill the eight first-round matches in pairs, so the human meets players[1] and four
        // faces sit out.
        for (int i = 19; i > 1; i--) {
            int j = 1 + random.nextInt(i);
            int t = players[i];
            players[i] = players[j];
            players[j] = t;
        }
        SaveManager.career.reset();
        for (int m = 0; m < Levels.levelCounts[0]; m++) {
            RecordState match = SaveManager.career.getRecord(0, m);
            match.nameIds[0] = players[m * 2];
            match.nameIds[1] = players[m * 2 + 1];
        }
        // The best-of field is cleared before the first round's value goes in, and the opponent
        // field gets players[1] to match match 0 of the draw.
        GameView.flags &= ~TileTable.shiftValue(15, 17);
        GameView.flags |= TileTable.shiftValue(Levels.levelCodes[0], 17);
        GameView.flags |= TileTable.shiftValue(players[1], 7);
        SaveManager.options.careerSaved = true;
        // This reverses the setHidden(1, 3, true) that careerResult makes when a career ends.
        TileTable.setHidden(1, 3, false);
    }

    public int render(Graphics g, int w, int h) {
        g.drawImage(GameView.menuBackImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
        TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[sceneId][2]), -1, GameView.panelHeight);
        Image picture = images[cursor];
        if (!isOpen(cursor))
            picture = TileTable.getSceneType(sceneId) == 1 ? GameView.mysteryImage : GameView.lockedImage;
        g.drawImage(picture, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
        TextRenderer.drawStringById(g, nameId(cursor), -1, h / 2 + picture.getHeight() / 2 + 4);
        g.setColor(0xffffff);
        // Each pass draws a line two pixels shorter than the last, so the lines form a small
        // triangle at each edge with its tip pointing inward.
        for (int i = 4; i > 0; i--) {
            g.drawLine(8 + i, h / 2 - 4 + i, 8 + i, h / 2 + 4 - i);
            g.drawLine(w - 8 - i, h / 2 - 4 + i, w - 8 - i, h / 2 + 4 - i);
        }
        return 1;
    }
}
