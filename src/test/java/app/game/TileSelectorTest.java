package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TileSelectorTest {
	private final IntArrayData scores = new IntArrayData(62);

	private TileSelector selector(int mode, int level) {
		TileSelector selector = new TileSelector();
		selector.setChecker(scores);
		selector.setMode(mode);
		selector.moveTo(level);
		return selector;
	}

	@Test
	public void levelsPastTwelveWaitForTheOneBefore() {
		TileSelector selector = selector(1, 12);
		assertTrue(selector.isValid(12));
		assertFalse(selector.isValid(13));
		assertTrue(selector.advance());
		assertEquals(0, selector.getCurrentIndex()); // wraps past the closed levels
		assertTrue(selector.retreat());
		assertEquals(12, selector.getCurrentIndex());

		scores.setValue(12, 900);
		assertTrue(selector.advance());
		assertEquals(13, selector.getCurrentIndex());
		assertEquals(LevelConfig.levelRanges[13], selector.getMinIndex() + "-" + selector.getMaxIndex());
	}

	@Test
	public void everyModeButTheUnlockedOneKeepsTheRule() {
		for (int mode : new int[] {0, 1, 3}) {
			assertFalse(selector(mode, 0).isValid(30));
		}
		TileSelector unlocked = selector(2, 12);
		assertTrue(unlocked.isValid(30));
		assertTrue(unlocked.advance());
		assertEquals(13, unlocked.getCurrentIndex());
	}

	@Test
	public void completeOnlyWhenEveryLevelHasAScore() {
		TileSelector selector = selector(1, 0);
		for (int level = 1; level <= 60; level++) {
			assertFalse(selector.isComplete());
			scores.setValue(level, 1);
		}
		assertTrue(selector.isComplete());
	}
}
