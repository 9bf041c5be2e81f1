/*
 * Drives the tip of a cut: a Box2D body and a sprite that travel at a fixed speed from a start
 * point toward an end point, with a CuttingCursorTrail following behind. The contact callback only
 * records a pending state, and update then carries out the transition outside the physics step.
 * The tip either snaps to the end and reports a successful cut, or it freezes, runs the crash
 * particles and reports failure one second later. startJourney leaves the idle state, onRestart
 * returns to it at a new position, and GIF capture starts with each journey and stops on either
 * outcome.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class CuttingCursorTip implements ContactListener
{
	/**
	 * The GoTo states last only until the next update call, which performs the transition and
	 * moves to the matching settled state.
	 */
	public enum eCursorState{
		eCursorIdle,
		eCursorJourneyToEnd,
		eCursorGoToReachedEnd,
		eCursorReachedEnd,
		
		eCursortGoToHitCreature,
		eCursortHitCreature
	};
	/**
	 * Range from which each crash particle draws its alpha loss per second.
	 */
	public static final Vector2 ALPHA_LIMITS=new Vector2(0.01f,1f);
	/**
	 * A player cut covers the screen height in 2.2 units of update time.
	 */
	public final float PLAYER_CUT_SPEED=ISConstants.SCREEN_SIZE.y/2.2f;
	public final float EXTRA_CUTS_SPEED=1.5f*PLAYER_CUT_SPEED;
	/**
	 * Time since the crash started; it drives the head fade and the failure notice.
	 */
	private float m_fCrashTimer;
	/**
	 * Shared by the particles' first phase and the head fade, which starts at this time and ends
	 * at one.
	 */
	private final float TIME_TO_DISAPPEAR =0.5f;
	private eCursorState m_eCursorState;
	
	private Sprite m_startPointHead;
	private Body m_cursorBody;
	private CuttingCursorTrail m_cursorTrail;
	private Vector2 m_endPoint;
	private float m_fSpeed;
	/**
	 * Applied by hand in updateCursorSprite; the body itself is moved with setTransform, not by
	 * this velocity.
	 */
	private Vector2 m_linearVelocity;
	
	//NOTIFYING
	private CutListner m_cutListener;
	
	//PARTICLES
	public class CrashParticles
	{
		private Sprite m_sprite;
		private float m_fTimeIncrement;
		private Vector2 m_dir=new Vector2();
		
		private float m_fFirstPhaseTimer;
		private float m_fAlpha;
		private boolean m_bFirstPhase;
		private float m_fDisolveSpeed;
		private float m_fScaleInc;
		
		public CrashParticles()
		{
			m_sprite=new Sprite(Assets.s_arrowTexture);
			// Takes its size from the head sprite, so the outer constructor must create
			// m_startPointHead before any particle.
			m_sprite.setBounds(0,0,m_startPointHead.getWidth(), m_startPointHead.getHeight());
			m_sprite.setOrigin(m_sprite.getWidth()*0.5f,m_sprite.getHeight()*0.5f);
		}

		public  void startExplodeAnim(Vector2 pos)
		{
			
			m_sprite.rotate(MathUtils.random(0f,360f));
			m_fFirstPhaseTimer=0f;
			m_fAlpha=MathUtils.random(0.3f, 0.7f);
			m_fTimeIncrement=0f;
			m_sprite.setPosition(pos.x, pos.y);
			Color col=m_sprite.getColor();
			col.a=m_fAlpha;
			m_sprite.setColor(col);
			m_bFirstPhase=true;
			m_fDisolveSpeed=MathUtils.random(ALPHA_LIMITS.x, ALPHA_LIMITS.y);
			m_sprite.setScale(MathUtils.random(0.5f, 0.9f));
			// Shrinks at a rate equal to the start scale per unit of time, so the second phase
			// reaches zero scale after about one unit.
			m_fScaleInc=-m_sprite.getScaleX();
			
			// The position vector is rotated by a random angle and normalised, which gives a
			// random direction, and is then scaled to a speed between 1 and 60.
			m_dir.set(pos);
			m_dir.rotate(MathUtils.random(0, 360));
			m_dir.nor();
			m_dir.scl(MathUtils.random(1f, 60f));
			
		}
		
		public void update(float fDt)
		{
			if(m_fAlpha>0)
			{
				
				//ALPHA
				m_fAlpha-=m_fDisolveSpeed*fDt;
				Color col=m_sprite.getColor();
				// Clamped so the sprite never gets a negative alpha, while m_fAlpha itself
				// dropping below zero ends the animation.
				col.a=m_fAlpha<0f?0f:m_fAlpha;
				m_sprite.setColor(col);
				
				if(m_bFirstPhase)
				{
					//MOVE IN A RANDOM DIRECTION
					m_fTimeIncrement+=1f;
					// The increment grows by one each frame, so the timer grows with the square of
					// the frame count and the sprite accelerates; at dt 1/60 the timer after 8
					// frames is 36/60, which passes 0.5.
					m_fFirstPhaseTimer+=m_fTimeIncrement*fDt;
					m_sprite.translate(m_dir.x*m_fFirstPhaseTimer, m_dir.y*m_fFirstPhaseTimer);
					//TIME TO SHRINK AND BLOW TO DISAPEAR!!!!
					if(m_fFirstPhaseTimer>=TIME_TO_DISAPPEAR)
					{
						m_bFirstPhase=false;
					}
				}
				else
				{
					//DISAPEAR SHRINKING
					float fScale=m_sprite.getScaleX();
					fScale+=m_fScaleInc*fDt;
					m_sprite.setScale(fScale);
					// Drifts at m_dir per unit of time instead of the growing first-phase step.
					m_sprite.translate(m_dir.x*fDt, m_dir.y*fDt);
				}
			}
		}
		
		public void draw(Batch batch)
		{
			m_sprite.draw(batch);
		}
		
	}
	private CrashParticles m_particles[];
	
	/**
	 * Registers itself as the contact listener and creates the body at the start vertex; the body
	 * ends inactive in the idle state.
	 */
	public CuttingCursorTip(float fXStartVertex,float fYStartVertex)
	{
		m_particles=new CrashParticles[20];
		m_startPointHead=new Sprite(Assets.s_pointTexture);
		m_startPointHead.setBounds(fXStartVertex-CuttingCursor.CURSOR_RADIUS, fYStartVertex-CuttingCursor.CURSOR_RADIUS,CuttingCursor.CURSOR_RADIUS*2 , CuttingCursor.CURSOR_RADIUS*2);
		m_startPointHead.setOrigin(CuttingCursor.CURSOR_RADIUS, CuttingCursor.CURSOR_RADIUS);
		InfinityTable.s_physicsManager.registerContactListner(this);
		m_cursorBody=InfinityTable.s_physicsManager.createCursorHeadBody(fXStartVertex, fYStartVertex);
		m_fSpeed=PLAYER_CUT_SPEED;
		
		for(int i=0;i<m_particles.length;i++)
			m_particles[i]=new CrashParticles();
		
		m_cursorTrail=new CuttingCursorTrail();
		m_endPoint=new Vector2();
		goToIdleState();
	}
	
	public void onRestart(float fX,float fY)
	{
		// Restores full opacity, which a crash fades to zero.
		m_startPointHead.setColor(Color.WHITE);
		m_startPointHead.setPosition(fX-CuttingCursor.CURSOR_RADIUS, fY-CuttingCursor.CURSOR_RADIUS);
		m_cursorBody.setTransform(fX, fY, 0f);
		m_cursorTrail.deactivateTrailCollision();
		goToIdleState();
	}

	public void registerCutListener(CutListner listner){m_cutListener=listner;}
	
	private void deactivateTrailEdge(){  m_cursorTrail.deactivateTrailCollision();}
	private void activateTrailEdge(Vector2 endPos){ m_cursorTrail.activateTrailCollision(m_cursorBody.getPosition(), endPos);}
	private void activateBody(boolean bActivate)
	{
		m_cursorBody.setActive(bActivate);
		m_cursorBody.setAwake(bActivate);
		// Zeroing the velocity keeps a deactivated body from carrying motion into its next
		// activation.
		if(!bActivate)m_cursorBody.setLinearVelocity(Vector2.Zero);
	}
	
	private void goToIdleState()
	{
		m_eCursorState=eCursorState.eCursorIdle;
		activateBody(false);
	}
	private void goToJourneyState()
	{
		m_eCursorState=eCursorState.eCursorJourneyToEnd;
		activateBody(true);
	}
	
	public void startJourney(Vector2 endPosition,boolean bIsExtraCut)
	{
		goToJourneyState();
		// Each journey takes its own speed, so an extra cut that ends on a creature leaves its
		// speed to no later cut.
		m_fSpeed = bIsExtraCut ? EXTRA_CUTS_SPEED : PLAYER_CUT_SPEED;
		m_endPoint.set(endPosition);
		// Direction to the end at the chosen speed: going from (0,0) to (30,40) gives (0.6, 0.8)
		// times the speed. If the end equals the current position, the velocity stays zero and the
		// end check in updateCursorSprite cannot fire.
		m_linearVelocity=new Vector2(endPosition);
		m_linearVelocity.sub(m_cursorBody.getPosition());
		m_linearVelocity.nor();
		m_linearVelocity.x*=m_fSpeed;
		m_linearVelocity.y*=m_fSpeed;
		Gdx.app.log("CUTTING_TIP", "endPos = " + m_endPoint);
		// The trail starts at the body's current position, so any tip move must happen before this
		// call.
		activateTrailEdge(endPosition);
		InfinitySlice.s_gifManager.startCapture();
	}

	private void goToHitCreatureState()
	{
		m_eCursorState=eCursorState.eCursortHitCreature;
		activateBody(false);
		// A listener must be registered before a creature is hit.
		m_cutListener.onStartFail(m_cursorBody.getPosition());
		// Only stops the trail edge; the edge stays in the world until onRestart deactivates it.
		m_cursorTrail.stopTrail();
		GameScreen.s_gameCamera.startFailAnim();
		m_fCrashTimer=0f;
		
		for(int i=0; i<m_particles.length;i++)
		{
			m_particles[i].startExplodeAnim(m_cursorBody.getPosition());
		}
		
	}
	
	private void notifySuccesfulCut()
	{
		InfinitySlice.s_gifManager.stopCapture();
		m_cutListener.onSuccesfulCut(m_endPoint);
	}
	private void notifyFailCut()
	{
		InfinitySlice.s_gifManager.stopCaptureMakeGif();
		GameScreen.s_gameCamera.stopFailAnim();
		m_cutListener.onFailedCut();
	}
	
	private void goToReachedEnd(float fDt)
	{
		m_eCursorState=eCursorState.eCursorReachedEnd;
		// Snaps onto the end point, and the zero-time sprite update then syncs the head and trail
		// without moving; the state is set first, and the check at the end point leaves it
		// unchanged.
		m_cursorBody.setTransform(m_endPoint, 0);
		updateCursorSprite(0f);
		activateBody(false);
		deactivateTrailEdge();
	}
	
	//CONTACT LISTENER
	@Override
	public void beginContact(Contact contact) {

		// Only contacts during a journey count. Box2D does not allow bodies to be changed inside
		// this callback, so only the pending state is set here, and update performs the change.
		switch(m_eCursorState)
		{
			case eCursorJourneyToEnd:
				Fixture fix1=contact.getFixtureA(), fix2=contact.getFixtureB();
				int cat1=fix1.getFilterData().categoryBits;
				int cat2=fix2.getFilterData().categoryBits;

				// category bits as defined by the physics manager
				if( (cat1==2) || (cat2==2))
				{
					// When the other category is 4, the hit is chosen before the 32 check is
					// reached.
					if( (cat1==4) || (cat2==4))
					{
						m_eCursorState=eCursorState.eCursortGoToHitCreature;
					}
					else 
						if(		(cat1==32) || (cat2==32))
					{
						m_eCursorState=eCursorState.eCursorGoToReachedEnd;
					}
				}
				break;
				
			default:	
				break;
		}
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {}
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {}
	
	private void updateCursorSprite(float fDt)
	{
		Vector2 pos=m_cursorBody.getPosition();
		pos.x+=m_linearVelocity.x*fDt;
		pos.y+=m_linearVelocity.y*fDt;
		
		float fDirX=Math.signum(m_linearVelocity.x);
		float fDirY=Math.signum(m_linearVelocity.y);
		// The end counts as passed once either axis goes beyond it in the direction of travel.
		// Multiplying by the sign flips the test for negative motion: moving left toward x=50,
		// x=49 gives -49 > -50. An axis with zero velocity never triggers.
		if( (pos.x*fDirX > m_endPoint.x*fDirX)||(pos.y*fDirY > m_endPoint.y*fDirY))
		{
			Gdx.app.log("CUTTING_TIP", "end!!!! \n" + pos);
			pos.set(m_endPoint);
			m_eCursorState=eCursorState.eCursorGoToReachedEnd;
		}
		
		m_cursorBody.setTransform(pos.x, pos.y, 0f);
		m_startPointHead.setPosition(pos.x-m_startPointHead.getWidth()/2, pos.y-m_startPointHead.getHeight()/2);
		// The trail is stretched from its start to the new tip position on each call.
		m_cursorTrail.update(pos,m_linearVelocity);
	}
	//UPDATE
	
	private void updateJourney(float fDt)
	{
		updateCursorSprite(fDt);
	}
	
	public void updateReachedEnd(float fDt){}
	
	public void update(float fDt)
	{
		switch(m_eCursorState)
		{
			case eCursorIdle:
				break;
			case eCursorJourneyToEnd:
				updateJourney(fDt);
				break;
			case eCursorGoToReachedEnd:
				// Success is reported only after the tip and trail are settled at the end point.
				goToReachedEnd(fDt);
				notifySuccesfulCut();
				break;
			case eCursortGoToHitCreature:
				goToHitCreatureState();
				break;
			case eCursorReachedEnd:
				updateReachedEnd(fDt);
				break;
			case eCursortHitCreature:
				// Failure is reported on the first update after the timer reaches one, and then
				// the tip returns to idle.
				if(m_fCrashTimer>=1f)
				{
					notifyFailCut();
					goToIdleState();
				}
				else
				{
					m_fCrashTimer+=fDt;
					if(m_fCrashTimer>TIME_TO_DISAPPEAR && m_fCrashTimer<=1f)
					{
						Color col=m_startPointHead.getColor();
						// Fades the head linearly from opaque at 0.5 to clear at 1; at 0.75 the
						// alpha is (1-0.75)/0.5 = 0.5.
						col.a=MathUtils.lerp(0f, 1f, (1f-m_fCrashTimer)/TIME_TO_DISAPPEAR);
						m_startPointHead.setColor(col);
					}
					for(int i=0; i<m_particles.length;i++)
					{
						m_particles[i].update(fDt);
					}
				}
				break;
		}
	}
	
	public void draw()
	{
		switch(m_eCursorState)
		{
			case eCursortHitCreature:
				m_startPointHead.draw(InfinitySlice.s_drawSpriteBatch);
				for(int i=0; i<m_particles.length;i++)
				{
					m_particles[i].draw(InfinitySlice.s_drawSpriteBatch);
				}
				break;
		
		default:
				// The trail is drawn only while the tip travels, and the head is drawn in every
				// non-crash state, idle included.
				if(m_eCursorState==eCursorState.eCursorJourneyToEnd)
					m_cursorTrail.draw();
				m_startPointHead.draw(InfinitySlice.s_drawSpriteBatch);
				break;
		}
		
	}
	
	//TIP MOVES
	private Vector2 m_modifyPosInc=new Vector2();
	public Vector2 getTipPosition()
	{
		return m_cursorBody.getPosition();
	}
	/**
	 * Works out a per-time increment that moves the tip from pos to pos*scale+deltaPos over inc
	 * units of time, so inc must be non-zero. With pos (10,0), scale 2, delta (5,0) and inc 0.5,
	 * the target is (25,0) and the increment is (30,0).
	 */
	public void onModifyPosition(Vector2 deltaPos,float scale,float inc)
	{
		Vector2 pos=m_cursorBody.getPosition();
		m_modifyPosInc.set(pos);
		m_modifyPosInc.scl(scale);
		m_modifyPosInc.add(deltaPos);
		m_modifyPosInc.sub(pos);
		m_modifyPosInc.x/=inc;
		m_modifyPosInc.y/=inc;
	}
	public void onModifyPosition(float dt)
	{
		Vector2 pos=m_cursorBody.getPosition();
		// Applies a share of the increment set by the other overload; the body and head move
		// together, and the trail is left as it is.
		pos.add(m_modifyPosInc.x*dt,m_modifyPosInc.y*dt);
		m_cursorBody.setTransform(pos, 0f);
		m_startPointHead.translate(m_modifyPosInc.x*dt, m_modifyPosInc.y*dt);
	}
	
	public void onModifyTipPosition(float newPosX,float newPosY)
	{
		// The head stays centred on the body.
		m_cursorBody.setTransform(newPosX,newPosY, 0f);
		m_startPointHead.setPosition(newPosX-CuttingCursor.CURSOR_RADIUS, newPosY-CuttingCursor.CURSOR_RADIUS);
	}
	
}
