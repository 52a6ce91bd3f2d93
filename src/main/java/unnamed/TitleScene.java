package unnamed;

import javax.microedition.lcdui.Graphics;

// After a frame (10 won by the first player, 11 by the second): both
// players, the frames each has won and the points of the frame just played.
public class TitleScene extends GameScreen {

    public TitleScene(int id) {
        super(id);
    }

    /**
     * The frames won read like "1 : 0", and the points of the frame just played sit one text line
     * below the middle, like "(30 - 17)".
     */
    public int render(Graphics g, int w, int h) {
        g.drawImage(GameView.menuBackImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
        // The title is the string named in column 2 of this scene's row of the tile table.
        TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[sceneId][2]), -1, GameView.panelHeight);
        SnookerGame.drawPlayers(g, w, h, TileTable.getLeftPlayer(SnookerGame.matchFlags), TileTable.getRightPlayer(SnookerGame.matchFlags),
                                SnookerGame.framesWon[0] + " : " + SnookerGame.framesWon[1]);
        TextRenderer.drawText(g, "(" + SnookerGame.frameScores[0] + " - " + SnookerGame.frameScores[1] + ")", -1,
                              h / 2 + TextRenderer.lineHeight);
        return 4;
    }
}
