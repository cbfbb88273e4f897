/*
 * Serves libGDX a controller manager whose pads are plain arrays of buttons and axes that tests
 * set directly. plugIn names this class as the preferred manager and adds a pad to the shared
 * list, so it must run before the game starts. unplug removes pads and clears the preference once
 * the list is empty. setConnected moves a pad out of or back into the same list and tells that
 * pad's own listeners. The manager's listener methods keep nothing, so connection news reaches
 * only listeners added to a pad.
 */
package app.game;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.ControllerPowerLevel;
import com.badlogic.gdx.utils.Array;

/** Test device: gamepads that tests plug in and press, served as libGDX's controller manager. */
public class TestPads implements ControllerManager {
	/**
	 * Shared by every pad and returned as-is by getControllers, so the game's next read sees any
	 * change to it.
	 */
	public static final Array<Controller> PADS = new Array<>();

	/** Makes libGDX ask this class for its controllers; call before the game starts. */
	public static Pad plugIn(String name) {
		com.badlogic.gdx.controllers.Controllers.preferredManager = TestPads.class.getName();
		Pad pad = new Pad(name);
		// Pads are appended in plug-in order, so the first pad plugged in becomes the current
		// controller.
		PADS.add(pad);
		return pad;
	}

	/** Unplugs the pads; with none left, libGDX goes back to its own controller manager. */
	public static void unplug(Pad... pads) {
		for (Pad pad : pads) {
			// Removal is by identity; a pad that is missing or passed twice is skipped.
			PADS.removeValue(pad, true);
		}
		if (PADS.isEmpty()) {
			com.badlogic.gdx.controllers.Controllers.preferredManager = null;
		}
	}

	public static class Pad implements Controller {
		private final String name;
		/**
		 * Button states the test sets; 128 slots give indexes 0 to 127, matching
		 * getMaxButtonIndex.
		 */
		public final boolean[] buttons = new boolean[128];
		/**
		 * Axis values the test sets; tests put 1f or -1f in axis 0 to walk right or left.
		 */
		public final float[] axes = new float[8];
		public final Array<ControllerListener> listeners = new Array<>();
		private boolean connected = true;

		Pad(String name) {
			this.name = name;
		}

		/** Unplugs or plugs the pad back as the device would: the manager's list and the pad's listeners follow. Call on the game's thread. */
		public void setConnected(boolean connected) {
			this.connected = connected;
			// The pad is removed first, so a reconnect appends it only once; a reconnected pad
			// moves to the end of the list.
			PADS.removeValue(this, true);
			if (connected) {
				PADS.add(this);
			}
			// Listeners are copied before the loop, so one that removes itself during its call
			// doesn't disturb the iteration.
			for (ControllerListener listener : new Array<>(listeners)) {
				if (connected) {
					listener.connected(this);
				} else {
					listener.disconnected(this);
				}
			}
		}

		/**
		 * An index out of range reads as unpressed instead of throwing.
		 */
		@Override public boolean getButton(int index) { return index >= 0 && index < buttons.length && buttons[index]; }
		/**
		 * An index out of range reads as 0.
		 */
		@Override public float getAxis(int index) { return index >= 0 && index < axes.length ? axes[index] : 0; }
		@Override public String getName() { return name; }
		@Override public String getUniqueId() { return name; }
		@Override public int getMinButtonIndex() { return 0; }
		@Override public int getMaxButtonIndex() { return buttons.length - 1; }
		@Override public int getAxisCount() { return axes.length; }
		@Override public boolean isConnected() { return connected; }
		@Override public boolean canVibrate() { return false; }
		@Override public boolean isVibrating() { return false; }
		@Override public void startVibration(int duration, float strength) { }
		@Override public void cancelVibration() { }
		@Override public boolean supportsPlayerIndex() { return false; }
		@Override public int getPlayerIndex() { return PLAYER_IDX_UNSET; }
		@Override public void setPlayerIndex(int index) { }
		@Override public ControllerMapping getMapping() { return null; }
		@Override public ControllerPowerLevel getPowerLevel() { return ControllerPowerLevel.POWER_UNKNOWN; }
		@Override public void addListener(ControllerListener listener) { listeners.add(listener); }
		@Override public void removeListener(ControllerListener listener) { listeners.removeValue(listener, true); }
	}

	@Override public Array<Controller> getControllers() { return PADS; }
	/**
	 * Returns null with no pads, or else the first pad in the list, which after a reconnect may be
	 * a different pad.
	 */
	@Override public Controller getCurrentController() { return PADS.isEmpty() ? null : PADS.first(); }
	/**
	 * Manager-level listeners are dropped; only listeners added to each pad hear connects and
	 * disconnects.
	 */
	@Override public void addListener(ControllerListener listener) { }
	@Override public void removeListener(ControllerListener listener) { }
	@Override public Array<ControllerListener> getListeners() { return new Array<>(); }
	@Override public void clearListeners() { }
}
