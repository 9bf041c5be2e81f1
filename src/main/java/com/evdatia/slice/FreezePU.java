/*
 * Drives the freeze power-up button. Successful scoring cuts charge it in six steps, and a tap
 * releases it. It then stays active until the next successful cut. The cut count is kept in the
 * game rules, so the charge survives reset. onSuccessfulCut and onTouchUp move the eFreezeState
 * machine and start the inner RadialFillAnim, which update advances and render draws. updateYPos
 * shifts the sprites when the power-up panel scrolls.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class FreezePU
{
	/**
	 * Called from onTouchUp when the freeze is released, with no null check, so it has to be
	 * assigned before any freeze can be activated.
	 */
	public static PowerUpUsedListner s_freezeListner;
	
	public enum eFreezeState
	{
		eFreezeLoading,
		eFreezeCanUse,
		eFreezeInUse
	}
	
	/**
	 * Tint of the charged part of the ring, with 0-255 channels scaled to the 0-1 range Color
	 * uses. The animating overlay keeps the texture's own color, so newly gained charge looks
	 * different until the wait ends.
	 */
	private static final Color FREEZE_COLOR = new Color(81/255f, 211/255f, 243/255f,1f);

	private eFreezeState m_eState;
	
	private int m_nCurrentCutNo;
	
	/**
	 * Number of scoring cuts for a full charge; every fill is the count divided by this, so each
	 * cut adds one sixth.
	 */
	private final int RECHARGE_CUT_NO = 6;
	
	private final Vector2 FREEZE_BUTT_POS = new Vector2(ISConstants.SCREEN_SIZE.x*0.5f,PowerUp.PU_UNDOCKED_RIGHT_POS.y);
	/**
	 * Both sides are taken from the screen width, so the button and the ring are square.
	 */
	private final Vector2 FREEZE_BUTT_SIZE = new Vector2(ISConstants.SCREEN_SIZE.x*0.22f,ISConstants.SCREEN_SIZE.x*0.22f);
	
	private RadialFillAnim m_anim = new RadialFillAnim();
	 
	
	private Sprite m_spriteButton;
	
	private Sprite m_spriteChargeBkg;
	private SpriteRadialFill m_spriteChargeProc;
	private SpriteRadialFill m_spriteChargeProcFill;
	
	private Rectangle m_touchZone;
	
	private RippleAnimation m_rippleAnim;
	
	public FreezePU()
	{
		//-- Freeze powerup button
		m_spriteButton = new Sprite(Assets.s_freezeTexture);
		m_spriteButton.setBounds(FREEZE_BUTT_POS.x - FREEZE_BUTT_SIZE.x/2f,
					 FREEZE_BUTT_POS.y+ (PowerUp.PU_SIZE.y - FREEZE_BUTT_SIZE.y)*0.5f,
					 FREEZE_BUTT_SIZE.x,
					 FREEZE_BUTT_SIZE.y);
		
		// The ring's origin is set so its square of side FREEZE_BUTT_SIZE.y shares the button's
		// centre, using the same y formula as the button above.
		Vector2 posFillCircle =  new Vector2(FREEZE_BUTT_POS);
		posFillCircle.x -= FREEZE_BUTT_SIZE.y/2f;
		posFillCircle.y = posFillCircle.y + PowerUp.PU_SIZE.y/2f - FREEZE_BUTT_SIZE.y/2f;
		
		//-- Freeze item background
		m_spriteChargeBkg = new Sprite(Assets.s_freezeFill);	
		m_spriteChargeBkg.setColor(ISConstants.FREEZE_BKG_COLOR);
		m_spriteChargeBkg.setBounds(posFillCircle.x,posFillCircle.y,
									FREEZE_BUTT_SIZE.y,
									FREEZE_BUTT_SIZE.y);
		
		
		
		//-- Freeze item charge
		m_spriteChargeProc = new SpriteRadialFill(Assets.s_freezeFill,
						  0f,
						  posFillCircle,
					      FREEZE_BUTT_SIZE.y);
		
		//-- This Sprite exists just to allow changing the previous Sprite fill amount smoothly (with animation)
		m_spriteChargeProcFill = new SpriteRadialFill(Assets.s_freezeFill,
								  0f,
								  posFillCircle,
								  FREEZE_BUTT_SIZE.y);
		
		//-- Set color
		m_spriteChargeProc.setColor(FREEZE_COLOR);
		
		// Touch tests use the background ring's rectangle, not the button's, and updateYPos
		// recomputes it when the panel moves.
		m_touchZone = m_spriteChargeBkg.getBoundingRectangle();
		
		m_rippleAnim = new RippleAnimation(1f, 
				                           m_spriteChargeBkg.getX(),
				 					   	   m_spriteChargeBkg.getY(),
				 					   	   m_spriteChargeBkg.getWidth(),
				 					   	   m_spriteChargeBkg.getHeight());
		
		// Must come after the sprites and ripple are built, because reset sets their fill and
		// starts or stops the ripple.
		reset();
		
	}
	
	public void reset()
	{
		// Progress is read back from the game rules, so a reset keeps any charge already earned.
		// For example, 3 cuts gives a fill of 3/6 = 0.5, and six cuts leave the freeze ready.
		m_nCurrentCutNo = InfinitySlice.s_gameRules.getFreezeProgress();
		
		m_eState = m_nCurrentCutNo >= RECHARGE_CUT_NO ? eFreezeState.eFreezeCanUse : eFreezeState.eFreezeLoading;
		m_spriteChargeProc.setFill(m_nCurrentCutNo/(float)RECHARGE_CUT_NO);		
		m_spriteChargeProcFill.setFill(0f);
		
		// Stopping first means the ripple runs after a reset only when the restored count is
		// already full.
		m_rippleAnim.stopAnim(true);
		if(m_eState == eFreezeState.eFreezeCanUse) m_rippleAnim.startAnim();
	}
	
	public void onSuccessfulCut(boolean bScoreCut)
	{
		switch(m_eState)
		{
			case eFreezeInUse:
				
				// A successful cut ends an active freeze. The same cut can then count towards the
				// next charge below, since activation zeroed the count.
				m_eState = eFreezeState.eFreezeLoading;
				break;
			
			default:
				break;
		}
		
		// A charged freeze takes no more cuts until it is used.
		if(bScoreCut && m_nCurrentCutNo < RECHARGE_CUT_NO)
		{
			//-- Start charge fill animation
			float fStartFill = m_nCurrentCutNo/(float)RECHARGE_CUT_NO;
			
			
			m_nCurrentCutNo++;
				
			// Saved at once so reset, which reads it back, sees every counted cut.
			InfinitySlice.s_gameRules.setFreezeProgress(m_nCurrentCutNo);
			
				
			if(m_nCurrentCutNo >= RECHARGE_CUT_NO)
			{
				
				// Freeze item is ready to be used
				m_rippleAnim.startAnim();
				
				m_eState = eFreezeState.eFreezeCanUse;
			}
			
			// Example: the third cut animates from 2/6 ≈ 0.33 to 3/6 = 0.5. The coloured ring only
			// takes 0.5 once the animation's wait ends.
			m_anim.startFillAnim(fStartFill,m_nCurrentCutNo/(float)RECHARGE_CUT_NO);
			
				
		}
	}
	
	/**
	 * Returns true only while charged and inside the touch zone, so the caller can treat the touch
	 * as taken by the button. Nothing changes until onTouchUp.
	 */
	public boolean onTouchDown(float x, float y)
	{
		boolean bTouched = false;
		
		switch(m_eState)
		{
			case eFreezeCanUse:
				
				if(m_touchZone.contains(x, y))
				{
					bTouched = true;
				}
				break;
		
			default:
				break;
		}
		
		return bTouched;
	}
	
	
	/**
	 * A release inside the zone activates the freeze; a release elsewhere leaves it charged.
	 */
	public boolean onTouchUp(float x, float y)
	{
		boolean bTouched = false;
		
		switch(m_eState)
		{
			case eFreezeCanUse:
				
				if(m_touchZone.contains(x, y))
				{
					// Freeze has been activated
					SoundManager.playButtonPress();
					m_nCurrentCutNo = 0;
					
					m_rippleAnim.stopAnim(false);
					
					s_freezeListner.onFreezeActivated();
					
					// Drains the ring from full to empty through the descend animation while the
					// freeze is in use.
					m_anim.startFillAnim(1f,0f);
					
					InfinitySlice.s_gameRules.onFreezeUsed();
					
					m_eState = eFreezeState.eFreezeInUse;
					
					bTouched = true;
				}
				
				break;
			default:
				break;
		}
		
		return bTouched;
	}
	
	public boolean onTouchDragged(float x, float y)
	{
		boolean bTouched = false;
		
		switch(m_eState)
		{
			case eFreezeCanUse:
				
				if(m_touchZone.contains(x, y))
				{
					
					bTouched = true;
				}
				break;
		
			default:
				break;
		}
		
		return bTouched;
	}
	
	
	public void update(float fDt)
	{
		//-- Updating Freeze PU animation
		m_anim.update(fDt);
		
		
		m_rippleAnim.update(fDt);
	}
	
	public void render()
	{
		//-- Ripple animation
		m_rippleAnim.draw(InfinitySlice.s_drawSpriteBatch);
		
		//-- Draw the freeze and description PU sprite
		m_spriteButton.draw(InfinitySlice.s_drawSpriteBatch);
		
		//-- Draw freeze item background
		m_spriteChargeBkg.draw(InfinitySlice.s_drawSpriteBatch);
				
		//-- Draw freeze charge fill animation
		m_anim.draw();
	}
	
	/**
	 * Subtracts yPos from the constructor's y. The button and background always move, but the fill
	 * sprites, touch zone and ripple follow only when bUpdateActor is true, and the ripple is
	 * given the offset negated.
	 */
	public void updateYPos(float yPos, boolean bUpdateActor)
	{
		float newY = FREEZE_BUTT_POS.y + (PowerUp.PU_SIZE.y - FREEZE_BUTT_SIZE.y)*0.5f - yPos;
				
		m_spriteButton.setY(newY);
		m_spriteChargeBkg.setY(newY);
		
		if(bUpdateActor)
		{
			m_spriteChargeProcFill.updateYPos(yPos);
			m_spriteChargeProc.updateYPos(yPos);
			
			m_touchZone = m_spriteChargeBkg.getBoundingRectangle();
			
			m_rippleAnim.updateYPos(-yPos);
		}
	}
	
	public boolean isFreezeActive()
	{
		boolean bFreezeActive = false;
		
		if(m_eState == eFreezeState.eFreezeInUse)
		{
			bFreezeActive = true;
		}
		
		return bFreezeActive;
	}
	
	/**
	 * Eases charge changes. A rising fill is drawn on the overlay sprite over TIME_TO_ANIM, held
	 * for TIME_TO_WAIT, then copied to the coloured ring. A falling fill animates the ring
	 * directly.
	 */
	public class RadialFillAnim
	{
		private final float TIME_TO_ANIM = 0.75f;
		private final float TIME_TO_WAIT = 0.25f;
		
		private final byte STATE_IDLE = 0;
		private final byte STATE_ASCEND = 1;
		private final byte STATE_WAIT_END = 2;
		private final byte STATE_DESCEND = 3;
		
		private byte m_nState;
		
		private float m_startFill;
		private float m_endFill;
		
		/**
		 * Starting at the full duration, with the state at its default of 0 (idle), leaves nothing
		 * to animate until startFillAnim.
		 */
		private float m_fTimer = TIME_TO_ANIM;
		
		public void startFillAnim(float fStart, float fEnd)
		{
			// Equal ends start nothing and keep the current state.
			if(fStart != fEnd)
			{
				m_fTimer = 0;
				m_endFill = fEnd;
				m_startFill = fStart;
				m_nState = fStart < fEnd ? STATE_ASCEND : STATE_DESCEND;
			}
		}
		
		public void update(float fDt)
		{
			switch(m_nState)
			{
				case STATE_ASCEND:
					
					m_fTimer+= fDt;
					// The lerp factor passes 1 on the last frame, so the exact end fill is set
					// afterwards.
					m_spriteChargeProcFill.setFill(MathUtils.lerp(m_startFill, m_endFill, m_fTimer/TIME_TO_ANIM));
					if(m_fTimer >= TIME_TO_ANIM)
					{
						//-- Fill animation is over, wait before updating the charge sprite
						m_spriteChargeProcFill.setFill(m_endFill);
						m_nState = STATE_WAIT_END;
						m_fTimer = 0;
					}
					
					break;
					
				case STATE_WAIT_END:
					m_fTimer += fDt;
					if(m_fTimer >= TIME_TO_WAIT)
					{
						m_spriteChargeProc.setFill(m_endFill);
						m_nState = STATE_IDLE;
					}
					
					break;
					
				case STATE_DESCEND:
					m_fTimer += fDt;
					// Descend never returns to idle. Once the timer is clamped, it keeps setting
					// the end fill each frame until another startFillAnim.
					m_spriteChargeProc.setFill(MathUtils.lerp(m_startFill, m_endFill, m_fTimer/TIME_TO_ANIM));
					if(m_fTimer >= TIME_TO_ANIM)
					{
						m_fTimer = TIME_TO_ANIM;
						m_spriteChargeProc.setFill(m_endFill);
					}
					break;
					
				default:
					break;
			}
		}
		
		public void draw()
		{
			switch(m_nState)
			{
				case STATE_ASCEND:
				case STATE_WAIT_END:
					// We're filling up. Draw m_spriteChargeProcFill to change the fill amount of what the player sees.
					m_spriteChargeProcFill.draw();
					break;
				
				default:
					break;
			}
			
			// The coloured ring is drawn last, over the overlay, so during a rise only the part of
			// the overlay beyond the old fill shows.
			m_spriteChargeProc.draw();
			
		}
	}

}
