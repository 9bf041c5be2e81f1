package com.evdatia.slice;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Stage;

//FORWARDS THE EVENTS TO THE STAGE
public class InfinityGestureDetector extends GestureDetector{
	private Stage m_stage;
   public InfinityGestureDetector(final Stage stage, float halfTapSquareSize, float tapCountInterval,
      float longPressDuration, float maxFlingDelay, GestureListener listener) {
   super(halfTapSquareSize, tapCountInterval, longPressDuration,
         maxFlingDelay, listener);
   m_stage = stage;
}
   
	/**
	 * THE GESTURE DETECTOR SEES THE TOUCH FIRST. THE STAGE ONLY GETS IT IF THE GESTURE DETECTOR
	 * DID NOT CONSUME IT.
	 */
	public boolean touchUp (int x, int y, int pointer, int button) {
		boolean bHandled = false;
		bHandled |= super.touchUp((float)x, (float)y, pointer, button);
		//ONLY CONTINUE DOWN THE CHAIN IF IT WASNT CONSUMED
		if (!bHandled)
		{
			bHandled |= m_stage.touchUp(x, y, pointer, button);
		}
		return bHandled;
	}
	
	//FORWARDS DECISION TO STAGE
	public boolean keyUp(int keycode) {
		// KEY EVENTS SKIP THE GESTURE LISTENER AND GO STRAIGHT TO THE STAGE.
		return m_stage.keyUp(keycode);
	}
	
	public boolean keyDown (int keyCode) {
		return m_stage.keyDown(keyCode);
	}

}
