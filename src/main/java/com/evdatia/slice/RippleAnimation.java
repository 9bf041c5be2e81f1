/*
 * Plays repeating rings that expand and fade within a fixed rectangle. Three ripples share the
 * same bounds and start 0.4 s apart. Each one waits its turn, then over 0.9 s grows from scale 1
 * to 1.6 while its alpha falls from 0.7 to 0. The outer state machine restarts every ripple once
 * all are idle, or, when stopping, lets them finish before going quiet. All timing is multiplied
 * by the speed given to the constructor.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.ArrayList;

public class RippleAnimation 
{
	/**
	 * This is an inner, non-static class, so update can read the outer m_fSpeed.
	 */
	public class Ripple
	{
		private static final byte STATE_IDLE = 0;		
		private static final byte STATE_WAIT_START = 1;		
		private static final byte STATE_PLAYING = 2;		
		
		private static final float RIPPLE_TIME = 0.9f;
		private static final float RIPPLEADD_SCALE = 0.6f;
		private static final float TIME_BETWEEN = 0.4f;
		
		private float m_waitTime;
		/**
		 * Starts at 0, which is STATE_IDLE, so a ripple reports itself stopped until start is
		 * called.
		 */
		private byte m_nState;
		private float m_fTimer;
		private Sprite m_sprite = new Sprite(Assets.s_freezeFill);
		
		public Ripple(float X,float Y, float width, float height,int i)
		{
			m_sprite.setBounds(X, Y, width, height);
			// Putting the origin at the centre makes scaling grow the ring evenly around its
			// middle.
			m_sprite.setOrigin(width*0.5f, height*0.5f);
			m_sprite.setColor(RippleAnimation.RIPPLE_COLOR);
			// Ripple i waits i × 0.4 s, so the three ripples wait 0, 0.4 and 0.8 s.
			m_waitTime = i*RippleAnimation.Ripple.TIME_BETWEEN;
		}
		
		public void start()
		{
			m_sprite.setScale(1.0f);
			m_sprite.setAlpha(RippleAnimation.RIPPLE_COLOR.a);
			m_fTimer = 0.0f;
			m_nState = RippleAnimation.Ripple.STATE_WAIT_START;			
		}
		
		public boolean isStopped()
		{
			if(m_nState == RippleAnimation.Ripple.STATE_IDLE)
			{
				return true;
			}
			return false;
		}
		
		public void update(float fDt)
		{
			// Scaled time: at speed 2, the third ripple's 0.8 s wait passes in 0.4 real seconds.
			fDt *= m_fSpeed;
			
			switch(m_nState)
			{
			case STATE_WAIT_START:
			{
				m_fTimer += fDt;
				if(m_fTimer >= m_waitTime)
				{
					m_nState = RippleAnimation.Ripple.STATE_PLAYING;
					// The timer restarts at zero, so any overshoot past the wait is dropped.
					m_fTimer = 0.0f;
				}
				break;
			}
			case STATE_PLAYING:
			{
				m_fTimer += fDt;
				if(m_fTimer >= RippleAnimation.Ripple.RIPPLE_TIME)
				{
					m_nState = RippleAnimation.Ripple.STATE_IDLE;
				}
				else
				{
					// Example: at 0.45 s the ratio is 0.5, which gives alpha 0.35 and scale 1.3.
					float fRatio = m_fTimer/RippleAnimation.Ripple.RIPPLE_TIME;
					m_sprite.setAlpha((1.0f-fRatio)*RippleAnimation.RIPPLE_COLOR.a);
					m_sprite.setScale(1.0f+fRatio*RippleAnimation.Ripple.RIPPLEADD_SCALE);
				}
				break;
			}
			}
		}
		
		public void draw(Batch batch)
		{
			switch(m_nState)
			{
			case STATE_PLAYING:
			{
				m_sprite.draw(batch);
				
				break;
			}
			}
		}

		public void updateYPos(float yPos) 
		{
			float fYCurrentPos = m_sprite.getY();
			// Adds the offset to the current y rather than setting an absolute position.
			m_sprite.setY(fYCurrentPos+yPos);
		}
	}
	
	private final byte NO_OF_GENERATED_RIPPLES = 3;
	
	private static final Color RIPPLE_COLOR = new Color(1.0f,1.0f,1.0f,0.7f);
	
	private final byte STATE_STOPPED = 0;
	private final byte STATE_STOPPING = 1;
	private final byte STATE_PLAYING_RIPPLE = 3;
	
	private ArrayList<Ripple> m_ripples;
	private byte m_nState = STATE_STOPPED;
	private float m_fSpeed = 1.0f;
	
	public RippleAnimation(float fSpeed,float X, float Y, float width, float height)
	{
		m_fSpeed = fSpeed;
		m_ripples = new ArrayList<Ripple>();
		for(int i=0;i<NO_OF_GENERATED_RIPPLES;i++)
		{
			m_ripples.add(new Ripple(X,Y,width,height,i));
		}
	}
	
	public void updateYPos(float fY)
	{
		for(int i=0;i<NO_OF_GENERATED_RIPPLES;i++)
		{
			m_ripples.get(i).updateYPos(fY);			
		}
	}
	
	public void update(float fDt)
	{
		switch(m_nState)
		{
		case STATE_STOPPING:
		case STATE_PLAYING_RIPPLE:
		{
			boolean bNoMore = true;
			for(int i=0;i<NO_OF_GENERATED_RIPPLES;i++)
			{
				m_ripples.get(i).update(fDt);
				if(!m_ripples.get(i).isStopped())
				{
					bNoMore = false;
				}
			}
			// The last ripple ends 1.7 scaled seconds after the start (0.8 s wait plus 0.9 s
			// play). After that, a playing animation loops through startAnim, and a stopping one
			// settles into STATE_STOPPED.
			if(bNoMore)
			{
				if(m_nState == STATE_STOPPING)
				{
					m_nState = STATE_STOPPED;
				}
				else
				{
					this.startAnim();					
				}
			}
			
			break;
		}
		}
	}
	
	public void draw(Batch batch)
	{
		switch(m_nState)
		{
		case STATE_STOPPING:
		case STATE_PLAYING_RIPPLE:
		{			
			for(int i=0;i<NO_OF_GENERATED_RIPPLES;i++)
			{
				m_ripples.get(i).draw(batch);
			}
			break;
		}
		}
	}
	
	public void startAnim()
	{
		m_nState = STATE_PLAYING_RIPPLE;	
		for(int i=0;i<NO_OF_GENERATED_RIPPLES;i++)
		{
			// Resets the scale, alpha and timer of each ripple, so every cycle begins from the
			// first ripple's zero wait.
			m_ripples.get(i).start();
		}
	}
	
	public void stopAnim(boolean bForce)
	{
		// Forcing stops all drawing and updating at once; otherwise, ripples that are waiting or
		// playing run to their end.
		m_nState = bForce?STATE_STOPPED:STATE_STOPPING;
	}
}
