/*
 * Holds a static table of scenes and decodes packed ints. Each row is a scene type, an item count
 * and then one packed int per item; packEntry puts the flags from bit 18 up, a 12-bit string id at
 * bits 6 to 17 and a 6-bit target below that. The item accessors index past the two header columns
 * to read or flip flag bits, and setHidden changes the one shared table for every user. The
 * remaining getters read bit fields of other packed ints, such as GameView.flags.
 */
package unnamed;

public class TileTable
{
  /**
   * Row 15 has no items. Item i sits in column i+2, and column 1 is the bound at which
   * findNextFree and findPrevFree wrap.
   */
  public static final int[][] tileTable = {
//000
	      { 0, 8, packEntry(2, 96, 0), packEntry(0, 1, 15), packEntry(0, 176, 47), packEntry(0, 163, 46), packEntry(1, 168, 49), 
	      packEntry(0, 4, 12), packEntry(0, 5, 13), packEntry(0, 8, 14) },
//001
	    { 0, 3, packEntry(2, 97, 0), packEntry(0, 70, 9), packEntry(0, 71, 4) },
//002
	    { 2, 2, packEntry(2, 98, 0), packEntry(0, 2, 35) },
//003
	    { 1, 2, packEntry(2, 99, 0), packEntry(0, 0, 7) },
//004
	    { 1, 2, packEntry(2, 99, 0), packEntry(0, 0, 9) },
//005
	    { 1, 2, packEntry(2, 99, 0), packEntry(0, 0, 2) },
//006
	    { 1, 2, packEntry(2, 99, 0), packEntry(0, 0, 15) },
//007
	    { 1, 2, packEntry(2, 100, 0), packEntry(0, 0, 22) },
//008
	    { 6, 2, packEntry(2, 101, 0), packEntry(0, 10, 17) },
//009
	    { 7, 2, packEntry(2, 102, 0), packEntry(0, 15, 15) },
//010
	    { 8, 2, packEntry(2, 103, 0), packEntry(0, 16, 15) },
//011
	    { 8, 2, packEntry(2, 104, 0), packEntry(0, 16, 15) },
//012
	    { 5, 5, packEntry(2, 105, 0), packEntry(0, 157, 12), packEntry(0, 19, 12), packEntry(0, 169, 12), 

	      packEntry(0, 155, 44) },

//013
	    { 0, 5, packEntry(2, 106, 0), packEntry(0, 117, 31), packEntry(0, 6, 29), packEntry(0, 7, 30), 

	      packEntry(0, 125, 32) },

//014
	    { 0, 3, packEntry(2, 107, 0), packEntry(0, 161, 14), packEntry(0, 162, 0) },
//015
	    { 0, 0 },
//016
	    { 5, 3, packEntry(2, 108, 0), packEntry(0, 22, 15), packEntry(0, 23, 15) },
//017
	    { 5, 7, packEntry(2, 109, 0), packEntry(0, 24, 15), packEntry(0, 10, 8), packEntry(0, 138, 15), 

	      packEntry(0, 19, 17), packEntry(0, 169, 17), packEntry(0, 26, 44) },

//018
	    { 4, 1, packEntry(0, 0, 28) },
//019
	    { 5, 4, packEntry(2, 111, 0), packEntry(0, 72, 9), packEntry(0, 73, 9), packEntry(0, 84, 9) },
//020
	    { 1, 2, packEntry(2, 13, 0), packEntry(0, 0, 21) },
//021
	    { 1, 2, packEntry(2, 14, 0), packEntry(0, 0, 24) },
//022
	    { 5, 4, packEntry(2, 111, 0), packEntry(0, 72, 24), packEntry(0, 73, 24), packEntry(0, 84, 24) },
//023
	    { 5, 3, packEntry(2, 112, 0), packEntry(0, 74, 24), packEntry(0, 75, 24) },
//024
	    { 5, 5, packEntry(2, 113, 0), packEntry(0, 76, 9), packEntry(0, 77, 9), packEntry(0, 78, 9), 

	      packEntry(0, 79, 9) },

//025
	    { 9, 2, packEntry(2, 114, 0), packEntry(0, 17, 9) },
//026
	    { 9, 2, packEntry(2, 115, 0), packEntry(0, 17, 1) },
//027
	    { 0, 2, packEntry(2, 116, 0), packEntry(0, 12, 0) },
//028
	    { 11, 1, packEntry(0, 0, 0) },
//029
	    { 12, 2, packEntry(2, 123, 0), packEntry(0, 12, 13) },
//030
	    { 12, 2, packEntry(2, 124, 0), packEntry(0, 12, 13) },
//031
	    { 12, 2, packEntry(2, 122, 0), packEntry(0, 12, 13) },
//032
	    { 12, 2, packEntry(2, 126, 0), packEntry(0, 12, 13) },
//033
	    { 5, 6, packEntry(2, 109, 0), packEntry(0, 24, 15), packEntry(0, 25, 15), packEntry(0, 19, 33), 

	      packEntry(0, 169, 33), packEntry(0, 26, 44) },

//034
	    { 0, 2, packEntry(2, 181, 0), packEntry(0, 24, 47) },
//035
	    { 12, 2, packEntry(2, 149, 0), packEntry(0, 24, 15) },
//036
	    { 3, 2, packEntry(2, 151, 0), packEntry(0, 3, 35) },
//037
	    { 14, 2, packEntry(2, 152, 0), packEntry(0, 140, 35) },
//038
	    { 0, 2, packEntry(2, 80, 0), packEntry(0, 12, 0) },
//039
	    { 0, 4, packEntry(2, 2, 0), packEntry(0, 2, 2), packEntry(0, 3, 36), packEntry(0, 140, 37) },
//040
	    { 5, 8, packEntry(2, 109, 0), packEntry(0, 24, 15), packEntry(0, 154, 15), packEntry(0, 10, 8), 

	      packEntry(0, 138, 15), packEntry(0, 169, 40), packEntry(0, 19, 40), packEntry(0, 26, 44) },

//041
	    { 0, 3, packEntry(2, 158, 0), packEntry(0, 19, 43), packEntry(0, 20, 43) },
//042
	    { 0, 2, packEntry(2, 97, 0), packEntry(0, 71, 4) },
//043
	    { 15, 1, packEntry(0, 0, 18) },
//044
	    { 0, 3, packEntry(2, 160, 0), packEntry(0, 161, 0), packEntry(0, 162, 0) },
//045
	    { 16, 1, packEntry(2, 164, 12) },
//046
	    { 17, 1, packEntry(2, 163, 15) },
//047
	    { 0, 6, packEntry(2, 176, 0), packEntry(0, 0, 1), packEntry(0, 2, 2), packEntry(0, 3, 36), 

	      packEntry(1, 140, 37), packEntry(0, 23, 20) },

	    { 12, 1, packEntry(2, 125, 0) }, 
	    { 12, 1, packEntry(2, 160, 0) }, 
	    { 12, 1, packEntry(2, 189, 0) } };

  public static final int packEntry(int flags, int stringId, int target)
  {
    // Decoding gives back the inputs only if target is below 64 and stringId below 4096;
    // packEntry(2, 96, 0) is 530432.
    return flags << 18 | stringId << 6 | target;
  }

  public static final int getSceneType(int scene)
  {
    return tileTable[scene][0];
  }

  public static final int getItemCount(int scene)
  {
    return tileTable[scene][1];
  }

  public static final boolean hasItemFlag(int flag, int scene, int item)
  {
    // flag is a bit mask over the flags field; item 4 of scene 0 was packed with flags 1, so
    // hasItemFlag(1, 0, 4) is true.
    return (tileTable[scene][(item + 2)] >> 18 & flag) != 0;
  }

  public static final void setHidden(int scene, int entry, boolean hidden)
  {
    // entry counts the two header columns, unlike the item index that hasItemFlag takes, so entry
    // 6 means item 4.
    int item = entry;
    item -= 2;
    // Bit 18 is flipped only when its state differs from hidden, so repeated calls with the same
    // value change nothing.
    if (hasItemFlag(1, scene, item) == hidden) return;
    tileTable[scene][(item + 2)] ^= 1 << 18;
  }

  public static final int getItemFlags(int scene, int item)
  {
    return tileTable[scene][(item + 2)] >> 18;
  }

  public static final int getTarget(int value)
  {
    // The target and the string id come from the low 18 bits of a packed item value, so the flag
    // bits do not affect them.
    return value & 0x3F;
  }

  public static final int getStringId(int value)
  {
    return value >> 6 & 0xFFF;
  }

  public static final int shiftValue(int value, int shift)
  {
    return value << shift;
  }

  public static final int getPlayerCount(int value)
  {
    // Bits 12 and 13, so the result is 0 to 3.
    return value >> 12 & 0x3;
  }

  public static final int getLeftPlayer(int value)
  {
    // The left and right players are 5-bit fields starting at bits 2 and 7.
    return value >> 2 & 0x1F;
  }

  public static final int getRightPlayer(int value)
  {
    return value >> 7 & 0x1F;
  }

  public static final int isRetry(int value)
  {
    // Single-bit fields return 0 or 1 as an int, not a boolean.
    return value >> 14 & 0x1;
  }

  public static final int isFrameConceded(int value)
  {
    return value >> 25 & 0x1;
  }

  public static final int isWholeMatch(int value)
  {
    return value >> 26 & 0x1;
  }

  public static final int getLayoutKind(int value)
  {
    // For 5 << 21, which is 10485760, this returns 5; initCanvas feeds it from GameView.flags into
    // canvas states 1 and 9.
    return value >> 21 & 0x7;
  }

  public static final int getSkill(int value)
  {
    return value >> 15 & 0x3;
  }

  public static final int getBestOf(int value)
  {
    return value >> 17 & 0xF;
  }

  public static final int getLayoutIndex(int value)
  {
    return value >> 24 & 0x7;
  }

  public static final int getPlayMode()
  {
    return GameView.playMode;
  }
}
