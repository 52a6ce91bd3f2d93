/*
 * Lets the player type a high-break name on a phone keypad. Keys 2 to 9 cycle through their
 * letters and then the digit while held on one slot. A different key, or a second without presses,
 * commits the pending character and advances the cursor. The -7 key erases, and -6 stores the name
 * with the current break, saves and leaves for scene 15. render shows committed characters, the
 * pending one in red and a blinking cursor bar.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextEntryScreen extends GameScreen {
	/**
	 * currentChar is the character shown at the cursor; it is only copied into chars when
	 * committed.
	 */
	private char currentChar;
	/**
	 * pressCount is the number of presses before the digit appears on the current key.
	 */
	private int pressCount;
	private int repeatCount;
	private int cursor;
	private int keyIndex;
	private int lastKey;
	/**
	 * A value of -1 means no character is pending.
	 */
	private long lastPressTime;
	private int charWidth;
	private int maxLength;
	private final int capacity;
	private final int lineHeight;
	private char[] chars;
    private final char[] keyChars;
    private final int[] keyRepeats;
	private int caseOffset;
	private static String title;
	private static boolean blinkOn = true;
	private static long blinkTimer;
	
	public TextEntryScreen() {
		currentChar = ' ';
	 	pressCount = -1;
		repeatCount = -1;
		keyIndex = -1;
		lastKey = 0;
		lastPressTime = -1;
		charWidth = 0;
		maxLength = 5;
		capacity = 48;
		lineHeight = 32;
		keyChars = new char[] {'0', '1', 'a', 'd', 'g', 'j', 'm', 'p', 't', 'w'};
		// Each entry is the key's letter count plus one for the digit. For example, key 7 cycles
		// P, Q, R, S, 7 and then back to P.
		keyRepeats = new int[] {1, 1, 4, 4, 4, 4, 4, 5, 4, 5, 0};
		// Subtracting 32 turns the lowercase entries in keyChars into uppercase, as in 'a' - 32 =
		// 'A'.
		caseOffset = -32;
		
		TileWalker.sceneId = 0;
		chars = new char[maxLength];
		for (int i = 0; i < maxLength; i++) {
			chars[i] = ' ';
		}
		cursor = 0;
	}
	
	public TextEntryScreen(int i, int j) {
		currentChar = ' ';
	 	pressCount = -1;
		repeatCount = -1;
		keyIndex = -1;
		lastKey = 0;
		lastPressTime = -1;
		charWidth = 0;
		maxLength = 5;
		capacity = 48;
		lineHeight = 32;
		keyChars = new char[] {'0', '1', 'a', 'd', 'g', 'j', 'm', 'p', 't', 'w'};
		keyRepeats = new int[] {1, 1, 4, 4, 4, 4, 4, 5, 4, 5, 0};
		caseOffset = -32;
		
		TileWalker.sceneId = i;
		maxLength = ScoreTable.colCount;
		chars = new char[maxLength];
		// chars refers to ScoreTable.blank itself, so typing writes into that array.
		chars = ScoreTable.blank;
		cursor = 0;
		currentChar = chars[0];
		// Spaces the slots evenly across the screen; for example, width 240 and 5 slots give slot
		// centres at 40 through 200.
		charWidth = GameView.screenWidth / (maxLength + 1);
		title = new String(TextRenderer.getString(180) + SnookerGame.currentBreak);
		blinkTimer = System.currentTimeMillis();
	}
	
	public int handleKey(int key)
	{
		switch (key)
		{
			// Blanks the slot and steps back, but never below slot 0.
			case -7:
				chars[cursor] = ' ';
				if (cursor > 0)
					cursor--;
				currentChar = chars[cursor];
				lastPressTime = -1L;
				lastKey = -1;
				return 1;
			case -6:
				// Commits the pending character before storing the name.
				chars[cursor] = currentChar;
				SaveManager.highBreaks.setBlankName(chars);
				SaveManager.highBreaks.insertScore(chars, SnookerGame.currentBreak);
				SaveManager.saveState();
				SnookerGame.currentBreak = 0;
				GameView.currentScene = 15;
				GameView.result = 7;
				return 1;
			case Canvas.KEY_NUM0:
				// The 0 and 1 keys write their digit straight away and advance, wrapping to slot 0
				// after the last slot.
				chars[cursor] = '0';
				cursor++;
				if (cursor > maxLength - 1)
					cursor = 0;
				currentChar = chars[cursor];
				lastPressTime = -1L;
				lastKey = -1;
				return 1;
			case Canvas.KEY_NUM1:
				chars[cursor] = '1';
				cursor++;
				if (cursor > maxLength - 1)
					cursor = 0;
				currentChar = chars[cursor];
				lastPressTime = -1L;
				lastKey = -1;
				return 1;
			default:
				if (key == lastKey)
				{
					lastPressTime = System.currentTimeMillis();
					repeatCount++;
					// The digit appears once the count reaches pressCount, and the next press
					// restarts at the first letter.
					if (repeatCount == pressCount)
					{
						currentChar = (char)(keyIndex + '0');
						chars[cursor] = currentChar;
					}
					else if (repeatCount > pressCount)
					{
						repeatCount = 1;
						currentChar = keyChars[keyIndex];
						currentChar += caseOffset;
						chars[cursor] = currentChar;
					}
					else
					{
						currentChar++;
						chars[cursor] = currentChar;
					}
				}
				else
				{
					switch (key)
					{
						case Canvas.KEY_NUM2:
							keyIndex = 2;
							break;
						case Canvas.KEY_NUM3:
							keyIndex = 3;
							break;
						case Canvas.KEY_NUM4:
							keyIndex = 4;
							break;
						case Canvas.KEY_NUM5:
							keyIndex = 5;
							break;
						case Canvas.KEY_NUM6:
							keyIndex = 6;
							break;
						case Canvas.KEY_NUM7:
							keyIndex = 7;
							break;
						case Canvas.KEY_NUM8:
							keyIndex = 8;
							break;
						case Canvas.KEY_NUM9:
							keyIndex = 9;
							break;
						default:
							keyIndex = -1;
					}
					if (keyIndex == -1)
						return 1;
					lastKey = key;
					repeatCount = 1;
					if (lastPressTime != -1L)
					{
						chars[cursor] = currentChar;
						cursor++;
						if (cursor > maxLength - 1)
							cursor = 0;
					}
					lastPressTime = System.currentTimeMillis();
					currentChar = keyChars[keyIndex];
					currentChar += caseOffset;
					pressCount = keyRepeats[keyIndex];
				}
				TileWalker.selectedItem = 0;
				return -1;
			case Canvas.UP:
			case Canvas.LEFT:
			case Canvas.RIGHT:
			case Canvas.DOWN:
			case Canvas.FIRE:
				return -1;
			case Canvas.KEY_POUND:
				lastKey = -1;
				return -1;
			case Canvas.KEY_STAR:
				lastKey = -1;
				return 1;
		}
	}
	/**
	 * A timeout commits the pending character but, unlike handleKey, keeps the cursor on the last
	 * slot instead of wrapping. The cursor blink flips every 500 ms.
	 */
	public void step() {
        if(lastPressTime != -1 && (System.currentTimeMillis() - lastPressTime) > 1000)
        {
            chars[cursor] = currentChar;
            cursor++;
            if(cursor > maxLength - 1)
                cursor--;
            lastPressTime = -1;
            currentChar = chars[cursor];
            lastKey = -1;
        }
        if(System.currentTimeMillis() - blinkTimer >= 500)
        {
            blinkOn = !blinkOn;
            blinkTimer = System.currentTimeMillis();
        }
	}
	public int render(Graphics g, int i, int j) {
		g.drawImage(GameView.menuBackImage, i / 2, j / 2, 3);
		TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][2]), -1, GameView.panelHeight);
		TextRenderer.drawText(g, title, -1, GameView.panelSpan);
		
		for(int m = 0; m < maxLength; m++)
		{
			if(m == cursor)
			{
				g.setColor(0xff0000);
				g.drawChar(currentChar, charWidth * (m + 1), j / 2, Graphics.BASELINE | Graphics.HCENTER);
			}
			else
			{
				g.setColor(0xffffff);
				g.drawChar(chars[m], charWidth * (m + 1), j / 2, Graphics.BASELINE | Graphics.HCENTER);
			}
		}
		// The bar sits 4 pixels right of the cursor slot's centre and only shows while nothing is
		// pending.
		int k = charWidth * (cursor + 1) + 4;
        if(lastPressTime == -1 && blinkOn)
        {
            g.setColor(0xFFFFE0);
            g.fillRect(k, j / 2 - TextRenderer.lineHeight, 2, TextRenderer.lineHeight);
        }
		return 6;
	}
}
