/*
 * Shows a tutorial hint: a hand sprite that sweeps from one point to another, pauses, and sweeps
 * back, under a caption, or the caption alone. setTrajectory sets path and pose, startPlaying
 * picks the caption and mode, update advances a small state machine each frame, and render draws
 * what the state allows. stopPlaying hides everything.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class TutorialHand {   
   /**
    * Five percent of screen width wide and 1.2715 times that tall: on a 720-wide screen, 36 by
    * about 45.8.
    */
   private final Vector2 HAND_SIZE = new Vector2(ISConstants.SCREEN_SIZE.x * 0.05f, 
                                            ISConstants.SCREEN_SIZE.x * 0.05f * 1.2715f);
   private static final float REST_TIME = 0.2f;
   /**
    * One sweep lasts the design ratio in seconds, 1 s at ratio 1.
    */
   private static final float TOUR_COMPLETE_TIME = 1.0f * ISConstants.DESIGN_SCALE_RATIO.x;
   
   private final byte INVISIBLE = 0;
   private final byte PLAYING = 1;
   private final byte PLAYING_REST = 2;
   private final byte PLAYING_TEXT = 3;
   private final byte DISABLED = 5;
   
   private Sprite m_handSprite;
   private TextBox m_holdDragText;
   
   /**
    * PLAYING_TEXT never changes in update; INVISIBLE draws nothing.
    */
   private byte m_nState;
   
   /**
    * 1 sweeps start to end, -1 end to start.
    */
   private int m_nMovementDir;
   private float m_fTourTimer;
   
   private Vector2 m_startPoint;
   private Vector2 m_endPoint;
   
   
   public TutorialHand() {
      m_handSprite = new Sprite(Assets.s_handTexture);
      
      m_holdDragText = new TextBox(ISConstants.PU_BACKGROUND_POS.x - ISConstants.PU_BACKGROUND_SIZE.x * 0.5f, 
                                   ISConstants.PU_BACKGROUND_POS.y + ISConstants.PU_BACKGROUND_SIZE.y * 0.5f,
                                   ISConstants.PU_BACKGROUND_SIZE.x, ISConstants.PU_BACKGROUND_SIZE.y, 
                                   "holdDrag", Align.center, 45, false);
      
      m_nState = INVISIBLE;
   }
   

   public void setTrajectory(Vector2 start, Vector2 end, float fRotation) {
      // Left edge at the start, centred vertically, with the origin mid-left so the radian
      // rotation turns the hand about that point.
      m_handSprite.setBounds(start.x, start.y - HAND_SIZE.y * 0.5f, HAND_SIZE.x, HAND_SIZE.y);
      m_handSprite.setOrigin(0.0f, HAND_SIZE.y * 0.5f);
      m_handSprite.setRotation(fRotation * MathUtils.radiansToDegrees);
      
      m_nMovementDir = 1;

      // Keeps the caller's vectors, so changing them later changes the path.
      m_startPoint = start;
      m_endPoint = end;
   }
   
   public void startPlaying(String text, boolean bShowHand) {
      m_holdDragText.setText(text);
      m_nState = bShowHand ? PLAYING : PLAYING_TEXT;
      // Each showing starts its tour over, from the start point.
      m_fTourTimer = 0;
      m_nMovementDir = 1;
   }
   
   public void stopPlaying() {
      m_nState = INVISIBLE;
   }
   
   public void update(float fDt) {
      switch(m_nState) {
         case PLAYING:
            m_fTourTimer += fDt;
            
            // fEndWeight goes from 0 to 1 over a tour. On the last frame it can pass 1, putting the
            // hand just past the target for that frame.
            float fEndWeight = m_fTourTimer / TOUR_COMPLETE_TIME;
            float fStartWeight = 1.0f - fEndWeight;
    
            // Swapping the weights lets the same timer run end to start.
            if(m_nMovementDir < 0) {
               float temp = fStartWeight; 
               fStartWeight = fEndWeight;
               fEndWeight = temp;
            }
           
            float fX = m_endPoint.x * fEndWeight + m_startPoint.x * fStartWeight;
            float fY = m_endPoint.y * fEndWeight + m_startPoint.y * fStartWeight;
            
            // The point becomes the sprite's lower-left corner.
            m_handSprite.setPosition(fX, fY);
            
            // After a sweep the direction flips and the hand rests before sweeping back.
            if(m_fTourTimer >= TOUR_COMPLETE_TIME) {
               m_nMovementDir *= -1;
               m_fTourTimer = 0;
               m_nState = PLAYING_REST;
            }
            break;
            
         case PLAYING_REST: // Check for is in taping state or not in order to rest for a while 
            m_fTourTimer += fDt;
            if(m_fTourTimer >= REST_TIME) {
               // After 0.2 s the next sweep starts with a cleared timer.
               m_nState = (m_nState == PLAYING_REST) ? PLAYING : PLAYING_TEXT;
               m_fTourTimer = 0;
            }
            break;
      }
   }
   
   public void render(Batch batch) {
      switch(m_nState) {
         case PLAYING:
         case PLAYING_REST:
            // No break: hand states fall through to draw the caption too.
            m_handSprite.draw(batch);
            
         case PLAYING_TEXT:
            // The caption draws with the game's shared batch, not the batch passed in.
            m_holdDragText.draw();
            break;
      }
   }
   
   public float getPositionX() {
      return m_handSprite.getX();
   }

   public float getPositionY() {
      return m_handSprite.getY();
   }
}
