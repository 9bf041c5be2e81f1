/*
 * Defines the callback a cross-promotion source uses to report either a list of promotion entries
 * with a version number or that none is available. Each entry holds a game link, a local image
 * file name and a show flag. It can load that file as a texture and read or write its fields in a
 * shared Preferences object under keys suffixed with the entry's index, so several entries sit
 * side by side.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

public interface CrossPromoConfigure
{
	public static class CrossPromoConfig
	{
		/**
		 * Key prefixes; the entry index is appended, so index 2 gives c_CPgameUrl2.
		 */
		public static String GAME_URL = "c_CPgameUrl"; 
		public static String FILE_NAME = "c_CPfileName"; 
		public static String CAN_SHOW = "c_CPcanBeShow"; 

		public String m_gameUrl;
		public String m_fileName;
		public boolean m_bCanBeShown = true;
		public Texture m_texture;

		public boolean onLoadTexture()
		{
			// Stays false when there is no file name or when loading throws.
			boolean bWorked = false;

			if(m_fileName != null)
			{
				try
				{
					m_texture = new Texture(Gdx.files.local(m_fileName), Pixmap.Format.RGBA8888, false);
					m_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					bWorked = true;
				}
				catch(Exception e)
				{
				}
			}
			return bWorked;
		}

		/**
		 * Must be assigned before onLoadSave or onSave is called.
		 */
		public static Preferences s_preferences;

		public void onLoadSave(int idx)
		{
			// Current field values serve as defaults, so a missing key keeps what the entry
			// already holds.
			m_gameUrl = s_preferences.getString(GAME_URL + idx, m_gameUrl);
			m_bCanBeShown = s_preferences.getBoolean(CAN_SHOW + idx, m_bCanBeShown);
			m_fileName = s_preferences.getString(FILE_NAME + idx, m_fileName);
		}

		public void onSave(int idx)
		{
			// These puts are only persisted once flush is called on the Preferences.
			s_preferences.putString(GAME_URL + idx, m_gameUrl);
			s_preferences.putBoolean(CAN_SHOW + idx, m_bCanBeShown);
			s_preferences.putString(FILE_NAME + idx, m_fileName);
		}
	}

	public void onCrosspromotionAvailable(ArrayList<CrossPromoConfig> configs, int version);
	public void onCrosspromotionNotAvailable();
}
