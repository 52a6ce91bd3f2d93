package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// After a career match: 25 the match is won and the next round waits,
// 26 the career is over. Shows the stored result of the match.
public class CreditsScene extends GameScreen {

    public CreditsScene(int id) {
        super(id);
        SaveManager.restoreSection(1);
    }

    public int handleKey(int key) {
        if (sceneId == 25 && (key == -6 || key == Canvas.FIRE || key == Canvas.KEY_NUM5)) {
            // the next match of the draw
            RecordState next = SaveManager.career.getRecord(SnookerGame.careerRound, 0);
            // The flags are rebuilt from scratch with = rather than |=, so nothing from the match
            // just played carries over. The new round's best-of goes at 17 and the two players of
            // the player's next match at 2 and 7, as ListScene packs them.
            GameView.flags = TileTable.shiftValue(1, 12);
            GameView.flags |= TileTable.shiftValue(Levels.levelCodes[SnookerGame.careerRound], 17);
            GameView.flags |= TileTable.shiftValue(next.nameIds[0], 2);
            GameView.flags |= TileTable.shiftValue(next.nameIds[1], 7);
        }
        // The flags have to be set before super.handleKey, which acts on the selected entry.
        int entry = super.handleKey(key);
        // a career that is over cannot be continued: the career menu opens on its first free entry
        if (GameView.currentScene == 1)
            entry = TileWalker.findNextFree(1, 0);
        return entry;
    }

    public int render(Graphics g, int w, int h) {
        g.drawImage(GameView.menuBackImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
        TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[sceneId][2]), -1, GameView.panelHeight);
        RecordState match = SaveManager.recordState;
        // A negative first name id means no match result is stored, and the faces and score are
        // then not drawn.
        if (match.nameIds[0] >= 0)
            SnookerGame.drawPlayers(g, w, h, match.nameIds[0], match.nameIds[1], match.scores[0] + " : " + match.scores[1]);
        return 4;
    }
}
