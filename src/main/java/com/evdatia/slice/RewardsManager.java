/*
 * Tracks one pending reward, read from the games services' notification reward, and delivers it at
 * set points. A doubled daily reward is applied in deliverReward and extra gems in onGameStarted.
 * A randomly unlocked creature stays pending until onRewardClosed. Only the creature index is
 * persisted, and load restores the pending unlock from it.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Preferences;

public class RewardsManager 
{	
	private final String c_creatureRe = "creatureReard";
	
	/**
	 * Marks that no reward is pending; the other three codes are the values parsed from the
	 * notification reward.
	 */
	private final byte REWARD_TYPE_NONE = 8;
	private final byte REWARD_TYPE_DOUBLE_DAILY = 0;
	private final byte REWARD_TYPE_EXTRA_GEMS = 1;
	private final byte REWARD_TYPE_UNLOCK_CREATURE = 2;	
	
	private byte m_currentRewardType = -1;
	private int m_nCurrentCreature = -1;
	
	private final int GEMS_REWARDED = 100;
	
	public RewardsManager()
	{
		// Null means no reward; otherwise the string must parse as a byte, or Byte.parseByte
		// throws NumberFormatException.
		String reward = InfinitySlice.s_gamesServices.getNotificationReward();
		if(reward == null)
		{
			m_currentRewardType = REWARD_TYPE_NONE;
		}
		else
		{
			m_currentRewardType = Byte.parseByte(reward);
		}
	}
	
	public void deliverReward()
	{
		// If notifications may not start yet, any pending reward is dropped rather than kept.
		if(InfinitySlice.s_tutorialManager.canStartNotifications())
		{
			switch(m_currentRewardType)
			{
			case REWARD_TYPE_DOUBLE_DAILY:
			{
				InfinitySlice.s_gameRules.doubleDailyReward();
				m_currentRewardType = REWARD_TYPE_NONE;
				break;
			}
			case REWARD_TYPE_EXTRA_GEMS:
			{
				break;
			}
			case REWARD_TYPE_UNLOCK_CREATURE:
			{
				m_nCurrentCreature = InfinitySlice.s_gameRules.unlockRandomCreature();
				// A result of -1 means no creature was unlocked, so the reward is cleared;
				// otherwise it stays pending for hasCreatureToUnlock and getRewardCreatureIdx.
				if(m_nCurrentCreature == -1)
				{
					m_currentRewardType = REWARD_TYPE_NONE;
				}
				break;
			}
			}
		}
		else
		{
			m_currentRewardType = REWARD_TYPE_NONE;
		}
	}
	
	public void onGameStarted()
	{
		switch(m_currentRewardType)
		{
		case REWARD_TYPE_DOUBLE_DAILY:
		{						
			break;
		}
		case REWARD_TYPE_EXTRA_GEMS:
		{
			InfinitySlice.s_gameRules.addGems(GEMS_REWARDED);	
			m_currentRewardType = REWARD_TYPE_NONE;
			break;
		}
		case REWARD_TYPE_UNLOCK_CREATURE:
		{
			break;
		}
		}
	}
	
	public boolean hasCreatureToUnlock()
	{
		if(m_currentRewardType == REWARD_TYPE_UNLOCK_CREATURE)
		{
			return true;
		}
		return false;
	}
	
	public int getRewardCreatureIdx()
	{
		return m_nCurrentCreature;		
	}
	
	public void onRewardClosed()
	{
		// Clears both the reward type and the creature index before saving the game data.
		m_currentRewardType = REWARD_TYPE_NONE;
		m_nCurrentCreature = -1;
		InfinitySlice.s_gameRules.saveData();
	}
	
	public void save(Preferences pref)
	{
		pref.putInteger(c_creatureRe, m_nCurrentCreature);
	}
	
	public void load(Preferences pref)
	{
		m_nCurrentCreature = pref.getInteger(c_creatureRe, -1);
		// A stored index other than -1 means an unlock was still pending when the data was saved.
		if(m_nCurrentCreature != -1)
		{
			m_currentRewardType = REWARD_TYPE_UNLOCK_CREATURE;
		}
	}
}
