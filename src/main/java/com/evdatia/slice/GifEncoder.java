package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF frame by frame. The encoding itself is done by com.squareup.gifencoder,
 * which reads only the low 24 bits (RGB) of each pixel.
 */
public class GifEncoder {
    private int m_nWidth;
    private int m_nHeight;
    private final ImageOptions m_options = new ImageOptions();
    private com.squareup.gifencoder.GifEncoder m_encoder;
    private OutputStream m_outputStream;

    /**
     * The delay is in hundredths of a second.
     */
    public void init(int width, int height, int delay) {
        m_nWidth = width;
        m_nHeight = height;
        m_options.setDelay(delay * 10L, TimeUnit.MILLISECONDS);
    }

    /**
     * Writes the header; false when it can't be written.
     */
    public boolean start(OutputStream outputStream) {
        m_outputStream = outputStream;
        try {
            m_encoder = new com.squareup.gifencoder.GifEncoder(outputStream, m_nWidth, m_nHeight, 0);
            return true;
        } catch (IOException ex) {
            Gdx.app.log("GifEncoder", "IOException " + ex);
            return false;
        }
    }

    /**
     * One int per pixel, rows top first.
     */
    public void addFrame(int[] pixels) {
        try {
            m_encoder.addImage(pixels, m_nWidth, m_options);
        } catch (IOException ex) {
            Gdx.app.log("GifEncoder", "IOException " + ex);
        }
    }

    /**
     * Writes the trailer, then flushes and closes the stream.
     */
    public void finish() {
        try {
            m_encoder.finishEncoding();
            m_outputStream.flush();
            m_outputStream.close();
        } catch (IOException ex) {
            Gdx.app.log("GifEncoder", "IOException " + ex);
        }
    }
}
