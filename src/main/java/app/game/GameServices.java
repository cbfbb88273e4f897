package app.game;

import platform.AchievementTracker;

public class GameServices
{
    private static GameScreen gameContext;
    private static AchievementTracker assetResolver;

    public static void setGameContext(GameScreen screen)
    {
        gameContext = screen;
    }

    public static void setAssetResolver(AchievementTracker resolver)
    {
        assetResolver = resolver;
    }
}
