package com.evdatia.slice;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as DesktopLauncher joins it, on a thread of its own, with a preferences folder
 * of its own, and drives it from the test thread.
 */
public class GameRunner {
	// GameScreen's states
	public static final int IN_GAME_CAN_CUT = 3, GAME_FAILED = 4, SHOW_HOME_SCREEN = 5, SHOW_HOME_SCREEN_SHOP = 6,
			SHOW_CLAIM_WINDOW = 7, SHOW_FAIL_REVIVE_WINDOW = 8, SHOW_CROSS_PROMOWINDOW = 9, SHOW_GEMS_SHOP = 10,
			SHOW_REWARD_CREATURE = 11, SHOW_PAUSE_MENU = 12;
	/** The head's speed (CuttingCursorTip.PLAYER_CUT_SPEED) and a bound on a creature's, in pixels a second. */
	public static final float HEAD_SPEED = DesktopLauncher.HEIGHT / 2.2f, CREATURE_SPEED = 60;
	/** The world steps 5.7 times as fast as real time, at most 0.25 s a frame (PhysicsObjectsManager.update). */
	public static final float PHYSICS_SPEED_UP = 5.7f;

	public final InfinitySlice game;
	public final GamesServices services;
	private final Thread m_thread;
	private volatile Throwable m_failure;
	private static GameRunner s_running;

	public GameRunner(GamesServices services, File prefsDir) {
		if (s_running != null && s_running.m_thread.isAlive()) {
			// A test that failed left its game running, and two at once crash the JVM.
			s_running.exit();
		}
		s_running = this;
		this.services = services;
		game = new InfinitySlice(services, new DesktopGifEncoder(DesktopLauncher.WIDTH));
		final Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfiguration();
		config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
		m_thread = new Thread(() -> {
			try {
				new Lwjgl3Application(game, config);
			} catch (Throwable t) {
				m_failure = t;
			}
		});
		m_thread.start();
		waitFor("the game to load", () -> InfinitySlice.eGameState.eGameStateRunningInGame.equals(state()));
	}

	public static GameRunner start(File prefsDir) {
		return new GameRunner(new GamesServices(null), prefsDir);
	}

	public Object state() {
		return read(game, "m_eGameState");
	}

	/** A field of the game's own, private or not, read on the GL thread. */
	public Object get(Object owner, String name) {
		return gl(() -> read(owner, name));
	}

	/** A field of the game's own, private or not, read on this thread; a class for a static one. */
	public static Object read(Object owner, String name) {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The game's save (its preferences file in prefsDir) as the next start reads it. */
	public static Properties saved(File prefsDir) throws IOException {
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(new File(prefsDir, "infinitySlice"))) {
			saved.loadFromXML(in);
		}
		return saved;
	}

	/** Sets a value in the game's save while the game is not running. */
	public static void setSaved(File prefsDir, String key, Object value) throws IOException {
		Properties saved = saved(prefsDir);
		saved.setProperty(key, String.valueOf(value));
		try (OutputStream out = new FileOutputStream(new File(prefsDir, "infinitySlice"))) {
			saved.storeToXML(out, null);
		}
	}

	/** Marks the tutorial done in the save that a first start wrote, the day's bonus taken. */
	public static void finishTutorial(File prefsDir, int gamesPlayed) throws IOException {
		setSaved(prefsDir, "tutorialS", 6);
		setSaved(prefsDir, "claim", System.currentTimeMillis());
		setSaved(prefsDir, "playedGames", gamesPlayed);
	}

	/** Starts once to write a fresh save, finishes the tutorial there and starts on the home screen. */
	public static GameRunner pastTheTutorial(GamesServices services, File prefsDir, int gamesPlayed) throws IOException {
		start(prefsDir).exit();
		finishTutorial(prefsDir, gamesPlayed);
		GameRunner runner = new GameRunner(services, prefsDir);
		runner.waitForHomeScreen();
		return runner;
	}

	/** The home screen can come some frames after the game has loaded. */
	public void waitForHomeScreen() {
		waitFor("the home screen", () -> screenState() == SHOW_HOME_SCREEN);
	}

	/** Runs the call on the GL thread and hands back its result; at once when called there. */
	public <T> T gl(Callable<T> call) {
		if (Thread.currentThread() == m_thread) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(m_failure != null ? "the game stopped" : "the GL thread did not answer", m_failure != null ? m_failure : e);
		}
	}

	public void tap(int x, int y) {
		drag(x, y, x, y);
	}

	/** Presses at (x0, y0), moves to (x1, y1) and releases, in screen pixels, y down. */
	public void drag(int x0, int y0, int x1, int y1) {
		gl(() -> Gdx.input.getInputProcessor().touchDown(x0, y0, 0, 0));
		for (int i = 1; i <= 5; ++i) {
			final int x = x0 + (x1 - x0) * i / 5, y = y0 + (y1 - y0) * i / 5;
			gl(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
		}
		gl(() -> {
			InputProcessor processor = Gdx.input.getInputProcessor();
			return processor == null || processor.touchUp(x1, y1, 0, 0);
		});
	}

	public void key(int keyCode) {
		gl(() -> Gdx.input.getInputProcessor().keyDown(keyCode) | Gdx.input.getInputProcessor().keyUp(keyCode));
	}

	public void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (m_failure != null) {
				throw new AssertionError("the game stopped while waiting for " + what, m_failure);
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(50);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public void exit() {
		s_running = null;
		Gdx.app.exit();
		try {
			m_thread.join(30000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (m_failure != null) {
			throw new AssertionError("the game failed", m_failure);
		}
	}

	/** Taps the "tap to play" words and waits until the creatures are out. */
	public void tapToPlay() {
		tap((int) HomeMenuStage.TAP_POS_X, DesktopLauncher.HEIGHT - (int) (HomeMenuStage.PLAY_POS_Y + HomeMenuStage.PLAY_SIZE_Y / 2));
		waitFor("a game", () -> screenState() == IN_GAME_CAN_CUT);
	}

	/**
	 * Waits for a moment when a cut from the tip catches at least minCaught creatures with its
	 * head clear of all of them, makes it and returns how many it caught.
	 */
	public int cutCatching(int minCaught) {
		int[] caught = new int[1];
		waitFor("a safe cut", () -> gl(() -> {
			if (screenState() != IN_GAME_CAN_CUT || !game.m_gameScene.m_infinityTable.getCanCut()) {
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
	public void cutIntoACreature() {
		waitFor("the head to meet a creature", () -> {
			gl(() -> {
				if (screenState() != IN_GAME_CAN_CUT || !game.m_gameScene.m_infinityTable.getCanCut()) {
					return false;
				}
				Vector2 tip = corners().get(0);
				for (CreatureObject creature : creatures()) {
					if (creature.isActive()) {
						float frame = Gdx.graphics.getDeltaTime();
						Vector2 v = ((Body) read(creature, "m_creatureBody")).getLinearVelocity().cpy()
								.scl(Math.min(frame * PHYSICS_SPEED_UP, 0.25f) / frame);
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

	/** Fails the game in play: cuts into a creature, declines the revive and waits for the fail screen. */
	public void failGame() {
		cutIntoACreature();
		tap((Actor) read(read(game.m_gameScene, "m_reviveWindow"), "m_closeButton"));
		waitFor("the fail screen", () -> game.getScreen() == game.m_failScreen);
	}

	/** On the GL thread: presses on the line from the tip to the aim, drags along it and releases. */
	private boolean cutTowards(Vector2 tip, Vector2 aim) {
		InputProcessor input = Gdx.input.getInputProcessor();
		Vector2 press = tip.cpy().lerp(aim, 0.5f), release = tip.cpy().lerp(aim, 0.8f);
		int y = DesktopLauncher.HEIGHT;
		input.touchDown(Math.round(press.x), y - Math.round(press.y), 0, 0);
		input.touchDragged(Math.round(release.x), y - Math.round(release.y), 0);
		input.touchUp(Math.round(release.x), y - Math.round(release.y), 0, 0);
		return !game.m_gameScene.m_infinityTable.getCanCut();
	}

	/** Waits until the cut and its bonus cuts are over and the creatures of the next level are out. */
	public void waitForTheNextCut(int level) {
		waitFor("level " + level, () -> gl(() -> InfinitySlice.s_gameRules.getLevelNo() == level
				&& screenState() == IN_GAME_CAN_CUT && game.m_gameScene.m_infinityTable.getCanCut()));
	}

	/** The mesh's tip, its two neighbours and the opposite corner, in game coordinates (y up). */
	public List<Vector2> corners() {
		InfinityMesh mesh = (InfinityMesh) read(game.m_gameScene.m_infinityTable, "m_cuttingMesh");
		List<Vector2> corners = new ArrayList<>();
		for (Vector2 v : new Vector2[] {mesh.getTipPoint(), mesh.getRightTipPoint(), mesh.getLeftTipPoint(), mesh.getOppositeTipPoint()}) {
			corners.add(v.cpy());
		}
		return corners;
	}

	@SuppressWarnings("unchecked")
	public List<CreatureObject> creatures() {
		return (List<CreatureObject>) read(read(game.m_gameScene.m_infinityTable, "m_creatureManager"), "m_spawnedCreatures");
	}

	public int screenState() {
		return (Integer) read(game.m_gameScene, "m_nGameState");
	}

	/** Taps the middle of a scene2d actor, wherever its stage puts it on the screen. */
	public void tap(Actor actor) {
		Vector2 at = gl(() -> actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		tap((int) at.x, (int) at.y);
	}
}
