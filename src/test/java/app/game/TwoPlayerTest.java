package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import org.junit.Test;

public class TwoPlayerTest {
	@Test
	public void aSecondPadJoinsAndTheScreenSplitsInTwoViews() throws Throwable {
		TestPads.Pad one = TestPads.plugIn("Test Pad Two 1"), two = TestPads.plugIn("Test Pad Two 2");
		try {
			Desktop.run(false, d -> {
				DesktopStartTest.toLevel(d);
				LevelController level = d.get("gameData");
				Image centerLine = d.get("centerLine");
				assertFalse(level.units[1].hasSpawnY);
				assertFalse(centerLine.isVisible());

				two.buttons[0] = true; // the second pad's action button
				d.frames(3);
				two.buttons[0] = false;
				d.until("joined", () -> level.units[1].hasSpawnY && level.units[1].body != null, 30);
				d.frames(3);
				assertTrue(centerLine.isVisible());
				byte[] line = d.on(() -> ScreenUtils.getFrameBufferPixels(640, 360, 1, 1, false));
				assertTrue((line[0] & 0xff) > 200 && (line[1] & 0xff) > 200 && (line[2] & 0xff) > 200); // drawn between the views

				// the second pad moves the second player only
				float first = d.on(() -> level.units[0].body.getPosition().x);
				two.axes[0] = -1f;
				d.until("walked", () -> level.units[1].body.getPosition().x < 20, 120);
				two.axes[0] = 0f;
				d.frames(2);
				assertEquals(first, d.on(() -> level.units[0].body.getPosition().x), 0.1f);

				// the right half is drawn last, from a camera that follows the second player
				LevelMap map = d.get("camera");
				short quarter = d.get("quarterWidth");
				float[] view = d.on(() -> new float[] {map.worldCamera.position.x, level.units[1].body.getPosition().x * 32 - quarter / map.scale});
				assertEquals(view[1], view[0], 1f);
			});
		} finally {
			TestPads.PADS.removeValue(one, true);
			TestPads.PADS.removeValue(two, true);
		}
	}
}
