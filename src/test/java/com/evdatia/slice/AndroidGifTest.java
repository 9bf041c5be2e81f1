/*
 * Checks the Android side of the GIF feature under Robolectric, on a simulated device with a set
 * screen size and memory. setUp installs the Android backend's file handling before each test, so
 * `Gdx.files.external` resolves to the same storage the encoder and the launcher use. The first
 * test sizes the encoder from the device, encodes a red frame and a blue frame, and reads
 * `fail.gif` back with javax.imageio. The second test fakes the libGDX application to catch posted
 * runnables, grants the storage permission, lets the launcher allow sharing, and then inspects the
 * chooser intent it starts.
 */
package com.evdatia.slice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The Android start's GIF: the encoder on the device's external storage, and the share. */
@RunWith(RobolectricTestRunner.class)
public class AndroidGifTest {
	private Application m_application;

	@Before
	public void setUp() {
		// Robolectric's application is fresh for each test, so the Files built from it are rebuilt
		// too.
		m_application = RuntimeEnvironment.getApplication();
		// The Android backend's own Files, as AndroidApplication sets them up.
		Gdx.files = new DefaultAndroidFiles(m_application.getAssets(), m_application, true);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void encoderWritesTheGifToExternalStorage() throws Exception {
		// A phone 1080 pixels wide with 2900 MiB of memory.
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// totalMem is in bytes, so 2900 MiB is 2900 × 1048576.
		memory.totalMem = 2900L * 1048576L;
		// The shadowed ActivityManager hands this MemoryInfo to any caller, which is where the
		// encoder reads the device's total memory.
		Shadows.shadowOf(m_application.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		ISGifEncoder encoder = new ISGifEncoder(m_application);
		// The height keeps a 16:9 frame with integer division: 448 × 16 / 9 = 796.
		int width = encoder.getFrameWidth(), height = width * 16 / 9;
		// (1080 / 96 + ceil(2900 / 1024)) * 32: the frame is a multiple of 32 wide.
		assertEquals(448, width);

		// The calls run in the order init, then one encoderAddImage per frame, then finishEncoding
		// to complete the file that the test then reads.
		encoder.init(width, height, 10);
		int[] frame = new int[width * height];
		// The colours carry no alpha byte, and getRGB's alpha is masked off when comparing, so
		// only the RGB values must match.
		Arrays.fill(frame, 0xFF0000);
		encoder.encoderAddImage(frame);
		Arrays.fill(frame, 0x0000FF);
		encoder.encoderAddImage(frame);
		encoder.finishEncoding();

		// The file is found through the same Gdx.files that setUp installed, under the external
		// root.
		File gif = Gdx.files.external("fail.gif").file();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(in);
			// Passing true makes the reader scan the whole stream, so the count is of the frames
			// actually stored.
			assertEquals(2, reader.getNumImages(true));
			BufferedImage red = reader.read(0), blue = reader.read(1);
			assertEquals(width, red.getWidth());
			assertEquals(height, red.getHeight());
			// The centre pixel of each frame shows that each frame kept its own colour.
			assertEquals(0xFF0000, red.getRGB(width / 2, height / 2) & 0xFFFFFF);
			assertEquals(0x0000FF, blue.getRGB(width / 2, height / 2) & 0xFFFFFF);
		}
	}

	@Test
	public void launcherSharesOnceAllowed() {
		List<Runnable> posted = new ArrayList<>();
		// A dynamic proxy stands in for the libGDX Application: every call returns null, and
		// postRunnable calls are recorded so the test can see what the launcher hands to the
		// render thread.
		Gdx.app = (com.badlogic.gdx.Application) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.Application.class }, (proxy, method, args) -> {
					if (method.getName().equals("postRunnable")) {
						posted.add((Runnable) args[0]);
					}
					return null;
				});
		// get() returns the activity without driving it through its lifecycle callbacks.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
		// Setting the flag to disabled first means the assertion below shows that canShareGif
		// cleared it.
		ISGifEncoder.s_ISSHARE_DISABLED = true;
		// With the permission already granted, canShareGif can allow the share straight away.
		Shadows.shadowOf(m_application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Runnable onAllowed = () -> { };
		assertTrue(launcher.canShareGif(onAllowed));
		assertFalse(ISGifEncoder.s_ISSHARE_DISABLED);
		// Exactly one runnable was posted, and it is the same instance that was passed in.
		assertEquals(Arrays.asList(onAllowed), posted);

		launcher.shareGif("Title", "Look at this");
		// The shadow keeps the intents the activity started; the next one should be the chooser.
		Intent chooser = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Title", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		// A chooser wraps the intent it offers in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/gif", share.getType());
		// The stream is a file Uri for the same `fail.gif` that the encoder writes.
		assertEquals(Uri.fromFile(Gdx.files.external("fail.gif").file()), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
		assertEquals("Look at this", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
