/*
 * Single callback with no arguments, called on whatever object registered it.
 */
package com.evdatia.slice;

public interface OnBuyGemsListner
{
	public void onTakeMyMoney();
}
