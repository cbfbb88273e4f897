/*
 * Checks the level list. Next and Prev move only between open levels, and a level opens once the
 * level before it has a recorded score. Row 4 offers a creature only after levels 1 to 60 all hold
 * scores.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest {
	/**
	 * Builds the list's label for an index: index 12 gives "12. " followed by
	 * LevelConfig.names[12].
	 */
	private static String level(int index) {
		return index + ". " + LevelConfig.names[index];
	}

	@Test
	public void nextAndPrevWalkTheOpenLevelsAndBeAOpensWhenAllAreCleared() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			d.choose(0);
			d.menuShows(23);
			TileSelector levels = d.get("gameState");
			GameScreen game = d.game;
			// The selector moves on the game's thread through d.on, and the null result is not
			// used.
			d.on(() -> {
				levels.moveTo(12);
				return null;
			});
			d.choose(1); // Next Level: 13 waits for 12, so round to the tutorial
			d.until("tutorial", () -> level(0).equals(text(d, 20)), 60);
			d.choose(2); // Prev Level
			d.until("level 12", () -> level(12).equals(text(d, 20)), 60);

			d.on(() -> {
				// A score for level 12 opens level 13, so the next Next stops there instead of
				// wrapping to the tutorial.
				game.recordScore(0, 12, 500);
				return null;
			});
			d.choose(1);
			d.until("level 13", () -> level(13).equals(text(d, 20)), 60);

			d.choose(4); // not every level cleared: no choice yet
			d.frames(20);
			assertEquals(0, ((Number) d.get("creatureChoice")).intValue());
			d.on(() -> {
				// Indexes 1 to 60 inclusive must all hold scores before row 4 shows the "Be a"
				// choice for creature 1.
				for (int index = 1; index <= 60; index++) {
					game.recordScore(0, index, 100);
				}
				return null;
			});
			d.choose(4);
			d.until("be a", () -> ("Be a " + ActorConfig.names[1]).equals(text(d, 24)), 60);
		});
	}

	/**
	 * Rethrows itemText's checked exception unchecked, so the text can be read inside the lambdas
	 * that until takes.
	 */
	static String text(Desktop d, int item) {
		try {
			return d.itemText(item);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
