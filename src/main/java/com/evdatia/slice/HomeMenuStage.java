/*
 * Shows the home menu: a two-line title, a "tap to play" prompt and a row of five buttons (no-ads,
 * gems shop, creature shop, Facebook, rate), all built by onResourcesLoaded, so that method must
 * run before the stage is shown, acted or drawn. A state byte decides whether act and draw run
 * this stage or hand the frame to the creature or gems shop singleton. The shop buttons set that
 * state, and the shop calls onExitChildPage to restore normal view. A tap that no actor handles
 * and that moves less than 20 pixels asks the game to leave the home screen. Rule-change callbacks
 * keep the "new" badge and the no-ads button in step.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.MissingResourceException;

public class HomeMenuStage extends Stage implements ParentStage, RulesModifiedListner
{
    /**
     * Values of m_nState that act and draw switch on; any other value makes both methods do
     * nothing.
     */
    private final byte IN_NORMAL_VIEW = 0;
    private final byte IN_CREATURE_SHOP = 1;
    private final byte IN_GEMS_SHOP = 2;

    private InfinitySlice m_game;
    private ButtonImageMenu m_creatureShopButton;
    private ButtonImageMenu m_gemsShopButton;
    private ButtonImageMenu m_facebookButton;
    private ButtonImageMenu m_noAdsButton;
    private ButtonImageMenu m_rateButton;
    private Image m_nameDelimiter;
    private Image m_newAvailable;
    private TextBox m_infinityName;
    private TextBox m_sliceName;
    private TextBox m_tap;
    private TextBox m_play;
    private TextBox m_to;

    /**
     * Holds the screen position of the last touch-down, then the down-minus-up offset during
     * touchUp.
     */
    private Vector2 m_tapPos;
    /**
     * Set to a shop value by the shop button listeners and back to IN_NORMAL_VIEW by
     * onExitChildPage.
     */
    private byte m_nState;

    /**
     * Layout in logical screen units; x positions here are centres, so each box subtracts half its
     * width to get its left edge.
     */
    public static final Vector2 GAME_NAME_SIZE = new Vector2(0.6f * ISConstants.SCREEN_SIZE.x, 0.166f * ISConstants.SCREEN_SIZE.y);
    public static final Vector2 GAME_NAME_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f, 0.53f * ISConstants.SCREEN_SIZE.y + GAME_NAME_SIZE.y);
    public static final Vector2 DELIMITER_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f, 0.525f * ISConstants.SCREEN_SIZE.y);

    public static final float GAME_NAME_OFFSET_Y = 0.016f * ISConstants.SCREEN_SIZE.y;
    public static final float TAP_SIZE_X = 0.32f * ISConstants.SCREEN_SIZE.x;
    public static final float TAP_POS_X = ISConstants.SCREEN_SIZE.x * 0.5f;
    public static final float TAP_POS_Y = 0.520f * ISConstants.SCREEN_SIZE.y;
    public static final float TO_POS_Y = 0.475f * ISConstants.SCREEN_SIZE.y;
    public static final float PLAY_POS_Y = 0.442f * ISConstants.SCREEN_SIZE.y;
    public static final float PLAY_SIZE_Y = 0.12f * ISConstants.SCREEN_SIZE.y;


    public HomeMenuStage(InfinitySlice game)
    {
        // A stretch viewport over the fixed logical screen size makes every coordinate below
        // independent of device resolution; the stage draws with the game's shared static sprite
        // batch.
        super(new ScalingViewport(Scaling.stretch, ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y, new OrthographicCamera()), InfinitySlice.s_drawSpriteBatch);

        m_game = game;
        m_tapPos = new Vector2();
        m_nState = IN_NORMAL_VIEW;
    }

    public void onResourcesLoaded()
    {
        // Requests both shop instances up front, before any button listener uses them.
        CreatureShop.getInstance();
        GemsShop.getInstance();

        // pos is shifted one button width plus gap per button, and y goes -0.5, -1.5, -2.0, -1.5,
        // -0.5 times INC_POS_BUTTONS.y from GNRL_POS, a symmetric dip with the creature shop
        // lowest in the middle.
        Vector2 pos = new Vector2(ISConstants.GNRL_POS);
        pos.y -= 0.5f * ISConstants.INC_POS_BUTTONS.y;
        m_noAdsButton = new ButtonImageMenu( Assets.s_noAdsButtTexture, pos, ISConstants.GNRL_BUTTON_SIZE );

        pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
        pos.y -= ISConstants.INC_POS_BUTTONS.y;
        m_gemsShopButton = new ButtonImageMenu(Assets.s_gemsShopButton, pos, ISConstants.GNRL_BUTTON_SIZE);

        pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
        pos.y -= 0.5f * ISConstants.INC_POS_BUTTONS.y;
        m_creatureShopButton =  new ButtonImageMenu( Assets.s_creatureShopButton, pos, ISConstants.GNRL_BUTTON_SIZE );
        m_creatureShopButton.setFigureRotation(ISConstants.CREATURE_BUTTON_ROTATION);
        m_newAvailable = new Image(Assets.s_newTexture);
        // The badge's lower-left corner sits at the button's horizontal middle and 85% of its
        // height, so it overlaps the button's upper-right area.
        m_newAvailable.setBounds(m_creatureShopButton.getX() + m_creatureShopButton.getWidth() * 0.5f,
                m_creatureShopButton.getY() + m_creatureShopButton.getHeight() * 0.85f,
                ISConstants.NEW_ICON_SIZE.x,
                ISConstants.NEW_ICON_SIZE.y);

        pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
        pos.y += 0.5f * ISConstants.INC_POS_BUTTONS.y;
        m_facebookButton = new ButtonImageMenu(Assets.s_faceBookButton, pos, ISConstants.GNRL_BUTTON_SIZE);

        pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
        pos.y += ISConstants.INC_POS_BUTTONS.y;
        m_rateButton = new ButtonImageMenu(Assets.s_rateButtTexture, pos, ISConstants.GNRL_BUTTON_SIZE);

        m_infinityName = new TextBox( GAME_NAME_POS.x - GAME_NAME_SIZE.x * 0.5f,
                GAME_NAME_POS.y,
                GAME_NAME_SIZE.x,
                GAME_NAME_SIZE.y,
                "INFINITY",
                1,
                88,
                false );

        m_infinityName.setTextColor(InfinitySlice.s_colorSchemeManager.getTextColor());

        // SLICE sits below INFINITY by the INFINITY box height plus GAME_NAME_OFFSET_Y.
        m_sliceName = new TextBox( GAME_NAME_POS.x - GAME_NAME_SIZE.x * 0.5f,
                GAME_NAME_POS.y - m_infinityName.getBoxHeight() - GAME_NAME_OFFSET_Y,
                GAME_NAME_SIZE.x,
                GAME_NAME_SIZE.y,
                "SLICE",
                1,
                120,
                true );


        m_nameDelimiter = new Image(Assets.s_dottedLine);
        m_nameDelimiter.setBounds(DELIMITER_POS.x -  ISConstants.DOTEDLINE_SIZE.x * 0.5f,
                DELIMITER_POS.y,
                ISConstants.DOTEDLINE_SIZE.x,
                ISConstants.DOTEDLINE_SIZE.y);

        // Prompt line height is the gap between the tap and "to" rows, 0.045 of the screen height.
        float fYTapHeight = TAP_POS_Y - TO_POS_Y;
        int nfontSize;
        String strTap = "tapPlay";
        // Looks up the localized prompt; if the key is missing, the key text itself is shown.
        try
        {
            strTap = Assets.s_bundle.get("tapPlay");
        }
        catch (MissingResourceException e)
        {
            // Reset it in case something went bad
            strTap = "tapPlay";
        }
        // Longer text gets a smaller font: 7 or 8 characters give 46, any other length gives 55.
        // For example, the fallback "tapPlay" has 7 characters, so it gets 46.
        switch (strTap.length())
        {
            case 7:
                nfontSize = 46;
                break;
            case 8:
                nfontSize = 46;
                break;
            default:
                nfontSize = 55;
                break;
        }

        m_tap = new TextBox(TAP_POS_X - TAP_SIZE_X * 0.5f,
                TAP_POS_Y,
                TAP_SIZE_X,
                fYTapHeight,
                strTap,
                1,
                nfontSize,
                false );

        // Reused for the "to" row: 0.475 - 0.442 = 0.033 of the screen height.
        fYTapHeight = TO_POS_Y - PLAY_POS_Y;
        m_to = new TextBox(TAP_POS_X - TAP_SIZE_X * 0.5f,
                TO_POS_Y,
                TAP_SIZE_X,
                fYTapHeight,
                "to",
                1,
                40,
                false );

        String strPlay = "play";
        try
        {
            strPlay = Assets.s_bundle.get("play");
        }
        catch (MissingResourceException e)
        {
            // Reset it in case something went bad
            strPlay = "play";
        }
        nfontSize = 65;
        // A 4-character "play" keeps 65; a 6-character translation drops to 58.
        if (strPlay.length() > 4)
        {
            nfontSize = 58;
        }
        m_play = new TextBox(TAP_POS_X - TAP_SIZE_X * 0.5f,
                PLAY_POS_Y,
                TAP_SIZE_X,
                PLAY_SIZE_Y,
                strPlay,
                1,
                nfontSize,
                false );


        // Actors draw in the order they are added, so the badge, added after the creature shop
        // button, is drawn over it.
        addActor(m_noAdsButton);
        addActor(m_creatureShopButton);
        addActor(m_gemsShopButton);
        addActor(m_newAvailable);
        addActor(m_facebookButton);
        addActor(m_rateButton);
        addActor(m_infinityName);
        addActor(m_sliceName);
        addActor(m_nameDelimiter);
        addActor(m_tap);
        addActor(m_to);
        addActor(m_play);

        m_creatureShopButton.addListener(new ClickListener(){
            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                // go to creature shop
                m_game.showShopMenu(true);
                // Passing this stage as parent lets the shop call onExitChildPage when it closes.
                CreatureShop.getInstance().show( HomeMenuStage.this );
                m_nState = IN_CREATURE_SHOP;
                m_creatureShopButton.onTouchUp();
            }

            // Returning true makes this listener the touch focus, so it receives the matching
            // touchUp.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);
                m_creatureShopButton.onTouchDown();

                return true;
            }
        } );

        m_gemsShopButton.addListener(new ClickListener(){
            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                // Show gems shop
                m_game.showShopMenu(true);
                GemsShop.getInstance().show( HomeMenuStage.this );
                m_nState = IN_GEMS_SHOP;
                m_gemsShopButton.onTouchUp();
            }

            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);
                m_gemsShopButton.onTouchDown();

                return true;
            }
        } );

        m_noAdsButton.addListener(new ClickListener(){
            // The listener stays attached while the button is disabled, so both phases check
            // isInputDisabled themselves.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);
                if( m_noAdsButton.isInputDisabled() == false )
                {
                    m_noAdsButton.onTouchDown();
                }

                return true;
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                // Start the no-ads purchase
                if( m_noAdsButton.isInputDisabled() == false )
                {
                    InfinitySlice.s_gamesServices.buyNoAds(GameRules.m_noAds);
                    m_noAdsButton.onTouchUp();
                }
                // Marking the event handled makes the stage's touchUp report true, so this release
                // is not also treated as a tap to play.
                event.handle();
            }
        } );

        // When ads are already off, the button is greyed and disabled; the stage listens for rule
        // changes either way, for the gems that the new-creature badge follows.
        if( InfinitySlice.s_gameRules.areAdsEnabled() == false )
        {
            // Grey tint marks the button as unavailable.
            m_noAdsButton.onColorChanged(new Color(0.6f, 0.6f, 0.6f, 1f), true );
            m_noAdsButton.disableInput();
        }
        // Registered whether or not ads are enabled, because onGemsModified drives the badge.
        InfinitySlice.s_gameRules.registerRulesModifier(this);

        m_facebookButton.addListener(new ClickListener(){
            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                // Open the Facebook page
                m_facebookButton.onTouchUp();
                InfinitySlice.s_gamesServices.openFacebook();
            }

            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);
                m_facebookButton.onTouchDown();

                return true;
            }
        } );

        m_rateButton.addListener(new ClickListener(){
            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                // Rate
                m_rateButton.onTouchUp();
                InfinitySlice.s_gamesServices.rateGame();
            }

            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);
                m_rateButton.onTouchDown();

                return true;
            }
        } );

        // Initial badge state; onGemsModified updates it afterwards.
        m_newAvailable.setVisible( InfinitySlice.s_gameRules.shouldShowNew() );
    }

    /**
     * Called again by onExitChildPage to take input back from the shop; catching the back key
     * routes it to keyDown.
     */
    public void show()
    {
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);
    }

    public void hide()
    {

    }

    /**
     * Only the active view is advanced, so home actors stay frozen while a shop is open.
     */
    public void act(float fDelta)
    {
        switch(m_nState)
        {
            case IN_NORMAL_VIEW:
                super.act( fDelta );
                break;
            case IN_CREATURE_SHOP:
                CreatureShop.getInstance().act(fDelta);
                break;
            case IN_GEMS_SHOP:
                GemsShop.getInstance().act(fDelta);
                break;
        }
    }

    /**
     * Mirrors act: exactly one of the three views is drawn per frame.
     */
    public void draw()
    {
        switch(m_nState)
        {
            case IN_NORMAL_VIEW:
                super.draw();
                break;
            case IN_CREATURE_SHOP:
                CreatureShop.getInstance().draw();
                break;
            case IN_GEMS_SHOP:
                GemsShop.getInstance().draw();
                break;
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        // Recorded before the stage dispatches the event, so touchUp can measure how far the
        // pointer moved.
        m_tapPos.set( screenX, screenY );
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        // Only releases that no actor marked handled are checked. Example: down at (100,200), up
        // at (110,205) gives an offset of (-10,-5) with length about 11.2, under 20, so the home
        // screen is left; an up at (130,200) gives 30 and is ignored.
        if( super.touchUp(screenX, screenY, pointer, button) == false )
        {
            m_tapPos.sub( screenX, screenY );
            if (m_tapPos.len() < 20.0f) {
                hide();
                m_game.showHomeScreen(false);
            }
        }
        // Cleared so the next touchUp never reuses a stale offset.
        m_tapPos.set( 0f, 0f );

        // Always reports the release as consumed.
        return true;
    }

    @Override
    public void onScoreModified(long newScore)
    {

    }

    @Override
    public void onGemsModified(long newGems)
    {
        // Badge visibility follows the rules each time the gem count changes.
        if( InfinitySlice.s_gameRules.shouldShowNew() )
        {
            m_newAvailable.setVisible(true);
        }
        else
        {
            m_newAvailable.setVisible(false);
        }
    }

    @Override
    public void onNoAdsBought()
    {
        // Remove the first (click) listener
        m_noAdsButton.removeListener(m_noAdsButton.getListeners().get(0));
    }

    @Override
    public void onCreatureBought( int creatureIdx )
    {

    }

    @Override
    public void onRewardVideoWatched()
    {

    }

    @Override
    public void onExitChildPage(Object param)
    {
        // Restore order: normal state first so act and draw render the home view, then tell the
        // game, then reclaim input.
        m_nState = IN_NORMAL_VIEW;
        m_game.showShopMenu(false);
        show();
    }

    public boolean keyDown(int keycode)
    {
        boolean bRet = super.keyDown(keycode);
        // Back exits the application whatever the stage returned, and the key is then reported as
        // handled.
        if(keycode == Input.Keys.BACK)
        {
            Gdx.app.exit();
            bRet = true;
        }

        return bRet;
    }
}
