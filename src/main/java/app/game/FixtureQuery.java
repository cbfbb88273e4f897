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
			if (queryValue != 999 && hitData.shielded != true) {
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
