/*
 * Shifts a vector in place by a fixed amount for direction codes 1 to 4 and returns the same
 * instance; any other code leaves it unchanged.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;

/**
 * Utility class for adjusting vector2
 *
 */
public class VectorNudge {

	/**
	 * Code 1 adds 1 to y, 2 subtracts 1 from y, 3 subtracts 1 from x, and 4 adds 1 to x.
	 */
	public static Vector2 nudge(Vector2 vector, int direction) {
		switch (direction) {
			case 1:
				vector.y += 1;

			break;
			case 2:
				vector.y -= 1;

			break;
			case 3:
				vector.x += -1;
			break;
			case 4:
				vector.x += 1;
			break;
			default:
			break;
		}
		return vector;
	}

	/**
	 * Uses the same codes with larger shifts plus a shift on the other axis: (0, 0) with code 2
	 * becomes (-0.4, -3).
	 */
	public static Vector2 nudgeOffset(Vector2 vector, int direction) {
		switch (direction) {
			case 1:
				vector.y += 1;
				vector.x += -0.4f;
			break;
			case 2:
				vector.y += -3;
				vector.x += -0.4f;
			break;
			case 3:
				vector.x += -2;
				vector.y += -0.5f;
			break;
			case 4:
				vector.x += 1;
				vector.y += -0.5f;
			break;
			default:
			break;
		}
		return vector;
	}
}
