/*
 * Starts the game in a desktop window. main builds a 1280 by 720 GameScreen that gets this
 * launcher as its platform services, and a window configuration of the same size, then hands both
 * to an LWJGL3 application. The window listener keeps windowFocused in step with focus changes,
 * and isWindowFocused reports it to the game. The ad and website calls do nothing, getAdHeight
 * answers 0, isFireTv answers false, and toasts go to standard output.
 */
package com.callenor.mushroombounce.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

import app.game.GameScreen;

import platform.AchievementTracker;

/**
 * Desktop start of the game; on a desktop there are no ads, toasts or websites to show,
 * so the platform calls only report the window's focus
 */
public class DesktopLauncher implements AchievementTracker {
	public static final int WIDTH = 1280;
	public static final int HEIGHT = 720;

	/**
	 * Starts true so that the game counts the window as focused before any focus event arrives.
	 */
	private boolean windowFocused = true;

	public static void main(String[] args) {
		DesktopLauncher launcher = new DesktopLauncher();
		new Lwjgl3Application(launcher.createGame(), launcher.createConfiguration());
	}

	/**
	 * Kept apart from createConfiguration so that a caller can change the configuration before
	 * starting, as the test driver does when it sets its own preferences folder.
	 */
	public GameScreen createGame() {
		return new GameScreen(this, WIDTH, HEIGHT, 0);
	}

	public Lwjgl3ApplicationConfiguration createConfiguration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mushroom Bounce");
		config.setWindowedMode(WIDTH, HEIGHT);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void focusLost() {
				windowFocused = false;
			}

			@Override
			public void focusGained() {
				windowFocused = true;
			}
		});
		return config;
	}

	@Override
	public void positionAd(int position) {
	}

	@Override
	public void showToast(String text) {
		System.out.println(text);
	}

	@Override
	public int getAdHeight() {
		return 0;
	}

	@Override
	public boolean isWindowFocused() {
		return windowFocused;
	}

	@Override
	public void setWebsiteUrl(String url) {
	}

	@Override
	public boolean isFireTv() {
		return false;
	}

	@Override
	public void showWebsite(int websiteId) {
	}

	@Override
	public void setAdVisible(boolean visible) {
	}
}
