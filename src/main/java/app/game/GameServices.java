/*
 * Keeps one process-wide game screen and achievement tracker in static fields, and each setter
 * replaces the previous value.
 */
package app.game;

import platform.AchievementTracker;

public class GameServices
{
    private static GameScreen gameScreen;
    private static AchievementTracker platform;

    public static void setGameScreen(GameScreen screen)
    {
        gameScreen = screen;
    }

    public static void setPlatform(AchievementTracker tracker)
    {
        platform = tracker;
    }
}
