/*
 * Contract for the platform services the game core calls: sign-in, achievements, leaderboard, ads,
 * in-app purchases, sharing, links and rating prompts. Outcomes that come back later are delivered
 * to the PlayGamesOpListener registered through registerOperationListener. Constants declared here
 * are implicitly static and final, and PlayGamesOpListener sizes its product array from
 * SKU_PRODUCT_IDS.
 */
package com.evdatia.slice;

public interface PlayGamesServices 
{

	public static final String SKU_NO_ADS = "no_ads";
	/**
	 * The order of this array fixes the length and index order of
	 * PlayGamesOpListener.m_availableProducts, and SKU_GEM1 to SKU_GEM4 alias indexes 0 to 3, so
	 * reordering it changes what each alias names.
	 */
	public static final String[] SKU_PRODUCT_IDS= {"gems1","gems2","gems3","gems4" };
	public static final String SKU_GEM1 = SKU_PRODUCT_IDS[0];
	public static final String SKU_GEM2 = SKU_PRODUCT_IDS[1];
	public static final String SKU_GEM3 = SKU_PRODUCT_IDS[2];
	public static final String SKU_GEM4 = SKU_PRODUCT_IDS[3];
	

	public static final String GIF_NAME = "fail.gif";
	public static final String GIF_SHARE_TEXT = "puzzlestudio.example";
	
	
	public void onClaimReceived();
	
	public String getNotificationReward();
	
	public void registerOperationListener(PlayGamesOpListener listner);
	
	public boolean isSignedIn();
	public void onGameStarted(boolean bHasSavedGame);
	
	public void openURL(String url);		
	public boolean hasInternetConnection();
	public void onTutorialEnd();
	public void signIn();
	public void incrementAchievement(String achievementID, int num, int max);
	public void unlockAchievement(String achievementID);
	public void showAchievements();
	public boolean areAchievmentsLoaded();
	public boolean loadAchievements();
	public void onLoadAchievementIDS();
	public void showLeaderBoard();
	public void onNewBestScore(long bestScore);
	public void openTwitter();
	public void openFacebook();
	public void rateGame();
	public void onRateWindowNo();
	public void onRateWindowLater();
	
	public void onSendUnlockCreature(long unlockedMask);
	public void onPurchaseMade(PlayGamesOpListener.ProductsItem item);
	
	
	
	public void onShopOpened();
	public void buyGems(PlayGamesOpListener.ProductsItem item);
	public void buyNoAds(PlayGamesOpListener.ProductsItem item);
	public void showRewardAd();
	public boolean isRewardAdLoaded();


	public void showBannerAd();
	public void hideBannerAd();
	
	public boolean canShareGif(Runnable onAllowed);
	
	
	public void shareGif(String shareTitle, String shareText);
	
	public float getBannerHeight();
	public void submitScore(int score);
	public int[] getAchievmentsLoaded();
	public void startIapService();
	public void showInterstitialAd(Runnable onAdClosed);
	public void startRemoteManager(CrossPromoConfigure configure,int cpVersion);
	
	
	
}
