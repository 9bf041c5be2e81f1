/*
 * Draws the current score as centred text near the top of the screen and rewrites it whenever the
 * game rules report a new score. disable and enable hide and show it. onResourcesLoaded must run
 * before render or onScoreModified, because the text box is created there.
 */
package com.evdatia.slice;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class ScoreArea implements RulesModifiedListner
{
	private TextBox m_score;
	
	private final Vector2 SCORE_POSITION = new Vector2(0.5f*ISConstants.SCREEN_SIZE.x,0.93f*ISConstants.SCREEN_SIZE.y);
	private final Vector2 SCORE_SIZE = new Vector2(0.8f*ISConstants.SCREEN_SIZE.x,0.185f*ISConstants.SCREEN_SIZE.y);
	
	private final byte IDLE = 0;
	private final byte DISABLE = 1;
	
	private byte m_nState;
	
	private final Vector2 m_position;
	private final Vector2 m_size;
	
	public ScoreArea(Vector2 pos, Vector2 size)
	{
		m_position = pos;
		m_size = size;
		m_nState = IDLE;
		InfinitySlice.s_gameRules.registerRulesModifier(this);
	}
	
	public void onResourcesLoaded()
	{
		// The left edge is the centre x minus half the width, which centres the 80%-wide box; its
		// y is 93% of the screen height.
		m_score = new TextBox(SCORE_POSITION.x - SCORE_SIZE.x/2.0f,SCORE_POSITION.y,SCORE_SIZE.x,SCORE_SIZE.y,""+InfinitySlice.s_gameRules.getScore(),Align.center,100,false);
	}
	
	@Override
	public void onScoreModified(long score) 
	{
		m_score.setText(""+score);
	}

	@Override
	public void onGemsModified(long gems) 
	{
	}

	@Override
	public void onNoAdsBought() 
	{
		
	}
	
	@Override
	public void onCreatureBought(int creatureIdx) 
	{		
	}
	
	@Override
	public void onRewardVideoWatched() 
	{		
	}
	
	public void render()
	{
		// Only the IDLE state draws; DISABLE draws nothing.
		switch(m_nState)
		{
		case IDLE:
		{
			m_score.draw();
			break;
		}
		}		
	}
	
	public void disable()
	{
		m_nState = DISABLE;
	}
		
	public void enable()
	{
		m_nState = IDLE;
	}
}
