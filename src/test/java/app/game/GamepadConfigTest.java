package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class GamepadConfigTest {
	private static final int AXIS = 100; // codes from 100 push axis code - 100

	/** Presses a button (or pushes an axis) until the config takes it, lets go and returns the new prompt. */
	private static String tap(Desktop d, TestPads.Pad pad, int code) throws Exception {
		// Taken before the press so the wait ends as soon as the prompt changes.
		String before = d.itemText(63);
		if (code < AXIS) {
			pad.buttons[code] = true;
		} else {
			pad.axes[code - AXIS] = 1f;
		}
		// Holds the button or axis until a frame takes it, since one frame may not poll the pad.
		d.until("press " + code + " taken", () -> !before.equals(LevelSelectTest.text(d, 63)), 600);
		String after = d.itemText(63);
		if (code < AXIS) {
			pad.buttons[code] = false;
		} else {
			pad.axes[code - AXIS] = 0f;
		}
		// Two frames with everything released, so the next tap counts as a new press.
		d.frames(2);
		return after;
	}

	/**
	 * Three equal presses bind a control; only the third tap's prompt is checked.
	 */
	private static void bind(Desktop d, TestPads.Pad pad, int code, String next) throws Exception {
		tap(d, pad, code);
		tap(d, pad, code);
		assertEquals(next, tap(d, pad, code));
	}

	@Test
	public void eachBindingTakesThreeEqualPressesAndIsKeptForThePadAfterARestart() throws Throwable {
		TestPads.Pad pad = TestPads.plugIn("Test Pad Config");
		TestPads.Pad second = TestPads.plugIn("Test Pad Two"), third = TestPads.plugIn("Test Pad Three"); // three pads: two players bind
		try {
			Desktop.run(false, d -> {
				d.menuShows(1);
				d.choose(2);
				d.menuShows(60);
				assertEquals("Press ACTION btn 3X", d.itemText(63));
				assertEquals("Press ACTION btn 2X", tap(d, pad, 4));
				assertEquals("Press ACTION btn 3X", tap(d, pad, 9)); // not the first one: count again
				bind(d, pad, 4, "Press CANCEL btn 3X");
				bind(d, pad, 4, "Press CANCEL btn 3X"); // ACTION's button: refused
				bind(d, pad, 5, "Press AUX button 3X");
				bind(d, pad, 6, "Press PAUSE button 3X");
				bind(d, pad, 8, "Press LEFT or RIGHT 3X");
				bind(d, pad, AXIS + 2, "Press UP or DOWN 3X");
				bind(d, pad, AXIS + 3, "Press ACTION btn 3X"); // the second player's turn
				assertEquals("P1: test pad two", d.itemText(61));
				bind(d, second, 4, "Press CANCEL btn 3X");
				bind(d, second, 5, "Press AUX button 3X");
				bind(d, second, 6, "Press PAUSE button 3X");
				bind(d, second, 8, "Press LEFT or RIGHT 3X");
				bind(d, second, AXIS + 2, "Press UP or DOWN 3X");
				bind(d, second, AXIS + 3, "Press ACTION btn 3X"); // done and saved: the third pad has no player
				d.menuShows(1);
			});
			// Keeps the save from the first run, so the bindings must come back from it.
			Desktop.run(true, d -> {
				d.menuShows(1);
				// The first pad's bindings, in bind order: ACTION 4, CANCEL 5, AUX 6, PAUSE 8,
				// then axes 2 and 3, stored without the 100 offset.
				assertArrayEquals(new int[] {4, 5, 6, 8, 2, 3}, Arrays.copyOf((int[]) d.get("padBindings"), 6));
				pad.buttons[4] = true; // ACTION opens Play Game
				d.frames(3);
				pad.buttons[4] = false;
				d.menuShows(20);
			});
		} finally {
			// Unplugged in finally so later tests see no pads left over, even after a failure.
			TestPads.unplug(pad, second, third);
		}
	}
}
