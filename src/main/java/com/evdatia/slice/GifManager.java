/*
 * Records the game screen into a reused set of pixmaps at up to twelve frames a second, replays
 * the recording onto a sprite's texture, and encodes it to a GIF on a background thread before
 * sharing it. Each frame the caller runs preDraw; when it returns true, the caller renders the
 * scene into the bound offscreen buffer and then calls postDraw to copy the pixels out.
 * stopCaptureMakeGif ends recording, startGifPlayer and updatePlayer play it back, and
 * saveAndSendGif encodes and shares. An integer state field drives every method, and
 * saveAndSendGif, stopCaptureMakeGif and the encoding thread change it while holding the manager's
 * lock.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.ArrayList;

public class GifManager {
	/**
	 * Static and set by the constructor, so the most recently built GifManager decides the frame
	 * size for all readers.
	 */
	public static int FRAME_WIDTH;
	public static int FRAME_HEIGHT;
	
	private final int GIF_DELAY = 10;
	private final int GIF_FRAMES = 10;
	/**
	 * Recording keeps at most this many frames, about four seconds at the capture interval.
	 */
	private final int MAX_FRAMES_TO_CAPTURE = 50;
	private final float FRAME_CAPTURE_INTERVAL = 1.0F/12.0F;
	
	private ArrayList<Pixmap> m_capturedFrames = new ArrayList<Pixmap>();

	/**
	 * States go from capturing, switching to do-capture for each grabbed frame and back, to
	 * render-ready after stopCaptureMakeGif, then saving while the thread encodes, and saved when
	 * it finishes.
	 */
	private final int IDLE_STATE = 0;
	private final int GIF_CAPTURING = 1;
	private final int GIF_RENDER_READY = 2;
	private final int GIF_SAVING = 3;
	private final int GIF_DO_CAPTURE = 4;
	private final int GIF_SAVED = 5;

    private GifEncodingListener m_gifEncodingListner;

	private float m_fTimeBetweenFrames = 0.0F;
	private int m_nCurrentCaptureFrame = 0;

	
	/**
	 * One reused buffer of packed pixels, refilled and handed to the encoder for each frame.
	 */
	private int[] m_image4Encoder;
	
	private final GifEncoderInterface m_gifEncoder;

	private int m_nState;
	
	private final FrameBuffer m_captureBuffer;
	
	private final GifPlayer m_gifPlayer;
    /**
     * Steps through the recorded frames at ten per second, looping over the frames captured so far
     * by reading the outer m_nCurrentCaptureFrame.
     */
    public class GifPlayer
    {
        private int m_nPlayerCurrentFrame = 0;
        private float m_fCurrentPlayTime = 0.0F;
        private final float PLAY_INTERVAL = 1.0f/10f ;

        public GifPlayer() {
        }

        public void startPlaying() {
            m_nPlayerCurrentFrame = 0;
            m_fCurrentPlayTime = 0.0f;
        }

        public int update( float fDt )
        {
            int nChangedFrame = -1;

            m_fCurrentPlayTime += fDt;
            // The timer restarts at zero instead of keeping the overshoot, so with 0.016 s steps
            // the frame changes every seventh call, after 0.112 s.
            if( m_fCurrentPlayTime >= PLAY_INTERVAL ) {
                m_fCurrentPlayTime = 0.0f;
                ++m_nPlayerCurrentFrame;

                // Wraps back to frame 0 after the last recorded frame.
                if( m_nPlayerCurrentFrame == m_nCurrentCaptureFrame ) {
                    m_nPlayerCurrentFrame = 0;
                }

                nChangedFrame = m_nPlayerCurrentFrame;
            }

            // -1 means the displayed frame should stay as it is.
            return nChangedFrame;
        }
    }

	public GifManager( GifEncoderInterface encoder ) {
        FRAME_WIDTH = encoder.getFrameWidth();
		// Height keeps the screen's aspect ratio; a 240-pixel-wide frame on a 720 by 1280 screen
		// is 426 pixels high after truncation.
		FRAME_HEIGHT = (int)(FRAME_WIDTH * ISConstants.SCREEN_SIZE.y / ISConstants.SCREEN_SIZE.x);
		m_image4Encoder = new int[FRAME_WIDTH*FRAME_HEIGHT];
		
        m_gifEncoder = encoder;
		
		m_nState = IDLE_STATE;
		
		m_captureBuffer = new FrameBuffer( Pixmap.Format.RGBA8888,FRAME_WIDTH,FRAME_HEIGHT,false );

		m_gifPlayer = new GifPlayer();

		// Every pixmap is allocated up front and reused, so recording allocates nothing per frame.
		for( int i = 0;i < MAX_FRAMES_TO_CAPTURE;++i ) {
			m_capturedFrames.add( new Pixmap( FRAME_WIDTH,FRAME_HEIGHT,Pixmap.Format.RGBA8888 ) );
		}
	}

    public void registerListner( GifEncodingListener listner ) {
        m_gifEncodingListner = listner;
    }

	public void startCapture()
	{
		m_nState = GIF_CAPTURING;
		m_fTimeBetweenFrames = 0.0f;
		m_nCurrentCaptureFrame = 0;
	}

    public boolean canShare() {
        return m_gifEncoder.isShareEnabled();
    }
	
	/**
	 * Encoding starts only from render-ready; once saved, a call only shares again, and in any
	 * other state, including while saving, it does nothing.
	 */
	public synchronized void saveAndSendGif()
	{
		switch( m_nState )
		{
			case GIF_RENDER_READY:
            {
				// registerListner must be called before this, because the thread calls the
				// listener without a null check.
				Thread saveCapture = new Thread() {
					public void run()
					{
						m_gifEncoder.init( FRAME_WIDTH,FRAME_HEIGHT,GIF_DELAY );
						
						int val;
						for( int i = 0;i < m_nCurrentCaptureFrame;++i )
						{
							for( int x = 0;x < FRAME_WIDTH;++x )
							{
								for( int y = 0;y < FRAME_HEIGHT;++y )
								{
									// Rows are read bottom-up because glReadPixels stores the
									// lowest screen row first, which turns the image into top-down
									// order for the encoder.
									val = m_capturedFrames.get( i ).getPixel( x,FRAME_HEIGHT - y - 1 );
									
									///// pixels are RGBA, the encoder wants them without the alpha byte
									val >>= 8;
									m_image4Encoder[y*FRAME_WIDTH + x] =  val; 
								}
							}
							m_gifEncoder.encoderAddImage( m_image4Encoder );

                            // Progress is reported at the middle of each frame's share; with 4
                            // frames it reads 0.125, 0.375, 0.625 and 0.875, then 1.0 after
                            // finishEncoding.
                            m_gifEncodingListner.setGifEncodingProcentage( (i+0.5f)/m_nCurrentCaptureFrame );
						}
						m_gifEncoder.finishEncoding();

                        m_gifEncodingListner.setGifEncodingProcentage( 1.0f );
						// The state change and the completion callbacks run under the manager's
						// lock, so they cannot interleave with saveAndSendGif or
						// stopCaptureMakeGif.
						synchronized( GifManager.this ) {
							m_nState = GIF_SAVED;

                            m_gifEncodingListner.onSaveFinished();

								InfinitySlice.s_gamesServices.shareGif( Assets.s_bundle.get(
                                    "shareTitle" ),Assets.s_bundle.get( "shareText" ) );
						}
					}
				};
				// Set before the thread starts, so a second call during encoding falls through the
				// switch.
				m_nState = GIF_SAVING;
				saveCapture.start();
            }
            break;
			case GIF_SAVED:
				InfinitySlice.s_gamesServices.shareGif( Assets.s_bundle.get( "shareTitle" ),
                    Assets.s_bundle.get( "shareText" ) );
				break;
		}
	}
	
	public synchronized void stopCaptureMakeGif()
	{
		m_nState = GIF_RENDER_READY;
	}
	
	public void stopCapture()
	{
		m_nState = IDLE_STATE;
		for( int i = 0;i < m_capturedFrames.size();++i ) {
			// Clears the frame contents; the pixmaps themselves are kept for the next recording.
			m_capturedFrames.get( i ).fill();
		}
    }
	
	public boolean preDraw( float fDt )
	{
		switch( m_nState )
		{
			case GIF_CAPTURING:
				m_fTimeBetweenFrames += fDt;
				if( m_fTimeBetweenFrames >= FRAME_CAPTURE_INTERVAL ) {
                    // Once full, the oldest pixmap moves to the end and is overwritten next: after
                    // 50 captures the index drops to 49, which now holds the recycled pixmap, so
                    // the list keeps the newest 50 frames in order.
                    if( m_nCurrentCaptureFrame >= MAX_FRAMES_TO_CAPTURE ) {
                        Pixmap pix = m_capturedFrames.remove( 0 );
                        m_capturedFrames.add( pix );
                        m_nCurrentCaptureFrame = MAX_FRAMES_TO_CAPTURE - 1;
                    }

					// The viewport is shrunk to the frame size so the scene rendered next fills
					// the capture buffer; postDraw's end call restores the screen-sized viewport.
					Gdx.gl.glViewport( 0,0,FRAME_WIDTH,FRAME_HEIGHT );
					m_captureBuffer.begin();
						
					// Returning true tells the caller to render this frame into the bound buffer
					// and then call postDraw.
					m_nState = GIF_DO_CAPTURE;
					return true;
				}
                break;
			case GIF_DO_CAPTURE:
				// While a capture is pending, no new one begins, so the buffer is never bound
				// twice.
				break;
		}
		return false;
	}
		
	public void postDraw()
	{
		switch( m_nState )
		{
			case GIF_DO_CAPTURE:
				// Pixels are read while the capture buffer is still bound, straight into the
				// pixmap for the current slot.
				Gdx.gl.glReadPixels( 0,0,FRAME_WIDTH,FRAME_HEIGHT,GL20.GL_RGBA,GL20.GL_UNSIGNED_BYTE,m_capturedFrames.get( m_nCurrentCaptureFrame ).getPixels() );

				m_captureBuffer.end( 0,0,(int)ISConstants.SCREEN_SIZE.x,(int)ISConstants.SCREEN_SIZE.y );
				
				++m_nCurrentCaptureFrame;
				// Resetting instead of subtracting keeps the real capture rate at or below twelve
				// frames a second.
				m_fTimeBetweenFrames = 0.0f;
					
				m_nState = GIF_CAPTURING;

                return;
		}
    }

    public void startGifPlayer( Sprite sprite )
    {
        switch( m_nState ) {
            case GIF_RENDER_READY:
                m_gifPlayer.startPlaying();
                // The first frame is shown at once so the sprite has an image before the player's
                // first step.
                sprite.getTexture().draw( m_capturedFrames.get( 0 ),0,0 );
                break;
        }
    }
	
    public void updatePlayer( float fDt,Sprite sprite )
    {
        // Playback runs in render-ready and saved but not while saving, so the preview pauses
        // during encoding.
        switch( m_nState )
        {
            case GIF_RENDER_READY:
            case GIF_SAVED:
                int playerChangedFrame = m_gifPlayer.update( fDt );
                if( playerChangedFrame != -1 ) {
                    sprite.getTexture().draw( m_capturedFrames.get( playerChangedFrame ),0,0 );
                }
                return;
        }
    }
	
	
	/**
	 * True between a preDraw that returned true and the matching postDraw.
	 */
	public boolean captureThisFrame() {
		return m_nState == GIF_DO_CAPTURE;
	}
	
	public boolean isEncoded() {
		return m_nState == GIF_SAVED;
	}

}
