package com.evdatia.slice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The cross promotion and the user record, through the Firebase stand-ins' local files. */
public class RemoteDataTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final File database = new File("firebase/database.json");
	private final File storage = new File("firebase/storage/CrossPromotion");
	private final List<String> m_openedUrls = new ArrayList<>();

	@Before
	public void clearLocalFiles() throws Exception {
		// Each test begins without a database; withoutADatabaseTheGamePlaysWithoutPromo depends on
		// this.
		database.delete();
		// The folder must exist before the images are copied into it.
		storage.mkdirs();
	}

	private GameRunner start() {
		return new GameRunner(new GamesServices(null) {
			@Override
			public void openURL(String url) {
				m_openedUrls.add(url);
			}
		}, folder.getRoot());
	}

	private void waitForPromo(GameRunner runner) {
		runner.waitFor("the cross promotion window", () -> runner.screenState() == GameRunner.SHOW_CROSS_PROMOWINDOW);
	}

	private static int screenY(float worldY) {
		// World y counts up from the bottom and screen y down from the top, so a world y of 100
		// taps at HEIGHT - 100; any fraction is cut off.
		return DesktopLauncher.HEIGHT - (int) worldY;
	}

	@Test
	public void promosAreDownloadedShownAndClosed() throws Exception {
		// Three promos, but only the first two images are put into storage; cpNo of "2" below
		// shows that the promo whose image is missing is not kept.
		Files.write(database.toPath(), ("{crosspromotion: {version: 3,"
				+ " promo1: {playLink: \"https://example.com/one\", storageName: cp_one.png},"
				+ " promo2: {playLink: \"https://example.com/two\", storageName: cp_two.png},"
				+ " promo3: {playLink: \"https://example.com/gone\", storageName: cp_gone.png}}}").getBytes(StandardCharsets.UTF_8));
		for (String name : new String[] {"cp_one.png", "cp_two.png"}) {
			try (InputStream png = getClass().getResourceAsStream("/textures/gem.png")) {
				Files.copy(png, new File(storage, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		GameRunner runner = start();
		runner.waitFor("the promos saved", () -> "3".equals(saved("cpVer")) && "cp_two.png".equals(saved("c_CPfileName1")));
		assertEquals("2", saved("cpNo"));
		runner.exit();
		// Marks the downloaded copy; finding 1000 still there later shows that the second start
		// did not download it again.
		assertTrue(new File("cp_one.png").setLastModified(1000));

		GameRunner.finishTutorial(folder.getRoot(), 0);
		GameRunner second = start();
		waitForPromo(second);
		Sprite image = (Sprite) second.get(second.get(CrossPromotionWindow.getInstance(), "m_cpButton"), "m_sprite");
		// A different texture object than the gem texture shows that the sprite was loaded from
		// the downloaded file, although the bytes came from gem.png.
		assertNotSame(Assets.s_gemTexture, image.getTexture());
		second.tap(225, screenY(CrossPromotionWindow.PLAY_Y_POS));
		second.waitFor("the promo's page", () -> !m_openedUrls.isEmpty());
		assertEquals("https://example.com/one", m_openedUrls.get(0));
		assertEquals(1000, new File("cp_one.png").lastModified());
		assertEquals(1, second.get(InfinitySlice.s_gameRules, "m_nCPBanners"));
		second.exit();

		GameRunner third = start();
		waitForPromo(third);
		// Closing leaves the opened URLs at one and drops the banner count to 0.
		third.tap(225, screenY(CrossPromotionWindow.NT_Y_POS));
		third.waitFor("the promo to go", () -> Integer.valueOf(0).equals(third.get(InfinitySlice.s_gameRules, "m_nCPBanners")));
		assertEquals(1, m_openedUrls.size());
		// With the last promo closed the manager has none to show.
		assertEquals(third.get(InfinitySlice.s_crossPromoManager, "NO_CROSSPROMO"), third.get(InfinitySlice.s_crossPromoManager, "m_nState"));
		third.exit();
	}

	@Test
	public void gameStartAndEndWriteTheUserRecord() throws Exception {
		GameRunner runner = GameRunner.pastTheTutorial(new GamesServices(null), folder.getRoot(), 0);
		// The user record sits under users/<token>, so the checks read it with this token.
		String token = FirebaseInstanceId.getInstance().getToken();
		runner.tapToPlay();
		runner.waitFor("the record of a game in progress", () -> "yes".equals(user(token).getString("gameSaved", null)));
		runner.key(Input.Keys.ESCAPE);
		// ESCAPE opens the pause menu, and this tap on its leave button ends the game.
		runner.tap(225, screenY(PauseMenu.LEAVE_BUTTON_POS.y));
		runner.waitFor("the record of the ended game", () -> "no".equals(user(token).getString("gameSaved", null)));
		JsonValue user = user(token);
		assertEquals(false, user.getBoolean("checked"));
		assertTrue(user.has("timeZone"));
		assertEquals(java.util.Locale.getDefault().getISO3Language(), user.getString("locale"));
		runner.exit();
		// The database file that the record made still serves the next start.
		start().exit();
	}

	/** A value in the game's saved preferences file, or null while it can't be read. */
	private String saved(String key) {
		// Returning null while the file is missing or can't be read lets waitFor keep polling.
		try {
			return GameRunner.saved(folder.getRoot()).getProperty(key);
		} catch (Exception e) {
			return null;
		}
	}

	private JsonValue user(String token) {
		try {
			// With no file, "{}" has no users node, so the get call throws and an empty object
			// comes back; its getString then gives the default null, and the waits go on polling.
			return new JsonReader().parse(database.exists() ? new String(Files.readAllBytes(database.toPath()), StandardCharsets.UTF_8) : "{}")
					.get("users").get(token);
		} catch (Exception e) {
			return new JsonValue(JsonValue.ValueType.object);
		}
	}

	@Test
	public void withoutADatabaseTheGamePlaysWithoutPromo() throws Exception {
		// The database was deleted before this test, so it passes if starting a game raises
		// nothing.
		GameRunner.pastTheTutorial(new GamesServices(null), folder.getRoot(), 0).tapToPlay();
	}
}
