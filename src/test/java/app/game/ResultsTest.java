package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class ResultsTest {
	/** Pushes each creature of the level into the hole at (8.5, 6.5) till the results show: the pad's stick walks its player into it, or without a pad it is given a push. */
	static void clearLevel(Desktop d, TestPads.Pad pad) throws Exception {
		LevelController level = d.get("gameData");
		// With a pad, the second player (units[1]) does the pushing. Without one, the first player
		// stands by and the creature is given a velocity.
		int pusher = pad == null ? 0 : 1;
		// At most 12 rounds, ending as soon as the state is no longer 5.
		for (int tries = 0; tries < 12 && d.state() == 5; tries++) {
			Creature unit = d.on(() -> {
				for (Creature c : level.units) {
					// Filter: alive, not a player, not already in a hole, and friendly.
					if (c.hasSpawnX && c.hasSpawnY && !c.isPlayer && !c.inHole && ActorConfig.friendly[c.typeIndex]) {
						// placed by the test: walking each one over would take minutes
						level.units[pusher].body.setTransform(5.0f, 6.5f, 0);
						level.units[pusher].stopMotion();
						// Pusher at (5.0, 6.5), creature at (6.6, 6.5), hole at (8.5, 6.5): all on
						// one row.
						c.body.setTransform(6.6f, 6.5f, 0);
						c.stopMotion();
						if (pad == null) {
							c.body.setLinearVelocity(3f, 0);
						}
						return c;
					}
				}
				return null;
			});
			// Nothing left to push, so wait a frame for the state to change.
			if (unit == null) {
				d.frames(1);
				continue;
			}
			if (pad != null) { // the player walks into it and lets go: a player too falls into a hole
				pad.axes[0] = 1f;
				// Letting go once ownerIndex is 1 keeps the pushing player from following the
				// creature in.
				d.reached(() -> ((BodyData) unit.body.getUserData()).ownerIndex == 1, 60);
				pad.axes[0] = 0f;
			}
			// The creature counts as gone once it loses hasSpawnX, within 400 frames.
			d.reached(() -> !unit.hasSpawnX, 400);
		}
	}

	/** The results page, once shown and its Continue takes input. */
	static String results(Desktop d) throws Exception {
		// All five conditions must hold: phase 6, results built, 2500 ms past startTime, the fade
		// over its threshold, and the menu's animState at -1.
		d.until("results", () -> ((GameStage) DesktopStartTest.field(d, "gameStage")).gamePhase == 6 && (Boolean) DesktopStartTest.field(d, "resultsBuilt")
				&& (Long) DesktopStartTest.field(d, "now") > (Long) DesktopStartTest.field(d, "startTime") + 2500
				&& (Float) DesktopStartTest.field(d, "fadeAlpha") > (Integer) DesktopStartTest.field(d, "fadeThreshold")
				&& (Byte) Desktop.read(DesktopStartTest.field(d, "resultsMenu"), "animState") == -1, 600);
		return d.on(() -> ((Hud) d.get("resultsMenu")).oLevel.spec);
	}

	@Test
	public void aClearedLevelShowsItsScoreSavesItAndContinueLoadsTheNext() throws Throwable {
		Desktop.save("m", "Ann"); // a named player: an unnamed one may be shown a tip instead of the new best
		Desktop.run(true, d -> {
			DesktopStartTest.toLevel(d, 1); // level 1 has a par time
			clearLevel(d, null);
			String page = results(d);
			LevelController level = d.get("gameData");
			int bounced = d.on(() -> level.units[0].energy);
			// Seconds left under the level's limit times the rate. A limit of 60, 45 s used and a
			// rate of 10 give 150.
			int bonus = (LevelConfig.levelTimeLimits[1] - (Integer) d.get("elapsedSeconds")) * LevelConfig.timeBonusRates[0];
			assertTrue(page, page.contains("NEW HIGH SCORE") && page.contains("Ann's Score:") && page.contains("Bounced -  " + bounced) && page.contains("Time Bonus -  " + bonus)
					&& page.contains("Final Score -  " + (bounced + bonus)));
			// highScores[0] is the first player's set, and getValue(1) reads level 1.
			assertEquals(bounced + bonus, ((IntArrayData[]) d.get("highScores"))[0].getValue(1));

			// Kept from before Continue so the test can check it is emptied afterwards.
			com.badlogic.gdx.scenes.scene2d.Stage played = d.get("stage");
			d.press(GLFW.GLFW_KEY_ENTER, 3); // Continue
			LoadingScreen board = d.get("board");
			d.until("loading", () -> ((GameStage) DesktopStartTest.field(d, "gameStage")).gamePhase != 6, 60);
			assertTrue(Desktop.read(board, "showNextLevel")); // "Loading Next Level:" and its title
			assertEquals("Meadow Romp", LevelData.titles[(Integer) Desktop.read(board, "level")]);
			d.until("level 2", () -> ((GameStage) DesktopStartTest.field(d, "gameStage")).gamePhase == 5 && DesktopStartTest.field(d, "loaded").equals(true), 900);
			assertEquals(2, ((TileSelector) d.get("gameState")).getCurrentIndex());
			assertEquals(0, played.getActors().size); // the last level's stage was disposed, not left behind

			// saved enciphered: the game's own cipher reads it back
			Properties prefs = new Properties();
			try (FileInputStream in = new FileInputStream("target/prefs-desktop/mushroombounce")) {
				prefs.loadFromXML(in);
			}
			// Property "q" holds the scores, enciphered and hex-encoded. Once read back, the comma
			// list holds level 1's score at index 1.
			String scores = new String(new ByteTransform().decrypt(GameScreen.fromHex(prefs.getProperty("q"))));
			assertEquals(String.valueOf(bounced + bonus), scores.split(",")[1]);
			assertEquals("2", prefs.getProperty("c"));
		});
	}
}
