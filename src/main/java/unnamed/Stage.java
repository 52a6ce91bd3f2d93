/*
 * Sets up and scores fixed layouts of PoolBall sprites. configure takes a mode (1 to 3) and a
 * layout index, and runs the matching build method. That method fills the anchors, colors and a
 * table of rule nodes, then configure puts the first spriteCount balls on their anchors at rest.
 * evaluate takes a batch of (kind, first, second) events and binds each to the first free node
 * that tryLink accepts, stamping it with a running order number. It then scores the whole node
 * table. The counts, the move budget and the order counter are static, so configure (or reset)
 * must run before evaluate and every instance shares them.
 */
package unnamed;

public class Stage {
   /**
    * Many anchors sit at ±screenWidth or ±screenHeight inset by 768, which equals the radius
    * configure gives every sprite.
    */
   private static final int screenWidth = SnookerGame.tableHalfWidth;
   private static final int screenHeight = SnookerGame.tableHalfHeight;
   private static final int halfWidth = screenWidth / 2;
   private static final int halfHeight = screenHeight / 2;
   /**
    * These statics are shared by every Stage; each constructor resets all of them, so building a
    * second Stage clears the counts and colors of the first.
    */
   private static int level;
   private static int nodeCount;
   private static int spriteCount;
   /**
    * maxMoves is the number of evaluate calls allowed, and placedCount is how many have run;
    * getRemaining is their difference.
    */
   private static int maxMoves;
   private static int placedCount;
   private static int stageIndex;
   /**
    * The next order number tryLink stamps on a node. It keeps growing across evaluate calls, so
    * later events always get larger numbers, and only reset and the constructors set it back to 0.
    */
   private static int placed;
   /**
    * One color per sprite, indexed like anchors; 15 entries cover the largest spriteCount of 14
    * (mode 3, layout 4).
    */
   private static int[] colors;
   // Six slots per node: kind, flag, first ball, second ball, required, assigned order
   private int[] links;
   /**
    * The start position of each sprite; only the first spriteCount entries are set by the current
    * layout, and the rest keep older values.
    */
   private Vector4[] anchors;

     /**
      * Defaults to mode 1 with one move. links is all zero until configure runs a build, so
      * evaluate must not be called before that.
      */
     public Stage() {
       nodeCount = 0;
       maxMoves = 1;
       spriteCount = 0;
       placedCount = 0;
       stageIndex = 0;
       level = 1;
       placed = 0;
       colors = new int[15];
       anchors = new Vector4[15];
       links = new int[96];
   }
    /**
     * The mode is stored as level, so reset can rebuild with it later.
     */
    public Stage(int mode) {
       nodeCount = 0;
       maxMoves = 1;
       spriteCount = 0;
       placedCount = 0;
       stageIndex = 0;
       level = mode;
       placed = 0;
       colors = new int[15];
       anchors = new Vector4[15];
       links = new int[96];
   }

    /**
     * The number of sprites placed by the last configure; callers need it to know how many entries
     * of their ball array are in use.
     */
    public static final int getSpriteCount() {
       return spriteCount;
   }

    /**
     * For example, with maxMoves 10 and three evaluate calls made, this returns 7; it can go
     * negative if evaluate runs past the budget.
     */
    public static final int getRemaining() {
       return maxMoves - placedCount;
   }

    /**
     * Returns false for a mode other than 1, 2 or 3, but stageIndex, level and placedCount are
     * already overwritten by then. dest must hold at least spriteCount balls for the chosen
     * layout.
     */
    public final boolean configure(PoolBall[] dest, int index, int mode) {
       stageIndex = index;
       level = mode;
       placedCount = 0;
      // Modes 1 and 2 get a single move, set after the build; mode 3 sets its own maxMoves inside
      // buildMode3.
      switch (level) {
         case 1:
             buildMode1(stageIndex);
             maxMoves = 1;
            break;
         case 2:
             buildMode2(stageIndex);
             maxMoves = 1;
            break;
         case 3:
             buildMode3(stageIndex);
            break;
         default:
            return false;
      }

      // Each used ball is reset to its anchor with zero velocity and spin, radius 768 and the
      // layout color, so leftover motion from an earlier shot cannot carry over.
      for(int j = 0; j < spriteCount; ++j) {
         dest[j].setPosition(anchors[j].x, anchors[j].y, anchors[j].z);
         dest[j].setVelocity(0, 0, 0);
         dest[j].setSpin(0, 0);
         dest[j].setRadius(768);
         dest[j].setColor(colors[j]);
         dest[j].bounce = 0;
      }

      return true;
   }

    /**
     * Restarts the current layout: it zeroes the order counter and the move count, then rebuilds
     * and re-places the balls with the stored index and mode.
     */
    public final void reset(PoolBall[] balls) {
      placed = 0;
      placedCount = 0;
       // Rebuilding calls setNode on every node, which sets each order slot back to -1.
       this.configure(balls, stageIndex, level);
   }

    /**
     * events holds eventCount triples of kind, first and second, so its length must be at least
     * eventCount * 3. It returns 2 when every required node is bound and no rule is broken. It
     * returns 1 when a required node is still free and moves remain. It returns 0 when a forbidden
     * node is bound, an order rule is broken, or a required node is free after the last move.
     */
    public final int evaluate(int eventCount, int[] events) {
      byte result = 2;
      int order = 0;

      int kind;
      int first;
      int second;
      int flag;
      int current;
      int row;
      int index;
      int slot;
      int base;
      int required;
      // Each event binds at most one node. Because bound nodes are skipped, a repeated event fills
      // the next matching free node, and an event that matches no free node is dropped.
      for(index = 0; index < eventCount; ++index) {
         kind = events[index * 3];
         first = events[index * 3 + 1];
         second = events[index * 3 + 2];

         for(slot = 0; slot < nodeCount; ++slot) {
            // Slots are tried from 0 upward, so when two free nodes accept the same event, the
            // lower index wins.
            if (tryLink(slot, placed, kind, first, second)) {
               ++placed;
               break;
            }
         }
      }

      // A required node left unbound makes the result 1; the order check below can still lower it
      // to 0.
      for(index = 0; index < nodeCount; ++index) {
         base = index * 6;
         kind = links[base];
         flag = links[base + 1];
         first = links[base + 2];
         second = links[base + 3];
         required = links[base + 4];
         order = links[base + 5];
         if (required != -1 && order == -1) {
            result = 1;
            break;
         }
      }

      // This check stops one short of nodeCount because each step also reads the next node's order
      // slot.
      for(index = 0; index < nodeCount - 1; ++index) {
         base = index * 6;
         kind = links[base];
         flag = links[base + 1];
         first = links[base + 2];
         second = links[base + 3];
         required = links[base + 4];
         order = links[base + 5];
         // A flagged node requires its order to be smaller than the next node's order.
         if (flag != -1) {
            row = index * 6;
            current = links[row + 5];
            // row + 11 is the order slot of node index + 1 (6 slots on, then slot 5).
            slot = links[row + 11];
            // The order rule fails only when the next node is bound and this node's order is not
            // smaller. For example, orders 3 then 1 give 0, while an unbound node (-1) followed by
            // a bound one passes, because -1 is smaller than any stamped order.
            if (current < slot || links[row + 11] == -1) {
               if (required == -1 && order != -1) {
                  result = 0;
               }
            } else {
               result = 0;
            }
         } else if (required == -1 && order != -1) {
            result = 0;
         }
      }

      // Every call uses one move, even if no event bound a node.
      ++placedCount;
      switch (result) {
         case 1:
            // The move budget turns an incomplete result into a failure. With maxMoves 1, the
            // first call sets placedCount to 1 and 1 - 1 = 0 < 1, so 0 is returned instead of 1.
            if (maxMoves - placedCount < 1) {
               return 0;
            }

            return 1;
         case 2:
         default:
            return result;
      }
   }

    /**
     * Checks whether one event fits a node and, if it does, stamps the node with order; it returns
     * false without changing anything otherwise. Only kind-1 nodes accept the two balls in the
     * other order.
     */
    public boolean tryLink(int node, int order, int kind, int first, int second) {
      if (node >= 16) {
         return false;
      } else {
         int base = node * 6;
         int nodeKind = links[base];
         int flag = links[base + 1];
         int nodeFirst = links[base + 2];
         int nodeSecond = links[base + 3];
         int required = links[base + 4];
         int assigned = links[base + 5];
         // A node that is already bound never rebinds, and the kinds must be equal.
         if (assigned != -1 || kind != nodeKind) {
            return false;
         } else {
            // A mismatched first ball is allowed only on a kind-1 node, and only when the event's
            // first ball is the node's second ball. With a wildcard second, the event's second
            // ball must instead be the node's first.
            if (first != nodeFirst) {
               if (nodeKind != 1) {
                  return false;
               }

               // For example, node (0, 1) with event (1, 0): first is 1, which equals nodeSecond,
               // so this line passes.
               if (first != nodeSecond && nodeSecond != -1 || nodeSecond == -1 && second != nodeFirst) {
                  return false;
               }
            }

            // A mismatched second ball on a kind-1 node must equal the node's first ball.
            // Continuing the example, second 0 equals nodeFirst 0, so the node is bound.
            if (nodeSecond != -1 && second != nodeSecond) {
               if (kind != 1) {
                  return false;
               }

               if (second != nodeFirst) {
                  return false;
               }
            }

            // Binding stores the caller's order number; evaluate passes the running placed
            // counter.
            links[base + 5] = order;
            return true;
         }
      }
   }

     /**
      * The arguments come in the order node, kind, required, first, second, flag, which is not the
      * slot order, so the build tables must be read with this signature. For example, setNode(1,
      * 1, 0, 0, 1, 1) makes node 1 a required kind-1 node on balls 0 and 1 with flag 1.
      */
     private void setNode(final int node, final int kind, final int required, final int first, final int second, final int flag) {
      if (node >= 16) {
         return;
      }
      int base = node * 6;
      links[base] = kind;
      links[base + 1] = flag;
      links[base + 2] = first;
      links[base + 3] = second;
      links[base + 4] = required;
      // Every new node starts unbound.
      links[base + 5] = -1;
   }

     /**
      * Each layout sets spriteCount, nodeCount, the anchors, the nodes and the colors; configure
      * sets maxMoves to 1 afterwards. Any index without a case falls to the two-sprite default.
      */
     private final void buildMode1(final int i) {
      switch (i) {
      case 0:
         spriteCount = 4;
         nodeCount = 6;
         anchors[0] = new Vector4(-halfWidth, (screenHeight * 4) / 5, -768);
         anchors[1] = new Vector4(screenWidth - 768, screenHeight - 768,  -768);
         anchors[2] = new Vector4(screenWidth - 4608, screenHeight - 768,  -768);
         anchors[3] = new Vector4(screenWidth - 4608, screenHeight - 3072,  -768);
         // Nodes 0, 1 and 2 are required and flagged, so they must be bound in that order within
         // the one move. Nodes 3 to 5 are forbidden, so any event matching them gives 0.
         setNode(0, 2, 0, 0, 0, 1);
         setNode(1, 1, 0, 0, 1, 1);
         setNode(2, 3, 0, 1, 5, 1);
         setNode(3, 3, -1, 0, -1, -1);
         setNode(4, 1, -1, 0, 2, -1);
         setNode(5, 1, -1, 0, 3, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0x00FF00;
         colors[3] = 0x4040FF;
        break;
      case 1:
         spriteCount = 4;
         nodeCount = 10;
         anchors[0] = new Vector4(0, 0, -768);
         anchors[1] = new Vector4(-screenWidth + 768, 768, -768);
         anchors[2] = new Vector4(screenWidth - 2304, -3072, -768);
         anchors[3] = new Vector4(halfWidth, -halfHeight, -768);
         setNode(0, 2, 0, 0, 1, 1);
         setNode(1, 2, 0, 0, 0, 1);
         setNode(2, 2, 0, 0, 5, 1);
         setNode(3, 2, 0, 0, 2, 1);
         setNode(4, 2, 0, 0, 3, 1);
         setNode(5, 1, 0, 0, 1, 1);
         setNode(6, 3, 0, 1, 1, 1);
         setNode(7, 3, -1, 0, -1, -1);
         setNode(8, 1, -1, 0, 2, -1);
         setNode(9, 1, -1, 0, 3, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0x000000;
         colors[2] = 0xFF0000;
         colors[3] = 0xFF0000;
        break;
      case 2:
         spriteCount = 4;
         nodeCount = 5;
         anchors[0] = new Vector4(screenWidth - 768, -(screenHeight * 2) / 3, -768);
         anchors[1] = new Vector4(screenWidth - 768, -2304,  -768);
         anchors[2] = new Vector4(screenWidth - 1536, 0,  -768);
         anchors[3] = new Vector4(-screenWidth + 1536, screenHeight - 1536,  -768);
         setNode(0, 1, 0, 0, 1, 1);
         setNode(1, 1, 0, 1, 2, 1);
         setNode(2, 3, 0, 1, 4, 1);
         setNode(3, 3, 0, 3, 2, 1);
         setNode(4, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0x00FF00;
         colors[3] = 0xFF0000;
        break;
      case 3:
         // Twelve sprites but only three nodes: a required kind-4 node on balls 0 and 3, and
         // forbidden kind-1 and kind-3 nodes on ball 0.
         spriteCount = 12;
         nodeCount = 3;
         anchors[0] = new Vector4(halfWidth, halfHeight, -768);
         anchors[1] = new Vector4(0, -halfHeight, -768);
         anchors[2] = new Vector4(0, -(halfHeight * 1) / 3, -768);
         anchors[3] = new Vector4(0, -(halfHeight * 2) / 3, -768);
         anchors[4] = new Vector4(0, 0, -768);
         anchors[5] = new Vector4((screenWidth * 1) / 4, 0, -768);
         anchors[6] = new Vector4((screenWidth * 2) / 4, 0, -768);
         anchors[7] = new Vector4((screenWidth * 3) / 4, 0, -768);
         anchors[8] = new Vector4(screenWidth - 768, 0, -768);
         anchors[9] = new Vector4(screenWidth - 768, -(halfHeight * 1) / 3, -768);
         anchors[10] = new Vector4(screenWidth - 768, -(halfHeight * 2) / 3, -768);
         anchors[11] = new Vector4(screenWidth - 768, -halfHeight, -768);
         setNode(0, 4, 0, 0, 3, 1);
         setNode(1, 1, -1, 0, -1, -1);
         setNode(2, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0xFF0000;
         colors[3] = 0xFF0000;
         colors[4] = 0xFF0000;
         colors[5] = 0xFF0000;
         colors[6] = 0xFF0000;
         colors[7] = 0xFF0000;
         colors[8] = 0xFF0000;
         colors[9] = 0xFF0000;
         colors[10] = 0xFF0000;
         colors[11] = 0xFF0000;
        break;
      case 4:
         spriteCount = 3;
         nodeCount = 5;
         anchors[0] = new Vector4(0, screenHeight - 768, -768);
         anchors[1] = new Vector4(screenWidth - 768, screenHeight - 768,  -768);
         anchors[2] = new Vector4(-screenWidth + 768, screenHeight - 768,  -768);
         setNode(0, 1, 0, 0, 1, 1);
         setNode(1, 3, 0, 1, -1, 1);
         setNode(2, 1, 0, 0, 2, 1);
         setNode(3, 3, 0, 2, -1, 1);
         setNode(4, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0x00FF00;
        break;
      case 5:
         spriteCount = 12;
         // Only two required nodes, a kind-1 on balls 0 and 1 and then a kind-3 on ball 1, flagged
         // so the kind-1 node must come first.
         nodeCount = 2;
         anchors[0] = new Vector4(0, -(screenHeight * 2) / 3, -768);
         anchors[1] = new Vector4(screenWidth - 768, screenHeight - 768,  -768);
         anchors[2] = new Vector4(screenWidth - 3072, screenHeight - 768,  -768);
         anchors[3] = new Vector4(screenWidth - 3072, screenHeight - 3072,  -768);
         anchors[4] = new Vector4(screenWidth - 3072, screenHeight - 5376,  -768);
         anchors[5] = new Vector4(screenWidth - 3072, screenHeight - 7680,  -768);
         anchors[6] = new Vector4(screenWidth - 3072, screenHeight - 9984,  -768);
         anchors[7] = new Vector4(screenWidth - 3072, screenHeight - 12288,  -768);
         anchors[8] = new Vector4(screenWidth - 3072, screenHeight - 14592,  -768);
         anchors[9] = new Vector4(screenWidth - 3072, screenHeight - 16896,  -768);
         anchors[10] = new Vector4(screenWidth - 3072, screenHeight - 19200,  -768);
         anchors[11] = new Vector4(screenWidth - 3072, screenHeight - 21504,  -768);
         setNode(0, 1, 0, 0, 1, 1);
         setNode(1, 3, 0, 1, -1, 1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0x000000;
         colors[2] = 0xFF0000;
         colors[3] = 0xFF0000;
         colors[4] = 0xFF0000;
         colors[5] = 0xFF0000;
         colors[6] = 0xFF0000;
         colors[7] = 0xFF0000;
         colors[8] = 0xFF0000;
         colors[9] = 0xFF0000;
         colors[10] = 0xFF0000;
         colors[11] = 0xFF0000;
        break;
      case 6:
         spriteCount = 6;
         nodeCount = 2;
         anchors[0] = new Vector4(0, 0, -768);
         anchors[1] = new Vector4(screenWidth - 768, screenHeight - 3840,  -768);
         anchors[2] = new Vector4(screenWidth - 2304, screenHeight - 3840,  -768);
         anchors[3] = new Vector4(screenWidth - 3840, screenHeight - 768,  -768);
         anchors[4] = new Vector4(screenWidth - 3840, screenHeight - 2304,  -768);
         anchors[5] = new Vector4(screenWidth - 3840, screenHeight - 3840,  -768);
         // Node 0 is required with a wildcard second ball and no order rule; node 1 is forbidden.
         setNode(0, 3, 0, 5, -1, -1);
         setNode(1, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0xFF0000;
         colors[3] = 0xFF0000;
         colors[4] = 0xFF0000;
         colors[5] = 0x000000;
        break;
      // Any index other than 0 to 6 gets two sprites, a kind-2 node on ball 0 with any second
      // ball, then a flagged kind-1 on balls 0 and 1.
      default:
         spriteCount = 2;
         nodeCount = 2;
         anchors[0] = new Vector4(0, 0, -768);
         anchors[1] = new Vector4(-screenWidth + 768, 0, -768);
         setNode(0, 2, 0, 0, -1, 1);
         setNode(1, 1, 0, 0, 1, 1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0x000000;
        break;
      }

     }

     /**
      * Same layout-builder shape as buildMode1; configure also fixes maxMoves at 1 for this mode.
      */
     private final void buildMode2(final int i) {
      switch (i) {
      case 0:
         spriteCount = 3;
         nodeCount = 4;
         anchors[0] = new Vector4(screenWidth - 768, 0, -768);
         anchors[1] = new Vector4(screenWidth - 768, -halfHeight, -768);
         anchors[2] = new Vector4(-3072, screenHeight / 2 + 3072, -768);
         setNode(0, 1, 0, 0, 1, 1);
         setNode(1, 3, 0, 1, -1, 1);
         // The kind-4 node is required but unflagged, so it may be bound at any point relative to
         // the others.
         setNode(2, 4, 0, 0, 5, -1);
         setNode(3, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0x000000;
        break;
      case 1:
         spriteCount = 3;
         nodeCount = 4;
         anchors[0] = new Vector4(screenWidth - 768, -halfHeight, -768);
         anchors[1] = new Vector4(screenWidth - 768, 0, -768);
         anchors[2] = new Vector4(-3072, screenHeight / 2 + 3072, -768);
         setNode(0, 1, 0, 0, 1, 1);
         setNode(1, 3, 0, 1, -1, 1);
         setNode(2, 4, 0, 0, 5, -1);
         setNode(3, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0x000000;
        break;
      case 2:
         spriteCount = 8;
         nodeCount = 8;
         anchors[0] = new Vector4(screenWidth - 768, -(screenHeight / 2), -768);
         anchors[1] = new Vector4(screenWidth - 768, 0, -768);
         anchors[2] = new Vector4(screenWidth - 768, -(screenHeight / 2) + 2304, -768);
         anchors[3] = new Vector4(screenWidth - 768, -(screenHeight / 2) - 2304, -768);
         anchors[4] = new Vector4(screenWidth - 3072, -(screenHeight / 2) + 2304, -768);
         anchors[5] = new Vector4(screenWidth - 3072, -(screenHeight / 2) - 2304, -768);
         anchors[6] = new Vector4(screenWidth - 6144, -(screenHeight / 2) + 2304, -768);
         anchors[7] = new Vector4(screenWidth - 9216, -(screenHeight / 2) + 2304, -768);
         setNode(0, 2, 0, 0, 5, 1);
         // Nodes 1 to 4 are forbidden yet flagged; since they must stay unbound, their flag only
         // makes them pass the order test.
         setNode(1, 1, -1, 0, 2, 1);
         setNode(2, 1, -1, 0, 3, 1);
         setNode(3, 1, -1, 0, 4, 1);
         setNode(4, 1, -1, 0, 5, 1);
         setNode(5, 1, 0, 0, 1, 1);
         setNode(6, 3, 0, 1, -1, -1);
         setNode(7, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0x00FF00;
         colors[2] = 0xFF0000;
         colors[3] = 0xFF0000;
         colors[4] = 0xFF0000;
         colors[5] = 0xFF0000;
         colors[6] = 0xFF0000;
         colors[7] = 0xFF0000;
        break;
      case 3:
         spriteCount = 8;
         nodeCount = 8;
         anchors[0] = new Vector4(-screenWidth + 768, -(screenHeight / 2), -768);
         anchors[1] = new Vector4(-screenWidth + 768, 0, -768);
         anchors[2] = new Vector4(-screenWidth + 768, -(screenHeight / 2) + 2304, -768);
         anchors[3] = new Vector4(-screenWidth + 768, -(screenHeight / 2) - 2304, -768);
         anchors[4] = new Vector4(-screenWidth + 3072, -(screenHeight / 2) + 2304, -768);
         anchors[5] = new Vector4(-screenWidth + 3072, -(screenHeight / 2) - 2304, -768);
         anchors[6] = new Vector4(-screenWidth + 6144, -(screenHeight / 2) + 2304, -768);
         anchors[7] = new Vector4(-screenWidth + 9216, -(screenHeight / 2) + 2304, -768);
         setNode(0, 2, 0, 0, 1, 1);
         setNode(1, 1, -1, 0, 2, 1);
         setNode(2, 1, -1, 0, 3, 1);
         setNode(3, 1, -1, 0, 4, 1);
         setNode(4, 1, -1, 0, 5, 1);
         setNode(5, 1, 0, 0, 1, 1);
         setNode(6, 3, 0, 1, -1, -1);
         setNode(7, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0x00FF00;
         colors[2] = 0xFF0000;
         colors[3] = 0xFF0000;
         colors[4] = 0xFF0000;
         colors[5] = 0xFF0000;
         colors[6] = 0xFF0000;
         colors[7] = 0xFF0000;
        break;
      case 4:
         spriteCount = 3;
         nodeCount = 4;
         anchors[0] = new Vector4(-screenWidth + 768, screenHeight - 768, -768);
         anchors[1] = new Vector4(screenWidth - 768, -screenHeight + 768,  -768);
         anchors[2] = new Vector4(0, 0, -768);
         // Node 0 is a forbidden kind-1 node on balls 0 and 2, so that pair must never occur,
         // while node 1 on balls 0 and 1 is required.
         setNode(0, 1, -1, 0, 2, -1);
         setNode(1, 1, 0, 0, 1, 1);
         setNode(2, 3, 0, 1, 3, -1);
         setNode(3, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0x000000;
        break;
      case 5:
         spriteCount = 3;
         nodeCount = 4;
         anchors[0] = new Vector4(screenWidth - 768, screenHeight - 768, -768);
         anchors[1] = new Vector4(-screenWidth + 768, -screenHeight + 768,  -768);
         anchors[2] = new Vector4(0, 0, -768);
         setNode(0, 1, -1, 0, 2, -1);
         setNode(1, 1, 0, 0, 1, 1);
         setNode(2, 3, 0, 1, 0, -1);
         setNode(3, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0x000000;
        break;
      case 6:
         spriteCount = 3;
         nodeCount = 4;
         anchors[0] = new Vector4(0, -screenHeight + 768, -768);
         anchors[1] = new Vector4(0, 0, -768);
         anchors[2] = new Vector4(screenWidth - 768, screenHeight - 768,  -768);
         setNode(0, 1, 0, 0, 1, 1);
         setNode(1, 1, 0, 1, 2, 1);
         setNode(2, 3, 0, 2, 5, 1);
         setNode(3, 3, -1, 0, -1, -1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFF0000;
         colors[2] = 0xFF0000;
        break;
      default:
         spriteCount = 2;
         nodeCount = 2;
         anchors[0] = new Vector4(0, 0, -768);
         anchors[1] = new Vector4(-screenWidth + 768, 0, -768);
         setNode(0, 2, 0, 0, -1, 1);
         setNode(1, 1, 0, 0, 1, 1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0x000000;
        break;
      }

     }

     /**
      * Unlike the other builders, each case here sets its own maxMoves, so a layout can need
      * several evaluate calls. The default case changes nothing, which leaves the previous
      * layout's counts in place.
      */
     private final void buildMode3(final int i) {
      switch (i) {
      case 0:
         spriteCount = 10;
         nodeCount = 10;
         maxMoves = 10;
         anchors[0] = new Vector4(0, -halfHeight, -768);
         anchors[1] = new Vector4(screenWidth - 3840, -halfHeight + 768, -768);
         anchors[2] = new Vector4(screenWidth - 2304, -halfHeight,  -768);
         anchors[3] = new Vector4(screenWidth - 3840, -halfHeight - 768,  -768);
         anchors[4] = new Vector4(-screenWidth + 3072, halfHeight / 2 + 768,  -768);
         anchors[5] = new Vector4(-screenWidth + 1536, halfHeight / 2,  -768);
         anchors[6] = new Vector4(-screenWidth + 3072, halfHeight / 2 - 1536,  -768);
         anchors[7] = new Vector4(3072, 768,  -768);
         anchors[8] = new Vector4(1536, 0,  -768);
         anchors[9] = new Vector4(3072, -768,  -768);
         // Ten kind-3 nodes, one per ball. Only nodes 2, 4 and 9 are required, and any kind-3
         // event on another ball binds a forbidden node.
         setNode(0, 3, -1, 0, -1, -1);
         setNode(1, 3, -1, 1, -1, -1);
         setNode(2, 3, 0, 2, -1, -1);
         setNode(3, 3, -1, 3, -1, -1);
         setNode(4, 3, 0, 4, -1, -1);
         setNode(5, 3, -1, 5, -1, -1);
         setNode(6, 3, -1, 6, -1, -1);
         setNode(7, 3, -1, 7, -1, -1);
         setNode(8, 3, -1, 8, -1, -1);
         setNode(9, 3, 0, 9, -1, -1);
         colors[0] = 0xFFFFE0;
         for(int j = 1; j < 10; ++j) {
            colors[j] = 0x00FF00;
         }
         // The three required balls 2, 4 and 9 are given a color value distinct from the other
         // sprites.
         colors[2] = 0x4040FF;
         colors[4] = 0x4040FF;
         colors[9] = 0x4040FF;
        break;
      case 1:
         spriteCount = 12;
         nodeCount = 12;
         maxMoves = 10;
         anchors[0] = new Vector4(0,-screenHeight + 1536, -768);
         anchors[1] = new Vector4(0,-halfHeight, -768);
         anchors[2] = new Vector4(0, 0, -768);
         anchors[3] = new Vector4(0,halfHeight, -768);
         anchors[4] = new Vector4(-halfWidth,-(screenHeight * 3) / 4, -768);
         anchors[5] = new Vector4(-halfWidth,-screenHeight / 4, -768);
         anchors[6] = new Vector4(-halfWidth,screenHeight / 4, -768);
         anchors[7] = new Vector4(-halfWidth,(screenHeight * 3) / 4, -768);
         anchors[8] = new Vector4(halfWidth,-(screenHeight * 3) / 4, -768);
         anchors[9] = new Vector4(halfWidth,-screenHeight / 4, -768);
         anchors[10] = new Vector4(halfWidth,screenHeight / 4, -768);
         anchors[11] = new Vector4(halfWidth,(screenHeight * 3) / 4, -768);
         // Kind-3 events on balls 1 to 3 are required; any kind-1 event pairing ball 0 with balls
         // 4 to 11, or a kind-3 event on ball 0, is forbidden.
         setNode(0, 3, -1, 0, -1, -1);
         setNode(1, 3, 0, 1, -1, -1);
         setNode(2, 3, 0, 2, -1, -1);
         setNode(3, 3, 0, 3, -1, -1);
         setNode(4, 1, -1, 0, 4, -1);
         setNode(5, 1, -1, 0, 5, -1);
         setNode(6, 1, -1, 0, 6, -1);
         setNode(7, 1, -1, 0, 7, -1);
         setNode(8, 1, -1, 0, 8, -1);
         setNode(9, 1, -1, 0, 9, -1);
         setNode(10, 1, -1, 0, 10, -1);
         setNode(11, 1, -1, 0, 11, -1);
         colors[0] = 0xFFFFE0;
         for(int j = 1; j < 4; ++j) {
            colors[j] = 0xFF0000;
         }
         for(int j = 4; j < spriteCount; ++j) {
            colors[j] = 0x4040FF;
         }
        break;
      case 2:
         spriteCount = 9;
         nodeCount = 9;
         maxMoves = 7;
         anchors[0] = new Vector4(0, 0, -768);
         anchors[1] = new Vector4(-screenWidth + 768, -screenHeight + 768, -768);
         anchors[2] = new Vector4(-screenWidth + 768, 0, -768);
         anchors[3] = new Vector4(-screenWidth + 768, screenHeight - 768, -768);
         anchors[4] = new Vector4(screenWidth - 768, screenHeight - 768, -768);
         anchors[5] = new Vector4(screenWidth - 768, 0, -768);
         anchors[6] = new Vector4(0,halfHeight, -768);
         anchors[7] = new Vector4(-halfWidth,halfHeight + 1536, -768);
         anchors[8] = new Vector4(halfWidth,halfHeight + 1536, -768);
         // Balls 6 to 8 must each get a kind-3 event within 7 moves, while the same event on balls
         // 0 to 5 fails the layout.
         setNode(0, 3, -1, 0, -1, -1);
         setNode(1, 3, -1, 1, -1, -1);
         setNode(2, 3, -1, 2, -1, -1);
         setNode(3, 3, -1, 3, -1, -1);
         setNode(4, 3, -1, 4, -1, -1);
         setNode(5, 3, -1, 5, -1, -1);
         setNode(6, 3, 0, 6, -1, -1);
         setNode(7, 3, 0, 7, -1, -1);
         setNode(8, 3, 0, 8, -1, -1);
         colors[0] = 0xFFFFE0;
         for(int j = 1; j < 6; ++j) {
            colors[j] = 0x806000;
         }
         colors[6] = 0xFF0000;
         colors[7] = 0xFF0000;
         colors[8] = 0xFF0000;
        break;
      case 3:
         spriteCount = 7;
         nodeCount = 7;
         maxMoves = 8;
         anchors[0] = new Vector4(0, -(screenHeight / 4), -768);
         anchors[1] = new Vector4(-halfWidth,-(screenHeight * 2) / 3, -768);
         anchors[2] = new Vector4(halfWidth,-(screenHeight * 2) / 3, -768);
         anchors[3] = new Vector4(0,-(screenHeight * 2) / 3, -768);
         anchors[4] = new Vector4(0, 0, -768);
         anchors[5] = new Vector4(0,screenHeight / 3 - 1536, -768);
         anchors[6] = new Vector4(0,(screenHeight * 2) / 3, -768);
         // Nodes 1 to 6 are all flagged, so the kind-3 events on balls 1 through 6 must come in
         // that exact order. Any out-of-order pair that is bound, such as ball 3 stamped 2 and
         // ball 2 stamped 5, gives 0.
         setNode(0, 3, -1, 0, -1, -1);
         setNode(1, 3, 0, 1, -1, 1);
         setNode(2, 3, 0, 2, -1, 1);
         setNode(3, 3, 0, 3, -1, 1);
         setNode(4, 3, 0, 4, -1, 1);
         setNode(5, 3, 0, 5, -1, 1);
         setNode(6, 3, 0, 6, -1, 1);
         colors[0] = 0xFFFFE0;
         colors[1] = 0xFFFF00;
         colors[2] = 0x00FF00;
         colors[3] = 0x806000;
         colors[4] = 0x4040FF;
         colors[5] = 0xFF20F0;
         colors[6] = 0x000000;
        break;
      case 4:
         spriteCount = 14;
         nodeCount = 4;
         maxMoves = 7;
         anchors[0] = new Vector4(halfWidth, -(screenHeight * 3) / 4, -768);
         anchors[1] = new Vector4(screenWidth - 1536, -halfHeight, -768);
         anchors[2] = new Vector4(screenWidth - 4608, -halfHeight,  -768);
         anchors[3] = new Vector4(screenWidth - 7680, -halfHeight,  -768);
         anchors[4] = new Vector4(screenWidth - 10752, -halfHeight,  -768);
         anchors[5] = new Vector4(-screenWidth + 1536, 0,  -768);
         anchors[6] = new Vector4(-screenWidth + 4608, 0,  -768);
         anchors[7] = new Vector4(-screenWidth + 7680, 0,  -768);
         anchors[8] = new Vector4(-screenWidth + 10752, 0,  -768);
         anchors[9] = new Vector4(screenWidth - 1536, halfHeight,  -768);
         anchors[10] = new Vector4(screenWidth - 4608, halfHeight,  -768);
         anchors[11] = new Vector4(screenWidth - 7680, halfHeight,  -768);
         anchors[12] = new Vector4(screenWidth - 10752, halfHeight,  -768);
         anchors[13] = new Vector4(halfWidth, (screenHeight * 3) / 4,  -768);
         // The order rules chain node 1, then node 2, then node 3: kind 1 on balls 0 and 13, then
         // kind 3 on ball 13, then kind 4 on balls 0 and 1. Node 3 is last, so its flag is never
         // read.
         setNode(0, 3, -1, 0, -1, -1);
         setNode(1, 1, 0, 0, 13, 1);
         setNode(2, 3, 0, 13, -1, 1);
         setNode(3, 4, 0, 0, 1, 1);
         colors[0] = 0xFFFFE0;
         for(int j = 1; j < 13; ++j) {
            colors[j] = 0xFF0000;
         }
         colors[13] = 0x000000;
        break;
      case 5:
         spriteCount = 13;
         nodeCount = 13;
         maxMoves = 11;
         anchors[0] = new Vector4(0, 0, -768);
         anchors[1] = new Vector4(-screenWidth + 768, -screenHeight + 768, -768);
         anchors[2] = new Vector4(-screenWidth + 2304, -screenHeight + 2304, -768);
         anchors[3] = new Vector4(-screenWidth + 768, 0, -768);
         anchors[4] = new Vector4(-screenWidth + 2304, 0, -768);
         anchors[5] = new Vector4(-screenWidth + 768, screenHeight - 768, -768);
         anchors[6] = new Vector4(-screenWidth + 2304, screenHeight - 2304, -768);
         anchors[7] = new Vector4(screenWidth - 768, screenHeight - 768, -768);
         anchors[8] = new Vector4(screenWidth - 2304, screenHeight - 2304, -768);
         anchors[9] = new Vector4(screenWidth - 768, 0, -768);
         anchors[10] = new Vector4(screenWidth - 2304, 0, -768);
         anchors[11] = new Vector4(screenWidth - 768, -screenHeight + 768, -768);
         anchors[12] = new Vector4(screenWidth - 2304,-screenHeight + 2304, -768);
         // Twelve required kind-3 nodes on balls 1 to 12 with 11 moves, so at least one call must
         // bind two or more nodes; a kind-3 event on ball 0 fails the layout.
         setNode(0, 3, -1, 0, -1, -1);
         setNode(1, 3, 0, 1, -1, -1);
         setNode(2, 3, 0, 2, -1, -1);
         setNode(3, 3, 0, 3, -1, -1);
         setNode(4, 3, 0, 4, -1, -1);
         setNode(5, 3, 0, 5, -1, -1);
         setNode(6, 3, 0, 6, -1, -1);
         setNode(7, 3, 0, 7, -1, -1);
         setNode(8, 3, 0, 8, -1, -1);
         setNode(9, 3, 0, 9, -1, -1);
         setNode(10, 3, 0, 10, -1, -1);
         setNode(11, 3, 0, 11, -1, -1);
         setNode(12, 3, 0, 12, -1, -1);
         colors[0] = 0xFFFFE0;
         for(int j = 1; j < spriteCount; ++j) {
            colors[j] = 0xFF0000;
         }
        break;
      default:
        break;
      }

     }
}
