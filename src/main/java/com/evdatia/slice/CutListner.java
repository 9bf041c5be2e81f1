/*
 * Callbacks fired when a cut succeeds, fails, or fails at its start.
 */
package com.evdatia.slice;

import com.badlogic.gdx.math.Vector2;

public interface CutListner {

	public void onSuccesfulCut(Vector2 endPos);
	public void onFailedCut();
	public void onStartFail(Vector2 pos);
}
