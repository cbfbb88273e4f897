package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.callenor.mushroombounce.desktop.DesktopLauncher;
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenPreferencesTest {
	private static Preferences prefs;

	@BeforeClass
	public static void startHeadless() {
		TestPads.plugIn("Test Pad One");
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = "target/prefs-headless/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		prefs = Gdx.app.getPreferences("mushroombounce");
	}

	private static Object field(GameScreen game, String name) throws Exception {
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	private static GameScreen start() {
		GameScreen game = new GameScreen(new DesktopLauncher(), 1280, 720, 0);
		game.loadPreferences();
		game.scanControllers();
		game.loadControllerPrefs();
		return game;
	}

	@Test
	public void savedGameComesBackAfterARestart() throws Exception {
		prefs.clear();
		prefs.putString("m", "Alice");
		prefs.putBoolean("e", false);
		prefs.putInteger("f", 1);
		prefs.putInteger("g", 0);
		prefs.putInteger("c", 7);
		prefs.putInteger("testpadone_1", 4);
		prefs.putInteger("testpadone_y", 3);
		prefs.flush();

		GameScreen game = start();
		game.recordScore(0, 7, 1250);
		game.savePreferences();

		assertFalse(prefs.getString("q").contains("1250"));
		GameScreen again = start();
		assertEquals("Alice", ((String[]) field(again, "playerNames"))[0]);
		assertEquals(false, field(again, "musicOn"));
		assertEquals((byte) 1, field(again, "difficulty"));
		assertEquals(false, field(again, "hudVisible"));
		assertEquals(7, ((TileSelector) field(again, "gameState")).getCurrentIndex());
		assertEquals(1250, ((IntArrayData[]) field(again, "highScores"))[0].getValue(7));
		int[] bindings = (int[]) field(again, "axisValues");
		assertEquals(4, bindings[0]);
		assertEquals(3, bindings[5]);
	}

	@Test
	public void firstStartIsANewPlayer() throws Exception {
		prefs.clear();
		prefs.flush();
		GameScreen game = start();
		assertEquals(1, ((TileSelector) field(game, "gameState")).getMode());
		assertArrayEquals(new String[] {"Player 1", "Player 2"}, (String[]) field(game, "playerNames"));
		assertEquals(0, ((TileSelector) field(game, "gameState")).getCurrentIndex());
	}

	@Test
	public void unlockedModeStaysWithItsDevice() throws Exception {
		prefs.clear();
		prefs.putString("o", "device-a");
		prefs.putString("p", GameScreen.toHex(new ByteTransform().encrypt("device-b,x,2")));
		prefs.flush();
		assertEquals(1, ((TileSelector) field(start(), "gameState")).getMode());
	}
}
