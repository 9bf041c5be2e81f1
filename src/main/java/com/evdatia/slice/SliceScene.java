/*
 * A base screen that paints a vertical colour gradient, an optional border, a dimming overlay and
 * the gem counter on top. The shape renderer and gems indicator are static and shared by all
 * scenes: initSliceScene creates them and disposeStatic frees them. On each frame, render updates
 * the gems indicator, then calls the overridable update, then draw. onResourcesLoaded must run
 * before any drawing, because it builds the overlay and border sprites.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public abstract class SliceScene implements Screen 
{
	public static ShapeRenderer s_shapeRenderer;
	
	protected static GemsIndicator s_gemsIndicator;
	
	protected Color m_DownwardsColor;	
	protected Color m_UpwardsColor;
	
	public InfinitySlice m_game;	
	
	protected boolean m_bDrawOverlay;
	protected Sprite m_overlaySprite;
	
	protected Sprite m_border;
	
	protected boolean m_bShowPlus = false;
	
	public SliceScene(InfinitySlice game)
	{
		this.m_game = game;
	}
	
	public static void initSliceScene()
	{
		s_shapeRenderer = new ShapeRenderer();
		s_gemsIndicator = new GemsIndicator();
	}
	
	public void onResourcesLoaded()
	{
		// A 50×30 region of the button texture, tinted black at 70% alpha and stretched over the
		// whole screen to dim what lies beneath it.
		m_overlaySprite = new Sprite(Assets.s_genericLongBut,90,20,50,30);
		m_overlaySprite.setColor(new Color(0.0f,0.0f,0.0f,0.7f));
		m_overlaySprite.setBounds(0.0f,0.0f,ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y);			
		
		m_border = new Sprite(Assets.s_screenBorder);			
		m_border.setBounds(0.0f, 0.0f, ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y);			
	}
	
	public void update(float delta)
	{
		
	}

	protected void actualDraw(boolean bDrawBorder)
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		//Draw Background
		SliceScene.s_shapeRenderer.setProjectionMatrix(GameScreen.s_gameCamera.combined);
		SliceScene.s_shapeRenderer.identity();
		s_shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		SliceScene.s_shapeRenderer.setAutoShapeType(true);
		SliceScene.s_shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
		// The colours are given bottom-left, bottom-right, top-right, top-left, so the bottom edge
		// uses m_DownwardsColor, the top edge uses m_UpwardsColor, and the rows between are
		// blended.
		s_shapeRenderer.rect(0.0f, 0.0f, ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y, m_DownwardsColor, m_DownwardsColor, m_UpwardsColor, m_UpwardsColor);
		s_shapeRenderer.end();
		
		//set to draw sprites
		InfinitySlice.s_drawSpriteBatch.setProjectionMatrix(s_shapeRenderer.getProjectionMatrix());
		InfinitySlice.s_drawSpriteBatch.begin();
		
		if(bDrawBorder)
		{
			m_border.draw(InfinitySlice.s_drawSpriteBatch);
		}
		
		if(m_bDrawOverlay)
		{
			m_overlaySprite.draw(InfinitySlice.s_drawSpriteBatch);
		}
		
		//Draw gems
		s_gemsIndicator.render(InfinitySlice.s_drawSpriteBatch,m_bShowPlus);
		
		InfinitySlice.s_drawSpriteBatch.end();
	}
	
	public void draw()
	{
		this.actualDraw(true);		
	}

	@Override
	public void render(float delta) 
	{
		// Guarded because the indicator is null before initSliceScene and after disposeStatic.
		if(SliceScene.s_gemsIndicator != null)
		{
			SliceScene.s_gemsIndicator.update(delta);
		}
		
		this.update(delta);
		this.draw();
	}
	
	public static void disposeStatic()
	{
		if(SliceScene.s_shapeRenderer != null)
		{
			SliceScene.s_shapeRenderer.dispose();
		}
		SliceScene.s_shapeRenderer = null;
		
		if(s_gemsIndicator != null)
		{
			s_gemsIndicator.dispose();
			s_gemsIndicator = null;
		}
	}
}
