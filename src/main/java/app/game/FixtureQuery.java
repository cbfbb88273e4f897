/*
 * Callback for a Box2D area query that stamps a requester value onto the bodies it finds and
 * records whether any body without user data was hit. resetQuery sets the 999 sentinel and clears
 * foundWall, and setLinkRequester then supplies the value to write. reportFixture writes it into
 * linkTarget for each non-player body whose kind is not one of the excluded values.
 */
package app.game;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

/**
 * Query callback that tags the bodies it finds with the query value
 *
 */
public class FixtureQuery implements QueryCallback {
	public boolean foundWall;
	private int linkRequester;
	private BodyData hitData;
	private BodyData scratchData;


	public FixtureQuery() {
	}

	public void initData () {
		hitData = new BodyData();
		scratchData = new BodyData();
	}

	public void resetQuery () {
		// 999 means no requester, so reportFixture then only sets foundWall; a fresh instance
		// starts at 0, not at 999.
		linkRequester = 999;
		foundWall = false;
	}

	public void setLinkRequester (int value) {
		linkRequester = value;
	}

	@Override
	public boolean reportFixture(Fixture fixture) {
		hitData = (BodyData) fixture.getBody().getUserData();
		if (hitData != null) {
			if (linkRequester != 999 && hitData.isPlayer != true) {
				if (
					hitData.kind != 47
					&& hitData.kind != 48
					&& hitData.kind != 43
					&& hitData.kind != 44
					&& hitData.kind != 41
					&& hitData.kind != 42
					&& hitData.kind != 51
					&& hitData.kind != 10
				) {
					// The byte cast wraps values above 127, for example 200 becomes -56.
					hitData.linkTarget = (byte)linkRequester;
					fixture.getBody().setUserData(hitData);
				}
			}
		} else {
			foundWall = true;
		}
		// Returning true keeps the query going over every fixture in the area.
		return true;
	}

}
