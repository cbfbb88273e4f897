/*
 * Robolectric tests that build AndroidLauncher and check what it shows: the root RelativeLayout
 * holding the game view and the AdView, the missing ad and the toast on a Fire TV model, and where
 * positionAd puts the ad or hides it on each screen size. Every test calls start first, which
 * creates the activity and drains the main looper. After each positionAd or setAdVisible call, the
 * test drains the looper again before asserting, because the launcher applies these changes
 * through posted messages.
 */
package com.callenor.mushroombounce.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	/** 1000 x 600 px: wide enough for the corner ad (920 px) and for the ad at the start (640 px). */
	private static final String WIDE = "w1000dp-h600dp-mdpi";

	private ActivityController<AndroidLauncher> controller;
	private AndroidLauncher launcher;

	/**
	 * Draining the main looper runs whatever the launcher posted during setup, so a test's first
	 * assertions already see the start-up ad visibility.
	 */
	private void start() {
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		ShadowLooper.idleMainLooper();
	}

	private RelativeLayout layout() {
		// The launcher's root view is expected as the first child of the content frame; any other
		// layout type makes this cast throw.
		ViewGroup content = launcher.findViewById(android.R.id.content);
		return (RelativeLayout) content.getChildAt(0);
	}

	/**
	 * Only the left and top margins place the ad, so the right and bottom margins must stay 0.
	 */
	private void assertAdMargins(int left, int top) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) launcher.adView.getLayoutParams();
		assertEquals(left, params.leftMargin);
		assertEquals(top, params.topMargin);
		assertEquals(0, params.rightMargin);
		assertEquals(0, params.bottomMargin);
	}

	@Test
	public void startShowsTheGameAndTheAdInARelativeLayout() {
		start();
		RelativeLayout layout = layout();
		assertEquals(2, layout.getChildCount());
		assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), layout.getChildAt(0));
		assertTrue(layout.getChildAt(0).getKeepScreenOn()); // the one game view shown keeps the screen on
		assertTrue(layout.getChildAt(1) instanceof AdView);
		assertSame(launcher.adView, layout.getChildAt(1));
		assertFalse(launcher.isFireTv());
	}

	@Test
	public void fireTvHasNoAdAndNoWebsite() {
		// The model is set before start, so isFireTv sees it when the activity is created.
		ShadowBuild.setModel("AFTMM");
		start();
		assertTrue(launcher.isFireTv());
		assertNull(launcher.adView);
		RelativeLayout layout = layout();
		assertEquals(1, layout.getChildCount());
		assertFalse(layout.getChildAt(0) instanceof AdView);

		launcher.showWebsite(0);
		assertEquals("This feature is not available on Amazon Fire TV.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = WIDE)
	public void rightCornerOnAWideScreenShowsTheAdInTheBottomRightCorner() {
		start();
		// The ad is hidden first, so a visible ad afterwards shows that positionAd(21) turned it
		// back on.
		launcher.adView.setVisibility(View.GONE);
		launcher.positionAd(21);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
		// At mdpi, 1 dp is 1 px, so the 320x50 banner in the bottom-right of a 1000x600 screen
		// gets left 680 and top 550.
		assertAdMargins(1000 - 320, 600 - 50);
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-mdpi")
	public void rightCornerBelow920PixelsHidesTheAd() {
		start();
		launcher.positionAd(21);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, launcher.adView.getVisibility());
		// 800 px is below 920, so the ad is hidden, yet its margins are still set: left 480, top
		// 430.
		assertAdMargins(800 - 320, 480 - 50);
	}

	@Test
	@Config(qualifiers = "w600dp-h400dp-mdpi")
	public void centerShowsTheAdAtTheTopMiddle() {
		start();
		// below 640 px the start hides the ad
		assertEquals(View.GONE, launcher.adView.getVisibility());
		launcher.positionAd(22);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
		// The 320 px banner is centred on a 600 px width, giving a left margin of (600 - 320) / 2
		// = 140.
		assertAdMargins((600 - 320) / 2, 0);
	}

	@Test
	@Config(qualifiers = WIDE)
	public void hiddenHidesTheAd() {
		start();
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
		launcher.positionAd(23);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, launcher.adView.getVisibility());
	}

	@Test
	@Config(qualifiers = WIDE)
	public void setAdVisibleReachesTheAdThroughTheHandler() {
		start();
		launcher.setAdVisible(false);
		// The ad keeps its old visibility until the looper runs, which shows that setAdVisible
		// posts its change instead of applying it at once.
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, launcher.adView.getVisibility());

		launcher.setAdVisible(true);
		assertEquals(View.GONE, launcher.adView.getVisibility());
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void adHeightIs50dpInPixels() {
		start();
		// xhdpi is 2 px per dp, so 50 dp becomes 100 px.
		assertEquals(100, launcher.getAdHeight());
	}

	@Test
	public void windowFocusIsWhatTheLastFocusChangeSaid() {
		start();
		// isWindowFocused follows only the most recent focus change.
		controller.windowFocusChanged(true);
		assertTrue(launcher.isWindowFocused());
		controller.windowFocusChanged(false);
		assertFalse(launcher.isWindowFocused());
	}
}
