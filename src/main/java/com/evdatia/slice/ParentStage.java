package com.evdatia.slice;

/**
 * Called when a child page closes. data is whatever result that page hands back.
 */
public interface ParentStage
{
	public void onExitChildPage(Object data);
}
