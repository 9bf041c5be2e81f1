/*
 * Encoder contract used by GifManager: init first, then one encoderAddImage per frame, then
 * finishEncoding.
 */
package com.evdatia.slice;

public interface GifEncoderInterface
{
    public int getFrameWidth();
    public boolean isShareEnabled();

	public void init( int width,int height,int delay );
	public void encoderAddImage( int[] argb );
	public void encoderAddImage( int[][] argb );
	public void finishEncoding();
}
