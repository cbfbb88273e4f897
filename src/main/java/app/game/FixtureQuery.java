package app.game;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

/**
 * Query callback that tags the bodies it finds with the query value
 *
 */
public class FixtureQuery implements QueryCallback {
	public boolean missed;
	private int queryValue;
	private BodyData hitData;
	private BodyData scratchData;


	public FixtureQuery() {
	}

	public void initData () {
		hitData = new BodyData();
		scratchData = new BodyData();
	}

	public void resetQuery () {
		queryValue = 999;
		missed = false;
	}

	public void setQueryValue (int value) {
		queryValue = value;
	}

	@Override
	public boolean reportFixture(Fixture fixture) {
		hitData = (BodyData) fixture.getBody().getUserData();
		if (hitData != null) {
			if (queryValue != 999 && hitData.locked != true) {
				if (
					hitData.actorIndex != 47
					&& hitData.actorIndex != 48
					&& hitData.actorIndex != 43
					&& hitData.actorIndex != 44
					&& hitData.actorIndex != 41
					&& hitData.actorIndex != 42
					&& hitData.actorIndex != 51
					&& hitData.actorIndex != 10
				) {
					hitData.linkTarget = (byte)queryValue;
					fixture.getBody().setUserData(hitData);
				}
			}
		} else {
			missed = true;
		}
		return true;
	}

}
