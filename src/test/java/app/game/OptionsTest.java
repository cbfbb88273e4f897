/*
 * Toggles four options in turn and checks each option's label and the game value it sets, then
 * quits so they are saved. A second run checks the same labels and values again. It then enters
 * level 0, where Backspace must swap the status bar for the radar.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class OptionsTest {
	/**
	 * Label items paired by index with CHANGED and with rows 0 to 3: row 3 maps to item 14, so
	 * item 13 is not checked.
	 */
	private static final int[] ITEMS = {10, 11, 12, 14};
	private static final String[] CHANGED = {"Music: OFF", "Sound Effects: OFF", "Difficulty: Normal", "Screen Joystick: ON"};

	@Test
	public void eachOptionChangesItsLabelAndEffectAndIsKeptAfterARestartAndTheHudModeTogglesInPlay() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			d.choose(1);
			d.menuShows(10);
			for (int row = 0; row < ITEMS.length; row++) {
				d.choose(row);
				int item = ITEMS[row];
				String changed = CHANGED[row];
				d.until("option " + item, () -> changed.equals(LevelSelectTest.text(d, item)), 100);
			}
			assertEffects(d);
			d.press(GLFW.GLFW_KEY_ESCAPE, 3);
			d.menuShows(1);
			d.choose(4); // Quit saves
			d.waitForExit();
		});
		Desktop.run(true, d -> {
			d.menuShows(1);
			for (int row = 0; row < ITEMS.length; row++) {
				// The labels must read as changed straight from the menu, with no option chosen on
				// this run.
				assertEquals(CHANGED[row], d.itemText(ITEMS[row]));
			}
			assertEffects(d);

			DesktopStartTest.toLevel(d, 0);
			assertEquals(true, d.get("hudVisible"));
			d.press(GLFW.GLFW_KEY_BACKSPACE, 2); // status bar to radar
			d.until("radar", () -> DesktopStartTest.field(d, "hudVisible").equals(false) && DesktopStartTest.field(d, "radarVisible").equals(true), 10);
		});
	}

	private static void assertEffects(Desktop d) throws Exception {
		assertEquals(false, d.get("musicOn"));
		assertEquals(false, Desktop.read(d.get("soundPlayer"), "enabled"));
		// Difficulty is stored as a byte, so the expected value is boxed as Byte 1; a boxed
		// Integer 1 would not be equal.
		assertEquals((Object) (byte) 1, d.get("difficulty"));
		assertEquals(true, d.get("screenJoystickOn"));
	}
}
