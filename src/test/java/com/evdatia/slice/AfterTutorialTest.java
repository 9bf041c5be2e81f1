package com.evdatia.slice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputEventQueue;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's jobs after the tutorial: power-ups, the creature shop, the rate pop-up, and quitting
 * and resuming a game. Each game starts on a save past the tutorial's first point cut (its state
 * GEMS_SHOWN), where a new player stands after the first game.
 */
public class AfterTutorialTest {
	// FailScreen's states
	private static final int IDLE = 0, RATE_SCREEN = 1, CREATURE_UNLOCK = 4;
	// Power-up types, and where the power-ups, their arrows and the docked alternatives sit
	private static final int BOWLING = 0, TURTLE = 1, SLASH = 2, GOLF = 3;
	private static final int LEFT_X = 61, FREEZE_X = 225, RIGHT_X = 389, PU_Y = 741, ARROW_Y = 685, DOCKED_Y = 616;
	/** How near the head a creature's centre may come (15 touches). */
	private static final float REACH = 20;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameRunner runner;

	@After
	public void exit() {
		if (runner != null) {
			runner.exit();
		}
	}

	@Test
	public void powerUpsAreFreeOnceThenCostGemsAndFreezeChargesInSixCatchingCuts() throws Exception {
		GameRules rules = play(save(folder.getRoot(), "gems", "15"));
		// Each catching cut takes the turtle first: free once, then 10, then 15 of the 5 gems left.
		catchingCut();
		assertEquals(15, rules.getGems());
		assertEquals(10, rules.getPUCost(TURTLE));
		catchingCut();
		assertEquals(5, rules.getGems());
		tapPowerUp(LEFT_X, PU_Y);
		assertEquals(GameRunner.SHOW_GEMS_SHOP, runner.screenState());
		assertFalse(inUse(TURTLE));
		runner.key(Input.Keys.BACK);
		assertEquals(GameRunner.IN_GAME_CAN_CUT, runner.screenState());

		runner.gl(() -> {
			rules.addGems(100);
			return null;
		});
		// Five catching cuts leave the freeze short, the sixth charges it.
		for (int cut = 3; cut <= 5; ++cut) {
			catchingCut();
		}
		tapPowerUp(FREEZE_X, PU_Y);
		assertFalse(runner.gl(() -> powerUpArea().isFreezeActive()));
		catchingCut();
		tapPowerUp(FREEZE_X, PU_Y);
		assertTrue(runner.gl(() -> powerUpArea().isFreezeActive()));
		assertEquals(0, rules.getFreezeProgress());

		// Slash and golf come in through the arrows, bowling back again; all are free the first time.
		long gems = rules.getGems();
		tapPowerUp(RIGHT_X, ARROW_Y);
		tapPowerUp(RIGHT_X, DOCKED_Y);
		tapPowerUp(RIGHT_X, PU_Y);
		assertTrue(inUse(SLASH));
		tapPowerUp(LEFT_X, ARROW_Y);
		tapPowerUp(LEFT_X, DOCKED_Y);
		tapPowerUp(LEFT_X, PU_Y);
		assertTrue(inUse(GOLF));
		// The frozen creatures stand still for this cut, which ends the slash, golf and freeze.
		waitForPowerUps();
		assertTrue("no clear cut", touchAt(() -> findCut(false)));
		tapPowerUp(RIGHT_X, ARROW_Y);
		tapPowerUp(RIGHT_X, DOCKED_Y);
		tapPowerUp(RIGHT_X, PU_Y);
		assertTrue(inUse(BOWLING));
		assertEquals(gems, rules.getGems());
	}

	@Test
	public void creatureShopSwipesSellsSelectsAndHandsOverTheCreatureWonByGamesPlayed() throws Exception {
		// ball5 (0) comes with three games and has one to go; triangle5 (13, page two) costs 300.
		runner = GameRunner.start(save(folder.getRoot(), "gems", "300", "shape0", "2"));
		runner.waitForHomeScreen();
		CreatureShop shop = runner.gl(CreatureShop::getInstance);
		GameRules rules = InfinitySlice.s_gameRules;
		runner.tap((Actor) GameRunner.read(GameRunner.read(runner.game.m_gameScene, "m_homeMenu"), "m_creatureShopButton"));
		swipe(400, 50, 135);
		runner.waitFor("page two", () -> runner.gl(() ->
				(Integer) GameRunner.read(shop, "m_nCurrentPage") == 1 && !((CreatureShop.SlideIntoViewAnim) GameRunner.read(shop, "m_slideAnim")).isInAnim()));
		runner.tap(((Actor[]) GameRunner.read(((Object[]) GameRunner.read(shop, "m_creaturePages"))[1], "m_creatures"))[1]);
		Actor unlock = unlockButton();
		runner.tap(unlock);
		assertTrue(rules.isCreatureUnlocked(13));
		assertEquals(0, rules.getGems());
		runner.tap(unlock);
		assertEquals(13, rules.getCreature());
		runner.tap((Actor) GameRunner.read(shop, "m_backButton"));

		runner.tap(225, 400);
		waitForPowerUps();
		assertSame(CreatureProperties.s_allProperties[13], CreatureObject.s_eProperties);
		// The pool's bodies take triangle5's collider as a new body would: radius times the
		// collider multiplier, and the mass of that circle.
		CreatureProperties triangle = CreatureProperties.s_allProperties[13];
		float radius = triangle.m_size.x * triangle.m_colliderMul;
		for (CreatureObject creature : runner.gl(() -> new ArrayList<>(runner.creatures()))) {
			Body body = (Body) GameRunner.read(creature, "m_creatureBody");
			assertEquals(radius, runner.gl(() -> body.getFixtureList().get(0).getShape().getRadius()), 1e-3f);
			assertEquals(triangle.m_fDensity * MathUtils.PI * radius * radius, runner.gl(body::getMass), 0.1f);
		}
		runner.failGame();
		assertTrue(rules.isCreatureUnlocked(0));
		assertEquals(CREATURE_UNLOCK, failScreenState());
		runner.tap(unlockButton());
		assertEquals(0, rules.getCreature());
		assertEquals(IDLE, failScreenState());
	}

	@Test
	public void ratePopUpComesOnTheSixthGameAndItsAnswerIsKept() throws Exception {
		// rate, no thanks and later, each in a game of its own
		for (String button : new String[] {"m_awesome", "m_noThanks", "m_maybeLater"}) {
			File dir = save(folder.newFolder(), "playedGames", "5");
			RecordingServices services = new RecordingServices();
			runner = new GameRunner(services, dir);
			runner.waitForHomeScreen();
			runner.tap(225, 400);
			waitForPowerUps();
			runner.failGame();
			assertEquals(RATE_SCREEN, failScreenState());
			runner.tap((Actor) GameRunner.read(GameRunner.read(runner.game.m_failScreen, "m_ratePopUp"), button));
			assertEquals(IDLE, failScreenState());
			runner.exit();
			runner = null;

			Properties saved = GameRunner.saved(dir);
			assertEquals("6", saved.getProperty("playedGames"));
			switch (button) {
			case "m_awesome":
				assertEquals(Arrays.asList("open " + GamesServices.STORE_URL), services.calls);
				assertEquals("true", saved.getProperty("rated"));
				break;
			case "m_noThanks":
				assertEquals(Arrays.asList("no thanks"), services.calls);
				assertEquals("true", saved.getProperty("rated"));
				break;
			default:
				assertEquals(Arrays.asList("later"), services.calls);
				assertEquals("false", saved.getProperty("rated"));
				assertNotEquals("0", saved.getProperty("rateDelay"));
			}
		}
	}

	@Test
	public void aGameQuitMidwayResumesWithItsShapeScoreLevelAndGems() throws Exception {
		File dir = save(folder.getRoot(), "gems", "40");
		play(dir);
		catchingCut();
		// The turtle's second use costs 10 gems.
		tapPowerUp(LEFT_X, PU_Y);
		Object[] game = runner.gl(this::gameInPlay);
		assertEquals(1, game[2]);
		assertEquals(30L, game[3]);
		runner.exit();

		runner = GameRunner.start(dir);
		assertNotEquals(GameRunner.SHOW_HOME_SCREEN, runner.screenState());
		waitForPowerUps();
		assertArrayEquals(game, runner.gl(this::gameInPlay));
		runner.exit();

		// Resumed with the freeze charged and a score of 120: the freeze is ready at once, the
		// end pays the gems of 120's tier (88 to 136) and unlocks the 100-point achievement.
		GameRunner.setSaved(dir, "freezeProgress", 6);
		GameRunner.setSaved(dir, "score", 120);
		runner = GameRunner.start(dir);
		waitForPowerUps();
		GameRules rules = InfinitySlice.s_gameRules;
		assertEquals(FreezePU.eFreezeState.eFreezeCanUse, runner.get(runner.get(powerUpArea(), "m_freezeButton"), "m_eState"));
		long gems = rules.getGems();
		runner.failGame();
		long ended = rules.getEndedGameScore();
		assertTrue(ended >= 120 && ended < 136);
		assertEquals(gems + 19 * 2 + (ended - 88) / 8 * 2, rules.getGems());
		AchievementManager achievements = (AchievementManager) runner.get(rules, "m_achievementManager");
		assertEquals(true, runner.get(achievements.m_achievmentList[achievements.m_nHackSliceStart + 4], "m_bIsUnlocked"));

		// Cuts that take the score through every tier to 65000 end on the last tier's gems.
		long before = rules.getGems();
		runner.gl(() -> {
			for (long score : new long[] {60, 100, 140, 65000}) {
				rules.onCutMadeSuccessFully(score - rules.getScore(), false);
			}
			rules.onGameEnded(false);
			return null;
		});
		assertEquals(before + 25 * 2 + (65000 - 136) / 10 * 2, rules.getGems());
	}

	@Test
	public void unlockedCreaturesGoOutAsABitMaskAndARandomUnlockNamesItsCreature() throws Exception {
		// 0 and 30-39 unlocked: the mask's high bits, and locked creatures whose place in the
		// locked list differs from their index.
		List<String> shapes = new ArrayList<>(Arrays.asList("shape0", "-1"));
		long mask = 2L << 0;
		for (int i = 30; i < 40; ++i) {
			shapes.addAll(Arrays.asList("shape" + i, "-1"));
			mask |= 2L << i;
		}
		RecordingServices services = new RecordingServices();
		runner = new GameRunner(services, save(folder.getRoot(), shapes.toArray(new String[0])));
		assertEquals(mask, services.unlockedCreatures);

		int unlocked = runner.gl(() -> InfinitySlice.s_gameRules.unlockRandomCreature());
		assertTrue(unlocked >= 1 && unlocked < 30);
		assertTrue(InfinitySlice.s_gameRules.isCreatureUnlocked(unlocked));
	}

	/** Records what the game asks of the platform instead of opening pages. */
	private static class RecordingServices extends GamesServices {
		final List<String> calls = new CopyOnWriteArrayList<>();
		volatile long unlockedCreatures;

		RecordingServices() {
			super(null);
		}

		@Override
		public void openURL(String url) {
			calls.add("open " + url);
		}

		@Override
		public void onRateWindowNo() {
			calls.add("no thanks");
		}

		@Override
		public void onRateWindowLater() {
			calls.add("later");
		}

		@Override
		public void onSendUnlockCreature(long creatures) {
			unlockedCreatures = creatures;
		}
	}

	/**
	 * Writes the game's save as the game reads it: past the tutorial's first point cut, the day's
	 * claim taken, no game and no shape saved (-122 is the game's mark for that); keyValues add or
	 * replace entries.
	 */
	private static File save(File dir, String... keyValues) throws IOException {
		Properties save = new Properties();
		save.setProperty("version", "22");
		save.setProperty("tutorialS", "6");
		save.setProperty("creatureType", "33");
		save.setProperty("shape33", "-1");
		save.setProperty("claim", "" + System.currentTimeMillis());
		save.setProperty("cursorPos", "-1");
		save.setProperty("vertex1X", "-122");
		save.setProperty("vertex2Y", "-122");
		for (int i = 0; i < keyValues.length; i += 2) {
			save.setProperty(keyValues[i], keyValues[i + 1]);
		}
		try (OutputStream out = new FileOutputStream(new File(dir, "infinitySlice"))) {
			save.storeToXML(out, null);
		}
		return dir;
	}

	/** Starts the game on the save in dir and taps the home screen to begin a game. */
	private GameRules play(File dir) {
		runner = GameRunner.start(dir);
		runner.waitForHomeScreen();
		runner.tap(225, 400);
		waitForPowerUps();
		return InfinitySlice.s_gameRules;
	}

	/** The game in play: its corners from the tip round, score, level and gems. */
	private Object[] gameInPlay() {
		GameRules rules = InfinitySlice.s_gameRules;
		return new Object[] {runner.corners(), rules.getScore(), rules.getLevelNo(), rules.getGems()};
	}

	private int failScreenState() {
		return runner.gl(() -> (Byte) GameRunner.read(runner.game.m_failScreen, "m_nState"));
	}

	private InfinityTable table() {
		return runner.game.m_gameScene.m_infinityTable;
	}

	private CreatureManager creatureManager() {
		return (CreatureManager) GameRunner.read(table(), "m_creatureManager");
	}

	private PowerupArea powerUpArea() throws Exception {
		return (PowerupArea) GameRunner.read(table(), "m_powerUpArea");
	}

	private boolean inUse(int type) {
		return runner.gl(() -> ((PowerUp[]) GameRunner.read(GameRunner.read(powerUpArea(), "m_powerUpManager"), "m_powerUps"))[type].isInUse());
	}

	private void waitForPowerUps() {
		runner.waitFor("the table to take power-ups and cuts", () -> runner.gl(() ->
				runner.screenState() == GameRunner.IN_GAME_CAN_CUT && table().canUsePU() && table().getCanCut()
				&& creatureManager().isReadyToSpawnAgain()));
	}

	private void tapPowerUp(int x, int y) {
		waitForPowerUps();
		runner.tap(x, y);
	}

	/**
	 * A swipe of 60 ms along the window's row y, queued in the backend's own input queue, which
	 * stamps the times a fling is measured by.
	 */
	private void swipe(int x0, int x1, int y) throws Exception {
		InputEventQueue queue = (InputEventQueue) GameRunner.read(Gdx.input, "eventQueue");
		long time = System.nanoTime();
		queue.touchDown(x0, y, 0, 0, time);
		for (int i = 1; i <= 5; ++i) {
			queue.touchDragged(x0 + (x1 - x0) * i / 5, y, 0, time + i * 10000000L);
		}
		queue.touchUp(x1, y, 0, 0, time + 60000000L);
	}

	/** The creature shop's unlock window's button, once the window has grown to its size. */
	private Actor unlockButton() throws Exception {
		Object unlock = runner.gl(() -> GameRunner.read(CreatureShop.getInstance(), "m_creatureUnlock"));
		runner.waitFor("the unlock window", () -> runner.gl(() -> (Byte) GameRunner.read(unlock, "m_nAnimState") == 0));
		return (Actor) GameRunner.read(unlock, "m_unlockButton");
	}

	/**
	 * Waits for a catching cut (see findCut) and makes it, with the turtle taken in the same frame
	 * to slow the creatures, then waits for the table to take the next cut.
	 */
	private void catchingCut() {
		waitForPowerUps();
		long score = InfinitySlice.s_gameRules.getScore();
		runner.waitFor("a catching cut", () -> touchAt(() -> {
			Vector2 cut = findCut(true);
			if (cut != null) {
				touch(LEFT_X, PU_Y);
			}
			return cut;
		}));
		waitForPowerUps();
		assertTrue("the cut caught nothing", InfinitySlice.s_gameRules.getScore() > score);
	}

	/**
	 * The touch, in world units (y up), of the cut off the smallest triangle from the tip that
	 * the head clears every creature on, each moving at most at the fastest one's speed slowed by
	 * the turtle; one that keeps a creature inside when catching is set; null if there is none.
	 */
	private Vector2 findCut(boolean catching) throws Exception {
		InfinityMesh mesh = (InfinityMesh) GameRunner.read(table(), "m_cuttingMesh");
		Vector2 tip = new Vector2(mesh.getTipPoint()), opposite = new Vector2(mesh.getOppositeTipPoint());
		List<Vector2> places = new ArrayList<>();
		float speed = 0;
		for (CreatureObject creature : runner.creatures()) {
			places.add(new Vector2(creature.getPosition()));
			speed = Math.max(speed, ((Body) GameRunner.read(creature, "m_creatureBody")).getLinearVelocity().len() * GameRunner.PHYSICS_SPEED_UP / 4);
		}
		Vector2 touch = null;
		float smallest = Float.MAX_VALUE;
		for (Vector2 side : new Vector2[] {new Vector2(mesh.getRightTipPoint()), new Vector2(mesh.getLeftTipPoint())}) {
			for (int i = 1; i < 40; ++i) {
				Vector2 end = new Vector2(side).lerp(opposite, i / 40f);
				float time = tip.dst(end) / GameRunner.HEAD_SPEED;
				boolean clear = true, caught = false;
				for (Vector2 place : places) {
					for (float t = 0; t < time + 0.01f; t += 0.01f) {
						clear &= new Vector2(tip).lerp(end, Math.min(t / time, 1)).dst(place) > REACH + speed * t;
					}
					caught |= Intersector.isPointInTriangle(place, tip, end, side)
							&& Intersector.distanceLinePoint(tip.x, tip.y, end.x, end.y, place.x, place.y) > speed * time;
				}
				float area = Math.abs((end.x - tip.x) * (side.y - tip.y) - (side.x - tip.x) * (end.y - tip.y));
				if (clear && (caught || !catching) && area < smallest) {
					smallest = area;
					touch = end.add(tip).scl(0.5f);
				}
			}
		}
		return touch;
	}

	/**
	 * Touches, in one frame so that nothing moves in between, where the call finds on the GL thread
	 * (in world units, y up); false when it finds nothing.
	 */
	private boolean touchAt(Callable<Vector2> where) {
		return runner.gl(() -> {
			Vector2 place = where.call();
			if (place != null) {
				touch(Math.round(place.x), 800 - Math.round(place.y));
			}
			return place != null;
		});
	}

	/** Touches down and up at once, on the GL thread, in window pixels (y down). */
	private static void touch(int x, int y) {
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(x, y, 0, 0);
		input.touchUp(x, y, 0, 0);
	}
}
