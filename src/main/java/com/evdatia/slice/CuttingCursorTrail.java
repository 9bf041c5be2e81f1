/*
 * Keeps the drawn line and the collision edge that follow a cut's tip. activateTrailCollision
 * records the start point, aims a sprite along the cut and places an edge behind the start. update
 * moves the edge with the tip on each call and stretches the sprite from start to tip.
 * deactivateTrailCollision destroys the edge body, and the next activation creates it again.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.EdgeShape;

public class CuttingCursorTrail 
{
	private Vector2 m_startPosition,m_endPosition;
	private Vector2 m_dir;
	/**
	 * Distance from start to end at activation; the edge keeps this length for the whole journey.
	 */
	private float m_fLen;
	private final float TRAIL_THICKNESS=0.003f*ISConstants.SCREEN_SIZE.x;
	
	private Sprite m_lineSprite;
	private Body m_cuttingEdgeBody;
	
	public CuttingCursorTrail()
	{
		m_dir=new Vector2();
		m_startPosition=new Vector2();
		m_endPosition=new Vector2();
		m_lineSprite=new Sprite(Assets.s_genericCircleTexture,4,6,6,3);
		// Created inactive, so it takes no part in collisions until a journey activates it.
		m_cuttingEdgeBody=InfinityTable.s_physicsManager.createTrailEdgeCollision();
		m_cuttingEdgeBody.setAwake(false);
		m_cuttingEdgeBody.setActive(false);
	}
	
	public void activateTrailCollision(Vector2 startPos,Vector2 endPos)
	{
		m_startPosition.set(startPos);
		m_dir.set(endPos);
		m_dir.sub(startPos);
		
		m_lineSprite.setPosition(startPos.x, startPos.y);
		// Rotating about the sprite's corner keeps its left end on the start point while its
		// length grows.
		m_lineSprite.setOrigin(0f, 0f);
		m_lineSprite.setRotation(m_dir.angle());

		m_dir.nor();
		if(m_cuttingEdgeBody==null)
		{
			m_cuttingEdgeBody=InfinityTable.s_physicsManager.createTrailEdgeCollision();
		}
		m_fLen=(float)Math.sqrt((endPos.x-startPos.x)*(endPos.x-startPos.x)+(endPos.y-startPos.y)*(endPos.y-startPos.y));
		EdgeShape shape=(EdgeShape)m_cuttingEdgeBody.getFixtureList().get(0).getShape();
		// The edge runs from the start away from the end point for the full cut length, so it lies
		// behind the tip.
		shape.set(startPos, new Vector2(startPos.x-m_dir.x*m_fLen,startPos.y-m_dir.y*m_fLen));
		m_cuttingEdgeBody.setAwake(true);
		m_cuttingEdgeBody.setActive(true);
		// Unit direction as the velocity; update sets the shape again on each call from the tip
		// position.
		m_cuttingEdgeBody.setLinearVelocity(m_dir);
	}
	
	public void deactivateTrailCollision()
	{
		if(m_cuttingEdgeBody!=null)
		{
			stopTrail();
			InfinityTable.s_physicsManager.destroyCollision(m_cuttingEdgeBody);
			m_cuttingEdgeBody=null;
		}
			
		// A zero length hides the line until update sizes it again.
		m_lineSprite.setSize(0, TRAIL_THICKNESS);
		m_endPosition.set(0,0);
		m_startPosition.set(0,0);
		m_dir.set(0,0);
	}
	
	public void stopTrail()
	{
		// Needs a live edge body, which is null after deactivateTrailCollision until the next
		// activation.
		m_cuttingEdgeBody.setLinearVelocity(Vector2.Zero);
	}
	
	public void update(Vector2 endPos,Vector2 linearVel)
	{
		m_endPosition.set(endPos);
		EdgeShape shape=(EdgeShape)m_cuttingEdgeBody.getFixtureList().get(0).getShape();
		// Built the same way as in activation but anchored at the tip, so the edge trails the tip
		// by the cut length.
		shape.set(endPos, new Vector2(endPos.x-m_dir.x*m_fLen,endPos.y-m_dir.y*m_fLen));		
		m_lineSprite.setSize((float)Math.sqrt((m_endPosition.x-m_startPosition.x)*(m_endPosition.x-m_startPosition.x)
				+(m_endPosition.y-m_startPosition.y)*(m_endPosition.y-m_startPosition.y)), TRAIL_THICKNESS);
	}

	public void draw()
	{
		SliceScene.s_shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		SliceScene.s_shapeRenderer.end();
		m_lineSprite.draw(InfinitySlice.s_drawSpriteBatch);
	}

	
}
