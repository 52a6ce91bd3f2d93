/*
 * Shows a paged help or about text for one of several scene ids. The constructor chooses a text
 * resource and a section number from the scene id, and builds the TextListView that holds the
 * lines. It then works out how many lines fit on a page and how many pages are needed. handleKey
 * either moves the page index or sets the next scene and result on GameView, and render draws the
 * background, the heading, the current page and the page arrows. Every paging field is static, so
 * all instances share the values set by the most recent constructor call.
 */
package unnamed;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Paging state lives in static fields; pageCount is only recomputed when the text needs more than
 * one page.
 */
public class HelpScreen extends TileWalker {

    private static TextListView pager;
    private static int pageIndex;

    private static int linesPerPage;
    private static int pageCount;
    private static int textX;
    private static boolean paged;
    private static int textWidth;
    private static String resourcePath;
    private static int helpKind;
    private static final int arrowX;

    public HelpScreen() {
        sceneId = 0;

    }

    public HelpScreen(int id, int stackPos) {
        sceneId = id;
        // The text block starts two line heights below the panel height, and textWidth is the
        // vertical room left above stackPos. For example, with panelHeight 20, lineHeight 20 and
        // stackPos 300, textX is 60, textWidth is 220 and linesPerPage is 11.
        textX = GameView.panelHeight + TextRenderer.lineHeight * 2;
        textWidth = stackPos - textX - TextRenderer.lineHeight;
        linesPerPage = textWidth / TextRenderer.lineHeight;
        // The clamp to 1 is needed by the page-count loop below: with zero lines per page the
        // product would stay 0 and the loop would never finish.
        if (linesPerPage < 1) {
            linesPerPage = 1;
        }
        paged = true;
        pageIndex = 0;
        switch (sceneId) {
            case 29:
                helpKind = 1;
                resourcePath = "/rules.txt";
                break;

            case 30:
                helpKind = 2;
                resourcePath = "/rules.txt";
                break;

            case 31:
                helpKind = 0;
                resourcePath = "/rules.txt";
                break;

            case 32:
                helpKind = 3;
                resourcePath = "/about.txt";
                break;

            case 35:
                helpKind = 4;
                // Only play modes 2, 3 and 4 set a path here; any other mode keeps whatever the
                // static resourcePath already held.
                switch (TileTable.getPlayMode()) {
                    case 2:
                        resourcePath = "/tutordesc.txt";
                        break;

                    case 3:
                        resourcePath = "/trickdesc.txt";
                        break;

                    case 4:
                        resourcePath = "/challdesc.txt";
                        break;

                    default:
                        break;
                }
                break;

            case 48:
                helpKind = 5;
                resourcePath = "/about.txt";
                break;
            case 49:
                helpKind = 6;
                resourcePath = "/rules.txt";
                break;
            case 50:
                helpKind = 7;
                resourcePath = "/rules.txt";
                break;
            default:
                helpKind = 0;
                break;
        }
        if (helpKind == 4) {
            final int customShot = TileTable.getLayoutIndex(GameView.flags);
            System.out.println((new StringBuffer()).append("custom shot number = ").append(customShot).toString());
            int shotIndex;
            // Layout indices 0 to 6 are used as they are, and anything else falls back to 1, so
            // the section passed is 2 to 8. For example, an index of 9 gives section 2.
            if (customShot >= 0) {
                if (customShot < 7) {
                    shotIndex = customShot;
                } else {
                    shotIndex = 1;
                }
            } else {
                shotIndex = 1;
            }
            pager = new TextListView(GameView.screenWidth, resourcePath, 1 + shotIndex);
        } else if (helpKind == 0) {
            pager = new TextListView(GameView.screenWidth, resourcePath, 1);
        } else if (helpKind == 2) {
            pager = new TextListView(GameView.screenWidth, resourcePath, 2);
        } else if (helpKind == 1) {
            pager = new TextListView(GameView.screenWidth, resourcePath, 3);
        } else if (helpKind == 6) {
            pager = new TextListView(GameView.screenWidth, resourcePath, 4);
        } else if (helpKind == 3) {
            // Builds three views and chains them: the three app strings go into part 1, part 1's
            // lines go into part 2, and part 2's lines go into part 3. Only part 3 is kept as the
            // pager.
            final TextListView aboutPart1 = new TextListView(GameView.screenWidth, resourcePath, 1);
            final TextListView aboutPart2 = new TextListView(GameView.screenWidth, resourcePath, 2);
            final TextListView aboutPart3 = new TextListView(GameView.screenWidth, resourcePath, 3);
            final String[] appInfo = new String[3];
            appInfo[0] = BIGPoolMIDP1.appName;
            appInfo[1] = BIGPoolMIDP1.appVendor;
            appInfo[2] = BIGPoolMIDP1.appVersion;
            aboutPart1.insertLines(appInfo, 3, 0);
            aboutPart2.insertLines(aboutPart1.getLines(), aboutPart1.getLineCount(), 0);
            aboutPart3.insertLines(aboutPart2.getLines(), aboutPart2.getLineCount(), 0);
            pager = aboutPart3;
        } else if (helpKind == 5) {
            pager = new TextListView(GameView.screenWidth, resourcePath, 4);
        } else if (helpKind == 7) {
            pager = new TextListView(GameView.screenWidth, resourcePath, 5);
        } else {
            pager = new TextListView(GameView.screenWidth, resourcePath, -1);
        }
        if (pager != null) {
            int lineCount = pager.getLineCount();
            // An empty text counts as one line, so the page arithmetic always has something to
            // hold.
            if (lineCount <= 0) {
                lineCount = 1;
            }
            if (lineCount <= linesPerPage) {
                paged = false;
            } else {
                // smallest page count that holds all lines
                boolean done = false;
                int pages = 0;
                // Counts up to the ceiling of lineCount / linesPerPage. For example, 25 lines at
                // 11 per page tries 0, 11 and 22 (each too few), then stops at 3.
                while (!done) {
                    if (linesPerPage * pages >= lineCount) {
                        done = true;
                    } else {
                        pages++;
                    }
                }
                pageCount = pages;
                if (pageCount < 1) {
                    pageCount = 1;
                }
            }
        } else {
            paged = false;
        }
    }

    public int handleKey(int key) {
        // The result is -1 unless scene 50 is confirmed, which selects item 1.
        selectedItem = -1;
        switch (key) {
            case -6:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                // Scenes other than the listed help scenes return to the target stored in column 3
                // of their tileTable row. The listed scenes leave currentScene alone unless a case
                // below sets it.
                if (sceneId != 31 && sceneId != 32 && sceneId != 30 && sceneId != 29 && sceneId != 49 && sceneId != 50 && sceneId != 48) {
                    final int backEntry = TileTable.tileTable[sceneId][3];
                    GameView.currentScene = TileTable.getTarget(backEntry);
                }
                if (sceneId == 48) {
                    GameView.result = 1;
                } else if (sceneId == 50) {
                    GameView.currentScene = 0;
                    selectedItem = 1;
                } else if (sceneId == 49) {
                    GameView.result = 18;
                    GameView.currentScene = 0;
                } else if (GameView.currentScene == 15) {
                    GameView.result = 1;
                }
                break;

            case Canvas.UP:
            case Canvas.KEY_NUM2:
                // Paging keys only act when the text spans several pages, and they stay within 0
                // to pageCount - 1.
                if (pageIndex > 0 && paged) {
                    pageIndex = pageIndex + -1;
                }
                break;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                if (pageIndex < pageCount - 1 && paged) {
                    pageIndex++;
                }
                break;
        }
        return selectedItem;
    }

    public void step() {
    }

    public int render(Graphics g, int x, int y) {
        g.drawImage(GameView.menuBackImage, x / 2, y / 2, Graphics.VCENTER | Graphics.HCENTER);
        int shotNumber;
        // The returned number is 5 for scenes 35 and 49, 4 for scenes 48 and 50, and 3 for every
        // other scene.
        if (sceneId != 35 && sceneId != 49) {
            if (sceneId != 48 && sceneId != 50) {
                shotNumber = 3;
            } else {
                shotNumber = 4;
            }
        } else {
            shotNumber = 5;
        }
        final int headingEntry = TileTable.tileTable[sceneId][2];
        TextRenderer.drawStringById(g, TileTable.getStringId(headingEntry), -1, 15 + TextRenderer.lineHeight);
        pager.drawLines(g, textX, pageIndex * linesPerPage, linesPerPage);
        if (paged) {
            g.setColor(0xffffff);
            // A down marker is drawn unless the last page is showing. Its four lines shrink from
            // half-width 4 to 1 as they move down toward y - 2 * lineHeight, which forms a
            // triangle pointing down.
            if (pageIndex != pageCount - 1) {
                for (int offset = 4; offset > 0; offset--) {
                    g.drawLine(arrowX - offset, y - TextRenderer.lineHeight * 2 - offset, arrowX + offset, y - TextRenderer.lineHeight * 2 - offset);
                }

            }
            // An up marker is drawn below panelSpan whenever an earlier page exists. Its narrowest
            // line is at the top, so it points up.
            if (pageIndex > 0) {
                for (int offset = 4; offset > 0; offset--) {
                    g.drawLine(arrowX - offset, GameView.panelSpan + offset, arrowX + offset, GameView.panelSpan + offset);
                }

            }
        }
        return shotNumber;
    }

    static {
        pageIndex = 0;
        pageCount = 0;
        textWidth = 1;
        textX = 1;
        pager = null;
        resourcePath = null;
        // The arrows sit 12 pixels in from the right edge, using the screen width read once when
        // the class is loaded.
        arrowX = GameView.screenWidth - 12;
    }
}
