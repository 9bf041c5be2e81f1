package com.evdatia.slice;

import com.badlogic.gdx.Gdx;

/**
 * The desktop's GIF writer: the frame width is a multiple of 32 taken from the window width, the
 * file is PlayGamesServices.GIF_NAME in external storage, and sharing is always enabled.
 */
public class DesktopGifEncoder implements GifEncoderInterface {

    private final int m_nFrameWidth;
    private final GifEncoder m_encoder = new GifEncoder();

    public DesktopGifEncoder(int windowWidth) {
        m_nFrameWidth = windowWidth / 64 * 32;
    }

    @Override
    public void init(int width, int height, int delay) {
        m_encoder.init(width, height, delay);
        if (!m_encoder.start(Gdx.files.external(PlayGamesServices.GIF_NAME).write(false))) {
            Gdx.app.log("DesktopGifEncoder", "Failed to initialize file");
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
        return true;
    }

    @Override
    public int getFrameWidth() {
        return m_nFrameWidth;
    }
}
