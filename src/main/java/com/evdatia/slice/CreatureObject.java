package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * 
 *		CREATURE OBJECT
 *
 * Class that holds all the logic that need to be implemented
 * per creature - all kind of different creatures are implemented 
 * with this class ( both logical and visual )
 * 
 */

public class CreatureObject {

	//
	//	TYPE DEFINES
	//
	public enum eCreatureState
	{
		eCreatureInactive,
		
		eCreatureSpawned,
		eCreatureSpawnAnim,
		eCreatureUnSpawn,
		eCreatureActive,
		
		eCreatureFreezed,
		eCreatureUnFreeze,

		eCreatureGroup
	}

	
	//
	//	MEMBER DATA
	//

	// creature properties shared by all creatures
	public static CreatureProperties	s_eProperties;
	
	// creature velocity thresholds ( screen size dependent )
	private static final Vector2		c_velocityThresh		= new Vector2(		ISConstants.SCREEN_SIZE.x/10.0f,
																					ISConstants.SCREEN_SIZE.y/10.0f
																			 );
	public boolean						m_bIsVisible;
	private eCreatureState				m_creatureState;

	// creature shadow color
	private final static Color			CREATURE_SHADOW_COLOR = new Color( 0.0f, 0.0f, 0.0f, 0.1f );
	/**
	 * The offset is a fraction of the diameter: with a diameter of 2, the shadow sits 0.26 below
	 * the sprite.
	 */
	private final static Vector2		CREATURE_SHADOW_OFFSET = new Vector2( 0.0f, -0.13f );
	
	
	public Vector2						m_deltaMove									= new Vector2();
	/**
	 * This default is what an unfreeze restores if no collision freeze has stored a velocity.
	 */
	private Vector2						m_beforeFreezeVel							= new Vector2( 10.0f, 10.0f );

	public Animation					m_spawnAnim;
	
	// sprite and body objects
	private Sprite						m_sprite									= new Sprite( s_eProperties.m_creatureTexture );
	private Sprite						m_spriteShadow								= new Sprite( s_eProperties.m_creatureTexture );
	private Body						m_creatureBody;
	
	
	//
	//	INTERFACE
	//
	public CreatureObject( Vector2 vForceStartPos )
	{
		m_spriteShadow.setColor( CREATURE_SHADOW_COLOR );
		
		// This must run before goToInactiveState, because it creates the body that
		// goToInactiveState touches.
		onChooseSkin( vForceStartPos );
		
		goToInactiveState();

		// create spawn anim
		m_spawnAnim = new Animation( ISConstants.s_bubblyKeyFrames, 1.0f );
	}
	
	
	public void onChooseSkin( Vector2 vForceStartPos )
	{		
		// get initial position ( if not specified )
		Vector2 vInitialPos;
		
		// With no start position, the sprite keeps its current place, so a skin change leaves the
		// creature where it is.
		if( vForceStartPos == null )
		{
			vInitialPos = new Vector2();
			vInitialPos.x = m_sprite.getX();
			vInitialPos.y = m_sprite.getY();
		}
		else
			vInitialPos = vForceStartPos;
		
		float		fRadius;
		float		fDiametru;
		
		// initialize sprite texture
		m_sprite.setTexture( s_eProperties.m_creatureTexture );
		m_spriteShadow.setTexture( s_eProperties.m_creatureTexture );
		
		fRadius = s_eProperties.m_size.x;
		fDiametru = 2.0f * fRadius;
	
		m_sprite.setBounds( vInitialPos.x, vInitialPos.y, fDiametru, fDiametru );
		m_sprite.setOrigin( fRadius, fRadius );
		
		// initialize shadow sprite texture
		m_spriteShadow.setBounds(	vInitialPos.x + CreatureObject.CREATURE_SHADOW_OFFSET.x*fDiametru,
									vInitialPos.y + CreatureObject.CREATURE_SHADOW_OFFSET.y*fDiametru,
									fDiametru, fDiametru );
		m_spriteShadow.setOrigin( fRadius, fRadius );

		// create a creature body based on creature properties
		if( m_creatureBody == null )
		{
			m_creatureBody = InfinityTable.s_physicsManager.createCreatureBody( s_eProperties );
			m_creatureBody.setUserData( m_sprite );
		}
		else
			InfinityTable.s_physicsManager.reUseBody( s_eProperties, m_creatureBody );
	}
	
	
	// gives the creature a starting velocity with random direction signs
	private void applyRandomImpulse()
	{
		boolean		bSignX = MathUtils.randomBoolean();
		boolean		bSignY = MathUtils.randomBoolean();

		// Example: a screen width of 800 gives a threshold of 80, and with a starting impulse of
		// 0.5 the x speed is 40 before its sign is chosen.
		Vector2		vStartingImpulse = new Vector2( CreatureObject.c_velocityThresh.x * s_eProperties.m_startingImpulse,
													CreatureObject.c_velocityThresh.y * s_eProperties.m_startingImpulse );
		
		// choose the impulse direction using random signs
		if( bSignX )
			vStartingImpulse.x *= -1.0f; 
		if( bSignY )
			vStartingImpulse.y *= -1.0f;
		
		// apply impulse
		m_creatureBody.setLinearVelocity( vStartingImpulse );
	}

	
	// ai engines update
	public void updateCreatureSpawnAnim( float fDt )
	{
		Vector2 vAnimFactor;

		// update spawn anim
		m_spawnAnim.update( ISConstants.ANIMATION_DELTA );
		vAnimFactor = m_spawnAnim.getCurrentValue();
		
		m_sprite.setScale( vAnimFactor.x, vAnimFactor.y );
		m_spriteShadow.setScale( vAnimFactor.x, vAnimFactor.y );
		
		if( m_spawnAnim.isAnimFinished() )
			goToActiveState();
	}

	
	// assuming fixed rotation and same center of mass and origin
	public void updateCreatureActive()
	{
		Vector2 vPos;
		
		vPos = m_creatureBody.getPosition();
		
		// The body position is the sprite centre, so half the size is taken off to get the corner.
		m_sprite.setPosition( vPos.x - m_sprite.getWidth()/2.0f, vPos.y - m_sprite.getHeight()/2.0f );
		// Rotation is a fixed step per update and is not scaled by time.
		m_sprite.rotate( s_eProperties.m_fRotationSpeed );

		m_spriteShadow.setPosition(	m_sprite.getX() + CreatureObject.CREATURE_SHADOW_OFFSET.x*m_spriteShadow.getWidth(),
									m_sprite.getY() + CreatureObject.CREATURE_SHADOW_OFFSET.y*m_spriteShadow.getHeight() );
		m_spriteShadow.rotate( s_eProperties.m_fRotationSpeed );
	}

	
	// frozen creatures are not updated
	public void updateCreatureStopped()
	{
	}
	
	
	// do unfreeze
	public void updateUnfreeze()
	{
		goToActiveState();
	}
	
	
	// sync sprites for grouping and return the distance to the slice point
	public float updateGroup( Vector2 vSlicePos )
	{
		Vector2		vOldPos;
		Vector2		vNewPos;
		
		vOldPos = m_creatureBody.getPosition();
		
		m_sprite.setPosition( vOldPos.x - m_sprite.getWidth()/2.0f, vOldPos.y - m_sprite.getHeight()/2.0f );
		m_spriteShadow.setPosition(	m_sprite.getX() + CreatureObject.CREATURE_SHADOW_OFFSET.x*m_spriteShadow.getWidth(),
									m_sprite.getY() + CreatureObject.CREATURE_SHADOW_OFFSET.y*m_spriteShadow.getHeight() );
		
		// vNewPos is the same object as vOldPos, so the sprites are placed before the subtraction
		// changes it.
		vNewPos = vOldPos;
		vNewPos.sub( vSlicePos );
		
		return vNewPos.len();
	}

	
	// update position
	public float update( float fDt, Vector2 vSlicePos )
	{
		float		fSliceDistance;

		// skip update on inactive creatures
		switch( m_creatureState )
		{

			// creature is being initialized
			case eCreatureSpawned:
				// The spawned state lasts a single update, which only starts the animation.
				m_creatureState = eCreatureState.eCreatureSpawnAnim;
				
				// start spawn animation
				m_spawnAnim.startAnimation();
				break;
			case eCreatureSpawnAnim:
				updateCreatureSpawnAnim( fDt );
				break;
				
			case eCreatureActive:
				updateCreatureActive();
				break;
				
			case eCreatureFreezed:
				updateCreatureStopped();
				break;
				
			case eCreatureUnFreeze:
				updateUnfreeze();
				break;
				
			case eCreatureGroup:
				fSliceDistance = updateGroup( vSlicePos );
				return fSliceDistance;
		}

		// -1 means the creature is not grouping, since a real distance is never negative.
		return -1.0f;
	}
	
	
	// draw shadow and creature sprites
	public void draw()
	{	
		if( m_bIsVisible )
		{
			m_spriteShadow.draw( InfinitySlice.s_drawSpriteBatch );
			m_sprite.draw( InfinitySlice.s_drawSpriteBatch );
		}
	}
	
	
	// change state
	public void respawnInPlace()
	{
		updateCreatureActive();
		m_creatureState = eCreatureState.eCreatureSpawned;
	}
	
	
	// do visual population and physics entry point
	public void goToSpawnedState( Vector2 vPos )
	{
		m_bIsVisible = true;
		m_creatureBody.setTransform( vPos, 0.0f );
		
		updateCreatureActive();
		m_creatureBody.setActive( true );
		
		m_creatureState = eCreatureState.eCreatureSpawned;
	}
	
	
	// activate the creature and apply a random impulse
	public void goToActiveState()
	{
		m_creatureState = eCreatureState.eCreatureActive;
		
		// set initial scales
		m_sprite.setScale( 1.0f );
		m_spriteShadow.setScale( 1.0f );
	
		// set body awake
		m_creatureBody.setAwake( true );
		m_creatureBody.setActive( true );
		
		// This runs on every activation, including the one that follows an unfreeze.
		applyRandomImpulse();
	}
	
	
	/* 
	* slow motion - scale down the current velocity
	*
	*/
	public void goToSlowMotion()
	{
		Vector2	vVel;
		
		vVel = m_creatureBody.getLinearVelocity();
		// Example: a velocity of (10, 5) becomes (2, 1).
		vVel.scl(0.2f);
		m_creatureBody.setLinearVelocity( vVel );
	}
	
	
	// freeze the creature ( either stop it or deactivate its body )
	public void goToFreezeState( boolean bHasCollision )
	{
		// With collision, the body stays active and its velocity is saved and zeroed; otherwise
		// the body is deactivated and keeps its velocity.
		if( bHasCollision )
		{
			// store velocity
			m_beforeFreezeVel.set( m_creatureBody.getLinearVelocity() );
			
			// stop the object
			m_creatureBody.setLinearVelocity( Vector2.Zero );
		}
		else
			m_creatureBody.setActive( false );
		
		m_creatureState = eCreatureState.eCreatureFreezed;
	}
	
	
	// just go to unfreeze
	public void goToUnFreezeState()
	{
		Vector2 vVel;
		m_creatureState = eCreatureState.eCreatureUnFreeze;
		
		if( m_creatureBody != null )
		{
			// restore old velocity
			vVel = m_creatureBody.getLinearVelocity();
			if( vVel != null )
			{
				// The saved velocity is put back only when the body is at rest, which is the
				// collision-freeze case.
				if(( vVel.x==0.0f )&&( vVel.y==0.0f ))
					m_creatureBody.setLinearVelocity( m_beforeFreezeVel );
			}
			
			// turn physics body on
			m_creatureBody.setActive( true );
		}
	}

	// return creature to pool
	public void goToInactiveState()
	{
		m_bIsVisible = false;
		m_creatureBody.setActive( false );
		m_sprite.setColor( Color.WHITE );
		m_spriteShadow.setColor( CreatureObject.CREATURE_SHADOW_COLOR );
		
		// set velocity to 0
		m_creatureBody.setLinearVelocity( Vector2.Zero );
		
		// Group state turns collisions off, so they are turned back on here; the check must come
		// before the state is overwritten.
		if( m_creatureState == eCreatureState.eCreatureGroup )
			InfinityTable.s_physicsManager.enableCollisionForCreature( m_creatureBody, true );
		m_creatureState = eCreatureState.eCreatureInactive;
	}
	

	// mark creature as unspawning
	public void goToUnspawnState()
	{
		m_creatureState = eCreatureState.eCreatureUnSpawn;
	}
	
	
	// activate group state - simulate a "sucktion" towards the slice point
	public void goToGroupState( Vector2 vSlicePos )
	{
		Vector2		vCreaturePos;
		Vector2		vSliceVel;
		float		fSpeed;
		
		vCreaturePos = m_creatureBody.getPosition();
		
		vSliceVel = new Vector2(	vSlicePos.x - vCreaturePos.x,
									vSlicePos.y - vCreaturePos.y
								);
		
		// approximate a speed for the creature 
		fSpeed = vSliceVel.len() / CreatureManager.BOWLING_TIME_TO_REACH; 
		vSliceVel.nor();
		vSliceVel.x *= fSpeed;
		vSliceVel.y *= fSpeed;
		
		m_creatureState = eCreatureState.eCreatureGroup;
		m_creatureBody.setLinearVelocity( vSliceVel );
		m_creatureBody.setActive( true );
		
		// disable collisions
		InfinityTable.s_physicsManager.enableCollisionForCreature( m_creatureBody, false );
	}
	
	
	// compute the per-step move delta ( divided by the given factor )
	public void onModifyPosition( Vector2 vDeltaPos, float fScale, float fDuration )
	{
		Vector2 a_pos;
		
		a_pos = m_creatureBody.getPosition();
		
		// delta = (pos * scale + deltaPos - pos) / duration. Example: pos (1,0), scale 2,
		// deltaPos (0,1), duration 4 gives (0.25, 0.25). A duration of 0 gives infinite or NaN
		// components.
		m_deltaMove.set( a_pos );
		m_deltaMove.scl( fScale );
		m_deltaMove.add( vDeltaPos );
		m_deltaMove.sub( a_pos );
		
		m_deltaMove.x /= fDuration;
		m_deltaMove.y /= fDuration;
	}

	// update delta modified position
	public void onModifyPosition( float fDelta )
	{
		Vector2 	a_pos;

		a_pos = m_creatureBody.getPosition();

		float a_fdX = m_deltaMove.x*fDelta;
		float a_fdY = m_deltaMove.y*fDelta;
		// The sprites move by the same delta as the body, so they stay in step without
		// recentering.
		a_pos.add( a_fdX, a_fdY );
		
		m_creatureBody.setTransform( a_pos, 0.0f );	
		m_sprite.translate( a_fdX, a_fdY );
		m_spriteShadow.translate( a_fdX, a_fdY );
	}
	
	
	//
	//	INLINE FUNCTIONS
	//
	public Vector2 getPosition()
	{
		return m_creatureBody.getPosition();
	}
	

	// get used state
	public boolean isUsed()
	{
		// Every state except inactive counts as used, including unspawn.
		return m_creatureState != eCreatureState.eCreatureInactive;
	}

	// get unspawn state
	public boolean isUnspawning()
	{
		return m_creatureState == eCreatureState.eCreatureUnSpawn;
	}

	// get active state
	public boolean isActive()
	{
		return m_creatureState == eCreatureState.eCreatureActive;
	}

	// scale the current velocity by the given factor
	public void modifyVelocity( float fMult )
	{
		Vector2		vVelocity;
		
		vVelocity = m_creatureBody.getLinearVelocity();
		vVelocity.scl( fMult );
		m_creatureBody.setLinearVelocity( vVelocity );		
	}

	public void setColor( Color color )
	{	
		m_sprite.setColor( color );
	}
	
	public Color getColor()
	{
		return m_sprite.getColor();
	}

}
