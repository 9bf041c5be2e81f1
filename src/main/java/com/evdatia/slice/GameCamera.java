/*
 * A screen-sized orthographic camera centred on the screen that can play a short shake when a cut
 * fails. startFailAnim begins the shake, update jitters the position and ends it when time runs
 * out, and stopFailAnim returns the camera to its starting centre.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class GameCamera extends OrthographicCamera
{
	
	private static final float UPDATE_SHAKE = 0.02f;
	
	private final int IDLE = 0;
	private final int FAIL_ANIM = 1;
	
	private int m_nState;
	
	private Vector2 m_initialPosition;
	
	private float m_fAnimShakeTimer;
	private float m_fAnimTimer;
	
	public GameCamera()
	{
		super(ISConstants.SCREEN_SIZE.x,ISConstants.SCREEN_SIZE.y);
		
		m_nState = IDLE;
		m_initialPosition =  new Vector2();
		
		m_fAnimShakeTimer = 0f;
		m_fAnimTimer = 0f;
		
		position.set(ISConstants.SCREEN_SIZE.x/2f,ISConstants.SCREEN_SIZE.y/2f , 0);
		m_initialPosition.set(position.x,position.y);
	}
	
	public void startFailAnim()
	{
		m_nState = FAIL_ANIM;
		// Starting the step timer at its limit makes the first update shake at once. The 0.55 s
		// total is drained by the elapsed time of each step.
		m_fAnimShakeTimer = UPDATE_SHAKE;
		m_fAnimTimer = 0.55f;
	}
	
	public void stopFailAnim()
	{
		m_nState = IDLE;
		position.set(m_initialPosition.x,m_initialPosition.y,0f);
	}
	
	public void update(float fDt)
	{
		// The matrices are rebuilt before the shake moves position, so each offset shows from the
		// next frame.
		super.update();
		
		float fShakeOffset;
		switch(m_nState)
		{
			case FAIL_ANIM:
				m_fAnimShakeTimer += fDt;
				
				if(m_fAnimShakeTimer >= UPDATE_SHAKE)
				{
					m_fAnimTimer -= m_fAnimShakeTimer;
					m_fAnimShakeTimer = 0f;
					// One random offset in [-3, 3] is used on both axes, so the view jumps along
					// the diagonal.
					fShakeOffset = MathUtils.random(-1f, 1f)*3f;
					position.set(m_initialPosition.x + fShakeOffset,m_initialPosition.y + fShakeOffset,0f);
					
					if(m_fAnimTimer <= 0f)
					{
						stopFailAnim();
					}
				}
			
				break;
				
			default:
				break;
		}
	}

}
