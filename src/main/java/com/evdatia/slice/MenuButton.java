/*
 * Draws a button as a background sprite with a figure sprite centred on it, both tinted by one
 * colour. The figure is scaled by the same ratio the background texture is stretched by, keeping
 * its aspect. The position setters re-centre the figure on the background's current size.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

public class MenuButton
{
	protected Sprite m_bkgSprite = new Sprite(Assets.s_bkgMenuButton);
	protected Sprite m_figure;
	
	public MenuButton(Texture fig)
	{
		m_figure = new Sprite(fig);
	}
	
	public void setBounds(float x, float y, float width, float height)
	{
		m_bkgSprite.setBounds(x,	y,  width,  height);
		float fWidth = m_figure.getTexture().getWidth();
		float fHeight = m_figure.getTexture().getHeight();
		float fWidthBkg = Assets.s_bkgMenuButton.getWidth();
		// The figure keeps its size relative to the background texture. For example, a 200-wide
		// background shown 100 wide turns an 80x40 figure into 40x20, placed at x+50-20.
		float fFigureSizeW = fWidth * width / fWidthBkg;
		float fFigureSizeH = fFigureSizeW * fHeight / fWidth;
		m_figure.setBounds(x + width*0.5f - 0.5f*fFigureSizeW, y + height*0.5f - 0.5f*fFigureSizeH, fFigureSizeW, fFigureSizeH);
	}
	
	
	public void setColor(Color col)
	{
		m_bkgSprite.setColor(col);
		m_figure.setColor(col);
	}
	
	public void draw(Batch batch)
	{
		m_bkgSprite.draw(batch);
		m_figure.draw(batch);
	}
	

	public Rectangle getBoundingRectangle()
	{
		return m_bkgSprite.getBoundingRectangle();
	}
	
	public void setPositionY(float fY)
	{
		m_bkgSprite.setY(fY);
		// Only the vertical position changes, so the figure's x stays where it was.
		m_figure.setY(fY + (m_bkgSprite.getHeight() - m_figure.getHeight())*0.5f);
	}
	
	public void setPosition(float fX, float fY)
	{
		m_bkgSprite.setPosition(fX, fY);
		m_figure.setPosition(fX + (m_bkgSprite.getWidth() - m_figure.getWidth())*0.5f, fY + (m_bkgSprite.getHeight() - m_figure.getHeight())*0.5f);
	}
	
	public float getInitialPositionX()
	{
		return m_bkgSprite.getX();
	}
	
	public float getInitialPositionY()
	{
		return m_bkgSprite.getY();
	}
}
