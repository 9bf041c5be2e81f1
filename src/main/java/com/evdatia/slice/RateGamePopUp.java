/*
 * Shows a rating prompt window, sized and placed as fixed fractions of the screen, with a row of
 * five animated star sprites, a description text box, a dotted separator and three stacked
 * buttons. The constructor lays everything out by moving a single cursor: down from the window top
 * for the stars and description, then up from the window bottom for the buttons and separator.
 * Each button, on release, reports its choice to the static games services and game rules objects
 * and then asks the parent stage to close this child page. show() staggers the star reveals, act()
 * advances their timers and scale animations, and draw() renders the non-actor parts before the
 * buttons.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class RateGamePopUp extends ISWindow {

    /**
     * The three tints are applied in the constructor: RATE_IT_RATE to the top button,
     * NO_THANKS_RATE to the middle one and RATE_LATE_RATE to the bottom one.
     */
    public static final Color NO_THANKS_RATE = new Color(138f/255f, 164f/255f, 225f/255f,1);
    public static final Color RATE_IT_RATE = new Color(247f/255f, 170f/255f, 25f/255f,1);
    public static final Color RATE_LATE_RATE = new Color(137f/255f, 176f/255f, 89f/255f,1);

    /**
     * WINDOW_POSITION centers the window horizontally and puts its bottom edge at 0.28 of the
     * screen height; every size and offset below is a fraction of this window size.
     */
    public static final Vector2 WINDOW_SIZE = new Vector2(0.7743f * ISConstants.SCREEN_SIZE.x,0.5617f * ISConstants.SCREEN_SIZE.y);
    public static final Vector2 WINDOW_POSITION = new Vector2(
            ISConstants.SCREEN_SIZE.x * 0.5f - RateGamePopUp.WINDOW_SIZE.x * 0.5f,
            0.28f * ISConstants.SCREEN_SIZE.y );

    private final float TITLE_BORDER_Y_OFFSET = RateGamePopUp.WINDOW_SIZE.y * 0.04f;
    private final float STARS_TITLE_Y_OFFSET = RateGamePopUp.WINDOW_SIZE.y * 0.04f;
    private final float DESCR_STARS_Y_OFFSET = RateGamePopUp.WINDOW_SIZE.y * 0.01f;
    private final float DOTTED_DESCR_Y_OFFSET = RateGamePopUp.WINDOW_SIZE.y * 0.04f;
    private final float BUTTONS_Y_OFFSET = RateGamePopUp.WINDOW_SIZE.y * 0.02f;
    private final Vector2 TITLE_SIZE = new Vector2( RateGamePopUp.WINDOW_SIZE.x * 0.9f, RateGamePopUp.WINDOW_SIZE.y  * 0.1f);
    private final Vector2 STARS_SIZE = new Vector2( RateGamePopUp.WINDOW_SIZE.x * 0.9f, RateGamePopUp.WINDOW_SIZE.y  * 0.1f);
    /**
     * Each star is a fifth of the row width, so five stars side by side span exactly STARS_SIZE.x,
     * which is 0.9 of the window width; the height is 1.05 times the width.
     */
    private final Vector2 STAR_SIZE = new Vector2( STARS_SIZE.x  / 5, STARS_SIZE.x  * 1.05f /5);
    private final Vector2 DESCRIPTION_SIZE = new Vector2( RateGamePopUp.WINDOW_SIZE.x * 0.9f, RateGamePopUp.WINDOW_SIZE.y  * 0.13f);
    private final Vector2 SEPARATOR_SIZE = new Vector2( RateGamePopUp.WINDOW_SIZE.x * 0.9f, RateGamePopUp.WINDOW_SIZE.y  * 0.02f);
    private final Vector2 BUTTON_SIZE = new Vector2( RateGamePopUp.WINDOW_SIZE.x * 0.6f, RateGamePopUp.WINDOW_SIZE.y  * 0.08f);

    /**
     * Stars are plain sprites, not actors, so act() has to update them and draw() has to draw them
     * by hand.
     */
    private Star[] m_fiveStars = new Star[5];
    private TextBox m_description;
    private ButtonImageText m_maybeLater;
    private ButtonImageText m_noThanks;
    private ButtonImageText m_awesome;
    private Sprite m_separator;

    public RateGamePopUp() {
        super(RateGamePopUp.WINDOW_POSITION, RateGamePopUp.WINDOW_SIZE);
        float fCenterX = ISConstants.SCREEN_SIZE.x * 0.5f;
        // The cursor starts at the window's top edge, with x indented by half the spare width of a
        // 0.9-wide row, which is 0.05 of the window width.
        Vector2 pos = new Vector2(RateGamePopUp.WINDOW_POSITION.x + (RateGamePopUp.WINDOW_SIZE.x - TITLE_SIZE.x) * 0.5f,RateGamePopUp.WINDOW_SIZE.y + RateGamePopUp.WINDOW_POSITION.y);


        pos.y -= TITLE_BORDER_Y_OFFSET;

        // After three offsets of 0.04 each, y sits 0.12 of the window height below the top, and
        // that becomes the vertical center line of the star row.
        pos.y -= STARS_TITLE_Y_OFFSET;
        pos.y -= STARS_TITLE_Y_OFFSET;

        for(int i = 0 ;i < m_fiveStars.length;++i){
            m_fiveStars[i] = new Star(Assets.s_star);
            // Subtracting half the star height centers each star on pos.y; pos.x then advances one
            // star width, so the five stars end 0.05 of the window width from the right edge.
            m_fiveStars[i].setBounds(pos.x,pos.y - STAR_SIZE.y * 0.5f,STAR_SIZE.x,STAR_SIZE.y);
            pos.x += STAR_SIZE.x;
        }
        pos.x = RateGamePopUp.WINDOW_POSITION.x + (RateGamePopUp.WINDOW_SIZE.x - DESCRIPTION_SIZE.x) * 0.5f;
        // This y is one full star height plus a small gap below the star center line, which is
        // half a star height plus the gap below the bottoms of the stars.
        pos.y = pos.y - STAR_SIZE.y - DESCR_STARS_Y_OFFSET;

        m_description = new TextBox(pos.x,pos.y,DESCRIPTION_SIZE.x,DESCRIPTION_SIZE.y,"rateDescr", Align.center,32,false);

        // Buttons are stacked bottom-up around the screen's horizontal center, and pos is treated
        // as a button's center, since each label box starts half a button width to its left.
        pos.x = fCenterX;
        // The bottom button's center sits two gap offsets plus half a button height above the
        // window's bottom edge.
        pos.y = RateGamePopUp.WINDOW_POSITION.y + BUTTONS_Y_OFFSET * 2 + BUTTON_SIZE.y * 0.5f;

        // The label box is raised 0.2 of a button height above pos.y, and the other two buttons
        // repeat this construction.
        m_maybeLater = new ButtonImageStretched(Assets.s_genericLongBut,pos,BUTTON_SIZE,new TextBox( pos.x - BUTTON_SIZE.x * 0.5f,pos.y + BUTTON_SIZE.y * 0.2f,BUTTON_SIZE.x,BUTTON_SIZE.y,"rateLater", Align.center,30,true));
        m_maybeLater.setButtonImageColor(RATE_LATE_RATE);

        // Each following center is one button height plus one gap higher, so Maybe Later ends at
        // the bottom, No Thanks in the middle and Awesome on top.
        pos.y = pos.y + BUTTON_SIZE.y + BUTTONS_Y_OFFSET ;

        m_noThanks = new ButtonImageStretched(Assets.s_genericLongBut,pos,BUTTON_SIZE,new TextBox( pos.x - BUTTON_SIZE.x * 0.5f,pos.y + BUTTON_SIZE.y * 0.2f,BUTTON_SIZE.x,BUTTON_SIZE.y,"rateNoThanks", Align.center,30,true));
        m_noThanks.setButtonImageColor(NO_THANKS_RATE);

        pos.y = pos.y + BUTTON_SIZE.y + BUTTONS_Y_OFFSET ;

        m_awesome = new ButtonImageStretched(Assets.s_genericLongBut,pos,BUTTON_SIZE,new TextBox( pos.x - BUTTON_SIZE.x * 0.5f,pos.y + BUTTON_SIZE.y * 0.2f,BUTTON_SIZE.x,BUTTON_SIZE.y,"rateAwesome", Align.center,30,true));
        m_awesome.setButtonImageColor(RATE_IT_RATE);

        // Half a button height above the top button's center is its top edge, and the separator
        // starts one more gap above that, centered on the screen.
        pos.y += BUTTON_SIZE.y * 0.5f;
        pos.y += DOTTED_DESCR_Y_OFFSET;

        m_separator = new Sprite(Assets.s_dottedLine);
        m_separator.setBounds(pos.x - SEPARATOR_SIZE.x * 0.5f,pos.y ,SEPARATOR_SIZE.x,SEPARATOR_SIZE.y);


        // Returning true from touchDown makes this listener receive the matching touchUp, and
        // touchUp runs the choice without checking where the pointer was released.
        m_awesome.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                m_awesome.onTouchDown();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Accepting asks the games services to open rating and records the game as rated,
                // the same record No Thanks makes; only Maybe Later calls rateLater() instead.
                // Each handler then releases its button and asks the parent to close this page.
                InfinitySlice.s_gamesServices.rateGame();
                InfinitySlice.s_gameRules.ratedGame();
                m_awesome.onTouchUp();
                m_parent.onExitChildPage(null);
            }
        });

        m_noThanks.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                m_noThanks.onTouchDown();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                InfinitySlice.s_gamesServices.onRateWindowNo();
                InfinitySlice.s_gameRules.ratedGame();
                m_noThanks.onTouchUp();
                m_parent.onExitChildPage(null);
            }
        });

        m_maybeLater.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                m_maybeLater.onTouchDown();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                InfinitySlice.s_gamesServices.onRateWindowLater();
                InfinitySlice.s_gameRules.rateLater();
                m_maybeLater.onTouchUp();
                m_parent.onExitChildPage(null);
            }

        });

        // Only the three buttons become actors, so only they receive input through the window; the
        // stars, description and separator are drawn by hand in draw().
        this.addActor(m_awesome);
        this.addActor(m_noThanks);
        this.addActor(m_maybeLater);
    }

    @Override
    public void show(ParentStage parent) {
        super.show(parent);
        for(int i = 0 ;i < m_fiveStars.length;++i){
            // Star i waits 0.2 * i seconds, so star 0 appears at once and star 4 appears after 0.8
            // seconds.
            m_fiveStars[i].show(0.2f * i);
        }
    }
    /**
     * A star stays hidden until its delay runs out, then pops in through a scale animation that
     * update() drives; draw() skips it while it is hidden.
     */
    public class Star extends Sprite {
        private float m_fTimer;
        public Animation m_spawnAnim;
        private boolean m_bVisible;
        public Star(Texture tex){
            super(tex);
            m_spawnAnim = new Animation(ISConstants.s_starPlaceKeyFrames, 1);
            m_bVisible=false;
        }

        public void show(float fTime)
        {
            // A positive delay hides the star and arms the timer that update() counts down; a
            // delay of zero or less shows the star immediately.
            if(fTime > 0){
                m_bVisible = false;
                m_fTimer = fTime;
            }else {
                onShow();
            }
        }

        private void onShow()
        {
            m_bVisible = true;
            m_spawnAnim.startAnimation();
        }

        public void hide()
        {
            m_bVisible = false;
        }

        @Override
        public void draw(Batch batch) {
            if(m_bVisible) {
                super.draw(batch);
            }
        }

        public void update(float delta)
        {
            // The frame in which the timer crosses zero only calls onShow(); the scale animation
            // starts advancing on the next call.
            if(m_fTimer > 0){
                m_fTimer -= delta;
                if(m_fTimer <= 0){
                    onShow();
                }
            }
            else if(!m_spawnAnim.isAnimFinished()){
                // The animation advances by the fixed ANIMATION_DELTA on every call, not by the
                // frame delta, so its pace follows the frame count; its current value is applied
                // as the x and y scale.
                m_spawnAnim.update(ISConstants.ANIMATION_DELTA);
                Vector2 vScale = m_spawnAnim.getCurrentValue();
                this.setScale(vScale.x,vScale.y);
            }
        }
    }

    @Override
    public void act(float fDelta) {
        super.act(fDelta);
        for(int i = 0 ;i < m_fiveStars.length;++i){
            m_fiveStars[i].update(fDelta);
        }
    }

    @Override
    public void draw() {
        // A single batch pass draws the background, description, stars and separator; the batch is
        // ended before super.draw(), which handles the added button actors.
        InfinitySlice.s_drawSpriteBatch.begin();
        drawBackground();
        m_description.draw();
        for(int i = 0 ;i < m_fiveStars.length;++i){
            m_fiveStars[i].draw(InfinitySlice.s_drawSpriteBatch);
        }
        m_separator.draw(InfinitySlice.s_drawSpriteBatch);
        InfinitySlice.s_drawSpriteBatch.end();
        super.draw();
    }


}
