/*
 * Callbacks for a position change: a time step, an offset with scale and duration, and a tip
 * point.
 */
package com.evdatia.slice;

import com.badlogic.gdx.math.Vector2;

public interface ModifyPositionListner
{
	public void onModifyPosition(float fDt);
	
	public void onModifiedPosition(Vector2 vDeltaPos, float fScale, float fDuration);
	
	public void onModifyTipPosition(float fTipX, float fTipY);
}
