/*
 * Walks Help's Game Overview a page at a time, matching the first line of each page. It then
 * checks the text of the final page, returns to the Help menu and starts the Tutorial Level, which
 * must load as level index 0.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {
	// The first line of each Game Overview page
	private static final String[] PAGES = {"The object of the game is to", "time bonus. So faster is", "moving!",
			"levels. These can be pushed", "gamepad (highly recom-"};

	@Test
	public void helpWalksTheGameOverviewAndTheTutorialStarts() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			d.choose(3); // Help
			d.menuShows(70);
			d.choose(1); // Game Overview
			d.menuShows(120);
			// Each turn waits for item 120 to show the page's first line before the next turn, so
			// turns can't outrun the display.
			for (String line : PAGES) {
				d.choose(0);
				d.until(line, () -> line.equals(LevelSelectTest.text(d, 120)), 100);
			}
			// One turn past the listed pages reaches the last page, which is recognised by its
			// spec text rather than by item 120.
			d.choose(0);
			d.until("last page", () -> ((Hud) DesktopStartTest.field(d, "hud")).oLevel.spec.contains("122:>070.Happy Bouncing!"), 100);
			d.choose(4); // [Return]
			d.menuShows(70);
			d.choose(0); // Tutorial Level
			d.until("tutorial", () -> DesktopStartTest.field(d, "loaded").equals(true), 900);
			// State 5 is the value that ResultsTest.clearLevel loops on while a level is being
			// played.
			assertEquals(5, d.state());
			assertEquals(0, ((TileSelector) d.get("gameState")).getCurrentIndex());
		});
	}
}
