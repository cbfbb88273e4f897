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
	private volatile Thread gameThread;
	/**
	 * Only render writes this, on the game thread; the script thread polls it, hence volatile.
	 */
	private volatile long frames;
	private volatile Throwable failure;
	private volatile boolean exited;

	private Desktop(GameScreen game) {
		this.game = game;
	}

	/** Starts the game with a clean save (or the one left by an earlier run when keepSave) and runs the script. */
	public static void run(boolean keepSave, Script script) throws Throwable {
		if (!keepSave) {
			// Deleting the save file makes the run start from default preferences.
			new java.io.File("target/prefs-desktop/mushroombounce").delete();
		}
		DesktopLauncher launcher = new DesktopLauncher();
		Lwjgl3ApplicationConfiguration config = launcher.createConfiguration();
		// Preferences go under target/, the same file that save() writes.
		config.setPreferencesConfig("target/prefs-desktop/", Files.FileType.Local);
		Desktop desktop = new Desktop(launcher.createGame());
		// new Lwjgl3Application runs the main loop on the calling thread and returns only once the
		// window closes, so the script needs a thread of its own.
		Thread driver = new Thread(() -> {
			try {
				// Ten frames make sure create has set app and gameThread before the script calls
				// on() or exit.
				desktop.frames(10);
				script.run(desktop);
			} catch (Throwable t) {
				desktop.failure = t;
			} finally {
				// Closes the window whether the script passed or failed, so the blocked
				// constructor returns and join ends.
				if (!desktop.exited) {
					desktop.app.exit();
				}
			}
		});
		driver.start();
		new Lwjgl3Application(desktop, config);
		driver.join();
		// The script's failure is rethrown here so it fails the test on the calling thread.
		if (desktop.failure != null) {
			throw desktop.failure;
		}
	}

	/** Leaves a save as an earlier run would, holding the given keys and values; run(true, ...) starts from it. */
	public static void save(String... keysAndValues) throws Exception {
		java.util.Properties prefs = new java.util.Properties();
		// Arguments come in key, value pairs; with an odd count the last key throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			prefs.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		new java.io.File("target/prefs-desktop").mkdirs();
		try (java.io.OutputStream out = new java.io.FileOutputStream("target/prefs-desktop/mushroombounce")) {
			// Written as XML properties, the format the LWJGL3 backend reads its preferences from.
			prefs.storeToXML(out, null);
		}
	}

	/** Runs the call on the game's thread between two frames and returns its result. */
	public <T> T on(Callable<T> call) throws Exception {
		// Already on the game thread: posting and waiting would deadlock, since the posted call
		// runs only after this one returns.
		if (Thread.currentThread() == gameThread) {
			return call.call();
		}
		CompletableFuture<T> result = new CompletableFuture<>();
		app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		// A stalled game gives TimeoutException after 30 s instead of a hung test; the call's own
		// exceptions arrive wrapped in ExecutionException.
		return result.get(30, TimeUnit.SECONDS);
	}

	public void frames(int count) throws Exception {
		// Counts from the frames already seen, so frames(3) waits for three more renders; fails
		// after 30 s or once the game has exited.
		long end = frames + count;
		long deadline = System.currentTimeMillis() + 30000;
		while (frames < end) {
			if (exited || System.currentTimeMillis() > deadline) {
				throw new AssertionError(exited ? "the game has exited" : "no frame for 30 s");
			}
			Thread.sleep(5);
		}
	}

	public boolean exited() {
		return exited;
	}

	/** Waits until the game has closed its window. */
	public void waitForExit() throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		// Also returns after 30 s with the window still open, so callers check exited().
		while (!exited && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
	}

	/** Waits, frame by frame, until the condition (checked on the game's thread) holds; gives up after frameLimit
	 * frames, and not before they would take at 60 frames a second. */
	public boolean reached(BooleanSupplier condition, int frameLimit) throws Exception {
		// Both limits must pass. For example, 120 frames end no sooner than 120 * 1000 / 60 = 2000
		// ms, so a high frame rate does not cut the wait short.
		long end = frames + frameLimit, notBefore = System.currentTimeMillis() + frameLimit * 1000L / 60;
		while (frames < end || System.currentTimeMillis() < notBefore) {
			// Checked before each frame, so a condition that already holds returns without
			// waiting.
			if (on(condition::getAsBoolean)) {
				return true;
			}
			frames(1);
		}
		return false;
	}

	/** Waits, frame by frame, until the condition (checked on the game's thread) holds. */
	public void until(BooleanSupplier condition, int frameLimit) throws Exception {
		until("condition", condition, frameLimit);
	}

	public void until(String what, BooleanSupplier condition, int frameLimit) throws Exception {
		if (reached(condition, frameLimit)) {
			return;
		}
		// The menu's spec is added only once a hud exists.
		throw new AssertionError(what + " not reached in " + frameLimit + " frames; state " + state()
				+ (get("hud") == null ? "" : ", menu " + on(() -> menu().oLevel.spec)));
	}

	/** Presses a key (GLFW code) as the keyboard would, for some frames, once the last key's hold-off is past. */
	public void press(int glfwKey, int holdFrames) throws Exception {
		// Waiting out the hold-off first keeps the menu or game from dropping the press.
		keyHoldOff();
		key(glfwKey, GLFW.GLFW_PRESS);
		frames(holdFrames);
		key(glfwKey, GLFW.GLFW_RELEASE);
		// Two frames with the key up let the game see the release before any next press.
		frames(2);
	}

	/** Holds a key down until the condition holds. */
	public void hold(int glfwKey, String what, BooleanSupplier condition) throws Exception {
		key(glfwKey, GLFW.GLFW_PRESS);
		until(what, condition, 300);
		key(glfwKey, GLFW.GLFW_RELEASE);
		frames(2);
	}

	/** Waits until the menu and the game take a key again: each holds off the next for 350 ms. */
	public void keyHoldOff() throws Exception {
		until("key hold-off", () -> {
			// Takes the later of the menu's and the game's last key times; both are compared with
			// currentTimeMillis.
			long last = Math.max(read(read(game, "hud"), "lastKeySelectTime"), ((long[]) read(game, "lastInputTimes"))[0]);
			return System.currentTimeMillis() > last + 350;
		}, 60);
	}

	private void key(int glfwKey, int action) throws Exception {
		on(() -> {
			long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
			// Calls the backend's own key callback so the key takes the same path as a real
			// keypress; scancode and modifiers are 0.
			Method callback = Gdx.input.getClass().getDeclaredMethod("keyCallback", long.class, int.class, int.class, int.class, int.class);
			callback.setAccessible(true);
			return callback.invoke(Gdx.input, window, glfwKey, 0, action, 0);
		});
	}

	/** Clicks the middle of an actor of a stage that fills the window. */
	public void click(com.badlogic.gdx.scenes.scene2d.Actor actor) throws Exception {
		com.badlogic.gdx.math.Vector2 at = on(() -> actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		// Stage y grows upward and window y downward, so y is flipped against the 720-pixel window
		// height: stage y 100 becomes window y 620.
		click((int) at.x, (int) (720 - at.y));
	}

	/** Clicks at a window position (origin top left) as the mouse would. */
	public void click(int x, int y) throws Exception {
		drag(x, y, x, y, 1);
	}

	/** Presses the mouse at one window position, moves it to another over some frames and lets go. */
	public void drag(int x, int y, int toX, int toY, int steps) throws Exception {
		drag(x, y, toX, toY, steps, () -> true);
	}

	/** As drag, holding the mouse at the end until the condition holds. */
	public void drag(int x, int y, int toX, int toY, int steps, BooleanSupplier holdUntil) throws Exception {
		mouse("cursorPosCallback", x, y);
		mouse("mouseButtonCallback", GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
		// Moves through steps - 1 evenly spaced points ending at toX, toY. From x 0 to 100 in 3
		// steps: 50, then 100. With 1 step the cursor never moves, which gives a click.
		for (int step = 1; step < steps; step++) {
			frames(1);
			mouse("cursorPosCallback", x + (toX - x) * step / (steps - 1), y + (toY - y) * step / (steps - 1));
		}
		frames(1);
		// Holding at the end lets a drag wait for the game to react before release; the default
		// condition holds at once.
		until("held", holdUntil, 300);
		mouse("mouseButtonCallback", GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
		frames(2);
	}

	private void mouse(String callback, int a, int b) throws Exception {
		on(() -> {
			long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
			// The backend keeps its GLFW callbacks in fields; they are invoked with the real
			// window handle, as GLFW would invoke them.
			Object glfwCallback = read(Gdx.input, callback);
			if (callback.equals("cursorPosCallback")) {
				((org.lwjgl.glfw.GLFWCursorPosCallback) glfwCallback).invoke(window, a, b);
			} else {
				((org.lwjgl.glfw.GLFWMouseButtonCallback) glfwCallback).invoke(window, a, b, 0);
			}
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String field) throws Exception {
		// Sees only fields declared on GameScreen itself; read() also searches superclasses.
		Field f = GameScreen.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(game);
	}

	public void set(String field, Object value) throws Exception {
		Field f = GameScreen.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(game, value);
	}

	/** Reads a field of any object (the menu, the level, a creature). */
	@SuppressWarnings("unchecked")
	public static <T> T read(Object owner, String field) {
		try {
			Class<?> type = owner.getClass();
			// Walks up the superclasses; past Object the NoSuchFieldException is rethrown inside a
			// RuntimeException.
			while (true) {
				try {
					Field f = type.getDeclaredField(field);
					f.setAccessible(true);
					return (T) f.get(owner);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
					if (type == null) {
						throw e;
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public Hud menu() throws Exception {
		return get("hud");
	}

	/** Waits for a menu page holding the item, with its fade-in done. */
	public void menuShows(int itemId) throws Exception {
		until("menu item " + itemId, () -> {
			try {
				Hud hud = get("hud");
				// The fade-in counts as done once animState is -1 and the page has no scroll
				// offset.
				return hud != null && hud.containsItem(itemId) && (Byte) read(hud, "animState") == -1 && hud.nScrollOffset == 0;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 600);
		frames(3);
	}

	/** Moves the menu's cursor to a row with the arrow keys and presses Enter. */
	public void choose(int row) throws Exception {
		while (on(() -> menu().nCursorIdx) != row) {
			press(on(() -> menu().nCursorIdx) < row ? GLFW.GLFW_KEY_DOWN : GLFW.GLFW_KEY_UP, 2);
			until(() -> {
				try {
					return menu().nScrollOffset == 0;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}, 100);
		}
		press(GLFW.GLFW_KEY_ENTER, 3);
	}

	/** The text of a menu item, as its page is written now. */
	public String itemText(int itemId) throws Exception {
		return on(() -> {
			// Items are keyed by a three-digit id and a colon, e.g. 7 as "007:". The text starts 9
			// characters after the key and runs to the next comma or the page end, with font tags
			// removed.
			String key = String.format("%03d:", itemId);
			for (String page : menu().m_aMenus) {
				int at = page.indexOf(key);
				if (at != -1) {
					int end = page.indexOf(",", at);
					return page.substring(at + 9, end == -1 ? page.length() : end).replace("{font1}", "").replace("{font2}", "");
				}
			}
			return null;
		});
	}

	public int state() throws Exception {
		return on(() -> ((GameStage) get("gameStage")).gamePhase);
	}

	@Override
	public void create() {
		app = Gdx.app;
		// Recorded so on() can tell that it is already on the game thread.
		gameThread = Thread.currentThread();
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
		// Set before disposing, so waits on exited stop without a further frame.
		exited = true;
		game.dispose();
	}
}
