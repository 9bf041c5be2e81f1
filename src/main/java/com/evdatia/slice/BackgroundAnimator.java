package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class BackgroundAnimator
{
	/**
	 * Particle side is 4% of the screen width.
	 */
	public static final float PARTICLE_SIZE = ISConstants.SCREEN_SIZE.x * 0.04f;
	public static final float PARTICLE_MAX_ALPHA = 0.46f;

	/**
	 * Read by every Particle through the enclosing instance, so one flag switches all particles
	 * between drifting and crash mode.
	 */
	private boolean m_bCrashAnim;

	public class Particle
	{
		private Sprite m_drawable;

		private float m_fLifeTime;
		private float m_fComedownSpeed;
		private float m_fRotationDir;
		private float m_fDissapearTime;
		private float m_fAppearTime;
		private Vector2 m_crashDir = new Vector2();

		public static final float ROTATION_SPEED = 3.0f;

		public Particle()
		{
			m_drawable = new Sprite(Assets.s_arrowTexture);
			m_drawable.setBounds(0,
								 0,
								 PARTICLE_SIZE,
								 PARTICLE_SIZE);
			m_drawable.setOrigin(PARTICLE_SIZE * 0.5f, PARTICLE_SIZE * 0.5f);
			m_fLifeTime = 0.0f;
			m_fDissapearTime = 1.0f;
		}

		public void onCrashDir( Vector2 pos )
		{
			m_crashDir.set(m_drawable.getX() - pos.x, m_drawable.getY() - pos.y);
			m_crashDir.nor();
			// Fixed 20-unit step applied on each update call, without the frame time.
			m_crashDir.scl(20);
		}

		public void spawn()
		{
			if ( !m_bCrashAnim )
			{
				m_fLifeTime = 0.0f;
				// Lifetime of 2 to 4 seconds, with fade-in over the first 30%: for 3 seconds that
				// is 0.9 seconds.
				m_fDissapearTime = MathUtils.random(2.0f, 4.0f);
				m_fAppearTime = 0.30f * m_fDissapearTime;
				// A negative speed lowers Y each update, scaled by frame time.
				m_fComedownSpeed = MathUtils.random(-100.0f, -15.0f);
				m_fRotationDir = MathUtils.randomBoolean() ? 1.0f : -1.0f;
				m_drawable.setAlpha(0.0f);
				m_drawable.setRotation(0.0f);
				m_drawable.setScale(MathUtils.random(0.4f, 0.8f));
				m_drawable.setPosition(  ISConstants.SCREEN_SIZE.x * MathUtils.random(0.0f, 1.0f), ISConstants.SCREEN_SIZE.y * MathUtils.random(0.0f, 1.0f) );
			}
			else
			{
				// Lifetime equal to disappear time makes update skip this particle, so it stays
				// hidden until start respawns it.
				m_fLifeTime = m_fDissapearTime;
				m_drawable.setAlpha(0.0f);
			}
		}

		public void draw(Batch batch)
		{
			m_drawable.draw(batch);
		}

		public void update(float fDeltaTime)
		{
			if(m_fLifeTime < m_fDissapearTime)
			{
				m_fLifeTime += fDeltaTime;

				// Appear
				if( m_fLifeTime < m_fAppearTime )
				{
					m_drawable.setAlpha((m_fLifeTime * PARTICLE_MAX_ALPHA) / m_fAppearTime);
				}
				// Dissapear
				else
				{
					// With lifetime 3 and fade-in 0.9, alpha is 0.46 at 0.9 seconds and (1 -
					// 2.1/3) * 0.46 = 0.138 at 3 seconds, just before respawn.
					m_drawable.setAlpha((1.0f - ((m_fLifeTime - m_fAppearTime) / m_fDissapearTime)) * PARTICLE_MAX_ALPHA);
				}

				// Rotates by 3 degrees per update call, not per second.
				m_drawable.rotate(ROTATION_SPEED * m_fRotationDir);

				if ( m_bCrashAnim )
				{
					m_drawable.setPosition(m_drawable.getX() +  m_crashDir.x, m_drawable.getY() + m_crashDir.y);
				}
				else
				{
					m_drawable.setY(m_drawable.getY() + m_fComedownSpeed * fDeltaTime);
				}

				if ( m_fLifeTime >= m_fDissapearTime )
				{
					spawn();
				}
			}
		}
	}
	/**
	 * Seventeen particles, created once and reused through spawn.
	 */
	private Particle[] m_dancingPart = new Particle[ 17 ];

	public BackgroundAnimator(  )
    {
        for ( int i = 0; i < m_dancingPart.length; ++i )
        {
            m_dancingPart[i] = new Particle();
        }
    }
	
    public void onCrashStarted( Vector2 pos )
	{
		m_bCrashAnim = true;
		for( Particle part : m_dancingPart )
		{
			part.onCrashDir( pos );
		}
	}
	
	public void start()
	{
		m_bCrashAnim = false;
		for( Particle part : m_dancingPart )
		{
			part.spawn();
		}
	}
	
	public void update( float fDt )
	{
		for( Particle part : m_dancingPart )
		{
			part.update(fDt);
		}
	}

	public void draw(Batch batch)
	{
		// The batch is begun and ended here, so the caller must not have it open.
		batch.begin();
		for ( Particle part : this.m_dancingPart )
		{
			part.draw(batch);
		}
		
		batch.end();
	}
}
