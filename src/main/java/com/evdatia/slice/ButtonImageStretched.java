/*
 * Builds a three-part button: a left cap, a stretchable middle and a right cap, cut from fixed
 * pixel regions of one texture, plus a TextBox label. Cap width follows the button height, so any
 * extra width goes to the middle. Tinting and drawing cover all three parts, and a separate
 * enabled flag follows onDisableTouch and onEnableTouch.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class ButtonImageStretched extends ButtonImageText
{
    private Sprite m_leftEnd;
    private Sprite m_rightEnd;
    /**
     * Multiplied by the button height in setBounds to get each cap's width.
     */
    private final float m_fEndRatio = 0.46835443f;

    private boolean m_bEnabled;
	
	// Constructor
	public ButtonImageStretched(final Texture texture, final Vector2 position,  final Vector2 size, final TextBox box)
	{
        // The no-argument constructor leaves m_sprite null until create assigns the middle part.
        super();
        m_bEnabled = true;
		create( texture, position, size );

        m_textBox = box;
	}

    public ButtonImageStretched(final Texture texture, final Vector2 position,  final Vector2 size, final String text)
    {
        super();
        m_bEnabled = true;
        create(texture, position, size);

        // The default label spans the full width with its box placed 20% of the height above the
        // centre.
        m_textBox = new TextBox(position.x - size.x / 2.0f, position.y + size.y * 0.2f, size.x, size.y, text, Align.center, 35, false);
    }

    private void create(final Texture texture, final Vector2 position,  final Vector2 size)
    {
        m_leftEnd  = new Sprite( texture, 0, 0, 38, 79 );
        m_sprite   = new Sprite( texture, 37, 0, 177, 79 );
        m_rightEnd = new Sprite( texture, 212, 0, 38, 79 );
        setBounds(position, size);
        // Actor bounds match the sprites so the touch area covers the whole button.
        this.setBounds(position.x - size.x/2, position.y - size.y / 2, size.x, size.y);

    }


    @Override
    protected void  onColorChanged( Color col, boolean bDisableCol )
    {
        super.onColorChanged(col, bDisableCol);
        m_leftEnd.setColor(col);
        m_rightEnd.setColor(col);
    }

    
    // Draws the ends, middle and text
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        m_leftEnd.draw(batch);
        m_sprite.draw(batch);
        m_rightEnd.draw(batch);
		m_textBox.draw(batch, parentAlpha);
    }

    @Override
    public void onDisableTouch()
    {
        super.onDisableTouch();
		// Separate from ButtonImage's m_bIsDisabled, which this does not set.
		m_bEnabled = false;
    }

    public void onEnableTouch()
    {
        // onTouchUp restores the normal tint before the button is marked enabled again.
        onTouchUp();
		m_bEnabled = true;
    }
    
    private void setBounds(Vector2 position, Vector2 size)
    {
        // For size (300, 100) at centre (200, 100): caps are 46.8 wide, the left cap starts at x
        // 50, the middle spans 206.4 from 96.8, and the right cap starts at 303.2, all at y 50.
        final float fSizeEnds =  m_fEndRatio * size.y;
        final float fXPos = position.x - size.x * 0.5f;

        m_sprite.setBounds(fXPos + fSizeEnds, position.y - size.y / 2, size.x - 2.0f * fSizeEnds, size.y);
        m_leftEnd.setBounds(fXPos, position.y - size.y / 2 , fSizeEnds, size.y);
        m_rightEnd.setBounds(size.x + fXPos - fSizeEnds, position.y - size.y / 2, fSizeEnds, size.y);
    }

    // Scales the sprites around the center, the actor bounds stay unchanged
    @Override
    public void setScale(float fX, float fY)
    {
        final Vector2 size = new Vector2(getWidth() * fX, getHeight() * fY);
        // Left edge after scaling around the centre: width 100 at x 0 with fX 1.2 gives -10, and
        // the lines below turn it into the centre 50.
        final Vector2 position = new Vector2( getX() - ( getWidth() * ( fX - 1.0f ) * 0.5f ), getY() - ( getHeight() * ( fY - 1.0f ) * 0.5f ) );
        position.x += size.x * 0.5f;
        position.y += size.y * 0.5f;

        setBounds(position, size);
		m_textBox.setScale(fX, fY);

    }

    public void repositionText(int align)
    {
        // Alignments other than centre and left leave the text as it is.
        switch(align)
		{
			case Align.center:
			{
				m_textBox.repositionX(this.getX());
				m_textBox.resizeWidth(getWidth());
				m_textBox.realign(Align.center);
				break;
			}
			case Align.left:
			{
				// Text is placed in the right half of the button
				m_textBox.repositionX(this.getX() + this.getWidth() * 0.5f);
				m_textBox.resizeWidth(getWidth() * 0.5f);
				m_textBox.realign(Align.left);
				break;
			}
			default:
			{
				break;
			}
		}
    }

    public void resizeText(int fontSize)
    {
        m_textBox.setFontSize(fontSize);
    }

	public boolean isDisabled()
	{
		return !m_bEnabled;
	}
		
}
