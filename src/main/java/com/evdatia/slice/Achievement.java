/*
 * Tracks one achievement's progress toward a threshold and reports progress and unlocks to
 * InfinitySlice.s_gamesServices. Incremental achievements add up their counts; non-incremental
 * ones unlock only when a single update value reaches the threshold.
 */
package com.evdatia.slice;

public class Achievement
{
	private int m_nThresh;
	private int m_nCount;
	private final String m_strId;
	private boolean m_bIsUnlocked;
	private boolean  m_bIsIncremental;
	
	public Achievement(final String id, int threshLvl, boolean bIncremental)
	{
		m_nThresh = threshLvl;
		m_nCount = 0;
		m_strId = id;
		m_bIsUnlocked = false;
		m_bIsIncremental = bIncremental;
	}
	
	public void setSaveCount( int nCount )
	{
		m_nCount = nCount;
		
		// Restoring a saved count at or above the threshold marks the achievement unlocked
		// locally, without calling the games service.
		if ( m_nCount >= m_nThresh )
		{
			setIsUnlocked();
		}
	}
	
	public int update(int nInc)
	{
		if ( isLocked() )
		{
			// Non-incremental: the count is never changed here, so a threshold of 40 ignores
			// update(35) and unlocks on update(45).
			if ( !m_bIsIncremental )
			{
				if ( nInc >= m_nThresh )
				{
					unlock();
				}
			}
			else
			{
				m_nCount += nInc;
				InfinitySlice.s_gamesServices.incrementAchievement(m_strId, nInc, m_nThresh);
				
				if ( m_nCount >= m_nThresh )
				{
					unlock();
				}
			}
		}
			
		// Once unlocked, later updates are skipped and the stored count is returned unchanged.
		return m_nCount;
	}
	
	private void unlock()
	{
		InfinitySlice.s_gamesServices.unlockAchievement(m_strId);
	
		setIsUnlocked();
	
	}
	
	public void setIsUnlocked()
	{
		m_bIsUnlocked = true;
	}

	public boolean isLocked()
	{
		return !m_bIsUnlocked;
	}
	
}
