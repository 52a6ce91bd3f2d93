/*
 * Shows SaveManager.highBreaks as pages of names and scores, and UP/DOWN move one page at a time.
 * The rows are copied once in the constructor, and render draws the page starting at scrollTop.
 * handleKey always returns -1, which makes GameView.handleKey stop before building another scene.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class HighScoreScreen extends GameScreen {
    private int cursor;
    private int visibleRows;
    private int scrollTop = 0;
    private int colCount = 5;
    private int rowCount = 5;
    private char[][] names;

    private int[] scores;
    private int pageCount;

	public HighScoreScreen() {
        TileWalker.sceneId = 0;

		rowCount = SaveManager.highBreaks.rowCount;
		colCount = SaveManager.highBreaks.colCount;

		names = new char[rowCount][colCount];
		scores = new int[rowCount];

		for (int i = 0; i < rowCount; i++) {
			scores[i] = 0;
			for (int j = 0; j < colCount; j++)
				names[i][j] = 'a';
		}
		cursor = 0;
	}

	/**
	 * rowCount keeps its field value of 5 while names and scores are copied. visibleRows leaves
	 * room for four text lines: a height of 208 with lineHeight 13 gives (208-52)/13 = 12.
	 */
	public HighScoreScreen(int index, int height) {
        TileWalker.sceneId = index;

		colCount = SaveManager.highBreaks.colCount;

		names = new char[rowCount][colCount];
		scores = new int[rowCount];

		for (int idx = rowCount - 1; idx >= 0; idx--) {
			scores[idx] = SaveManager.highBreaks.getScore(idx);
			names[idx] = SaveManager.highBreaks.getName(idx);
		}
		visibleRows = (height - TextRenderer.lineHeight * 4) / TextRenderer.lineHeight;

		int i = 0;
		boolean cont = false;
        // Counts the extra pages: with 5 rows and 2 visible, j runs 3, 1, -1, so i reaches 2 and
        // pageCount is 3; if every row fits, pageCount is 1.
        for (int j = rowCount - visibleRows; !cont; j -= visibleRows) {
            if (j <= 0) {
                cont = true;
            }
            else {
                i++;
            }
		}
		pageCount = i + 1;
		cursor = 0;
	}

	public int handleKey(int key) {
		switch (key) {
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			if (cursor > 0)
				cursor--;
			// The page index times the rows per page gives the first row drawn.
			scrollTop = cursor * visibleRows;
			break;
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			if (cursor < pageCount - 1)
				cursor++;
			scrollTop = cursor * visibleRows;
			break;
		default:
			break;
		}
		return -1;
	}

    public void step() {

    }

	public int render(Graphics g, int w, int h) {
        int top = h / 2 - TextRenderer.lineHeight;
        int bottom = h / 2 + TextRenderer.lineHeight;

        g.drawImage(GameView.menuBackImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
        TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][2]), -1, GameView.panelHeight);
        g.setColor(0xffffff);

		// Draws at most visibleRows rows from scrollTop and stops at rowCount; names start at x 15
		// and scores 15 pixels right of centre.
		for (int i = scrollTop, y = GameView.panelSpan; i < scrollTop + visibleRows && i < rowCount; i++, y += TextRenderer.lineHeight) {
            g.setColor(0xffffff);
            TextRenderer.drawChars(g, names[i], colCount, 15, y);
			TextRenderer.drawText(g, Integer.toString(scores[i]), w / 2 + 15, y);
		}

        // A result of 3 makes GameView.paint draw string 12 bottom-right.
        return 3;
	}
}
