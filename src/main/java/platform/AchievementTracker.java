package platform;

/**
 * Platform services that the game calls and its start (Android or desktop) serves
 */
public interface AchievementTracker {
	/** 21 places the ad in the right corner, 22 centres it, 23 hides it. */
	void positionAd(int position);

	void showToast(String text);

	/**
	 * Room the ad takes; the desktop start always reports 0.
	 */
	int getAdHeight();

	boolean isWindowFocused();

	void setWebsiteUrl(String url);

	boolean isFireTv();

	void showWebsite(int websiteId);

	void setAdVisible(boolean visible);
}
