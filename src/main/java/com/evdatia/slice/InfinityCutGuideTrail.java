/*
 * Draws a dotted guide line as a row of small white circle sprites from a start point toward an
 * end point. The 60 sprites are made once, in the constructor; startDrawing sets the start and
 * lays out the dots, updateTrailEndPos lays them out again for a new end, and draw renders only
 * the first m_noOfCirclesInTrail. A line too long for 60 dots gets wider gaps rather than more
 * dots.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class InfinityCutGuideTrail
{

	/**
	 * Half a percent of the screen width, so 3.6 on a 720-wide screen.
	 */
	private final float CIRCLE_RADIUS = 0.005f * ISConstants.SCREEN_SIZE.x;

	private final float CIRCLE_OFFSETS = CIRCLE_RADIUS/2f;
	private final Color CIRCLE_COLOR = Color.WHITE;
	
	
	/**
	 * Fixed pool size and the upper limit on dots shown.
	 */
	private final int MAX_CIRCLES_IN_TRAIL = 60;

	private Sprite[] m_trailCircles = new Sprite[MAX_CIRCLES_IN_TRAIL];
	private Vector2 m_direction = Vector2.Zero;
	private Vector2 m_startingPos = Vector2.Zero;
	private int m_noOfCirclesInTrail = 0;
	
	public InfinityCutGuideTrail(){
		float diameter = 2*CIRCLE_RADIUS;
		for(int i=0; i < MAX_CIRCLES_IN_TRAIL; i++)
		{
			m_trailCircles[i] = new Sprite(Assets.s_genericCircleTexture);
			m_trailCircles[i].setBounds(0.0f, 0.0f, diameter, diameter);
		}
	}

	public void startDrawing(Vector2 startPoint,Vector2 endPoint)
	{
		m_startingPos = startPoint;
		updateTrailEndPos(endPoint);
	}
	public void updateTrailEndPos(Vector2 endPoint)
	{
		// trail direction.
		m_direction = endPoint;
		m_direction.sub(m_startingPos);
		
		// trail vector length
		float trailLen = m_direction.len();
		
		//get the normalize vector
		m_direction.nor();

		//Length + no of circles * offset = trail length.
		float fOffset = CIRCLE_OFFSETS;
		float fDiameter = 2*CIRCLE_RADIUS;
		// One dot per diameter-plus-gap step; on a 720-wide screen that step is 7.2 + 1.8 = 9, so
		// a 300-long trail gets 33 dots.
		m_noOfCirclesInTrail = (int)(trailLen/(fOffset+fDiameter));
		if(m_noOfCirclesInTrail > MAX_CIRCLES_IN_TRAIL){
			// Widens the gap so 60 steps span the whole length: a 900-long trail gives 900 / 60 -
			// 7.2 = 7.8.
			fOffset = (trailLen/MAX_CIRCLES_IN_TRAIL) -  (fDiameter);
			m_noOfCirclesInTrail = MAX_CIRCLES_IN_TRAIL;
		}
	
		Vector2 pos = new Vector2(m_startingPos);
		Vector2 inc = new Vector2(m_direction);
		//skip the first step to all.
		inc.scl((fOffset+fDiameter));
		// Starts one step past the start point, so no dot sits on the start itself.
		pos.add(inc);
		for(int i =0 ; i< m_noOfCirclesInTrail; i++)
		{
			// Moves each sprite's lower-left corner back by CIRCLE_OFFSETS and half the current
			// gap.
			m_trailCircles[i].setPosition(pos.x - CIRCLE_OFFSETS - fOffset/2f, pos. y - CIRCLE_OFFSETS - fOffset/2f);
			pos.add(inc);
		}
	}

	
	
	public void draw()
	{
		// Sprites past the current count keep old positions but are not drawn.
		for(int i =0 ; i< m_noOfCirclesInTrail; i++)
		{
			m_trailCircles[i].draw(InfinitySlice.s_drawSpriteBatch);
		}
	}
	

	
	

	
	
}
