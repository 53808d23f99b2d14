/*
 * Loads and holds the game's textures, fonts, UI skin and sounds through one AssetManager. The
 * instance initializer queues everything: the main atlas, the achievement atlas only when game
 * services are not signed in, the generated fonts together with the skin, and every sound effect.
 * It then blocks until loading ends, and setupResources copies the loaded objects into fields and
 * maps. Getters serve regions (cached by name), drawables, value-keyed tiles and sounds, and throw
 * rather than return null for a missing key. dispose releases everything the manager owns.
 */
package achievement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import lombok.SneakyThrows;

import app.core.GameCore;

import app.game.SoundEffect;

public final class Assets
{
    /**
     * Owns every queued asset; disposing it frees the textures, skin and sounds it loaded.
     */
    private final AssetManager assetManager = new AssetManager();
    /**
     * Assigned only through setAtlas in setupResources; getAtlas throws while it is still null.
     */
    public TextureAtlas atlas;
    private Skin skin;
    /**
     * Stays null when game services were signed in during construction, which is what
     * findAchievementRegion tests.
     */
    private TextureAtlas achievementAtlas;
    /**
     * Filled lazily by getRegion, and only with regions the atlas actually found.
     */
    private final HashMap<String, TextureRegion> regionCache = new HashMap<>();
    /**
     * Keyed by SoundEffect.name(), so a lookup must use the enum constant's name and not its path.
     */
    private final HashMap<String, Sound> sounds = new HashMap<>();
    /**
     * Maps a tile value (2, 4, … up to 1 << 29) to one shared Drawable, built once in
     * setupResources.
     */
    private final HashMap<Integer, Drawable> tiles = new HashMap<>();

    {
        assetManager.load("textures.atlas", TextureAtlas.class);

        // This check must give the same answer as the one in setupResources, because
        // AssetManager.get throws for an asset that was never queued.
        if (!GameCore.accessor.getCurrent().getGameServices().isSignedIn())
        {
            assetManager.load("achtextures.atlas", TextureAtlas.class);
        }

        // generateFonts only queues uiskin.json with the fonts as resources, so it has to run
        // before finishLoading.
        generateFonts();
        loadSounds();
        // Blocks until every queued asset is loaded; the get calls in setupResources depend on
        // this.
        assetManager.finishLoading();
        setupResources();

        // "digits" and "big-font" are the fonts handed to the skin in generateFonts; linear
        // filtering smooths their glyphs when they are drawn scaled.
        Texture digits = getSkin().getFont("digits").getRegion().getTexture();
        digits.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Texture bigFont = getSkin().getFont("big-font").getRegion().getTexture();
        bigFont.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    }

    private void setupResources()
    {
        skin = assetManager.get("uiskin.json");

        for (ObjectMap.Entry<String, NinePatch> entry : getSkin().getAll(NinePatch.class))
        {
            // Each nine-patch in the skin is scaled by the same factor, game height divided by
            // 2688, on both axes.
            entry.value.scale(GameCore.accessor.getCurrent().getGameHeight() / 2688,
                    GameCore.accessor.getCurrent().getGameHeight() / 2688);
        }

        setAtlas(assetManager.get("textures.atlas"));

        if (!GameCore.accessor.getCurrent().getGameServices().isSignedIn())
        {
            achievementAtlas = assetManager.get("achtextures.atlas");
        }

        // Reads back, by the same path, each sound that loadSounds queued for the same enum, so
        // every SoundEffect gets an entry.
        for (SoundEffect soundEffect : SoundEffect.values())
        {
            sounds.put(soundEffect.name(), assetManager.get(soundEffect.getPath(), Sound.class));
        }

        // The region names follow the value up to 8192 and then switch to k and m suffixes, e.g.
        // 16384 maps to "tile16k".
        tiles.put(2, new TextureRegionDrawable(getAtlas().findRegion("tile2")));
        tiles.put(4, new TextureRegionDrawable(getAtlas().findRegion("tile4")));
        tiles.put(8, new TextureRegionDrawable(getAtlas().findRegion("tile8")));
        tiles.put(16, new TextureRegionDrawable(getAtlas().findRegion("tile16")));
        tiles.put(32, new TextureRegionDrawable(getAtlas().findRegion("tile32")));
        tiles.put(64, new TextureRegionDrawable(getAtlas().findRegion("tile64")));
        tiles.put(128, new TextureRegionDrawable(getAtlas().findRegion("tile128")));
        tiles.put(256, new TextureRegionDrawable(getAtlas().findRegion("tile256")));
        tiles.put(512, new TextureRegionDrawable(getAtlas().findRegion("tile512")));
        tiles.put(1024, new TextureRegionDrawable(getAtlas().findRegion("tile1024")));
        tiles.put(2048, new TextureRegionDrawable(getAtlas().findRegion("tile2048")));
        tiles.put(4096, new TextureRegionDrawable(getAtlas().findRegion("tile4096")));
        tiles.put(8192, new TextureRegionDrawable(getAtlas().findRegion("tile8192")));
        tiles.put(16384, new TextureRegionDrawable(getAtlas().findRegion("tile16k")));
        tiles.put(32768, new TextureRegionDrawable(getAtlas().findRegion("tile32k")));
        tiles.put(65536, new TextureRegionDrawable(getAtlas().findRegion("tile64k")));
        tiles.put(131072, new TextureRegionDrawable(getAtlas().findRegion("tile128k")));
        tiles.put(262144, new TextureRegionDrawable(getAtlas().findRegion("tile256k")));
        tiles.put(524288, new TextureRegionDrawable(getAtlas().findRegion("tile512k")));
        tiles.put(1048576, new TextureRegionDrawable(getAtlas().findRegion("tile1m")));
        tiles.put(2097152, new TextureRegionDrawable(getAtlas().findRegion("tile2m")));
        tiles.put(4194304, new TextureRegionDrawable(getAtlas().findRegion("tile4m")));
        tiles.put(8388608, new TextureRegionDrawable(getAtlas().findRegion("tile8m")));
        // 1 << 24 is 16777216, the value stored under "tile16m"; the shifts continue the doubling
        // up to 1 << 29.
        tiles.put(1 << 24, new TextureRegionDrawable(getAtlas().findRegion("tile16m")));
        tiles.put(1 << 25, new TextureRegionDrawable(getAtlas().findRegion("tile32m")));
        tiles.put(1 << 26, new TextureRegionDrawable(getAtlas().findRegion("tile64m")));
        tiles.put(1 << 27, new TextureRegionDrawable(getAtlas().findRegion("tile128m")));
        tiles.put(1 << 28, new TextureRegionDrawable(getAtlas().findRegion("tile256m")));
        tiles.put(1 << 29, new TextureRegionDrawable(getAtlas().findRegion("tile512m")));
    }

    /**
     * Generates four FreeType fonts from one generator, each sized as a fraction of the game
     * height. They are passed to the skin loader as named resources, so uiskin.json can refer to
     * them by name.
     */
    private void generateFonts()
    {
        FreeTypeFontGenerator freeTypeFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("Roboto-Medium.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter freeTypeFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        // Limiting the character set keeps the generated glyph texture small; this font only has
        // to draw digits, K and M.
        freeTypeFontParameter.characters = "0123456789KM";
        // For example, a game height of 2000 gives (int)(2000 × 0.041) = 82 pixels.
        freeTypeFontParameter.size = (int) (GameCore.accessor.getCurrent().getGameHeight() * 0.041f);

        BitmapFont digitsFont = freeTypeFontGenerator.generateFont(freeTypeFontParameter);
        int bigFontSize;
        int smallFontSize;
        int extraSmallFontSize;

        // English text gets 0.05 of the height and other languages get 0.046; a height of 2000
        // gives 100 or 92 pixels.
        if (Locale.getDefault().getLanguage().equals("en"))
        {
            bigFontSize = (int) (GameCore.accessor.getCurrent().getGameHeight() * 0.05f);
        } else
        {
            bigFontSize = (int) (GameCore.accessor.getCurrent().getGameHeight() * 0.046f);
        }
        // The glyph set comes from the bundle's "chars" entry, so these fonts cover the characters
        // of the current locale.
        freeTypeFontParameter.characters = GameCore.accessor.getCurrent().getBundle().get("chars");
        freeTypeFontParameter.size = bigFontSize;

        BitmapFont bigFont = freeTypeFontGenerator.generateFont(freeTypeFontParameter);
        // Small font: 0.03 of the height for English and 0.028 otherwise, e.g. 60 or 56 pixels at
        // a height of 2000.
        if (Locale.getDefault().getLanguage().equals("en"))
        {
            smallFontSize = (int) (GameCore.accessor.getCurrent().getGameHeight() * 0.03f);
        } else
        {
            smallFontSize = (int) (GameCore.accessor.getCurrent().getGameHeight() * 0.028f);
        }
        freeTypeFontParameter.characters = GameCore.accessor.getCurrent().getBundle().get("chars");
        freeTypeFontParameter.size = smallFontSize;
        BitmapFont smallFont = freeTypeFontGenerator.generateFont(freeTypeFontParameter);

        // Same fraction for every locale: 0.02, or 40 pixels at a height of 2000.
        extraSmallFontSize = (int) (GameCore.accessor.getCurrent().getGameHeight() * 0.02f);
        freeTypeFontParameter.characters = GameCore.accessor.getCurrent().getBundle().get("chars");
        freeTypeFontParameter.size = extraSmallFontSize;
        BitmapFont extraSmallFont = freeTypeFontGenerator.generateFont(freeTypeFontParameter);

        // The generator is only needed while the fonts are generated, so it is released once all
        // four exist.
        freeTypeFontGenerator.dispose();

        // These keys must match the font names used inside uiskin.json; the initializer also reads
        // "digits" and "big-font" back from the skin.
        SkinLoader.SkinParameter skinParameter = new SkinLoader.SkinParameter(new ObjectMap<String, Object>());
        skinParameter.resources.put("digits", digitsFont);
        skinParameter.resources.put("extra-small-font", extraSmallFont);
        skinParameter.resources.put("small-font", smallFont);
        skinParameter.resources.put("big-font", bigFont);
        assetManager.load("uiskin.json", Skin.class, skinParameter);
    }

    /**
     * Only queues the loads; setupResources reads each sound back after finishLoading.
     */
    private void loadSounds()
    {
        for (SoundEffect soundEffect : SoundEffect.values())
        {
            assetManager.load(soundEffect.getPath(), Sound.class);
        }
    }

    /**
     * Creates a new patch on every call. It is scaled by game height divided by 2436, a different
     * divisor from the 2688 used for the skin's nine-patches.
     */
    public final NinePatch getNinePatch(String name)
    {
        var ninePatch = getAtlas().createPatch(name);
        ninePatch.scale(GameCore.accessor.getCurrent().getGameHeight() / 2436,
                GameCore.accessor.getCurrent().getGameHeight() / 2436);

        return ninePatch;
    }

    /**
     * Clears the region and sound maps so they hold no references to freed assets, then frees
     * everything the AssetManager loaded.
     */
    public final void dispose()
    {
        regionCache.clear();
        sounds.clear();
        assetManager.dispose();
    }

    @SneakyThrows
    public final TextureRegion findAchievementRegion(String key)
    {
        if (achievementAtlas == null)
            throw new IllegalAccessException("Can't be called if achievements supported by game services");

        return achievementAtlas.findRegion(key);
    }

    public final TextureAtlas getAtlas()
    {
        TextureAtlas textureAtlas = atlas;
        if (textureAtlas != null)
            return textureAtlas;
        else
        {
            throw new IllegalStateException("Property atlas has not been initialized");
        }
    }

    /**
     * The first successful lookup of a name is cached. A missing name throws and is not cached, so
     * each later call searches the atlas again.
     */
    public final TextureRegion getRegion(String key)
    {
        TextureRegion textureRegion = regionCache.get(key);
        if (textureRegion == null)
        {
            textureRegion = getAtlas().findRegion(key);
            if (textureRegion != null)
            {
                regionCache.put(key, textureRegion);
            } else
            {
                throw new IllegalArgumentException("Region with name " + key + " not found");
            }
        }

        return textureRegion;
    }

    /**
     * Returns a new drawable on each call, wrapping the cached region.
     */
    public final Drawable getDrawable(String key)
    {
        return new TextureRegionDrawable(getRegion(key));
    }

    public final Skin getSkin()
    {
        Skin skin = this.skin;
        if (skin != null)
            return skin;
        else
        {
            throw new IllegalStateException("Property skin has not been initialized");
        }
    }

    /**
     * Throws NullPointerException if no sound is stored for the effect, for example after dispose
     * has cleared the map.
     */
    public final Sound getSound(SoundEffect sound)
    {
        return Objects.requireNonNull(sounds.get(sound.name()));
    }

    /**
     * Needs an exact key: 3 or 1 << 30 throws, because only powers of two from 2 to 1 << 29 were
     * stored.
     */
    public final Drawable getTile(int number)
    {
        Drawable tile = tiles.get(number);
        if (tile != null)
            return tile;
        else throw new IllegalArgumentException("No tile with number " + number);
    }

    /**
     * Accepts null without a check, after which getAtlas throws again.
     */
    public final void setAtlas(TextureAtlas textureAtlas)
    {
        atlas = textureAtlas;
    }

}
