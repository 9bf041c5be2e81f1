/*
 * Queues every texture, sound, music track, string bundle and font the game needs on one shared
 * libGDX AssetManager, then exposes the loaded objects through static fields. The constructor only
 * queues the loads. update() must then be called repeatedly until it returns true, and only after
 * that are the static fields filled in and filtered. Font selection and the string bundle both
 * depend on the platform default locale captured while queuing. update() repeats the same locale
 * branches, so it fetches exactly the font paths that were queued. dispose() releases the fetched
 * objects itself and calls CreatureProperties.dispose() as well.
 */
package com.evdatia.slice;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class Assets
{

    /**
     * Every load() and get() call below goes through this manager. The constructor assigns it, so
     * building a second Assets replaces it, and assets queued on the earlier manager can no longer
     * be reached through this field.
     */
    public static AssetManager s_resourceManager;

    /**
     * Each path constant is the key for both the queued load and the later get(). The manager
     * looks assets up by file name, so the two calls must use the identical string.
     */
    public final static String SCREEN_BORDER            =   "textures/screen_border.png";

    public final static String CIRCLE_TEXTURE           =  "textures/circle.png";
    public final static String END_POINT_TEXTURE        =   "textures/endPoint.png";
    public final static String ARROW_TEXTURE            =   "textures/arrow.png";
    public final static String PU_ARROW_TEXTURE         =   "textures/PUarrow.png";
    public final static String PU_BACKGROUND            =   "textures/buttonback.png";
    public final static String RAYS_TEXTURE             =   "textures/rays.png";
    public  final static String GOLF_TEXTURES           =   "textures/buttons/button_golf.png";

    public final static String BOWLING_TEXTURES         =   "textures/buttons/button_bowling.png";
    public final static String TURTLE_TEXTURES          =   "textures/buttons/button_turtle.png";
    public final static String OFF50_TEXTURES           =   "textures/buttons/button_50off.png";

    public final static String FREEZE_BUT_TEXTURE       =   "textures/buttons/button_freeze.png";
    public final static String FILL_TEXTURE             =   "textures/fill_circlefull.png";

    public final static String REPLAY_BUTTON_TEXTURE    =   "textures/buttons/button_replay.png";
    public final static String HOME_BUTTON_TEXTURE      =   "textures/buttons/button_home.png";

    public final static String LEADERB_BUTTON_TEXTURE   =   "textures/buttons/button_crown.png";
    public final static String ACHIEVEMENT_BUTTON_TEXTURE   =   "textures/buttons/button_medal.png";
    public final static String ADDS_BUTTON_TEXTURE      =   "textures/buttons/button_noads.png";
    public final static String RATE_BUTTON_TEXTURE      =   "textures/buttons/button_rate.png";
    public final static String SND_ON_BUTTON_TEXTURE    =   "textures/buttons/button_sounds_on.png";
    public final static String SNDS_OFF_BUTTON_TEXTURE  =   "textures/buttons/button_sounds_off.png";
    public final static String MUSIC_OFF_BUTTON_TEXTURE =   "textures/buttons/button_music_off.png";
    public final static String SND_OFF_BUTTON_TEXTURE   =   "textures/buttons/button_sound_off.png";

    public final static String BACK_BUTTON              =   "textures/buttons/button_back.png";
    public final static String SHOP_ITEM_BOX            =   "textures/creatureShop/itembox_02.png";
    public final static String SHOP_SEL_BOX             =   "textures/creatureShop/itembox.png";
    public final static String SHOP_PG_ON_IND           =   "textures/creatureShop/pageIndOn.png";
    public final static String SHOP_PG_OFF_IND          =   "textures/creatureShop/pageIndOff.png";
    public final static String SHOP_ITEM_BKG            =   "textures/creatureShop/bkg.png";
    public final static String SHOP_LOCK                =   "textures/creatureShop/lock.png";

    public final static String SHOP_GEMS_2              =   "textures/gemsShop/gem_2.png";
    public final static String SHOP_GEMS_3              =   "textures/gemsShop/gem_3.png";
    public final static String SHOP_GEMS_4              =   "textures/gemsShop/gem_4.png";
    public final static String SHOP_GEMS_5              =   "textures/gemsShop/gem_5.png";
    public final static String GEMS_PLUS_TEXTURE        =   "textures/gemsShop/plus.png";
    public final static String SHARE_BUTTON             =   "textures/share.png";
    public final static String CLAIM_WATCH              =   "textures/gemsShop/watch.png";
    public final static String CLAIM_INDICATOR          =   "textures/bluearrow.png";

    public final static String GIF_FRAME_TEXTURE        =   "textures/pic_box.png";
    public final static String NEW_ICON_TEXTURE         =   "textures/new_icon.png";

    public final static String GEM_TEXTURE              =   "textures/gem.png";
    public final static String STAR_TEXTURE             =   "textures/star.png";
    public final static String DOTTED_LINE              =   "textures/dotline.png";
    public final static String HAND_TEXTURE             =   "textures/hand.png";
    public final static String GLOW_TEXTURE             =   "textures/glow.png";

    public final static String CREATURE_SHOP_BUTTON     =   "textures/buttons/button_shapes.png";
    public final static String GEMS_SHOP_BUTTON         =   "textures/buttons/button_shop.png";
    public final static String BKG_BUTTON               =   "textures/buttons/button_circle.png";
    public final static String FACEBOOK_BUTTON          =   "textures/buttons/button_facebook.png";

    /**
     * The creature textures are queued with mipmaps generated, but update() stores none of them in
     * a field here. They are left to CreatureProperties.onLoaded().
     */
    public final static String CREATURE_SHURIKEN1_TEXTURE   =    "textures/creatures/shuriken_1.png";
    public final static String CREATURE_SHURIKEN2_TEXTURE   =    "textures/creatures/shuriken_2.png";
    public final static String CREATURE_SHURIKEN3_TEXTURE   =    "textures/creatures/shuriken_3.png";
    public final static String CREATURE_SHURIKEN4_TEXTURE   =    "textures/creatures/shuriken_4.png";
    public final static String CREATURE_SHURIKEN5_TEXTURE   =    "textures/creatures/shuriken_5.png";
    public final static String CREATURE_SHURIKEN6_TEXTURE   =    "textures/creatures/shuriken_6.png";
    public final static String CREATURE_FIDGET1_TEXTURE     =    "textures/creatures/spinner_1.png";
    public final static String CREATURE_FIDGET2_TEXTURE     =    "textures/creatures/spinner_2.png";
    public final static String CREATURE_FIDGET3_TEXTURE     =    "textures/creatures/spinner_3.png";
    public final static String CREATURE_FIDGET4_TEXTURE     =    "textures/creatures/spinner_4.png";
    public final static String CREATURE_FIDGET5_TEXTURE     =    "textures/creatures/spinner_5.png";
    public final static String CREATURE_FIDGET6_TEXTURE     =    "textures/creatures/spinner_6.png";
    public final static String CREATURE_DONUT1_TEXTURE      =    "textures/creatures/donut_1.png";
    public final static String CREATURE_DONUT2_TEXTURE      =    "textures/creatures/donut_2.png";
    public final static String CREATURE_DONUT3_TEXTURE      =    "textures/creatures/donut_3.png";
    public final static String CREATURE_DONUT4_TEXTURE      =    "textures/creatures/donut_4.png";
    public final static String CREATURE_DONUT5_TEXTURE      =    "textures/creatures/donut_5.png";
    public final static String CREATURE_DONUT6_TEXTURE      =    "textures/creatures/donut_6.png";
    public final static String CREATURE_DONUT7_TEXTURE      =    "textures/creatures/donut_7.png";
    public final static String CREATURE_ROUND1_TEXTURE      =    "textures/creatures/round_1.png";
    public final static String CREATURE_ROUND2_TEXTURE      =    "textures/creatures/round_2.png";
    public final static String CREATURE_ROUND3_TEXTURE      =    "textures/creatures/round_3.png";
    public final static String CREATURE_ROUND4_TEXTURE      =    "textures/creatures/round_4.png";
    public final static String CREATURE_ROUND5_TEXTURE      =    "textures/creatures/round_5.png";
    public final static String CREATURE_ROUND6_TEXTURE      =    "textures/creatures/round_6.png";
    public final static String CREATURE_ROUND7_TEXTURE      =    "textures/creatures/round_7.png";
    public final static String CREATURE_TRIANGLE1_TEXTURE   =    "textures/creatures/triangle_1.png";
    public final static String CREATURE_TRIANGLE2_TEXTURE   =    "textures/creatures/triangle_2.png";
    public final static String CREATURE_TRIANGLE3_TEXTURE   =    "textures/creatures/triangle_3.png";
    public final static String CREATURE_TRIANGLE4_TEXTURE   =    "textures/creatures/triangle_4.png";
    public final static String CREATURE_TRIANGLE5_TEXTURE   =    "textures/creatures/triangle_5.png";
    public final static String CREATURE_TRIANGLE6_TEXTURE   =    "textures/creatures/triangle_6.png";
    public final static String CREATURE_TRIANGLE7_TEXTURE   =    "textures/creatures/triangle_7.png";
    public final static String CREATURE_BALL1_TEXTURE       =    "textures/creatures/ball_1.png";
    public final static String CREATURE_BALL2_TEXTURE       =    "textures/creatures/ball_2.png";
    public final static String CREATURE_BALL3_TEXTURE       =    "textures/creatures/ball_3.png";
    public final static String CREATURE_BALL4_TEXTURE       =    "textures/creatures/ball_4.png";
    public final static String CREATURE_BALL5_TEXTURE       =    "textures/creatures/ball_5.png";
    public final static String CREATURE_BALL6_TEXTURE       =    "textures/creatures/ball_6.png";
    public final static String CREATURE_BALL7_TEXTURE       =    "textures/creatures/ball_7.png";
    public final static String CREATURE_GOLF_TEXTURE        =    "textures/creatures/golfBall.png";
    public final static String CREATURE_BOWLING_TEXTURE     =    "textures/creatures/bowlingBall.png";



    /**
     * update() stores the slice, bonus-slice and fail sounds into fixed-size arrays. The array
     * sizes declared below (3, 5 and 2) match the number of paths in each group.
     */
    public final static String BONUS_SLICE1_SOUND       =   "sound/bonus_slice1.mp3";
    public final static String BONUS_SLICE2_SOUND       =   "sound/bonus_slice2.mp3";
    public final static String BONUS_SLICE3_SOUND       =   "sound/bonus_slice3.mp3";
    public final static String BONUS_SLICE4_SOUND       =   "sound/bonus_slice4.mp3";
    public final static String BONUS_SLICE5_SOUND       =   "sound/bonus_slice5.mp3";

    public final static String SLICE1_SOUND             =   "sound/slice1.mp3";
    public final static String SLICE2_SOUND             =   "sound/slice2.mp3";
    public final static String SLICE3_SOUND             =   "sound/slice3.mp3";
    public final static String FAIL1_SOUND              =   "sound/fail1.mp3";
    public final static String FAIL2_SOUND              =   "sound/fail2.mp3";
    public final static String DEFAULT_SOUND            =   "sound/defaultbutton.mp3";
    public final static String UNLOCK_GINGLE            =   "sound/unlockGingle.mp3";
    /**
     * Loaded as Music rather than Sound, so libGDX streams it instead of decoding it fully into
     * memory.
     */
    public final static String MUSIC                    =   "sound/music.mp3";

    /**
     * Only one regular/bold pair is queued, chosen by locale language. For Arabic, Japanese,
     * Chinese and Korean, both constants of the pair name the same file, so the manager holds a
     * single BitmapFont and s_font and s_fontB end up as the same object. Only the default pair
     * uses two different files.
     */
    public final static String AR_GAME_FONT             =   "font/arabic.fnt";
    public final static String JP_GAME_FONT             =   "font/senobiGothicRJap.fnt";
    public final static String CN_GAME_FONT             =   "font/arPlSungtilGBChin.fnt";
    public final static String KOR_GAME_FONT            =   "font/unbomKor.fnt";
    public final static String GAME_FONT                =   "font/gothicLight.fnt";
    public final static int GAME_FONT_IMPORT_SIZE       =   32;
    public final static String AR_GAME_FONT_B           =   "font/arabic.fnt";
    public final static String JP_GAME_FONT_B           =   "font/senobiGothicRJap.fnt";
    public final static String CN_GAME_FONT_B           =   "font/arPlSungtilGBChin.fnt";
    public final static String KOR_GAME_FONT_B          =   "font/unbomKor.fnt";
    public final static String GAME_FONT_B              =   "font/gothicLightB.fnt";
    public final static int GAME_FONTB_IMPORT_SIZE      =   32;
    /**
     * This is a base name without an extension. The I18NBundle loader adds locale suffixes and the
     * properties extension when it resolves it, falling back toward the bare base file.
     */
    public final static String GAME_STRINGS             =   "i18n/ISStrings";

    public static Texture s_screenBorder;

    public static Texture s_pointTexture;
    public static Texture s_arrowTexture;
    public static Texture s_genericCircleTexture;
    public static Texture s_bkgButtTexture;
    public static Texture s_freezeTexture;
    public static Texture s_freezeFill;

    public static Texture s_bowlingTexture;
    public static Texture s_turtleTexture;
    public static Texture s_off50Texture;
    public static Texture s_golfTexture;
    public static Texture s_puArrow;

    public static Texture s_replayTexture;
    public static Texture s_homeButtTexture;

    public static Texture s_soundOnButtTexture;
    public static Texture s_leaderBButtTexture;
    public static Texture s_achivementButtTexture;
    public static Texture s_noAdsButtTexture;
    public static Texture s_rateButtTexture;

    public static Texture s_gemTexture;
    public static Texture s_dottedLine;


    public static Texture s_soundsOff;
    public static Texture s_musicOff;


    public static BitmapFont s_font;
    public static BitmapFont s_fontB;

    /**
     * Matches are made on language code only, as they are for the built-in Locale constants used
     * with it. Regional variants such as ar_EG therefore take the same branch as plain ar.
     */
    public final static Locale ARABIC = new Locale("ar");

    public static I18NBundle s_bundle;
    /**
     * Captured once in load() and read again by update(). If it changed in between, update() would
     * request a font path that was never queued, and the manager's get() throws for an asset it
     * has not loaded.
     */
    public static Locale s_currentLocale;
    /**
     * Not final because update() rewrites it on every completed call: 3 for Chinese, 8 for every
     * other language.
     */
    public static float TEXT_SMOOTH_RATIO = 8;

    public static Texture s_creatureShopButton;
    public static Texture s_gemsShopButton;
    public static Texture s_bkgMenuButton;
    public static Texture s_faceBookButton;

    /**
     * These start as null and stay null until update() first returns true. Any code reading them
     * earlier sees null.
     */
    public static Texture s_backButton = null;
    public static Texture s_itemBox = null;
    public static Texture s_sleItemBox = null;
    public static Texture s_pageIndOn = null;
    public static Texture s_pageIndOff = null;
    public static Texture s_bkgBox = null;
    public static Texture s_lockIcon = null;

    public static Texture s_plusTexture = null;
    /**
     * Slot i holds the gem_(i+2) texture: index 0 is gem_2 and index 3 is gem_5, filled in that
     * order by update().
     */
    public static Texture[] s_gems = new Texture[4];
    public static Texture s_genericLongBut = null;
    public static Texture s_watch = null;
    public static Texture s_claimIndicator = null;
    public static Texture s_star = null;

    public static Texture s_gifFrame = null;
    public static Texture s_newTexture = null;

    public static Texture s_handTexture = null;

    public static Sound s_buttonPressed;

    /**
     * dispose() walks these arrays by length. Every slot must therefore be filled by a completed
     * update() before dispose() runs, or the loop hits a null entry.
     */
    public static Sound[] s_slice = new Sound[3];
    public static Sound[] s_bonusSlice = new Sound[5];
    public static Sound[] s_fail = new Sound[2];
    public static Music s_music1;

    public static Sound s_unlockGingle;
    public static Texture s_ray = null;
    public static Texture s_glowTexture = null;

    /**
     * Constructing an instance creates the shared manager and queues everything at once. No file
     * is read until update() starts driving the manager.
     */
    public Assets()
    {
        s_resourceManager = new AssetManager();
        load();
    }

    private void load()
    {
        // Registers the manager with Texture so managed textures can be reloaded through it when
        // the GL context is lost and recreated.
        Texture.setAssetManager(s_resourceManager);

        // One parameter object is shared by every font load. The mipmap minifying filter only
        // works when mipmaps exist, which is why genMipMaps is set alongside it. Linear
        // magnification smooths glyphs drawn larger than their source.
        BitmapFontLoader.BitmapFontParameter param = new BitmapFontLoader.BitmapFontParameter();
        param.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        param.magFilter = Texture.TextureFilter.Linear;
        param.genMipMaps = true;

        // This parameter, with mipmap generation on, is used only for the screen border and the
        // creature textures. All other textures are queued with the loader's default parameters.
        TextureLoader.TextureParameter parm = new TextureLoader.TextureParameter();
        parm.genMipMaps = true;
        // Although the border is queued with mipmaps, update() later sets it to plain Linear
        // filtering for both minification and magnification.
        s_resourceManager.load(SCREEN_BORDER, Texture.class,parm);

        s_resourceManager.load(CREATURE_FIDGET1_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_FIDGET2_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_FIDGET3_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_FIDGET4_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_FIDGET5_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_FIDGET6_TEXTURE, Texture.class,parm);

        s_resourceManager.load(CREATURE_SHURIKEN1_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_SHURIKEN2_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_SHURIKEN3_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_SHURIKEN4_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_SHURIKEN5_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_SHURIKEN6_TEXTURE, Texture.class,parm);

        s_resourceManager.load(CREATURE_DONUT1_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_DONUT2_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_DONUT3_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_DONUT4_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_DONUT5_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_DONUT6_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_DONUT7_TEXTURE, Texture.class,parm);

        s_resourceManager.load(CREATURE_ROUND1_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_ROUND2_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_ROUND3_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_ROUND4_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_ROUND5_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_ROUND6_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_ROUND7_TEXTURE, Texture.class,parm);

        s_resourceManager.load(CREATURE_TRIANGLE1_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_TRIANGLE2_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_TRIANGLE3_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_TRIANGLE4_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_TRIANGLE5_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_TRIANGLE6_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_TRIANGLE7_TEXTURE, Texture.class,parm);

        s_resourceManager.load(CREATURE_BALL1_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_BALL2_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_BALL3_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_BALL4_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_BALL5_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_BALL6_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_BALL7_TEXTURE, Texture.class,parm);

        s_resourceManager.load(CREATURE_GOLF_TEXTURE, Texture.class,parm);
        s_resourceManager.load(CREATURE_BOWLING_TEXTURE, Texture.class,parm);

        // Queued without parameters. update() afterwards switches most of these to Linear
        // filtering, though a few keep the loader defaults.
        s_resourceManager.load(FREEZE_BUT_TEXTURE, Texture.class);
        s_resourceManager.load(FILL_TEXTURE, Texture.class);
        s_resourceManager.load(BOWLING_TEXTURES, Texture.class);
        s_resourceManager.load(TURTLE_TEXTURES, Texture.class);
        s_resourceManager.load(OFF50_TEXTURES, Texture.class);
        s_resourceManager.load(GOLF_TEXTURES, Texture.class);
        s_resourceManager.load(PU_ARROW_TEXTURE, Texture.class);
        s_resourceManager.load(END_POINT_TEXTURE, Texture.class);
        s_resourceManager.load(ARROW_TEXTURE, Texture.class);
        s_resourceManager.load(CIRCLE_TEXTURE, Texture.class);
        s_resourceManager.load(PU_BACKGROUND, Texture.class);
        s_resourceManager.load(REPLAY_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(GEM_TEXTURE, Texture.class);
        s_resourceManager.load(ACHIEVEMENT_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(HOME_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(LEADERB_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(ADDS_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(RATE_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(SND_ON_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(SND_OFF_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(DOTTED_LINE, Texture.class);
        s_resourceManager.load(CREATURE_SHOP_BUTTON, Texture.class);
        s_resourceManager.load(GEMS_SHOP_BUTTON, Texture.class);
        s_resourceManager.load(BKG_BUTTON, Texture.class);
        s_resourceManager.load(FACEBOOK_BUTTON, Texture.class);
        s_resourceManager.load(BACK_BUTTON, Texture.class);
        s_resourceManager.load(SHOP_ITEM_BOX, Texture.class);
        s_resourceManager.load(SHOP_SEL_BOX, Texture.class);
        s_resourceManager.load(SHOP_PG_ON_IND, Texture.class);
        s_resourceManager.load(SHOP_PG_OFF_IND, Texture.class);
        s_resourceManager.load(SHOP_ITEM_BKG, Texture.class);
        s_resourceManager.load(SHOP_LOCK, Texture.class);
        s_resourceManager.load(SHOP_GEMS_2, Texture.class);
        s_resourceManager.load(SHOP_GEMS_3, Texture.class);
        s_resourceManager.load(SHOP_GEMS_4, Texture.class);
        s_resourceManager.load(SHOP_GEMS_5, Texture.class);
        s_resourceManager.load(GEMS_PLUS_TEXTURE, Texture.class);
        s_resourceManager.load(SHARE_BUTTON, Texture.class);
        s_resourceManager.load(CLAIM_WATCH, Texture.class);
        s_resourceManager.load(CLAIM_INDICATOR, Texture.class);
        s_resourceManager.load(STAR_TEXTURE, Texture.class);
        s_resourceManager.load(GIF_FRAME_TEXTURE, Texture.class);
        s_resourceManager.load(RAYS_TEXTURE, Texture.class);
        s_resourceManager.load(NEW_ICON_TEXTURE, Texture.class);
        s_resourceManager.load(HAND_TEXTURE, Texture.class);
        s_resourceManager.load(SND_ON_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(SNDS_OFF_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(MUSIC_OFF_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(SND_OFF_BUTTON_TEXTURE, Texture.class);
        s_resourceManager.load(GLOW_TEXTURE, Texture.class);

        // Effects are loaded as Sound, so each one is decoded into memory for low-latency
        // playback.
        s_resourceManager.load(BONUS_SLICE1_SOUND, Sound.class);
        s_resourceManager.load(BONUS_SLICE2_SOUND, Sound.class);
        s_resourceManager.load(BONUS_SLICE3_SOUND, Sound.class);
        s_resourceManager.load(BONUS_SLICE4_SOUND, Sound.class);
        s_resourceManager.load(BONUS_SLICE5_SOUND, Sound.class);
        s_resourceManager.load(SLICE1_SOUND, Sound.class);
        s_resourceManager.load(SLICE2_SOUND, Sound.class);
        s_resourceManager.load(SLICE3_SOUND, Sound.class);
        s_resourceManager.load(FAIL1_SOUND, Sound.class);
        s_resourceManager.load(FAIL2_SOUND, Sound.class);
        s_resourceManager.load(DEFAULT_SOUND, Sound.class);
        s_resourceManager.load(UNLOCK_GINGLE, Sound.class);
        // The only asset queued as Music. Its type must agree with the Music field it is fetched
        // into in update().
        s_resourceManager.load(MUSIC, Music.class);

        // Read once here and stored, so load() and update() agree on the locale even if the
        // default changes later.
        s_currentLocale = Locale.getDefault();
        // The bundle is decoded as UTF-8 and resolved for the captured locale. For example, a
        // ja_JP default makes the loader try ISStrings_ja_JP, then ISStrings_ja, then ISStrings.
        s_resourceManager.load(GAME_STRINGS, I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(s_currentLocale,"UTF-8"));

        // The branches test language codes in a fixed order and the first match wins. Any language
        // not listed falls through to the default pair, which is the only pair loading two
        // distinct font files.
        if(ARABIC.getLanguage().equals(s_currentLocale.getLanguage()))
        {
            s_resourceManager.load(AR_GAME_FONT, BitmapFont.class, param);
            s_resourceManager.load(AR_GAME_FONT_B, BitmapFont.class, param);
        }
        else if(Locale.JAPANESE.getLanguage().equals(s_currentLocale.getLanguage()))
        {
            s_resourceManager.load(JP_GAME_FONT, BitmapFont.class, param);
            s_resourceManager.load(JP_GAME_FONT_B, BitmapFont.class, param);
        }
        else if(Locale.CHINESE.getLanguage().equals(s_currentLocale.getLanguage()))
        {
            s_resourceManager.load(CN_GAME_FONT, BitmapFont.class, param);
            s_resourceManager.load(CN_GAME_FONT_B, BitmapFont.class, param);
        }
        else if(Locale.KOREAN.getLanguage().equals(s_currentLocale.getLanguage()))
        {
            s_resourceManager.load(KOR_GAME_FONT, BitmapFont.class, param);
            s_resourceManager.load(KOR_GAME_FONT_B, BitmapFont.class, param);
        }
        else
        {
            s_resourceManager.load (GAME_FONT, BitmapFont.class, param);
            s_resourceManager.load (GAME_FONT_B, BitmapFont.class, param);
        }
    }

    /**
     * Advances the manager one step and reports whether every queued asset is now loaded. While
     * loading is still in progress it returns false and leaves every field untouched. Once the
     * manager is done, each call fetches all assets into the static fields, sets their filters and
     * returns true. Calling it again after completion simply repeats the same assignments.
     */
    public boolean update()
    {
        boolean result = false;

        // AssetManager.update() performs a bounded amount of loading per call. It returns true
        // only when the queue is empty and nothing is pending, which is what makes every get()
        // below succeed.
        if(s_resourceManager.update())
        {
            s_screenBorder = s_resourceManager.get(SCREEN_BORDER);
            // Linear filtering on both ends smooths scaled drawing. Textures queued with default
            // parameters otherwise keep the loader's default filters.
            s_screenBorder.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // Placed after the manager has reported completion, so the creature textures queued in
            // load() are already in the manager when it runs.
            CreatureProperties.onLoaded();

            s_pointTexture = s_resourceManager.get( END_POINT_TEXTURE);
            s_pointTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_arrowTexture = s_resourceManager.get( ARROW_TEXTURE);
            s_arrowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_genericCircleTexture = s_resourceManager.get( CIRCLE_TEXTURE);
            s_genericCircleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_bkgButtTexture = s_resourceManager.get( PU_BACKGROUND);
            s_bkgButtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // The freeze button and its fill texture are fetched as a pair and both switched to
            // Linear just below.
            s_freezeTexture = s_resourceManager.get( FREEZE_BUT_TEXTURE);
            s_freezeFill = s_resourceManager.get( FILL_TEXTURE);

            s_freezeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_freezeFill.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // The four power-up button textures are fetched first and filtered together
            // afterwards. Each one must have been queued in load() or get() would throw.
            s_bowlingTexture = s_resourceManager.get( BOWLING_TEXTURES);
            s_turtleTexture = s_resourceManager.get( TURTLE_TEXTURES);

            s_off50Texture = s_resourceManager.get( OFF50_TEXTURES);
            s_golfTexture =  s_resourceManager.get( GOLF_TEXTURES);

            s_bowlingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_turtleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_off50Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_golfTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_puArrow = s_resourceManager.get( PU_ARROW_TEXTURE);
            s_puArrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_replayTexture = s_resourceManager.get( REPLAY_BUTTON_TEXTURE);
            s_homeButtTexture = s_resourceManager.get( HOME_BUTTON_TEXTURE);
            // Fetches the sound-on texture and, separately, the two "off" textures. Of the
            // off-state paths, only SNDS_OFF_BUTTON_TEXTURE and MUSIC_OFF_BUTTON_TEXTURE are
            // stored in fields here.
            s_soundOnButtTexture = s_resourceManager.get( SND_ON_BUTTON_TEXTURE);
            s_soundsOff = s_resourceManager.get( SNDS_OFF_BUTTON_TEXTURE);
            s_soundsOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_musicOff = s_resourceManager.get( MUSIC_OFF_BUTTON_TEXTURE);
            s_musicOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_leaderBButtTexture = s_resourceManager.get( LEADERB_BUTTON_TEXTURE);
            s_achivementButtTexture = s_resourceManager.get( ACHIEVEMENT_BUTTON_TEXTURE);
            s_noAdsButtTexture = s_resourceManager.get( ADDS_BUTTON_TEXTURE);
            s_rateButtTexture = s_resourceManager.get( RATE_BUTTON_TEXTURE);

            s_replayTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_homeButtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_soundOnButtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_leaderBButtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_achivementButtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_noAdsButtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_rateButtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // Gem, dotted-line and ray textures each get Linear filtering right after being
            // fetched.
            s_gemTexture = s_resourceManager.get( GEM_TEXTURE);
            s_gemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_dottedLine = s_resourceManager.get( DOTTED_LINE);
            s_dottedLine.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_ray = s_resourceManager.get( RAYS_TEXTURE);
            s_ray.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // The bundle was resolved for s_currentLocale when queued, so the strings it holds
            // match the font chosen below.
            s_bundle = s_resourceManager.get(GAME_STRINGS);

            // Reset before the branch, and only the Chinese case lowers it. For example, zh_CN
            // yields 3, while en_US or ja_JP yields 8.
            TEXT_SMOOTH_RATIO = 8;
            // Same branch order and same tests as in load(), so each get() here asks for exactly
            // the path queued there for this locale.
            if(ARABIC.getLanguage().equals(s_currentLocale.getLanguage()))
            {
                s_font = s_resourceManager.get(AR_GAME_FONT);
                s_fontB = s_resourceManager.get(AR_GAME_FONT_B);
            }
            else if(Locale.JAPANESE.getLanguage().equals(s_currentLocale.getLanguage()))
            {
                s_font =  s_resourceManager.get(JP_GAME_FONT);
                s_fontB =  s_resourceManager.get(JP_GAME_FONT_B);
            }
            else if(Locale.CHINESE.getLanguage().equals(s_currentLocale.getLanguage()))
            {
                TEXT_SMOOTH_RATIO = 3;
                s_font = s_resourceManager.get(CN_GAME_FONT);
                s_fontB = s_resourceManager.get(CN_GAME_FONT_B);
            }
            else if(Locale.KOREAN.getLanguage().equals(s_currentLocale.getLanguage()))
            {
                s_font = s_resourceManager.get(KOR_GAME_FONT);
                s_fontB = s_resourceManager.get(KOR_GAME_FONT_B);
            }
            else
            {
                s_font = s_resourceManager.get(GAME_FONT);
                s_fontB = s_resourceManager.get(GAME_FONT_B);
            }

            s_creatureShopButton = s_resourceManager.get( CREATURE_SHOP_BUTTON);
            s_gemsShopButton =  s_resourceManager.get( GEMS_SHOP_BUTTON);
            s_bkgMenuButton = s_resourceManager.get( BKG_BUTTON);
            s_faceBookButton = s_resourceManager.get( FACEBOOK_BUTTON);

            s_creatureShopButton.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_gemsShopButton.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_bkgMenuButton.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_faceBookButton.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // In this group only the back button and the background box are switched to Linear.
            // The two item boxes and the two page indicators keep the loader's default filters.
            s_backButton = s_resourceManager.get(BACK_BUTTON);
            s_itemBox = s_resourceManager.get(SHOP_ITEM_BOX);
            s_sleItemBox = s_resourceManager.get(SHOP_SEL_BOX);
            s_pageIndOn = s_resourceManager.get(SHOP_PG_ON_IND);
            s_pageIndOff = s_resourceManager.get(SHOP_PG_OFF_IND);
            s_bkgBox = s_resourceManager.get(SHOP_ITEM_BKG);

            s_backButton.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_bkgBox.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_lockIcon = s_resourceManager.get(SHOP_LOCK);
            s_lockIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_plusTexture = s_resourceManager.get(GEMS_PLUS_TEXTURE);
            s_plusTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // The four gem-pack textures fill s_gems in ascending order of their file suffix, then
            // each one receives Linear filtering.
            s_gems[0] = s_resourceManager.get(SHOP_GEMS_2);
            s_gems[1] = s_resourceManager.get(SHOP_GEMS_3);
            s_gems[2] = s_resourceManager.get(SHOP_GEMS_4);
            s_gems[3] = s_resourceManager.get(SHOP_GEMS_5);

            s_gems[0].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_gems[1].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_gems[2].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            s_gems[3].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // The texture loaded from SHARE_BUTTON is stored in s_genericLongBut and filtered like
            // the others.
            s_genericLongBut = s_resourceManager.get(SHARE_BUTTON);
            s_genericLongBut.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_watch = s_resourceManager.get(CLAIM_WATCH);
            s_watch.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_claimIndicator = s_resourceManager.get(CLAIM_INDICATOR);
            s_claimIndicator.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_star = s_resourceManager.get(STAR_TEXTURE);
            s_star.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_gifFrame = s_resourceManager.get(GIF_FRAME_TEXTURE);
            s_gifFrame.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_newTexture = s_resourceManager.get(NEW_ICON_TEXTURE);
            s_newTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_glowTexture = s_resourceManager.get(GLOW_TEXTURE);
            s_glowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            s_handTexture = s_resourceManager.get(HAND_TEXTURE);
            s_handTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // Each array slot is the file's numeric suffix minus one. For example, slice1 goes to
            // index 0 and slice3 to index 2, and the same holds for bonus_slice1 to bonus_slice5
            // and fail1 to fail2.
            s_slice[0] = s_resourceManager.get(SLICE1_SOUND);
            s_slice[1] = s_resourceManager.get(SLICE2_SOUND);
            s_slice[2] = s_resourceManager.get(SLICE3_SOUND);

            s_bonusSlice[0] = s_resourceManager.get(BONUS_SLICE1_SOUND);
            s_bonusSlice[1] = s_resourceManager.get(BONUS_SLICE2_SOUND);
            s_bonusSlice[2] = s_resourceManager.get(BONUS_SLICE3_SOUND);
            s_bonusSlice[3] = s_resourceManager.get(BONUS_SLICE4_SOUND);
            s_bonusSlice[4] = s_resourceManager.get(BONUS_SLICE5_SOUND);

            s_fail[0] = s_resourceManager.get(FAIL1_SOUND);
            s_fail[1] = s_resourceManager.get(FAIL2_SOUND);

            s_buttonPressed = s_resourceManager.get(DEFAULT_SOUND);
            // The Music fetched here is the one object dispose() releases without it being a Sound
            // or a Texture.
            s_music1 = s_resourceManager.get(MUSIC);

            s_unlockGingle = s_resourceManager.get(UNLOCK_GINGLE);

            // Set only inside the completed branch, so a false return always means the fields may
            // still be null or stale.
            result = true;
        }

        return result;
    }

    /**
     * Releases the fetched objects by calling their own dispose() methods rather than unloading
     * them through the manager. It dereferences every stored field, so it requires an earlier
     * update() that returned true. Called before that, s_lockIcon is still null and the first line
     * throws.
     */
    public  void dispose()
    {
        s_lockIcon.dispose();
        s_screenBorder.dispose();

        // For the four non-Latin locales, both font fields point to one object loaded from a
        // single path, so disposing both would free it twice. With Korean, for example, both come
        // from font/unbomKor.fnt and only s_font is disposed. The default locale has two distinct
        // files, so both are disposed.
        if(s_fontB != s_font)
        {
            s_font.dispose();
            s_fontB.dispose();
        }
        else
        {
            s_font.dispose();
        }

        s_music1.dispose();
        s_glowTexture.dispose();

        // These three loops cover the sound arrays by their declared lengths (2, 5 and 3),
        // matching the slots update() fills.
        for (int i = 0; i < s_fail.length; i ++)
            s_fail[i].dispose();

        for (int i = 0; i < s_bonusSlice.length; i ++)
            s_bonusSlice[i].dispose();

        for (int i = 0; i < s_slice.length; i ++)
            s_slice[i].dispose();

        // No field in this class holds the creature textures queued in load(). This method does
        // not release them itself and calls CreatureProperties for that step.
        CreatureProperties.dispose();
        s_pointTexture.dispose();
        s_arrowTexture.dispose();
        s_genericCircleTexture.dispose();
        s_bkgButtTexture.dispose();

        s_freezeTexture.dispose();
        s_freezeFill.dispose();

        s_bowlingTexture.dispose();
        s_turtleTexture.dispose();
        s_off50Texture.dispose();
        s_golfTexture.dispose();
        s_puArrow.dispose();

        s_replayTexture.dispose();
        s_homeButtTexture.dispose();

        s_soundOnButtTexture.dispose();
        s_soundsOff.dispose();
        s_musicOff.dispose();
        s_leaderBButtTexture.dispose();
        s_achivementButtTexture.dispose();
        s_noAdsButtTexture.dispose();
        s_rateButtTexture.dispose();

        s_gemTexture.dispose();

        s_dottedLine.dispose();

        s_ray.dispose();

        s_handTexture.dispose();

        s_creatureShopButton.dispose();
        s_gemsShopButton.dispose();
        s_bkgMenuButton.dispose();
        s_faceBookButton.dispose();

        s_backButton.dispose();
        s_itemBox.dispose();
        s_sleItemBox.dispose();
        s_pageIndOn.dispose();
        s_pageIndOff.dispose();
        s_bkgBox.dispose();

        s_plusTexture.dispose();
        // All four gem slots are released one by one, matching the fixed array size of 4 and the
        // four gets in update().
        s_gems[0].dispose();
        s_gems[1].dispose();
        s_gems[2].dispose();
        s_gems[3].dispose();
        s_genericLongBut.dispose();

        s_watch.dispose();
        s_claimIndicator.dispose();

        s_star.dispose();

        s_gifFrame.dispose();
        s_newTexture.dispose();

        // The two remaining Sound fields, the button press and the unlock jingle, are released
        // last. Neither belongs to any of the arrays above.
        s_buttonPressed.dispose();
        s_unlockGingle.dispose();
    }

}
