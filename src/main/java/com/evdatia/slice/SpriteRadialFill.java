/*
 * Draws a square image as a clockwise radial fill starting at twelve o'clock, using four quarter
 * sprites around the centre. setFill splits the fill into whole quarters, which are drawn
 * unchanged, and a remainder angle. For the remainder it copies the next quarter's vertex block
 * and moves corners so that quad covers only the swept part. draw sends the whole quarters, then
 * that block, to the shared batch. The constructor sets whole quarters only, so a partial one
 * appears only after the first setFill.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class SpriteRadialFill {
   /**
    * Ordered clockwise from top-right, so each index equals the number of quarters before it, and
    * m_nVisibleQuads is both the draw count and the index of the partial quarter.
    */
   private Sprite m_quads[];

   /**
    * Sprite vertex layout: corners bottom-left, top-left, top-right, bottom-right, five floats
    * each (x, y, packed colour, u, v). So 0/1/3/4 are bottom-left's x, y, u, v and 15/16/18/19 are
    * bottom-right's.
    */
   private float m_fillResVertices[];
   /**
    * -1 when the fill ends on a quarter boundary and only whole quarters draw.
    */
   private int m_nIdxOfResQuad;

   private int m_nVisibleQuads;

   public SpriteRadialFill(Texture texture, float fillAmount, Vector2 pos, float size) {
      m_quads = new Sprite[4];
      m_fillResVertices = new float[20];
      m_nIdxOfResQuad = -1;

      int nTexWidth = texture.getWidth();
      int nTexHeight = texture.getHeight();
      // Truncated halves: a 101-pixel width gives 50-pixel regions and leaves the last column
      // unused.
      int nHalfWidth = (int) (nTexWidth * 0.5f);
      int nHalfHeight = (int) (nTexHeight * 0.5f);
      float halfSize = size / 2.0f;

      // Top Right Quad
      m_quads[0] = new Sprite(texture, nHalfWidth, 0, nHalfWidth, nHalfHeight);
      m_quads[0].setBounds(pos.x + halfSize, pos.y + halfSize, halfSize, halfSize);

      // Down Right Quad
      m_quads[1] = new Sprite(texture, nHalfWidth, nHalfHeight, nHalfWidth, nHalfHeight);
      m_quads[1].setBounds(pos.x + halfSize, pos.y, halfSize, halfSize);

      // Down Left Quad
      m_quads[2] = new Sprite(texture, 0, nHalfHeight, nHalfWidth, nHalfHeight);
      m_quads[2].setBounds(pos.x, pos.y, halfSize, halfSize);

      // Top Left Quad
      m_quads[3] = new Sprite(texture, 0, 0, nHalfWidth, nHalfHeight);
      m_quads[3].setBounds(pos.x, pos.y + halfSize, halfSize, halfSize);

      // fillAmount 0.6 gives (int) 2.4 = 2 whole quarters; the remainder waits for setFill.
      m_nVisibleQuads = (int) (m_quads.length * fillAmount);
   }

   /**
    * Subtracts yPos as a delta; the partial copy is not moved until setFill copies it again.
    */
   public void updateYPos(float yPos) {
      for(int i = 0; i < m_quads.length; ++i) {
         float oldPosY = m_quads[i].getY();
         m_quads[i].setY(oldPosY - yPos);
      }
   }

   private void checkQuadChanged() {
      m_nIdxOfResQuad = m_nVisibleQuads;

      // Recopying on every call matters: the corner edits lerp from the copy's own values and
      // would otherwise build on the previous result. The quarter taken is the first one not drawn
      // whole.
      float vertices[] = m_quads[m_nIdxOfResQuad].getVertices();
      for (int i = 0; i < vertices.length; ++i) {
         m_fillResVertices[i] = vertices[i];
      }
   }

   /**
    * The partial copy keeps its old colour until setFill copies again.
    */
   public void setColor(Color col) {
      for (int i = 0; i < m_quads.length; ++i) {
         m_quads[i].setColor(col);
      }
   }

   public void setFill(float fill) {
      if (fill >= 1) {
         m_nIdxOfResQuad = -1;
         m_nVisibleQuads = m_quads.length;
      } else {
         // A float under 1 times 4 stays under 4, so the whole count is 0 to 3. Example: 0.6 gives
         // 2.4, so quarters 0 and 1 are whole and about 36 degrees of quarter 2 are drawn.
         float fillRes = MathUtils.clamp(fill, 0.0f, 1.0f) * m_quads.length;
         m_nVisibleQuads = (int) (fillRes);
         fillRes = (fillRes - m_nVisibleQuads) * 90; // Angle

         if (fillRes == 0) {
            m_nIdxOfResQuad = -1;
         } else {
            checkQuadChanged();

            switch (m_nVisibleQuads) {
               case 0: // Top-Right Quad 
                  // With 90 - angle, sin holds cos(angle), so cos < sin means under 45°. Then
                  // top-right slides right from top-left by tan(angle) and bottom-right collapses
                  // onto the centre, which is bottom-left. Past 45° the right edge rises by
                  // cot(angle).
                  fillRes = 90 - fillRes;

                  float sin = MathUtils.sinDeg(fillRes);
                  float cos = MathUtils.cosDeg(fillRes);

                  if (cos < sin) {
                     m_fillResVertices[10] = MathUtils.lerp(m_fillResVertices[5], m_fillResVertices[10], cos / sin);
                     m_fillResVertices[13] = MathUtils.lerp(m_fillResVertices[8], m_fillResVertices[13], cos / sin);

                     m_fillResVertices[15] = m_fillResVertices[0];
                     m_fillResVertices[18] = m_fillResVertices[3];
                  } else if (cos == sin) {
                     m_fillResVertices[15] = m_fillResVertices[0];
                     m_fillResVertices[18] = m_fillResVertices[3];
                  } else {
                     sin = sin / cos;

                     m_fillResVertices[16] = MathUtils.lerp(m_fillResVertices[16], m_fillResVertices[11], sin);
                     m_fillResVertices[19] = MathUtils.lerp(m_fillResVertices[19], m_fillResVertices[14], sin);
                  }
                  break;

               // Centre is this quarter's top-left. Under 45 degrees, bottom-right drops from
               // top-right by tan(angle) and bottom-left folds onto top-left; past 45, bottom-left
               // is pulled toward bottom-right by cot(angle), back at its corner at 90.
               case 1: // Down-Right Quad
                  sin = MathUtils.sinDeg(fillRes);
                  cos = MathUtils.cosDeg(fillRes);

                  if (cos > sin) {
                     m_fillResVertices[16] = MathUtils.lerp(m_fillResVertices[11], m_fillResVertices[16], sin / cos);
                     m_fillResVertices[19] = MathUtils.lerp(m_fillResVertices[14], m_fillResVertices[19], sin / cos);

                     m_fillResVertices[1] = m_fillResVertices[6];
                     m_fillResVertices[4] = m_fillResVertices[9];
                  } else if (cos == sin) {
                     m_fillResVertices[1] = m_fillResVertices[6];
                     m_fillResVertices[4] = m_fillResVertices[9];
                  } else {
                     cos = cos / sin;

                     m_fillResVertices[0] = MathUtils.lerp(m_fillResVertices[0], m_fillResVertices[15], cos);
                     m_fillResVertices[3] = MathUtils.lerp(m_fillResVertices[3], m_fillResVertices[18], cos);
                  }
                  break;

               // Centre is top-right, and the angle is flipped as in quarter 0. Under 45 degrees,
               // bottom-left moves left from bottom-right by tan(angle) and top-left folds onto
               // top-right; past 45, top-left is pulled toward bottom-left by cot(angle).
               case 2: // Down-Left Quad
                  fillRes = 90 - fillRes;

                  sin = MathUtils.sinDeg(fillRes);
                  cos = MathUtils.cosDeg(fillRes);

                  if (cos < sin) {
                     m_fillResVertices[0] = MathUtils.lerp(m_fillResVertices[15], m_fillResVertices[0], cos / sin);
                     m_fillResVertices[3] = MathUtils.lerp(m_fillResVertices[18], m_fillResVertices[3], cos / sin);

                     m_fillResVertices[5] = m_fillResVertices[10];
                     m_fillResVertices[8] = m_fillResVertices[13];

                     m_fillResVertices[6] = m_fillResVertices[11];
                     m_fillResVertices[9] = m_fillResVertices[14];
                  } else if (cos == sin) {
                     m_fillResVertices[6] = m_fillResVertices[11];
                     m_fillResVertices[9] = m_fillResVertices[14];
                  } else {
                     sin = sin / cos;

                     m_fillResVertices[6] = MathUtils.lerp(m_fillResVertices[6], m_fillResVertices[1], sin);
                     m_fillResVertices[9] = MathUtils.lerp(m_fillResVertices[9], m_fillResVertices[4], sin);
                  }
                  break;

               // Centre is bottom-right. Under 45 degrees, top-left climbs from bottom-left by
               // tan(angle) and top-right folds onto bottom-right; past 45, top-right is pulled
               // toward top-left by cot(angle).
               case 3: // Top Left Quad
                  sin = MathUtils.sinDeg(fillRes);
                  cos = MathUtils.cosDeg(fillRes);

                  if (cos > sin) {
                     m_fillResVertices[6] = MathUtils.lerp(m_fillResVertices[1], m_fillResVertices[6], sin / cos);
                     m_fillResVertices[9] = MathUtils.lerp(m_fillResVertices[4], m_fillResVertices[9], sin / cos);

                     m_fillResVertices[11] = m_fillResVertices[16];
                     m_fillResVertices[14] = m_fillResVertices[19];
                  } else if (cos == sin) {
                     m_fillResVertices[11] = m_fillResVertices[16];
                     m_fillResVertices[14] = m_fillResVertices[19];
                  } else {
                     cos = cos / sin;

                     m_fillResVertices[10] = MathUtils.lerp(m_fillResVertices[10], m_fillResVertices[5], cos);
                     m_fillResVertices[13] = MathUtils.lerp(m_fillResVertices[13], m_fillResVertices[8], cos);
                  }
                  break;

               default:
                  break;
            }
         }
      }
   }

   public void draw() {
      for (int i = 0; i < m_nVisibleQuads; ++i) {
         m_quads[i].draw(InfinitySlice.s_drawSpriteBatch);
      }

      if (m_nIdxOfResQuad >= 0) {
         // One 20-float quad, textured like the quarter it was copied from.
         InfinitySlice.s_drawSpriteBatch.draw(m_quads[m_nIdxOfResQuad].getTexture(), m_fillResVertices, 0, 20);
      }
   }
}
