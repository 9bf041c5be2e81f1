/*
 * Starts the game on Android with a GamesServices whose two GIF-share methods call back into this
 * activity, plus a GIF encoder bound to it. canShareGif either runs the share callback at once
 * when write-storage permission is already held, or keeps it in m_onShareAllowed and asks for the
 * permission. onRequestPermissionsResult runs the kept callback only on a grant. allowShare clears
 * ISGifEncoder's static disabled flag, then posts the callback to the GL thread. shareGif sends
 * the GIF from external storage through a chooser.
 */
package com.evdatia.slice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The Android start. The GIF share needs the storage permission, and goes out as a share Intent.
 * The notification that started the game hands its reward as the Intent extra "reward".
 */
public class AndroidLauncher extends AndroidApplication {
	/**
	 * Request code matched in onRequestPermissionsResult to tell this request's answer from any
	 * other.
	 */
	private static final int STORAGE_REQUEST = 1;
	/**
	 * Only one pending callback is held, so a second request before the first answer replaces it.
	 */
	private Runnable m_onShareAllowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when the intent carries no "reward", which the services treat
		// as no reward.
		GamesServices services = new GamesServices(getIntent().getStringExtra("reward")) {
			@Override
			public boolean canShareGif(Runnable onAllowed) {
				return AndroidLauncher.this.canShareGif(onAllowed);
			}

			@Override
			public void shareGif(String title, String text) {
				AndroidLauncher.this.shareGif(title, text);
			}
		};
		initialize(new InfinitySlice(services, new ISGifEncoder(this)), new AndroidApplicationConfiguration());
	}

	/**
	 * Runs onAllowed on the GL thread once the storage permission is granted.
	 */
	public boolean canShareGif(Runnable onAllowed) {
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			allowShare(onAllowed);
			return true;
		}
		m_onShareAllowed = onAllowed;
		// The answer arrives later in onRequestPermissionsResult, so the caller gets false now.
		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial, or an empty result from a cancelled dialog, leaves the callback unrun and
		// sharing still disabled.
		if (requestCode == STORAGE_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			allowShare(m_onShareAllowed);
		}
	}

	private void allowShare(Runnable onAllowed) {
		// Cleared before posting, so the callback sees sharing enabled when it runs on the GL
		// thread.
		ISGifEncoder.s_ISSHARE_DISABLED = false;
		Gdx.app.postRunnable(onAllowed);
	}

	public void shareGif(String title, String text) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/gif");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Gdx.files.external(PlayGamesServices.GIF_NAME).file()));
		share.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(share, title));
	}
}
