/*
 * Runs the main play screen as an integer state machine: touch and key events, per-frame update
 * and drawing all switch on m_nGameState, so only the component tied to the current state receives
 * time, input or a draw call. The constructor stacks a power-up band, the cutting table and a
 * score band up the screen, and registers this screen as the table's cut listener; the table then
 * reports cuts, fails and crash starts back through the listener methods. Child pages (revive,
 * claim, cross-promotion, gems shop, creature reward, pause) are opened by setting a state, and
 * onExitChildPage picks the next state from the page that was open and its parameter.
 * onResourcesLoaded must run before play starts, because it creates the windows and the background
 * animator that the play states use.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/*******************************************************************/
public class GameScreen extends SliceScene implements ParentStage, InputProcessor,CutListner,OnBuyGemsListner
/*******************************************************************/
{

    /**
     * First band, starting at y = 0; the three multipliers are fractions of screen height.
     */
    public static final float PU_AREA_HEIGHT_MULTIPLIER = 0.13f; //Powerup Area
    /**
     * The banner height is taken out of the table's share so the bands still fill the screen
     * exactly: with height H, power-ups take 0 to 0.13H, the banner sits next, the table runs from
     * 0.13H+banner for 0.795H−banner and so ends at 0.925H, and the score band's 0.075H ends at H.
     */
    public final float TABLE_AREA_HEIGHT_MULTIPLIER = 0.795f - ISConstants.BANNER_HEIGHT/ISConstants.SCREEN_SIZE.y;  //Table Area
    public final float SCORE_AREA_HEIGHT_MULTIPLIER = 0.075f; //Score Area

    public  InfinityTable m_infinityTable;
    public ScoreArea m_scoreArea;
    /**
     * Static and public, so one camera is shared; it is replaced each time a GameScreen is
     * constructed, and every touch unprojection and batch projection here comes from it.
     */
    public  static GameCamera s_gameCamera;
    public ClaimWindow m_claimWindow;



    /**
     * Scratch vector reused by every touch handler, so no vector is allocated per event; after
     * unprojection it holds world coordinates.
     */
    private Vector3 m_touchPos = new Vector3();
    /**
     * One of the state constants below; update, actualDraw, keyUp and the touch handlers all
     * dispatch on it.
     */
    private int m_nGameState;
    /**
     * State to return to when the pause menu or gems shop closes; only keyUp and onTakeMyMoney
     * write it, so it holds one level only.
     */
    private int m_nPreviousGameState;

    //Game states
    private final int NOT_INITIALIZED=0;
    private final int INACTIVE=1;
    private final int IN_GAME_SPAWNING=2;
    private final int IN_GAME_CAN_CUT=3;
    private final int GAME_FAILED=4;
    private final int SHOW_HOME_SCREEN=5;
    private final int SHOW_HOME_SCREEN_SHOP=6;
    private final int SHOW_CLAIM_WINDOW=7;
    private final int SHOW_FAIL_REVIVE_WINDOW=8;
    private final int SHOW_CROSS_PROMOWINDOW=9;
    private final int SHOW_GEMS_SHOP=10;
    private final int SHOW_REWARD_CREATURE=11;
    private final int SHOW_PAUSE_MENU=12;

    private HomeMenuStage m_homeMenu;
    private ReviveWindow m_reviveWindow;
    private BackgroundAnimator m_bkgAnimator;
    private PauseMenu m_pauseMenu;

    /*******************************************************************/
    public GameScreen(InfinitySlice game)
    /*******************************************************************/
    {
        super(game);
        s_gameCamera = new GameCamera();
        float fWidth = ISConstants.SCREEN_SIZE.x;
        float fHeight = ISConstants.SCREEN_SIZE.y;


        // Bands are laid out with a running y offset, each starting where the previous one ended.
        float yPos = 0.0f;
        float fAreaHeight =  PU_AREA_HEIGHT_MULTIPLIER * fHeight;
        PowerupArea powerUpArea = new PowerupArea(new Vector2(0.0f, yPos), new Vector2(fWidth, fAreaHeight));
        // Power-ups report buy-gems requests through a static listener, so the most recently
        // constructed GameScreen receives them.
        PowerUp.s_buyGemsListner = this;

        // The banner occupies the gap between the power-up band and the table.
        yPos = fAreaHeight + ISConstants.BANNER_HEIGHT;

        fAreaHeight = fHeight * TABLE_AREA_HEIGHT_MULTIPLIER;
        m_infinityTable = new InfinityTable(new Vector2(0.0f, yPos), new Vector2(fWidth, fAreaHeight), powerUpArea);

        yPos  = yPos  + fAreaHeight;
        fAreaHeight = fHeight * SCORE_AREA_HEIGHT_MULTIPLIER;
        m_scoreArea = new ScoreArea(new Vector2(0.0f, yPos), new Vector2(fWidth, fAreaHeight));
        // After this, the table's results arrive at onSuccesfulCut, onFailedCut and onStartFail
        // below.
        m_infinityTable.registerCutListener(this);
        // NOT_INITIALIZED gets no update; show or startPlaying moves the screen on.
        goToNotInitialized();


        m_homeMenu = new HomeMenuStage(m_game);
        // Several exit paths in onExitChildPage set this screen as input processor again after a
        // child page.
        Gdx.input.setInputProcessor(this);


        m_fpsLogger = new FPSLogger();
    }



    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {

        // Only back or escape during active cutting does anything: it opens the pause menu and
        // saves the current state for resume. Every key event returns false, so none is reported
        // as handled.
        switch (m_nGameState) {
            case IN_GAME_CAN_CUT:
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    m_pauseMenu.show();
                    m_nPreviousGameState = m_nGameState;
                    m_nGameState = SHOW_PAUSE_MENU;
                }
                break;
        }

        return false;
    }



    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer is handled; extra fingers return true and are consumed without
        // effect.
        if (pointer > 0) return true;
        m_touchPos.set(screenX, screenY, 0);
        // Converts screen pixels into the camera's world coordinates, the space the table works
        // in.
        m_touchPos = s_gameCamera.unproject(m_touchPos);
        // Touches start a cut only while cutting is allowed, and the tutorial hears of a touch
        // only when the table accepts it.
        if (m_nGameState == IN_GAME_CAN_CUT)
        {
            if(m_infinityTable.touchDown(m_touchPos.x, m_touchPos.y))
            {
                InfinitySlice.s_tutorialManager.onTouchDown();
                return true;
            }
            else return false;
        }
        return false;
    }   //touchDown

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if( pointer > 0) return true;
        m_touchPos.set(screenX, screenY, 0);
        m_touchPos = s_gameCamera.unproject(m_touchPos);
        if (m_nGameState == IN_GAME_CAN_CUT) {
            // The gems box is hit-tested only when the table did not use the release; a hit opens
            // the gems shop through onTakeMyMoney.
            if (!m_infinityTable.touchUp(m_touchPos.x, m_touchPos.y)) {
                if (s_gemsIndicator.touchUp(m_touchPos.x, m_touchPos.y))
                    onTakeMyMoney();
            }
            // The tutorial is told of every release in the cutting state, whether or not the table
            // or the gems box used it.
            InfinitySlice.s_tutorialManager.onTouchUp();
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Drags are forwarded for any pointer, but only while cutting.
        m_touchPos.set(screenX, screenY, 0);
        m_touchPos = s_gameCamera.unproject(m_touchPos);
        if ( m_nGameState == IN_GAME_CAN_CUT) {
            m_infinityTable.touchDragged(m_touchPos.x, m_touchPos.y);
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /***************************************************************************/
    @Override
    public void onExitChildPage(Object param)
    /***************************************************************************/
    {
        // The open child page is identified by the current state, and param carries its result; in
        // the revive and pause cases null means decline or resume.
        switch (m_nGameState)
        {
            // Exits arriving in these two states change nothing here.
            case GAME_FAILED:
                break;
            case SHOW_CLAIM_WINDOW:
                break;
            case SHOW_FAIL_REVIVE_WINDOW:
                // Null means no revive: the game ends. The state is set to spawning first, but
                // onGameEnded replaces it with GAME_FAILED straight away.
                if (param == null)
                {
                    m_nGameState = IN_GAME_SPAWNING;
                    Gdx.input.setInputProcessor(this);
                    onGameEnded();
                }
                else
                {
                    // Any non-null param revives: the table restores the round and cutting resumes
                    // directly, with no spawning phase.
                    m_infinityTable.onRevive();
                    m_nGameState = IN_GAME_CAN_CUT;
                    Gdx.input.setInputProcessor(this);
                }
                break;
            case SHOW_CROSS_PROMOWINDOW:
                // After cross-promotion the startPlaying chain continues: the claim window if a
                // reward can be claimed, otherwise the overlay is removed and play begins.
                if (InfinitySlice.s_gameRules.canShowClaimReward())
                {
                    showClaimWindow();
                }
                else {
                    Gdx.input.setInputProcessor(this);
                    showOverlay(false);
                    play();
                }
                break;
            case SHOW_GEMS_SHOP:
                // Returns to whichever state opened the shop, for example IN_GAME_CAN_CUT when it
                // was opened from the gems box during play.
                Gdx.input.setInputProcessor(this);
                m_nGameState = m_nPreviousGameState;
                break;
            case SHOW_REWARD_CREATURE:
                // After a creature reward, the chain resumes at the cross-promotion step, the next
                // one startPlaying would have taken.
                m_bShowPlus = true;
                Gdx.input.setInputProcessor(this);
                InfinitySlice.s_rewardManager.onRewardClosed();
                if (InfinitySlice.s_crossPromoManager.shouldShowCP())
                    showCPWindow();
                else if (InfinitySlice.s_gameRules.canShowClaimReward())
                {
                    showClaimWindow();
                }
                else
                {
                    play();
                }

                break;
            case SHOW_PAUSE_MENU:
                // Null resumes the saved state; any other value quits.
                if (param == null)
                {
                    //resume
                    m_nGameState = m_nPreviousGameState;
                    Gdx.input.setInputProcessor(this);
                }
                else
                {
                    //quit
                    if (InfinitySlice.s_tutorialManager.canShowButtons()) {
                        InfinitySlice.s_gameRules.onGameEnded(false);
                        m_infinityTable.reset();
                        m_infinityTable.onReStart();
                        m_nGameState = GAME_FAILED;
                        InfinitySlice.s_gamesServices.hideBannerAd();
                        m_homeMenu.show();
                        showHomeScreen();
                    }
                    else
                        Gdx.app.exit();
                }
                break;

        }
    }

    /***************************************************************************/
    /*  Interface API
    /***************************************************************************/
    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /***************************************************************************/
    @Override
    public void onResourcesLoaded()
    /***************************************************************************/
    {
        // Creates the claim, revive and pause windows and the background animator; play, update
        // and actualDraw dereference these, so this must run before a round starts.
        super.onResourcesLoaded();
        CrossPromotionWindow.getInstance();
        m_bShowPlus = true;
        m_infinityTable.onResourcesLoaded();
        m_scoreArea.onResourcesLoaded();
        m_homeMenu.onResourcesLoaded();
        m_claimWindow = new ClaimWindow(this);
        m_reviveWindow = new ReviveWindow();
        m_pauseMenu = new PauseMenu(this);
        m_bkgAnimator = new BackgroundAnimator();
        InfinitySlice.s_tutorialManager.onResourcesLoaded();
    }

    /***************************************************************************/
    public void startPlaying()
    /***************************************************************************/
    {
        // Screen gradient colours are read from the current scheme on each start.
        m_UpwardsColor = InfinitySlice.s_colorSchemeManager.getScreenUpwardsColor();
        m_DownwardsColor = InfinitySlice.s_colorSchemeManager.getScreenDownwardsColor();

        // Pages before play have a fixed priority: creature unlock, cross-promotion, claim reward,
        // then play. Only the first that applies is shown, and its exit path continues the chain.
        if (InfinitySlice.s_rewardManager.hasCreatureToUnlock())
        {
            showUnlockShape();
        }
        else if (InfinitySlice.s_crossPromoManager.shouldShowCP())
        {
            showCPWindow();
        }
        else if (InfinitySlice.s_gameRules.canShowClaimReward())
        {
            showClaimWindow();
        }
        else
        {
            play();
        }
    }

    /***************************************************************************/
    private void play()
    /***************************************************************************/
    {
        // Either shows the home menu or begins a round: a banner ad when allowed, the background
        // animation started, then creature spawning.
        if (InfinitySlice.s_gameRules.shouldShowHomeScreen()) {
            m_homeMenu.show();
            showHomeScreen();
        } else {
            if (InfinitySlice.s_gameRules.canShowAds())
                InfinitySlice.s_gamesServices.showBannerAd();
            m_bkgAnimator.start();
            goToSpawningCreatures();
        }
    }

    /***************************************************************************/
    public void showOverlay(boolean bShow)
    /***************************************************************************/
    {
        m_bDrawOverlay = bShow;
    }

    /***************************************************************************/
    public void showCPWindow()
    /***************************************************************************/
    {
        // While the cross-promotion page is up, the plus flag is cleared and the overlay is drawn.
        CrossPromotionWindow.getInstance().show(this);
        m_bShowPlus = false;
        m_nGameState = SHOW_CROSS_PROMOWINDOW;
        showOverlay(true);
    }


    /***************************************************************************/
    public void showClaimWindow()
    /***************************************************************************/
    {
        m_nGameState = SHOW_CLAIM_WINDOW;
        m_bShowPlus = false;
        showOverlay(true);
        m_claimWindow.show();
    }

    /***************************************************************************/
    public void hideClaimWindow()
    /***************************************************************************/
    {
        // Closing the claim window always ends the pre-play chain by calling play.
        Gdx.input.setInputProcessor(this);
        showOverlay(false);
        m_claimWindow.hide();
        play();
    }

    /***************************************************************************/
    public void showUnlockShape()
    /***************************************************************************/
    {
        // The creature shop opens straight onto the unlock view for the reward creature; the
        // SHOW_REWARD_CREATURE case in onExitChildPage handles what follows.
        m_nGameState = SHOW_REWARD_CREATURE;
        m_bShowPlus = false;
        CreatureShop.getInstance().show(this);
        CreatureShop.getInstance().openCreatureUnlock(InfinitySlice.s_rewardManager.getRewardCreatureIdx(),true);
    }


    /***************************************************************************/
    public void showHomeScreen()
    /***************************************************************************/
    {
        m_nGameState = SHOW_HOME_SCREEN;
        m_bShowPlus = false;
    }

    /***************************************************************************/
    public void showShopScreen()
    /***************************************************************************/
    {
        // The shop state is drawn and updated through the home menu, as actualDraw and update
        // treat both home states alike.
        m_nGameState = SHOW_HOME_SCREEN_SHOP;
        m_bShowPlus = false;
    }

    /***************************************************************************/
    public void hideShopScreen()
    /***************************************************************************/
    {
        m_nGameState = SHOW_HOME_SCREEN;
    }

    /***************************************************************************/
    public void hideHomeScreen()
    /***************************************************************************/
    {
        // INACTIVE gets no update; the home menu is hidden.
        m_nGameState = INACTIVE;
        m_homeMenu.hide();
    }

    /***************************************************************************/
    @Override
    public void show()
    /***************************************************************************/
    {
        // The table restarts on every show. If the screen was left on the home menu, that menu is
        // shown again with fresh colours; otherwise input is taken and the pre-play chain starts.
        m_infinityTable.onReStart();
        if (m_nGameState == SHOW_HOME_SCREEN)
        {
            m_UpwardsColor = InfinitySlice.s_colorSchemeManager.getScreenUpwardsColor();
            m_DownwardsColor = InfinitySlice.s_colorSchemeManager.getScreenDownwardsColor();
            m_homeMenu.show();
        }
        else
        {
            Gdx.input.setInputProcessor(this);
            startPlaying();
        }

    }

    /***************************************************************************/
    @Override
    public void hide()
    /***************************************************************************/
    {
        // Going INACTIVE stops all updates; the table is then reset.
        goToInactiveState();
        m_infinityTable.reset();
    }

    /***************************************************************************/
    @Override
    protected void actualDraw(boolean bDrawBorder)
    /***************************************************************************/
    {
        // Play states and any state without its own case, such as GAME_FAILED, share the default
        // branch: the batch is set to the game camera's projection, then background, table, and
        // score plus tutorial inside one begin/end pair.
        super.actualDraw(bDrawBorder);
        switch (m_nGameState)
        {
            case NOT_INITIALIZED:
            case INACTIVE:
            case IN_GAME_CAN_CUT:
            case IN_GAME_SPAWNING:
            default:
                InfinitySlice.s_drawSpriteBatch.setProjectionMatrix(s_gameCamera.combined);
                m_bkgAnimator.draw(InfinitySlice.s_drawSpriteBatch );
                m_infinityTable.render();
                InfinitySlice.s_drawSpriteBatch.begin();
                m_scoreArea.render();
                InfinitySlice.s_tutorialManager.render();
                InfinitySlice.s_drawSpriteBatch.end();
                break;

            case SHOW_HOME_SCREEN:
                // No break: the home screen draws the board behind it, then falls into the shop
                // case to draw the menu; the shop state draws only the menu.
                m_infinityTable.renderGameScreen();
            case SHOW_HOME_SCREEN_SHOP:
                m_homeMenu.draw();
                break;
            case SHOW_CLAIM_WINDOW:
                m_claimWindow.draw();
                break;
            case SHOW_FAIL_REVIVE_WINDOW:
                // The revive window is drawn over the board and score, without the background
                // animator or tutorial.
                InfinitySlice.s_drawSpriteBatch.setProjectionMatrix(s_gameCamera.combined);
                m_infinityTable.render();
                InfinitySlice.s_drawSpriteBatch.begin();
                m_scoreArea.render();
                InfinitySlice.s_drawSpriteBatch.end();
                m_reviveWindow.draw();
                break;
            case SHOW_CROSS_PROMOWINDOW:
                CrossPromotionWindow.getInstance().draw();
                break;
            case SHOW_GEMS_SHOP:
                GemsShop.getInstance().draw();
                break;
            case SHOW_REWARD_CREATURE:
                CreatureShop.getInstance().draw();
                break;
            case SHOW_PAUSE_MENU:
                // Pause draws the overlay sprite and then the pause menu; the board is not drawn
                // in this state.
                InfinitySlice.s_drawSpriteBatch.begin();
                m_overlaySprite.draw(InfinitySlice.s_drawSpriteBatch);
                InfinitySlice.s_drawSpriteBatch.end();
                m_pauseMenu.draw();

                break;

        }

    }
    /**
     * Logged once per draw call; libGDX's FPSLogger itself limits output to about once per second.
     */
    FPSLogger m_fpsLogger;
    /***************************************************************************/
    /*  DRAW
    /***************************************************************************/
    @Override
    public void draw()
    /***************************************************************************/
    {
        // Nothing is drawn while an interstitial ad plays; update makes the same check.
        if (m_game.isInterstitialPlaying()) return;

        //an extra borderless pass is drawn when the GIF manager captures this frame
        if (InfinitySlice.s_gifManager.captureThisFrame())
        {
            // postDraw runs between the passes, right after the borderless frame and before the
            // normal bordered one.
            actualDraw(false);
            InfinitySlice.s_gifManager.postDraw();
        }
        actualDraw(true);
        m_fpsLogger.log();
    }

    /***************************************************************************/
    @Override
    public void dispose()
    /***************************************************************************/
    {
        m_infinityTable.dispose();
    }

    /***************************************************************************/
    /*  UPDATE
    /***************************************************************************/
    @Override
    public void update(float fDt)
    /***************************************************************************/
    {
        // The camera is updated in every state, but not during an interstitial.
        if (m_game.isInterstitialPlaying()) return;
        s_gameCamera.update(fDt);
        switch (m_nGameState)
        {
            case NOT_INITIALIZED:
                break;
            case INACTIVE:
                break;
            case IN_GAME_SPAWNING:
                m_bkgAnimator.update(fDt);
                // spawnCreatures returns true once spawning is finished; the table is updated only
                // on frames where spawning continues.
                if (m_infinityTable.spawnCreatures())
                {
                    onSpawningCreaturesEnded();
                }
                else
                {
                    m_infinityTable.update(fDt);
                }
                break;
            // Only this state advances the tutorial.
            case IN_GAME_CAN_CUT:
                m_bkgAnimator.update(fDt);
                m_infinityTable.update(fDt);
                InfinitySlice.s_tutorialManager.update(fDt);
                break;
            // GAME_FAILED and SHOW_PAUSE_MENU get no update, so the board stays frozen in them.
            case GAME_FAILED:
                break;
            case SHOW_HOME_SCREEN:
            case SHOW_HOME_SCREEN_SHOP:
                m_homeMenu.act(fDt);
                break;
            case SHOW_CLAIM_WINDOW:
                m_claimWindow.act(fDt);
                break;
            case SHOW_FAIL_REVIVE_WINDOW:
                m_reviveWindow.act(fDt);
                break;
            case SHOW_CROSS_PROMOWINDOW:
                CrossPromotionWindow.getInstance().act(fDt);
                break;
            case SHOW_GEMS_SHOP:
                GemsShop.getInstance().act(fDt);
                break;
            case SHOW_REWARD_CREATURE:
                CreatureShop.getInstance().act(fDt);
                break;


        }

        // The GIF manager advances every frame, whatever the state.
        InfinitySlice.s_gifManager.preDraw(fDt);
    }

    /***************************************************************************/
    public void onGameEnded()
    /***************************************************************************/
    {
        // Ends the round: hides the banner, records a lost game, then shows an interstitial when
        // the rules allow, otherwise the fail screen.
        m_nGameState = GAME_FAILED;
        InfinitySlice.s_gamesServices.hideBannerAd();
        InfinitySlice.s_gameRules.onGameEnded(false);
        if (InfinitySlice.s_gameRules.canShowInterstitialAd())
        {
            m_game.showInterstitialAd();
        }
        else
        {
            m_game.showFailScreen();
        }
    }

    /***************************************************************************/
    public void goToNotInitialized()
    /***************************************************************************/
    {
        m_nGameState = NOT_INITIALIZED;

    }
    /***************************************************************************/
    public void goToInactiveState()
    /***************************************************************************/
    {
        m_nGameState = INACTIVE;

    }
    /***************************************************************************/
    public void goToSpawningCreatures()
    /***************************************************************************/
    {
        // Spawning is tried once right away; if it finishes in that call, the state moves straight
        // to IN_GAME_CAN_CUT without waiting for the next update.
        m_nGameState = IN_GAME_SPAWNING;
        m_bShowPlus = true;
        if (m_infinityTable.spawnCreatures())
        {
            onSpawningCreaturesEnded();
        }
    }
    /***************************************************************************/
    public void onSpawningCreaturesEnded()
    /***************************************************************************/
    {
        m_nGameState = IN_GAME_CAN_CUT;

    }

    /***************************************************************************/
    /** Listner methods
     */
    /***************************************************************************/
    @Override
    public void onSuccesfulCut(Vector2 vScore) {

        // vScore.x is passed as the cut's score; the flag tells the rules whether the cut came
        // while cutting was allowed.
        InfinitySlice.s_gameRules.onCutMadeSuccessFully(vScore.x , m_nGameState == IN_GAME_CAN_CUT);

        // The second argument is true when the cut scored.
        InfinitySlice.s_tutorialManager.onSliceEnded(true,vScore.x > 0);

        // A new spawn starts only from the cutting state, so a cut reported in any other state
        // does not restart spawning.
        if (m_nGameState == IN_GAME_CAN_CUT) {

            goToSpawningCreatures();
        }
    }

    @Override
    public void onFailedCut()
    {
        // A failed cut opens the revive window when the rules allow a revive, and its result
        // returns through onExitChildPage; otherwise the tutorial hears of a failed slice and the
        // game ends.
        if (InfinitySlice.s_gameRules.getCanRevive())
        {
            m_nGameState = SHOW_FAIL_REVIVE_WINDOW;
            m_reviveWindow.show(this);
        }
        else
        {
            InfinitySlice.s_tutorialManager.onSliceEnded(true,false);
            onGameEnded();
        }
    }

    @Override
    public void onStartFail(Vector2 pos) {
        // Starts the background's crash effect at the given position.
        m_bkgAnimator.onCrashStarted(pos);
    }

    @Override
    public void onTakeMyMoney()
    {
        // The current state is saved so closing the shop returns to it through onExitChildPage.
        GemsShop.getInstance().show(this);
        m_nPreviousGameState = m_nGameState;
        m_nGameState = SHOW_GEMS_SHOP;
    }

    public void disableGems()
    {
        // Disables the shared gems indicator, which then ignores taps and draws nothing.
        s_gemsIndicator.disable();
    }

    public void enableGems()
    {
        s_gemsIndicator.enable();
    }
}
