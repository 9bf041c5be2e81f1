package com.evdatia.slice;

import com.badlogic.gdx.math.Vector2;

/**
 * Position callbacks. Implementers must provide all three methods.
 */
public interface ModifyPositionListner
{
	public void onModifyPosition(float fNewY);
	
	public void onModifiedPosition(Vector2 vRestingPos, float fPlayerY, float fBlackHoleX);
	
	public void onModifyTipPosition(float fTipY, float fDotY);
}
