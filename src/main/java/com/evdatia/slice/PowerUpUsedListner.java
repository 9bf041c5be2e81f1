/*
 * Receives notice when one of four power ups toggles, or freeze starts.
 */
package com.evdatia.slice;

public interface PowerUpUsedListner {
	public void onGolfPUActivated(boolean bActivated);
	public void onTurtlePUActivated(boolean bActivated);
	public void onBowlingPUActivated(boolean bActivated);
	public void onSlashPUActivated(boolean bActivated);
	public void onFreezeActivated();
}
