/*
 * Power-up that starts ready to use and tells the shared listener the turtle effect is on when it
 * goes into use and off when its effect ends.
 */
package com.evdatia.slice;

public class TurtlePU extends PowerUp {   
   public TurtlePU() {
      m_strName = "turtlePU";
      m_buttonSprite = new MenuButton(Assets.s_turtleTexture);
      m_bLeftSlot = true;
      
      reset();
   }
   
   @Override
   public void reset() {
      super.reset();
      goToReadyToUseState(true);
   }

   @Override
   public int getType() {
      return ePUTurtle;
   }

   @Override
   protected void goToInUseState() {
      super.goToInUseState();
      
      s_puListner.onTurtlePUActivated(true);
   }

   @Override
   public boolean onEndEffect(boolean bValidCut) {
      super.onEndEffect(bValidCut);
      
      s_puListner.onTurtlePUActivated(false);
      
      // Returns true whatever bValidCut is.
      return true;
   }
}
