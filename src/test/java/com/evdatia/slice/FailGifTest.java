/*
 * Plays the desktop game until a cut fails, then shares the GIF of the failure and checks the
 * whole path end to end. GameRunner starts the game with a GamesServices subclass that records
 * each shareGif call instead of opening anything. The test freezes the tutorial's creature and
 * cuts into it to reach the fail screen. It then registers a listener that records encoding
 * progress and still passes it to the fail screen, taps share, and waits for the share. Afterwards
 * it checks the progress values, the frames in the file via gifFrames, and that a second share
 * reuses the saved file without encoding again.
 */
package com.evdatia.slice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FailGifTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Records the shares instead of opening the file. */
	static class SharingServices extends GamesServices {
		/**
		 * The list is read and written only under a lock on itself, because shareGif runs on the
		 * game's side while the test thread polls shareCount.
		 */
		final List<String> shares = new ArrayList<>();

		SharingServices() {
			super(null);
		}

		@Override
		public void shareGif(String title, String text) {
			synchronized (shares) {
				// Title and text are joined with "|" so that one string comparison checks both,
				// matching the expected string built later in the test.
				shares.add(title + "|" + text);
			}
		}

		int shareCount() {
			synchronized (shares) {
				return shares.size();
			}
		}
	}

	/** The number of frames in a GIF file, read back with javax.imageio; also checks the size. */
	static int gifFrames(File file, int width, int height) throws Exception {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(in);
			int frames = reader.getNumImages(true);
			// Each frame is decoded as well as measured, so a frame that cannot be read fails the
			// test.
			for (int i = 0; i < frames; ++i) {
				assertEquals(width, reader.getWidth(i));
				assertEquals(height, reader.getHeight(i));
				reader.read(i);
			}
			return frames;
		}
	}

	@Test
	public void failedCutRecordsEncodesAndSharesTheGifOnce() throws Exception {
		SharingServices services = new SharingServices();
		GameRunner runner = new GameRunner(services, folder.newFolder());
		InfinitySlice game = runner.game;
		// The file is resolved on the GL thread, where Gdx.files belongs to the running game. Its
		// timestamp is taken first so a later comparison shows the file was rewritten.
		File gif = runner.gl(() -> Gdx.files.external(PlayGamesServices.GIF_NAME).file());
		long before = gif.lastModified();

		// The first (tutorial) game: freeze its creature in place, as the freeze power-up does, and
		// cut straight through it.
		List<CreatureObject> creatures = runner.creatures();
		// Each poll runs on the GL thread; the cut is made only once the table accepts one and the
		// first creature is active.
		runner.waitFor("a creature to settle", () -> runner.gl(() -> game.m_gameScene.m_infinityTable.getCanCut()
				&& !creatures.isEmpty() && creatures.get(0).isActive()));
		// project gives window coordinates with y up, which is why the tap flips y against the
		// screen height.
		Vector3 creature = runner.gl(() -> {
			game.m_gameScene.m_infinityTable.onFreezeActivated();
			return GameScreen.s_gameCamera.project(new Vector3(creatures.get(0).getPosition(), 0));
		});
		runner.tap((int) creature.x, Gdx.graphics.getHeight() - (int) creature.y);
		runner.waitFor("the fail screen", () -> game.getScreen() == game.m_failScreen);
		// The capture counter is read by reflection. More than one frame is needed for an animated
		// GIF and for the progress checks below.
		int captured = runner.gl(() -> (Integer) GameRunner.read(InfinitySlice.s_gifManager, "m_nCurrentCaptureFrame"));
		assertTrue("frames captured: " + captured, captured > 1);

		// Listen in on the progress the fail screen's ring is given.
		List<Float> progress = new CopyOnWriteArrayList<>();
		// The listener forwards both calls to the fail screen, so the screen still gets the calls
		// while the test records each progress value.
		InfinitySlice.s_gifManager.registerListner(new GifEncodingListener() {
			public void onSaveFinished() {
				game.m_failScreen.onSaveFinished();
			}

			public void setGifEncodingProcentage(float procentage) {
				progress.add(procentage);
				game.m_failScreen.setGifEncodingProcentage(procentage);
			}
		});

		// SHARE_POS is in y-up coordinates, while taps take y down, so y is flipped against the
		// window height.
		int shareX = (int) FailScreen.SHARE_POS.x, shareY = DesktopLauncher.HEIGHT - (int) FailScreen.SHARE_POS.y;
		runner.tap(shareX, shareY);
		// Encoding takes a while: a minute for each half at most.
		runner.waitFor("the ring to pass halfway", () -> progress.size() > captured / 2);
		runner.waitFor("the share", () -> services.shareCount() == 1);
		String share = Assets.s_bundle.get("shareTitle") + "|" + Assets.s_bundle.get("shareText");
		assertEquals(share, services.shares.get(0));
		// There is one progress report per captured frame plus one. With 10 frames: 11 reports,
		// the first 0.5 / 10 = 0.05, and the one at index 10 exactly 1.0.
		assertEquals(captured + 1, progress.size());
		assertEquals(0.5f / captured, progress.get(0), 1e-6f);
		assertEquals(1.0f, progress.get(captured), 0f);
		assertTrue(InfinitySlice.s_gifManager.isEncoded());
		// After sharing, input goes back to the fail screen's stage.
		assertSame(GameRunner.read(game.m_failScreen, "m_stage"), runner.gl(() -> Gdx.input.getInputProcessor()));

		assertTrue(gif.lastModified() > before);
		// DesktopGifEncoder's 450 / 64 * 32 wide, GifManager.FRAME_HEIGHT at the window's aspect.
		assertEquals(captured, gifFrames(gif, 224, 398));

		// Share again: the saved GIF goes out as it is.
		byte[] saved = Files.readAllBytes(gif.toPath());
		// The file is backdated by a minute so that any rewrite would show as a changed timestamp,
		// even on a filesystem with coarse time resolution.
		long old = gif.lastModified() - 60000;
		assertTrue(gif.setLastModified(old));
		runner.tap(shareX, shareY);
		runner.waitFor("the second share", () -> services.shareCount() == 2);
		assertEquals(share, services.shares.get(1));
		// No new progress reports means the second share did no encoding.
		assertEquals(captured + 1, progress.size());
		assertEquals(old, gif.lastModified());
		assertArrayEquals(saved, Files.readAllBytes(gif.toPath()));
		// Exiting here surfaces any failure on the game thread; if an assertion fails first, the
		// next GameRunner stops the game left running.
		runner.exit();
	}
}
