package app.game;

/**
 * A background text job that the menu waits for when one was started; the game
 * starts none, so the menu finds it idle
 */
public class TextInput {
	public boolean started;

	public boolean isDone() {
		return !started;
	}

	/** The error of the finished job, if any. */
	public String takeError() {
		return null;
	}

	public void release() {
		started = false;
	}

	public void cancel() {
		started = false;
	}
}
