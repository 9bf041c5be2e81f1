/*
 * Keeps a fixed pool of creatures and moves them through spawning, per-frame updates, drawing, cut
 * detection and fading out. spawnPoints takes unused pool entries into the spawned list at points
 * from the infinity mesh. getNoOfPointsInTriangle queues creatures a cut touches as fade objects,
 * and update drops each faded one from the spawned list. The static CreatureObject.s_eProperties
 * holds the properties every creature shares, and restart and the power-ups swap it.
 * m_eManagerState steers update; in the bowling states the other creatures are drawn toward one
 * chosen creature and removed as they reach it.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;

public class CreatureManager 
{
	/**
	 * Size of the pool that is built once; spawnPoints throws once every entry is in use.
	 */
	public static final int MAX_CREATURES = 60;
	/**
	 * Scales rotation speed and velocity on activation, and its inverse undoes that, e.g. 0.25 and
	 * then 4.0 gives back the original speed.
	 */
	public static final float TURTLE_SPEED_MUL = 0.25f;
	public static final float BOWLING_TIME_TO_REACH = 0.02f;
	/**
	 * Arrival radius for creatures drawn to the bowling creature, set at 6% of screen width.
	 */
	public static final float BOWLING_SPAWN_DIST = 0.06f * ISConstants.SCREEN_SIZE.x;
	
	/**
	 * Index into m_spawnedCreatures of the chosen bowling creature; it is decremented when a lower
	 * entry is removed so it keeps naming the same creature.
	 */
	private int m_nBowlingCreatureIdx;
	/**
	 * Filled only in the constructor; entries are reused rather than reallocated.
	 */
	private ArrayList<CreatureObject> m_allCreatures;
	/**
	 * The in-play subset of the pool; update, draw and cut tests walk only this list.
	 */
	private ArrayList<CreatureObject> m_spawnedCreatures;
	/**
	 * Pending fades; each creature leaves m_spawnedCreatures only when its fade timer runs out.
	 */
	private ArrayList<DespawnObject> m_toUnspawnCreatures;
	
	private InfinityMesh m_infinityMesh;
	private eCreatureManagerState m_eManagerState;
	
	public enum eCreatureManagerState
	{
		eIdle,
		eSpawning,
		eWaitForBowlingSpawn,
		eWaitForBowlingReach,
		eSpawnBowling,
	}
	
	/**
	 * Fades one creature's alpha from 1 to 0 over UNSPAWN_TIME seconds.
	 */
	public class DespawnObject
	{
		public static final float UNSPAWN_TIME = 0.5f;
		
		public Color m_creatureCol;
		public CreatureObject m_creature;
		public float m_fTimer;
		
		/**
		 * Returns the creature once the timer reaches UNSPAWN_TIME and null before that, e.g. with
		 * a dt of 0.1 the alpha is 0.8 after one frame and the creature is returned on the fifth.
		 */
		public CreatureObject update(float fDt)
		{
			m_fTimer += fDt;
			
			m_creatureCol.a = MathUtils.lerp(1.0f, 0.0f, m_fTimer / UNSPAWN_TIME);
			m_creature.setColor(m_creatureCol);
			
			CreatureObject ret = null;
			if (m_fTimer >= UNSPAWN_TIME)
			{
				ret = m_creature;
			}
			return ret;
		}
		
		public DespawnObject(CreatureObject creature)
		{
			m_creature = creature;
			// The colour is read once here, and its alpha is rewritten and applied again on each
			// update.
			m_creatureCol = m_creature.getColor();
			
			m_fTimer = 0.0f;
		}
	}
	
	public CreatureManager(InfinityMesh spawnTable) 
	{
		m_allCreatures = new ArrayList<CreatureObject>();
		m_spawnedCreatures = new ArrayList<CreatureObject>();
		m_toUnspawnCreatures = new ArrayList<DespawnObject>();
		
		m_infinityMesh = spawnTable;
		
		Vector2 v2SpawnPosition = new Vector2(ISConstants.SCREEN_SIZE.x / 2.0f, ISConstants.SCREEN_SIZE.y / 2.0f);
		
		// Set before the pool is built so each new creature sees the current properties.
		CreatureObject.s_eProperties = CreatureProperties.getCurrentCreature();
		for (int i = 0 ;i < MAX_CREATURES; i++)
		{
			m_allCreatures.add(new CreatureObject(v2SpawnPosition));
		}
		
		m_eManagerState = eCreatureManagerState.eIdle;
	}
	
	/**
	 * Reskins the whole pool, unspawned entries included, but only when the current choice differs
	 * from the shared properties.
	 */
	public void onRestart()
	{
		// check for skin change
		CreatureProperties skinToLoad = CreatureProperties.getCurrentCreature();
		if (CreatureObject.s_eProperties != skinToLoad)
		{
			CreatureObject.s_eProperties = skinToLoad;
			for (int j = 0; j < m_allCreatures.size(); j++)
			{
				m_allCreatures.get(j).onChooseSkin(null);
			}
		}
	}
	
	/**
	 * Drops pending fades without finishing them, then deactivates and clears every spawned
	 * creature.
	 */
	public void reset()
	{
		m_eManagerState = eCreatureManagerState.eIdle;
		for (int j = m_toUnspawnCreatures.size() - 1; j >= 0; --j)
		{
			m_toUnspawnCreatures.remove(j);
		}
		for (int j = m_spawnedCreatures.size() - 1; j >= 0; --j)
		{
			m_spawnedCreatures.get(j).goToInactiveState();
			m_spawnedCreatures.remove(j);
		}
	}
	
	/**
	 * Outside bowling, unfreezes the creatures already spawned and tops the list up to noOfPoints
	 * from the first unused pool entries, e.g. with 3 spawned and noOfPoints 5 it takes two more;
	 * the state becomes eSpawning even when none are added. While bowling, only entry 0, the ball,
	 * is unfrozen.
	 */
	public void spawnPoints(int noOfPoints)
	{
		if (isBowling())
		{
			if (m_spawnedCreatures.size() >= 1)
			{
				CreatureObject bowlingBall = m_spawnedCreatures.get(0);
				bowlingBall.goToUnFreezeState();
			}
		}
		else
		{
			// Declared outside the loop so the top-up loop starts at the current spawned count.
			int i;
			for (i = 0; i < m_spawnedCreatures.size(); i++)
			{            
				CreatureObject spawnPoint = m_spawnedCreatures.get(i);
				spawnPoint.goToUnFreezeState();      
			}

			for (; i < noOfPoints; i++)
			{
				CreatureObject spawnPoint = null;
				boolean bSuccess = false;

				for (int j = 0; j < m_allCreatures.size(); j++)
				{
					spawnPoint = m_allCreatures.get(j);

					if (spawnPoint.isUsed() == false)
					{
						bSuccess = true;
						break;
					}
					spawnPoint = null;
				}

				// Reached only when every pool creature reports that it is in use.
				if (bSuccess == false)
				{
					throw new GdxRuntimeException("NOT ENOUGH SPAWNERS");
				}

				m_spawnedCreatures.add(spawnPoint);

				spawnPoint.goToSpawnedState(m_infinityMesh.generatePointInsidePolygon());
			}
		
			m_eManagerState = eCreatureManagerState.eSpawning;
		}
	}
	
	public void slowDownPoints()
	{
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject creature = m_spawnedCreatures.get(i);
			creature.goToSlowMotion();
		}
	}
	
	public void revivePoints()
	{
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject creature = m_spawnedCreatures.get(i);
			creature.goToActiveState();
		}
	}
	
	public void stopAllActivePoints(boolean bFreezeAndKeepCollidable)
	{
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject creature = m_spawnedCreatures.get(i);
			creature.goToFreezeState(bFreezeAndKeepCollidable);
		}
	}
	
	public boolean isSpawning()
	{
		return (m_eManagerState == eCreatureManagerState.eSpawning);
	}
	
	/**
	 * The bowling states return early, so fades and the normal per-creature updates pause during
	 * them; eIdle and eSpawning go on to the fade handling below.
	 */
	public void update(float fDeltaTime)
	{
		CreatureObject creature;
		
		switch (m_eManagerState)
		{
			case eIdle: break;
			
			case eSpawning:
			{
				boolean bSpawningFinished = true;
				for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
				{
					// still spawning while any creature is not active yet
					if (m_spawnedCreatures.get(i).isActive() == false)
					{
						bSpawningFinished = false;
						break;
					}
				}
				// With an empty spawned list this finishes at once.
				if (bSpawningFinished)
				{
					m_eManagerState = eCreatureManagerState.eIdle;
				}
			}
			break;
			
			case eWaitForBowlingSpawn:
			{
				// Only the bowling creature is updated until it becomes active.
				creature = m_spawnedCreatures.get(m_nBowlingCreatureIdx);
				creature.update(fDeltaTime, null);
				if (creature.isActive())
				{
					m_eManagerState = eCreatureManagerState.eIdle;
				}
			}
			return;
			
			case eWaitForBowlingReach:
			{
				CreatureObject creatureLeft = m_spawnedCreatures.get(m_nBowlingCreatureIdx); 
				Vector2 attractPos = creatureLeft.getPosition();
				
				// Walks backwards so a removal does not skip entries, e.g. with the bowling index
				// at 3, removing entry 1 moves it to 2.
				for (int i = m_spawnedCreatures.size() - 1; i >= 0; i--)
				{
					if (i != m_nBowlingCreatureIdx)
					{
						creature = m_spawnedCreatures.get(i);
						float fDist = creature.update(fDeltaTime, attractPos);
						
						if (fDist <= BOWLING_SPAWN_DIST)
						{
							creature.goToInactiveState();
							m_spawnedCreatures.remove(i);
							if (m_nBowlingCreatureIdx > i)
							{
								m_nBowlingCreatureIdx--;
							}
						}
					}
				}
				
				// Once only the bowling creature is left, the manager waits for it to become
				// active.
				if (m_spawnedCreatures.size() == 1)
				{
					m_eManagerState = eCreatureManagerState.eWaitForBowlingSpawn;
				}
			}
			return;
			
			case eSpawnBowling:
			{
				creature = m_spawnedCreatures.get(m_nBowlingCreatureIdx);
				Vector2 attractPos = creature.getPosition();
				
				// The first arrival calls endBowlingSpawn, which switches to eWaitForBowlingReach;
				// this flag keeps that to one call, while later arrivals in the same frame are
				// still removed.
				boolean bHasEnded = false;
				for (int i = m_spawnedCreatures.size() - 1; i >= 0; i--)
				{
					if (i != m_nBowlingCreatureIdx)
					{
						creature = m_spawnedCreatures.get(i);
						float fDist = creature.update(fDeltaTime, attractPos);
						
						if (fDist <= BOWLING_SPAWN_DIST)
						{
							// creature reached the ball, remove it
							creature.goToInactiveState();
							m_spawnedCreatures.remove(i);
							if (m_nBowlingCreatureIdx > i)
							{ 
								m_nBowlingCreatureIdx--;
							}
							
							if (bHasEnded == false)
							{
								endBowlingSpawn();
							}
							
							bHasEnded = true;
						}
					}
				}
			}
			return;
		}
		
		// With the golf skin active, the shared properties are set to the chosen creature while
		// finished fades are reskinned, then set back to GOLF_BALL.
		if (CreatureObject.s_eProperties == CreatureProperties.GOLF_BALL)
		{
			CreatureObject.s_eProperties = CreatureProperties.getCurrentCreature();
		
			// Iterates backwards because finished entries are removed in place.
			for (int j = m_toUnspawnCreatures.size() - 1; j >= 0; --j)
			{
				CreatureObject toUnspawn = m_toUnspawnCreatures.get(j).update(fDeltaTime);
				if (toUnspawn != null)
				{
					int nIdx = m_spawnedCreatures.indexOf(toUnspawn);

					toUnspawn.onChooseSkin(null);
					toUnspawn.goToInactiveState();
					// Guarded because the creature may already be gone from the spawned list.
					if (nIdx != -1)
					{
						m_spawnedCreatures.remove(nIdx);
					}
					m_toUnspawnCreatures.remove(j);
				}
			}
		
			CreatureObject.s_eProperties = CreatureProperties.GOLF_BALL;
		}
		else
		{
			for (int j = m_toUnspawnCreatures.size() - 1; j >= 0; --j)
			{
				CreatureObject toUnspawn = m_toUnspawnCreatures.get(j).update(fDeltaTime);
				if (toUnspawn != null)
				{
					int nIdx = m_spawnedCreatures.indexOf(toUnspawn);

					toUnspawn.goToInactiveState();
					if (nIdx != -1)
					{
						m_spawnedCreatures.remove(nIdx);
					}
					m_toUnspawnCreatures.remove(j);
				}
			}
		}
		
		// Fading creatures are still in this list, so they keep updating until removal.
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject spawnPoint = m_spawnedCreatures.get(i);
			spawnPoint.update(fDeltaTime, null);
		}
	}
	
	public void draw()
	{
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject spawnPoint = m_spawnedCreatures.get(i);
			spawnPoint.draw();
		}		
	}
	
	/**
	 * Counts creatures whose centre or any corner of a bounding square, with a half-side of half
	 * the shared width, lies in the triangle, and queues each one counted for a fade.
	 */
	public int getNoOfPointsInTriangle(Vector2 v1, Vector2 v2, Vector2 v3)
	{
		// we assume that triangles bigger than any creature, so all contact is enough to check
		// check if the center is in the triangle
		// if not check the corners of the creature's bounding square
		int noOfCreaturesInTriangle = 0;
		
		float fRadius = CreatureObject.s_eProperties.m_size.x * 0.5f;
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject spawnPoint = m_spawnedCreatures.get(i);
			Vector2 spawnPos = spawnPoint.getPosition();
			
			// A creature already fading from an earlier cut is not counted again.
			if (!spawnPoint.isUnspawning() && (pointInTriangle(spawnPos, v1, v2, v3) ||
				pointInTriangle(spawnPos.x - fRadius, spawnPos.y - fRadius, v1, v2, v3) ||
				pointInTriangle(spawnPos.x + fRadius, spawnPos.y - fRadius, v1, v2, v3) ||
				pointInTriangle(spawnPos.x - fRadius, spawnPos.y + fRadius, v1, v2, v3) ||
				pointInTriangle(spawnPos.x + fRadius, spawnPos.y + fRadius, v1, v2, v3)))
			{
				noOfCreaturesInTriangle++;
				
				spawnPoint.goToUnspawnState();
				m_toUnspawnCreatures.add(new DespawnObject(spawnPoint));
			}
		}
		
		return noOfCreaturesInTriangle;
	}
	
	public void onModifyPosition(Vector2 deltaPos, float fScale, float fDuration)
	{
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject spawnPoint = m_spawnedCreatures.get(i);
			spawnPoint.onModifyPosition(deltaPos, fScale, fDuration);
		}
	}
	
	public void onModifyPosition(float dt)
	{
		for (int i = 0 ;i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject spawnPoint = m_spawnedCreatures.get(i);
			spawnPoint.onModifyPosition(dt);
		}
	}
	
	/**
	 * Z of the cross product of p1-p3 and p2-p3, whose sign gives the side of the line p3-p2 that
	 * p1 is on, e.g. p1 (0,1), p2 (1,0), p3 (0,0) gives -1.
	 */
	private float sign (Vector2 p1, Vector2 p2, Vector2 p3)
	{
	    return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);
	}
	
	private float sign (float fP1X, float fP1Y, Vector2 p2, Vector2 p3)
	{
	    return (fP1X - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (fP1Y - p3.y);
	}
	
	/**
	 * Inside when all three edge signs agree, which holds for either winding, e.g. for (0.5,0.5)
	 * in the triangle (0,0),(2,0),(0,2) the signs are 1, 2 and 1; a zero groups with the
	 * non-negative side.
	 */
	private boolean pointInTriangle(Vector2 pt, Vector2 v1, Vector2 v2, Vector2 v3)
	{
	    boolean b1, b2, b3;

	    b1 = sign(pt, v1, v2) < 0.0f;
	    b2 = sign(pt, v2, v3) < 0.0f;
	    b3 = sign(pt, v3, v1) < 0.0f;

	    return ((b1 == b2) && (b2 == b3));
	}
	
	/**
	 * Same test on raw coordinates, so the corner checks need no Vector2.
	 */
	private boolean pointInTriangle(float ptX, float ptY, Vector2 v1, Vector2 v2, Vector2 v3)
	{
	    boolean b1, b2, b3;

	    b1 = sign(ptX, ptY, v1, v2) < 0.0f;
	    b2 = sign(ptX, ptY, v2, v3) < 0.0f;
	    b3 = sign(ptX, ptY, v3, v1) < 0.0f;

	    return ((b1 == b2) && (b2 == b3));
	}
	
	/**
	 * True only when no fades are pending.
	 */
	public boolean isReadyToSpawnAgain()
	{
		return m_toUnspawnCreatures.isEmpty();
	}
	
	/**
	 * Queues the last ceil(n/2) spawned creatures for fading: the loop subtracts 1 from n*0.5
	 * while it is positive, so 5 gives three and 4 gives two.
	 */
	public void onSlashPUActivated(boolean bActivated)
	{
		float fChange = m_spawnedCreatures.size() * 0.5f;
		
		if (fChange > Math.abs(fChange))
		{
			fChange += 1.0f;
		}
		int i = m_spawnedCreatures.size() - 1;
		while (fChange > 0.0f)
		{
			fChange -= 1.0f;
			CreatureObject creature = m_spawnedCreatures.get(i);
			creature.goToUnspawnState();
			m_toUnspawnCreatures.add(new DespawnObject(creature));
			i--;
		}
	}
	
	/**
	 * Changes the shared rotation speed and every spawned creature's velocity by the same factor.
	 */
	public void onTurtlePUActivated(boolean bActivated)
	{
		float fMul = TURTLE_SPEED_MUL;
		if (bActivated == false)
		{
			fMul = 1.0f / TURTLE_SPEED_MUL;
		}
		
		CreatureObject.s_eProperties.m_fRotationSpeed *= fMul;
		for (int i = 0; i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject creature = m_spawnedCreatures.get(i);
			creature.modifyVelocity(fMul);
		}
	}
	
	/**
	 * Swaps the shared properties and reskins only the spawned creatures.
	 */
	public void onGolfPUActivated(boolean bActivated)
	{
		if (bActivated)
		{
			CreatureObject.s_eProperties = CreatureProperties.GOLF_BALL;
		}
		else
		{
			CreatureObject.s_eProperties = CreatureProperties.getCurrentCreature();
		}
		
		for (int i = 0; i < m_spawnedCreatures.size(); i++)
		{
			CreatureObject creature = m_spawnedCreatures.get(i);
			creature.onChooseSkin(null);
		}
	}
	
	/**
	 * Turns the chosen creature into the ball in place, then waits for the rest to arrive.
	 */
	private void endBowlingSpawn()
	{
		CreatureObject creature = m_spawnedCreatures.get(m_nBowlingCreatureIdx);
		creature.onChooseSkin(null);
		creature.respawnInPlace();
		m_eManagerState = eCreatureManagerState.eWaitForBowlingReach;
	}
	
	/**
	 * On activation it freezes all creatures and picks a random index, inclusive at both ends. A
	 * lone creature becomes the ball at once; otherwise the others are grouped toward it. On
	 * deactivation it reskins entry 0, since eWaitForBowlingSpawn is reached only when the list
	 * holds one creature.
	 */
	public void onBowlingPUActivated(boolean bActivated)
	{
		if (bActivated)
		{
			CreatureObject.s_eProperties = CreatureProperties.BOWLING_BALL;
			m_eManagerState = eCreatureManagerState.eSpawnBowling;
			CreatureObject creature;
			
			this.stopAllActivePoints(false);
			
			m_nBowlingCreatureIdx = MathUtils.random(0, (m_spawnedCreatures.size() - 1));
			if (m_spawnedCreatures.size() == 1)
			{
				endBowlingSpawn();
			}
			else
			{
				creature = m_spawnedCreatures.get(m_nBowlingCreatureIdx);
				Vector2 attractPos = creature.getPosition();
				for (int i = 0; i < m_spawnedCreatures.size(); i++)
				{
					if (i != m_nBowlingCreatureIdx)
					{
						creature = m_spawnedCreatures.get(i);
						creature.goToGroupState(attractPos);
					}
				}
			}
		}
		else
		{
			CreatureObject.s_eProperties = CreatureProperties.getCurrentCreature();
			
			CreatureObject bowlingBall = m_spawnedCreatures.get(0);
			bowlingBall.onChooseSkin(null);
		}
	}
	
	public void onFreezeActivated()
	{
		this.stopAllActivePoints(true);
	}
	
	/**
	 * Cuts are refused during every bowling state.
	 */
	public boolean isReadyForCut()
	{
		return ((m_eManagerState == eCreatureManagerState.eIdle) || (m_eManagerState == eCreatureManagerState.eSpawning));
	}
	
	/**
	 * Judged from the shared properties, not from m_eManagerState.
	 */
	public boolean isBowling()
	{
		return CreatureObject.s_eProperties == CreatureProperties.BOWLING_BALL;
	}
}
