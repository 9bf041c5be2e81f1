/*
 * Owns a zero-gravity Box2D world and builds each kind of body the game puts in it: creatures, the
 * cursor head and its end marker, static chain loops along mesh outlines, and a kinematic trail
 * edge. Every fixture gets a category bit and a mask, and Box2D lets two fixtures collide only
 * when each mask contains the other's category. update advances the world in fixed 1/60 s steps
 * through an accumulator, and contacts reach the game through the listener given to
 * registerContactListner. Each shape is disposed right after createFixture, which copies it into
 * the fixture.
 */
package com.evdatia.slice;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class PhysicsObjectsManager 
{

	/**
	 * Solver iteration counts passed to every World.step call; higher values cost more time but
	 * resolve contacts and positions more accurately.
	 */
	public final static int VELOCITY_ITERATIONS = 10;
	public final static int  POSITION_ITERATIONS = 8;
	/**
	 * doPhysicsStep always steps by exactly this amount, never by the raw frame time, so the
	 * simulation is independent of frame rate.
	 */
	public final static float WORLD_TIME_STEP = (1.0f/60.0f);
	
	
	/**
	 * Each category is a distinct power of two, so categories can be OR-ed into masks without
	 * overlapping.
	 */
	public final short CURSOR_HEAD_COLISION_CAT = 0x2;
	public final short CREATURES_COLISION_CAT = 0x4;
	public final short MESH_EDGES_COLISION_CAT = 0x8;	
	public final short TRAIL_EDGE_COLISION_CAT = 0x10;
	public final short CURSOR_END_COLISION_CAT = 0x20;
	
	/**
	 * Example: the head mask is 0x4|0x20 = 0x24, which lacks the mesh bit 0x8, so the head never
	 * collides with mesh edges even though MESH_COLISION_MASK contains 0x2; head and cursor end do
	 * collide, since 0x24 contains 0x20 and the end mask contains 0x2.
	 */
	public final short CURSOR_HEAD_COLISION_MASK = (short)(CREATURES_COLISION_CAT| CURSOR_END_COLISION_CAT);
	public final short CREATURES_COLISION_MASK = (short)(CURSOR_HEAD_COLISION_CAT | CREATURES_COLISION_CAT| MESH_EDGES_COLISION_CAT | TRAIL_EDGE_COLISION_CAT);	
	public final short MESH_COLISION_MASK = (short)(CURSOR_HEAD_COLISION_CAT | CREATURES_COLISION_CAT| TRAIL_EDGE_COLISION_CAT);
	public final short TRAIL_EDGE_COLISION_MASK = (short)(CREATURES_COLISION_CAT | MESH_EDGES_COLISION_CAT);
	public final short CURSOR_END_COLISION_MASK = CURSOR_HEAD_COLISION_CAT;
	
	public final float START_POINT_DENSITY = 0.5f;
	public final float START_POINT_FRICTION  = 0.0f;
	public final float START_POINT_BOUNCYNESS  = 0.0f;
	
	public final float MESH_EDGE_DENSITY = 1.0f;
	public final float MESH_EDGE_FRICTION  = 0.0f;
	public final float MESH_EDGE_BOUNCYNESS  = 0.0f;
	
	private World m_gameWorld;
	
	/**
	 * Simulated time left over below one fixed step, carried into the next call.
	 */
	private float m_accumulator	= 0.0f;	
	
	
	public PhysicsObjectsManager() 
	{
		Vector2 gravity = new Vector2(0.0f, 0.0f);		
       	// The second argument lets bodies at rest go to sleep and skip simulation.
       	m_gameWorld = new World(gravity, true);	
		
	}
	
	
	private void doPhysicsStep(float deltaTime)
	{
		// Clamping caps the work after a long stall: 0.25 s plus a leftover below 1/60 s allows
		// about 15 steps at most in one call.
		float frameTime = Math.min(deltaTime, 0.25f);
		m_accumulator += frameTime;
		// Example: with 0.04 s accumulated, two steps of 1/60 s run and about 0.0067 s is kept for
		// the next call.
		while(m_accumulator >= WORLD_TIME_STEP)
		{
			
			m_gameWorld.step( WORLD_TIME_STEP, VELOCITY_ITERATIONS, POSITION_ITERATIONS );
			m_accumulator -= WORLD_TIME_STEP;			
		}
	}
	

	public void update(float fDt)
	{		
		// Physics runs 5.7 times faster than frame time: a 1/60 s frame becomes 0.095 s, which is
		// five fixed steps with about 0.0117 s carried over.
		doPhysicsStep(fDt * 5.7f);		
	}
	
	public void render()
	{
		
	}

	public void registerContactListner(ContactListener cont) 
	{		
		// The world holds a single contact listener, so this replaces any earlier one.
		m_gameWorld.setContactListener(cont);
	}




	/**
	 * Builds a dynamic body with one fixture whose shape comes from m_BodyType, with the creature
	 * category and mask.
	 */
	public Body createCreatureBody(CreatureProperties properties) 
	{
		

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;		
		Body creatureBody = m_gameWorld.createBody(bodyDef);		
		// The body starts asleep and is not simulated until something wakes it, such as a
		// velocity, force or contact.
		creatureBody.setAwake(false);
		
		
		
		Shape controllerShape = null;
		switch(properties.m_BodyType)
		{
			case Circle:
				controllerShape = new CircleShape();
				// Only the width sets the radius: for example, m_size.x 2 and m_colliderMul 0.8
				// give a radius of 1.6.
				controllerShape.setRadius(properties.m_size.x * properties.m_colliderMul);
			break;	
			default:
				// Every other body type gets a box; setAsBox takes half extents, so the box is
				// 2*m_size.x by 2*m_size.y, and m_colliderMul is not applied.
				controllerShape = new PolygonShape();		 
				((PolygonShape) controllerShape).setAsBox( properties.m_size.x, properties.m_size.y);
				
		}
				
	
		FixtureDef fixtureDef = new FixtureDef();		
		fixtureDef.shape = controllerShape;
		fixtureDef.density = properties.m_fDensity;
		fixtureDef.friction =  properties.m_fFriction;
		fixtureDef.restitution =  properties.m_fBouncyness;	
		fixtureDef.filter.categoryBits = CREATURES_COLISION_CAT;
		fixtureDef.filter.maskBits = CREATURES_COLISION_MASK;
		creatureBody.setGravityScale(0);
	 
		creatureBody.createFixture(fixtureDef);           
		controllerShape.dispose();		
		
		return creatureBody;
	}
	
	
	/**
	 * Zeroes category and mask whatever bEnable says, so the first fixture stops colliding with
	 * anything; other fixtures are left as they are.
	 */
	public void disableCollisionForCrature(Body body, boolean bEnable)
	{
		Fixture fix = body.getFixtureList().get(0);		
		Filter filterNoCollision = fix.getFilterData();
		filterNoCollision.categoryBits = 0x0;
		filterNoCollision.maskBits = 0x0;	
		
		fix.setFilterData(filterNoCollision);
		
	}
	
	public void enableCollisionForCreature(Body body, boolean bEnable)
	{
		Fixture fix = body.getFixtureList().get(0);		
		Filter filterNoCollision = fix.getFilterData();
		// true restores the creature category and mask; false zeroes both, the same as
		// disableCollisionForCrature.
		filterNoCollision.categoryBits = bEnable ? CREATURES_COLISION_CAT : 0;
		filterNoCollision.maskBits =bEnable ? CREATURES_COLISION_MASK : 0;	
		
		// The filter goes back through setFilterData, so Box2D refilters this fixture's existing
		// contacts.
		fix.setFilterData(filterNoCollision);		
	}
	
	/**
	 * Retunes the first fixture of an existing body in place instead of building a new body. The
	 * radius is set on the shape whatever its type, from m_size.x times m_colliderMul as
	 * createCreatureBody sets it, and the mass is worked out again from the new size and density.
	 */
	public void reUseBody(CreatureProperties properties, Body body)
	{
		Fixture fix = body.getFixtureList().get(0);		
		fix.getShape().setRadius(properties.m_size.x * properties.m_colliderMul);
		fix.setDensity(properties.m_fDensity);
		fix.setFriction(properties.m_fFriction);
		fix.setRestitution(properties.m_fBouncyness);	
		body.resetMassData();
	}

	
	/**
	 * Builds a dynamic circle of CURSOR_BODY_RADIUS with the head category, placed at the given
	 * start point with angle 0.
	 */
	public Body createCursorHeadBody(float fXStartVertex, float fYStartVertex) 
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;		
		Body cursorBody = m_gameWorld.createBody(bodyDef);		
		cursorBody.setAwake(false);
		CircleShape cursorShape = new CircleShape();
		cursorShape.setRadius(CuttingCursor.CURSOR_BODY_RADIUS);
		
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = cursorShape;
		fixtureDef.density = START_POINT_DENSITY;
		fixtureDef.friction =  START_POINT_FRICTION;
		fixtureDef.restitution = START_POINT_BOUNCYNESS;
		fixtureDef.filter.categoryBits = CURSOR_HEAD_COLISION_CAT;
		fixtureDef.filter.maskBits = CURSOR_HEAD_COLISION_MASK;
	 
		cursorBody.createFixture(fixtureDef);
		cursorBody.setTransform(fXStartVertex, fYStartVertex, 0);
		cursorShape.dispose();
		return cursorBody;
	}
	

	
	/**
	 * verts is a flat x,y list. createLoop joins the last vertex back to the first, so no closing
	 * duplicate is needed, and Box2D needs at least three vertices for a loop.
	 */
	public Body createMeshEdgeCollision(float[] verts)
	{		
		ChainShape shape = new ChainShape();
		shape.createLoop(verts);
		BodyDef bd = new BodyDef();
		// The static loop never moves; creatures, the cursor head and the trail edge pass
		// MESH_COLISION_MASK.
		bd.type = BodyType.StaticBody;
		Body chainCollision = m_gameWorld.createBody(bd);
		FixtureDef fixtureDef = new FixtureDef();		
		fixtureDef.density = MESH_EDGE_DENSITY;
		fixtureDef.restitution = MESH_EDGE_BOUNCYNESS;
		fixtureDef.friction = MESH_EDGE_FRICTION;
		fixtureDef.filter.categoryBits = MESH_EDGES_COLISION_CAT;
		fixtureDef.filter.maskBits = MESH_COLISION_MASK;
		fixtureDef.shape = shape;		
		chainCollision.createFixture(fixtureDef);		
		shape.dispose();
		
		return chainCollision;
	
	}		
	
	/**
	 * Destroys the first fixture and then the body; destroyBody also removes any fixtures left,
	 * and the Body must not be used for physics afterwards.
	 */
	public void destroyCollision(Body body)
	{
		body.destroyFixture(body.getFixtureList().get(0));
		m_gameWorld.destroyBody(body);
		body.setUserData(null);
	}


	
	/**
	 * The kinematic body at the origin is moved by setting its velocity or transform, not by
	 * contacts; the fixture keeps FixtureDef's default density and friction.
	 */
	public Body createTrailEdgeCollision()
	{
		EdgeShape shape = new EdgeShape();
		BodyDef bd = new BodyDef();
		
		bd.type = BodyType.KinematicBody;
		bd.position.set(0, 0);
		Body cuttingEdgeBody = m_gameWorld.createBody(bd);
		FixtureDef fd2 = new FixtureDef();		
		fd2.filter.categoryBits = TRAIL_EDGE_COLISION_CAT;
		fd2.filter.maskBits = TRAIL_EDGE_COLISION_MASK;
		fd2.shape = shape;		
		cuttingEdgeBody.createFixture(fd2);
		shape.dispose();
		return 	cuttingEdgeBody;		
	}
	
	/**
	 * Swaps the body's first fixture, if it has one, for a fresh edge fixture with the trail
	 * filter; a body with no fixtures just gains one.
	 */
	public void reCreateTrailEdgeCollision(Body body)
	{
		{
			Array<Fixture> fixtureList = body.getFixtureList();
			if(fixtureList.size > 0)
			{
				body.destroyFixture(body.getFixtureList().get(0));
			}		
			
			
			EdgeShape shape = new EdgeShape();
			
			
			
			
			FixtureDef fd2 = new FixtureDef();		
			fd2.filter.categoryBits = TRAIL_EDGE_COLISION_CAT;
			fd2.filter.maskBits = TRAIL_EDGE_COLISION_MASK;
			fd2.shape = shape;		
			body.createFixture(fd2);			
			shape.dispose();
		}
	}
	
	/**
	 * The static box has half extents of CURSOR_RADIUS/6, so a side of CURSOR_RADIUS/3, and it
	 * stays inactive, with no collisions, until setActive(true) is called.
	 */
	public Body createEndCursorBody()
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;		
		Body cursorBody = m_gameWorld.createBody(bodyDef);		
		cursorBody.setActive(false);
		PolygonShape cursorShape = new PolygonShape();		 
		
		cursorShape.setAsBox(CuttingCursor. CURSOR_RADIUS / 6.0f, CuttingCursor. CURSOR_RADIUS / 6.0f );
		
		
		FixtureDef fixtureDef = new FixtureDef();		
		fixtureDef.shape = cursorShape;
		fixtureDef.filter.categoryBits = CURSOR_END_COLISION_CAT;
		fixtureDef.filter.maskBits = CURSOR_END_COLISION_MASK;
	 
		cursorBody.createFixture(fixtureDef);           
		cursorShape.dispose();
		
		return cursorBody;
	}
	
	


}
