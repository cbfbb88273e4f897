/*
 * Runs a loading screen on top of a libGDX AssetManager. queueAssets enqueues the shared interface
 * textures, atlases and sounds once per manager, plus the current level's map and text files when
 * world loading is on. render is called each frame: it advances the queue, takes each finished
 * texture from the manager, and draws the title, the corner badges, an optional next-level banner
 * and a progress bar. Boolean flags such as titleLoaded and barsLoaded record which groups have
 * already been fetched. A prevLevel of -1 marks a fresh manager; disposeAssets restores that state
 * and the next render rebuilds everything through ensureAssets.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class LoadingScreen implements AssetErrorListener {
    public AssetManager assets;

    /**
     * width and height are the screen size captured in initAssets, and the badge and bar fields
     * are pixel sizes derived from it. prevLevel stays -1 until setLevel runs, and -1 tells
     * queueAssets to enqueue the shared interface assets.
     */
    int level, badgeWidth, badgeHeight, badgeMargin, width, height, barFullWidth,
        fadeInFrames = 0, fadeOutFrames = 0, barX, barY, prevLevel = -1, prevWorldId = -1,
        worldId;

    /**
     * A screenState of 2 stops render from fetching or drawing the badge group; backgroundIndex
     * selects one of bkg1.png to bkg7.png.
     */
    private int screenState = 1, backgroundIndex;

    private float nextLevelX, nextLevelY, fontCapHeight;
    float textX, textY, textW, textH, barProgress, scaleX, scaleY;

    boolean bkgLoaded, barsLoaded, showNextLevel,
            showNewVersion, showBkgTiles, showOverlay, isSmallScreen, isOuya, assetsDone;
    /**
     * ready becomes true once the manager's queue is empty, and worldReady only when that happens
     * while world loading is on; setLevel clears worldReady, and ensureAssets clears both.
     */
    public boolean ready, worldReady, hasFontManager,
            titleLoaded, bannerLoaded, loadingImageLoaded, newVersionLoaded;

    Logger log = new Logger();
    String chrPath, mapPath;

    Array<String> dependencies;
    SpriteBatch batch;
    String  versionName;

    private String loadingImage, buyImageName;

    private InternalFileResolver resolver;

    private boolean clearScreen, showProgress, loadWorld;

    GlyphLayout layout;
    FontManager levelFonts;

    /**
     * Each texture is taken from the manager the first time its file reports loaded; disposeAssets
     * nulls them because the manager that owned them is gone.
     */
    private Texture
            titleTexture      = null, newVersionTexture = null,
            loadingTexture    = null, buyTexture        = null,
            pTexture          = null, bkgTexture        = null,
            barLeftTexture    = null, barRightTexture   = null,
            barMiddleTexture  = null, barFillTexture    = null;

    MenuNinePatch loadingBanner = null;

    /**
     * Size of the source region cut from the loading image; small screens use the half-size region
     * of 256 by 179.
     */
    int baseWidth = 512, baseHeight = 358, soundIndex;

    /**
     * Stores the level and world and sets the initial display flags (progress and background tiles
     * on; overlay and banners off), then builds the manager through initAssets, which replaces
     * batch with a SpriteBatch of its own.
     */
    public LoadingScreen(SpriteBatch batch, String version, boolean isSmallScreen, boolean isOuya, int levelIndex, int worldNumber) {
        super();

        level = levelIndex;
        worldId = worldNumber;
        this.isSmallScreen = isSmallScreen;
        this.isOuya = isOuya;
        bkgLoaded = false;
        loadWorld = false;
        ready = false;
        worldReady = false;
        loadingImageLoaded = false;
        hasFontManager = false;
        titleLoaded = false;
        clearScreen = true;
        showProgress = true;
        barsLoaded = false;
        bannerLoaded = false;
        newVersionLoaded = false;
        showNextLevel = false;
        showNewVersion = false;
        showBkgTiles = true;
        showOverlay = false;
        barFullWidth = 0;
        buyImageName = new String();

        if (isSmallScreen) {
            baseWidth = 256;
            baseHeight = 179;
        }

        this.batch = batch;
        versionName = new String(version);

        log.logLine("%s out %s", String.valueOf(levelIndex), String.valueOf(prevLevel));

        initAssets();
    }

    /**
     * Only enqueues; nothing loads until render calls assets.update. The shared set goes in only
     * when prevLevel is -1, so a call after setLevel adds just the world files.
     */
    private void queueAssets() {
        log.logLine("LLL01 %s, %s", String.valueOf(prevLevel), String.valueOf(level));
        if (prevLevel == -1) {
            assets.load("data/images/bar_left.png",     Texture.class);
            assets.load("data/images/bar_right.png",    Texture.class);
            assets.load("data/images/bar_middle.png",   Texture.class);
            assets.load("data/images/bar_fill.png",     Texture.class);
            assets.load("data/fonts/menuskin32.png",    Texture.class);
            assets.load("data/images/titlescrn.png",    Texture.class);
            assets.load("data/images/graphics2pack.txt", TextureAtlas.class);
            assets.load("data/images/graphics1pack.txt", TextureAtlas.class);
            // Uses the index drawn in initAssets, so a rebuilt manager may pick a different
            // background.
            assets.load("data/images/bkg" + backgroundIndex + ".png", Texture.class);
            // The Ouya flag takes precedence, then the desktop platform; every other platform gets
            // buy.png.
            buyImageName =
                    isOuya ? "buy-ouya.png"
                            : (
                                    Gdx.app.getType() == Application.ApplicationType.Desktop
                                    ? "buy-desktop.png"
                                    : "buy.png"
                    );
            assets.load("data/images/" + buyImageName,  Texture.class);
            assets.load("data/images/newversion.png",   Texture.class);
            assets.load("data/images/p.png",            Texture.class);
            assets.load("data/sound/s0.ogg", Sound.class);
            assets.load("data/sound/s1.ogg", Sound.class);
            assets.load("data/sound/s2.ogg", Sound.class);
            assets.load("data/sound/s3.ogg", Sound.class);
            assets.load("data/sound/s4.ogg", Sound.class);
            assets.load("data/sound/s5.ogg", Sound.class);
            assets.load("data/sound/s6.ogg", Sound.class);
            loadingImage = "loading.png";
            if (isSmallScreen) loadingImage = "loading_sm.png";
            assets.load("data/images/" + loadingImage, Texture.class);
        }

        if (loadWorld) {
            log.logLine("LLL02");

            // levels 59 and 40 have a separate map for narrow screens
            if (level == 59 || level == 40) {
                // The narrow variant adds an s before the extension, so a screen 480 wide loads
                // the s.tmx and s.chr files. width is the value stored by the last initAssets.
                if (width < 570) {
                    assets.load("data/world/" + LevelData.fileNames[level] + "s.tmx", TiledMap.class);
                    assets.load("data/world/" + LevelData.fileNames[level] + "s.chr", TextAsset.class);
                } else {
                    assets.load("data/world/" + LevelData.fileNames[level] + ".tmx", TiledMap.class);
                    assets.load("data/world/" + LevelData.fileNames[level] + ".chr", TextAsset.class);
                }
            } else {
                assets.load("data/world/" + LevelData.fileNames[level] + ".tmx", TiledMap.class);
                assets.load("data/world/" + LevelData.fileNames[level] + ".chr", TextAsset.class);
            }

            // These world-wide text files are keyed by worldId rather than by level.
            assets.load("data/world/" + worldId + ".cat", TextAsset.class);
            assets.load("data/world/" + worldId + ".txt", TextAsset.class);

        }

        // Sounds s7 to s17 complete the set started with s0 to s6 and are queued after any world
        // files.
        if (prevLevel == -1) {
            for (soundIndex = 7; soundIndex < 18; soundIndex++) {
                assets.load("data/sound/s" + soundIndex + ".ogg", Sound.class);
            }
        }
    }

    /**
     * Rebuilds the manager after disposeAssets has dropped it, and returns true only in that case.
     * Clearing the ready flags makes callers wait for the new queue.
     */
    public boolean ensureAssets() {
        if (assets == null) {
            log.logLine("VAME01");
            worldReady = false;
            ready = false;
            initAssets();
            return(true);
        }
        return(false);
    }

    public void initAssets() {
        // Math.random()*6 rounds to a value from 0 to 6, so the index runs from 1 to 7, and the
        // two end values get half the chance of the others. For example, 0.05 gives round(0.3)=0,
        // which is index 1, and 0.95 gives round(5.7)=6, which is index 7.
        backgroundIndex = (int)Math.round(Math.random() * 6) + 1;

        // Text assets are resolved through screen-resolution suffixes such as .320480, which the
        // libGDX resolver chooses by screen size; the other loaders use the internal resolver.
        ResolutionFileResolver modernResolver =
                new ResolutionFileResolver(
                        new InternalFileHandleResolver(), new ResolutionFileResolver.Resolution[] {
                        new ResolutionFileResolver.Resolution(320, 480, ".320480"),
                        new ResolutionFileResolver.Resolution(480, 800, ".480800"),
                        new ResolutionFileResolver.Resolution(480, 854, ".480854")
                }
                );

        resolver = new InternalFileResolver();
        assets = new AssetManager();
        assets.setLoader(Texture.class, new TextureLoader(resolver));
        assets.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
        assets.setLoader(TextAsset.class, new TextAssetLoader(modernResolver));
        assets.setLoader(TiledMap.class, new TmxMapLoader(resolver));
        assets.setErrorListener(this);

        // Registering the manager lets libGDX reload managed textures through it after the GL
        // context is lost.
        if (assets != null) Texture.setAssetManager(assets);

        // This call runs before width is read below. The constructor's call has loadWorld false,
        // so the width-dependent branch is not reached then.
        queueAssets();
        
        batch      = new SpriteBatch();
        layout     = new GlyphLayout();

        width      = Gdx.graphics.getWidth();
        height     = Gdx.graphics.getHeight();

        // Sizes scale against a 512-pixel reference. For a 1024 by 768 screen, scaleX is 2 and
        // scaleY is 1.5, so the badge is 156 by 150 and the margin is round(3.07)=3.
        scaleY     = height / 512f;
        scaleX     = width  / 512f;

        badgeWidth  = Math.round(78 * scaleX);
        badgeHeight = Math.round(100 * scaleY);
        badgeMargin = Math.round(0.003f * width);
        mapPath = new String();
        chrPath = new String();
    }

    /**
     * Disposes every asset the manager holds, and the batch. It then resets the cache flags and
     * sets prevLevel to -1, so the next render's ensureAssets rebuilds the manager and requeues
     * the full set. Does nothing if the manager is already gone.
     */
    public void disposeAssets() {
        if (assets != null) {
            assets.dispose();
            assets = null;
            batch.dispose();
            titleLoaded = bannerLoaded = newVersionLoaded = loadingImageLoaded = bkgLoaded = barsLoaded = false;
            titleTexture = newVersionTexture = loadingTexture = buyTexture = pTexture = bkgTexture = null;
            barLeftTexture = barRightTexture = barMiddleTexture = barFillTexture = null;
            loadingBanner = null;
            prevLevel = -1;
        }
    }

    /**
     * Call this once per frame. Each call advances loading by one step and then draws whichever
     * groups have arrived, so early frames show only partial content.
     */
    public void render() {
        if (clearScreen) {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl.glClearColor(0, 0, 0, 0);
        }

        // Must run before batch.begin, because a rebuild replaces both assets and batch.
        assetsDone = ensureAssets();

        batch.begin();

        // update loads one step and returns true once the queue is empty. ready is never cleared
        // by setLevel, so it can still be true from an earlier load while new files are queued.
        if (assetsDone = assets.update()) {
            ready = true;
            if (loadWorld) worldReady = true;
        }

        // Each group below follows the same pattern: once its files report loaded, it fetches the
        // texture once, switches it to linear filtering for smooth scaling, and sets its flag so
        // later frames skip the check.
        if (!titleLoaded && assets.isLoaded("data/images/titlescrn.png")) {
            if (titleTexture == null) {
                titleTexture = assets.get("data/images/titlescrn.png", Texture.class);
                titleTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            titleLoaded = true;
        }


        if (!bannerLoaded && assets.isLoaded("data/fonts/menuskin32.png")) {
            // The nine-patch is built from this screen once the menu skin texture is available.
            if (loadingBanner == null) loadingBanner = new MenuNinePatch(this);
            bannerLoaded = true;
        }

        if (!newVersionLoaded && assets.isLoaded("data/images/newversion.png")) {
            if (newVersionTexture == null) {
                newVersionTexture = assets.get("data/images/newversion.png", Texture.class);
                newVersionTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            newVersionLoaded = true;
        }



        if (!loadingImageLoaded && assets.isLoaded("data/images/" + loadingImage)) {
            if (loadingTexture == null) {
                loadingTexture = assets.get("data/images/" + loadingImage, Texture.class);
                loadingTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            loadingImageLoaded = true;
        }

        // The three badge textures are fetched together so the badge is never drawn half-built.
        if (
                screenState != 2 && !bkgLoaded &&
                        assets.isLoaded("data/images/" + buyImageName) &&
                        assets.isLoaded("data/images/bkg" + backgroundIndex + ".png") &&
                        assets.isLoaded("data/images/p.png")
                )
        {
            if (buyTexture == null) {
                buyTexture = assets.get("data/images/" + buyImageName, Texture.class);
                buyTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            if (bkgTexture == null) {
                bkgTexture = assets.get("data/images/bkg" + backgroundIndex + ".png", Texture.class);
                bkgTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            if (pTexture == null) {
                pTexture = assets.get("data/images/p.png", Texture.class);
                pTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            bkgLoaded = true;
        }

        if (
                !barsLoaded &&
                        assets.isLoaded("data/images/bar_left.png") &&
                        assets.isLoaded("data/images/bar_right.png") &&
                        assets.isLoaded("data/images/bar_middle.png") &&
                        assets.isLoaded("data/images/bar_fill.png")
                )
        {
            if (barLeftTexture == null) {
                barLeftTexture = assets.get("data/images/bar_left.png", Texture.class);
                barLeftTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            if (barRightTexture == null) {
                barRightTexture = assets.get("data/images/bar_right.png", Texture.class);
                barRightTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            if (barMiddleTexture == null) {
                barMiddleTexture = assets.get("data/images/bar_middle.png", Texture.class);
                barMiddleTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            if (barFillTexture == null) {
                barFillTexture = assets.get("data/images/bar_fill.png", Texture.class);
                barFillTexture.setFilter(
                        Texture.TextureFilter.Linear,
                        Texture.TextureFilter.Linear);
            }
            barsLoaded = true;

            // The bar spans half the screen, is horizontally centred, and sits at 10 percent of
            // the height. On a 1024 by 768 screen, barFullWidth is 512, barX is 256 and barY is
            // 77. These are computed only once, when the bar textures arrive.
            barFullWidth = Math.round(width / 2);
            barX         = Math.round((width - barFullWidth) / 2);
            barY         = Math.round(height * .1f);
        }

        if (clearScreen) {
            // The title image's 767 by 511 region is stretched over the whole screen.
            if (titleLoaded) batch.draw(titleTexture, 0, 0, 0, 0, width, height, 1, 1, 0, 0, 0, 767, 511, false, false);

            if (screenState != 2 && bkgLoaded) {
                if (showBkgTiles) {
                    // The background tile, the buy image and the optional overlay share the
                    // top-right badge rectangle and are drawn in that order, so each later one
                    // covers the earlier ones.
                    batch.draw(bkgTexture, width - (badgeWidth + badgeMargin), height - (badgeMargin + badgeHeight), 0, 0, badgeWidth, badgeHeight, 1, 1, 0, 0, 0, 128, 128, false, false);
                    batch.draw(buyTexture, width - (badgeWidth + badgeMargin), height - (badgeMargin + badgeHeight), 0, 0, badgeWidth, badgeHeight, 1, 1, 0, 0, 0, 128, 128, false, false);
                }

                if (showOverlay) {
                    batch.draw(pTexture, width - (badgeWidth + badgeMargin), height - (badgeMargin + badgeHeight), 0, 0, badgeWidth, badgeHeight, 1, 1, 0, 0, 0, 128, 128, false, false);
                }
            }


            if (showNewVersion && newVersionLoaded) {
                // The new-version badge sits below the main badge at half its height. With
                // badgeHeight 150, margin 3 and height 768, y = 768 - (165 + 75 + 3) = 525.
                batch.draw(newVersionTexture, width - (badgeWidth + badgeMargin), (float)(height - ((badgeHeight * 1.1) + (badgeHeight/2) + badgeMargin)), 0, 0, badgeWidth, badgeHeight/2, 1, 1, 0, 0, 0, 128, 64, false, false);
            }
        }

        // The next-level panel needs the banner, a font manager and its loaded fonts, and it
        // covers the whole screen with the loading image's baseWidth by baseHeight region.
        if (bannerLoaded && showNextLevel && hasFontManager && levelFonts.isLoaded()) {
            batch.draw(loadingTexture, 0, 0, 0, 0, width, height, 1, 1, 0, 0, 0, baseWidth, baseHeight, false, false);
            fontCapHeight = levelFonts.getCapHeight(2);

            layout.setText(levelFonts.getFont(2), "Loading Next Level:");

            // The banner box pads the text by one cap height on each side, is three cap heights
            // tall, and is centred. With width 1024, height 768, text 300 wide and a cap height of
            // 20, this gives x 342, y 354, w 340 and h 60.
            textX = ((width - layout.width) / 2) - fontCapHeight;
            textY = (height - fontCapHeight * 3) / 2;
            textW = layout.width + fontCapHeight * 2;
            textH = fontCapHeight * 3;
            // Clamps the box so it never runs past the right or top edge.
            if (textW + textX > width) textW = width - textX;
            if (textH + textY > height) textH = height - textY;


            loadingBanner.draw(batch, textX, textY, textW, textH);

            nextLevelX = (width - layout.width) / 2;
            // The heading sits at (768 + 52) / 2 = 410 and the level title at (768 - 6) / 2 = 381
            // in the example above.
            nextLevelY = (height + (fontCapHeight * 2.6f)) / 2;
            levelFonts.getFont(2).draw(batch, "Loading Next Level:", nextLevelX, nextLevelY);

            layout.setText(levelFonts.getFont(2), LevelData.titles[level]);
            nextLevelX = (width - layout.width) / 2;
            nextLevelY = (height - (fontCapHeight * .3f)) / 2;
            levelFonts.getFont(2).draw(batch, LevelData.titles[level], nextLevelX, nextLevelY);
        }

        // The fill width is progress times the bar's inner width; with barFullWidth 512, a full
        // bar is 508 pixels.
        barProgress = assets.getProgress() * (barFullWidth - 4);
        // The bar stays visible while loading is incomplete, even when showProgress is off.
        if (showProgress || assets.getProgress() < 1) {
            if (barsLoaded) {
                batch.draw(barLeftTexture, barX, barY);
                // The right cap mirrors barX with a 2-pixel offset, for example 1024 - 258 = 766.
                // The fill is inset 3 pixels and is 26 pixels tall.
                batch.draw(barRightTexture, width - (barX + 2), barY);
                batch.draw(barMiddleTexture, barX + 2, barY, 0, 0, barFullWidth - 2, 32, 1, 1, 0, 0, 0, 0, 32, false, false);
                batch.draw(barFillTexture, barX + 3, barY + 3, 0, 0, barProgress, 26, 1, 1, 0, 0, 0, 0, 26, false, false);
            }

            assets.getProgress();
        }

        batch.end();
    }

    @Override
    public void error(AssetDescriptor assetDescriptor, Throwable throwable) {
        // Logs the name of the failing file; because this listener is set, the manager reports
        // load errors here instead of throwing.
        Gdx.app.error("PAMR01", "PAMR02 '" + assetDescriptor.fileName + "'", (Exception) throwable);
    }


    public void setShowNextLevel(boolean status) { showNextLevel = status; }
    public void setFontManager(FontManager font) { levelFonts = font; hasFontManager = true; }
    /**
     * The overlay is drawn only inside render's clearScreen branch, so this setter turns clearing
     * on whatever the status is.
     */
    public void setShowOverlay(boolean status) { showOverlay = status; setClearScreen(true); }


    /**
     * Switches to a new level. It remembers the old ids, clears worldReady and queues the new
     * world files when loadWorld is on. The old level's files stay loaded, and unloadWorld builds
     * its paths from the current level and worldId, so it removes the old files only if it is
     * called before this.
     */
    public void setLevel(int levelIndex, int worldNumber) {
        prevLevel = level;
        prevWorldId     = worldId;
        level     = levelIndex;
        worldId   = worldNumber;
        worldReady = false;
        queueAssets();
    }

    /**
     * Turning world loading on queues the current level's files at once; turning it off queues
     * nothing and leaves loaded files in place.
     */
    public void setLoadWorld(boolean status) {
        loadWorld = status;
        if (loadWorld) queueAssets();
    }
    public void setShowProgress(boolean status) { showProgress = status; }
    public void setShowNewVersion(boolean status) { showNewVersion = status; }
    public void setClearScreen(boolean status) { clearScreen = status; }
    public void setScreenState(int v) { screenState = v; }
    public void setShowBkgTiles(boolean status) { showBkgTiles = status; }
    /**
     * Removes the current level's map and character file and the world's text files, using the
     * same narrow-screen rule as queueAssets so the paths match.
     */
    public void unloadWorld() {

        log.logLine("ULL01");
        mapPath = "data/world/" + LevelData.fileNames[level] + ".tmx";
        if ((level == 59 || level == 40) && width < 570) mapPath = "data/world/" + LevelData.fileNames[level] + "s.tmx";

        chrPath = "data/world/" + LevelData.fileNames[level] + ".chr";
        if ((level == 59 || level == 40) && width < 570) chrPath = "data/world/" + LevelData.fileNames[level] + "s.chr";

        log.logLine("ULL02 %s.", String.valueOf(level));
        // All the unloading below runs only when the map is loaded; the chr, cat and txt files are
        // expected to be loaded along with it.
        if (assets.isLoaded(mapPath)) {
            // Setting the count to 0 before unload makes the manager dispose the file however many
            // times load queued it. Zeroing the map's dependencies lets them be released along
            // with it.
            assets.setReferenceCount(mapPath, 0);

            dependencies = assets.getDependencies(mapPath);

            Iterator<String> iter = dependencies.iterator();
            while(iter.hasNext()) {
                assets.setReferenceCount(iter.next(), 0);
            }

            assets.unload(mapPath);
            assets.setReferenceCount(chrPath, 0);
            assets.unload(chrPath);

            assets.setReferenceCount("data/world/" + worldId + ".cat", 0);
            assets.unload("data/world/" + worldId + ".cat");
            assets.setReferenceCount("data/world/" + worldId + ".txt", 0);
            assets.unload("data/world/" + worldId + ".txt");

             // Requests a JVM garbage collection once the level's assets are released.
             System.gc();
        }
    }
}
