/*
 * Abstract base for a power-up button held in a left or right slot, moved through four states.
 * Docked buttons are hidden and untouchable; undocked ones are shown and can be picked; ready ones
 * sit at the bottom position and tremble now and then; in-use ones are greyed. onPUListExpanded
 * switches between docked and undocked, onTouchUpChoose moves undocked to ready, onTouchUpUse
 * charges through s_gameRules to reach in use or else asks for gems, and onEndEffect returns to
 * ready. onPositionChanged caches the bounds and rest position that touch tests and the tremble
 * rely on.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public abstract class PowerUp 
{
	
	public enum ePUState
	{
		ePUDocked,
		ePUUndocked,
		ePUReadyToUse,
		ePUInUse
	}
	
	public static final int ePUBowling = 0;
	public static final int ePUTurtle = 1;
	public static final int ePUSlash = 2;
	public static final int ePUGolfBall = 3;
	public static final Color IN_USE_COLOR  = new Color(0.75f,0.75f,0.75f,0.75f);

	/**
	 * The button is square, and both sides come from the screen width.
	 */
	public final static Vector2 PU_SIZE = new Vector2(ISConstants.SCREEN_SIZE.x * 0.16f, ISConstants.SCREEN_SIZE.x * 0.16f);	
	/**
	 * These statics read s_gameRules once, when the class loads, so it must be set before PowerUp
	 * is first touched; adding the banner height keeps the buttons above the banner.
	 */
	public static Vector2 PU_UNDOCKED_LEFT_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.05636f,ISConstants.SCREEN_SIZE.y * 0.028f + InfinitySlice.s_gameRules.getBannerHeight());
	/**
	 * 0.94364 is 1 - 0.05636, and subtracting PU_SIZE.x makes the right button's right edge mirror
	 * the left button's left edge.
	 */
	public static Vector2 PU_UNDOCKED_RIGHT_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.94364f - PU_SIZE.x ,ISConstants.SCREEN_SIZE.y * 0.028f + InfinitySlice.s_gameRules.getBannerHeight());
	public static Vector2 PU_DOCKED_POS = new Vector2(PU_UNDOCKED_LEFT_POS.x ,ISConstants.SCREEN_SIZE.y * 0.18440f + InfinitySlice.s_gameRules.getBannerHeight());	
	
	
	
	protected  ePUState m_eState;	
	protected MenuButton m_buttonSprite;	
	protected boolean m_bLeftSlot;	
	protected Rectangle m_boundingRectangle;
	protected String m_strName;
	private float m_fTrembleAnimTimer;
	private final byte TREMBLE_ANIM_DISABLED = 0;
	private final byte TREMBLE_ANIM_REST     = 1;
	private final byte TREMBLE_ANIM_PLAYING  = 2;
	/**
	 * Tremble state machine: it stays disabled until startTrembleAnim and then alternates a 5 s
	 * rest with 2 s of jitter.
	 */
	private byte m_trembleAnimState = TREMBLE_ANIM_DISABLED;
	private Vector2 m_initialPos = new Vector2();
	private final float TREMBLE_ANIM_REST_TIME = 5.0f;
	private final float TREMBLE_ANIM_DURATION = 2.0f;
	public static PowerUpUsedListner s_puListner;
	public static OnBuyGemsListner s_buyGemsListner;
	
	public abstract int getType();
	
	public void reset()
	{		
		m_buttonSprite.setColor(Color.WHITE);
	}
	
	protected void goToDockedState()
	{
		m_eState = ePUState.ePUDocked;
		if(m_bLeftSlot)
		{
			m_buttonSprite.setBounds(PU_DOCKED_POS.x, PU_DOCKED_POS.y, PU_SIZE.x, PU_SIZE.y);
		}
		else
		{
			// The right slot takes its x from the right undocked position and its y from the
			// docked height.
			m_buttonSprite.setBounds(PU_UNDOCKED_RIGHT_POS.x, PU_DOCKED_POS.y, PU_SIZE.x, PU_SIZE.y);
		}
		onPositionChanged();
	}
	
	protected void goToReadyToUseState(boolean bModifyPos)
	{
		m_eState = ePUState.ePUReadyToUse;
		m_buttonSprite.setColor(Color.WHITE);
		if(bModifyPos)
		{
			if(m_bLeftSlot)
			{
				m_buttonSprite.setBounds(PU_UNDOCKED_LEFT_POS.x, PU_UNDOCKED_LEFT_POS.y, PU_SIZE.x, PU_SIZE.y);
			}
			else
			{
				m_buttonSprite.setBounds(PU_UNDOCKED_RIGHT_POS.x, PU_UNDOCKED_RIGHT_POS.y, PU_SIZE.x, PU_SIZE.y);
			}
			onPositionChanged();
		}
	}
	
	
	protected void onPositionChanged()
	{
		// Must run after every setBounds or Y move, because touch tests read m_boundingRectangle
		// and the tremble offsets from m_initialPos.
		m_boundingRectangle = m_buttonSprite.getBoundingRectangle();
		m_initialPos.x  = m_buttonSprite.getInitialPositionX();
		m_initialPos.y = m_buttonSprite.getInitialPositionY();
	}
	
	protected void goToInUseState()
	{
		m_eState = ePUState.ePUInUse;
		m_trembleAnimState = TREMBLE_ANIM_DISABLED;
		// Snaps back to the rest position so that no tremble offset is left on the greyed button.
		m_buttonSprite.setPosition(m_initialPos.x, m_initialPos.y);
		m_buttonSprite.setColor(IN_USE_COLOR);
	}
	
	public  void update(float fDt)
	{
		if(m_eState == ePUState.ePUReadyToUse)
		{	
			float fTemp;
			
			switch(m_trembleAnimState)
			{	
				case TREMBLE_ANIM_REST:					
					m_fTrembleAnimTimer += fDt;
					if(m_fTrembleAnimTimer >= TREMBLE_ANIM_REST_TIME)
					{
						m_fTrembleAnimTimer = 0;
						m_trembleAnimState = TREMBLE_ANIM_PLAYING;
					}
				break;
				case TREMBLE_ANIM_PLAYING:						
					m_fTrembleAnimTimer += fDt;
					// Both axes get the same random offset in [-3, 3], so the jitter runs along a
					// diagonal.
					fTemp = MathUtils.random(-1.0f,1.0f) * 3.0f; 			
					
					if(m_fTrembleAnimTimer >= TREMBLE_ANIM_DURATION)
					{
						m_fTrembleAnimTimer = 0;
						m_trembleAnimState = TREMBLE_ANIM_REST;								
						// Zeroing the offset on the last frame puts the sprite back exactly at
						// rest.
						fTemp = 0;
					}
					
					//set pos
					m_buttonSprite.setPosition(m_initialPos.x + fTemp,m_initialPos.y + fTemp);
				break;				
			}
		}
	}
	
	public void draw()
	{
		
		// Docked buttons are not drawn.
		switch (m_eState)
		{
			case ePUUndocked:
			case ePUReadyToUse:
			case ePUInUse:
				m_buttonSprite.draw(InfinitySlice.s_drawSpriteBatch);
			break;			
		}
	}
	
	public String getName()
	{
		return m_strName;
	}
	
	public boolean onTouchDown(float x, float y)
	{
		boolean ret = false;
		switch (m_eState)
		{
			case ePUDocked:				
			break;			
			default:
			{
				if( m_boundingRectangle.contains(x, y))
				{
					ret = true;
				}
			}
			
		}
		return ret;
	}
	
	/**
	 * Returns 0 for a miss, 2 when an undocked button is picked and moved to ready, and 1 for a
	 * hit in any other state.
	 */
	public int onTouchUpChoose(float x, float y)
	{
		int ret = 1;
		
		if(m_boundingRectangle.contains(x, y))
		{
			if(m_eState == ePUState.ePUUndocked)
			{
				SoundManager.playButtonPress();
				goToReadyToUseState(true);
				
				ret = 2;
			}
			else
			{
				Gdx.app.debug("POWER_UP", "TOUCHED pu " + getName());
			}
		}
		else
		{
			ret =0;
		}
		
		return ret;
	}
	
	public boolean onTouchUpUse(float x, float y)
	{
		boolean ret = false;
		// Returns true for any hit on a ready button, whether or not the charge went through; when
		// onPowerUpUsed returns false the state stays ready and the buy-gems listener is called.
		if( isReadyToUse() )
		{
			if(m_boundingRectangle.contains(x, y))
			{
				SoundManager.playButtonPress();
				
				if(InfinitySlice.s_gameRules.onPowerUpUsed(getType()))
				{
					InfinitySlice.s_tutorialManager.onPuUsed(getType());
					goToInUseState();
				}
				else
				{
					s_buyGemsListner.onTakeMyMoney();
				}
				
				
				Gdx.app.debug("POWER_UP", "TOUCHED pu " + getName());
				ret = true;
			}
		}	
		
		return ret;
	}
	 
	 
	
	public boolean onTouchDragged(float x, float y)
	{
		return  m_boundingRectangle.contains(x, y);
	}
	
	
	
	public boolean onEndEffect(boolean bValidCut)
	{
		// Always returns true, and bValidCut is not read; only an in-use button changes, going
		// back to ready without moving.
		boolean ret = true;
		
		switch (m_eState)
		{
			case ePUInUse:
				goToReadyToUseState(false);
			break;			
		}
		
		return ret;
	}
	
	public boolean isReadyToUse()
	{
		return m_eState == ePUState.ePUReadyToUse;
	}

	public boolean isInUse()
	{
		return m_eState == ePUState.ePUInUse;
	}
	
	public int getCost()
	{		
		return InfinitySlice.s_gameRules.getPUCost(getType());
	}
	
	/**
	 * Only switches between docked and undocked; ready and in-use buttons are left as they are.
	 */
	public void onPUListExpanded(boolean bActivate)
	{	
		
		if(bActivate)
		{
			if(m_eState == ePUState.ePUDocked)
			{
				m_eState = ePUState.ePUUndocked;
			}
		}
		else
		{
			if(m_eState == ePUState.ePUUndocked)
			{
				m_eState = ePUState.ePUDocked;
			}

		}
	
	}
	
	/**
	 * Shifts the button down from its base height by yPos: for example, yPos 20 gives
	 * PU_DOCKED_POS.y - 20 when not ready. Outside the ready state nothing moves unless
	 * bUpdateActor is true; in the ready state it always moves, but the cached bounds are
	 * refreshed only when bUpdateActor is true.
	 */
	public void updateYPos(float yPos, boolean bUpdateActor)
	{
		
		if(m_eState != ePUState.ePUReadyToUse) 
		{
			if(bUpdateActor)
			{
				if(m_bLeftSlot)
				{
					m_buttonSprite.setPositionY(PU_DOCKED_POS.y - yPos);
				}
				else
				{
					m_buttonSprite.setPositionY(PU_DOCKED_POS.y - yPos);
				}
				
				onPositionChanged();
			}
		}
		else
		{
			if(m_bLeftSlot)
			{
				m_buttonSprite.setPositionY(PU_UNDOCKED_LEFT_POS.y - yPos);
			}
			else
			{
				m_buttonSprite.setPositionY(PU_UNDOCKED_LEFT_POS.y - yPos);
			}
			
			if(bUpdateActor)
			{	
				onPositionChanged();
			}
			
		}
		
		
	}

	public boolean isInLeftSlot() 
	{
		return m_bLeftSlot;
	}
	
	public void startTrembleAnim()
	{
		// Arms the tremble; update only advances it in the ready state, so the first jitter comes
		// after 5 s spent ready.
		m_trembleAnimState = TREMBLE_ANIM_REST;
		m_fTrembleAnimTimer = 0;		
	}
}
