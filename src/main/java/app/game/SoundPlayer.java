/*
 * Fetches up to eighteen sound effects from the loading screen's asset manager and plays them by
 * index while sound is enabled. The play variants all pass to playSound, and playCueFor loops one
 * instance and schedules a libGDX Timer task to stop it.
 */
package app.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

/**
 * Plays the sound effects s0-s17 that LoadingScreen loads, when enabled
 */
public class SoundPlayer {
	private LoadingScreen loader;
	private Sound[] sounds = new Sound[18];
	private boolean enabled = true;

	public SoundPlayer(LoadingScreen loadingScreen) {
		loader = loadingScreen;
	}

	public void load() {
		loadSounds();
	}

	public void loadSounds() {
		for (int i = 0; i < sounds.length; i++) {
			String name = "data/sound/s" + i + ".ogg";
			// Files not yet loaded leave their slot null and stay silent until loadSounds runs
			// again.
			if (loader.assets.isLoaded(name)) {
				sounds[i] = loader.assets.get(name, Sound.class);
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Index must be 0 to 17, or the array access throws.
	 */
	public void playSound(byte index) {
		if (enabled && sounds[index] != null) {
			sounds[index].play();
		}
	}

	public void play(byte index) {
		playSound(index);
	}

	public void playCue(byte index) {
		playSound(index);
	}

	public void playEffect(byte index) {
		playSound(index);
	}

	public void playJingle(byte index) {
		playSound(index);
	}

	/** Loops the sound at the given volume for the given time in ms. */
	public void playCueFor(byte index, int duration, float volume) {
		if (enabled && sounds[index] != null) {
			final Sound sound = sounds[index];
			// The returned id lets the timer stop only this looping instance.
			final long id = sound.loop(volume);
			// The delay is in seconds, so a duration of 1500 ms becomes 1.5.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					sound.stop(id);
				}
			}, duration / 1000f);
		}
	}
}
