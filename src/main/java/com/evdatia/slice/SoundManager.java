/*
 * Static helpers that play sound effects only while sound is enabled and the looping background
 * track only while music is enabled, reading both flags from the shared game rules.
 */
package com.evdatia.slice;

import com.badlogic.gdx.math.MathUtils;

public class SoundManager 
{
	private static final float MUSIC_PLAY_TIME = 54.0f;
	private static final float MUSIC_PLAY_TOTAL = 56.59f;
	
	private static float s_fTimerSound = 0.0f;	
	
	private static boolean s_bCrossFading = false;
	
	private static long s_idMusicStart = -1;

	public static void playButtonPress() 
	{
		if(InfinitySlice.s_gameRules.getIsSoundOn())
		{
			Assets.s_buttonPressed.play();
		}
	}	
	
	public static void playFailSound()
	{
		if(InfinitySlice.s_gameRules.getIsSoundOn())
		{
			// MathUtils.random(int,int) includes both bounds, so any clip in the array can be
			// chosen.
			int nRand = MathUtils.random(0,Assets.s_fail.length-1);
			Assets.s_fail[nRand].play(0.75f);
		} 
	}
	
	public static void playSliceSound()
	{
		if(InfinitySlice.s_gameRules.getIsSoundOn())
		{
			int nRand = MathUtils.random(0,Assets.s_slice.length-1);
			Assets.s_slice[nRand].play(0.4f);	
		}		
	}
	
	public static void playBonusSliceSound(int nSlice)
	{
		if(InfinitySlice.s_gameRules.getIsSoundOn())
		{
			// Indices past the end reuse the last clip: with five clips, nSlice 7 plays clip 4.
			if(nSlice >= Assets.s_bonusSlice.length)
			{
				nSlice = Assets.s_bonusSlice.length-1;
			}
			Assets.s_bonusSlice[nSlice].play(0.78f);	
		}
	}
	
	public static void playUnlockSound()
	{
		if(InfinitySlice.s_gameRules.getIsSoundOn())
		{
			Assets.s_unlockGingle.play(0.85f);
		}
	}
	
	public static void playMusic()
	{
		if(InfinitySlice.s_gameRules.getIsMusicOn())
		{
			Assets.s_music1.setLooping(true);
			Assets.s_music1.setVolume(0.5f);
			Assets.s_music1.play();
		}
	}
	
	public static void onChangeMusicState(boolean bOn)
	{
		// Turning music on goes through playMusic, which still checks the music flag before
		// playing.
		if(bOn)
		{
			playMusic();
		}
		else
		{
			Assets.s_music1.stop();
		}
	}
}
