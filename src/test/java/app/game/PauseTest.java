/*
 * Pauses and resumes a level in three ways with a test pad plugged in. Space pauses and a click on
 * the resume label resumes. The pad's bound pause button pauses and Space resumes. Unplugging the
 * pad pauses with the disconnect label shown, and plugging it back in resumes.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class PauseTest {
	@Test
	public void spaceTheOverlayThePadsPauseAndItsLinkPauseAndResume() throws Throwable {
		TestPads.Pad pad = TestPads.plugIn("Test Pad Pause");
		try {
			Desktop.run(false, d -> {
				DesktopStartTest.toLevel(d, 0);
				Label resume = d.get("infoLabel");
				Label unplugged = d.get("disconnectLabel");
				d.press(GLFW.GLFW_KEY_SPACE, 2);
				d.until("paused by Space", () -> paused(d) && resume.isVisible(), 10);
				float x = PlayTest.playerX(d);
				d.press(GLFW.GLFW_KEY_RIGHT, 30);
				assertEquals(x, PlayTest.playerX(d), 0.01f); // the level stands still
				d.click(resume);
				d.until("resumed by a click", () -> !paused(d) && !resume.isVisible(), 10);

				// Index 3 of padBindings holds the button index that this press uses to pause.
				int start = ((int[]) d.get("padBindings"))[3];
				d.keyHoldOff();
				pad.buttons[start] = true;
				d.until("paused by the pad", () -> paused(d), 10);
				pad.buttons[start] = false;
				d.press(GLFW.GLFW_KEY_SPACE, 2);
				d.until("resumed by Space", () -> !paused(d), 10);

				// setConnected runs on the game's thread, since it calls the game's controller
				// listeners directly.
				d.on(() -> { pad.setConnected(false); return null; });
				d.until("paused by the unplugged pad", () -> paused(d) && unplugged.isVisible(), 10);
				d.on(() -> { pad.setConnected(true); return null; });
				d.until("resumed by the pad back", () -> !paused(d) && !unplugged.isVisible(), 10);
			});
		} finally {
			TestPads.unplug(pad);
		}
	}

	/**
	 * Reads the paused field and unboxes it, so the waits can use it as a condition.
	 */
	private static boolean paused(Desktop d) {
		return (Boolean) DesktopStartTest.field(d, "paused");
	}
}
