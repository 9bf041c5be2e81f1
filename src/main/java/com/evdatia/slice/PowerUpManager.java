/*
 * Runs four power ups in two slots. Each slot has an arrow that opens its list and a gem display
 * that shows the price of the power up in it. The gem display is PUGems. Touches go to the power
 * ups first and then to the arrows. In PU_ACTIVE, a touch-up fires the first power up that is
 * allowed and records its index as that slot's active one. An arrow hit switches to PU_CHOOSEPU
 * and expands that slot's list; the next touch-up picks or swaps a power up and then collapses
 * every list. onCutExecuted ends active effects, frees their slot and refreshes prices.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

/**
 * The main role of this class is to handle input and render globally the Power Ups
 * next to the Freeze Button
 */
public class PowerUpManager {
	/**
	 * Sentinel kept in m_activeLeftPU and m_activeRightPU while no power up of that slot is in
	 * effect; otherwise they hold an index into m_powerUps.
	 */
	private final int NO_PU_USED = -1;
	/**
	 * Array order matters: even indices (bowling, slash) are tracked in m_activeRightPU and odd
	 * ones (turtle, golf) in m_activeLeftPU, onTouchUp pairs i with (i + 2) % 4, and onCutExecuted
	 * casts index 2 to Slash50PU.
	 */
	private PowerUp[] m_powerUps = {new BowlingPU(), new TurtlePU(),new Slash50PU(), new GolfPU()};
	private int m_activeLeftPU = NO_PU_USED;
	private int m_activeRightPU = NO_PU_USED;
	
	/**
	 * 0.2206 of the screen width is on the left half. PUGems(false), which is m_leftGems, uses
	 * it.
	 */
	private final Vector2 LEFT_GEM_POS = new Vector2(0.2206f * ISConstants.SCREEN_SIZE.x ,PowerUp.PU_UNDOCKED_LEFT_POS.y);
	/**
	 * Gem and price positions are fractions of the screen width, and their y starts on the
	 * undocked power up row.
	 */
	private final Vector2 RIGHT_GEM_POS = new Vector2(0.7045f * ISConstants.SCREEN_SIZE.x, PowerUp.PU_UNDOCKED_LEFT_POS.y);	
	private final Vector2 GEM_SIZE = new Vector2(0.0724f * ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.x * 0.05528f);
	private final Vector2 GEM_NO_SIZE = new Vector2(0.08f * ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.x * 0.05528f);
	private final Vector2 LEFT_GEM_NO_POS = new Vector2(0.29388f * ISConstants.SCREEN_SIZE.x,PowerUp.PU_UNDOCKED_LEFT_POS.y);
	private final Vector2 RIGHT_GEM_NO_POS = new Vector2(0.6199f * ISConstants.SCREEN_SIZE.x, PowerUp.PU_UNDOCKED_LEFT_POS.y);
	
	/**
	 * In PU_ACTIVE a touch-up can fire a power up or open a list; in PU_CHOOSEPU one list is
	 * expanded and the next touch-up chooses from it.
	 */
	private final byte PU_ACTIVE = 0;
	private final byte PU_CHOOSEPU = 2;
	
	private PUArrow m_rightArrow = new PUArrow(false);
	private PUArrow m_leftArrow = new PUArrow(true);
	private byte m_ePUManagerState = PU_ACTIVE;
	
	private PUGems m_rightGems;
	private PUGems m_leftGems;
	
	public PowerUpManager()
	{
		// Both gem displays must exist before setPrice writes to them.
		m_rightGems = new PUGems(true);		
		m_leftGems = new PUGems(false);
		setPrice();
	}
	
	private void setPrice() 
	{
		// Initial prices: the left display shows the turtle (index 1) and the right shows bowling
		// (index 0).
		m_leftGems.updatePrice(1);
		m_rightGems.updatePrice(0);
	}
	/**Moves the arrows and the power ups by yPos;
	 * the gem prices are moved only when bUpdateActor is set**/
	public void updateYPos(float yPos, boolean bUpdateActor)
	{
		m_leftArrow.onParentSetY(yPos, bUpdateActor);
		m_rightArrow.onParentSetY(yPos, bUpdateActor);
		for (int i = 0; i < m_powerUps.length; ++i)
		{
			m_powerUps[i].updateYPos(yPos, bUpdateActor);			
		}
		if(bUpdateActor)
		{
			m_leftGems.updatePosY(yPos);
			m_rightGems.updatePosY(yPos);
		}
	}
	
	public void reset()
	{
		m_activeLeftPU = NO_PU_USED;
		m_activeRightPU = NO_PU_USED;		
		m_ePUManagerState = PU_ACTIVE;
		m_leftArrow.goToInactiveState();
		m_rightArrow.goToInactiveState();
		for(int i = 0; i < m_powerUps.length; ++i)
		{
			m_powerUps[i].reset();
		}
		// Prices are set after every power up has been reset, so the displays read the reset
		// costs.
		setPrice();
	}
	  	
    public void update(float fDt)
    {
    	int nPU = m_powerUps.length;
    	for (int i = 0; i < nPU; ++i)
    	{
    		m_powerUps[i].update(fDt);
    	}
    	m_leftArrow.update(fDt);
    }
    
    public void render()
    {
    	m_rightArrow.draw();
    	m_leftArrow.draw();
    	m_rightGems.draw();
    	m_leftGems.draw();
		// Power ups are drawn after the arrows and gems, so they end up over them where they
		// overlap.
		for (int i = 0; i < m_powerUps.length; ++i)
		{
			m_powerUps[i].draw();
		}
    }

    public boolean onTouchDown(float x, float y) 
    {
    	// The first power up that claims the touch wins; the arrows see it only if no power up
    	// did.
    	for(int i = 0; i < m_powerUps.length; ++i)
    	{
    		if(m_powerUps[i].onTouchDown(x, y))
    			return true;
    	}
    	return m_rightArrow.onTouchDown(x, y) || m_leftArrow.onTouchDown(x, y);
    }
    
    private void onPUListExpanded(boolean bActivated, boolean bLeft)
    {
    	// Opening notifies only the power ups whose isInLeftSlot matches bLeft; closing
    	// (bActivated false) notifies every power up, whichever side is given.
    	m_ePUManagerState = bActivated ? PU_CHOOSEPU : PU_ACTIVE;
    	for(int i = 0; i < m_powerUps.length; ++i)
    	{
    		if(bActivated == false || (bLeft && m_powerUps[i].isInLeftSlot()) || (bLeft == false && !m_powerUps[i].isInLeftSlot()))
    		{
	    			m_powerUps[i].onPUListExpanded(bActivated);
	    	}
    	}
    }
    
    private String costString(int cost)
    {    	
    	// Costs above 1000 are shown in thousands as a float: 2500 gives "2.5k", while exactly
    	// 1000 stays "1000".
    	return cost > 1000 ? cost/ 1000.0f + "k" : (cost + "");
    }
    
    public void updatePrice(int idx)
    {
    	// The power up's current slot, not its index, decides which gem display shows its cost.
    	if (m_powerUps[idx].isInLeftSlot())
			m_leftGems.updatePrice(idx);
		else 
			m_rightGems.updatePrice(idx);
    }
    
    /*
     * Returns false if no responder is found
     * */
    public boolean onTouchUp(float x, float y) 
    {
    	switch(m_ePUManagerState)
    	{
    	case PU_CHOOSEPU: //PowerUpList do be chosen
    		int nIsInside = 0;
        	for(int i = 0; i < m_powerUps.length; ++i)
        	{
        		// Stops at the first power up that reports the point inside (result above 0); a
        		// result of 2 means it was swapped into the slot.
        		nIsInside = m_powerUps[i].onTouchUpChoose(x, y);
        		if(nIsInside > 0)
        		{
        			if(nIsInside == 2)//Swapped; 2 spots from pu
        			{
						updatePrice(i);
						// The partner that shares the slot is docked: (i + 2) % 4 maps 0 to 2 and
						// 1 to 3, so i = 3 docks index 1.
						m_powerUps[(i + 2) % 4].goToDockedState();
        			}
        			break;
        		}        	
        	}        	        	
        	// Any touch-up in this state closes the list, whether or not something was hit.
        	m_leftArrow.goToInactiveState();
        	m_rightArrow.goToInactiveState();
        	
        	// The arrows are only hit-tested here, and a hit is ORed into nIsInside, which decides
        	// the return value.
        	if(m_leftArrow.onTouchDown(x, y))
        		nIsInside |= 1;
        	if(m_rightArrow.onTouchDown(x, y))
        		nIsInside |= 1;
        	onPUListExpanded(false, false);
        	return nIsInside > 0;
        	
    	case PU_ACTIVE: //Power Up Activated by player:
    		for(int i = 0; i < m_powerUps.length; ++i)
        	{
    			//Only one PU can be used on the same slot
        		if (m_powerUps[i].isReadyToUse() && canActivate(m_powerUps[i].getType()))
        		{        			
        			// Fires the first power up that is ready, allowed by canActivate and hit by
        			// the touch.
        			if(m_powerUps[i].onTouchUpUse(x, y))
        			{
        				// Only a power up that reports itself in use occupies its slot and blocks
        				// canActivate for the others of that slot.
        				if(m_powerUps[i].isInUse())
        				{
	            			if(i % 2 == 0)
	            				m_activeRightPU = i;
	            			else
	            				m_activeLeftPU = i;
        				}
            			return true; 
        			}        			
    			}
        	}
    		// Reached only when no power up took the touch; an arrow hit opens that side's list
    		// and moves to PU_CHOOSEPU.
    		if(m_leftArrow.onTouchUp(x, y))
    		{
    			onPUListExpanded(true, true);
    			Gdx.app.debug("POWER_UP", "ARROW LEFT TOUCHED pu ");    			 
    			return true;
    		}
    		if(m_rightArrow.onTouchUp(x, y))
    		{
	    		onPUListExpanded(true, false);
	    		Gdx.app.debug("POWER_UP", "ARROW RIGHT TOUCHED pu ");
	    		return true;
    		}
    		break;    	
    	default:
    		break;
    	}
    	
    	return false;
    }

    public boolean onTouchDragged(float x, float y) 
    {    	
    	for(int i = 0; i < m_powerUps.length; ++i)
    	{
    		if(m_powerUps[i].onTouchDragged(x, y))
    			return true;
    	}    	
    	return m_leftArrow.onTouchDragged(x, y) || m_rightArrow.onTouchDragged(x, y);
    }
    
    public void onCutExecuted(boolean bValidCut)
    {
    	// A slot is freed and its price refreshed only when onEndEffect returns true; otherwise
    	// the effect stays across cuts. Slash then gets onNextLevel on every cut.
    	if(m_activeLeftPU != NO_PU_USED && m_powerUps[m_activeLeftPU].onEndEffect(bValidCut))
    	{
    		updatePrice(m_activeLeftPU);
    		m_activeLeftPU = NO_PU_USED;
    	}
    	if(m_activeRightPU != NO_PU_USED && m_powerUps[m_activeRightPU].onEndEffect(bValidCut))
    	{
    		updatePrice(m_activeRightPU);
    		m_activeRightPU = NO_PU_USED;
    	}
    	((Slash50PU) m_powerUps[2]).onNextLevel();
    	
    }
    
    private boolean canActivate(int type)
    {
		// Bowling and slash share the right slot, turtle and golf the left. Slash also needs level
		// 1 or higher. Unknown types are always allowed.
		switch(type)
		{
		case PowerUp.ePUBowling:
			return m_activeRightPU == NO_PU_USED;
		case PowerUp.ePUTurtle:
			return m_activeLeftPU == NO_PU_USED;
		case PowerUp.ePUSlash:
			return m_activeRightPU == NO_PU_USED && InfinitySlice.s_gameRules.getLevelNo() >= 1;
		case PowerUp.ePUGolfBall:
			return m_activeLeftPU == NO_PU_USED;
		default:
			return true;
		}
    }
    
    public void startArrowAnim()
    {
    	// Only the left arrow flashes.
    	m_leftArrow.startFlashAnim();    	
    }

	public void startPUTrembleAnim() 
	{
    	for (int i = 0; i < m_powerUps.length; ++i)
    	{
    		// Only the power ups whose type the tutorial manager reports as free tremble.
    		if(InfinitySlice.s_tutorialManager.isPUFree(m_powerUps[i].getType()))
    			m_powerUps[i].startTrembleAnim();
    	}		
	}

    /**
     * Price display for one slot, a gem icon plus cost text, hidden while the cost is zero or
     * less; it is an inner class so it can read the enclosing manager's m_powerUps.
     */
    public class PUGems {
    	private boolean m_bIsVisible;
		private Sprite m_gems = new Sprite(Assets.s_gemTexture);
		private TextBox m_priceText;
		 
		 public PUGems(boolean bRight)
		 {
			 // The text box y is the price position plus GEM_NO_SIZE.y.
			 if (bRight) 
			 {				 
				m_gems.setBounds(RIGHT_GEM_POS.x, RIGHT_GEM_POS.y, GEM_SIZE.x, GEM_SIZE.y);
				m_priceText = new TextBox(RIGHT_GEM_NO_POS.x, RIGHT_GEM_NO_POS.y + GEM_NO_SIZE.y, GEM_NO_SIZE.x, GEM_NO_SIZE.y, 
								"", 16, 32, false);
			 } else {
				m_gems.setBounds(LEFT_GEM_POS.x, LEFT_GEM_POS.y, GEM_SIZE.x, GEM_SIZE.y);
				m_priceText = new TextBox(LEFT_GEM_NO_POS.x, LEFT_GEM_NO_POS.y + GEM_NO_SIZE.y, GEM_NO_SIZE.x, GEM_NO_SIZE.y, 
						"", 8, 32, false);
			 }
		 }
		 
		 public void updatePosY(float fY)
		 {
			 // Moves relative to the current place, so calls add up: two calls with 10 lower y by
			 // 20 in all.
			 float fYGems = m_gems.getY() - fY;
			 m_gems.setY(fYGems);
			 m_priceText.moveBy(0, -fY);
		 }
		
		 public void updatePrice(int idx)
		 {
			int cost = m_powerUps[idx].getCost();
			if (cost <= 0)
			{
				m_bIsVisible = false;
	    		m_priceText.setText("");
			} else {
	    		
	    		m_priceText.setText(costString(cost));
				m_bIsVisible = true;
			}
		}
		
		public void draw()
		{
			if(m_bIsVisible)
			{
				m_priceText.draw();
				m_gems.draw(InfinitySlice.s_drawSpriteBatch);
			}		
		}
	}
}
