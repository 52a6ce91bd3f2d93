/*
 * When TileTable.getPlayMode() is 0, lists SaveManager.career records for the selected round, two
 * name-and-score rows each, a page at a time. In any other mode it prints only the frame scores
 * and frames won from SnookerGame. LEFT/RIGHT switch among rounds 0 to 3 and reset scrolling, and
 * UP/DOWN page within Levels.levelCounts[round]. handleKey always returns -1 and render always
 * returns 3, so GameView draws string 12 bottom-right.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Record screen for four tables: pages through the stored records of the
// selected table, or shows the current score summary.
public class SelectScreen extends GameScreen {
	private int round;
	/**
	 * Despite its name, this is the number of records shown per page.
	 */
	private int rowHeight;
	private int valueWidth;
	public int scrollIndex;

	public SelectScreen() {
		TileWalker.sceneId = 0;
	}

	public SelectScreen(int index, int height) {
        TileWalker.sceneId = index;
		round = 0;
		scrollIndex = 0;
		// Each record takes three line heights plus 5 pixels, and five lines are kept for
		// headings: a height of 208 with lineHeight 13 gives (208-65)/44 = 3 records.
		rowHeight = (height - TextRenderer.lineHeight * 5) / (TextRenderer.lineHeight * 3 + 5);
		valueWidth = 0;
		// The score column is twice the widest of the digits 0 to 3.
		for (int digit = 0; digit < 4; digit++) {
			int width = TextRenderer.stringWidth(Integer.toString(digit));
			if (width > valueWidth)
				valueWidth = width;
		}
		valueWidth *= 2;

        // Starts on the current career round rather than round 0.
        round = SnookerGame.careerRound;
		GameView.dirty = false;
	}
	
	public int handleKey(int key) {
		switch (key) {	
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			if (scrollIndex > 0)
				scrollIndex--;
			break;
		case Canvas.LEFT:
		case Canvas.KEY_NUM4:
			if (round > 0) {
                scrollIndex = 0;
				round--;
			}
			break;
		case Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			if (round < 3) {
                scrollIndex = 0;
                round++;
            }
			break;
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			// Advances only while the next page starts before the record count: with 7 records at
			// 3 per page, scrollIndex goes 0, 1, 2 and stops, since 9 is not below 7.
			if ((scrollIndex + 1) * rowHeight < Levels.levelCounts[round])
				scrollIndex++;
			break;
		default:
			break;
		}
		return -1;
	}

    public void step() {

    }

	public int render(Graphics g, int w, int h) {
        RecordState localS;
        g.drawImage(GameView.menuBackImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
		TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][2]), -1, GameView.panelHeight);
		if (TileTable.getPlayMode() == 0) {
            // String ids 118 to 121 head rounds 0 to 3.
            switch (round) {
                case 0:
                    TextRenderer.drawStringById(g, 118, -1, GameView.panelHeight + TextRenderer.lineHeight);
                    break;
                case 1:
                    TextRenderer.drawStringById(g, 119, -1, GameView.panelHeight + TextRenderer.lineHeight);
                    break;
                case 2:
                    TextRenderer.drawStringById(g, 120, -1, GameView.panelHeight + TextRenderer.lineHeight);
                    break;
                case 3:
                    TextRenderer.drawStringById(g, 121, -1, GameView.panelHeight + TextRenderer.lineHeight);
                    break;
            }

			int levels = 4;
            int items = IndexUtil.countPages(rowHeight, Levels.levelCounts[round]);
            int scrolls = 0;
            boolean cont = false;
            // scrolls is the last page index, found the same way as DOWN's limit: 7 records at 3
            // per page give i values 4, 1, -2 and scrolls 2, so the down arrow hides on page 2.
            for (int i = Levels.levelCounts[round] - rowHeight; !cont; i -= rowHeight) {
                if (i <= 0) {
                    cont = true;
                }
                else {
                    scrolls++;
                }
            }
            int y = GameView.panelSpan + TextRenderer.lineHeight;
            int item = 0;
            char[] placeholder = new char[1];
            placeholder[0] = '?';
            // level starts at the first record of the current page, and the loop ends early once
            // getRecord returns null.
            for (int i = 0, level = scrollIndex * rowHeight; i < items; level++, i++) {
                if ((localS = SaveManager.career.getRecord(round, level)) == null)
                    break;

                // name
                g.setColor(0x4444aa);
                g.fillRect(0, y, w, TextRenderer.lineHeight);

                // A negative name id draws a single '?'; otherwise the string id is the name id
                // times 2 plus TextRenderer.playerStringIds[1].
                if (localS.nameIds[0] >= 0) {
                    TextRenderer.drawStringById(g, localS.nameIds[0] * 2 + TextRenderer.playerStringIds[1], 0, y);
                }
                else {
                    TextRenderer.drawChars(g, placeholder, 1, 0, y);
                }

                // Score
                g.setColor(0xaaaa11);
                g.fillRect(w - valueWidth, y, valueWidth, TextRenderer.lineHeight);

                // A negative score leaves the column empty; otherwise the score is centred in the
                // right-hand column of width valueWidth.
                if (localS.scores[0] >= 0) {
                    int width = TextRenderer.measureChars(Integer.toString(localS.scores[0]).toCharArray(),
                                                          Integer.toString(localS.scores[0]).length());
                    TextRenderer.drawChars(g, Integer.toString(localS.scores[0]).toCharArray(),
                                           Integer.toString(localS.scores[0]).length(), w - valueWidth + (valueWidth - width) / 2, y);
                }

                y += TextRenderer.lineHeight + 5;

                // Name
                g.setColor(0x4444aa);
                g.fillRect(0, y, w, TextRenderer.lineHeight);

                if (localS.nameIds[1] >= 0) {
                    TextRenderer.drawStringById(g, localS.nameIds[1] * 2 + TextRenderer.playerStringIds[1], 0, y);
                }
                else {
                    TextRenderer.drawChars(g, placeholder, 1, 0, y);
                }

                // Score
                g.setColor(0xaaaa11);
                g.fillRect(w - valueWidth, y, valueWidth, TextRenderer.lineHeight);

                if (localS.scores[1] >= 0) {
                    int width = TextRenderer.measureChars(Integer.toString(localS.scores[1]).toCharArray(),
                                                          Integer.toString(localS.scores[1]).length());
                    TextRenderer.drawChars(g, Integer.toString(localS.scores[1]).toCharArray(),
                                           Integer.toString(localS.scores[1]).length(), w - valueWidth + (valueWidth - width) / 2, y);
                }

				y += TextRenderer.lineHeight * 2;
			}

			// Scroll arrows
			g.setColor(0xffffff);

			int arrowx = w / 2;
			int arrowy = TextRenderer.lineHeight * 4;

			// Each arrow is three lines of shrinking length forming a small triangle. Left and
			// right arrows show while another round exists on that side, the down arrow while not
			// on the last page, and the up arrow once past the first.
			if (round > 0) {
				for (int i = 3; i > 0; i--)
                    g.drawLine(7 + i, arrowy - (10 + i), 7 + i, arrowy - (10 - i));
			}

            if (round < levels - 1) {
                for (int i = 3; i > 0; i--)
                    g.drawLine(w - (7 + i), arrowy - (10 + i), w - (7 + i), arrowy - (10 - i));
            }

			if (scrollIndex != scrolls) {
                for (int i = 3; i > 0; i--)
                    g.drawLine(arrowx - i, h - i, arrowx + i, h - i);
            }

			if (scrollIndex > 0) {
                for (int i = 3; i > 0; i--)
                    g.drawLine(arrowx - i, 15 + arrowy - (10 - i), arrowx + i, 15 + arrowy - (10 - i));
            }
            return 3;
		} else {
			String scoreString;
			String resultString;
			// Shown as "a : b" for the frame scores and "(a - b)" for frames won, on lines just
			// above and below the vertical centre.
			scoreString = SnookerGame.frameScores[0] + " : " + SnookerGame.frameScores[1];
			resultString = "(" + SnookerGame.framesWon[0] + " - " + SnookerGame.framesWon[1] + ")";

			TextRenderer.drawText(g, scoreString, -1, h / 2 - TextRenderer.lineHeight / 2);
			TextRenderer.drawText(g, resultString, -1, h / 2 + TextRenderer.lineHeight / 2);
		}
        return 3;
	}
}
