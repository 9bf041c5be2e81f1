/*
 * Golf power-up shown in the left slot that starts docked, tells the shared listener golf is on
 * when it enters the in-use state, and off when its effect ends.
 */
package com.evdatia.slice;

/**
 * Golf powerup. Passes the golf command when active
 */
public class GolfPU extends PowerUp {

	public GolfPU() {
		m_strName = "golfPU";

		m_buttonSprite = new MenuButton(Assets.s_golfTexture);
		m_bLeftSlot = true;

		reset();
	}

	@Override
	public void reset() {
		super.reset();
		goToDockedState();
	}

	@Override
	public int getType() {
		return ePUGolfBall;
	}

	@Override
	protected void goToInUseState() {
		super.goToInUseState();

		s_puListner.onGolfPUActivated(true);
	}

	/**
	 * @see com.evdatia.slice.PowerUp#onEndEffect(boolean)
	 */
	@Override
	public boolean onEndEffect(boolean bValidCut) {
		super.onEndEffect(bValidCut);

		s_puListner.onGolfPUActivated(false);

		// Returns true whatever bValidCut is; the result of the base call is not used.
		return true;
	}

}
