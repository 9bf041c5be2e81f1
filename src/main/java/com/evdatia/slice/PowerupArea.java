/*
 * Groups the power up row: a background sprite, a PowerUpManager and the freeze button. These are
 * built in onResourcesLoaded, so it must run before the other methods. Touch down and up go to the
 * manager first and reach the freeze button only if the manager declines. A byte state picks the
 * behaviour. IDLE forwards input and updates. ENABLE_ANIM slides the row in. DISABLED hides the
 * row and ignores taps. As a rules listener it lowers the whole row by the banner height when ads
 * are removed.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

/**
 * This area contains all the available PowerUps, including the Freeze button.
 * Touches go to the PowerUps first and then to the Freeze button.
 */
public class PowerupArea implements RulesModifiedListner {
	private Sprite m_buttonBackground;	
	private FreezePU m_freezeButton;
	private PowerUpManager m_powerUpManager;
	/** Animation that slides the area in when it gets enabled**/
	private Animation m_puSlideInAnim;
	/**
	 * Only touch down, touch up, update and render check these states; drags are forwarded
	 * whatever the state.
	 */
	private final byte IDLE = 0x00;
	private final byte ENABLE_ANIM = 0x01;
	private final byte DISABLED = 0x02;
	private byte m_nState = IDLE;	
	private final Vector2 m_position;
	private final Vector2 m_size;
			
	public PowerupArea(Vector2 pos, Vector2 size)
	{
		m_position = pos;
		m_size = size;				
	}
	
	public void onResourcesLoaded()
	{		
		m_buttonBackground = new Sprite(Assets.s_bkgButtTexture);
		// With ads enabled the background stays at its base y; otherwise it is lowered by the
		// banner height.
		m_buttonBackground.setBounds(ISConstants.PU_BACKGROUND_POS.x - ISConstants.PU_BACKGROUND_SIZE.x * 0.5f,
				InfinitySlice.s_gameRules.areAdsEnabled() ? ISConstants.PU_BACKGROUND_POS.y : ISConstants.PU_BACKGROUND_POS.y - InfinitySlice.s_gamesServices.getBannerHeight(), 
				ISConstants.PU_BACKGROUND_SIZE.x, ISConstants.PU_BACKGROUND_SIZE.y);
		m_powerUpManager = new PowerUpManager();
		m_freezeButton = new FreezePU();
		// The slide-in animation is created only while the tutorial does not yet allow power ups,
		// and enable needs it.
		if (InfinitySlice.s_tutorialManager.canShowPU() == false)
			m_puSlideInAnim = new Animation(ISConstants.s_slidePUKeyFrames, 1);
		
		InfinitySlice.s_gameRules.registerRulesModifier(this);
	}
	
	public void reset()
	{
		m_freezeButton.reset();
		m_powerUpManager.reset();
	}
	
	public void registerOnPUUsed(PowerUpUsedListner puListen)
	{
		// Both fields are static, so one listener serves every freeze and power up, and a later
		// call replaces it.
		FreezePU.s_freezeListner = puListen;
		PowerUp.s_puListner = puListen;		
	}
	
	public boolean onTouchDown(float x, float y) 
	{
		switch(m_nState)
		{
		case IDLE:
			if(!m_powerUpManager.onTouchDown(x, y))
				return m_freezeButton.onTouchDown(x, y);
			return true;
		case DISABLED:
		default:
			break;
		}
				
		return false;
	}
    
    public boolean onTouchUp(float x, float y) 
    {
    	switch(m_nState)
    	{
    	case IDLE:
    		return !m_powerUpManager.onTouchUp(x, y) ? m_freezeButton.onTouchUp(x, y) : true;
    	case DISABLED:
    		default:
    			return false;
    	}
    }

    public boolean onTouchDragged(float x, float y) 
    {
    	return !m_powerUpManager.onTouchDragged(x, y) ? m_freezeButton.onTouchDragged(x, y) : true;    	
    }
    
    public void onCutExecuted(boolean bScoreCut)
    {
    	// The freeze button is told about the cut before the power ups.
    	m_freezeButton.onSuccessfulCut(bScoreCut);    	
    	m_powerUpManager.onCutExecuted(bScoreCut);
    }
    
    public void update(float fDt)
    {
    	switch(m_nState)
    	{
    	case IDLE:
    		m_powerUpManager.update(fDt);
    		m_freezeButton.update(fDt);
    		break;
    	case ENABLE_ANIM:
    		// The fixed ANIMATION_DELTA is used instead of fDt, so the slide advances per frame.
    		m_puSlideInAnim.update(ISConstants.ANIMATION_DELTA);
    		Vector2 position = m_puSlideInAnim.getCurrentValue();
    		m_buttonBackground.setY(position.y);
    		// Offset below the base row: with a base y of 100 and an animated y of 40, everything
    		// moves by 60; false leaves the gem prices in place.
    		float yPos = ISConstants.PU_BACKGROUND_POS.y - position.y;
    		m_powerUpManager.updateYPos(yPos, false);
    		m_freezeButton.updateYPos(yPos, false);
    	   	
    		if(m_puSlideInAnim.isAnimFinished())
	    	{
	    		// IDLE is entered only once the animation reports it is finished.
	    		m_nState = IDLE;
	    	} 
    		break;
    	default:
    		break;
    	}
    	
    }
    
    public void render()
    {
    	switch(m_nState)
    	{    		
    	case DISABLED:
    		break;
    	// ENABLE_ANIM falls into default, so the row is drawn while it slides in.
    	case IDLE:
    	default:
	    	m_buttonBackground.draw(InfinitySlice.s_drawSpriteBatch);
	    	m_powerUpManager.render();
			m_freezeButton.render();
	    	break;
    	}    		
    }
    
    public boolean isFreezeActive()
    {
    	return m_freezeButton.isFreezeActive();
    }
    
    public void disable()
    {
    	m_nState = DISABLED;	
    }
    
    public void enable()
    {
    	m_nState = ENABLE_ANIM;
    	m_puSlideInAnim.startAnimation();    	    	
    }
     
    public void startArrowAnim()
    {
    	m_powerUpManager.startArrowAnim(); 
    }

	public void startPUTrembleAnim() 
	{
		m_powerUpManager.startPUTrembleAnim();		
	}

	@Override
	public void onScoreModified(long score) {
	}

	@Override
	public void onGemsModified(long gems) {
	}
	
	@Override
	public void onNoAdsBought() 
	{
		if(InfinitySlice.s_tutorialManager.canShowPU())
		{
			float yPos = InfinitySlice.s_gamesServices.getBannerHeight();
			m_buttonBackground.setY(ISConstants.PU_BACKGROUND_POS.y - yPos);
			// true also moves the gem prices, unlike the slide-in.
			m_powerUpManager.updateYPos(yPos, true);
			m_freezeButton.updateYPos(yPos, true);
			// These positions are static, so every PowerUp sees the lowered row.
			PowerUp.PU_UNDOCKED_LEFT_POS.y -= yPos;
			PowerUp.PU_UNDOCKED_RIGHT_POS.y -= yPos;
			PowerUp.PU_DOCKED_POS.y -= yPos;
		}
	}

	@Override
	public void onCreatureBought(int creatureIdx) 
	{}

	@Override
	public void onRewardVideoWatched() 
	{}
}
