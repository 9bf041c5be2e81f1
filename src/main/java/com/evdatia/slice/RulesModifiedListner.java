/*
 * Callbacks for score, gem, purchase and reward-video events, implemented by ScoreArea and
 * ReviveWindow.
 */
package com.evdatia.slice;

public interface RulesModifiedListner 
{
	public void onScoreModified(long score);
	
	public void onGemsModified(long gems);
	
	public void onNoAdsBought();

	public void onCreatureBought(int creatureIdx);

	public void onRewardVideoWatched();
}
