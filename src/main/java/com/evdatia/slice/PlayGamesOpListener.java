/*
 * Callback contract through which the platform layer hands results back to the game: loaded
 * achievements, reward-video outcomes, finished purchases and the store inventory, with small
 * holder classes for the data. Fields declared in an interface are implicitly static and final, so
 * m_availableProducts and m_noAds are single instances shared by every implementer.
 */
package com.evdatia.slice;

public interface PlayGamesOpListener 
{
	public class RewardAdRequest
	{
		public int m_rewardType = 0;
		public int m_nRewardPrize = 0;
	}

	public  class AchievementLoaded
	{
		public String m_achievementID;
		public double m_nProgress;
		
		public AchievementLoaded(String str, double progress)
		{
			// new String(str) throws NullPointerException when str is null.
			m_achievementID = new String(str);
			m_nProgress = progress;
		}
	}
	
	public class ProductsItem
	{
		public int    	productId;

		public String 	price;

		public String  contentData;

		public String  	contentID;

		public String   contentType;

		public String   currency;

		public double    fPrice;
		
		/**
		 * Copies every field; the String references are shared, not duplicated.
		 */
		public void Copy(ProductsItem item)
		{
			productId = item.productId;

			price = item.price;

			contentData = item.contentData;

			contentID = item.contentID;

			contentType = item.contentType;

			currency = item.currency;

			fPrice = item.fPrice;		
		}
	}
	
	public final static int REWARD_TYPE_GEMS = 0;
	public final static int REWARD_TYPE_LIVES = 1;
	
	/**
	 * Holds one slot per entry of SKU_PRODUCT_IDS, four here; the slots start null until they are
	 * filled.
	 */
	public ProductsItem[] m_availableProducts = new ProductsItem[PlayGamesServices.SKU_PRODUCT_IDS.length];
	public ProductsItem   m_noAds = new ProductsItem();
	
	public void onAchievementsLoaded(AchievementLoaded[] loadedAchievements);

	public void onRewardVideoWatched(boolean bWatched, RewardAdRequest request);	
	public boolean onPurchaseFinished(String id);	
	
	public void onInventoryLoaded(boolean bSuccess, ProductsItem[] availableProducts, ProductsItem noAds);
}
