package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class OptionsTest {
	private static final String[] CHANGED = {"Music: OFF", "Sound Effects: OFF", "Difficulty: Normal", "HUD: None", "Screen Joystick: ON"};

	@Test
	public void eachOptionChangesItsLabelAndEffectAndIsKeptAfterARestart() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			d.choose(1);
			d.menuShows(10);
			for (int row = 0; row < 5; row++) {
				d.choose(row);
				int item = 10 + row;
				d.until("option " + item, () -> CHANGED[item - 10].equals(text(d, item)), 100);
			}
			assertEffects(d);
			d.press(GLFW.GLFW_KEY_ESCAPE, 3);
			d.menuShows(1);
			d.choose(4); // Quit saves
			d.waitForExit();
		});
		Desktop.run(true, d -> {
			d.menuShows(1);
			for (int item = 10; item < 15; item++) {
				assertEquals(CHANGED[item - 10], d.itemText(item));
			}
			assertEffects(d);
		});
	}

	private static String text(Desktop d, int item) {
		try {
			return d.itemText(item);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void assertEffects(Desktop d) throws Exception {
		assertEquals(false, d.get("musicOn"));
		assertEquals(false, Desktop.read(d.get("soundPlayer"), "enabled"));
		assertEquals((Object) (byte) 1, d.get("difficulty"));
		assertEquals(false, d.get("hudVisible"));
		assertEquals(true, d.get("hintsShown"));
	}
}
