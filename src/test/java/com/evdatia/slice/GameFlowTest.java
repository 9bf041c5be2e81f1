/*
 * Plays the desktop game through its own input handlers and checks its screen flow by reading
 * private state through GameRunner's reflection helpers. Each test starts a game in the temporary
 * folder, which serves as its preferences directory. Most tests use pastTheTutorial, so the save
 * starts with the tutorial done and a chosen number of games played. The Services subclass notes
 * the tutorial's end and counts interstitials while keeping the base behaviour. The @After method
 * stops whatever game a test left running, including after a failed assertion. The integer and
 * byte constants mirror the game's state numbers.
 */
package com.evdatia.slice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;

/**
 * The game's own jobs, played from the desktop start through its input: the tutorial, a cut, a
 * failed cut and the fail screen, the home screen and its windows, and the pause menu.
 */
public class GameFlowTest {
	// TutorialManager's states
	private static final int ON_SHOW_HAND = 1, GEMS_SHOWN = 6;

	/**
	 * A new folder for each test keeps saves from carrying over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameRunner runner;

	/** Records what the game tells the platform; online, so that the interstitial may run. */
	static class Services extends GamesServices {
		/**
		 * Volatile because the game thread writes these fields and the test thread reads them.
		 */
		volatile boolean tutorialEnded;
		volatile int interstitials;

		Services() {
			super(null);
		}

		@Override
		public void onTutorialEnd() {
			tutorialEnded = true;
			// The base behaviour still runs, so only the recording is added.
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
		// The runner stays null if the game failed to start before it was assigned.
		if (runner != null) {
			runner.exit();
		}
	}

	@Test
	public void theTutorialsFirstCatchEndsItAndBringsInGemsAndPowerUps() throws Exception {
		Services services = new Services();
		runner = new GameRunner(services, folder.getRoot());
		TutorialManager tutorial = InfinitySlice.s_tutorialManager;
		// The hand appears once a cut is possible, which is when the tutorial should be in its
		// ON_SHOW_HAND state.
		runner.waitFor("the hand", () -> runner.screenState() == GameRunner.IN_GAME_CAN_CUT);
		assertEquals(ON_SHOW_HAND, GameRunner.read(tutorial, "m_nState"));
		assertNotEquals((byte) 0, GameRunner.read(GameRunner.read(tutorial, "m_tutorialHand"), "m_nState")); // not INVISIBLE
		assertEquals((byte) 2, GameRunner.read(powerUpArea(), "m_nState")); // DISABLED
		assertEquals((byte) 3, GameRunner.read(GameRunner.read(SliceScene.class, "s_gemsIndicator"), "m_nState")); // DISABLED

		// The helper waits for a cut that catches at least one creature while the cut's head stays
		// clear of every creature.
		runner.cutCatching(1);
		assertFalse("the drag is learnt", (Boolean) GameRunner.read(tutorial, "m_bShowHandDrag"));
		runner.waitFor("the end of the tutorial", () -> GEMS_SHOWN == (Integer) GameRunner.read(tutorial, "m_nState"));
		assertTrue(services.tutorialEnded);
		assertNotEquals((byte) 2, GameRunner.read(powerUpArea(), "m_nState"));
		assertEquals((byte) 0, GameRunner.read(GameRunner.read(SliceScene.class, "s_gemsIndicator"), "m_nState")); // IDLE
		// The save keeps GEMS_SHOWN under the same "tutorialS" key that finishTutorial writes, so
		// the next start skips the tutorial.
		assertEquals(GEMS_SHOWN, (int) runner.gl(() -> Gdx.app.getPreferences("infinitySlice").getInteger("tutorialS")));
	}

	@Test
	public void aCutThatMissesScoresTheCreaturesInItsTriangleAndRaisesTheLevel() throws Exception {
		runner = GameRunner.pastTheTutorial(new Services(), folder.getRoot(), 0);
		runner.tapToPlay();
		InfinityTable table = runner.game.m_gameScene.m_infinityTable;
		List<Vector2> corners = runner.gl(runner::corners);
		int caught = runner.cutCatching(1);
		// This waits until level 1 is reached and cutting is possible again, so the bonus cuts
		// have finished.
		runner.waitForTheNextCut(1);

		assertEquals(1, caught); // the one creature of level 0
		assertEquals(caught, InfinitySlice.s_gameRules.getScore());
		assertEquals(caught, GameRunner.read(table, "m_nExtraCutMeshNo")); // one bonus cut per creature caught
		assertNotEquals(corners, runner.gl(runner::corners));
		// Level 1 spawns two creatures.
		assertEquals(2, (int) runner.gl(() -> runner.creatures().size()));
		// The table's new form keeps its shadow flattened by the shadow modifier.
		InfinityMesh mesh = (InfinityMesh) GameRunner.read(table, "m_cuttingMesh");
		float[] verts = (float[]) runner.get(mesh, "m_verts"), shadow = (float[]) runner.get(mesh, "m_ShadowVerts");
		// The loop checks floats 1, 6, 11 and so on against the matching shadow floats, which
		// should equal the float times SHADOW_MODIFIER.y within 0.01.
		for (int y = 1; y < verts.length; y += 5) {
			assertEquals(verts[y] * mesh.SHADOW_MODIFIER.y, shadow[y], 0.01f);
		}
	}

	@Test
	public void aFailedCutEndsOnTheFailScreenWhichReplaysOrGoesHome() throws Exception {
		Services services = new Services();
		runner = GameRunner.pastTheTutorial(services, folder.getRoot(), 6); // the 7th game ended shows the interstitial
		runner.tapToPlay();
		runner.cutCatching(1);
		runner.waitForTheNextCut(1);
		FailScreen failScreen = runner.game.m_failScreen;

		runner.cutIntoACreature();
		long firstScore = InfinitySlice.s_gameRules.getScore(); // before the fail screen ends the game
		// Closing the revive window declines the revive and leads to the fail screen.
		runner.tap((Actor) GameRunner.read(GameRunner.read(runner.game.m_gameScene, "m_reviveWindow"), "m_closeButton"));
		runner.waitFor("the fail screen", () -> runner.gl(runner.game::getScreen) == failScreen);
		// With six games already played, this ended game is the one that shows an interstitial.
		assertEquals(1, services.interstitials);
		assertEquals(String.valueOf(firstScore), text(failScreen, "m_score"));
		// Before this, the save held no better score, so the best score equals the first score.
		assertEquals(String.valueOf(firstScore), text(failScreen, "m_bestScore"));

		runner.tap((Actor) GameRunner.read(failScreen, "m_replayButton"));
		runner.waitFor("a new game", () -> runner.gl(runner.game::getScreen) == runner.game.m_gameScene
				&& runner.screenState() == GameRunner.IN_GAME_CAN_CUT);
		// Replay starts again from level 0 with a score of 0.
		assertEquals(0, InfinitySlice.s_gameRules.getLevelNo());
		assertEquals(0, InfinitySlice.s_gameRules.getScore());

		runner.cutIntoACreature(); // and the revive offer times out
		long secondScore = InfinitySlice.s_gameRules.getScore();
		runner.waitFor("the fail screen", () -> runner.gl(runner.game::getScreen) == failScreen);
		// The second ended game also brings an interstitial, which makes two.
		assertEquals(2, services.interstitials);
		assertEquals(String.valueOf(secondScore), text(failScreen, "m_score"));
		// The best score is the higher of the two games' scores.
		assertEquals(String.valueOf(Math.max(firstScore, secondScore)), text(failScreen, "m_bestScore"));

		runner.tap((Actor) GameRunner.read(failScreen, "m_homeButton"));
		runner.waitFor("the home screen", () -> runner.gl(runner.game::getScreen) == runner.game.m_gameScene
				&& runner.screenState() == GameRunner.SHOW_HOME_SCREEN);
		// Back home, the home menu takes input again.
		assertSame(GameRunner.read(runner.game.m_gameScene, "m_homeMenu"), runner.gl(Gdx.input::getInputProcessor));
	}

	@Test
	public void theHomeScreenPlaysOpensItsWindowsAndTheSoundChoiceIsKept() throws Exception {
		runner = GameRunner.pastTheTutorial(new Services(), folder.getRoot(), 0);
		Object home = GameRunner.read(runner.game.m_gameScene, "m_homeMenu");
		assertEquals(GameRunner.SHOW_HOME_SCREEN, runner.screenState());

		runner.tap((Actor) GameRunner.read(home, "m_creatureShopButton"));
		assertEquals(GameRunner.SHOW_HOME_SCREEN_SHOP, runner.screenState());
		// While the creature shop is open, its gesture detector receives the input.
		assertSame(GameRunner.read(CreatureShop.getInstance(), "m_gestureDetector"), runner.gl(Gdx.input::getInputProcessor));
		runner.tap((Actor) GameRunner.read(CreatureShop.getInstance(), "m_backButton"));
		assertEquals(GameRunner.SHOW_HOME_SCREEN, runner.screenState());
		assertSame(home, runner.gl(Gdx.input::getInputProcessor));

		runner.tap((Actor) GameRunner.read(home, "m_gemsShopButton"));
		assertEquals(GameRunner.SHOW_HOME_SCREEN_SHOP, runner.screenState());
		assertSame(GemsShop.getInstance(), runner.gl(Gdx.input::getInputProcessor));
		// The BACK key closes the gems shop, just as the creature shop's back button does.
		runner.key(Input.Keys.BACK);
		assertEquals(GameRunner.SHOW_HOME_SCREEN, runner.screenState());
		assertSame(home, runner.gl(Gdx.input::getInputProcessor));

		runner.tapToPlay();
		runner.failGame();
		Actor sound = (Actor) GameRunner.read(runner.game.m_failScreen, "m_soundButton");
		// The fourth tap gives the same state as the first, so the button cycles through three
		// combinations. It ends with sound on and music off, which the restart below must keep.
		boolean[][] cycle = {{true, false}, {false, false}, {true, true}, {true, false}};
		for (boolean[] soundAndMusic : cycle) {
			runner.tap(sound);
			assertEquals(soundAndMusic[0], InfinitySlice.s_gameRules.getIsSoundOn());
			assertEquals(soundAndMusic[1], InfinitySlice.s_gameRules.getIsMusicOn());
		}
		runner.exit();

		// Restarting in the same folder reads the saved choice back.
		runner = new GameRunner(new Services(), folder.getRoot());
		assertTrue(InfinitySlice.s_gameRules.getIsSoundOn());
		assertFalse(InfinitySlice.s_gameRules.getIsMusicOn());
	}

	@Test
	public void escapePausesResumeGoesOnAndLeaveGoesHome() throws Exception {
		runner = GameRunner.pastTheTutorial(new Services(), folder.getRoot(), 0);
		runner.tapToPlay();
		GameScreen game = runner.game.m_gameScene;
		Object pause = GameRunner.read(game, "m_pauseMenu");

		runner.key(Input.Keys.ESCAPE);
		assertEquals(GameRunner.SHOW_PAUSE_MENU, runner.screenState());
		assertSame(pause, runner.gl(Gdx.input::getInputProcessor));
		runner.tap((Actor) GameRunner.read(pause, "m_resumeButton"));
		assertEquals(GameRunner.IN_GAME_CAN_CUT, runner.screenState());
		assertSame(game, runner.gl(Gdx.input::getInputProcessor));

		// BACK opens the pause menu too, the same as ESCAPE.
		runner.key(Input.Keys.BACK);
		assertEquals(GameRunner.SHOW_PAUSE_MENU, runner.screenState());
		runner.tap((Actor) GameRunner.read(pause, "m_leaveButton"));
		assertEquals(GameRunner.SHOW_HOME_SCREEN, runner.screenState());
		assertSame(GameRunner.read(game, "m_homeMenu"), runner.gl(Gdx.input::getInputProcessor));
		// Leaving through the pause menu clears the saved-game flag.
		assertFalse((Boolean) GameRunner.read(InfinitySlice.s_gameRules, "m_bSavedGame"));
	}

	/**
	 * Read on the test thread, without going through the GL thread.
	 */
	private Object powerUpArea() {
		return GameRunner.read(runner.game.m_gameScene.m_infinityTable, "m_powerUpArea");
	}

	private String text(Object owner, String textBox) {
		// The text boxes keep their displayed string in m_textToBeDraw.
		return (String) GameRunner.read(GameRunner.read(owner, textBox), "m_textToBeDraw");
	}

}
