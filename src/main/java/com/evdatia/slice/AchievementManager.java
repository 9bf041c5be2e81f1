/*
 * Keeps a fixed table of 40 achievements in eight groups of five thresholds and routes game events
 * to each group. Every handler calls update on the five entries of one group and passes the
 * returned count, with the entry's array index, to InfinitySlice.s_gameRules.updateAchivement.
 * Saved progress is applied by array index, either in the constructor or later through
 * onAchivementsLoaded. The array order and the start-index fields must therefore stay aligned.
 */
package com.evdatia.slice;

public class AchievementManager
{
	
	/**
	 * Array position is the key used for saved progress and for updateAchivement, so entries must
	 * not be reordered. The HACK_AND_SLICE entries are non-incremental: each unlocks when one
	 * game's score reaches its threshold, not a running total.
	 */
	public final Achievement[] m_achievmentList ={   new Achievement(ISConstants.JEWEL_CRAFTER_100,		100, true),
													 new Achievement(ISConstants.JEWEL_CRAFTER_500,		500, true),
													 new Achievement(ISConstants.JEWEL_CRAFTER_2500,	2500, true),
													 new Achievement(ISConstants.JEWEL_CRAFTER_5000,	5000, true),
													 new Achievement(ISConstants.JEWEL_CRAFTER_10000,	10000, true),
													 
													 new Achievement(ISConstants.HACK_AND_SLICE_20,		20, false),
													 new Achievement(ISConstants.HACK_AND_SLICE_40,		40, false),
													 new Achievement(ISConstants.HACK_AND_SLICE_60,		60, false),
													 new Achievement(ISConstants.HACK_AND_SLICE_80,		80, false),
													 new Achievement(ISConstants.HACK_AND_SLICE_100,	100, false),
													 
													 new Achievement(ISConstants.SLICE_SLICE_BB_50,		50, true),
													 new Achievement(ISConstants.SLICE_SLICE_BB_200,	200, true),
													 new Achievement(ISConstants.SLICE_SLICE_BB_500,	500, true),
													 new Achievement(ISConstants.SLICE_SLICE_BB_1000,	1000, true),
													 new Achievement(ISConstants.SLICE_SLICE_BB_2500,	2500, true),
													 
													 new Achievement(ISConstants.COLLECTOR_1,			1, true),
													 new Achievement(ISConstants.COLLECTOR_5,			5, true),
													 new Achievement(ISConstants.COLLECTOR_15,			15, true),
													 new Achievement(ISConstants.COLLECTOR_25,			25, true),
													 new Achievement(ISConstants.COLLECTOR_40,			40, true),
													 
													 new Achievement(ISConstants.POWER_SURGE_10,		10, true),
													 new Achievement(ISConstants.POWER_SURGE_50,		50, true),
													 new Achievement(ISConstants.POWER_SURGE_150,		150, true),
													 new Achievement(ISConstants.POWER_SURGE_300,		300, true),
													 new Achievement(ISConstants.POWER_SURGE_500,		500, true),
													 
													 new Achievement(ISConstants.FROSTBITE_5,			5, true),
													 new Achievement(ISConstants.FROSTBITE_25,			25, true),
													 new Achievement(ISConstants.FROSTBITE_75,			75, true),
													 new Achievement(ISConstants.FROSTBITE_150,			150, true),
													 new Achievement(ISConstants.FROSTBITE_250,			250, true),
													 
													 new Achievement(ISConstants.SPORTSMAN_5,			5, true),
													 new Achievement(ISConstants.SPORTSMAN_25,			25, true),
													 new Achievement(ISConstants.SPORTSMAN_50,			50, true),
													 new Achievement(ISConstants.SPORTSMAN_100,			100, true),
													 new Achievement(ISConstants.SPORTSMAN_150,			150, true),
													 
													 new Achievement(ISConstants.THEY_SPINNIN_5,		5, true),
													 new Achievement(ISConstants.THEY_SPINNIN_25,		25, true),
													 new Achievement(ISConstants.THEY_SPINNIN_50,		50, true),
													 new Achievement(ISConstants.THEY_SPINNIN_100,		100, true),
													 new Achievement(ISConstants.THEY_SPINNIN_150,		150, true),
													};

	
	// For persistent achievement data	
		
		// Achievements represented as contiguous ranges
		// e.g. JEWELRY has 5 levels of awards from 100, 500, 2500, 5000 and 10,000 
		// Each range can be unlocked independently and has an integral element index to their starting element
		// element index + N = nth element in a given range, N is in the range [0 - 4]
	
	
	// Index to traverse range of elements
	public final int m_nCraftsManStart = 0;			// JEWELRY_CRAFTSMAN is the first index to the range
	/**
	 * Each group start is the previous start plus 5; a new group would be appended with five
	 * entries and a start of 40.
	 */
	public final int m_nHackSliceStart = 5;			// HACK_SLICE
	public final int m_nSliceSliceStart = 10;		// SLICE_SLICE
	public final int m_nCollectorStart = 15;		// COLLECTOR
	public final int m_nPowerSurgeStart = 20;		// POWER_SURGE
	public final int m_nFrostbitStart  = 25;		// FROSTBITE
	public final int m_nSportsManStart = 30;		// SPORTSMAN
	public final int m_nTheySpinninStart = 35;		// THEY_SPINNIN
	
	
	public AchievementManager( int [] achievementProgress )
	{
		// Saved progress is applied only when it has exactly one value per achievement; any other
		// length is ignored, leaving every entry locked at count 0.
		if( achievementProgress.length == m_achievmentList.length )
		{
			for(int i = 0; i < achievementProgress.length; ++i)
			{
				m_achievmentList[i].setSaveCount(achievementProgress[i]);
			}
		}
	}
	
	// A progress of -1 marks an already unlocked achievement
	public synchronized void onAchivementsLoaded( int [] m_progress )
	{
		// No length check here: the array must not be longer than the achievement list, since each
		// value is indexed directly; a shorter array leaves the remaining entries as they were.
		for (int i = 0; i < m_progress.length; ++i)
		{
			if ( m_progress[i] == -1)
			{
				// The stored count is left unchanged for unlocked entries.
				m_achievmentList[i].setIsUnlocked();
			} 
			else
			{
				m_achievmentList[i].setSaveCount(m_progress[i]);
			}
		}
	}
	
	/**
	 * Called once per finished game; each qualifying group gets one update per entry, and every
	 * entry's count is forwarded even when it did not change.
	 */
	public void onEndGame( int gemsEarned, int scoreEarned )
	{
		// Update jewelry achievements
		if ( gemsEarned > 0 )
		{		
			// All five levels receive the same amount, e.g. a first game earning 600 gems sets
			// each running count to 600 and unlocks the 100 and 500 levels.
			for(int i = m_nCraftsManStart; i < m_nCraftsManStart + 5; ++i)
			{
				InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(gemsEarned));
			}
		}
		
		// If player scored any points
		if (scoreEarned > 0)
		{		
			// A score of 65 unlocks the 20, 40 and 60 levels; counts stay at 0 because these
			// entries are non-incremental.
			for(int i = m_nHackSliceStart; i < m_nHackSliceStart + 5; ++i)
			{
				InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(scoreEarned));
			}
		}
		
		// Only balls (SPORTSMAN) and fidget spinners (THEY_SPINNIN) count a finished game.
		switch(CreatureObject.s_eProperties.m_nType)
		{
			// The creature type is read from the static CreatureObject.s_eProperties, so it
			// reflects whatever creature is set when the game ends.
			case CreatureProperties.TYPE_BALL:
			{
				for( int i = m_nSportsManStart; i < m_nSportsManStart+5; ++i )
				{
					InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(1));
				}
				
				break;
			}
			case CreatureProperties.TYPE_FIDGET:
			{
				// Runs to the end of the array rather than start + 5; this covers the same five
				// entries only while THEY_SPINNIN stays the last group.
				for( int i = m_nTheySpinninStart; i < m_achievmentList.length; ++i )
				{
					InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(1));
				}
				break;
			}
			
			default:
			{
				// No other effect are Achievement worthy
				break;
			}
		}
		
	}
	
	
	public void onPlayerSlice( )
	{
		// One slice adds one to each SLICE_SLICE_BB level.
		for(int i = m_nSliceSliceStart; i < m_nSliceSliceStart+5; ++i)
		{
			InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(1));
		}
	}
	
	public void onPlayerBoughtCreature( )
	{
		// Each purchase adds one to every COLLECTOR level, so the first purchase unlocks the level
		// with threshold 1.
		for(int i = m_nCollectorStart; i < m_nCollectorStart+5; ++i)
		{
			InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(1));
		}
	}
	
	public void onPUUsed( )
	{
		// Each use adds one to every POWER_SURGE level.
		for(int i = m_nPowerSurgeStart; i < m_nPowerSurgeStart+5; ++i)
		{
			InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(1));
		}
	}
	
	public void onFreezeButtonUsed( )
	{
		// Each use adds one to every FROSTBITE level.
		for(int i = m_nFrostbitStart; i < m_nFrostbitStart+5; ++i)
		{
			InfinitySlice.s_gameRules.updateAchivement(i, m_achievmentList[i].update(1));
		}
	}

	
}
