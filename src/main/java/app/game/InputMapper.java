package app.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

/**
 * Ray-cast callback of the rays action: each creature a ray meets is asked to
 * activate, credited to the unit that cast it; walls stop the ray
 */
public class InputMapper implements RayCastCallback {
	private int unitIndex;
	private BodyData data;

	public void init() {
		unitIndex = 0;
	}

	/**
	 * Slot credited as ownerIndex of every creature hit until the next call.
	 */
	public void select(int unitIdx) {
		unitIndex = unitIdx;
	}

	/**
	 * Returning fraction clips the ray at walls and at bodies without data; returning 1 lets it
	 * pass through creatures and players.
	 */
	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
		data = (BodyData) fixture.getBody().getUserData();
		if (data == null || data.kind == -1) {
			return fraction;
		}
		if (!data.isPlayer) {
			data.activateRequested = true;
			data.ownerIndex = unitIndex;
		}
		return 1;
	}
}
