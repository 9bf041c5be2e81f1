/*
 * Callbacks GifManager's encoding thread uses to report progress and completion.
 */
package com.evdatia.slice;

public interface GifEncodingListener {
    public void onSaveFinished();
    public void setGifEncodingProcentage( float fEncodingPercentage );
}
