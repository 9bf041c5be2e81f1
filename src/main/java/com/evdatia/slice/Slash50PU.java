/*
 * A power-up that starts docked in the right slot and, when put in use, tells the shared power-up
 * listener that the slash effect is active. Once it is ready, its button is tinted IN_USE_COLOR on
 * level numbers below 1. onNextLevel returns the button to white.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;

public class Slash50PU extends PowerUp
{
	public Slash50PU()
	{
		m_buttonSprite = new MenuButton(Assets.s_off50Texture);
		m_bLeftSlot = false;
		this.reset();
	}
	
	@Override
	public void reset()
	{
		super.reset();
		this.goToDockedState();
	}
	
	@Override
	public int getType()
	{
		return ePUSlash;
	}
	
	@Override
	protected void goToInUseState()
	{
		super.goToInUseState();		
		s_puListner.onSlashPUActivated(true);
	}
	
	@Override
	protected void goToReadyToUseState(boolean bModifyPos)
	{
		super.goToReadyToUseState(bModifyPos);	
		if(InfinitySlice.s_gameRules.getLevelNo() < 1)
		{
			m_buttonSprite.setColor(IN_USE_COLOR);		
		}
	}
	
	@Override
	public boolean onEndEffect(boolean bValidCut)
	{
		super.onEndEffect(bValidCut);
		return true;
	}
	
	public void onNextLevel()
	{
		m_buttonSprite.setColor(Color.WHITE);
	}
}
