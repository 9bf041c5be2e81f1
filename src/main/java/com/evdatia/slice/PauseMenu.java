/*
 * A scene2d stage shows the pause window: background, title, dotted divider, and resume and leave
 * buttons. Every position is derived from the screen size constants. show routes input to the
 * stage. Releasing a button clears the input processor and calls the parent's onExitChildPage with
 * null for resume or true for leave. draw paints the decorations in its own batch pass and then
 * the button actors.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class PauseMenu extends Stage
{
	public static final Vector2 	WINDOW_SIZE = new Vector2(0.65f*ISConstants.SCREEN_SIZE.x, 0.35f*ISConstants.SCREEN_SIZE.y);
	/**
	 * Centred horizontally, with the window's bottom edge at 40% of the screen height.
	 */
	public static final Vector2 	WINDOW_POSITION = new Vector2(ISConstants.SCREEN_SIZE.x*0.5f - WINDOW_SIZE.x*0.5f, 0.4f*ISConstants.SCREEN_SIZE.y);
	public static final Vector2 	TITLE_SIZE = new Vector2(0.56f*ISConstants.SCREEN_SIZE.x, 0.06f * ISConstants.SCREEN_SIZE.y);
	public static final Vector2 	TITLE_POSITION = new Vector2(ISConstants.SCREEN_SIZE.x*0.5f - TITLE_SIZE.x*0.5f, WINDOW_POSITION.y + WINDOW_SIZE.y - TITLE_SIZE.y);
	public static final Vector2		RESUME_BUTTON_SIZE = new Vector2(0.6f*WINDOW_SIZE.x, 0.15f*WINDOW_SIZE.y);
	/**
	 * Button x values are horizontal centres; the label boxes subtract half the button width. With
	 * screen height H, leave sits at 0.4H + 0.07H = 0.47H. Resume sits at 0.47H + 0.0525H +
	 * 0.0175H = 0.54H.
	 */
	public static final Vector2		LEAVE_BUTTON_POS = new Vector2(ISConstants.SCREEN_SIZE.x*0.5f, WINDOW_POSITION.y + 0.2f*WINDOW_SIZE.y);
	public static final Vector2		RESUME_BUTTON_POS = new Vector2(ISConstants.SCREEN_SIZE.x*0.5f, LEAVE_BUTTON_POS.y + RESUME_BUTTON_SIZE.y + 0.05f*WINDOW_SIZE.y);
	public static final Vector2		DOT_TEXTURE_SIZE = new Vector2(0.45f * WINDOW_SIZE.x, 0.0140625f * WINDOW_SIZE.x);
	/**
	 * The divider sits three quarters of a title height below the title's bottom edge.
	 */
	public static final float	 	DOT_Y_POS = TITLE_POSITION.y - 0.75f * TITLE_SIZE.y;
	
	protected GameScreen m_parent;
	protected WindowBackground m_background;
	protected TextBox m_title;
	protected Sprite m_dottedTexture;
	protected ButtonImageStretched m_resumeButton;
	protected ButtonImageStretched m_leaveButton;
	
	
	public PauseMenu(GameScreen parent)
	{
		// A stretch viewport maps the fixed virtual screen size onto any window, and the stage
		// shares the global sprite batch.
		super(new ScalingViewport(Scaling.stretch, ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y, new OrthographicCamera()), InfinitySlice.s_drawSpriteBatch);
		m_parent = parent;
		m_background = new WindowBackground(WINDOW_SIZE, WINDOW_POSITION);
		m_title = new TextBox(TITLE_POSITION.x, TITLE_POSITION.y, TITLE_SIZE.x, TITLE_SIZE.y, "pauseTitle", 1, 45, true);
		
		m_dottedTexture = new Sprite(Assets.s_dottedLine);
		m_dottedTexture.setBounds(ISConstants.SCREEN_SIZE.x*0.5f - DOT_TEXTURE_SIZE.x*0.5f, DOT_Y_POS, DOT_TEXTURE_SIZE.x, DOT_TEXTURE_SIZE.y);
		
		m_resumeButton = new ButtonImageStretched(Assets.s_genericLongBut, RESUME_BUTTON_POS, RESUME_BUTTON_SIZE, 
											new TextBox(RESUME_BUTTON_POS.x - RESUME_BUTTON_SIZE.x*0.5f, RESUME_BUTTON_POS.y + RESUME_BUTTON_SIZE.y*0.2f, RESUME_BUTTON_SIZE.x, RESUME_BUTTON_SIZE.y, "resume", 1, 35, true));
		m_resumeButton.setButtonImageColor(ISConstants.RATE_COLOR);
		
		m_leaveButton = new ButtonImageStretched(Assets.s_genericLongBut, LEAVE_BUTTON_POS, RESUME_BUTTON_SIZE, 
						new TextBox(LEAVE_BUTTON_POS.x - RESUME_BUTTON_SIZE.x*0.5f, LEAVE_BUTTON_POS.y + RESUME_BUTTON_SIZE.y*0.2f, RESUME_BUTTON_SIZE.x, RESUME_BUTTON_SIZE.y, "leave", 1, 35, true));
		m_leaveButton.setButtonImageColor(ISConstants.NO_THANKS_COLOR);
		
		// Only the buttons are actors, so only they receive input. The other elements are drawn by
		// hand in draw.
		addActor(m_resumeButton);
		addActor(m_leaveButton);
		
		m_resumeButton.addListener(new ClickListener()
		{
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Input is detached first so no more touches reach this stage. The parent is then
				// notified and the button's pressed look is reset.
				Gdx.input.setInputProcessor(null);
				m_parent.onExitChildPage(null);
				m_resumeButton.onTouchUp();
			}
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Calling super keeps ClickListener's press tracking. Returning true is what makes
				// scene2d deliver the later touchUp.
				super.touchDown(event, x, y, pointer, button);
				
				m_resumeButton.onTouchDown();
				
				return true;
			}
		});
		
		m_leaveButton.addListener(new ClickListener()
		{
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				Gdx.input.setInputProcessor(null);
				m_parent.onExitChildPage(true);
				m_leaveButton.onTouchUp();
			}
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchDown(event, x, y, pointer, button);
				
				m_leaveButton.onTouchDown();
				
				return true;
			}
		});
	}
	
	public void show()
	{
		// Must be called each time the menu opens, because either button clears the input
		// processor.
		Gdx.input.setInputProcessor(this);
	}
	
	@Override
	public void draw()
	{
		InfinitySlice.s_drawSpriteBatch.begin();
		m_background.draw();
		m_title.draw();
		m_dottedTexture.draw(InfinitySlice.s_drawSpriteBatch);
		// The batch must be ended before super.draw, which begins the batch itself; a second begin
		// would throw.
		InfinitySlice.s_drawSpriteBatch.end();
		super.draw();
	}
}
