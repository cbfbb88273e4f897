/*
 * Exercises each way into the main menu: a keyboard choice with Escape back, a mouse click on a
 * label, the offer opened from the top-right corner, a test pad's button, and the quit item. After
 * quit, the preferences file must exist on disk.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.io.File;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class MainMenuTest {
	@Test
	public void keyboardOpensEachPageAndEscapeComesBack() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			// Each pair gives the row to choose and the item number that marks the page it opens,
			// and Escape must always bring back item 1.
			int[][] pages = {{1, 10}, {3, 70}, {0, 20}}; // Gamepad Config needs a pad: see GamepadConfigTest
			for (int[] page : pages) {
				d.choose(page[0]);
				d.menuShows(page[1]);
				d.press(GLFW.GLFW_KEY_ESCAPE, 3);
				d.menuShows(1);
			}
		});
	}

	@Test
	public void aClickOpensTheItemUnderIt() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			Label options = ((Label[]) Desktop.read(d.menu(), "oLabels"))[1];
			int x = (int) (options.getX() + 10);
			// Flips the label's y into window coordinates, which run down from the top of a
			// 720-high window: a label at y 300 with height 40 is clicked at 720 - 300 - 20 = 400.
			int y = (int) (720 - options.getY() - options.getHeight() / 2);
			d.click(x, y);
			d.menuShows(10);
		});
	}

	@Test
	public void theTopRightCornerShowsTheOfferAndATouchASecondLaterClosesIt() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			Hud menu = d.menu();
			Image offer = Desktop.read(menu, "offerImage");
			d.click(1275, 5);
			d.until("offer shown", offer::isVisible, 10);
			// The closing touch is made only once more than 1000 ms have passed since
			// offerShownTime.
			d.until("a second later", () -> System.currentTimeMillis() > (Long) Desktop.read(menu, "offerShownTime") + 1000, 120);
			d.click(640, 360);
			d.until("offer closed", () -> !offer.isVisible(), 10);
			// The cursor row is read before Down is pressed, so the next wait can tell that the
			// menu takes keys again after the offer closes.
			int row = d.on(() -> menu.nCursorIdx);
			d.press(GLFW.GLFW_KEY_DOWN, 2);
			d.until("the menu answers keys", () -> menu.nCursorIdx != row, 30);
		});
	}

	@Test
	public void theControllersActionButtonSelects() throws Throwable {
		TestPads.Pad pad = TestPads.plugIn("Test Pad Menu");
		try {
			Desktop.run(false, d -> {
				d.menuShows(1);
				// Button 0 is held for three frames and then released, and the press must open the
				// page marked by item 20.
				pad.buttons[0] = true;
				d.frames(3);
				pad.buttons[0] = false;
				d.menuShows(20);
			});
		} finally {
			TestPads.unplug(pad);
		}
	}

	@Test
	public void quitSavesAndExits() throws Throwable {
		File save = new File("target/prefs-desktop/mushroombounce");
		Desktop.run(false, d -> {
			d.menuShows(1);
			d.choose(4);
			d.waitForExit();
			assertTrue(d.exited());
		});
		// The save file is checked only after run has returned and the game has exited.
		assertTrue(save.exists());
	}
}
