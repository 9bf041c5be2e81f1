package com.evdatia.slice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The game's own jobs, played from the desktop start through its input: the tutorial, a cut, a
 * failed cut and the fail screen, the home screen and its windows, and the pause menu.
 */
public class GameFlowTest {
	// GameScreen's states
	private static final int IN_GAME_CAN_CUT = 3, SHOW_HOME_SCREEN = 5, SHOW_HOME_SCREEN_SHOP = 6,
			SHOW_FAIL_REVIVE_WINDOW = 8, SHOW_PAUSE_MENU = 12;
	// TutorialManager's states
	private static final int ON_SHOW_HAND = 1, GEMS_SHOWN = 6;
	/** The head's speed (CuttingCursorTip.PLAYER_CUT_SPEED) and a bound on a creature's, in pixels a second. */
	private static final float HEAD_SPEED = DesktopLauncher.HEIGHT / 2.2f, CREATURE_SPEED = 60;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameRunner runner;

	/** Records what the game tells the platform; online, so that the interstitial may run. */
	static class Services extends GamesServices {
		volatile boolean tutorialEnded;
		volatile int interstitials;

		Services() {
			super(null);
		}

		@Override
		public void onTutorialEnd() {
			tutorialEnded = true;
			super.onTutorialEnd();
		}

		@Override
		public void showInterstitialAd(Runnable onPointsAdded) {
			++interstitials;
			super.showInterstitialAd(onPointsAdded);
		}

		@Override
		public boolean hasInternetConnection() {
			return true;
		}
	}

	@After
	public void exit() {
		if (runner != null) {
			runner.exit();
		}
	}

	@Test
	public void theTutorialsFirstCatchEndsItAndBringsInGemsAndPowerUps() throws Exception {
		Services services = new Services();
		runner = new GameRunner(services, folder.getRoot());
		TutorialManager tutorial = InfinitySlice.s_tutorialManager;
		runner.waitFor("the hand", () -> screenState() == IN_GAME_CAN_CUT);
		assertEquals(ON_SHOW_HAND, get(tutorial, "m_nState"));
		assertNotEquals((byte) 0, get(get(tutorial, "m_tutorialHand"), "m_nState")); // not INVISIBLE
		assertEquals((byte) 2, get(powerUpArea(), "m_nState")); // DISABLED
		assertEquals((byte) 3, get(get(SliceScene.class, "m_gemsIndicator"), "m_nState")); // DISABLED

		cutCatching(1);
		assertFalse("the drag is learnt", (Boolean) get(tutorial, "m_bShowHandDrag"));
		runner.waitFor("the end of the tutorial", () -> GEMS_SHOWN == (Integer) get(tutorial, "m_nState"));
		assertTrue(services.tutorialEnded);
		assertNotEquals((byte) 2, get(powerUpArea(), "m_nState"));
		assertEquals((byte) 0, get(get(SliceScene.class, "m_gemsIndicator"), "m_nState")); // IDLE
		assertEquals(String.valueOf(GEMS_SHOWN), savedPreferences().getProperty("tutorialS"));
	}

	@Test
	public void aCutThatMissesScoresTheCreaturesInItsTriangleAndRaisesTheLevel() throws Exception {
		startPastTheTutorial(new Services(), 0);
		tapToPlay();
		InfinityTable table = runner.game.m_gameScene.m_infinityTable;
		List<Vector2> corners = runner.gl(this::corners);
		int caught = cutCatching(1);
		waitForTheNextCut(1);

		assertEquals(1, caught); // the one creature of level 0
		assertEquals(caught, InfinitySlice.s_gameRules.getScore());
		assertEquals(caught, get(table, "m_nExtraCutMeshNo")); // one bonus cut per creature caught
		assertNotEquals(corners, runner.gl(this::corners));
		assertEquals(2, (int) runner.gl(() -> creatures().size()));
	}

	@Test
	public void aFailedCutEndsOnTheFailScreenWhichReplaysOrGoesHome() throws Exception {
		Services services = new Services();
		startPastTheTutorial(services, 6); // the 7th game ended shows the interstitial
		tapToPlay();
		cutCatching(1);
		waitForTheNextCut(1);
		FailScreen failScreen = runner.game.m_failScreen;

		cutIntoACreature();
		long firstScore = InfinitySlice.s_gameRules.getScore();
		tap((Actor) get(get(runner.game.m_gameScene, "m_reviveWindow"), "m_closeButton"));
		runner.waitFor("the fail screen", () -> runner.gl(runner.game::getScreen) == failScreen);
		assertEquals(1, services.interstitials);
		assertEquals(String.valueOf(firstScore), text(failScreen, "m_score"));
		assertEquals(String.valueOf(firstScore), text(failScreen, "m_bestScore"));

		tap((Actor) get(failScreen, "m_replayButton"));
		runner.waitFor("a new game", () -> runner.gl(runner.game::getScreen) == runner.game.m_gameScene
				&& screenState() == IN_GAME_CAN_CUT);
		assertEquals(0, InfinitySlice.s_gameRules.getLevelNo());
		assertEquals(0, InfinitySlice.s_gameRules.getScore());

		cutIntoACreature(); // and the revive offer times out
		long secondScore = InfinitySlice.s_gameRules.getScore();
		runner.waitFor("the fail screen", () -> runner.gl(runner.game::getScreen) == failScreen);
		assertEquals(2, services.interstitials);
		assertEquals(String.valueOf(secondScore), text(failScreen, "m_score"));
		assertEquals(String.valueOf(Math.max(firstScore, secondScore)), text(failScreen, "m_bestScore"));

		tap((Actor) get(failScreen, "m_homeButton"));
		runner.waitFor("the home screen", () -> runner.gl(runner.game::getScreen) == runner.game.m_gameScene
				&& screenState() == SHOW_HOME_SCREEN);
		assertSame(get(runner.game.m_gameScene, "m_homeMenu"), runner.gl(Gdx.input::getInputProcessor));
	}

	@Test
	public void theHomeScreenPlaysOpensItsWindowsAndTheSoundChoiceIsKept() throws Exception {
		startPastTheTutorial(new Services(), 0);
		Object home = get(runner.game.m_gameScene, "m_homeMenu");
		assertEquals(SHOW_HOME_SCREEN, screenState());

		tap((Actor) get(home, "m_creatureShopButton"));
		assertEquals(SHOW_HOME_SCREEN_SHOP, screenState());
		assertSame(get(CreatureShop.getInstance(), "m_gestureDetector"), runner.gl(Gdx.input::getInputProcessor));
		tap((Actor) get(CreatureShop.getInstance(), "m_backButton"));
		assertEquals(SHOW_HOME_SCREEN, screenState());
		assertSame(home, runner.gl(Gdx.input::getInputProcessor));

		tap((Actor) get(home, "m_gemsShopButton"));
		assertEquals(SHOW_HOME_SCREEN_SHOP, screenState());
		assertSame(GemsShop.getInstance(), runner.gl(Gdx.input::getInputProcessor));
		runner.key(Input.Keys.BACK);
		assertEquals(SHOW_HOME_SCREEN, screenState());
		assertSame(home, runner.gl(Gdx.input::getInputProcessor));

		tapToPlay();
		cutIntoACreature();
		tap((Actor) get(get(runner.game.m_gameScene, "m_reviveWindow"), "m_closeButton"));
		runner.waitFor("the fail screen", () -> runner.gl(runner.game::getScreen) == runner.game.m_failScreen);
		Actor sound = (Actor) get(runner.game.m_failScreen, "m_soundButton");
		boolean[][] cycle = {{true, false}, {false, false}, {true, true}, {true, false}};
		for (boolean[] soundAndMusic : cycle) {
			tap(sound);
			assertEquals(soundAndMusic[0], InfinitySlice.s_gameRules.getIsSoundOn());
			assertEquals(soundAndMusic[1], InfinitySlice.s_gameRules.getIsMusicOn());
		}
		runner.exit();

		runner = new GameRunner(new Services(), folder.getRoot());
		assertTrue(InfinitySlice.s_gameRules.getIsSoundOn());
		assertFalse(InfinitySlice.s_gameRules.getIsMusicOn());
	}

	@Test
	public void escapePausesResumeGoesOnAndLeaveGoesHome() throws Exception {
		startPastTheTutorial(new Services(), 0);
		tapToPlay();
		GameScreen game = runner.game.m_gameScene;
		Object pause = get(game, "m_pauseMenu");

		runner.key(Input.Keys.ESCAPE);
		assertEquals(SHOW_PAUSE_MENU, screenState());
		assertSame(pause, runner.gl(Gdx.input::getInputProcessor));
		tap((Actor) get(pause, "m_resumeButton"));
		assertEquals(IN_GAME_CAN_CUT, screenState());
		assertSame(game, runner.gl(Gdx.input::getInputProcessor));

		runner.key(Input.Keys.BACK);
		assertEquals(SHOW_PAUSE_MENU, screenState());
		tap((Actor) get(pause, "m_leaveButton"));
		assertEquals(SHOW_HOME_SCREEN, screenState());
		assertSame(get(game, "m_homeMenu"), runner.gl(Gdx.input::getInputProcessor));
		assertFalse((Boolean) get(InfinitySlice.s_gameRules, "m_bSavedGame"));
	}

	/**
	 * Starts the game once to write a fresh save, marks the tutorial done there (and the daily
	 * claim taken) and starts it again: it opens on the home screen.
	 */
	private void startPastTheTutorial(GamesServices services, int gamesPlayed) throws Exception {
		GameRunner.start(folder.getRoot()).exit();
		Properties save = savedPreferences();
		save.setProperty("tutorialS", String.valueOf(GEMS_SHOWN));
		save.setProperty("claim", String.valueOf(System.currentTimeMillis()));
		save.setProperty("playedGames", String.valueOf(gamesPlayed));
		try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "infinitySlice"))) {
			save.storeToXML(out, null);
		}
		runner = new GameRunner(services, folder.getRoot());
		runner.waitFor("the home screen", () -> screenState() == SHOW_HOME_SCREEN);
	}

	private Properties savedPreferences() throws Exception {
		Properties save = new Properties();
		try (FileInputStream in = new FileInputStream(new File(folder.getRoot(), "infinitySlice"))) {
			save.loadFromXML(in);
		}
		return save;
	}

	/** Taps the "tap to play" words and waits until the creatures are out. */
	private void tapToPlay() {
		runner.tap((int) HomeMenuStage.TAP_POS_X, DesktopLauncher.HEIGHT - (int) (HomeMenuStage.PLAY_POS_Y + HomeMenuStage.PLAY_SIZE_Y / 2));
		runner.waitFor("a game", () -> screenState() == IN_GAME_CAN_CUT);
	}

	/**
	 * Waits for a moment when a cut from the tip catches at least minCaught creatures with its
	 * head clear of all of them, makes it and returns how many it caught.
	 */
	private int cutCatching(int minCaught) {
		int[] caught = new int[1];
		runner.waitFor("a safe cut", () -> runner.gl(() -> {
			if (screenState() != IN_GAME_CAN_CUT || !runner.game.m_gameScene.m_infinityTable.getCanCut()) {
				return false;
			}
			List<Vector2> c = corners();
			Vector2 tip = c.get(0), best = null;
			float bestClearance = 0;
			for (Vector2 corner : c.subList(1, 3)) {
				for (int i = 1; i < 20; ++i) {
					Vector2 end = corner.cpy().lerp(c.get(3), i / 20f);
					Vector2 dir = end.cpy().sub(tip).nor();
					float length = tip.dst(end), clearance = Float.MAX_VALUE;
					int inside = 0;
					for (CreatureObject creature : creatures()) {
						Vector2 p = creature.getPosition();
						float along = MathUtils.clamp(p.cpy().sub(tip).dot(dir), 0, length);
						// the head passes this point along/HEAD_SPEED seconds after the release
						float reach = 16 + CREATURE_SPEED * (0.1f + along / HEAD_SPEED);
						clearance = Math.min(clearance, p.dst(tip.cpy().mulAdd(dir, along)) - reach);
						if (Math.signum(dir.crs(p.cpy().sub(tip))) == Math.signum(dir.crs(corner.cpy().sub(tip)))) {
							++inside;
						}
					}
					if (inside >= minCaught && clearance > bestClearance) {
						best = end;
						bestClearance = clearance;
						caught[0] = inside;
					}
				}
			}
			return best != null && cutTowards(tip, best);
		}));
		return caught[0];
	}

	/** Cuts straight at where a creature will be when the head gets there, until the head meets one. */
	private void cutIntoACreature() {
		runner.waitFor("the head to meet a creature", () -> {
			runner.gl(() -> {
				if (screenState() != IN_GAME_CAN_CUT || !runner.game.m_gameScene.m_infinityTable.getCanCut()) {
					return false;
				}
				Vector2 tip = corners().get(0);
				for (CreatureObject creature : creatures()) {
					if (creature.isActive()) {
						// the world steps 5.7 times as fast as real time (PhysicsObjectsManager.update)
						Vector2 v = ((Body) get(creature, "m_creatureBody")).getLinearVelocity().cpy().scl(5.7f);
						Vector2 aim = creature.getPosition().cpy();
						for (int i = 0; i < 5; ++i) {
							aim.set(creature.getPosition()).mulAdd(v, tip.dst(aim) / HEAD_SPEED);
						}
						return cutTowards(tip, aim);
					}
				}
				return false;
			});
			return screenState() == SHOW_FAIL_REVIVE_WINDOW;
		});
	}

	/** On the GL thread: presses on the line from the tip to the aim, drags along it and releases. */
	private boolean cutTowards(Vector2 tip, Vector2 aim) {
		InputProcessor input = Gdx.input.getInputProcessor();
		Vector2 press = tip.cpy().lerp(aim, 0.5f), release = tip.cpy().lerp(aim, 0.8f);
		int y = DesktopLauncher.HEIGHT;
		input.touchDown(Math.round(press.x), y - Math.round(press.y), 0, 0);
		input.touchDragged(Math.round(release.x), y - Math.round(release.y), 0);
		input.touchUp(Math.round(release.x), y - Math.round(release.y), 0, 0);
		return !runner.game.m_gameScene.m_infinityTable.getCanCut();
	}

	/** Waits until the cut and its bonus cuts are over and the creatures of the next level are out. */
	private void waitForTheNextCut(int level) {
		runner.waitFor("level " + level, () -> runner.gl(() -> InfinitySlice.s_gameRules.getLevelNo() == level
				&& screenState() == IN_GAME_CAN_CUT && runner.game.m_gameScene.m_infinityTable.getCanCut()));
	}

	/** The mesh's tip, its two neighbours and the opposite corner, in game coordinates (y up). */
	private List<Vector2> corners() {
		InfinityMesh mesh = (InfinityMesh) get(runner.game.m_gameScene.m_infinityTable, "m_cuttingMesh");
		List<Vector2> corners = new ArrayList<>();
		for (Vector2 v : new Vector2[] {mesh.getTipPoint(), mesh.getRightTipPoint(), mesh.getLeftTipPoint(), mesh.getOppositeTipPoint()}) {
			corners.add(v.cpy());
		}
		return corners;
	}

	@SuppressWarnings("unchecked")
	private List<CreatureObject> creatures() {
		return (List<CreatureObject>) get(get(runner.game.m_gameScene.m_infinityTable, "m_creatureManager"), "m_spawnedCreatures");
	}

	private Object powerUpArea() {
		return get(runner.game.m_gameScene.m_infinityTable, "m_powerUpArea");
	}

	private int screenState() {
		return (Integer) get(runner.game.m_gameScene, "m_nGameState");
	}

	private String text(Object owner, String textBox) {
		return (String) get(get(owner, textBox), "m_textToBeDraw");
	}

	/** Taps the middle of a button, from stage coordinates (y up) to screen pixels (y down). */
	private void tap(Actor button) {
		Vector2 middle = runner.gl(() -> button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
		runner.tap(Math.round(middle.x), DesktopLauncher.HEIGHT - Math.round(middle.y));
	}

	/** A field the game keeps private; owner may be a class, for a static field. */
	private static Object get(Object owner, String name) {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (true) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}
}
