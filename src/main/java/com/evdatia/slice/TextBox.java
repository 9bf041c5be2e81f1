/*
 * Draws wrapped, aligned text in a distance-field font through one shared shader, as a scene2d
 * Actor that can also be drawn on its own. Given text is first tried as a bundle key and used as
 * it is when missing. Each text, colour or position change lays the text out again into a
 * GlyphLayout, with the shared font's scale set just for that call, and the layout height becomes
 * the box height. draw switches the batch to the shader, draws the stored layout, then restores
 * shader and scale. onStaticInit must run before the first draw.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.MissingResourceException;

// NOTE: Text Will be reseted, so realign, repos, and resize method will not work

public class TextBox extends Actor {
   /**
    * The fragment stage smoothsteps the texture alpha, read as a distance, between u_lower and
    * u_upper, and takes only rgb from the vertex colour.
    */
   private static class DistanceFieldShader extends ShaderProgram {
      public DistanceFieldShader(String vertexShader, String fragmentShader) {
         super(vertexShader, fragmentShader);
      }

      public void setSmoothing(float smoothing) {
         // The band is centred on 0.5: smoothing 0.2 gives 0.4 to 0.6, 0 gives a hard edge.
         float delta = 0.5f * MathUtils.clamp(smoothing, 0, 1);
         setUniformf("u_lower", 0.5f - delta);
         setUniformf("u_upper", 0.5f + delta);
      }
   };

   public static final String DF_FRAG_SHADER = "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nuniform sampler2D u_texture;\nuniform float u_lower;\nuniform float u_upper;\nvarying LOWP vec4 v_color;\n\nvarying vec2 v_texCoord;\nvoid main()\n{\n  float distance = texture2D(u_texture, v_texCoord).a;\n  float alpha = smoothstep(u_lower, u_upper, distance);\n  gl_FragColor = vec4(v_color.rgb, alpha);\n}";
   public static final String DF_VERT_SHADER = "attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoord;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoord = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n";

   private static DistanceFieldShader s_dfFontShader;

   /**
    * Screen size over a 720 by 1280 design; a 1080 by 1920 screen gives (1.5, 1.5).
    */
   public static final Vector2 TXT_DESIGN_SCALE_RATIO = new Vector2(ISConstants.SCREEN_SIZE.x / 720, ISConstants.SCREEN_SIZE.y / 1280);

   private static DistanceFieldShader createDFTextShader() {
      // With pedantic off, setting a uniform the program lacks is ignored instead of throwing.
      ShaderProgram.pedantic = false;

      DistanceFieldShader shader = new DistanceFieldShader(DF_VERT_SHADER, DF_FRAG_SHADER);

      String log = shader.getLog();
      // A failed compile throws with the log; a non-empty log from a good one is only printed.
      if (!shader.isCompiled()) {
         throw new GdxRuntimeException(log);
      }

      if ((log != null) && (log.length() != 0)) {
         System.out.println("Shader Log: " + log);
      }

      return shader;
   }

   /**
    * Set by setFontSize or setSmoothness, whichever ran last, and sent to the shader on every
    * draw.
    */
   private float m_fSmootheness;

   private String m_textToBeDraw = "";
   private Vector2 m_position = new Vector2();
   private Vector2 m_size = new Vector2();
   private Vector2 m_scale = new Vector2(1.0f, 1.0f);
   /**
    * m_color is baked into the layout; setDisableCol copies either m_normalColor or m_disableCol
    * into it.
    */
   private Color m_color = new Color(Color.WHITE);
   private Color m_normalColor = new Color(Color.WHITE);
   private Color m_disableCol = new Color(0.9f, 0.9f, 0.9f, 0.9f);

   private int m_alignmentType = Align.bottom;
   private float m_fScaleFont = 1.0f;

   private BitmapFont m_currentFont = Assets.s_font;
   private GlyphLayout m_glyphLayout;

   /**
    * dispose clears this shared field, so it must run again before any box draws afterwards.
    */
   public static void onStaticInit() {
      s_dfFontShader = createDFTextShader();
   }

   public TextBox(float x, float y, float width, float height, String text) {
      m_position.set(x, y);

      try {
         // A MissingResourceException falls back to the text itself.
         m_textToBeDraw = Assets.s_bundle.get(text);
      } catch (MissingResourceException e) {
         m_textToBeDraw = text;
      }

      // Must exist before onTextModified writes into it; the height argument is then replaced by
      // the laid-out height.
      m_glyphLayout = new GlyphLayout();

      m_size.x = width;
      m_size.y = height;

      onTextModified();
   }

   public TextBox(float x, float y, float width, float height, String text, int align, int nSize, boolean bDrawBold) {
      // The chained constructor lays out with default font and size; the layout is rebuilt at the
      // end because setFontSize does not relayout.
      this(x, y, width, height, text);

      if (bDrawBold) {
         m_currentFont = Assets.s_fontB;
      } else {
         m_currentFont = Assets.s_font;
      }

      m_alignmentType = align;
      setFontSize(nSize);

      // Update Text
      onTextModified();
   }

   public TextBox(float x, float y, float width, float height, String text, int align) {
      this(x, y, width, height, text);

      m_alignmentType = align;

      onTextModified();
   }

   public void setFontSize(float fSize) {
      // Uses the smaller axis ratio: ratios (1.5, 1.4) turn size 45 into 63 before dividing by the
      // import size. Larger text gets a narrower smoothing band, replacing any setSmoothness
      // value.
      float fScaledSize = fSize * Math.min(TXT_DESIGN_SCALE_RATIO.x, TXT_DESIGN_SCALE_RATIO.y);
      m_fScaleFont = fScaledSize / Assets.GAME_FONT_IMPORT_SIZE;
      m_fSmootheness = 1 / (Assets.TEXT_SMOOTH_RATIO * m_fScaleFont);
   }

   public void setSmoothness(float smoothess) {
      m_fSmootheness = smoothess;
   }

   private void onTextModified() {
      // Font scale uses only the y scale, wrap width the x scale; colour is baked in, so colour
      // setters call this.
      m_currentFont.getData().setScale(m_fScaleFont * m_scale.y);
      m_glyphLayout.setText(m_currentFont, m_textToBeDraw, 0, m_textToBeDraw.length(), m_color, m_size.x * m_scale.x, m_alignmentType, true, null);

      m_size.y = m_glyphLayout.height;

      m_currentFont.getData().setScale(1.0f);
   }

   public void setText(String txt) {
      try {
         m_textToBeDraw = Assets.s_bundle.get(txt);
      } catch (MissingResourceException e) {
         m_textToBeDraw = txt;
      }

      onTextModified();
   }

   public void setTextColor(Color color) {
      m_normalColor.set(color);
      m_color.set(color);

      // The disabled tint is 0.9 of the new colour each time: red 0.5 gives 0.45. Alpha is
      // untouched.
      m_disableCol.r = 0.9f * color.r;
      m_disableCol.g = 0.9f * color.g;
      m_disableCol.b = 0.9f * color.b;

      onTextModified();
   }

   public void setAlphaColor(float alpha) {
      m_color.a = alpha;

      onTextModified();
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      // Set per draw, so each box applies its own smoothing to the one shared program.
      batch.setShader(s_dfFontShader);
      s_dfFontShader.setSmoothing(m_fSmootheness);

      m_currentFont.getData().setScale(m_fScaleFont * m_scale.y);
      // Right alignment scales x by the x scale; every other alignment uses the stored position,
      // the layout having placed lines within the wrap width.
      switch (m_alignmentType) {
         case Align.right:
            m_currentFont.draw(batch, m_glyphLayout, m_position.x * m_scale.x, m_position.y);
            break;

         case Align.center:
         default:
            m_currentFont.draw(batch, m_glyphLayout, m_position.x, m_position.y);
            break;
      }

      // Flushing first makes the queued glyphs render with the distance-field shader.
      batch.flush();
      batch.setShader(null);
      m_currentFont.getData().setScale(1.0f);
   }

   public void draw() {
      draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
   }

   @Override
   public void moveBy(float fDeltaX, float fDeltaY) {
      m_position.x += fDeltaX;
      m_position.y += fDeltaY;

      onTextModified();

      super.moveBy(fDeltaX, fDeltaY);
   }

   public float getBoxHeight() {
      return m_size.y;
   }

   /**
    * Like resizeWidth, realign and setScale, this only stores the value until the next relayout.
    */
   public void repositionX(float fX) {
      m_position.x = fX;
   }

   public void resizeWidth(float fWidth) {
      m_size.x = fWidth;
   }

   public void realign(int align) {
      m_alignmentType = align;
   }

   @Override
   public void setScale(float fX, float fY) {
      super.setScale(fX, fY);
      m_scale.set(fX, fY);
   }

   public void dispose() {
      if (s_dfFontShader != null) {
         // Disposes the shader every TextBox shares, not just this box's.
         s_dfFontShader.dispose();
         s_dfFontShader = null;
      }
   }

   public void setDisableCol(boolean bDisable) {
      // The whole colour is replaced, so an alpha from setAlphaColor is lost.
      if (bDisable) {
         m_color.set(m_disableCol);
      } else {
         m_color.set(m_normalColor);
      }

      onTextModified();
   }
}
