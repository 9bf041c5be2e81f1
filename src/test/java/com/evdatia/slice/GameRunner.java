package com.evdatia.slice;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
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
	public final InfinitySlice game;
	public final GamesServices services;
	private final Thread m_thread;
	private volatile Throwable m_failure;
	private static GameRunner s_running;

	public GameRunner(GamesServices services, File prefsDir) {
		if (s_running != null) {
			// A test that failed left its game running.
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

	/** A field of the game's own, private or not, read on this thread. */
	public static Object read(Object owner, String name) {
		try {
			return field(owner.getClass(), name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			if (type.getSuperclass() == null) {
				throw e;
			}
			return field(type.getSuperclass(), name);
		}
	}

	/** Writes one value into the game's saved preferences before a start. */
	public static void savePreference(File prefsDir, String key, Object value) throws IOException {
		File file = new File(prefsDir, "infinitySlice");
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.loadFromXML(in);
			}
		}
		properties.put(key, String.valueOf(value));
		try (OutputStream out = new FileOutputStream(file)) {
			properties.storeToXML(out, null);
		}
	}

	/** Runs the call on the GL thread and hands back its result. */
	public <T> T gl(Callable<T> call) {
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
			throw new AssertionError(e);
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
}
