/*
 * Picks a shot for an automated player, with body 0 as the cue ball. solveMove first tries to pot
 * each ball that is not flagged by bounce bit 2 and is allowed by ballMask into each target,
 * rejecting paths that findBlocker reports as obstructed. If none qualifies, it aims at the widest
 * angular window to a ball, including reflected positions from computeAngles, that closer balls do
 * not cover. The chosen contact point and the shot direction with power in w stay in the shared
 * work vectors, where exportResult and applyMove read them. searchBestMove first tries five
 * cue-ball placements.
 */
package unnamed;

public class PathSolver {
	private Vector4[] startPoints;
	private Vector4[] endPoints;
	private PoolBall[] bodies;
	private int targetCount;
	private int bodyCount;
	private int tolerance;
	/**
	 * Scratch vectors reused by every method. Slots 12 to 15 hold the cue position, pocket point,
	 * contact point and shot (power in w) between calls.
	 */
	private Vector4[] work;
	private int[] anchors;
	/**
	 * These three tables are indexed by reflection 0 to 5 and then by ball, and are filled by
	 * computeAngles.
	 */
	private int[][] minAngles;
	private int[][] maxAngles;
	private int[][] scores;
	private int lastScore;
	private int[] seed;
	private int bestIndex;
	/**
	 * Maximum jitter for each skill level 0 to 3, so higher skill values give a smaller spread.
	 */
	private static final int[] shifts = {12, 8, 4, 0};
	
	public PathSolver(int bodyCount, int targetCount, Vector4[] startPoints, Vector4[] endPoints, PoolBall[] bodies, int tol) {
		this.startPoints = startPoints;
		this.endPoints = endPoints;
		this.bodies = bodies;
		this.bodyCount = bodyCount;
		this.targetCount = targetCount;
		// Doubled tolerance serves as the clearance width beside a path and as the offset from a
		// ball to its contact point.
		tolerance = tol * 2;
		minAngles = new int[6][this.bodyCount];
		maxAngles = new int[6][this.bodyCount];
		scores = new int[6][this.bodyCount];
		anchors = new int[10];
		// Five x,y placement pairs, symmetric about x = 0: two at the base row, one centred 4608
		// lower, and two 3072 lower.
		anchors[0] = -SnookerGame.tableHalfWidth / 4 - 384;
		anchors[1] = -SnookerGame.tableHalfHeight * 2 / 3;
		anchors[2] = -anchors[0];
		anchors[3] = anchors[1];
		anchors[4] = 0;
		anchors[5] = -SnookerGame.tableHalfHeight * 2 / 3 - 4608;
		anchors[6] = anchors[0];
		anchors[7] = anchors[1] - 3072;
		anchors[8] = -anchors[0];
		anchors[9] = anchors[7];
		lastScore = 0;
		work = new Vector4[16];
		for(int m = 0; m < 16; m++)
			work[m] = new Vector4();
		seed = new int[2];
		seed[0] = 0x771111;
		bestIndex = 0;
	}
	/**
	 * One linear-congruential step followed by a rotate of the state, then the low 16 bits scaled
	 * into 0 to range-1. For example, low bits 0x8000 with range 4 give 2.
	 */
	public static final int nextRandom(int[] state, int range) {
		state[0] = state[0] * 30483 + 39025;
		state[0] = state[0] << 27 | state[0] >> 5;
		return ((state[0] & 0xffff) * range) >> 16;
	}
	/**
	 * Returns 1 if a body lies within tolerance of the origin-to-target line and strictly between
	 * them, 2 for the same test on the second segment, or 0 if both are clear. work[8] is the
	 * perpendicular used for the side test. The cue ball, skipIndex and flagged bodies are
	 * ignored.
	 */
	public final int findBlocker(Vector4 origin, Vector4 direction, Vector4 target, Vector4 secondOrigin, Vector4 secondDirection, Vector4 secondTarget, int skipIndex) {
		work[8].x = direction.y;
		work[8].y = -direction.x;
		work[8].z = 0;
		target.subtract(origin, work[10]);
		int firstLength = work[10].dot(direction);
		int secondLength = 0;
		if (secondOrigin != null) {
			work[9].x = secondDirection.y;
			work[9].y = -secondDirection.x;
			work[9].z = 0;
			secondTarget.subtract(secondOrigin, work[10]);
			// The second segment is measured backwards from secondOrigin, so negating keeps its
			// length positive when secondDirection points away from secondTarget.
			secondLength = -work[10].dot(secondDirection);
		}
		for (int index = 1; index < bodyCount; index++) {
			if (index != skipIndex && (bodies[index].bounce & 0x2) == 0) {
				bodies[index].position.subtract(origin, work[10]);
				int side = work[10].dot(work[8]);
				if (side > -tolerance && side < tolerance) {
					int along = work[10].dot(direction);
					if (along > 0 && along < firstLength) {
						return 1;
					}
				}
				if (secondOrigin != null) {
					bodies[index].position.subtract(secondOrigin, work[10]);
					int secondSide = work[10].dot(work[9]);
					if (secondSide > -tolerance && secondSide < tolerance) {
						int secondAlong = -work[10].dot(secondDirection);
						if (secondAlong > 0 && secondAlong < secondLength) {
							return 2;
						}
					}
				}
			}
		}
		return 0;
	}
	/**
	 * Reflections 1 and 2 flip x about startPoints[0] or [5], and 3 and 4 flip y the same way.
	 * Reflections 0 and 5 use the real position. The result is the bearing window a ball of width
	 * tolerance fills as seen from the cue ball, plus its distance.
	 */
	public final void computeAngles(int bodyIndex, int mirror) {
		int targetX = bodies[bodyIndex].position.x;
		int targetY = bodies[bodyIndex].position.y;
		switch (mirror) {
			case 1:
				targetX = startPoints[0].x - (targetX - startPoints[0].x);
				break;
			case 2:
				targetX = startPoints[5].x + (startPoints[5].x - targetX);
				break;
			case 3:
				targetY = startPoints[0].y - (targetY - startPoints[0].y);
				break;
			case 4:
				targetY = startPoints[5].y + (startPoints[5].y - targetY);
				break;
			default:
				break;
		}
		int scale = 1;
		int radius = tolerance;
		int dx = targetX - bodies[0].position.x;
		int dy = targetY - bodies[0].position.y;
		// scale large offsets down so the squared distance stays in range
		if (dx > 4096 || dx < -4096 || dy > 4096 || dy < -4096) {
			dx /= 16;
			dy /= 16;
			radius /= 16;
			scale = 16;
		}
		// The subtraction binds tighter than &, so this wraps 1024 - angle into 0 to 4095 (a full
		// turn).
		int direction = 1024 - IndexUtil.angle(dx, dy) & 4095;
		// Shifting by 8 before the root divides the distance by 16, and the 16-times scale down
		// above is undone when the score is stored.
		int distance = IndexUtil.sqrt((dx * dx + dy * dy) >> 8);
		int spread = IndexUtil.angle(radius, distance);
		// Folds the spread into a half turn; for example, 3000 becomes 1096.
		if (spread > 2047) {
			spread = 4096 - spread;
		}
		minAngles[mirror][bodyIndex] = direction - spread;
		maxAngles[mirror][bodyIndex] = direction + spread;
		scores[mirror][bodyIndex] = distance * scale;
	}
	/**
	 * Bit 15 of flags asks for 16 passes instead of 2. Afterwards lastScore is negative if a shot
	 * was stored and 0 otherwise, and the cue ball position is put back from work[12].
	 */
	public final int solveMove(int flags, int ballMask, int spare) {
		boolean thorough = (flags & 0x8000) != 0;
		flags &= 32767;
		int bestScore = 0;
		int passes = 2;
		if (thorough)
			passes = 16;
		work[12].set(bodies[0].position);
		// A break skips the search and stores a fixed straight shot with power 682.
		if (SnookerGame.breakFlag) {
			work[15].x = 0;
			work[15].y = 256;
			work[15].w = 512 + 170;
			return 0;
		}
		for (int pass = 0; pass < passes; pass++) {
			for (int ball = 1; ball < bodyCount; ball++) {
				if ((bodies[ball].bounce & 0x2) == 0
					&& (ballMask & 1 << ball) != 0) {
					for (int target = 0; target < targetCount; target++) {
						bodies[ball].position.subtract(
							startPoints[target], work[0]);
						work[0].normalize();
						// Only targets whose endPoints vector agrees with the ball-from-target
						// direction by more than 120 are tried.
						int alignment = work[0].dot(endPoints[target]);
						lastScore = alignment;
						if (alignment > 120) {
							// The contact point lies tolerance beyond the ball on the side away
							// from the target, and work[3] is the cue's direction to it.
							work[0].scaleInto(tolerance, work[1]);
							work[1].add(bodies[ball].position, work[2]);
							work[2].subtract(work[12], work[3]);
							work[3].normalize();
							int score = work[3].dot(work[0]);
							// A value below 0 needs the cue direction to oppose work[0] by more
							// than 48, and lower means a straighter pot.
							score += 48;
							if (score < 0 && score < bestScore && findBlocker(
								work[12], work[3], work[2],
								bodies[ball].position, work[0],
								startPoints[target], ball) == 0) {
								bestScore = score;
								work[13].set(startPoints[target]);
								work[14].set(work[2]);
								work[15].set(work[3]);
								work[2].subtract(work[12], work[4]);
								int cueDistance = work[3].dot(work[4]);
								bodies[ball].position.subtract(
									startPoints[target], work[4]);
								int pocketDistance = work[0].dot(work[4]);
								// Power grows with total travel and straightness. For example, a
								// travel of 24000 and a score of -200 give 192 + (100 * 312 >> 8)
								// = 313, capped at 1024.
								work[15].w
									= 192 + (((cueDistance + pocketDistance)
										  / 240
										  * (512 + score)) >> 8);
								if (work[15].w > 1024)
									work[15].w = 1024;
							}
						}
					}
				}
			}
			if (bestScore == 0) {
				// Windows are built for every free ball, not just masked ones, because any of them
				// can block.
				for (int mirror = 0; mirror < 6; mirror++) {
					for (int ball = 1; ball < bodyCount; ball++) {
						if ((bodies[ball].bounce & 0x2) == 0)
							computeAngles(ball, mirror);
					}
				}
				int farthest = 0;
				int farthestBall = 0;
				int farthestMirror = 0;
				for (int mirror = 0; mirror < 6; mirror++) {
					for (int ball = 1; ball < bodyCount; ball++) {
						if ((bodies[ball].bounce & 0x2) == 0
							&& (ballMask & 1 << ball) != 0) {
							int low = minAngles[mirror][ball];
							int high = maxAngles[mirror][ball];
							int distance = scores[mirror][ball];
							if (distance > farthest) {
								farthest = distance;
								farthestBall = ball;
								farthestMirror = mirror;
							}
							int other = 1;
							// Narrows [low, high] by each closer ball's window (smaller distance);
							// a window that covers it fully sets low = high.
							while (other < bodyCount && low != high) {
								if (ball != other
									&& (bodies[other].bounce & 0x2) == 0) {
									// checks this mirror first, then the direct shot
									int checked = mirror + mirror;
									do {
										checked -= mirror;
										if (distance > scores[checked][other]) {
											// Each test also shifts the other window by a full
											// turn, so windows that cross 0/4096 still overlap;
											// the first matching case wins.
											if (minAngles[checked][other] <= low
												&& (maxAngles[checked][other]
												    >= high))
												low = high;
											else if ((minAngles[checked][other]
												  + 4096) <= low
												 && (maxAngles[checked][other]
												     + 4096) >= high)
												low = high;
											else if ((minAngles[checked][other]
												  <= (low + 4096)
												  && (maxAngles[checked][other]
												      >= (high + 4096))))
												low = high;
											else if (minAngles[checked][other]
												 >= low
												 && (minAngles[checked][other]
												     <= high))
												high = minAngles[checked][other];
											else if ((minAngles[checked][other]
												  + 4096) >= low
												 && (minAngles[checked][other]
												     + 4096) <= high)
												high = minAngles[checked][other] + 4096;
											else if (minAngles[checked][other]
												     >= (low + 4096)
												 && (minAngles[checked][other]
												     <= (high + 4096)))
												high = minAngles[checked][other] - 4096;
											else if (maxAngles[checked][other]
												 >= low
												 && (maxAngles[checked][other]
												     <= high))
												low = maxAngles[checked][other];
											else if ((maxAngles[checked][other]
												  + 4096) >= low
												 && (maxAngles[checked][other]
												     + 4096) <= high)
												low = maxAngles[checked][other] + 4096;
											else if (maxAngles[checked][other]
												     >= (low + 4096)
												 && (maxAngles[checked][other]
												     <= (high + 4096)))
												low = maxAngles[checked][other] - 4096;
										}
									} while (checked != 0 && low != high);
								}
								other++;
							}
							if (low != high) {
								int gap = high - low;
								// Reflected shots count a third of their gap, so for a gap of 48 a
								// direct shot scores -6 and a reflected one -2.
								if (mirror != 0)
									gap /= 3;
								int score = -gap / 8;
								if (bestScore == 0 && score >= 0)
									score = -1;
								if (score < bestScore) {
									bestScore = score;
									work[13].set(work[12]);
									work[14].set(bodies[ball].position);
									// The shot aims at the middle of the open window, and 1024 -
									// middle undoes the bearing conversion.
									int middle = (low + high) / 2;
									work[15].x = IndexUtil.sin(1024
											       - middle);
									work[15].y = IndexUtil.cos(1024
											       - middle);
									work[15].z = 0;
									if (mirror == 0)
										work[15].w = 512 + distance / 512;
									else
										work[15].w = 256 + distance / 180;
									if (work[15].w > 1024)
										work[15].w = 1024;
								}
							}
						}
					}
				}
				// As a last resort, the farthest masked ball is aimed at even if it is covered.
				if (bestScore == 0) {
					bestScore = -1;
					work[13].set(work[12]);
					work[14].set(bodies[farthestBall].position);
					int middle
						= ((minAngles[farthestMirror][farthestBall]
						    + maxAngles[farthestMirror][farthestBall]) / 2);
					int distance = scores[farthestMirror][farthestBall];
					work[15].x = IndexUtil.sin(1024 - middle);
					work[15].y = IndexUtil.cos(1024 - middle);
					work[15].z = 0;
					work[15].w = 128 + distance / 64;
					if (work[15].w > 1024)
						work[15].w = 1024;
				}
			}
		}
		if (bestScore == 0)
			work[12].w = 0;
		lastScore = bestScore;
		bodies[0].position.set(work[12]);
		return 0;
	}
	/**
	 * Puts the cue ball at each anchor that does not overlap a free ball, keeps the anchor with
	 * the lowest lastScore, and then solves again from the final spot. bestAnchor holds the pair's
	 * array index.
	 */
	public final int searchBestMove(int flags, int ballMask, int spare) {
		int bestScore = 1;
		int bestAnchor = 1;
		for (int anchor = 0; anchor < 5; anchor++) {
			boolean free = true;
			int anchorIndex = anchor * 2;
			bodies[0].position.x = anchors[anchorIndex];
			bodies[0].position.y = anchors[anchorIndex + 1];
			for (int other = 1; other < bodyCount; other++) {
				if ((bodies[other].bounce & 0x2) == 0
				    && bodies[0].overlapsBounds(bodies[other]) != 0) {
					free = false;
					break;
				}
			}
			if (free) {
				solveMove(flags, ballMask, spare);
				int score = lastScore;
				if (score < bestScore) {
					bestScore = score;
					bestAnchor = anchorIndex;
				}
			}
		}
		// Without a negative score, the cue ball stays at the fifth anchor, where the loop left
		// it.
		if (bestScore < 0) {
			bodies[0].position.x = anchors[bestAnchor];
			bodies[0].position.y = anchors[bestAnchor + 1];
		}
		// the stored shot is solved from where the cue ball is put
		solveMove(flags, ballMask, spare);
		return 0;
	}
	/**
	 * Copies the contact point and the shot vector, with power in w.
	 */
	public void exportResult(Vector4 position, Vector4 shot) {
		position.set(work[14]);
		shot.set(work[15]);
	}
	/**
	 * skill indexes shifts, so it must be 0 to 3, and a break forces 2.
	 */
	public void applyMove(int i, int skill) {
		if (SnookerGame.breakFlag)
			skill = 2;
		int offset = 0;
		int spread = shifts[skill];
		// Values 0 to 2 out of 4 use half the spread, so three presses in four stay tighter.
		if (nextRandom(seed, 4) <= 2) {
			offset = nextRandom(seed, spread / 2);
		} else
			offset = nextRandom(seed, spread);
		// The jitter is offset/2 - offset, which is never positive; for example, offset 7 gives
		// -4. The same jitter goes into both x and y.
		int jitter = offset / 2 - offset;
		if (jitter > spread)
			jitter = 0;
		bodies[0].strike(work[15].w,
					     work[15].x + jitter,
					     work[15].y + jitter, 0,
					     0, 0);
	}
}
