/*
 * Keeps the list of cross-promotion entries and decides which one to show next. On load it reads
 * each entry from preferences and drops any whose texture fails to load. It also starts a remote
 * manager that may later replace the whole list through onCrosspromotionAvailable. The window
 * calls showCPTexture to pick an entry, then one of the close callbacks; closing removes the
 * current entry by index. A byte state gates shouldShowCP, and NO_CROSSPROMO blocks showing.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

public class CrossPromotionManager implements CrossPromoConfigure {
	
	private byte STATE_IDLE					= 0;
	private byte STATE_EXPECTING_DATA		= 1;
	private byte NO_CROSSPROMO				= 2;
	
	private ArrayList<CrossPromoConfig> m_availableCrossPromo = new ArrayList<CrossPromoConfigure.CrossPromoConfig>(5);
	
	private int m_nCurrentCP;
	private byte m_nState = NO_CROSSPROMO;
	
	public void onLoadCrossPromoData(Preferences pref, int noOfCrossPromoAvailable, int cpVersion)
	{
		InfinitySlice.s_gamesServices.startRemoteManager(this, cpVersion);
		
		// The static preferences must be set before any onLoadSave or onSave call, because the
		// entries read and write through it.
		CrossPromoConfig.s_preferences = pref;
		for(int i = 0; i < noOfCrossPromoAvailable; i++)
		{
			CrossPromoConfig cfg = new CrossPromoConfig();
			m_availableCrossPromo.add(cfg);
			
			cfg.onLoadSave(i);
			
			// An entry is added first and removed again if its texture fails, so the list keeps
			// only entries that have a texture.
			if(cfg.onLoadTexture() == false)
			{
				m_availableCrossPromo.remove(cfg);
			}
		}
		
		if(m_availableCrossPromo.size() == 0)
		{
			m_nState = NO_CROSSPROMO;
		}
	}
	
	public void onSaveCrossPromoData(Preferences pref)
	{
		CrossPromoConfig.s_preferences = pref;
		for(int i = 0; i < m_availableCrossPromo.size(); i++)
		{
			m_availableCrossPromo.get(i).onSave(i);
		}
	}
	
	@Override
	public void onCrosspromotionAvailable(ArrayList<CrossPromoConfig> newCrossPromo, int version)
	{
		// Replaces the list wholesale rather than merging; the remote entries are then counted for
		// the game rules.
		m_availableCrossPromo = newCrossPromo;
		
		InfinitySlice.s_gameRules.onCPRemoteDataLoaded(version, m_availableCrossPromo.size());
	}
	
	@Override
	public void onCrosspromotionNotAvailable() {
		// State becomes idle only here, and only if entries remain.
		if(m_availableCrossPromo.size() > 0)
		{
			m_nState = STATE_IDLE;
		}else
		{
			m_nState = NO_CROSSPROMO;
		}
	}
	
	public Texture showCPTexture() {
		// Advances one past the last shown entry and wraps to 0 when out of range. For example,
		// with 3 entries and last shown 2, 3 >= 3 gives 0. At least one entry must exist or get(0)
		// throws.
		m_nCurrentCP = InfinitySlice.s_gameRules.getLastShownCP();
		m_nCurrentCP++;
		
		if(m_nCurrentCP < 0 || m_nCurrentCP >= m_availableCrossPromo.size())
		{
			m_nCurrentCP = 0;
		}
		
		if(m_availableCrossPromo.get(m_nCurrentCP).m_texture == null)
		{
			Gdx.app.log("CROSSPROMO_MGR", "No texture Available!!!!");
		}
		
		return m_availableCrossPromo.get(m_nCurrentCP).m_texture;
	}
	
	public void onCPClosedPlayNow() {
		InfinitySlice.s_gamesServices.openURL(m_availableCrossPromo.get(m_nCurrentCP).m_gameUrl);
		onCPClosedNT();
	}
	
	public void onCPClosedNT() {
		// Removes by position, using the index chosen by showCPTexture.
		m_availableCrossPromo.remove(m_nCurrentCP);
		// With the last entry closed there is nothing left to show.
		if(m_availableCrossPromo.size() == 0)
		{
			m_nState = NO_CROSSPROMO;
		}
	}
	
	public void onCPClosedBack() {
		// Reports the index together with the current count, which is already reduced if a close
		// callback removed the entry.
		InfinitySlice.s_gameRules.setShownCP(m_nCurrentCP, m_availableCrossPromo.size());
	}
	
	public boolean shouldShowCP() {
		return  m_nState != NO_CROSSPROMO && InfinitySlice.s_gameRules.getShouldShowCP() && InfinitySlice.s_tutorialManager.canShowCrossPromo();
	}
}
