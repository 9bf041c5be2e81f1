/*
 * Answers the game's platform calls locally. Sign-in only sets a flag, while achievement progress
 * and the best score live in a libGDX Preferences store named "GamesServices". Purchase, ad,
 * inventory and achievement answers go to the registered listeners through tellListeners, which
 * posts them to the render thread. ACHIEVEMENT_FIELDS gives each progress slot its id by index,
 * and onLoadAchievementIDS writes each name into the ISConstants field of that name. Links and the
 * shared GIF open through Gdx.net.openURI.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

/**
 * The platform bridge. Its own logic is real: the notification reward, the achievement ids, the
 * remote data, the user record, the network check, the links and the GIF share.
 * STAND-INS: Play Games (sign-in, achievements, leaderboard) is a local player whose progress is
 * kept in Preferences of its own; billing answers unpaid, so nothing is ever credited; ads are
 * watched at once and show nothing.
 */
public class GamesServices implements PlayGamesServices {

	/**
	 * The pages the links open; system properties can point them elsewhere.
	 */
	public static String FACEBOOK_URL = System.getProperty("slice.facebookUrl", "https://www.facebook.com/");
	public static String TWITTER_URL = System.getProperty("slice.twitterUrl", "https://twitter.com/");
	public static String STORE_URL = System.getProperty("slice.storeUrl", "https://play.google.com/store/apps/details?id=com.evdatia.slice");

	/**
	 * In m_achievmentList's order. With no games console here, each id is the field's own name.
	 */
	private static final String[] ACHIEVEMENT_FIELDS = {
		"JEWEL_CRAFTER_100", "JEWEL_CRAFTER_500", "JEWEL_CRAFTER_2500", "JEWEL_CRAFTER_5000", "JEWEL_CRAFTER_10000",
		"HACK_AND_SLICE_20", "HACK_AND_SLICE_40", "HACK_AND_SLICE_60", "HACK_AND_SLICE_80", "HACK_AND_SLICE_100",
		"SLICE_SLICE_BB_50", "SLICE_SLICE_BB_200", "SLICE_SLICE_BB_500", "SLICE_SLICE_BB_1000", "SLICE_SLICE_BB_2500",
		"COLLECTOR_1", "COLLECTOR_5", "COLLECTOR_15", "COLLECTOR_25", "COLLECTOR_40",
		"POWER_SURGE_10", "POWER_SURGE_50", "POWER_SURGE_150", "POWER_SURGE_300", "POWER_SURGE_500",
		"FROSTBITE_5", "FROSTBITE_25", "FROSTBITE_75", "FROSTBITE_150", "FROSTBITE_250",
		"SPORTSMAN_5", "SPORTSMAN_25", "SPORTSMAN_50", "SPORTSMAN_100", "SPORTSMAN_150",
		"THEY_SPINNIN_5", "THEY_SPINNIN_25", "THEY_SPINNIN_50", "THEY_SPINNIN_100", "THEY_SPINNIN_150" };
	/**
	 * Preferences key of the best score, read and written as a long.
	 */
	private static final String BEST_SCORE = "bestScore";
	/**
	 * Stored in place of progress once an achievement is done; any other stored value is progress
	 * from 0 up to below its max.
	 */
	private static final int UNLOCKED = -1;

	/**
	 * Not final because onClaimReceived clears it.
	 */
	private String m_notificationReward;
	/**
	 * Read inside posted runnables, so listeners added before a runnable runs get its answer.
	 */
	private final ArrayList<PlayGamesOpListener> m_listeners = new ArrayList<PlayGamesOpListener>();
	private final UpdateDatabaseThread m_updateDatabase = new UpdateDatabaseThread();
	/**
	 * Fetched lazily because the constructor runs before the application is created, when Gdx.app
	 * may not yet be set.
	 */
	private Preferences m_preferences;
	private boolean m_bSignedIn;
	private boolean m_bAchievementsLoaded;
	/**
	 * Set only by a paid no-ads purchase, and reported to listeners by startIapService.
	 */
	private boolean m_bNoAdsOwned;

	/**
	 * The reward of the notification that started the game: null, "0", "1" or "2".
	 */
	public GamesServices(String notificationReward) {
		m_notificationReward = notificationReward;
	}

	/**
	 * Billing answers unpaid. Only a test may say otherwise.
	 */
	protected boolean isPaid() {
		// A subclass returning true lets buy record no-ads and tell listeners onPurchaseFinished.
		return false;
	}

	private Preferences preferences() {
		if (m_preferences == null) {
			m_preferences = Gdx.app.getPreferences("GamesServices");
		}
		return m_preferences;
	}

	private void post(Runnable runnable) {
		Gdx.app.postRunnable(runnable);
	}

	/**
	 * Answers each listener later on the render thread, as the real services do.
	 */
	private void tellListeners(final Consumer<PlayGamesOpListener> answer) {
		// Posting returns before any listener is answered, so callers never get answers
		// re-entrantly within their own call.
		post(new Runnable() {
			public void run() {
				for (PlayGamesOpListener listener : m_listeners) {
					answer.accept(listener);
				}
			}
		});
	}

	@Override
	public void onClaimReceived() {
		Gdx.app.log("GamesServices", "claim received");
		// After this getNotificationReward returns null, so the reward is handed out once.
		m_notificationReward = null;
	}

	@Override
	public String getNotificationReward() {
		return m_notificationReward;
	}

	@Override
	public void registerOperationListener(PlayGamesOpListener listner) {
		m_listeners.add(listner);
	}

	@Override
	public boolean isSignedIn() {
		return m_bSignedIn;
	}

	@Override
	public void onGameStarted(final boolean bHasSavedGame) {
		// Each call runs the update on a new thread, so the game doesn't wait for it.
		new Thread() {
			public void run() {
				m_updateDatabase.onUpdate(bHasSavedGame);
			}
		}.start();
	}

	@Override
	public void openURL(String url) {
		Gdx.app.log("GamesServices", "open " + url);
		// openURI gives false when nothing could open the address; that is only logged.
		if (!Gdx.net.openURI(url)) {
			Gdx.app.log("GamesServices", "no browser answered for " + url);
		}
	}

	@Override
	public boolean hasInternetConnection() {
		try {
			// Counts any interface that is up and not loopback, such as an active Wi-Fi adapter,
			// without reaching any host.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (networkInterface.isUp() && !networkInterface.isLoopback()) {
					return true;
				}
			}
		} catch (SocketException ex) {
			Gdx.app.log("GamesServices", "SocketException " + ex);
		}
		return false;
	}

	@Override
	public void onTutorialEnd() {
		Gdx.app.log("GamesServices", "tutorial ended");
	}

	@Override
	public void signIn() {
		// Signing in always succeeds, and achievements load straight after.
		m_bSignedIn = true;
		Gdx.app.log("GamesServices", "signed in as the local player");
		loadAchievements();
	}

	@Override
	public void incrementAchievement(String achievementID, int num, int max) {
		// For example, progress 95 plus 10 with max 100 caps at 100 and is stored as UNLOCKED,
		// while 40 plus 10 stores 50. Once UNLOCKED, further increments are ignored.
		int progress = preferences().getInteger(achievementID, 0);
		if (progress != UNLOCKED) {
			progress = Math.min(progress + num, max);
			preferences().putInteger(achievementID, progress >= max ? UNLOCKED : progress).flush();
		}
	}

	@Override
	public void unlockAchievement(String achievementID) {
		// Overwrites any progress, so unlocking is final.
		preferences().putInteger(achievementID, UNLOCKED).flush();
	}

	@Override
	public void showAchievements() {
		for (String id : ACHIEVEMENT_FIELDS) {
			int progress = preferences().getInteger(id, 0);
			Gdx.app.log("GamesServices", id + ": " + (progress == UNLOCKED ? "unlocked" : progress));
		}
	}

	@Override
	public boolean areAchievmentsLoaded() {
		return m_bAchievementsLoaded;
	}

	@Override
	public boolean loadAchievements() {
		// Not signed in returns false and leaves areAchievmentsLoaded false.
		if (!m_bSignedIn) {
			return false;
		}
		final int[] progress = getAchievmentsLoaded();
		final PlayGamesOpListener.AchievementLoaded[] loaded = new PlayGamesOpListener.AchievementLoaded[progress.length];
		for (int i = 0; i < progress.length; ++i) {
			loaded[i] = new PlayGamesOpListener.AchievementLoaded(ACHIEVEMENT_FIELDS[i], progress[i]);
		}
		m_bAchievementsLoaded = true;
		tellListeners(listener -> listener.onAchievementsLoaded(loaded));
		return true;
	}

	@Override
	public void onLoadAchievementIDS() {
		try {
			for (String field : ACHIEVEMENT_FIELDS) {
				// getField finds only public fields. A name missing from ISConstants, or a field
				// that can't be set, becomes an IllegalStateException.
				ISConstants.class.getField(field).set(null, field);
			}
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public void showLeaderBoard() {
		Gdx.app.log("GamesServices", "leaderboard: best score " + preferences().getLong(BEST_SCORE, 0));
	}

	@Override
	public void onNewBestScore(long bestScore) {
		Gdx.app.log("GamesServices", "new best score " + bestScore);
		// submitScore keeps the score only if it beats the stored best.
		submitScore((int) bestScore);
	}

	@Override
	public void openTwitter() {
		openURL(TWITTER_URL);
	}

	@Override
	public void openFacebook() {
		openURL(FACEBOOK_URL);
	}

	@Override
	public void rateGame() {
		openURL(STORE_URL);
	}

	@Override
	public void onRateWindowNo() {
		Gdx.app.log("GamesServices", "rate window: no thanks");
	}

	@Override
	public void onRateWindowLater() {
		Gdx.app.log("GamesServices", "rate window: later");
	}

	@Override
	public void onSendUnlockCreature(long unlockedMask) {
		Gdx.app.log("GamesServices", "unlocked creatures " + Long.toBinaryString(unlockedMask));
	}

	@Override
	public void onPurchaseMade(PlayGamesOpListener.ProductsItem item) {
		Gdx.app.log("GamesServices", "purchase made " + item.contentID);
	}

	@Override
	public void onShopOpened() {
		Gdx.app.log("GamesServices", "shop opened");
		startIapService();
	}

	@Override
	public void buyGems(PlayGamesOpListener.ProductsItem item) {
		// startIapService makes each item's productId its index in SKU_PRODUCT_IDS, so an item
		// from there maps back to its SKU.
		buy(SKU_PRODUCT_IDS[item.productId]);
	}

	@Override
	public void buyNoAds(PlayGamesOpListener.ProductsItem item) {
		buy(SKU_NO_ADS);
	}

	private void buy(final String sku) {
		if (!isPaid()) {
			// Returning here means no listener hears onPurchaseFinished.
			Gdx.app.log("GamesServices", "billing stand-in: " + sku + " not paid");
			return;
		}
		// The or keeps ownership once set, and other SKUs leave it unchanged.
		m_bNoAdsOwned |= SKU_NO_ADS.equals(sku);
		tellListeners(listener -> listener.onPurchaseFinished(sku));
	}

	@Override
	public void showRewardAd() {
		// Always answered as watched, with a new empty request.
		tellListeners(listener -> listener.onRewardVideoWatched(true, new PlayGamesOpListener.RewardAdRequest()));
	}

	@Override
	public boolean isRewardAdLoaded() {
		return true;
	}

	@Override
	public void showBannerAd() {
	}

	@Override
	public void hideBannerAd() {
	}

	@Override
	public boolean canShareGif(Runnable onAllowed) {
		// No permission is asked for here; the callback is posted and true returned.
		post(onAllowed);
		return true;
	}

	@Override
	public void shareGif(String shareTitle, String shareText) {
		// Title and text are only logged, and the file URI is opened so the system viewer shows
		// the GIF.
		String uri = Gdx.files.external(GIF_NAME).file().toURI().toString();
		Gdx.app.log("GamesServices", "share " + shareTitle + ": " + shareText + " " + uri);
		openURL(uri);
	}

	@Override
	public float getBannerHeight() {
		return 0;
	}

	@Override
	public void submitScore(int score) {
		// The best only rises: with 120 stored, a score of 100 or 120 changes nothing.
		if (score > preferences().getLong(BEST_SCORE, 0)) {
			preferences().putLong(BEST_SCORE, score).flush();
		}
	}

	@Override
	public int[] getAchievmentsLoaded() {
		// Never-touched ids read 0 and unlocked ones read UNLOCKED, in ACHIEVEMENT_FIELDS order.
		int[] progress = new int[ACHIEVEMENT_FIELDS.length];
		for (int i = 0; i < progress.length; ++i) {
			progress[i] = preferences().getInteger(ACHIEVEMENT_FIELDS[i], 0);
		}
		return progress;
	}

	@Override
	public void startIapService() {
		final PlayGamesOpListener.ProductsItem[] items = new PlayGamesOpListener.ProductsItem[SKU_PRODUCT_IDS.length];
		for (int i = 0; i < items.length; ++i) {
			items[i] = new PlayGamesOpListener.ProductsItem();
			items[i].productId = i;
			items[i].contentID = SKU_PRODUCT_IDS[i];
			items[i].price = "N/A";
		}
		final PlayGamesOpListener.ProductsItem noAds = new PlayGamesOpListener.ProductsItem();
		noAds.contentID = SKU_NO_ADS;
		noAds.price = "N/A";
		// The lambda reads m_bNoAdsOwned when the runnable runs, not when it is posted.
		tellListeners(listener -> listener.onInventoryLoaded(m_bNoAdsOwned, items, noAds));
	}

	@Override
	public void showInterstitialAd(Runnable onAdClosed) {
		// Nothing is shown; the close callback is simply posted to the render thread.
		post(onAdClosed);
	}

	@Override
	public void startRemoteManager(CrossPromoConfigure configure, int cpVersion) {
		// The manager is created here and not kept.
		new RemoteDataManager(configure, cpVersion);
	}
}
