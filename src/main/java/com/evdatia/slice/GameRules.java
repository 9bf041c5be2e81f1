/*
 * Keeps the player's saved state in one libGDX Preferences file: score, gems, best score, creature
 * unlocks, achievement progress, power-up use counts, the board's four vertices, and rating and
 * cross-promo counters. loadData must run before anything else, because it opens the preferences
 * and creates the achievement manager that later calls use. It restores every field when the
 * stored version matches and writes defaults otherwise. Most setters change a field and then call
 * saveData, which rewrites every key and flushes. A game runs through onStartedGame,
 * onCutMadeSuccessFully and onGameEnded, which turns the final score into gems through the
 * GemsLevel tiers and pushes changes to registered listeners.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

public class GameRules implements PlayGamesOpListener
{
	/**
	 * Marker value for "no board saved"; only the X of vertex 0 and the Y of vertex 1 are set to
	 * it or tested against it, here and in hasVertexData.
	 */
	private final float NO_VERTEX_DATA = -122;
	/**
	 * A shape's state is either this value, meaning unlocked, or a count of games played toward an
	 * unlock by games.
	 */
	private final int SHAPE_UNLOCKED = -1;

	// score threshold, max score, starting gems, score step
	private final GemsLevel[] c_gemsLevels = {new GemsLevel(8, 52, 2, 4),
											  new GemsLevel(52, 88, 13, 6),
									 		  new GemsLevel(88, 136, 19, 8),
											  new GemsLevel(136, Long.MAX_VALUE, 25, 10)};
	
	/**
	 * Base gem cost for each power-up type, indexed by type; getPUCost adds PU_COST_PER_USE for
	 * each use in the current game.
	 */
	private static final int POWERUP_INITIAL_COST[] = {25, 10, 25, 10};
	
	/**
	 * Index into c_gemsLevels of the tier the current score falls in; it is reset to 0 at game
	 * end.
	 */
	private int m_nCurentGemLevel;
	
	private final String c_preferenceFile = "infinitySlice";
	
	/**
	 * When the stored value under this key differs from m_nVersion, loadData discards the saved
	 * data and writes defaults instead.
	 */
	private final String c_version = "version";
	private final String c_sound = "soundOn";
	private final String c_music = "musicOn";
	private final String c_score = "score";
	private final String c_gems = "gems";
	private final String c_highScore = "highScore";
	private final String c_creatureType = "creatureType";
	private final String c_levelNo = "levelNo";
	private final String c_colorScheme = "colorScheme";
	private final String c_freezeProgress = "freezeProgress";
	private final String c_vertexX1 = "vertex1X";
	private final String c_vertexY1 = "vertex1Y";
	private final String c_vertexX2 = "vertex2X";
	private final String c_vertexY2 = "vertex2Y";
	private final String c_vertexX3 = "vertex3X";
	private final String c_vertexY3 = "vertex3Y";
	private final String c_vertexX4 = "vertex4X";
	private final String c_vertexY4 = "vertex4Y";
	private final String c_achievement = "achievement";
	private final String c_shape = "shape";
	private final String c_puUsed = "puUsed";
	private final String c_lastClaim = "claim";
	/**
	 * Despite the key name, this stores m_bShowAds, which is true while ads are shown.
	 */
	private final String c_noAds = "noAds";
	private final String c_delayRate = "rateDelay";
	private final String c_ratedGame = "rated";
	private final String c_noOfGamesPlayed = "playedGames";
	private final String c_hasSaveGame = "hasSavedGame";
	private final String c_revived = "isRevived";
	private final String c_cursorIdx = "cursorPos";
	private final String c_CPNo = "cpNo";
	private final String c_CPVer = "cpVer";
	private final String c_CPLastShown = "cpLastShown";
	
	private final int m_nVersion = 22;
	
	private Preferences m_preferences;
	private boolean m_soundOn = true, m_musicOn = true;
	private long m_score;
	/**
	 * Default gem balance for a fresh install; it is written out by the saveData call in
	 * loadData's version-mismatch branch.
	 */
	private long m_gems = 100;
	private long m_highScore;
	/**
	 * Default creature index; initialize marks this shape unlocked, so a fresh install always owns
	 * it.
	 */
	private int m_creatureType = 33;
	private int m_nLevel = 0;
	private int m_nColorScheme;
	private int m_nFreezeProgress;
	
	/**
	 * Only m_fXVert0 and m_fYVert1 start at the marker, so hasVertexData is false until a board
	 * has been stored.
	 */
	private float m_fXVert0 = NO_VERTEX_DATA;
	private float m_fXVert1;
	private float m_fXVert2;
	private float m_fXVert3;
	private float m_fYVert0;
	private float m_fYVert1 = NO_VERTEX_DATA;
	private float m_fYVert2;
	private float m_fYVert3;
	
	/**
	 * 24*60*60*1000 = 86,400,000 ms, which fits in int arithmetic before widening to long.
	 */
	private final long DAYS_TO_MILISECONDS = 24 * 60	* 60 * 1000;
	
	public final int c_nMaxClaimReward = 250;
	private final int c_nMinClaimReward = 100;
	/**
	 * Pending daily reward in gems, rolled in loadData and cleared by collectedGems; 0 means there
	 * is nothing to claim.
	 */
	private int m_gemsToRecieve;
	private long m_dateSinceLastClaim;
	
	private boolean m_bNewBestScore;
	private boolean m_bShowAds = true;
	private int m_powerupUsed[] = {0, 0, 0, 0};
	
	private ArrayList<RulesModifiedListner> m_listners = new ArrayList<RulesModifiedListner>();

	private AchievementManager m_achievementManager;
	/**
	 * One slot per achievement, stored under the keys "achievement0" to "achievement39".
	 */
	private int m_achievementProgress[] = new int[40];
	/**
	 * One state per creature, stored under "shape0" to "shape39"; indexes must match
	 * CreatureProperties.s_allProperties.
	 */
	private int m_shapesState[] = new int[40];
	
	/**
	 * After rateLater, the rate prompt returns only once 2 days (172,800,000 ms) have passed.
	 */
	private final long RATE_DELAY_LATER = 2 * DAYS_TO_MILISECONDS;
	/**
	 * Used twice: it is the minimum number of played games before ads, and the rate prompt appears
	 * at every multiple of this count.
	 */
	private final int PLAYED_GAMES_RATE = 6;
	private boolean m_bRatedGame = false;
	private int m_nNoOfPlayedGames = 0;
	private long m_rateDelayTime = 0;
	
	private boolean m_bSavedGame = false;
	private boolean m_bIsRevived = false;
	/**
	 * -1 means no saved cursor position; onGameEnded resets it to -1.
	 */
	private int m_nCursorPosIdx = -1;
	/**
	 * Index of a creature just unlocked by games played, held until onShowCreatureUnlock consumes
	 * it; -1 means none is pending.
	 */
	private int m_nCreatureIdxAward = -1;
	
	private long CROSS_PROMO_SHOW_COOLDOWN = 2 * DAYS_TO_MILISECONDS;
	private boolean m_bShouldShowCP;
	private int m_nCPBanners = 0;
	private int m_nCPVersion = 0;
	private int m_nCPLastShown = -1;
	
	/**
	 * Uses contains, which relies on equals, so adding the same listener twice registers it once.
	 */
	public void registerRulesModifier(RulesModifiedListner listner)
	{
		if (!m_listners.contains(listner))
		{
			m_listners.add(listner);
		}
	}
	
	/**
	 * Only called from loadData's version-mismatch branch, before the defaults are saved.
	 */
	public void initialize()
	{	
		m_shapesState[m_creatureType] = SHAPE_UNLOCKED;
		
		InfinitySlice.s_tutorialManager.initialize();
	}
	
	public void loadData()
	{		
		long unlockedMask = 0;
		
		m_nCurentGemLevel = 0;
		
		m_preferences = Gdx.app.getPreferences(c_preferenceFile);
		
		// getInteger returns 0 for a missing key, so a fresh install takes the else branch and
		// gets defaults.
		if (m_preferences.getInteger(c_version) == m_nVersion)
		{
			// The tutorial manager decides whether the remaining fields are restored; the
			// saved-game flag and creature below are read either way.
			boolean loadData = InfinitySlice.s_tutorialManager.load(m_preferences);
			
			if (loadData)
			{
				m_soundOn = m_preferences.getBoolean(c_sound);
				m_musicOn = m_preferences.getBoolean(c_music);
				m_score = m_preferences.getLong(c_score);
				// The gems tier follows the saved score, as the cuts that made it moved it.
				while (c_gemsLevels[m_nCurentGemLevel].getGemsForScore(m_score) == -1)
				{
					++m_nCurentGemLevel;
				}
				m_gems = m_preferences.getLong(c_gems);
				m_highScore = m_preferences.getLong(c_highScore);
				m_nLevel = m_preferences.getInteger(c_levelNo);
				m_nColorScheme = m_preferences.getInteger(c_colorScheme);
				m_nFreezeProgress = m_preferences.getInteger(c_freezeProgress);
				
				m_fXVert0 = m_preferences.getFloat(c_vertexX1);
				m_fYVert0 = m_preferences.getFloat(c_vertexY1);
				
				m_fXVert1 = m_preferences.getFloat(c_vertexX2);
				m_fYVert1 = m_preferences.getFloat(c_vertexY2);
				
				m_fXVert2 = m_preferences.getFloat(c_vertexX3);
				m_fYVert2 = m_preferences.getFloat(c_vertexY3);
				
				m_fXVert3 = m_preferences.getFloat(c_vertexX4);
				m_fYVert3 = m_preferences.getFloat(c_vertexY4);
				
				m_dateSinceLastClaim = m_preferences.getLong(c_lastClaim);
				
				m_bShowAds = m_preferences.getBoolean(c_noAds);
				m_bIsRevived = m_preferences.getBoolean(c_revived);
				m_nNoOfPlayedGames = m_preferences.getInteger(c_noOfGamesPlayed);
				m_rateDelayTime = m_preferences.getLong(c_delayRate);
				m_bRatedGame = m_preferences.getBoolean(c_ratedGame);
				
				m_nCursorPosIdx = m_preferences.getInteger(c_cursorIdx);
				
				for (int i = 0; i < m_achievementProgress.length; ++i)
				{
					m_achievementProgress[i] = m_preferences.getInteger(c_achievement + i);
				}
				
				for (int i = 0; i < m_shapesState.length; ++i)
				{	
					m_shapesState[i] = m_preferences.getInteger(c_shape + i); 
					
					if (m_shapesState[i] == SHAPE_UNLOCKED)
					{
						// Shape i sets bit i+1 of the mask; with 40 shapes the highest bit is 40,
						// within a long.
						unlockedMask |= 2L << i;
					}
				}
				
				InfinitySlice.s_gamesServices.onSendUnlockCreature(unlockedMask);
				
				for (int i = 0; i < m_powerupUsed.length; ++i)
				{
					m_powerupUsed[i] = m_preferences.getInteger(c_puUsed + i);
				}
				
				m_nCPBanners = m_preferences.getInteger(c_CPNo);
				m_nCPVersion = m_preferences.getInteger(c_CPVer);
				m_nCPLastShown = m_preferences.getInteger(c_CPLastShown);
				
				InfinitySlice.s_crossPromoManager.onLoadCrossPromoData(m_preferences, m_nCPBanners, m_nCPVersion);
				InfinitySlice.s_rewardManager.load(m_preferences);
			}
			
			// These two keys are read even when the tutorial manager declines the full load.
			m_bSavedGame = m_preferences.getBoolean(c_hasSaveGame);
			m_creatureType = m_preferences.getInteger(c_creatureType);
		}
		else
		{			
			// Resets to defaults and then persists them, overwriting whatever the older-version
			// file held.
			initialize();
			
			saveData();
			
			InfinitySlice.s_crossPromoManager.onLoadCrossPromoData(m_preferences, m_nCPBanners, m_nCPVersion);
		}
				
		// The claim time is stamped when the reward is rolled, not when it is collected; it
		// reaches storage at the next saveData.
		if (InfinitySlice.s_tutorialManager.canShowClaim()
				&& TimeUtils.timeSinceMillis(m_dateSinceLastClaim) >= DAYS_TO_MILISECONDS)
		{
			// MathUtils.random(1, 100) is inclusive, giving 101 to 250 gems; for example a roll of
			// 50 gives 100 + 150 * 0.5 = 175.
			m_gemsToRecieve = (int) (c_nMinClaimReward + (c_nMaxClaimReward - c_nMinClaimReward) * (MathUtils.random(1, 100) / 100.0f));
			m_dateSinceLastClaim = TimeUtils.millis();
		}

		if (InfinitySlice.s_tutorialManager.canStartNotifications())
		{
			InfinitySlice.s_gamesServices.onGameStarted(m_bSavedGame);	
		}
		
		// The cross-promo flag is raised only here, when the played-game count is even, and
		// setShownCP clears it.
		if (m_nNoOfPlayedGames % 2 == 0)
		{
			m_bShouldShowCP = true;
		}
		
		// Created once, so calling loadData again keeps the existing manager.
		if (m_achievementManager == null)
		{
			m_achievementManager = new AchievementManager(m_achievementProgress);
		}
	}
	
	/**
	 * Needs m_preferences, so every setter that saves depends on loadData having run first.
	 */
	public void saveData()
	{
		m_preferences.putInteger(c_version, m_nVersion);
		m_preferences.putBoolean(c_sound, m_soundOn);
		m_preferences.putBoolean(c_music, m_musicOn);
		
		m_preferences.putLong(c_score, m_score);
		m_preferences.putLong(c_gems, m_gems);
		m_preferences.putLong(c_highScore, m_highScore);
		m_preferences.putInteger(c_creatureType, m_creatureType);
		m_preferences.putInteger(c_levelNo, m_nLevel);
		m_preferences.putInteger(c_colorScheme, m_nColorScheme);
		m_preferences.putInteger(c_freezeProgress, m_nFreezeProgress);
		
		m_preferences.putFloat(c_vertexX1, m_fXVert0);
		m_preferences.putFloat(c_vertexY1, m_fYVert0);
		
		m_preferences.putFloat(c_vertexX2, m_fXVert1);
		m_preferences.putFloat(c_vertexY2, m_fYVert1);
		
		m_preferences.putFloat(c_vertexX3, m_fXVert2);
		m_preferences.putFloat(c_vertexY3, m_fYVert2);
		
		m_preferences.putFloat(c_vertexX4, m_fXVert3);
		m_preferences.putFloat(c_vertexY4, m_fYVert3);
		
		m_preferences.putLong(c_lastClaim, m_dateSinceLastClaim);
		
		m_preferences.putBoolean(c_noAds, m_bShowAds);
		
		m_preferences.putInteger(c_noOfGamesPlayed, m_nNoOfPlayedGames);
		m_preferences.putLong(c_delayRate, m_rateDelayTime);
		m_preferences.putBoolean(c_ratedGame, m_bRatedGame);
		
		m_preferences.putBoolean(c_hasSaveGame, m_bSavedGame);
		m_preferences.putBoolean(c_revived, m_bIsRevived);
		
		m_preferences.putInteger(c_cursorIdx, m_nCursorPosIdx);
		
		m_preferences.putInteger(c_CPNo, m_nCPBanners);
		m_preferences.putInteger(c_CPVer, m_nCPVersion);
		m_preferences.putInteger(c_CPLastShown, m_nCPLastShown);
		
		InfinitySlice.s_crossPromoManager.onSaveCrossPromoData(m_preferences);
		
		for (int i = 0; i < m_achievementProgress.length; ++i)
		{
			m_preferences.putInteger(c_achievement + i, m_achievementProgress[i]);
		}
		
		for (int i = 0; i < m_shapesState.length; ++i)
		{
			m_preferences.putInteger(c_shape + i, m_shapesState[i]);
		}
		
		for (int i = 0; i < m_powerupUsed.length; ++i)
		{
			m_preferences.putInteger(c_puUsed + i, m_powerupUsed[i]);
		}
		
		InfinitySlice.s_tutorialManager.save(m_preferences);
		
		InfinitySlice.s_rewardManager.save(m_preferences);
		
		// Nothing written above, including the tutorial and reward managers' keys, is committed to
		// storage until this flush.
		m_preferences.flush();
	}
	
	public boolean getIsMusicOn()
	{
		return m_musicOn;
	}
	
	public void setMusicOn(boolean bOn)
	{
		m_musicOn = bOn;
		SoundManager.onChangeMusicState(bOn);
		
		saveData();
	}
	
	public boolean getIsSoundOn()
	{
		return m_soundOn;
	}
	
	public void setSoundOn(boolean bOn)
	{
		m_soundOn = bOn;
		
		saveData();
	}
	
	public long getScore()
	{
		return m_score;
	}
	
	/**
	 * nGems may be negative; listeners receive the same signed amount.
	 */
	public void addGems(int nGems)
	{
		m_gems += nGems;
		
		saveData();
		
		onGemsModified(nGems);
	}
	
	public long getGems()
	{
		return m_gems;
	}
	
	/**
	 * Marks the shape unlocked, informs achievements and listeners, then saves; it is used both
	 * for gem purchases and for unlocks earned by games.
	 */
	private void onCreatureBought(int i)
	{
		m_shapesState[i] = SHAPE_UNLOCKED;
		
		m_achievementManager.onPlayerBoughtCreature();
		
		for (int j = 0; j < m_listners.size(); ++j)
		{
			m_listners.get(j).onCreatureBought(i);
		}
		
		saveData();
	}
	
	/**
	 * Only creatures with a positive price can be bought; a zero or negative price returns false
	 * without touching gems.
	 */
	public boolean buyCreature(int i)
	{
		boolean bBought = false;
		
		int nPrice = CreatureProperties.s_allProperties[i].m_nPrice;
		
		if (nPrice > 0 && spendGems(nPrice))
		{
			onCreatureBought(i);
			
			bBought = true;
		}
		
		return bBought;
	}
	
	/**
	 * A negative price means "unlock after |price| counted games"; for example, with price -3 the
	 * state goes 0, 1, 2, 3, and on the third game the shape unlocks and is queued for display.
	 */
	private void updateCreatureState()
	{
		for (int i = 0; i < m_shapesState.length; ++i)
		{
			if (m_shapesState[i] != SHAPE_UNLOCKED)
			{
				int price = CreatureProperties.s_allProperties[i].m_nPrice;
				
				if (price < 0)
				{
					price *= -1;
					
					if (m_shapesState[i] < price)
					{
						m_shapesState[i]++;
						
						// An unlocked state becomes SHAPE_UNLOCKED, so later passes skip it and it
						// is never counted again.
						if (m_shapesState[i] == price)
						{
							onCreatureBought(i);
							
							m_nCreatureIdxAward = i;
						}
					}
				}
			}
		}
	}
	
	public boolean isCreatureUnlocked(int i)
	{
		return m_shapesState[i] == SHAPE_UNLOCKED;
	}
	
	/**
	 * Meaningful only while the shape is locked; an unlocked shape returns SHAPE_UNLOCKED.
	 */
	public int getCreatureUnlockGames(int i)
	{
		return m_shapesState[i];
	}
	
	public int getCreature()
	{
		return m_creatureType;
	}
	
	public void setCreature(int i)
	{
		m_creatureType = i;
		saveData();
	}
		
	public int getLevelNo()
	{
		return m_nLevel;
	}
	
	public int getColorScheme()
	{
		return m_nColorScheme;
	}
	
	/**
	 * Indexes 0 to 3 select a vertex; any other index returns -1 (the setters ignore it but still
	 * save).
	 */
	public float getVertexX(int nNo)
	{
		float fVertexX = -1.0f;
		
		switch (nNo)
		{
		case 0: fVertexX = m_fXVert0; break;
		case 1: fVertexX = m_fXVert1; break;
		case 2: fVertexX = m_fXVert2; break;
		case 3: fVertexX = m_fXVert3; break;
		}
		
		return fVertexX;
	}
	
	public void setVertexX(int nNo, float vertex)
	{
		switch (nNo)
		{
		case 0: m_fXVert0 = vertex; break;
		case 1: m_fXVert1 = vertex; break;
		case 2: m_fXVert2 = vertex; break;
		case 3: m_fXVert3 = vertex; break;
		}
		
		saveData();
	}
	
	public float getVertexY(int nNo)
	{
		float fVertexY = -1.0f;
		
		switch (nNo)
		{
		case 0: fVertexY = m_fYVert0; break;
		case 1: fVertexY = m_fYVert1; break;
		case 2: fVertexY = m_fYVert2; break;
		case 3: fVertexY = m_fYVert3; break;
		}
		
		return fVertexY;
	}
	
	public void setVertexY(int nNo, float vertex)
	{
		switch (nNo)
		{
		case 0: m_fYVert0 = vertex; break;
		case 1: m_fYVert1 = vertex; break;
		case 2: m_fYVert2 = vertex; break;
		case 3: m_fYVert3 = vertex; break;
		}
		
		saveData();
	}
		
	public void setCursorPos(int idx)
	{
		m_nCursorPosIdx = idx;
		
		saveData();
	}
	
	public int getCursorPos()
	{
		return m_nCursorPosIdx;
	}
	
	/**
	 * Relies on onGameEnded resetting the index to -1.
	 */
	public boolean hasCursorSave()
	{
		return m_nCursorPosIdx != -1;
	}

	public long getBestScore()
	{
		return m_highScore;
	}

	private void onGemsModified(int modifier)
	{
		for (int i = 0; i < m_listners.size(); ++i)
		{
			m_listners.get(i).onGemsModified(modifier);
		}
	}
	
	private void onScoreModified()
	{
		for (int i = 0; i < m_listners.size(); ++i)
		{
			m_listners.get(i).onScoreModified(m_score);
		}
	}

	/**
	 * Only picks a new colour scheme and saves; the argument is not read here.
	 */
	public void onNewGame(boolean bHome)
	{		
		m_nColorScheme = InfinitySlice.s_colorSchemeManager.generateRandom();
		
		saveData();
	}
	
	/**
	 * Sets the in-progress flag without saving; it reaches storage with the next saveData, such as
	 * after the first cut.
	 */
	public void onStartedGame()
	{
		m_bSavedGame = true;
		m_bNewBestScore = false;
		
		InfinitySlice.s_gamesServices.onGameStarted(m_bSavedGame);
	}
	
	public boolean canShowClaimReward()
	{
		return m_gemsToRecieve != 0 && InfinitySlice.s_tutorialManager.canShowClaim();
	}
	
	public void setRevived()
	{
		m_bIsRevived = true;
	}
	
	/**
	 * Allows one revive per game: setRevived blocks further ones until onGameEnded clears the
	 * flag.
	 */
	public boolean getCanRevive()
	{
		return m_bIsRevived == false && InfinitySlice.s_gamesServices.isRewardAdLoaded() && InfinitySlice.s_tutorialManager.canShowRevive();
	}
	
	/**
	 * bLeft true means the player quit, so no gems are paid, no score is submitted and the
	 * ended-game score keeps its previous value.
	 */
	public void onGameEnded(boolean bLeft)
	{		
		m_bIsRevived = false;
		
		m_bSavedGame = false;
		
		m_nCursorPosIdx = -1;
		
		if (InfinitySlice.s_tutorialManager.canStartGameCounting())
		{
			InfinitySlice.s_gamesServices.onGameStarted(m_bSavedGame);
			
			updateCreatureState();
			
			m_nNoOfPlayedGames++;
		}
		
		long nAddedGems = 0;		
		
		if (bLeft == false)
		{
			// Must run before m_score and the tier are reset below; for example, score 60 in tier
			// 1 (52, 88, 13, 6) pays 13*2 + (8/6)*2 = 28 gems.
			nAddedGems = c_gemsLevels[m_nCurentGemLevel].getGemsForScore(m_score);
				
			m_gems += nAddedGems;
		
			m_nEndedGameScore = m_score; // save here for end screen
			
			m_achievementManager.onEndGame((int)nAddedGems, (int)m_nEndedGameScore);
		
			InfinitySlice.s_gamesServices.submitScore((int)m_nEndedGameScore);
		}
		
		for (int i = 0; i < m_powerupUsed.length; ++i)
		{
			m_powerupUsed[i] = 0;
		}
		
		// Clearing these fields and the two vertex markers makes the next start a fresh board with
		// no saved layout.
		m_score = 0;
		m_nLevel = 0;
		m_nFreezeProgress = 0;
		m_nCurentGemLevel = 0;
		
		m_fXVert0 = NO_VERTEX_DATA;
		m_fYVert1 = NO_VERTEX_DATA;
		
		// Listeners get the reset score and the gems paid, which is 0 when the player left.
		for (int i = 0; i < m_listners.size(); ++i)
		{
			m_listners.get(i).onScoreModified(m_score);
			m_listners.get(i).onGemsModified(nAddedGems);
		}
		
		// The flag was raised by onCutMadeSuccessFully whenever the score passed the best score
		// during this game.
		if (m_bNewBestScore)
		{
			InfinitySlice.s_gamesServices.onNewBestScore(m_highScore);
		}
		
		m_bNewBestScore = false;
	
		saveData();
	}
	
	/**
	 * The score is a float but is added to a long field, so its fraction is dropped.
	 */
	public void onCutMadeSuccessFully(float score, boolean bGoToNextLevel)
	{
		if (bGoToNextLevel == true)
		{
			++m_nLevel;
			m_achievementManager.onPlayerSlice();
		}
		
		m_score += score;
		
		// -1 means the score has reached the tier's max, so the tier moves up; for example, score
		// 52 leaves tier 0 for tier 1.
		if (c_gemsLevels[m_nCurentGemLevel].getGemsForScore(m_score) == -1)
		{
			++m_nCurentGemLevel;
		}
		
		if (m_score > m_highScore)
		{
			m_highScore = m_score;
			m_bNewBestScore = true;
		}
		
		onScoreModified();
		
		saveData();
	}
	
	/**
	 * Unlike setVertexX and setVertexY this does not save, so the values persist with the next
	 * saveData.
	 */
	public void updateVertex(int nVertex, float fX, float fY)
	{
		switch (nVertex)
		{
			case 0:
				m_fXVert0 = fX;
				m_fYVert0 = fY;
				break;
			case 1:
				m_fXVert1 = fX;
				m_fYVert1 = fY;
				break;
			case 2:
				m_fXVert2 = fX;
				m_fYVert2 = fY;
				break;
			case 3:
				m_fXVert3 = fX;
				m_fYVert3 = fY;
				break;
		}
	}
	
	/**
	 * Both tested fields are the ones onGameEnded resets, so any board stored since the last game
	 * end makes this true.
	 */
	public boolean hasVertexData()
	{
		return m_fYVert1 != NO_VERTEX_DATA && m_fXVert0 != NO_VERTEX_DATA;
	}
	
	public boolean spendGems(int cost)
	{
		boolean bSpent = false;
		
		// Fails without change when gems are short; a negative cost would add gems.
		if (cost <= m_gems)
		{
			m_gems -= cost;
			
			saveData();
			
			onGemsModified(-cost);
			
			bSpent = true;
		}
		
		return bSpent;
	}
	
	private long m_nEndedGameScore;
	
	public long getEndedGameScore()
	{
		return m_nEndedGameScore;
	}

	public int getFreezeProgress()
	{
		return m_nFreezeProgress;
	}
	
	/**
	 * Not saved here; the value persists with the next saveData.
	 */
	public void setFreezeProgress(int nPlayerCuts)
	{
		m_nFreezeProgress = nPlayerCuts;
	}
	
	public void onFreezeUsed()
	{
		m_nFreezeProgress = 0;
		
		m_achievementManager.onFreezeButtonUsed();
	}
	
	private static final int PU_COST_PER_USE = 5;
	
	/**
	 * Returns false only when a paid power-up costs more than the player's gems; free uses neither
	 * charge nor raise the use count.
	 */
	public boolean onPowerUpUsed(int type)
	{
		boolean bResult = true;
		
		int cost = getPUCost(type);
		
		if (cost == 0)
		{
			m_achievementManager.onPUUsed();
		}
		else if (cost <= m_gems)
		{
			m_achievementManager.onPUUsed();
			
			// The count is raised before spending, so the next use in this game costs 5 more; for
			// example, type 0 costs 25, then 30, then 35.
			m_powerupUsed[type]++;
			
			spendGems(cost);
		}
		else
		{
			bResult = false;
		}

		return bResult;
	}
	
	public void updateAchivement(int idx, int value)
	{
		m_achievementProgress[idx] = value;
	}
	
	public int getClaimReward()
	{
		return m_gemsToRecieve;
	}
	
	public void collectedGems()
	{
		m_gems += m_gemsToRecieve;
		
		onGemsModified(m_gemsToRecieve);
		
		m_gemsToRecieve = 0;
		
		saveData();
	}
	
	/**
	 * Free power-ups cost 0; otherwise the cost is the base cost plus 5 per use this game, and the
	 * counts reset at game end.
	 */
	public int getPUCost(int type)
	{
		return InfinitySlice.s_tutorialManager.isPUFree(type) ? 0 : POWERUP_INITIAL_COST[type] + m_powerupUsed[type] * PU_COST_PER_USE;
	}
	
	public boolean areAdsEnabled()
	{
		return m_bShowAds;
	}
	
	/**
	 * Returns null when no loaded product maps to the SKU; each product's productId is used as an
	 * index into SKU_PRODUCT_IDS.
	 */
	public String getPriceForProduct(String skuName)
	{
		String sPrice = null;
		
		for (int i = 0; i < m_availableProducts.length; ++i)
		{
			if (m_availableProducts[i] != null && PlayGamesServices.SKU_PRODUCT_IDS[m_availableProducts[i].productId].equals(skuName))
			{
				sPrice = m_availableProducts[i].price;
				
				break;
			}
		}
		
		return sPrice;
	}
	
	@Override
	public void onInventoryLoaded(boolean bIsNoAdsBought, ProductsItem[] availableProducts, ProductsItem noAds)
	{
		// Acts only on the first report of the purchase, so saving and notifying listeners are not
		// repeated.
		if (bIsNoAdsBought && m_bShowAds)
		{
			m_bShowAds = false;
			
			saveData();
			
			notifyNoAds();
		}
		
		if (availableProducts != null)
		{
			// Entries are copied by index and null entries keep the previous value; shop prices
			// are pushed only once loading has finished.
			for (int i = 0; i < m_availableProducts.length; ++i)
			{
				if (availableProducts[i] == null)
					continue;
				
				m_availableProducts[i] = availableProducts[i];
				
				if (InfinitySlice.getInstance().isLoadingFinished())
				{
					GemsShopManager.s_gemsElements[i].setPrice(m_availableProducts[i].price);
				}
			}
		}
		
		if (noAds != null)
		{
			m_noAds.Copy(noAds);
		}
	}
	
	private void notifyNoAds()
	{
		for (int i = 0; i < m_listners.size(); ++i)
		{
			m_listners.get(i).onNoAdsBought();
		}
	}
	
	/**
	 * Returns false when no shop element matches a non-no-ads product ID, and no gems are added.
	 */
	@Override
	public boolean onPurchaseFinished(String productId)
	{
		boolean bResult = true;
		
		Gdx.app.log("IS_GR", "Purchase finished" + productId);
		
		if (productId.equals(PlayGamesServices.SKU_NO_ADS) == false)
		{
			boolean bFound = false;
			
			for (int i = 0; i < GemsShopManager.s_gemsElements.length; ++i)
			{
				if (GemsShopManager.s_gemsElements[i].getProductId().equals(productId))
				{
					addGems(GemsShopManager.s_gemsElements[i].getRewardNo());
					
					bFound = true;
					
					// Uses the shop element's index into m_availableProducts, so both arrays must
					// list products in the same order.
					InfinitySlice.s_gamesServices.onPurchaseMade(m_availableProducts[i]);
					
					break;
				}
			}
			
			if (bFound == false)
			{
				bResult = false;
			}
		}
		else
		{
			Gdx.app.log("IS_GR", "NO ADS BOUGHT");
			
			m_bShowAds = false;
			
			InfinitySlice.s_gamesServices.onPurchaseMade(m_noAds);
			
			saveData();
			
			notifyNoAds();
		}
		
		return bResult;
	}
	
	@Override
	public void onAchievementsLoaded(AchievementLoaded[] achievements)
	{
		// Passes the list held by the games services rather than the method argument.
		m_achievementManager.onAchivementsLoaded(InfinitySlice.s_gamesServices.getAchievmentsLoaded());
	}

	@Override
	public void onRewardVideoWatched(boolean bWatched, RewardAdRequest request)
	{
		if (bWatched)
		{
			for (int i = 0; i < m_listners.size(); ++i)
			{
				m_listners.get(i).onRewardVideoWatched();
			}
		}
	}

	public boolean shouldShowCreatureUnlock()
	{
		return m_nCreatureIdxAward != -1;
	}
	
	/**
	 * Returns the pending index, or -1 when none is pending, and clears it; index 0 also reports a
	 * claim to the games services.
	 */
	public int onShowCreatureUnlock()
	{
		int nAwardedIdx = m_nCreatureIdxAward;
		
		if (nAwardedIdx == 0)
		{
			InfinitySlice.s_gamesServices.onClaimReceived();
		}
		
		m_nCreatureIdxAward = -1;
		
		return nAwardedIdx;
	}
	
	/**
	 * Interstitials yield to the rate prompt and to a pending creature unlock.
	 */
	public boolean canShowInterstitialAd()
	{
		return canShowAds() && !shouldShowRateGame() && !shouldShowCreatureUnlock();
	}
	
	public boolean canShowAds()
	{
		return InfinitySlice.s_tutorialManager.canShowInterstitial() && InfinitySlice.s_gamesServices.hasInternetConnection()  && areAdsEnabled() && m_nNoOfPlayedGames >= PLAYED_GAMES_RATE;
	}
	
	public boolean shouldShowRateGame()
	{
		// True either on every sixth played game (including 0) while no delay is set, or once 2
		// days have passed since rateLater; the prompt stops after ratedGame.
		return InfinitySlice.s_tutorialManager.canShowRateGame() && !m_bRatedGame && (m_nNoOfPlayedGames % PLAYED_GAMES_RATE == 0 && m_rateDelayTime == 0 ||
				 m_rateDelayTime != 0 && TimeUtils.timeSinceMillis(m_rateDelayTime) >= RATE_DELAY_LATER);
	}
	
	public void ratedGame()
	{
		m_bRatedGame = true;
		
		saveData();
	}
	
	public void rateLater()
	{
		m_rateDelayTime = TimeUtils.millis();
		
		saveData();
	}

	public boolean shouldShowHomeScreen()
	{
		return !m_bSavedGame && InfinitySlice.s_tutorialManager.canShowHomeScreen();
	}
	
	public boolean shouldShowNew()
	{
		for (int i = 0; i < m_shapesState.length; ++i)
		{
			if (m_shapesState[i] != SHAPE_UNLOCKED)
			{
				int price = CreatureProperties.s_allProperties[i].m_nPrice;
				
				if (price > 0 && price <= m_gems)
				{
					return true;
				}
			}
		}

		return false;
	}
	
	public boolean shouldShowNewFor(int idx)
	{
		boolean bResult = false;
		
		if (m_shapesState[idx] != SHAPE_UNLOCKED)
		{
			int price = CreatureProperties.s_allProperties[idx].m_nPrice;
			
			if (price > 0 && price <= m_gems)
			{
				bResult = true;
			}
		}
		
		return bResult;
	}
	
	/**
	 * Picks uniformly among all locked shapes, including those that unlock by games played, and
	 * unlocks it through the purchase path.
	 */
	public int unlockRandomCreature()
	{
		int nIdx = -1;
		
		ArrayList<Integer> shapesLocked = new ArrayList<Integer>();
		
		for (int i = 0; i < m_shapesState.length; ++i)
		{
			if (m_shapesState[i] != SHAPE_UNLOCKED)
			{
				shapesLocked.add(i);
			}
		}
		
		int nLocked = shapesLocked.size();
		
		if (nLocked > 0)
		{
			nIdx = shapesLocked.get(MathUtils.random(0, shapesLocked.size() - 1));
			
			onCreatureBought(nIdx);
		}
		
		// Returns the unlocked shape's index, or -1 when every shape is unlocked.
		return nIdx;
	}
	
	/**
	 * Doubles the pending reward without saving; the largest roll of 250 becomes 500.
	 */
	public void doubleDailyReward()
	{
		m_gemsToRecieve *= 2;
	}
	
	public boolean getShouldShowCP()
	{
		return m_bShouldShowCP;
	}
	
	public int getLastShownCP()
	{
		return m_nCPLastShown;
	}
	
	/**
	 * Clears the show flag, so the next banner needs the even-count check in a later loadData.
	 */
	public void setShownCP(int idx, int noOfBanners)
	{
		m_nCPLastShown = idx;
		
		m_bShouldShowCP = false;
		
		m_nCPBanners = noOfBanners;
		
		saveData();
	}
	
	/**
	 * Stores the remote banner data and saves it, so loadData passes it back to the cross-promo
	 * manager next time.
	 */
	public void onCPRemoteDataLoaded(int version, int cpBannersNo)
	{
		m_nCPVersion = version;
	
		m_nCPBanners = cpBannersNo;
		
		saveData();
	}
	
	/**
	 * In c_gemsLevels each level's max equals the next level's threshold, so the tiers cover
	 * every score from 8 up with no gap, and the last tier has no max.
	 */
	private class GemsLevel
	{
		private final long m_nScoreThreshold;
		private final long m_nMaxScoreThresh;
		private final int m_nScoreStep;
		private final int m_nStartingGems;
		
		public GemsLevel(long score, long scoreMax, int gems, int step)
		{
			m_nScoreThreshold = score;
			m_nMaxScoreThresh = scoreMax;
			
			m_nScoreStep = step;
			
			m_nStartingGems = gems;
		}
		
		/**
		 * Returns 0 below the threshold, -1 at or above the max (a signal to move up a tier),
		 * otherwise a gem payout.
		 */
		public long getGemsForScore(long score)
		{	
			// Payout is startingGems*2 plus 2 for each full step above the threshold; for example,
			// tier 0 (8, 52, 2, 4) at score 20 gives 4 + (12/4)*2 = 10.
			return score >= m_nScoreThreshold ? (score < m_nMaxScoreThresh ? m_nStartingGems * 2 + (score - m_nScoreThreshold) / m_nScoreStep * 2 : -1) : 0;
		}
	}
	
	/**
	 * Returns 0 when ads are off, so the layout reserves no banner space.
	 */
	public float getBannerHeight()
	{
		return areAdsEnabled() ? InfinitySlice.s_gamesServices.getBannerHeight() : 0;
	}
}
