/*
 * Shows the two players' faces and names on the menu background. The fire or soft key goes back to
 * the scene target stored for this scene. If that target is scene 15, the key also sets a flag bit
 * and result 1 on GameView.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScoreScreen extends GameScreen {

    public ScoreScreen() {
        sceneId = 0;
    }

    public ScoreScreen(int id) {
        sceneId = id;
    }

    public int handleKey(int key) {
        switch (key) {
            case -6:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                // Column 3 of this scene's tileTable row holds the back target. handleKey returns
                // -1 whatever key is pressed.
                final int backEntry = TileTable.tileTable[sceneId][3];
                GameView.currentScene = TileTable.getTarget(backEntry);
                if (GameView.currentScene == 15) {
                    GameView.flags |= TileTable.shiftValue(1, 14);
                    GameView.result = 1;
                }
                selectedItem = -1;
                break;

            default:

                break;
        }

        return -1;
    }

    public void step() {
    }

    public int render(Graphics g, int x, int y) {


        g.drawImage(GameView.menuBackImage, x >> 1, y >> 1, Graphics.VCENTER | Graphics.HCENTER);
        // The faces sit on the two opposite points of a quarter/third grid. On a 240x320 screen,
        // the left face is centred at (60, 106) and the right face at (180, 213).
        final int superOffsetX = x / 4;
        final int subOffsetX = superOffsetX * 3;
        final int superOffsetY = y / 3;
        final int subOffsetY = superOffsetY * 2;

        final int headingEntry = TileTable.tileTable[sceneId][2];
        TextRenderer.drawStringById(g, TileTable.getStringId(headingEntry), -1, GameView.panelHeight);
        final int leftFace = TileTable.getLeftPlayer(GameView.flags);
        final int rightFace = TileTable.getRightPlayer(GameView.flags);
        g.drawImage(GameView.faceImages[leftFace], superOffsetX, superOffsetY, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(GameView.faceImages[rightFace], subOffsetX, subOffsetY, Graphics.VCENTER | Graphics.HCENTER);

        // Name string ids step by 2 per face index, starting from playerStringIds[1].
        final int stringId = TextRenderer.playerStringIds[1] + leftFace * 2;
        TextRenderer.drawStringById(g, stringId, superOffsetX + GameView.faceWidth / 2 + 5, superOffsetY);


        TextRenderer.drawStringById(g, 15, -1, -1);
        final String rightName = TextRenderer.getString(TextRenderer.playerStringIds[1] + rightFace * 2);


        // The right name is measured so it can be right-aligned. It ends 5 pixels left of the
        // right face's edge, one line above the face's centre.
        final int nameWidth = TextRenderer.measureChars(rightName.toCharArray(), rightName.length());


        TextRenderer.drawStringById(g, TextRenderer.playerStringIds[1] + rightFace * 2, subOffsetX - 5 - nameWidth - GameView.faceWidth / 2, subOffsetY - TextRenderer.lineHeight);


        // Returns 4 when the previous scene was 10, 25 or 26, and 5 otherwise.
        if (GameView.previousScene != 10 && GameView.previousScene != 25 && GameView.previousScene != 26) {
            return 5;
        }
        return 4;
    }
}
