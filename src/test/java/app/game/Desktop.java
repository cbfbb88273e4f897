package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.callenor.mushroombounce.desktop.DesktopLauncher;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.lwjgl.glfw.GLFW;

/** Runs the desktop start in a real window and drives it from a test script, frame by frame. */
public final class Desktop implements ApplicationListener {
	public interface Script {
		void run(Desktop desktop) throws Exception;
	}

	public final GameScreen game;
	private volatile Application app;
	private volatile long frames;
	private volatile Throwable failure;

	private Desktop(GameScreen game) {
		this.game = game;
	}

	/** Starts the game with a clean save (or the one left by an earlier run when keepSave) and runs the script. */
	public static void run(boolean keepSave, Script script) throws Throwable {
		if (!keepSave) {
			new java.io.File("target/prefs-desktop/mushroombounce").delete();
		}
		DesktopLauncher launcher = new DesktopLauncher();
		Lwjgl3ApplicationConfiguration config = launcher.createConfiguration();
		config.setPreferencesConfig("target/prefs-desktop/", Files.FileType.Local);
		Desktop desktop = new Desktop(launcher.createGame());
		Thread driver = new Thread(() -> {
			try {
				desktop.frames(10);
				script.run(desktop);
			} catch (Throwable t) {
				desktop.failure = t;
			} finally {
				desktop.app.exit();
			}
		});
		driver.start();
		new Lwjgl3Application(desktop, config);
		driver.join();
		if (desktop.failure != null) {
			throw desktop.failure;
		}
	}

	/** Runs the call on the game's thread between two frames and returns its result. */
	public <T> T on(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	public void frames(int count) throws Exception {
		long end = frames + count;
		while (frames < end) {
			Thread.sleep(5);
		}
	}

	/** Waits, frame by frame, until the condition (checked on the game's thread) holds. */
	public void until(BooleanSupplier condition, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i++) {
			if (on(condition::getAsBoolean)) {
				return;
			}
			frames(1);
		}
		throw new AssertionError("condition not reached in " + maxFrames + " frames");
	}

	/** Presses a key (GLFW code) as the keyboard would, for some frames. */
	public void press(int glfwKey, int holdFrames) throws Exception {
		key(glfwKey, GLFW.GLFW_PRESS);
		frames(holdFrames);
		key(glfwKey, GLFW.GLFW_RELEASE);
		frames(2);
	}

	private void key(int glfwKey, int action) throws Exception {
		on(() -> {
			long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
			Method callback = Gdx.input.getClass().getDeclaredMethod("keyCallback", long.class, int.class, int.class, int.class, int.class);
			callback.setAccessible(true);
			return callback.invoke(Gdx.input, window, glfwKey, 0, action, 0);
		});
	}

	/** Clicks at a window position (origin top left) as the mouse would. */
	public void click(int x, int y) throws Exception {
		on(() -> {
			Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
			Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
			return null;
		});
		frames(2);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String field) throws Exception {
		Field f = GameScreen.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(game);
	}

	public void set(String field, Object value) throws Exception {
		Field f = GameScreen.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(game, value);
	}

	public int state() throws Exception {
		return on(() -> ((GameStage) get("gameStage")).level);
	}

	@Override
	public void create() {
		app = Gdx.app;
		game.create();
	}

	@Override
	public void resize(int width, int height) {
		game.resize(width, height);
	}

	@Override
	public void render() {
		game.render();
		frames++;
	}

	@Override
	public void pause() {
		game.pause();
	}

	@Override
	public void resume() {
		game.resume();
	}

	@Override
	public void dispose() {
		game.dispose();
	}
}
