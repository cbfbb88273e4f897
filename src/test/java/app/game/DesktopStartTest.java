package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.World;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class DesktopStartTest {
	@Test
	public void startsToTheMainMenu() throws Throwable {
		Desktop.run(false, d -> {
			assertEquals(2, d.state());
			d.until(() -> d.game != null && ((LoadingScreen) field(d, "board")).ready, 600);
			d.frames(5);
			Hud menu = d.get("hud");
			assertTrue(d.on(() -> menu.containsItem(1) && menu.containsItem(7)));
		});
	}

	@Test
	public void playGameLoadsALevelWhoseCreaturesStandInTheWorld() throws Throwable {
		Desktop.run(false, d -> {
			toLevel(d);
			World world = d.get("world");
			LevelController level = d.get("gameData");
			int standing = d.on(() -> {
				int count = 0;
				for (Creature unit : level.units) {
					if (unit.hasSpawnX && unit.hasSpawnY && unit.body != null && unit.body.getWorld() == world) {
						count++;
					}
				}
				return count;
			});
			assertTrue("creatures in the world: " + standing, standing >= 4);
			assertTrue(d.on(level::countGoodUnits) > 0);
		});
	}

	@Test
	public void theArrowKeyMovesThePlayer() throws Throwable {
		Desktop.run(false, d -> {
			toLevel(d);
			LevelController level = d.get("gameData");
			float before = d.on(() -> level.units[0].body.getPosition().x);
			d.press(GLFW.GLFW_KEY_RIGHT, 30);
			float after = d.on(() -> level.units[0].body.getPosition().x);
			assertTrue(before + " -> " + after, after > before + 0.5f);
		});
	}

	static Object field(Desktop d, String name) {
		try {
			return d.get(name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Main menu: Play Game, then the level select's Play Game; waits for the level to start. */
	static void toLevel(Desktop d) throws Exception {
		d.until(() -> field(d, "hud") != null, 600);
		d.frames(60);
		d.press(GLFW.GLFW_KEY_ENTER, 5);
		d.until(() -> ((Hud) field(d, "hud")).containsItem(23), 300);
		d.frames(60);
		d.press(GLFW.GLFW_KEY_ENTER, 5);
		d.until(() -> ((GameStage) field(d, "gameStage")).level == 5 && (Boolean) field(d, "loaded"), 900);
		d.frames(5);
	}

	/** Main menu to level 1 (it has a timer) through the level select; waits for the level to start. */
	static void toLevel1(Desktop d) throws Exception {
		d.menuShows(1);
		d.choose(0);
		d.menuShows(23);
		d.choose(1); // Next Level
		d.until("level 1", () -> LevelSelectTest.text(d, 20).startsWith("1. "), 60);
		d.choose(3);
		d.until("playing", () -> field(d, "loaded").equals(true), 900);
	}
}
