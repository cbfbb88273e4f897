/*
 * Starts the desktop game in a real window through Desktop and checks three things: it reaches the
 * main menu, a level loads creatures whose bodies stand in the Box2D world, and holding the right
 * arrow moves the player. Each test starts from a cleared save, and toLevel walks the menus by
 * keyboard.
 */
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
			// state() reads gameStage.gamePhase on the game thread, which is in phase 2 after the
			// ten warm-up frames of Desktop.run.
			assertEquals(2, d.state());
			d.until(() -> ((LoadingScreen) field(d, "board")).ready, 600);
			d.menuShows(1);
			Hud menu = d.get("hud");
			assertTrue(d.on(() -> menu.containsItem(1) && menu.containsItem(7)));
		});
	}

	@Test
	public void playGameLoadsALevelWhoseCreaturesStandInTheWorld() throws Throwable {
		Desktop.run(false, d -> {
			toLevel(d, 0);
			World world = d.get("world");
			LevelController level = d.get("gameData");
			// Counted on the game thread so that the units are not read while a frame is updating
			// them.
			int standing = d.on(() -> {
				int count = 0;
				for (Creature unit : level.units) {
					if (unit.hasSpawnX && unit.hasSpawnY && unit.body != null && unit.body.getWorld() == world) {
						count++;
					}
				}
				return count;
			});
			// At least four creatures must stand in the world.
			assertTrue("creatures in the world: " + standing, standing >= 4);
			assertTrue(d.on(level::countGoodUnits) > 0);
		});
	}

	@Test
	public void theArrowKeyMovesThePlayer() throws Throwable {
		Desktop.run(false, d -> {
			toLevel(d, 0);
			float before = PlayTest.playerX(d);
			d.hold(GLFW.GLFW_KEY_RIGHT, "moved right", () -> PlayTest.playerX(d) > before + 0.5f);
		});
	}

	/**
	 * Wraps d.get so that lambdas, which cannot throw checked exceptions, can use it.
	 */
	static Object field(Desktop d, String name) {
		try {
			return d.get(name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Main menu: Play Game, Next Level up to the level, Play Game; waits for the level to start. */
	static void toLevel(Desktop d, int index) throws Exception {
		d.menuShows(1);
		d.choose(0);
		d.menuShows(23);
		// Each Next Level press moves the shown level on by one, and the loop waits for item 20's
		// text before pressing again. For index 2 there are two presses, waiting first for "1. "
		// and then for "2. ".
		for (int next = 1; next <= index; next++) {
			String shown = next + ". ";
			d.choose(1); // Next Level
			d.until("level " + next, () -> LevelSelectTest.text(d, 20).startsWith(shown), 60);
		}
		d.choose(3);
		// Phase 5 together with loaded marks a playing level, and loading may take up to 900
		// frames.
		d.until("playing", () -> ((GameStage) field(d, "gameStage")).gamePhase == 5 && field(d, "loaded").equals(true), 900);
	}
}
