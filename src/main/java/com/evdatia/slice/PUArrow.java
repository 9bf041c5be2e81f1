/*
 * An arrow sprite sits above the left or right power-up and works as a toggle. A touch-up inside
 * its hit rectangle switches it between inactive (grey, upright) and pressed (white, turned 180
 * degrees). A touch-down there notifies the tutorial manager and stops the flashing. While
 * flashing, update swaps the tint every 0.3 seconds; startFlashAnim begins it. The hit rectangle
 * is captured at construction and refreshed only by onParentSetY when asked.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class PUArrow
{
	private static final Vector2 PU_ARROW_SIZE = new Vector2(0.0942f*ISConstants.SCREEN_SIZE.x, 0.045f*ISConstants.SCREEN_SIZE.x);
	/**
	 * The arrow is centred over the power-up and sits half its own height above its top. Both
	 * arrows take their height from the left power-up.
	 */
	private static final Vector2 LEFT_ARROW = new Vector2(PowerUp.PU_UNDOCKED_LEFT_POS.x + PowerUp.PU_SIZE.x*0.5f - PU_ARROW_SIZE.x*0.5f, PowerUp.PU_UNDOCKED_LEFT_POS.y + PowerUp.PU_SIZE.y + PU_ARROW_SIZE.y*0.5f);
	private static final Vector2 RIGHT_ARROW =  new Vector2(PowerUp.PU_UNDOCKED_RIGHT_POS.x + PowerUp.PU_SIZE.x*0.5f - PU_ARROW_SIZE.x*0.5f, PowerUp.PU_UNDOCKED_LEFT_POS.y + PowerUp.PU_SIZE.y + PU_ARROW_SIZE.y*0.5f);
	private static Color INACTIVE_COLOR = new Color(0.7f, 0.7f, 0.7f, 1);
	
	/**
	 * Starts at the byte default 0, ANIM_DISABLED, so the arrow does not flash until
	 * startFlashAnim.
	 */
	private byte m_animState;
	private eArrowState m_eArrowState;
	private float m_fTimer;
	private final byte ANIM_DISABLED = 0;
	private final byte ANIM_ON = 1;
	private final byte ANIM_OFF = 2;
	private final float TIMER_OFF = 0.3f;
	
	private boolean m_bIsLeft;
	private Sprite m_sprite;
	private Rectangle m_rectangle;
	
	public PUArrow(boolean bIsLeft)
	{
		m_bIsLeft = bIsLeft;
		m_sprite = new Sprite(Assets.s_puArrow);
		if(m_bIsLeft)
			m_sprite.setBounds(LEFT_ARROW.x, LEFT_ARROW.y, PU_ARROW_SIZE.x, PU_ARROW_SIZE.y);
		else
			m_sprite.setBounds(RIGHT_ARROW.x, RIGHT_ARROW.y, PU_ARROW_SIZE.x, PU_ARROW_SIZE.y);
		// A centre origin lets the 180-degree rotation flip the arrow in place.
		m_sprite.setOrigin(PU_ARROW_SIZE.x*0.5f, PU_ARROW_SIZE.y*0.5f);
		goToInactiveState();
		
		m_rectangle = m_sprite.getBoundingRectangle();
	}
	
	public void onParentSetY(float fY, boolean bUpdateActor)
	{
		if(m_bIsLeft)
			m_sprite.setY(LEFT_ARROW.y - fY);
		else
			m_sprite.setY(RIGHT_ARROW.y - fY);
		
		// Without the refresh, touches keep being tested against the old rectangle.
		if(bUpdateActor)
			m_rectangle = m_sprite.getBoundingRectangle();
	}
	
	public void update(float fDt)
	{
		// ANIM_OFF and ANIM_ON each wait 0.3 s and then swap, so one grey-white cycle lasts 0.6 s.
		// The tint set here overrides the toggle colour.
		switch(m_animState)
		{
			case ANIM_ON:
			{
				m_fTimer += fDt;
				if(m_fTimer >= TIMER_OFF)
				{
					m_sprite.setColor(INACTIVE_COLOR);
					m_fTimer = 0;
					m_animState = ANIM_OFF;
				}
				break;
			}
			case ANIM_OFF:
			{
				m_fTimer += fDt;
				if(m_fTimer >= TIMER_OFF)
				{
					m_sprite.setColor(Color.WHITE);
					m_fTimer = 0;
					m_animState = ANIM_ON;
				}
				break;
			}
			
		}
	}
	
	public void draw()
	{
		m_sprite.draw(InfinitySlice.s_drawSpriteBatch);
	}
	
	private void goToActiveState()
	{
		m_eArrowState = eArrowState.eArrowPressed;
		m_sprite.setColor(Color.WHITE);
		m_sprite.setRotation(180);
	}
	
	public void goToInactiveState()
	{
		m_eArrowState = eArrowState.eArrowInactive;
		m_sprite.setColor(INACTIVE_COLOR);
		m_sprite.setRotation(0);
	}
	
	public boolean onTouchDown(float x, float y)
	{
		if (m_rectangle.contains(x, y)) 
		{
			
			InfinitySlice.s_tutorialManager.onArrowTouch();
			// Any flashing state becomes disabled, and an arrow that is already disabled stays so.
			switch(m_animState)
			{
				case ANIM_DISABLED:
					break;
					
				default:
					m_animState = ANIM_DISABLED;
					break;
			}
			
			return true;
		}
		return false;
	} 
	
	public boolean onTouchUp(float x, float y)
	{
		if (m_rectangle.contains(x, y)) 
		{
			// The toggle happens on touch-up alone, whether or not a touch-down hit first.
			switch (m_eArrowState) 
			{
				case eArrowInactive:
					SoundManager.playButtonPress();
					goToActiveState();
					break;
				case eArrowPressed:
					SoundManager.playButtonPress();
					goToInactiveState();
					break;

				default:
					break;
			}

			return true;
		}
		return false;
	} 
	
	public boolean onTouchDragged(float x, float y)
	{
		if (m_rectangle.contains(x, y)) 
		{
			return true;
		}
		return false;
	} 
	
	public void startFlashAnim()
	{
		// Starting in ANIM_OFF means the first change, after 0.3 s, is to white.
		m_animState = ANIM_OFF;
	}
	
	enum eArrowState
	{
		eArrowInactive,
		eArrowPressed
	}
}
