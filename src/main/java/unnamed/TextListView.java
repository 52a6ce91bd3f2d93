/*
 * Keeps text wrapped into lines by the TextRenderer helpers and draws a window of those lines. The
 * constructor counts the wrapped lines first to size the array, then fills it and keeps the count
 * that loadWrappedStrings returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextListView extends TextRenderer
{
  private String text;
  private String[] lines = null;
  private int lineCount;

  public TextListView(int width, String fileName, int section)
  {
    this.text = fileName;

    this.lineCount = countWrappedLines(this.text, section);
    this.lines = new String[this.lineCount];
    this.lineCount = loadWrappedStrings(this.lines, this.text, section);
  }

  public String[] getLines()
  {
    return this.lines;
  }

  public void insertLines(String[] newLines, int count, int index)
  {
    // Needs 0 <= index <= lineCount; inserting [X] at index 1 into [A,B,C] gives [A,X,B,C].
    String[] arrayOfString = new String[count + this.lineCount];
    int i = 0;
    for (i = 0; i < index; i++) {
      arrayOfString[i] = this.lines[i];
    }
    for (i = index; i < count + index; i++) {
      arrayOfString[i] = newLines[(i - index)];
    }
    for (i = index + count; i < count + this.lineCount; i++) {
      arrayOfString[i] = this.lines[(i - count)];
    }

    this.lines = arrayOfString;
    this.lineCount += count;
  }

  public int getLineCount()
  {
    return this.lineCount;
  }

  public void drawLines(Graphics g, int y, int firstLine, int numLines)
  {
    // Draws nothing when the start is out of range; otherwise draws up to numLines lines,
    // lineHeight apart, stopping after the last line.
    if ((firstLine < 0) || (firstLine >= this.lineCount))
    {
      return;
    }
    for (int i = 0; (i < numLines) && (firstLine < this.lineCount); firstLine++)
    {
      drawText(g, this.lines[firstLine], -1, y + i * lineHeight);

      i++;
    }
  }
}
