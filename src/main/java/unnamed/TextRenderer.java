/*
 * Draws text with a bitmap font. The width-taking constructor loads the glyph sheet and per-glyph
 * metrics, then every line of a string resource into a static table indexed by string id; the
 * static lookup and draw methods depend on it having run. Only printable ASCII '!' to '~' have
 * glyphs, at index c - '!'; a space advances by half the width of 'a', and other characters are
 * skipped. Drawing shifts the Graphics origin glyph by glyph, clips to one glyph and draws the
 * offset sheet, then restores the origin and clip. The wrapping helpers split text into lines no
 * wider than maxLineWidth, optionally for a single '#'-separated section.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {
    private static Image fontImage = null;
    /**
     * One tenth of the font image height, used as the row height for layout and clipping.
     */
    public static int lineHeight;
    /**
     * Advance for a space: half the width of the 'a' glyph, set by loadFontMetrics.
     */
    private static int spaceWidth;
    public static int fontSize;
    /**
     * Wrap limit, 70% of the width passed to the constructor; for example 176 gives 176 * 70 / 100
     * = 123.
     */
    public static int maxLineWidth;
    public static final int[] playerStringIds = {29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68};
    public static final int[] trickShotNameIds = {89, 90, 91, 92, 93, 94, 95};
    public static final int[] tutorialNameIds = {128, 129, 130, 131, 132, 133, 134};
    public static final int[] challengeNameIds = {142, 143, 144, 145, 146, 147, 148};
    /**
     * One char array per stored line, indexed by string id; getString and drawStringById read from
     * it.
     */
    private static char[][] strings;
    private static int stringCount;
    /**
     * Glyph position in the font sheet and its advance width, all indexed by charIndex.
     */
    private static int[] glyphX;
    private static int[] glyphY;
    private static short[] glyphWidths;

    public TextRenderer() {
        
    }
    
    /**
     * Metrics must load before anything is measured, and the line count must be taken before
     * loadStrings fills the arrays it sizes.
     */
    public TextRenderer(int width) {
        try {
            fontImage = Image.createImage("/fonts.png");
            loadFontMetrics();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        fontSize = width;
        maxLineWidth = (fontSize * 70) / 100;
        lineHeight = fontImage.getHeight() / 10; // height of one line
        // The count is the number of '\r' characters in the file, so the string table has one slot
        // per carriage return.
        stringCount = countLines("/strings.txt");
        strings = new char[stringCount][];
        stringLengths = new int[stringCount];
        loadStrings(strings, stringLengths, "/strings.txt");
    }

    /**
     * Counts only '\r', so a last line without a carriage return is not included; a read error
     * keeps the count reached so far.
     */
    private final int countLines(String fileName) {
 	   int i = 0;
 	   InputStreamReader it = null;
 	   try {
 		   InputStream is = this.getClass().getResourceAsStream(fileName);
 		   it = new InputStreamReader(is, "US-ASCII");
 		   int c;
 		   while ((c = it.read()) > -1) {
 			   if ((char)c == '\r')
 				   ++i;
 		   }
 	   } catch (IOException ioe) {
 		   
 	   } finally {
 		   try {
 			   it.close();
 		   } catch (Exception ex) {
 			   
 		   } finally {
 			   it = null;
 		   }
 	   }
 	   return i;
    }
    
    // Counts the wrapped lines of the whole file, or of the section after the startIdx-th '#'.
    // spaceWidth = half the width of 'a'
    public final int countWrappedLines(String filename, int startIdx) {
    	InputStreamReader it = null;
    	int lineIter = 0;
    	int curLength = 0;
    	int lineLength = 0;
    	int textIndex = 0;
    	int seekCount = 0;
 	   try {
 		  InputStream is = this.getClass().getResourceAsStream(filename);
 		  it = new InputStreamReader(is, "US-ASCII");
 		  if (startIdx != -1) {
 			// Reading then stops at the next '#', so only that section is measured.
 			while (seekCount != startIdx) {
 				char c = (char)it.read();
 				if (c == '#')
 					++seekCount;
 			}
 		  }
 		  int r = 0;
 		   while ((r = it.read()) > -1) {
 			  char t = (char)(r);
 			  if (startIdx != -1) {
 				  if (t == '#')
 					  break;
 			  }
 			  final int id0 = charIndex(t);
              // A space resets lineLength, so lineLength holds the width of the word in progress;
              // when a line fills up, the new line starts with that word's width.
              if (id0 == -2) {
                  curLength += spaceWidth;
                  textIndex = 0;
                  lineLength = 0;
              } else if (id0 >= 0 && t != '"') {
            	  short wIdx = (glyphWidths[id0]);
                  curLength += wIdx;
                  lineLength += wIdx;
                  ++textIndex;
              }
              // Example with maxLineWidth 100, 20-pixel letters and spaceWidth 10: after "aaa "
              // the width is 70; "bb" reaches 110, a line is counted and the width restarts at 40.
              if (curLength >= maxLineWidth) {
            	  ++lineIter;
            	  curLength = lineLength;
              }
              if (t == '\r') {
            	  curLength = 0;
            	  lineLength = 0;
            	  ++lineIter;
              }
 		   }
 	   } catch (Exception ioe) {
 		   
 	   } finally {
 		   try {
 			   it.close();
 		   } catch (Exception ex) {
 			   
 		   } finally {
 			   it = null;
 		   }
 	   }
 	  return lineIter;
     }

    private static int[] stringLengths;

    /**
     * Each '\r' ends a line; quotes and '\n' are dropped, an empty line takes no index, and text
     * after the last '\r' is never stored.
     */
    private final void loadStrings(char[][] buffer, int[] arr, String fileName) {
        InputStreamReader it = null;
        Class c = getClass();
        try {
            InputStream is = c.getResourceAsStream(fileName);
            it = new InputStreamReader(is, "US-ASCII");
            int lineCounter = 0;
            StringBuffer temp = new StringBuffer();
            int r;
            // Read a preformatted text file with terminator 
            while ((r = it.read()) > -1) {
                char t = (char)(r);
                if ((t == '\r') && (temp.length() > 0)) {
                	buffer[lineCounter] = new char[temp.length()];
                    temp.getChars(0, temp.length(), buffer[lineCounter], 0);
                    if (arr != null) 
                        arr[lineCounter] = buffer[lineCounter].length;
                    temp.setLength(0);
                    lineCounter++;
                } else if ((t != '"') && (t != '\r') && (t != '\n')) {
                    temp.append(t);
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                it.close();
            } catch (IOException e) {
            } finally {
                it = null;
            }
        }
     }

    /**
     * Fills destination with wrapped lines and returns how many were written; writing past the end
     * of destination is swallowed by the catch, which ends the load early.
     */
    public final int loadWrappedStrings(String[] destination, String filename, int start) {
    	InputStreamReader it = null;
    	int idx = 0;
    	int curLength = 0;
    	int lineLength = 0;
    	int textIndex = 0;
    	int index = 0;
 	   try {
 		  InputStream is = this.getClass().getResourceAsStream(filename);
 		  it = new InputStreamReader(is, "US-ASCII");
 		  StringBuffer lineBuffer = new StringBuffer();
 		  StringBuffer subLineBuffer = new StringBuffer();
 		  if (start != -1) {
 			  while (index != start) {
		   		   char t = (char)it.read();
		   		   if (t == '#') {
		   			   ++index;
		   		   }
 			  }
 		  }
 		   int r = 0;
 		   while ((r = it.read()) > -1) {
 			  char t = (char)(r);
 			  if (start != -1) {
 				  if (t == '#')
 					  break;
 			  }
 			  final int id0 = charIndex(t);
              if (id0 == -2) {
                  curLength += spaceWidth;
                  textIndex = 0;
                  lineLength = 0;
              } else if (id0 >= 0 && t != '"' && t != '"') {
            	  short wIdx = (glyphWidths[id0]);
                  curLength += wIdx;
                  lineLength += wIdx;
                  ++textIndex;
              }
              if ((t != '"') && (t != '\r') && (t != '\n'))
            	  lineBuffer.append(t);
              if (curLength >= maxLineWidth) {
            	  // move the characters after the last space to the next line
            	  while (textIndex > 0) {
            		  subLineBuffer.insert(0, lineBuffer.charAt(lineBuffer.length() - 1));
            		  lineBuffer.deleteCharAt(lineBuffer.length() - 1);
            		  --textIndex;
            	  }
            	  // copy body of line
            	  lineBuffer.setLength(lineBuffer.length() - 1);
            	  destination[idx] = lineBuffer.toString();
            	  lineBuffer.setLength(0);
            	  // copy end of line
                  lineBuffer.insert(0, subLineBuffer);
                  subLineBuffer.setLength(0);
                  // The new line starts with the moved word's width, in step with the counting in
                  // countWrappedLines.
                  curLength = lineLength;
            	  // newline
                  ++idx;
              } else if (t == '\r' && lineBuffer.length() > 0) {
            	  // copy body of line
            	  destination[idx] = lineBuffer.toString();
            	  lineBuffer.setLength(0);
            	  curLength = 0;
            	  lineLength = 0;
            	  // newline
            	  ++idx;
              }
 		   }
 	   } catch (Exception ioe) {
 		   
 	   } finally {
 		   try {
 			   it.close();
 		   } catch (Exception ex) {
 			   
 		   } finally {
 			   it = null;
 		   }
 	   }
 	  return idx;
     }

    /**
     * The metrics stream holds an int that is skipped, a glyph count, then three ints per glyph:
     * x, y and width.
     */
    private final void loadFontMetrics() {
        // Load the font metrics.
        try {
            InputStream fontMetrics = this.getClass().getResourceAsStream("/fonts.fif");
            DataInputStream dataStream = new DataInputStream(fontMetrics);

            dataStream.readInt();
            int num = dataStream.readInt();

            // Allocate memory for the data.
            glyphX = new int[num];
            glyphY = new int[num];
            glyphWidths = new short[num];

            // Read in the individual glyph data.
            for (int i = 0; i < num; i++) {
                glyphX[i] = dataStream.readInt();
                glyphY[i] = dataStream.readInt();
                glyphWidths[i] = (short)dataStream.readInt();
            }
            dataStream.close();
        } catch (IOException ex) {
        } finally {
        }
        
        // 'a' maps to index 97 - 33 = 64, and spaceWidth is half of that glyph's width.
        int index = charIndex('a');
        spaceWidth = glyphWidths[index] / 2;
    }

    /**
     * Ids outside 0 to 188 fall back to string 189.
     */
    public static final String getString(int textId) {
        String s = null;
        if (textId < 189 && textId >= 0)
            s = new String(strings[textId]);
        else
            s = new String(strings[189]);
        return s;
    }
        
    /**
     * Returns -2 for a space, -1 for anything outside '!' to '~', and otherwise the offset from
     * '!'; for example 'A' gives 65 - 33 = 32.
     */
    public static int charIndex(char c) {
        if (c == ' ') {
            return -2;
        } else if (c < '!' || c > '~') {
            return -1;
        } else {
            return (c - '!');
        }
    } 

    /**
     * Adds up the advance widths of the first length characters; characters without a glyph add
     * nothing.
     */
    public static int measureChars(char[] data, int length) {
        int width = 0;
        for (int i = 0; i < length; ++i) {
            final int id0 = charIndex(data[i]);
            if (id0 == -2) {
                width += spaceWidth;
            } else if (id0 >= 0) {
                width += glyphWidths[id0];
            }
        }
        return width;
     }
    
    public static int stringWidth(String text) {
        char[] data = text.toCharArray();
        return measureChars(data, text.length());
    }
    
    /**
     * An x of -1 centres the text in the clip width and -2 right-aligns it; for example a 176-wide
     * clip and 60-pixel text give x = 88 - 30 = 58. A y of -1 or -2 does the same vertically.
     */
    public static int drawChars(Graphics g,
            char[] buffer,
            int length,
            int x, int y) {
		int r2 = g.getClipWidth();
		int b2 = g.getClipHeight();
		int textWidth = measureChars(buffer, length);
		if (x == -1) {
			x = r2 / 2 - textWidth / 2;
		}
		if (x == -2) {
			x = r2 - textWidth;
		}
		if (y == -1) {
			y = b2 / 2 - lineHeight / 2;
		}
		if (y == -2) {
			y = b2 - lineHeight;
		}
		int e = 0;
    	int textLength = buffer.length;
		// A lone line break draws nothing and only shifts the origin by one space.
		if (textLength == 1 && (buffer[0] == '\r' || buffer[0] == '\n')) {
			g.translate(spaceWidth, 0);
			return 1;
		} else {
            if (buffer[0] == '\r' || buffer[0] == '\n')
            	e = 1;
            if (buffer[textLength - 1] == '\r' || buffer[textLength - 1] == '\n')
            	--textLength;
		}
		g.translate(x, y);
		// Print each of the glyphs.
		for (int i = 0; i < length; ++i) {
			int cIndex = charIndex(buffer[i]);
			if (cIndex < 0) {
				if (cIndex == -2) {
					g.translate(spaceWidth, 0);
				}
				continue;
			}

			final int xo = glyphX[cIndex];
			final int yo = glyphY[cIndex];
			// Clipping to the glyph cell at the current origin and drawing the sheet at minus the
			// glyph's position shows just that glyph.
			g.setClip(0, 0, glyphWidths[cIndex], lineHeight);
			if (buffer[i] != '\r' && buffer[i] != '\n')
				g.drawImage(fontImage, -xo, -yo, Graphics.LEFT | Graphics.TOP);
			g.translate(glyphWidths[cIndex], 0);
		}
		// Undoes all translation and restores the clip size saved at entry, so later drawing is
		// unaffected.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, r2, b2);
    	return length;
    }
    
    /**
     * Ids of 189 or more fall back to string 189, as in getString.
     */
    public static int drawStringById(Graphics g,
			int textId,
			int x, int y) {
    	String text = null;
		if (textId < 189)
			text = new String(strings[textId]);
		else
			text = new String(strings[189]);
    	return drawText(g, text, x, y);
    }

    /**
     * Works like drawChars but on a whole String, with the same -1 and -2 alignment codes, and
     * returns the number of characters.
     */
    public static int drawText(Graphics g,
            String text,
            int x, int y) {
    	int r2 = g.getClipWidth();
    	int b2 = g.getClipHeight();
		int length = text.length();
		int textWidth = stringWidth(text);
		if (x == -1) {
		   x = r2 / 2 - textWidth / 2;
		}
		if (x == -2) {
			x = r2 - textWidth;
		}
		if (y == -1) {
		   y = b2 / 2 - lineHeight / 2;
		}
		if (y == -2) {
			y = b2 - lineHeight;
		}
        char[] data = text.toCharArray();
    	g.translate(x, y);
    	int xo, yo;
        for (int i = 0; i < length; ++i) {
        	int r0 = charIndex(data[i]);
            if (r0 < 0) {
                if (r0 == -2) {
                    g.translate(spaceWidth, 0);
                }
            } else {
                xo = glyphX[r0];
                yo = glyphY[r0];
                g.setClip(0, 0, glyphWidths[r0], 16);
                if (data[i] != '\r' && data[i] != '\n')
            		g.drawImage(fontImage, -xo, -yo, Graphics.LEFT | Graphics.TOP);
                g.translate(glyphWidths[r0], 0);
            }
        }
        
   		g.translate(-g.getTranslateX(), -g.getTranslateY());
   		g.setClip(0, 0, r2, b2);
   		return length;
     }
}
