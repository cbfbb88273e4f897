/*
 * Checks that loadPreferences refuses an unlocked mode saved under another device: key "o" names
 * device-a while the encrypted "p" value begins with device-b, so the mode afterwards must still
 * be 1. A headless application supplies Gdx.app preferences.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.callenor.mushroombounce.desktop.DesktopLauncher;
import java.lang.reflect.Field;
import org.junit.Test;

public class GameScreenPreferencesTest {
	@Test
	public void anUnlockedModeSavedOnAnotherDeviceIsNotTaken() throws Exception {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ".mushroombounce-test/"; // headless preferences are kept under the home folder
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		try {
			Preferences prefs = Gdx.app.getPreferences("mushroombounce");
			prefs.clear();
			prefs.putString("o", "device-a");
			// The value is the hex text of ByteTransform's encryption of "device-b,x,2", the form
			// loadPreferences reads back.
			prefs.putString("p", GameScreen.toHex(new ByteTransform().encrypt("device-b,x,2")));
			prefs.flush();
			// Built after flush, so loadPreferences sees the stored values.
			GameScreen game = new GameScreen(new DesktopLauncher(), 1280, 720, 0);
			game.loadPreferences();
			Field gameState = GameScreen.class.getDeclaredField("gameState");
			gameState.setAccessible(true);
			assertEquals(1, ((TileSelector) gameState.get(game)).getMode());
		} finally {
			// Removes the saved test preferences even when the assertion fails.
			Gdx.files.external(".mushroombounce-test").deleteDirectory();
			app.exit();
		}
	}
}
