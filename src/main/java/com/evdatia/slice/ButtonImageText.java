/*
 * Image button that also draws a text label on top of its sprite. The label's TextBox is either
 * built from a string and font settings or passed in ready-made. Drawing paints the sprite and
 * then the label, and a colour change also passes the disable flag on to the label.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class ButtonImageText extends ButtonImage {
    protected TextBox m_textBox;

    /**
     * Leaves m_textBox null, so one must be assigned before draw, setText or a colour change is
     * used.
     */
    public ButtonImageText() {
    }

    public ButtonImageText(Texture texture, Vector2 position, Vector2 size, String text, int nFontSize, boolean bBold) {
		super(texture, position, size);
		
		//place the text box centred across the button
		m_textBox = new TextBox(position.x - (size.x/2.0f), position.y + (size.y*0.2f), size.x, size.y, text, Align.center, nFontSize, bBold);
	}
	
	public ButtonImageText(Texture texture, Vector2 position, Vector2 size, TextBox textBox) {
		super(texture, position, size);
		m_textBox = textBox;
	}

    @Override
    public void draw(Batch batch, float parentAlpha) {
        m_sprite.draw(batch);
        m_textBox.draw();
    }

    public void setText(String text) {
        m_textBox.setText(text);
    }

    @Override
    protected void onColorChanged(Color col, boolean bDisableCol) {
        super.onColorChanged(col, bDisableCol);
        m_textBox.setDisableCol(bDisableCol);
    }
}
