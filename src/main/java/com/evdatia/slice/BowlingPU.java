/*
 * A bowling power-up for the right slot: it is ready to use after every reset, tells the shared
 * listener when it starts, and stops only on a valid cut.
 */
package com.evdatia.slice;

public class BowlingPU extends PowerUp
{
	public BowlingPU( )
	{
		m_buttonSprite = new MenuButton(Assets.s_bowlingTexture);
		m_strName = "bowlingPU";
		m_bLeftSlot = false;
		reset();
	}


	@Override
	public void reset()
	{
		super.reset();
		goToReadyToUseState(true);
	}

	@Override
	public int getType()
	{
		return ePUBowling;
	}


	@Override
	protected void goToInUseState()
	{
		super.goToInUseState();
		s_puListner.onBowlingPUActivated(true);

	}

	@Override
	public boolean onEndEffect( boolean bValidCut )
	{
		boolean bEffectEnded = false;
		// An invalid cut returns false and leaves the effect and the listener state active.
		if ( bValidCut )
		{
			super.onEndEffect(bValidCut);
			s_puListner.onBowlingPUActivated(false);
			bEffectEnded = true;
		}
		return bEffectEnded;

	}

}
