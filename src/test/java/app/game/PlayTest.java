package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.ScreenUtils;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

public class PlayTest {
	private static final int ACTION = GLFW.GLFW_KEY_RIGHT_CONTROL;
	private static final int NEXT_CELL = GLFW.GLFW_KEY_DELETE;

	/**
	 * Counts live units of a kind, meaning both spawn flags are set. A unit that fell into a hole
	 * loses hasSpawnX and no longer counts.
	 */
	static int count(LevelController level, int kind) {
		int n = 0;
		for (Creature unit : level.units) {
			if (unit.hasSpawnX && unit.hasSpawnY && unit.typeIndex == kind) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Same filter as count. Fails the test when the level has no such unit.
	 */
	static Creature first(LevelController level, int kind) {
		for (Creature unit : level.units) {
			if (unit.hasSpawnX && unit.hasSpawnY && unit.typeIndex == kind) {
				return unit;
			}
		}
		throw new AssertionError("no creature of kind " + kind);
	}

	/** Stands the player, facing right, in the open and puts a creature of the kind (if any) just in front. */
	static Creature inFront(Desktop d, LevelController level, int kind) throws Exception {
		return d.on(() -> {
			Creature player = level.units[0];
			player.facing = 4;
			// Player at (14.5, 11.5) and creature at (15.8, 11.5): 1.3 units ahead on the same
			// row.
			player.body.setTransform(14.5f, 11.5f, 0);
			// Motion is cleared so earlier speed cannot carry the player off the spot.
			player.stopMotion();
			// A negative kind places only the player and returns null.
			if (kind < 0) {
				return null;
			}
			Creature unit = first(level, kind);
			unit.body.setTransform(15.8f, 11.5f, 0);
			unit.stopMotion();
			return unit;
		});
	}

	static float playerX(Desktop d) {
		try {
			return d.on(() -> ((LevelController) d.get("gameData")).units[0].body.getPosition().x);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the player's last bump no longer holds off the touch controls (600 ms). */
	private static void bumpHoldOff(Desktop d, LevelController level) throws Exception {
		d.until("bump hold-off", () -> System.currentTimeMillis() > ((BodyData) level.units[0].body.getUserData()).lastDashTime + 600, 60);
	}

	@Test
	public void controllerJoystickAndSwipesMoveThePlayer() throws Throwable {
		TestPads.Pad pad = TestPads.plugIn("Test Pad Play");
		try {
			Desktop.run(false, d -> {
				d.menuShows(1);
				// The screen joystick must be on for the touchpad to be shown.
				d.set("screenJoystickOn", true);
				DesktopStartTest.toLevel(d, 0);
				LevelController level = d.get("gameData");
				float x = playerX(d);
				pad.axes[0] = 1f;
				// More than 0.5 units, so a small drift does not pass.
				d.until("moved by the pad", () -> playerX(d) > x + 0.5f, 120);
				pad.axes[0] = 0f;
				d.frames(2);

				Touchpad joystick = d.get("joystickPad");
				assertTrue(joystick.isVisible());
				bumpHoldOff(d, level);
				float afterPad = playerX(d);
				int jx = (int) (joystick.getX() + joystick.getWidth() / 2);
				// The touchpad's centre in click coordinates, flipped against the 720 px height.
				int jy = (int) (720 - joystick.getY() - joystick.getHeight() / 2);
				// Dragged right by half the pad's width until the player has moved 0.5 units.
				d.drag(jx, jy, jx + (int) joystick.getWidth() / 2, jy, 10, () -> playerX(d) > afterPad + 0.5f);

				bumpHoldOff(d, level);
				float afterJoystick = playerX(d);
				d.drag(900, 500, 400, 500, 4); // leftwards: the player may stand at the right wall by now
				d.until("moved by the swipe", () -> playerX(d) < afterJoystick - 0.5f, 120);
			});
		} finally {
			TestPads.unplug(pad);
		}
	}

	/** Waits out the hold-offs: 350 ms after a cell change, 1.8 s after a spawn, 450 ms after a launch. */
	private static void actionHoldOff(Desktop d, LevelController level) throws Exception {
		d.until("hold-offs", () -> {
			long cell = ((long[]) Desktop.read(d.game, "timestamps"))[0] + 350;
			long spawn = ((long[]) Desktop.read(level, "lastUseTimes"))[0] + 1800;
			long launch = ((long[]) Desktop.read(level, "lastThrowTimes"))[0] + 450;
			// The wait ends only after the latest of the three hold-offs has passed.
			return System.currentTimeMillis() > Math.max(cell, Math.max(spawn, launch));
		}, 150);
	}

	@Test
	public void eachCellStateDoesItsWork() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			d.set("difficulty", (byte) 1); // Normal: a link costs energy
			DesktopStartTest.toLevel(d, 0);
			LevelController level = d.get("gameData");
			byte[] states = d.get("playerStates");
			LevelMap map = d.get("tileMap");
			// Cell states 2 to 10, reached one at a time with NEXT_CELL. next is a final copy for
			// the lambdas.
			for (int state = 2; state <= 10; state++) {
				int next = state;
				actionHoldOff(d, level);
				d.hold(NEXT_CELL, "cell state " + state, () -> states[0] == next);
				actionHoldOff(d, level);
				Creature front = inFront(d, level, state == 6 ? 1 : state == 9 ? 51 : -1); // a Mushroom links, the Lever stops
				// Taken before the action, so each case checks for a rise from these values.
				int bombs = count(level, 50), bigBombs = count(level, 53);
				long kicked = level.leftFlipper.lastKickTime;
				float zoom = map.scale;
				int shots = count(level, 109);
				// Energy is set to 50, so a cost shows as an exact drop: 50 - 10 = 40 in states 6
				// and 10.
				d.on(() -> level.units[0].energy = 50);
				int[] energy = new int[1];
				// the action key is held until its work shows; the energy is read on that frame, before any later points
				d.hold(ACTION, "cell state " + state + "'s action", () -> {
					energy[0] = level.units[0].energy;
					switch (next) {
					case 3:
						return count(level, 50) == bombs + 1;
					case 4:
						return count(level, 53) == bigBombs + 1;
					case 5:
						return level.leftFlipper.lastKickTime > kicked;
					case 6: // the link is made (it costs 10) and the pull's first touch lets it go
						return energy[0] != 50;
					case 7:
						return map.scale > zoom;
					case 8:
						return map.scale < zoom;
					case 9:
						return front.isBlocked;
					case 10: // paid only when the shot is out
						return count(level, 109) > shots;
					default:
						return true;
					}
				});
				if (state == 6 || state == 10) {
					assertEquals(40, energy[0]);
				} else if (state == 9) {
					d.on(() -> { front.body.setTransform(20.5f, 7.5f, 0); return null; }); // back out of the way
				}
			}
		});
	}

	@Test
	public void leavingTheDashStateDoesNotShootAPlayerWhoFellIntoAHole() throws Throwable {
		Desktop.run(false, d -> {
			DesktopStartTest.toLevel(d, 0);
			LevelController level = d.get("gameData");
			byte[] states = d.get("playerStates");
			d.hold(NEXT_CELL, "cell state 2", () -> states[0] == 2);
			d.on(() -> { level.units[0].body.setTransform(6.6f, 6.5f, 0); level.units[0].stopMotion(); return null; }); // beside the hole at (8.5, 6.5)
			// Walks right until the player falls in, at which point it loses hasSpawnX.
			d.hold(GLFW.GLFW_KEY_RIGHT, "in the hole", () -> !level.units[0].hasSpawnX);
			// Taken once the player is in the hole. Leaving state 2 must not restart this player's
			// action.
			long acted = Desktop.read(level.units[0], "actionStartTime");
			d.keyHoldOff();
			d.hold(NEXT_CELL, "cell state 3", () -> states[0] == 3); // the dash's shot is checked against this player, not another unit
			assertEquals(acted, (long) Desktop.read(level.units[0], "actionStartTime"));
		});
	}

	@Test
	public void aCreaturePushedIntoAHoleScoresAndTheLabelsFollow() throws Throwable {
		Desktop.run(false, d -> {
			DesktopStartTest.toLevel(d, 1);
			LevelController level = d.get("gameData");
			// Counted before the push. Exactly one fewer must remain afterwards.
			int creatures = d.on(level::countGoodUnits);
			Creature unit = d.on(() -> {
				Creature player = level.units[0];
				Creature pushed = first(level, 1);
				player.body.setTransform(4.5f, 6.5f, 0); // the hole at cell (8, 21) is at (8.5, 6.5)
				pushed.body.setTransform(6.6f, 6.5f, 0);
				player.stopMotion();
				pushed.stopMotion();
				return pushed;
			});
			int points = ActorConfig.pointValue[unit.typeIndex];
			d.on(() -> { unit.body.setLinearVelocity(3f, 0); return null; }); // a push towards the hole
			// Equal, not at least: the player's energy must be exactly the pushed creature's
			// points.
			d.until("scored", () -> level.units[0].energy == points, 60);
			d.until("gone", () -> !unit.hasSpawnX, 200); // it shrinks away in the hole
			assertEquals(creatures - 1, (int) d.on(level::countGoodUnits));
			Label energy = ((Label[]) d.get("energyLabels"))[0];
			d.until("energy shown", () -> String.valueOf(level.units[0].energy).equals(energy.getText().toString()), 60);
			assertEquals(String.valueOf(creatures - 1), ((Label) d.get("remainingLabel")).getText().toString());
			String[] time = d.on(() -> new String[] {((Label) d.get("timeLabel")).getText().toString(),
					String.format("%02d:%02d", (Short) d.get("minutes"), (Integer) d.get("elapsedSeconds"))});
			assertEquals(time[1], time[0]);

			// the level is lit: its floor shows through the light map
			int[] pixel = d.on(() -> {
				// One pixel at (640, 300), read on the game's thread. A channel sum over 60 means
				// it is not near black.
				byte[] rgba = ScreenUtils.getFrameBufferPixels(640, 300, 1, 1, false);
				return new int[] {rgba[0] & 0xff, rgba[1] & 0xff, rgba[2] & 0xff};
			});
			assertTrue(pixel[0] + pixel[1] + pixel[2] > 60);
		});
	}
}
