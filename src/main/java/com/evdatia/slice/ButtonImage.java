/*
 * Draws a scene2d Actor as a single sprite button and darkens it while pressed. Subclasses
 * override onColorChanged to tint extra sprites and moveBy to move them, so sprites and actor
 * bounds travel together.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ButtonImage extends Actor
{
	
	// Colors
	protected Color m_currentColor = new Color( Color.WHITE );
    protected Color m_pressedColor = new Color( 0.8f, 0.8f, 0.8f, 1.0f );
	
	// Image
	protected Sprite m_sprite;
	
	protected boolean m_bIsDisabled = false;
	
	public ButtonImage()
	{
		// m_sprite stays null; subclasses must assign it before draw, tint or move are called.
		m_sprite = null;
	}
	
	// Constructors
	public ButtonImage( final Texture texture, final Vector2 position, final Vector2 size )
	{
		m_sprite = new Sprite(texture);
		// position is the centre: centre (100, 50) and size (40, 20) give a lower-left corner of
		// (80, 40), used for both sprite and actor.
		m_sprite.setBounds(position.x - size.x / 2, position.y - size.y / 2, size.x, size.y);
		this.setBounds(position.x - size.x / 2, position.y - size.y / 2, size.x, size.y);
	}
	
	// Draws the button image
	@Override
	public void draw( Batch batch, float parentAlpha )
	{
		m_sprite.draw(batch);
	}
	
	protected void onColorChanged( Color col, boolean bDisableCol )
	{
        m_sprite.setColor(col);
	}

	public void onTouchDown()
	{
        onColorChanged( m_pressedColor, true );
		SoundManager.playButtonPress();
	}

	public void onDisableTouch()
	{
		onColorChanged( m_pressedColor, true );
	}
	
	public void disableInput()
	{
		// Only a flag read by isInputDisabled; nothing in this class clears it.
		m_bIsDisabled = true;
	}

	public boolean isInputDisabled()
	{
		return m_bIsDisabled;
	}
	
	public void onTouchUp()
	{
        // Returns to m_currentColor, which setButtonImageColor may have replaced.
        onColorChanged( m_currentColor, false );
	}
	
	@Override
	public void moveBy(float fDeltaX, float fDeltaY)
	{
		m_sprite.translate(fDeltaX, fDeltaY);
		super.moveBy(fDeltaX, fDeltaY);
	}
	
	public void setButtonImageColor( Color col )
	{
		// Pressed colour becomes 80% of each RGB channel, with its alpha unchanged.
		m_currentColor = col;
		m_pressedColor.r = col.r * 0.8f;
		m_pressedColor.g = col.g * 0.8f;
		m_pressedColor.b = col.b * 0.8f;
        onColorChanged( col, false );
	}
	
	public void setButtonTexture( final Texture tex )
	{
		m_sprite.setTexture(tex);
	}
}
