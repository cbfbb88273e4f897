/*
 * Routes the game's music through a proxy that records the last track made and whether it plays.
 * The speaker is plugged in before the menus, so the level's music is made through the proxy. The
 * test turns music off in Options and plays level 12. It then checks the world's track against the
 * in-level sound icon and Space pausing.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class MusicTest {
	/** The sound device's side of the game's music: OpenAL has no device under Xvfb and ignores play and stop. */
	static final class Speaker {
		/**
		 * Name of the file behind the newest music made; it is volatile because the game's thread
		 * writes it and the test thread reads it.
		 */
		volatile String track;
		/**
		 * Set by play, cleared by stop, pause and dispose, and reset whenever a new track is made.
		 */
		volatile boolean playing;
	}

	/** Plugs the speaker in: the music the game makes from now on plays on it; the rest goes to the real audio. */
	static Speaker plugSpeaker(Desktop d) throws Exception {
		Speaker speaker = new Speaker();
		// Gdx.audio is read on the game's thread, so the proxy forwards to the audio the game
		// really uses.
		Audio audio = d.on(() -> Gdx.audio);
		Audio withSpeaker = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class}, (p, method, args) -> {
			// Every Audio call but newMusic reaches the real audio unchanged.
			if (!method.getName().equals("newMusic")) {
				return method.invoke(audio, args);
			}
			speaker.track = ((FileHandle) args[0]).name();
			// A new track starts as not playing, so a track that is made but never played reads as
			// silent.
			speaker.playing = false;
			return Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] {Music.class}, (music, call, values) -> {
				switch (call.getName()) {
				case "play":
					speaker.playing = true;
					return null;
				case "stop":
				case "pause":
				case "dispose":
					speaker.playing = false;
					return null;
				case "isPlaying":
					return speaker.playing;
				default:
					// Any other Music call returns 0f when its return type is float, false when it
					// is boolean, and null otherwise.
					return call.getReturnType() == float.class ? 0f : call.getReturnType() == boolean.class ? false : null;
				}
			});
		});
		// Installed on the game's thread, so only music made after this point plays on the
		// speaker.
		d.on(() -> Gdx.audio = withSpeaker);
		return speaker;
	}

	@Test
	public void theLevelsWorldTrackFollowsTheMusicOptionTheIconAndPause() throws Throwable {
		Desktop.run(false, d -> {
			Speaker speaker = plugSpeaker(d);
			d.menuShows(1);
			d.choose(1);
			d.menuShows(10);
			d.choose(0);
			// Row 0 of Options turns music off, so the level must start silent.
			d.until("music off", () -> "Music: OFF".equals(LevelSelectTest.text(d, 10)), 100);
			d.press(GLFW.GLFW_KEY_ESCAPE, 3);
			d.menuShows(1);
			d.choose(0);
			d.menuShows(23);
			d.choose(2); // Prev Level: round to level 12, in world 5
			d.until("level 12", () -> LevelSelectTest.text(d, 20).startsWith("12. "), 60);
			d.choose(3);
			d.until("playing", () -> DesktopStartTest.field(d, "loaded").equals(true), 900);
			d.keyHoldOff();
			assertFalse(speaker.playing);

			Image icon = ((Image[]) d.get("images"))[1];
			d.click(icon); // music and effects on
			// The track expected for level 12's world is 2.ogg.
			d.until("world 5's track", () -> speaker.playing && "2.ogg".equals(speaker.track), 30);
			assertEquals(true, Desktop.read(d.get("soundPlayer"), "enabled"));
			d.press(GLFW.GLFW_KEY_SPACE, 2);
			d.until("stopped by pause", () -> !speaker.playing, 10);
			d.press(GLFW.GLFW_KEY_SPACE, 2);
			d.until("resumed", () -> speaker.playing && "2.ogg".equals(speaker.track), 10);

			d.click(icon); // music and effects off
			d.until("stopped by the icon", () -> !speaker.playing, 10);
			assertEquals(false, Desktop.read(d.get("soundPlayer"), "enabled"));
			// With the icon off, a pause followed by a resume must not restart the track.
			d.press(GLFW.GLFW_KEY_SPACE, 2);
			d.until("paused", () -> DesktopStartTest.field(d, "paused").equals(true), 10);
			d.press(GLFW.GLFW_KEY_SPACE, 2);
			d.until("resumed", () -> DesktopStartTest.field(d, "paused").equals(false), 10);
			d.frames(5);
			assertFalse("music off stays off after a pause", speaker.playing);
		});
	}
}
