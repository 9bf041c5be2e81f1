/*
 * Reward-claim popup built as a scene2d Stage. One button drives a state machine: it waits for a
 * claim, grows a gem up a scale of marked levels, counts the reward up while two indicators move,
 * waits for a collect press, then pauses briefly before asking the game screen to hide the window.
 * act advances the current animation by frame time. draw renders every element except the button
 * by hand in the shared sprite batch, then lets the stage draw the button. The BACK key follows
 * the same path as a button release, and hide puts everything back to its starting state.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class ClaimWindow extends Stage {
	/**
	 * All layout is given as fractions of ISConstants.SCREEN_SIZE, the same world size the stretch
	 * viewport uses, so elements keep their place relative to the screen at any resolution.
	 */
	public static final Vector2 WINDOW_SIZE = new Vector2(0.7743f * ISConstants.SCREEN_SIZE.x, 0.5517f * ISConstants.SCREEN_SIZE.y);
	/**
	 * The x value centres the window horizontally on the screen.
	 */
	public static final Vector2 WINDOW_POSITION = new Vector2((ISConstants.SCREEN_SIZE.x * 0.5f) - (WINDOW_SIZE.x * 0.5f), 0.2919f * ISConstants.SCREEN_SIZE.y);
	public static final Vector2 CLAIM_BUT_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f, WINDOW_POSITION.y + (0.0244f * ISConstants.SCREEN_SIZE.y));
	public static final Vector2 CLAIM_BUT_SIZE = new Vector2(0.2347688f * ISConstants.SCREEN_SIZE.y, 0.0742f * ISConstants.SCREEN_SIZE.y);
    public static final float CLAIM_DOTTED_OFF_Y = 0.0166f * ISConstants.SCREEN_SIZE.y;
    public static final Vector2 DOTTED_LINE_SIZE = new Vector2(0.2944f * ISConstants.SCREEN_SIZE.y, 0.0092f * ISConstants.SCREEN_SIZE.y);
    public static final Vector2 GEM_INITIAL_SIZE = new Vector2(0.09451f * ISConstants.SCREEN_SIZE.y, 0.0727f * ISConstants.SCREEN_SIZE.y);
    /**
     * The gem's base sits above the claim button's top, one dotted line plus two spacing gaps
     * higher; the constructor stacks its elements with the same steps, so both agree.
     */
    public static final Vector2 GEM_INITIAL_POS = new Vector2((ISConstants.SCREEN_SIZE.x * 0.5f) - (GEM_INITIAL_SIZE.x * 0.5f), CLAIM_BUT_POS.y + CLAIM_BUT_SIZE.y + (2.0f * CLAIM_DOTTED_OFF_Y) + DOTTED_LINE_SIZE.y);
    public static final float REWARD_SIZE_Y = WINDOW_SIZE.y * 0.1104f;
    public static final Vector2 GROW_RECTANGLE_SIZE = new Vector2(0.95f * WINDOW_SIZE.x, 0.47f * WINDOW_SIZE.y);

    //The current state of the claim window
    private int m_claimWindowState;
    /**
     * Target scale at which the gem's top reaches the level of the claimed reward, set in
     * onClaimPressed.
     */
    protected float m_fClaimGemScale;
    private float m_fRewardAnimTimer;
    /**
     * Scale added per second during the claim animation.
     */
    protected float m_fScaleInc;
    /**
     * Gem count shown while the reward counts up; as a float it keeps the fractional growth
     * between frames.
     */
    private float m_fCurrentGems;
    /**
     * Counter growth per second.
     */
    private float m_fGemsIncrement;
    /**
     * Reward returned by the game rules for this claim.
     */
    private float m_fGemsRecieved;

    /**
     * State values for m_claimWindowState; 0 is also the field's default, so a new window starts
     * out waiting for a claim.
     */
    private final int PRESS_CLAIM_STATE = 0;
    private final int CLAIM_ANIM_STATE = 1;
    private final int REWARD_ANIM_STATE = 2;
    private final int COLLECT_STATE = 3;
    private final int COLLECTING_ANIM_STATE = 4;

    protected final int NO_OF_GRADATION = 5;
    protected final int MIN_GRADATION_LVL = 50;
    protected final int GRADATION_STEP = 25;
    protected final float m_gradNoOffsetX =  0.0223f * WINDOW_SIZE.x;
    protected final Vector2 GRADATION_POS = new Vector2(m_gradNoOffsetX + WINDOW_POSITION.x, WINDOW_POSITION.y + (0.44f * WINDOW_SIZE.y));
    protected final Vector2 BIG_GRAD_SIZE = new Vector2(0.05f * WINDOW_SIZE.x, 0.013635001f * WINDOW_SIZE.x);
    protected final Vector2 SMALL_GRAD_SIZE = new Vector2(0.4f * BIG_GRAD_SIZE.x, 0.75f * BIG_GRAD_SIZE.y);
    protected final Vector2 INDICATOR_SIZE = new Vector2(0.095f * WINDOW_SIZE.x, 0.0353f * WINDOW_SIZE.y);
    protected final float CENTER_OF_WINDOW = 0.5f * ISConstants.SCREEN_SIZE.x;
    protected final float IND_CENTER_X_OFFSET = 0.094f * WINDOW_SIZE.x;
    public final float CLAIM_ANIM_TIME = 1.5f;
    private final float TIME_TO_ANIMATE_REWARD = 0.8f;
    /**
     * Horizontal indicator speed. The left indicator starts at window x + 0.311 window widths
     * (centre 0.5 minus 0.094 minus 0.095) and the target is window x + 0.167, so the value is
     * -0.144 widths over 0.8 s, about -0.18 window widths per second.
     */
    private float m_fIndicatorInc = ((WINDOW_POSITION.x + (0.167f * WINDOW_SIZE.x)) - (CENTER_OF_WINDOW - IND_CENTER_X_OFFSET - INDICATOR_SIZE.x)) / TIME_TO_ANIMATE_REWARD;

    /**
     * Nine marks (5 + 4), for levels 50 to 250 in steps of 25.
     */
    protected final Gradations[] m_gradation = new Gradations[NO_OF_GRADATION + 4];
    public GameScreen m_gameScreen;
    protected WindowBackground m_background;
    protected ButtonImageText m_claimButton;
    protected Sprite m_dottedLineClaim;
    protected Sprite m_gem;
    protected TextBox m_gemsRecieved;
    protected Sprite m_dottedLineDaily;
    protected TextBox m_dailyBonus;
    protected final float m_gradOffsetY;
    protected Sprite m_leftIndicator;
    protected Sprite m_rightIndicator;

    public ClaimWindow(GameScreen screen) {
		// The stage shares the game's static sprite batch, which draw also uses directly.
		super(new ScalingViewport(Scaling.stretch, ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y, new OrthographicCamera()), InfinitySlice.s_drawSpriteBatch);		
		m_gameScreen = screen;
		m_background = new WindowBackground(WINDOW_SIZE, WINDOW_POSITION);
        // pos walks upward from the claim button, each step adding the height of the element just
        // placed plus a spacing gap.
        Vector2 pos = new Vector2(CLAIM_BUT_POS);
        m_claimButton = new ButtonImageText(Assets.s_genericLongBut, new Vector2(pos.x, pos.y + (CLAIM_BUT_SIZE.y * 0.5f)), CLAIM_BUT_SIZE, "claim", 45, true);
        m_claimButton.setButtonImageColor(ISConstants.CLAIM_COLOR_BUT);
        pos.y += CLAIM_BUT_SIZE.y + CLAIM_DOTTED_OFF_Y;
        m_dottedLineClaim = new Sprite(Assets.s_dottedLine);
        m_dottedLineClaim.setBounds(pos.x - (0.5f * DOTTED_LINE_SIZE.x), pos.y + (DOTTED_LINE_SIZE.y * 0.5f), DOTTED_LINE_SIZE.x, DOTTED_LINE_SIZE.y);
        pos.y += DOTTED_LINE_SIZE.y + CLAIM_DOTTED_OFF_Y;
        m_gem = new Sprite(Assets.s_gemTexture, 5, 3, 290, 224);
        // Skips the area the gem grows into before placing the reward counter.
        pos.y += GROW_RECTANGLE_SIZE.y + CLAIM_DOTTED_OFF_Y;
        m_gemsRecieved = new TextBox(CENTER_OF_WINDOW - (WINDOW_SIZE.x * 0.5f), pos.y + (REWARD_SIZE_Y * 0.5f), WINDOW_SIZE.x, REWARD_SIZE_Y, "0", Align.center, 45, true);
        pos.y += REWARD_SIZE_Y;
        m_dottedLineDaily = new Sprite(Assets.s_dottedLine);
        m_dottedLineDaily.setBounds(pos.x - (0.5f * DOTTED_LINE_SIZE.x), pos.y, DOTTED_LINE_SIZE.x, DOTTED_LINE_SIZE.y);
        pos.y += DOTTED_LINE_SIZE.y;
        // The daily bonus text takes whatever height remains up to the window's top edge.
        float fDBHeight = (WINDOW_POSITION.y + WINDOW_SIZE.y) - pos.y;
        m_dailyBonus = new TextBox(pos.x - (WINDOW_SIZE.x * 0.5f), pos.y + (0.5f * fDBHeight), WINDOW_SIZE.x, fDBHeight, "dailyBonus", Align.center, 45, true);
        // Only the button becomes a stage actor, so only it receives input; everything else is
        // drawn in draw.
        addActor(m_claimButton);

        // Spacing between marks: the part of the grow area above the first mark, split into 8 gaps
        // for 9 marks. It is assigned before the loop because each Gradations reads it for its
        // label height.
        m_gradOffsetY = (GROW_RECTANGLE_SIZE.y - (GRADATION_POS.y - GEM_INITIAL_POS.y)) / 8.0f;

        int gradationLVL = MIN_GRADATION_LVL;
        pos.x = GRADATION_POS.x;
        pos.y = GRADATION_POS.y;
        // Even indices are big, labelled marks, so levels 50, 100, 150, 200 and 250 show numbers
        // while 75, 125, 175 and 225 are short ticks. Changing the shared pos afterwards is
        // harmless because setBounds receives its values as floats.
        for(int i = 0; i < m_gradation.length; i++) {
            m_gradation[i] = new Gradations(gradationLVL, i%2 == 0, pos);
            gradationLVL += GRADATION_STEP;

            //Work out the offset for the next gradation
            pos.y += m_gradOffsetY;
        }

        m_leftIndicator = new Sprite(Assets.s_claimIndicator);
        // Both indicators start level with the lowest mark, on either side of the window's centre.
        m_leftIndicator.setBounds(CENTER_OF_WINDOW - IND_CENTER_X_OFFSET - INDICATOR_SIZE.x, GRADATION_POS.y, INDICATOR_SIZE.x, INDICATOR_SIZE.y);
        m_rightIndicator = new Sprite(Assets.s_claimIndicator);
        m_rightIndicator.setFlip(true, false);
        m_rightIndicator.setBounds(CENTER_OF_WINDOW + IND_CENTER_X_OFFSET, GRADATION_POS.y, INDICATOR_SIZE.x, INDICATOR_SIZE.y);

        // What a release does depends on the state; releases during the animation states do
        // nothing.
        m_claimButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                switch(m_claimWindowState) {
                    case PRESS_CLAIM_STATE:
                        onClaimPressed();
                        break;

                    case COLLECT_STATE:
                        onCollectPressed();
                        break;
                }
            }

            // Returning true makes the stage send the matching touchUp to this listener.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                return true;
            }
        });
		
		// Puts gem, indicators and button into their starting layout; the gem has no bounds until
		// this runs.
		reset();
	}

    /**
     *  Called when the collect button is pressed to start the animation back
     */
    private void onCollectPressed() {
        // m_fRewardAnimTimer was zeroed in goToStartCollect and is not advanced while waiting, so
        // the closing delay counted in act starts from this press.
        m_claimWindowState = COLLECTING_ANIM_STATE;
        InfinitySlice.s_gameRules.collectedGems();
        m_claimButton.onTouchDown();
    }

    /**
     *  Called when the claim button is pressed
     */
    private void onClaimPressed() {
        m_claimWindowState = CLAIM_ANIM_STATE;
        m_fGemsRecieved = InfinitySlice.s_gameRules.getClaimReward();

        //Work out where to stop the gem
        float endClaimPos;
        // Rewards above 250 stop at the top mark, 200 / 25 = 8 gaps above the first mark.
        // Otherwise each 25 gems is one gap above the 50 mark; for example, 100 gems gives (100 -
        // 50) / 25 = 2 gaps, which is the third mark.
        if(m_fGemsRecieved > 250) {
            endClaimPos = GRADATION_POS.y + (200 * m_gradOffsetY) / GRADATION_STEP;
        }
        else {
            endClaimPos = GRADATION_POS.y + ((m_fGemsRecieved - MIN_GRADATION_LVL) * m_gradOffsetY) / GRADATION_STEP;
        }

        //Get where the gem needs to go in the window, and compute the scale increment
        m_fClaimGemScale = (endClaimPos - m_gem.getY() - m_gem.getHeight()) / m_gem.getHeight();
        // The origin set in reset is the gem's bottom centre, so at scale s its top is y + h * s.
        // The target s is therefore (endClaimPos - y) / h, computed as growth beyond scale 1 and
        // spread over CLAIM_ANIM_TIME. For example, y 100, h 10 and end 140 give growth 3, 2 per
        // second, and target 4.
        m_fScaleInc = m_fClaimGemScale / CLAIM_ANIM_TIME;
        m_fClaimGemScale+= 1.0f;

        // Offsets the indicators so their vertical centre matches the centre of a big mark drawn
        // at endClaimPos.
        m_leftIndicator.setY(endClaimPos - ((INDICATOR_SIZE.y - BIG_GRAD_SIZE.y)*0.5f));
        m_rightIndicator.setY(endClaimPos - ((INDICATOR_SIZE.y - BIG_GRAD_SIZE.y)*0.5f));

        m_fCurrentGems = 0;
        // Rounded up so the count reaches at least the reward within 0.8 s; 100 gems gives 125 per
        // second. goToStartCollect writes the exact reward afterwards.
        m_fGemsIncrement = MathUtils.ceil(m_fGemsRecieved / TIME_TO_ANIMATE_REWARD);
        m_fRewardAnimTimer = 0.0f;

        m_claimButton.onTouchDown();
    }

    public void show() {
		// Routes input to this stage so the button and BACK key work while the window is shown.
		Gdx.input.setInputProcessor(this);
	}
	
	public void hide() {
        // Returning to the waiting state also hides the counter and indicators in draw.
        m_claimWindowState = PRESS_CLAIM_STATE;
        reset();
	}

    /**
     *  Resets the menu to the original state
     */
	private void reset() {
        m_fRewardAnimTimer = 0.0f;

        //Reset gem to start pos
        m_gem.setScale(1.0f, 1.0f);
        m_gem.setBounds(CENTER_OF_WINDOW - (GEM_INITIAL_SIZE.x * 0.5f), GEM_INITIAL_POS.y, GEM_INITIAL_SIZE.x, GEM_INITIAL_SIZE.y);
        // A bottom-centre origin makes scaling grow the gem upward from its base while keeping it
        // centred, which the target scale in onClaimPressed assumes.
        m_gem.setOrigin(GEM_INITIAL_SIZE.x * 0.5f, 0.0f);
        m_leftIndicator.setX(CENTER_OF_WINDOW - IND_CENTER_X_OFFSET - INDICATOR_SIZE.x);
        m_leftIndicator.setY(GRADATION_POS.y);
        m_rightIndicator.setX(CENTER_OF_WINDOW + IND_CENTER_X_OFFSET);
        m_rightIndicator.setY(GRADATION_POS.y);

        m_claimButton.setText("claim");
        m_claimButton.onTouchUp();
	}

    /**
     *  Setup for the collect phase, do any one-time like effects in here
     */
    private void goToStartCollect() {
        // The timer is reused: it is zeroed here so it can time the delay after collect is
        // pressed.
        m_claimWindowState = COLLECT_STATE;
        m_fRewardAnimTimer = 0.0f;

        //Display the reward received
        m_gemsRecieved.setText("" + (int)m_fGemsRecieved);
        m_fCurrentGems = (int)InfinitySlice.s_gameRules.getGems();

        m_claimButton.setText("collect");
        m_claimButton.onTouchUp();
    }

    @Override
    public void act(float delta) {
        switch(m_claimWindowState) {
            case CLAIM_ANIM_STATE:
                //animate the claim by growing the gem to fill the rectangle
                float scale = m_gem.getScaleX();

                scale+= m_fScaleInc * delta;
                m_gem.setScale(scale, scale);

                // Clamps the last frame's overshoot to the exact target. If the target is at or
                // below scale 1, this holds on the first frame and the gem snaps to it.
                if(scale >= m_fClaimGemScale) {
                    m_gem.setScale(m_fClaimGemScale, m_fClaimGemScale);
                    m_claimWindowState = REWARD_ANIM_STATE;
                    SoundManager.playUnlockSound();
                }
                break;

            case REWARD_ANIM_STATE:
                m_fRewardAnimTimer+= delta;

                //move the indicators inwards, and increase gem count
                m_leftIndicator.translate(m_fIndicatorInc * delta, 0.0f);
                // m_fIndicatorInc is negative, so the left indicator moves left and this one moves
                // right, drawing them apart over the 0.8 s.
                m_rightIndicator.translate(-m_fIndicatorInc * delta, 0.0f);

                // The count grows by m_fGemsIncrement per second, and the text shows it truncated
                // to a whole number.
                m_fCurrentGems+= m_fGemsIncrement * delta;

                m_gemsRecieved.setText(""+(int)m_fCurrentGems);

                // The switch happens on the first frame at or past 0.8 s, so timer, count and
                // indicators can run slightly past their planned values; the count text is then
                // replaced by the exact reward.
                if(m_fRewardAnimTimer >= TIME_TO_ANIMATE_REWARD)
                    goToStartCollect();
                break;

            case COLLECTING_ANIM_STATE:
                //Delay before you can switch to the next screen
                m_fRewardAnimTimer+= delta;
                // hideClaimWindow is called on every frame from 0.8 s after the collect press
                // until the state changes.
                if(m_fRewardAnimTimer >= TIME_TO_ANIMATE_REWARD)
                    m_gameScreen.hideClaimWindow();

                break;
        }
    }

	@Override
	public void draw() {
		// The batch must be ended before super.draw, since the stage begins the same batch itself
		// to draw the button.
		InfinitySlice.s_drawSpriteBatch.begin();
            m_background.draw();
            m_dailyBonus.draw();
            m_dottedLineDaily.draw(InfinitySlice.s_drawSpriteBatch);
            // Drawn after the background and before the dotted line and marks, so those appear
            // over the grown gem.
            m_gem.draw(InfinitySlice.s_drawSpriteBatch);
            m_dottedLineClaim.draw(InfinitySlice.s_drawSpriteBatch);

            for(int i = 0; i < m_gradation.length; i++)
                 m_gradation[i].draw(InfinitySlice.s_drawSpriteBatch);

            // Counter and indicators are shown only from the start of the reward count until
            // collect is pressed.
            switch(m_claimWindowState) {
                case REWARD_ANIM_STATE:
                case COLLECT_STATE:
                    m_gemsRecieved.draw();
                    m_leftIndicator.draw(InfinitySlice.s_drawSpriteBatch);
                    m_rightIndicator.draw(InfinitySlice.s_drawSpriteBatch);
                    break;
            }
        InfinitySlice.s_drawSpriteBatch.end();		
		super.draw();
	}
	
	@Override
	public boolean keyDown(int keyCode) {
		// BACK acts like a button release in the waiting and collect states and is reported as
		// handled in every state.
		boolean bRet = super.keyDown(keyCode);
		if(keyCode == Input.Keys.BACK) {
			switch(m_claimWindowState) {
                case PRESS_CLAIM_STATE:
                    onClaimPressed();
                    break;

                case COLLECT_STATE:
                    onCollectPressed();
                    break;
            }
            bRet = true;
		}
		
		return bRet;
	}

    /**
     * A pair of matching marks, one near each side of the window, for one reward level. It is an
     * inner class because it reads the window's offsets and sizes.
     */
    public class Gradations {
        private Sprite m_spriteLeft = new Sprite(Assets.s_pageIndOn);
        private Sprite m_spriteRight = new Sprite(Assets.s_pageIndOn);
        private TextBox m_gradationLvlLeft;
        private TextBox m_gradationLvlRight;

        /**
         *  Class for the gradation lines in the claim screen
         *
         * @param gradLvl The level of the gradation
         * @param bIsBigGrad True if it is a large gradation
         * @param pos Position to place the grad
         */
        public Gradations(int gradLvl, boolean bIsBigGrad, Vector2 pos) {
            Vector2 size;
            if(bIsBigGrad)
                size = BIG_GRAD_SIZE;
            else
                size = SMALL_GRAD_SIZE;

            m_spriteLeft.setBounds(pos.x, pos.y, size.x, size.y);
            // The right mark keeps the same inset from the window's right edge as the left mark
            // has from the left edge.
            float xRightPos = WINDOW_POSITION.x + WINDOW_SIZE.x - m_gradNoOffsetX - size.x;
            m_spriteRight.setBounds(xRightPos , pos.y, size.x, size.y);

            if(bIsBigGrad) {
                // Only big marks get number labels, three offsets wide and one mark spacing tall.
                // The left label starts one offset right of its mark; the right label starts four
                // offsets left of its mark, so it ends one offset before it.
                m_gradationLvlLeft = new TextBox(pos.x + size.x + m_gradNoOffsetX, pos.y + (m_gradOffsetY * 0.5f), 3.0f*m_gradNoOffsetX, m_gradOffsetY, "" + gradLvl, Align.left, 20, false);
                m_gradationLvlRight = new TextBox(xRightPos - (4.0f * m_gradNoOffsetX), pos.y + (m_gradOffsetY * 0.5f), 3.0f*m_gradNoOffsetX, m_gradOffsetY, "" + gradLvl, Align.right, 20, false);
            }
        }

        public void draw(Batch batch) {
            m_spriteLeft.draw(batch);
            m_spriteRight.draw(batch);
            // The right label is created together with the left one, so checking one covers both.
            if(m_gradationLvlLeft != null) {
                m_gradationLvlLeft.draw();
                m_gradationLvlRight.draw();
            }

        }
    }
}
