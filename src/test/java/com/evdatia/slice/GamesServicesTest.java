/*
 * Drives the game through GameRunner with a GamesServices object (the plain one, the Paid subclass
 * or an anonymous override) and checks what the game state shows: gems, ads, daily and
 * notification rewards, achievement counts and the best score. The class rule firstStart holds one
 * save, made once by startOnce before any test. startPastTutorial copies that save into each
 * test's own folder, so those tests begin from the same point. Game values are read inside
 * runner.gl lambdas, and every runner is ended with exit before the next start on the same folder.
 */
package com.evdatia.slice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The platform bridge's stand-ins, each reached through the game as the desktop start runs it. */
public class GamesServicesTest {
	/** The save of a first start, before any game was played. */
	@ClassRule
	public static TemporaryFolder firstStart = new TemporaryFolder();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startOnce() {
		// Starting and exiting at once leaves the "infinitySlice" save in firstStart's folder,
		// which startPastTutorial copies before each test that uses it.
		GameRunner.start(firstStart.getRoot()).exit();
	}

	/** Billing stand-in that charges: each purchase it finishes is noted. */
	private static class Paid extends GamesServices {
		/**
		 * Kept in the order the taps were made; the test compares the whole list, no_ads first and
		 * then the four packs.
		 */
		final List<String> purchases = new ArrayList<String>();

		Paid() {
			super(null);
		}

		@Override
		protected boolean isPaid() {
			return true;
		}

		@Override
		public void onPurchaseMade(PlayGamesOpListener.ProductsItem item) {
			purchases.add(item.contentID);
		}
	}

	@Test
	public void purchasesCreditOnlyWhenPaidAndOnce() throws IOException {
		GameRunner runner = startPastTutorial(new GamesServices(null), false);
		long gems = runner.gl(() -> InfinitySlice.s_gameRules.getGems());
		buyNoAdsAndEveryGemsPack(runner);
		assertEquals(gems, (long) runner.gl(() -> InfinitySlice.s_gameRules.getGems()));
		assertTrue(runner.gl(() -> InfinitySlice.s_gameRules.areAdsEnabled()));
		runner.exit();

		Paid paid = new Paid();
		// Same folder, no fresh copy: this start continues from the save the first runner left,
		// which the asserts above show gained no gems.
		runner = new GameRunner(paid, folder.getRoot());
		buyNoAdsAndEveryGemsPack(runner);
		// Five purchases are one no-ads and one per element of m_elements; the list compared below
		// shows that there are four packs.
		runner.waitFor("the purchases", () -> paid.purchases.size() == 5);
		// The packs add 400 + 2500 + 6000 + 15000 = 23900 gems, and no_ads adds none.
		assertEquals(gems + 400 + 2500 + 6000 + 15000, (long) runner.gl(() -> InfinitySlice.s_gameRules.getGems()));
		assertFalse(runner.gl(() -> InfinitySlice.s_gameRules.areAdsEnabled()));
		assertEquals(Arrays.asList("no_ads", "gems1", "gems2", "gems3", "gems4"), paid.purchases);
		runner.exit();
	}

	private static void buyNoAdsAndEveryGemsPack(GameRunner runner) {
		runner.waitForHomeScreen();
		HomeMenuStage home = (HomeMenuStage) GameRunner.read(runner.game.m_gameScene, "m_homeMenu");
		runner.tap((Actor) GameRunner.read(home, "m_noAdsButton"));
		runner.tap((Actor) GameRunner.read(home, "m_gemsShopButton"));
		// Taps the price actor of every element in the shop's m_elements array, in array order,
		// which sets the gems1 to gems4 order of the noted purchases.
		for (Object pack : (Object[]) GameRunner.read(GemsShop.getInstance(), "m_elements")) {
			runner.tap((Actor) GameRunner.read(pack, "m_gemPrice"));
		}
		runner.gl(() -> null); // what the stand-in posted has run
	}

	@Test
	public void reviveWatchesTheRewardVideoAndTheGameGoesOn() {
		GameRunner runner = GameRunner.start(folder.getRoot());
		runner.cutCatching(1); // ends the tutorial, which allows revives from then on
		runner.waitForTheNextCut(1);
		runner.cutIntoACreature();
		// Score taken after the cut into a creature, so the revive can be checked to keep it
		// unchanged.
		long score = runner.gl(() -> InfinitySlice.s_gameRules.getScore());

		runner.tap((Actor) GameRunner.read(GameRunner.read(runner.game.m_gameScene, "m_reviveWindow"), "m_watchButton"));
		// Going on means the runner is back in the state where cuts are allowed, and on the same
		// game scene.
		runner.waitFor("the game to go on", () -> runner.screenState() == GameRunner.IN_GAME_CAN_CUT);
		assertSame(runner.game.m_gameScene, runner.game.getScreen());
		assertEquals(score, (long) runner.gl(() -> InfinitySlice.s_gameRules.getScore()));
		runner.exit();
	}

	@Test
	public void claimingTheDailyBonusAddsItsGems() throws IOException {
		GameRunner runner = startPastTutorial(new GamesServices(null), true);
		// startPastTutorial with true makes the bonus due, so this start shows the claim window.
		runner.waitFor("the daily bonus", () -> runner.screenState() == GameRunner.SHOW_CLAIM_WINDOW);
		ClaimWindow window = runner.game.m_gameScene.m_claimWindow;
		long gems = runner.gl(() -> InfinitySlice.s_gameRules.getGems());
		int bonus = runner.gl(() -> InfinitySlice.s_gameRules.getClaimReward());

		Actor button = (Actor) GameRunner.read(window, "m_claimButton");
		runner.tap(button);
		// The second tap waits until the window's state field reads 3, the point where the test
		// treats the count-up as done; the same button then closes the window.
		runner.waitFor("the bonus to count up", () -> runner.gl(() -> (Integer) GameRunner.read(window, "m_claimWindowState")) == 3);
		runner.tap(button);
		runner.waitFor("the window to close", () -> runner.screenState() != GameRunner.SHOW_CLAIM_WINDOW);
		assertTrue(bonus >= 100);
		assertEquals(gems + bonus, (long) runner.gl(() -> InfinitySlice.s_gameRules.getGems()));
		runner.exit();
	}

	@Test
	public void notificationRewardsTakeEffect() throws IOException {
		// A one-element array, because the anonymous class can only capture an effectively final
		// local, yet it must store a value.
		int[] rolled = new int[1];
		GameRunner runner = startPastTutorial(new GamesServices("0") {
			@Override
			public void signIn() { // comes after the day's bonus is rolled, before the reward is delivered
				rolled[0] = InfinitySlice.s_gameRules.getClaimReward();
				super.signIn();
			}
		}, true);
		assertTrue(rolled[0] >= 100);
		// With "0" the delivered reward doubles the day's roll; for example a roll of 150 must
		// read 300 afterwards.
		assertEquals(2 * rolled[0], (int) runner.gl(() -> InfinitySlice.s_gameRules.getClaimReward()));
		runner.exit();

		runner = startPastTutorial(new GamesServices("1"), false);
		assertEquals(100 + 100, (long) runner.gl(() -> InfinitySlice.s_gameRules.getGems())); // a first start's and the reward's
		runner.exit();

		runner = startPastTutorial(new GamesServices("2"), false);
		// runner is reassigned in this method, so the lambda below needs this effectively final
		// copy.
		GameRunner unlocking = runner;
		runner.waitFor("the creature's claim window", () -> unlocking.screenState() == GameRunner.SHOW_REWARD_CREATURE);
		int shown = runner.gl(() -> (Integer) GameRunner.read(GameRunner.read(CreatureShop.getInstance(), "m_creatureUnlock"), "m_nCreatureIdx"));
		assertNotEquals(33, shown); // the creature a first start has
		assertTrue(runner.gl(() -> InfinitySlice.s_gameRules.isCreatureUnlocked(shown)));
		runner.exit();
	}

	@Test
	public void achievementProgressComesBackFromTheStandIn() throws IOException {
		GameRunner runner = GameRunner.start(folder.getRoot());
		runner.cutCatching(1);
		runner.waitForTheNextCut(1);
		int[] progress = runner.gl(() -> counts());
		assertNotEquals(0, Arrays.stream(progress).sum());
		runner.exit();

		Files.delete(new File(folder.getRoot(), "infinitySlice").toPath());
		GameRunner again = GameRunner.start(folder.getRoot());
		// Arrays.equals compares position by position, so every achievement must get back its own
		// count, not just the same total.
		again.waitFor("the achievements to load", () -> again.gl(() -> Arrays.equals(progress, counts())));
		again.exit();
	}

	private static int[] counts() {
		// Reads m_nCount of each achievement in list order, which fixes the positions compared in
		// the test above.
		AchievementManager achievements = (AchievementManager) GameRunner.read(InfinitySlice.s_gameRules, "m_achievementManager");
		return Arrays.stream(achievements.m_achievmentList).mapToInt(a -> (Integer) GameRunner.read(a, "m_nCount")).toArray();
	}

	@Test
	public void bestScoreReachesTheLeaderboard() {
		GameRunner runner = GameRunner.start(folder.getRoot());
		runner.cutCatching(1);
		runner.waitForTheNextCut(1);
		runner.failGame();
		long best = runner.gl(() -> InfinitySlice.s_gameRules.getBestScore());
		assertTrue(best > 0);
		assertEquals(best, (long) runner.gl(() -> Gdx.app.getPreferences("GamesServices").getLong("bestScore")));
		runner.exit();
	}

	/** Starts from the first start's save with the tutorial over; the day's bonus is due or already claimed. */
	private GameRunner startPastTutorial(GamesServices services, boolean bonusDue) throws IOException {
		// REPLACE_EXISTING is needed because notificationRewardsTakeEffect calls this three times
		// on one folder.
		Files.copy(new File(firstStart.getRoot(), "infinitySlice").toPath(), new File(folder.getRoot(), "infinitySlice").toPath(), StandardCopyOption.REPLACE_EXISTING);
		GameRunner.finishTutorial(folder.getRoot(), 0);
		if (bonusDue) {
			// Only when the bonus is to be due is the saved "claim" value changed; otherwise the
			// copied save's value stays.
			GameRunner.setSaved(folder.getRoot(), "claim", 0);
		}
		return new GameRunner(services, folder.getRoot());
	}
}
