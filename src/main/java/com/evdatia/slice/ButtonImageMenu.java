/*
 * A menu button that draws a shared background texture with a figure sprite centred on it, scaled
 * to the button and optionally spinning. Tint and movement are passed on to the figure after the
 * base sprite.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class ButtonImageMenu extends ButtonImage
{
	// Figure
	protected Sprite m_figure;
	private float m_fRotation;
	
	// Constructor
	public ButtonImageMenu( final Texture texture, final Vector2 pos, final Vector2 size )
	{
		super( Assets.s_bkgMenuButton, pos, size );
		m_figure = new Sprite( texture );
		float fWidth = texture.getWidth();
		float fHeight = texture.getHeight();
		float fWidthBkg = Assets.s_bkgMenuButton.getWidth();
		// Figure width keeps its share of the background texture's width, and height keeps its
		// aspect: a 100x50 figure on a 200-wide background with size.x 300 becomes 150x75.
		float fFigureSizeW =size.x * fWidth / fWidthBkg;
		float fFigureSizeH = fFigureSizeW * fHeight / fWidth;
		m_figure.setBounds(pos.x - fFigureSizeW / 2.0f, pos.y - fFigureSizeH / 2, fFigureSizeW, fFigureSizeH );
		// Centred origin so the rotation in act spins the figure in place.
		m_figure.setOrigin(fFigureSizeW / 2.0f, fFigureSizeH / 2 );
	}
	
	public void setFigureRotation( float fRot )
	{
		m_fRotation = fRot;
	}
	
	@Override
	public void act(float fDelta)
	{
		super.act(fDelta);
		// Rotation is degrees per second scaled by frame time; zero keeps the figure still.
		m_figure.rotate(m_fRotation * fDelta);
	}
	
	// Draws the bkg and figure
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		m_figure.draw(batch);
	}
	
	@Override
	protected void onColorChanged( Color col, boolean bDisableCol )
	{
		super.onColorChanged(col, bDisableCol);
		m_figure.setColor( col );	
	}
	
	@Override
	public void moveBy(float fDeltaX, float fDeltaY)
	{
		super.moveBy(fDeltaX, fDeltaY);
		m_figure.translate(fDeltaX, fDeltaY);
	}
	
	@Override
	public void setButtonTexture( final Texture tex )
	{
		// Replaces only the figure's texture; the background sprite is kept, as super is not
		// called.
		m_figure.setTexture(tex);
	}
}
