/*
 * Adapts a GifEncoder to GifEncoderInterface. The constructor picks a frame width from the screen
 * width and total device memory, which getFrameWidth reports. init opens an output file on
 * external storage named by PlayGamesServices.GIF_NAME and starts the encoder on it,
 * encoderAddImage(int[]) passes frames on, and finishEncoding ends the GIF, so calls must come in
 * that order.
 */
package com.evdatia.slice;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes GIF frames to "fail.gif" on external storage. Sharing reports disabled while
 * s_ISSHARE_DISABLED is true, which is its starting value.
 */
public class ISGifEncoder implements GifEncoderInterface {

    /**
     * Static, so one value covers every instance; isShareEnabled returns its negation.
     */
    public static boolean s_ISSHARE_DISABLED = true;
    public int m_nFrameWidth;
    private static final int QUALITY = 2;
    private final GifEncoder m_encoder;
    private OutputStream m_outputStream;
    private final static int COLOR = 256;


    public ISGifEncoder(Context context) {

        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // totalMem is in bytes; dividing by 1048576 gives whole megabytes.
        final long nTotalMegaBytes = memInfo.totalMem / 1048576L;

        final WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = window.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int nScreenWidth = displayMetrics.widthPixels;
        // Gigabytes rounded up, so 3000 MB gives 2.93, then 3.
        int bonus = (int) Math.ceil(nTotalMegaBytes / 1024.f);
        // The screen width is integer-divided by 96, the memory bonus added, and the sum truncated
        // and multiplied by 32; a 1080-wide screen with a bonus of 3 gives (11 + 3) * 32 = 448.
        m_nFrameWidth = ((int) (nScreenWidth / 96 + bonus / 3f * 3)) * 32;

        m_encoder = new GifEncoder();
    }

    @Override
    public void init(int width, int height, int delay) {
        m_encoder.init(width, height, delay);
        // If the file cannot be opened, the error is logged and the method returns without
        // starting the encoder.
        try {
            m_outputStream = new FileOutputStream(Gdx.files.external(PlayGamesServices.GIF_NAME).file());
        } catch (IOException ex) {
            Gdx.app.log("ISGifEncoder", "IOException " + ex);
            return;
        }

        if (!m_encoder.start(m_outputStream)) {
            Gdx.app.log("ISGifEncoder", "Failed to initialize file");
        }
    }

    @Override
    public void encoderAddImage(int[][] image) {
    }

    @Override
    public void encoderAddImage(int[] image) {
        m_encoder.addFrame(image);
    }

    @Override
    public void finishEncoding() {
        m_encoder.finish();
    }

    @Override
    public boolean isShareEnabled() {
        return !s_ISSHARE_DISABLED;
    }

    @Override
    public int getFrameWidth() {
        return m_nFrameWidth;
    }
}
