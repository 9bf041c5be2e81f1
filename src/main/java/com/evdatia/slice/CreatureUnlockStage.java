/*
 * Shows a window for one creature: its picture over a clipped backdrop of rotating rays, its name,
 * a size and a speed rating, and one wide button that buys, selects or claims it. open reads the
 * creature from CreatureProperties, works out m_nState from its price, the gem count and unlock
 * status, tints the parts by price tier and places the two selectors. act then runs the window,
 * size-selector and speed-selector animations in that order before settling in IDLE, where the
 * rays grow in after an unlock. The button's listener reads m_nState to buy through s_gameRules,
 * select the creature or leave the page, and draw uses m_nState and m_nAnimState to choose what
 * appears. ButtonStretched builds a bar from three slices of one texture so it can widen without
 * stretching its ends.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

//shows a ball with a bkg and some properties
public class CreatureUnlockStage extends ISWindow
{
	//State
	private byte m_nState;
	/**
	 * Screen states held in m_nState; locked states 0 to 2 keep the creature tinted as locked, and
	 * the unlocking states last only while the rays grow in.
	 */
	private final byte STATE_LOCKED_CAN_BUY         = 0; //locked, gems in hand >= price
	private final byte STATE_LOCKED_CANT_BUY        = 1; //locked, gems in hand < price
	private final byte STATE_LOCKED_GAMES           = 2; //locked, needs more games played
	private final byte STATE_UNLOCKED               = 3;
	private final byte STATE_UNLOCKING              = 4;

	/**
	 * Claim states run the same unlock path as a purchase, but draw hides the back button once the
	 * claim has begun.
	 */
	private final byte STATE_CLAIM                  = 5; //claim
	private final byte STATE_CLAIM_UNLOCKING        = 6; //claim
	private final byte STATE_CLAIM_UNLOCKED         = 7; //claim

	//Anim State
	private byte m_nAnimState;
	/**
	 * Steps of the opening sequence held in m_nAnimState; act moves 1, 2, 3 and then back to IDLE.
	 * ANIM_STATE_SHOW_GEMS_MENU is never assigned here.
	 */
	private final byte IDLE = 0;
	private final byte ANIM_STATE_WINDOW_APPEAR = 1;
	private final byte ANIM_STATE_SEL_SIZE_APPEAR = 2;
	private final byte ANIM_STATE_SEL_SPEED_APPEAR = 3;
	private final byte ANIM_STATE_SHOW_GEMS_MENU = 4;

	public static final Color CHEAP_COLOR_R1 = new Color(0.0f, 0.95686275f, 1.0f, 1.0f);
	public static final Color CHEAP_COLOR_R2 = new Color(0.5529412f, 0.7764706f, 0.24705882f, 1.0f);

	public static final Color AVG_COLOR_R1 = new Color(0.5137255f, 0.21176471f, 0.79607844f, 1.0f);
	public static final Color AVG_COLOR_R2 = new Color(1.0f, 0.03137255f, 0.06666667f, 320);

	public static final Color EXPENSIVE_COLOR_R1 = new Color(1.0f, 0.92941177f, 0.0f, 320);
	public static final Color EXPENSIVE_COLOR_R2 = new Color(1.0f, 0.68235296f, 0.0f, 1.0f);

	//properties
	public static final int CHEAP_THRESH = 600;
	/**
	 * Price tiers for colouring: up to 600 is cheap, 601 to 900 is average, above that expensive;
	 * a price of exactly 600 counts as cheap.
	 */
	public static final int AVG_THRESH = 900;


	/**
	 * Degrees per second for the ray spin; with a step of 0.016 s each ray turns 0.4 degrees, the
	 * two in opposite directions.
	 */
	public static final float ROTATION_RAY = 25.0f;
	/**
	 * The second ray starts turned 30 degrees from the first.
	 */
	public static final float RAY_ROT_OFF = 30.0f;

	//layout parameters
	public static final Vector2 WINDOW_SIZE = new Vector2(ISConstants.SCREEN_SIZE.x * 0.86f,
															 ISConstants.SCREEN_SIZE.y * 0.55f);
	/**
	 * Centres the window horizontally and puts its top edge at 86% of the screen height.
	 */
	public static final Vector2 WINDOW_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f - WINDOW_SIZE.x * 0.5f,
															ISConstants.SCREEN_SIZE.y * 0.86f - WINDOW_SIZE.y);

	public static final Vector2 UNLOCK_BUT_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f, WINDOW_POS.y - ISConstants.SCREEN_SIZE.y * 0.1f);
	public static final Vector2 UNLOCK_BUT_SIZE = new Vector2(ISConstants.SCREEN_SIZE.x * 0.7f, ISConstants.SCREEN_SIZE.y * 0.1f);
	public static final Vector2 GEM_SIZE = new Vector2(0.09431999f * ISConstants.SCREEN_SIZE.y, 0.072f * ISConstants.SCREEN_SIZE.y);

	//creature bkg
	public static final Vector2 UNLOCK_RECT_SIZE = new Vector2(WINDOW_SIZE.x, WINDOW_SIZE.y * 0.65f);
	/**
	 * x is the horizontal centre of the creature backdrop and y its bottom edge; it fills the
	 * upper 65% of the window.
	 */
	public static final Vector2 UNLOCK_RECT_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f , WINDOW_POS.y + WINDOW_SIZE.y * 0.35000002f);

	//creature properties
	public static final Vector2 CREATURE_SIZE = new Vector2(UNLOCK_RECT_SIZE.y * 0.5f, UNLOCK_RECT_SIZE.y * 0.5f);
	public static final float NAME_HEIGHT = UNLOCK_RECT_SIZE.y * 0.14f;

	public static final float PROP_XOFF_EDGE = WINDOW_SIZE.x * 0.06f;
	public static final float PROP_YOFF_EDGE = WINDOW_SIZE.y * 0.054f;
	/**
	 * Three equal columns across the window less a margin on each side, one per rating label, so a
	 * selector at column i covers label i.
	 */
	public static final Vector2 SELECTOR_SIZE = new Vector2((WINDOW_SIZE.x - PROP_XOFF_EDGE * 2.0f) / 3.0f , WINDOW_SIZE.y * 0.057f);
	public static final float PROP_Y_OFF = WINDOW_SIZE.y * 0.021f;


	//animations
	private Animation m_appearAnimation;
	/**
	 * Grows both rays from zero after an unlock; act reads only its Vector2 value as a scale.
	 */
	private Animation m_raysAppearAnimation;
	private Animation m_selectorAnimation; //selector and text

	//Actors
	private ButtonImageStretched m_unlockButton;

	private Sprite m_lockIcon;
	private Sprite m_gemIcon;
	private Sprite m_rayOne;
	private Sprite m_rayTwo;
	private Sprite m_dottedLine;
	private Sprite m_creature;

	private TextBox m_name;

	private TextBox m_sizeTitle;
	private ButtonStretched m_sizeSelector;
	private TextBox m_sizeSmall;
	private TextBox m_sizeAvg;
	private TextBox m_sizeLarge;

	private TextBox m_speedTitle;
	private ButtonStretched m_speedSelector;
	private TextBox m_speedSlow;
	private TextBox m_speedAvg;
	private TextBox m_speedFast;

	//game vars
	private int m_nCreatureIdx;


	/**
	 * Builds every part once at fixed screen positions; open only recolours, retextures and moves
	 * selectors along x, so it can be called again for another creature.
	 */
	public CreatureUnlockStage()
	{
		super(WINDOW_POS, WINDOW_SIZE);

		m_appearAnimation = new Animation(ISConstants.s_screenAppearKeyFrames, 0.7f);
		m_raysAppearAnimation = new Animation(ISConstants.s_raysAppearKeyFrames, 1.0f);
		m_selectorAnimation = new Animation(ISConstants.s_selectorAppearKeyFrames, 0.7f);


		m_unlockButton = new ButtonImageStretched(Assets.s_genericLongBut,
														UNLOCK_BUT_POS, UNLOCK_BUT_SIZE,
														  new TextBox(UNLOCK_BUT_POS.x + UNLOCK_BUT_SIZE.x * 0.2f,
																		 UNLOCK_BUT_POS.y + UNLOCK_BUT_SIZE.y * 0.2f,
														 			   	 UNLOCK_BUT_SIZE.x *0.3f, UNLOCK_BUT_SIZE.y,
														 			   	 "claim", 8, 70, true));

		m_lockIcon = new Sprite(Assets.s_lockIcon);
		// Sits the lock icon in the button's lower-left corner, inset by 5% of the button height
		// and 90% of that height square.
		m_lockIcon.setBounds(m_unlockButton.getX() + UNLOCK_BUT_SIZE.y * 0.05f,
								m_unlockButton.getY() + UNLOCK_BUT_SIZE.y * 0.05f,
									  UNLOCK_BUT_SIZE.y * 0.9f, UNLOCK_BUT_SIZE.y * 0.9f);

		// The origin is the icon's right-middle point, so the appear animation scales it around
		// that point.
		m_lockIcon.setOrigin(m_lockIcon.getWidth(), m_lockIcon.getHeight() * 0.5f);

		// In scene2d a listener only receives touchUp after its touchDown returned true, so a
		// disabled button ignores the whole tap.
		m_unlockButton.addListener(new ClickListener()
		{
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchDown(event, x, y, pointer, button);

				boolean bRet = false;
				if(!m_unlockButton.isDisabled())
				{
					m_unlockButton.onTouchDown();
					bRet = true;
				}
				return bRet;
			}

			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button)
			{
				//button image up
				m_unlockButton.onTouchUp();

				// CANT_BUY leaves the page with true; any unlocked or unlocking state selects the
				// creature and leaves with null; CAN_BUY, LOCKED_GAMES and CLAIM fall to the
				// default and try to buy.
				switch(m_nState)
				{
					case STATE_LOCKED_CANT_BUY:
					{
						//not enough gems, leave the page
						m_parent.onExitChildPage(true);
						break;
					}

					case STATE_UNLOCKED:
					case STATE_UNLOCKING:
					case STATE_CLAIM_UNLOCKING:
					case STATE_CLAIM_UNLOCKED:

					{
						InfinitySlice.s_gameRules.setCreature(m_nCreatureIdx);
						m_parent.onExitChildPage(null);
						break;
					}

					// onUnlocked runs only if buyCreature returned true; on false the state and
					// button stay as they were.
					default:
					{
						//buy
						if(InfinitySlice.s_gameRules.buyCreature(m_nCreatureIdx))
						{
							onUnlocked(false);
						}
						break;
					}
				}

			}
		});

		addActor(m_unlockButton);

		//gems texture
		m_gemIcon = new Sprite(Assets.s_gemTexture);
		// The gem's right edge meets UNLOCK_BUT_POS.x and it is centred vertically on
		// UNLOCK_BUT_POS.y.
		m_gemIcon.setBounds(UNLOCK_BUT_POS.x - GEM_SIZE.x,
									   UNLOCK_BUT_POS.y - GEM_SIZE.y * 0.5f, GEM_SIZE.x, GEM_SIZE.y);
		m_gemIcon.setOrigin(GEM_SIZE.x * 0.5f, GEM_SIZE.y * 0.5f);

		//rays behind the creature
		m_rayOne = new Sprite(Assets.s_ray);
		// Each ray is a square as wide as the backdrop, centred on it, so it overflows above and
		// below; draw's scissor cuts that overflow away.
		m_rayOne.setBounds(UNLOCK_RECT_POS.x - UNLOCK_RECT_SIZE.x * 0.5f,
							  UNLOCK_RECT_POS.y - (UNLOCK_RECT_SIZE.x - UNLOCK_RECT_SIZE.y) * 0.5f,
							  UNLOCK_RECT_SIZE.x, UNLOCK_RECT_SIZE.x);

		m_rayOne.setOrigin(UNLOCK_RECT_SIZE.x * 0.5f, UNLOCK_RECT_SIZE.x * 0.5f);
		// The first ray stays at 80% of the second; act keeps the same ratio while both grow.
		m_rayOne.setScale(0.8f, 0.8f);

		m_rayTwo = new Sprite(Assets.s_ray);
		m_rayTwo.setBounds(UNLOCK_RECT_POS.x - UNLOCK_RECT_SIZE.x * 0.5f,
							  UNLOCK_RECT_POS.y - (UNLOCK_RECT_SIZE.x - UNLOCK_RECT_SIZE.y) * 0.5f,
							  UNLOCK_RECT_SIZE.x, UNLOCK_RECT_SIZE.x);

		m_rayTwo.setOrigin(UNLOCK_RECT_SIZE.x * 0.5f, UNLOCK_RECT_SIZE.x * 0.5f);
		m_rayTwo.rotate(RAY_ROT_OFF);


		//dotted line
		m_dottedLine = new Sprite(Assets.s_dottedLine);
		// Centres the line on UNLOCK_RECT_POS.y, the backdrop's bottom edge, spanning its full
		// width.
		m_dottedLine.setBounds(UNLOCK_RECT_POS.x - UNLOCK_RECT_SIZE.x * 0.5f,
									UNLOCK_RECT_POS.y - ISConstants.DOTEDLINE_SIZE.y * 0.5f,
									  UNLOCK_RECT_SIZE.x, ISConstants.DOTEDLINE_SIZE.y);
		m_dottedLine.setOrigin(UNLOCK_RECT_SIZE.x * 0.5f, ISConstants.DOTEDLINE_SIZE.y * 0.5f);

		//creature
		m_creature = new Sprite(CreatureProperties.BALL1.m_creatureTexture);
		// Centres the creature horizontally and vertically inside the backdrop, at half the
		// backdrop height square.
		m_creature.setBounds(UNLOCK_RECT_POS.x - CREATURE_SIZE.x * 0.5f, UNLOCK_RECT_POS.y + (UNLOCK_RECT_SIZE.y - CREATURE_SIZE.y) * 0.5f,
								 CREATURE_SIZE.x, CREATURE_SIZE.y);

		m_creature.setOrigin(CREATURE_SIZE.x * 0.5f, CREATURE_SIZE.y * 0.5f);

		//name
		m_name = new TextBox(UNLOCK_RECT_POS.x - 0.5f * UNLOCK_RECT_SIZE.x, UNLOCK_RECT_POS.y + NAME_HEIGHT,
							 UNLOCK_RECT_SIZE.x, NAME_HEIGHT,
							 "ball1",  1, 48, true);

		// posDot walks down the window from the backdrop's bottom-left corner, each row placed
		// below the last.
		Vector2 posDot = new Vector2(UNLOCK_RECT_POS);

		//size
		posDot.x -= UNLOCK_RECT_SIZE.x * 0.5f;
		posDot.y -= PROP_YOFF_EDGE;

		m_sizeTitle = new TextBox(posDot.x, posDot.y, UNLOCK_RECT_SIZE.x, SELECTOR_SIZE.y,
									  "size", 1, 35, true);

		// The selector row sits one title height plus a gap below the title.
		posDot.y = posDot.y - m_sizeTitle.getBoxHeight() - PROP_Y_OFF;

		// ButtonStretched takes a centre, so this x puts its centre at the margin; open moves it
		// to its column with setX.
		m_sizeSelector = new ButtonStretched(Assets.s_genericLongBut, new Vector2(posDot.x + PROP_XOFF_EDGE, posDot.y - 0.5f * SELECTOR_SIZE.y), SELECTOR_SIZE);

		// Labels start at the window's left margin, each one column width to the right of the
		// last.
		posDot.x = WINDOW_POS.x + PROP_XOFF_EDGE;

		posDot.y -= PROP_Y_OFF * 0.5f;
		m_sizeSmall = new TextBox(posDot.x, posDot.y, SELECTOR_SIZE.x, SELECTOR_SIZE.y,
									  "small", 1, 30, true);

		posDot.x += SELECTOR_SIZE.x;
		m_sizeAvg = new TextBox(posDot.x, posDot.y, SELECTOR_SIZE.x, SELECTOR_SIZE.y,
									  "avg", 1, 30, true);

		posDot.x += SELECTOR_SIZE.x;
		m_sizeLarge = new TextBox(posDot.x, posDot.y, SELECTOR_SIZE.x, SELECTOR_SIZE.y,
									  "large", 1, 30, true);

		//speed
		posDot.x = UNLOCK_RECT_POS.x - UNLOCK_RECT_SIZE.x * 0.5f;

		// Starts the speed block one label row plus a gap below the size labels, with the same
		// layout repeated.
		posDot.y = posDot.y - SELECTOR_SIZE.y - PROP_Y_OFF;
		m_speedTitle = new TextBox(posDot.x, posDot.y, UNLOCK_RECT_SIZE.x, SELECTOR_SIZE.y,
								  "speed", 1, 35, true);

		posDot.y = posDot.y - m_sizeTitle.getBoxHeight() - PROP_Y_OFF;

		m_speedSelector = new ButtonStretched(Assets.s_genericLongBut, new Vector2(posDot.x + PROP_XOFF_EDGE, posDot.y - 0.5f * SELECTOR_SIZE.y), SELECTOR_SIZE);

		posDot.x = WINDOW_POS.x + PROP_XOFF_EDGE;

		posDot.y -= PROP_Y_OFF * 0.5f;
		m_speedSlow = new TextBox(posDot.x, posDot.y, SELECTOR_SIZE.x, SELECTOR_SIZE.y,
								  "slow", 1, 30, true);

		posDot.x += SELECTOR_SIZE.x;
		m_speedAvg = new TextBox(posDot.x, posDot.y, SELECTOR_SIZE.x, SELECTOR_SIZE.y,
								  "avg", 1, 30, true);

		posDot.x += SELECTOR_SIZE.x;
		m_speedFast = new TextBox(posDot.x, posDot.y, SELECTOR_SIZE.x, SELECTOR_SIZE.y,
								  "fast", 1, 30, true);

	}

	/**
	 * bUnlocked true means the creature was already unlocked and shows at once with still rays;
	 * false plays the unlock, growing rays from zero and leaving the button touch to act when they
	 * finish.
	 */
	private void onUnlocked(boolean bUnlocked)
	{
		m_creature.setColor(Color.WHITE);

		m_raysAppearAnimation.startAnimation();

		//change texts
		m_unlockButton.repositionText(1);
		// Reads m_nState before it changes below, so a claim keeps the word claim and every other
		// path shows select.
		m_unlockButton.setText(m_nState == STATE_CLAIM ? "claim" : "select");

		if(bUnlocked)
		{
			m_nState = STATE_UNLOCKED;
		}
		else
		{
			// The claim branch keeps its own unlocking state so draw can still hide the back
			// button and act can end in CLAIM_UNLOCKED.
			m_nState = m_nState == STATE_CLAIM ? STATE_CLAIM_UNLOCKING : STATE_UNLOCKING;

			// Zero scale hides the rays until the appear animation in act enlarges them.
			m_rayOne.setScale(0.0f, 0.0f);
			m_rayTwo.setScale(0.0f, 0.0f);

			// Only an IDLE window plays the sound now; during the opening sequence act plays it
			// when the speed selector finishes.
			switch(m_nAnimState)
			{
				case IDLE:
				{
					SoundManager.playUnlockSound();
					break;
				}
				case ANIM_STATE_WINDOW_APPEAR:
				{
					break;
				}
				case ANIM_STATE_SEL_SIZE_APPEAR:
				{
					break;
				}
				case ANIM_STATE_SEL_SPEED_APPEAR:
				{
					break;
				}
			}

		}
	}

	/**
	 * Recomputes only the buy state and price text from the current gem count, without restarting
	 * any animation or retinting.
	 */
	public void reopen()
	{
		CreatureProperties prop = CreatureProperties.s_allProperties[m_nCreatureIdx];

		m_unlockButton.setText("" + prop.m_nPrice);
		m_nState = InfinitySlice.s_gameRules.getGems() >= prop.m_nPrice ? STATE_LOCKED_CAN_BUY : STATE_LOCKED_CANT_BUY;

	}

	//bClaim true if is a claim
	public void open(int nCreatureIdx, boolean bClaim)
	{
		// Restarts the opening sequence; the rays' own animation waits until act reaches IDLE.
		m_nAnimState = ANIM_STATE_WINDOW_APPEAR;
		m_appearAnimation.startAnimation();

		m_nCreatureIdx = nCreatureIdx;
		CreatureProperties prop = CreatureProperties.s_allProperties[m_nCreatureIdx];

		// A claim ignores price and unlock status; a positive price means bought with gems; zero
		// or less means unlocked by games played.
		if(bClaim)
		{
			m_nState = STATE_CLAIM;
		}
		else if(prop.m_nPrice > 0)
		{
			m_unlockButton.setText("" + prop.m_nPrice);
			m_nState = InfinitySlice.s_gameRules.isCreatureUnlocked(prop.m_nIdx) ? STATE_UNLOCKED :
					(InfinitySlice.s_gameRules.getGems() >= prop.m_nPrice ? STATE_LOCKED_CAN_BUY : STATE_LOCKED_CANT_BUY);
		}
		else //can't buy, unlocked by games played
		{
			m_nState = InfinitySlice.s_gameRules.isCreatureUnlocked(prop.m_nIdx)  ? STATE_UNLOCKED : STATE_LOCKED_GAMES;
		}

		// Example: a price of 700 is above 600 and at most 900, so it takes the average colours,
		// with the buttons in R1 rather than R2.
		if(prop.m_nPrice <= CHEAP_THRESH)
		{
			m_rayOne.setColor(CHEAP_COLOR_R1);
			m_rayTwo.setColor(CHEAP_COLOR_R2);
			m_unlockButton.setButtonImageColor(CHEAP_COLOR_R2);
			m_sizeSelector.setButtonImageColor(CHEAP_COLOR_R2);
			m_speedSelector.setButtonImageColor(CHEAP_COLOR_R2);
		}
		else if(prop.m_nPrice <= AVG_THRESH)
		{
			m_rayOne.setColor(AVG_COLOR_R1);
			m_rayTwo.setColor(AVG_COLOR_R2);
			m_unlockButton.setButtonImageColor(AVG_COLOR_R1);
			m_sizeSelector.setButtonImageColor(AVG_COLOR_R1);
			m_speedSelector.setButtonImageColor(AVG_COLOR_R1);
		}
		else
		{
			m_rayOne.setColor(EXPENSIVE_COLOR_R1);
			m_rayTwo.setColor(EXPENSIVE_COLOR_R2);
			m_unlockButton.setButtonImageColor(EXPENSIVE_COLOR_R2);
			m_sizeSelector.setButtonImageColor(EXPENSIVE_COLOR_R2);
			m_speedSelector.setButtonImageColor(EXPENSIVE_COLOR_R2);
		}


		// Sets the button text, size and position and the creature tint for the chosen state;
		// unlocked and claim states go through onUnlocked.
		switch(m_nState)
		{
			//these states look the same
			case STATE_LOCKED_CAN_BUY:
			// Touch is enabled here at once for both locked buy states, before the opening
			// sequence ends.
			case STATE_LOCKED_CANT_BUY:
			{
				m_unlockButton.onEnableTouch();
				m_unlockButton.resizeText(70);
				m_unlockButton.repositionText(8);
				m_unlockButton.setText("" + prop.m_nPrice);
				m_creature.setColor(ISConstants.CREATURE_LOCKED_COLOR);
				break;
			}

			case STATE_LOCKED_GAMES:
			{
				m_unlockButton.repositionText(1);
				m_unlockButton.resizeText(50);

				// For games-locked creatures the price holds the negated games needed; a price of
				// -20 with 5 played shows 5/20.
				m_unlockButton.setText(InfinitySlice.s_gameRules.getCreatureUnlockGames(prop.m_nIdx) + "/" + Math.abs(prop.m_nPrice));

				m_creature.setColor(ISConstants.CREATURE_LOCKED_COLOR);
				break;
			}
			case STATE_UNLOCKED:
			{
				onUnlocked(true);
				break;
			}

			case STATE_CLAIM:
			{
				onUnlocked(false);
				break;
			}
		}

		// The texture and name are set after the state switch, which only touches tint and text,
		// so order between them does not matter.
		m_creature.setTexture(prop.m_creatureTexture);
		m_name.setText(prop.m_strName);

		//find index in size of this property
		float fSizeRatio = prop.m_size.x / CreatureProperties.BALL1.m_size.x;
		// Size is rated against BALL1: a ratio of exactly 1.0 or 1.1 is average, below 1 small,
		// anything else large; 0.8 gives column 0, 1.3 column 2.
		int nSelIdx;
		if(fSizeRatio == 1.0f || fSizeRatio == 1.1f)
		{
			nSelIdx = 1;
		}
		else
		{
			nSelIdx = fSizeRatio < 1.0f ? 0 : 2;
		}

		// Moves the selector's left end to column nSelIdx; column 2 lies two SELECTOR_SIZE.x
		// widths right of the margin.
		m_sizeSelector.setX(WINDOW_POS.x + PROP_XOFF_EDGE + nSelIdx * SELECTOR_SIZE.x);

		// Speed uses the same three columns, rated by starting impulse against BALL1, with only
		// exactly 1.0 counted as average.
		fSizeRatio = prop.m_startingImpulse / CreatureProperties.BALL1.m_startingImpulse;
		if(fSizeRatio == 1.0f)
		{
			nSelIdx = 1;
		}
		else
		{
			nSelIdx = fSizeRatio < 1.0f ? 0 : 2;
		}
		m_speedSelector.setX(WINDOW_POS.x + PROP_XOFF_EDGE + nSelIdx * SELECTOR_SIZE.x);
	}

	/**
	 * Spins only in settled unlocked states, so the rays stand still while they grow in and never
	 * show while locked.
	 */
	private void updateRays(float fDt)
	{
		switch(m_nState)
		{
			case STATE_UNLOCKED:
			case STATE_CLAIM_UNLOCKED:
			{
				m_rayOne.rotate(ROTATION_RAY * fDt);
				m_rayTwo.rotate(-ROTATION_RAY * fDt);

				break;
			}
		}
	}

	/**
	 * Animations step by the fixed ANIMATION_DELTA, while only the ray spin uses fDt.
	 */
	@Override
	public void act(float fDt)
	{
		switch(m_nAnimState)
		{
			case IDLE:
			{
				//anim
				switch (m_nState)
				{
					// A purchase made after the opening sequence starts its ray growth here on the
					// next act.
					case STATE_UNLOCKING:
					case STATE_CLAIM_UNLOCKING:
					{
						// Advances by the fixed ANIMATION_DELTA each act rather than fDt, so
						// animation length is counted in frames.
						if (!m_raysAppearAnimation.isAnimFinished())
						{

							m_raysAppearAnimation.update(ISConstants.ANIMATION_DELTA);

							//first ray is kept smaller than the second
							Vector2 scale = m_raysAppearAnimation.getCurrentValue();
							m_rayTwo.setScale(scale.x, scale.y);
							m_rayOne.setScale(scale.x * 0.8f, scale.y * 0.8f);
						}
						else
						{
							// The button stays disabled until the rays finish, which keeps a
							// second tap from arriving mid-animation.
							m_unlockButton.onEnableTouch();
							m_nState = m_nState == STATE_CLAIM_UNLOCKING ? STATE_CLAIM_UNLOCKED : STATE_UNLOCKED;
						}
						break;
					}
				}
				break;
			}
			case ANIM_STATE_WINDOW_APPEAR:
			{
				if(!m_appearAnimation.isAnimFinished())
				{
					m_appearAnimation.update(ISConstants.ANIMATION_DELTA);

					Vector2 scale = m_appearAnimation.getCurrentValue();
					// Scales every part except the rays and selectors, which have their own
					// animations.
					m_windowBkg.setScale(scale.x, scale.y);
					m_unlockButton.setScale(scale.x, scale.y);
					m_gemIcon.setScale(scale.x, scale.y);
					m_creature.setScale(scale.x, scale.y);
					m_dottedLine.setScale(scale.x, scale.y);
					m_name.setScale(scale.x, scale.y);

					m_sizeTitle.setScale(scale.x, scale.y);
					m_sizeSmall.setScale(scale.x, scale.y);
					m_sizeAvg.setScale(scale.x, scale.y);
					m_sizeLarge.setScale(scale.x, scale.y);

					m_speedTitle.setScale(scale.x, scale.y);
					m_speedSlow.setScale(scale.x, scale.y);
					m_speedAvg.setScale(scale.x, scale.y);
					m_speedFast.setScale(scale.x, scale.y);

					// The lock icon takes only x because the one-argument setScale scales both
					// axes equally.
					m_lockIcon.setScale(scale.x);


				}
				else
				{
					// Hands over to the size selector, restarting the shared selector animation
					// from its first key frame.
					m_nAnimState = ANIM_STATE_SEL_SIZE_APPEAR;
					m_selectorAnimation.startAnimation();
				}
				break;
			}
			case ANIM_STATE_SEL_SIZE_APPEAR:
			{
				if(!m_selectorAnimation.isAnimFinished())
				{
					m_selectorAnimation.update(ISConstants.ANIMATION_DELTA);

					Vector2 scale = m_selectorAnimation.getCurrentValue();
					m_sizeSelector.setScale(scale.x, scale.y);
				}
				else
				{
						// The same selector animation is restarted for the speed selector.
						m_nAnimState = ANIM_STATE_SEL_SPEED_APPEAR;
						m_selectorAnimation.startAnimation();
				}
				break;
			}
			case ANIM_STATE_SEL_SPEED_APPEAR:
			{
				if(!m_selectorAnimation.isAnimFinished())
				{
					m_selectorAnimation.update(ISConstants.ANIMATION_DELTA);

					Vector2 scale = m_selectorAnimation.getCurrentValue();
					m_speedSelector.setScale(scale.x, scale.y);
				}
				else
				{
					// LOCKED_GAMES gets no touch here, so its button stays as it was.
					m_nAnimState = IDLE;

					switch(m_nState)
					{
						case STATE_LOCKED_CAN_BUY:
						case STATE_LOCKED_CANT_BUY:
						case STATE_UNLOCKED:
						{
							m_unlockButton.onEnableTouch();
							break;
						}
						case STATE_UNLOCKING:
						case STATE_CLAIM_UNLOCKING:
						{
							// Plays the sound that onUnlocked held back because the window was
							// still animating.
							SoundManager.playUnlockSound();
							break;
						}
					}
				}
				break;
			}
		}

		//rays are updated in every anim state
		updateRays(fDt);
	}

	/**
	 * The batch stays open for the whole frame, with flushes around the scissor so only the rays,
	 * creature and name are clipped.
	 */
	@Override
	public void draw()
	{
		InfinitySlice.s_drawSpriteBatch.begin();

		// Drawn first so every other part appears on top of it.
		drawBackground();

		m_unlockButton.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);


		switch(m_nState)
		{
			case STATE_LOCKED_CAN_BUY:
			// No break: locked buy states draw the lock and gem, then fall through to draw the
			// back button too.
			case STATE_LOCKED_CANT_BUY:
			{
				//draw lock icon
				m_lockIcon.draw(InfinitySlice.s_drawSpriteBatch);
				m_gemIcon.draw(InfinitySlice.s_drawSpriteBatch);
			}
			case STATE_LOCKED_GAMES:
			{
				//draw back button
				m_backButton.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
				break;
			}
			case STATE_CLAIM_UNLOCKED:
			case STATE_CLAIM_UNLOCKING:
			{
				//dont draw anything
				break;
			}
			case STATE_CLAIM:
			case STATE_UNLOCKED:
			case STATE_UNLOCKING:
			{
				//draw back button
				m_backButton.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
				break;
			}
		}

		//selectors are drawn in the batch
		switch(m_nAnimState)
		{
			// The selectors appear in the order act animates them: none during the window
			// animation, size first, then both.
			case IDLE:
			case ANIM_STATE_SEL_SPEED_APPEAR:
			{
				m_sizeSelector.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
				m_speedSelector.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
				break;
			}
			case ANIM_STATE_SEL_SIZE_APPEAR:
			{
				m_sizeSelector.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
				break;
			}
		}

		m_sizeTitle.draw();
		m_sizeSmall.draw();
		m_sizeAvg.draw();
		m_sizeLarge.draw();

		m_speedTitle.draw();
		m_speedAvg.draw();
		m_speedSlow.draw();
		m_speedFast.draw();
		// Flushed before the scissor is enabled so everything drawn so far is not clipped to the
		// backdrop.
		InfinitySlice.s_drawSpriteBatch.flush();

		//start scissor
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);

		//set parameters
		Gdx.gl.glScissor((int)(UNLOCK_RECT_POS.x - UNLOCK_RECT_SIZE.x * 0.5f),
				(int)UNLOCK_RECT_POS.y,
				(int)UNLOCK_RECT_SIZE.x, (int)UNLOCK_RECT_SIZE.y);

		// The scissor box is the backdrop itself, in whole pixels, so the oversized rays show only
		// inside it.
		switch(m_nState)
		{
			case STATE_UNLOCKING:
			case STATE_CLAIM_UNLOCKING:
			case STATE_UNLOCKED:
			case STATE_CLAIM_UNLOCKED:
			{
				m_rayOne.draw(InfinitySlice.s_drawSpriteBatch);
				m_rayTwo.draw(InfinitySlice.s_drawSpriteBatch);
				break;
			}
		}

		// Drawn after the rays so the creature sits on top of them.
		m_creature.draw(InfinitySlice.s_drawSpriteBatch);
		m_name.draw();

		//end scissor
		InfinitySlice.s_drawSpriteBatch.flush();
		// The flush before this sends the clipped sprites while the scissor is still on.
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

		// Drawn after clipping ends, since it lies on the backdrop's bottom edge and would
		// otherwise be cut in half.
		m_dottedLine.draw(InfinitySlice.s_drawSpriteBatch);

		InfinitySlice.s_drawSpriteBatch.end();
	}

	/**
	 * Three sprites cut from one texture: a left end, a stretchable middle and a right end, all
	 * tinted together.
	 */
	public class ButtonStretched extends ButtonImage
	{
		/**
		 * The ends keep a width proportional to the height, so only the middle stretches as the
		 * width changes; a height of 79 gives ends about 37 wide.
		 */
		private Sprite m_leftEnd;
		private Sprite m_rightEnd;

		//width of the left and right end images relative to the height
		private final float m_fEndRatio = 0.46835443f;

		/**
		 * pos is the bar's centre; the ends take the two outer slices and the middle fills the
		 * width left between them.
		 */
		public ButtonStretched(Texture image,  Vector2 pos, Vector2 size)
		{
			float fSizeEnds = size.y * m_fEndRatio;

			float fXPos = pos.x - size.x * 0.5f;

			//left end
			m_leftEnd = new Sprite(image, 0, 0 , 38, 79);
			m_leftEnd.setBounds(fXPos, pos.y - size.y /2.0f, fSizeEnds, size.y);

			m_sprite = new Sprite(image, 37, 0, 177, 79);
			m_sprite.setBounds(fXPos + fSizeEnds, pos.y - size.y / 2.0f, size.x - 2.0f * fSizeEnds, size.y);

			m_rightEnd = new Sprite(image, 212, 0, 38, 79);
			// The inherited four-argument setBounds below stores the unscaled box that setScale
			// later reads with getX and getWidth.
			m_rightEnd.setBounds(size.x + fXPos - fSizeEnds, pos.y - size.y / 2.0f, fSizeEnds , size.y);

			//regular settings
			setBounds(pos.x - size.x / 2.0f, pos.y - size.y / 2.0f, size.x, size.y);
		}

		/**
		 * Places only the three sprites around a centre point and leaves the actor's own bounds
		 * untouched.
		 */
		private void setBounds(Vector2 pos, Vector2 size)
		{
			float fSizeEnds = size.y * m_fEndRatio;

			float fXPos = pos.x - size.x * 0.5f;

			m_sprite.setBounds(fXPos + fSizeEnds, pos.y - size.y / 2.0f, size.x - 2.0f * fSizeEnds, size.y);

			m_leftEnd.setBounds(fXPos, pos.y - size.y /2.0f, fSizeEnds, size.y);

			m_rightEnd.setBounds(size.x + fXPos - fSizeEnds, pos.y - size.y / 2.0f, fSizeEnds , size.y);
		}

		@Override
		public void draw(Batch batch, float parentAlpha)
		{
			// The parent alpha is ignored; each slice draws with its own colour.
			m_rightEnd.draw(batch);
			m_sprite.draw(batch);
			m_leftEnd.draw(batch);
		}

		/**
		 * The base class tints the middle sprite, so only the two ends need tinting here.
		 */
		@Override
		protected void onColorChanged(Color col, boolean bDisableCol)
		{
			super.onColorChanged(col, bDisableCol);

			m_leftEnd.setColor(col);
			m_rightEnd.setColor(col);
		}

		@Override
		public void setX(float X)
		{
			super.setX(X);

			// Measures the move from the left end's current position, so all three slices shift
			// together and the left end lands on X.
			float fDeltaX = X - m_leftEnd.getX();

			m_sprite.translateX(fDeltaX);
			m_leftEnd.translateX(fDeltaX);
			m_rightEnd.translateX(fDeltaX);
		}

		/**
		 * Scales around the bar's centre; because the actor bounds never change, each call scales
		 * from the original size, not the last one.
		 */
		@Override
		public void setScale(float fX, float fY)
		{
			//create new pos and size
			Vector2 size = new Vector2(getWidth() * fX, getHeight() * fY);
			// Example: x 50, width 100, scale 0.5 gives size 50 and x 75; adding half the size
			// gives 100, the original centre.
			Vector2 pos = new Vector2(getX() - getWidth() *(fX - 1.0f) * 0.5f,
										  getY() - getHeight() *(fY - 1.0f) * 0.5f);
			//setBounds expects the center
			pos.x += size.x * 0.5f;
			// Converted to a centre because the private setBounds takes a centre point, not a
			// corner.
			pos.y += size.y * 0.5f;

			setBounds(pos, size);
		}
	}


}
