/*
 * Plays a sequence of key frames by advancing a timer scaled by a speed factor and yields a
 * Vector2. update moves the current and next frame pair forward; getCurrentValue then interpolates
 * toward the next frame when that frame is linear. The duration is the last key frame's time, so
 * frames must be in ascending time order.
 */
package com.evdatia.slice;

import com.badlogic.gdx.math.Vector2;

public class Animation
{
	private final KeyFrame[] m_keyFrames;
	private float m_fSpeed;
	private float m_duration;
	private float m_fTimer;
	private int m_currentFrame;
	private int m_nextFrame;
	
	/**
	 * Output vector; getCurrentValue returns this same instance and changes it in place.
	 */
	private Vector2 m_value = new Vector2();
	
	public Animation( KeyFrame[] keyFrames, float fSpeed )
	{
		m_keyFrames = keyFrames;
		m_duration = keyFrames[keyFrames.length - 1].m_fTime;
		m_fSpeed = fSpeed;
		// Overwritten right away by startAnimation.
		m_fTimer = m_duration;
		startAnimation();
	}
	
	public void startAnimation()
	{
		m_fTimer = 0.0f;
		m_nextFrame = 0;
        if ( m_keyFrames.length > 1 )
		{
			m_nextFrame = 1;
		}
		m_currentFrame = 0;
		// set copies the components, so later lerp calls change m_value and not the key frame's
		// vector.
		m_value.set( m_keyFrames[0].getValueAtKeyFrame() );
	}
	
	public void onFinished()
	{
		m_value.set( m_keyFrames[m_keyFrames.length - 1 ].getValueAtKeyFrame() );
	}
	
	
	public void update( float fDt )
	{
		// NOTE: if dt is zero, nothing will change!
		m_fTimer += m_fSpeed * fDt;
		if ( m_keyFrames.length > 1 )
		{
			if ( m_fTimer >= m_duration )
			{
				onFinished();
			}
			else if ( m_fTimer >= m_keyFrames[ m_nextFrame ].getTime() )
			{
				// The last frame never becomes current; it is reached through onFinished once the
				// timer passes the duration.
				if ( m_nextFrame + 1 < m_keyFrames.length )
				{
					m_currentFrame = m_nextFrame;
					m_nextFrame = m_currentFrame + 1;
					m_value.set( m_keyFrames[m_currentFrame].getValueAtKeyFrame() );
				}
			}
		}
	}
	
	public Vector2 getCurrentValue()
	{
		switch ( m_keyFrames[m_nextFrame].getInterpolationType() )
		{
			case eLinear:
			{
				// lerp
				float fRatio = ( ( m_fTimer ) - ( m_keyFrames[m_currentFrame].getTime() ) ) / ( m_keyFrames[m_nextFrame].getTime() - m_keyFrames[m_currentFrame].getTime() );
				m_value.lerp( m_keyFrames[m_nextFrame].getValueAtKeyFrame(), fRatio );
				break;
			}
            // Flat frames hold the value last set by update.
            default:
			{
				return m_value;
			}
		}
		
		
		return m_value;
	}
	
	
	public boolean isAnimFinished()
	{
		return m_fTimer >= m_duration;
	}
	
	public static class KeyFrame
	{
		private final Vector2 m_keyValue;
		private final float		m_fTime;
		
		eInterpolationType m_eInterp;
		
		public KeyFrame(Vector2 value, float fTime, eInterpolationType type)
		{
			m_keyValue = value;
			m_fTime = fTime;
			m_eInterp = type;
		}
		
		public float getTime()
		{
			return m_fTime;
		}
		
		public eInterpolationType getInterpolationType()
		{
			return m_eInterp;
		}
		
		public Vector2 getValueAtKeyFrame()
		{
			return m_keyValue;
		}
		
	}
	
	public enum eInterpolationType
	{
		eLinear,
		eFlat
	}
}
