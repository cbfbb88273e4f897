package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import org.junit.Test;

public class TwoPlayerTest {
	@Test
	public void aSecondPadJoinsTheScreenSplitsAndTheResultsNameTheWinner() throws Throwable {
		TestPads.Pad one = TestPads.plugIn("Test Pad Two 1"), two = TestPads.plugIn("Test Pad Two 2");
		try {
			Desktop.save("m", "Ann");
			Desktop.run(true, d -> {
				DesktopStartTest.toLevel(d, 1);
				GameScreen game = d.game;
				d.on(() -> { game.recordScore(0, 1, 5000); return null; }); // a best result from an earlier round
				LevelController level = d.get("gameData");
				Image centerLine = d.get("centerLine");
				// The second player exists but is not spawned until its pad presses a button.
				assertFalse(level.units[1].hasSpawnY);
				assertFalse(centerLine.isVisible());

				two.buttons[0] = true; // the second pad's action button
				d.until("joined", () -> level.units[1].hasSpawnY && level.units[1].body != null, 30);
				two.buttons[0] = false;
				d.until("split", centerLine::isVisible, 10);
				d.frames(2);
				byte[] line = d.on(() -> ScreenUtils.getFrameBufferPixels(640, 360, 1, 1, false));
				// The middle of the screen at (640, 360) must be near white on all three channels.
				assertTrue((line[0] & 0xff) > 200 && (line[1] & 0xff) > 200 && (line[2] & 0xff) > 200); // drawn between the views

				// the second pad moves the second player only
				float first = PlayTest.playerX(d);
				two.axes[0] = -1f;
				// Walks left until x is below 20.
				d.until("walked", () -> level.units[1].body.getPosition().x < 20, 120);
				two.axes[0] = 0f;
				d.frames(2);
				// The first player stays within 0.1 of where it stood.
				assertEquals(first, PlayTest.playerX(d), 0.1f);

				// the right half is drawn last, from a view that follows the second player
				LevelMap map = d.get("tileMap");
				short quarter = d.get("quarterWidth");
				// Expected camera x is the second player's x times 32, less quarterWidth over the
				// map scale. With x 25, quarterWidth 320 and scale 2: 800 - 160 = 640.
				float[] view = d.on(() -> new float[] {map.worldCamera.position.x, level.units[1].body.getPosition().x * 32 - quarter / map.scale});
				assertEquals(view[1], view[0], 1f);

				// The second pad's player does all the pushing.
				ResultsTest.clearLevel(d, two);
				String page = ResultsTest.results(d);
				int firstScore = d.on(() -> level.units[0].energy), secondScore = d.on(() -> level.units[1].energy);
				// the first player pushed none (a creature wandering into a hole counts for him): shown at the least 10
				assertTrue(page, page.contains("You Cleared the Level!") && page.contains("Ann -  " + firstScore)
						&& page.contains("Player 2 -  " + secondScore) && page.contains("Winner is: Player 2") && firstScore >= 10);
				IntArrayData[] best = d.get("highScores");
				// The earlier 5000 stays the first player's best, since this round did not beat
				// it.
				assertEquals(5000, best[0].getValue(1));
				assertEquals(secondScore, best[1].getValue(1));
			});
		} finally {
			TestPads.unplug(one, two);
		}
	}
}
