/*
 * Builds a single shared popup window that shows one cross-promotion image with a play-now button
 * and a no-thanks button. Its layout fields are derived from the screen size, so each piece scales
 * with it. Each time the window is shown it asks the manager for the next texture. Play-now and
 * the image itself open the entry's link; no-thanks just discards the entry. Either path ends in
 * onExit, which tells the manager which index was shown. Because the button handlers remove the
 * entry before onExit runs, the manager records the shown index against the reduced count.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CrossPromotionWindow extends ISWindow{

	public static Vector2			CP_WINDOW_SIZE = new Vector2(ISConstants.SCREEN_SIZE.x * 0.78f, ISConstants.SCREEN_SIZE.y * 0.603f);
	/**
	 * Window x is half the screen minus half its width. With width 0.78 of the screen, that puts
	 * it at 0.11 of the width, centred horizontally.
	 */
	public static Vector2			CP_WINDOW_POS  = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f - CP_WINDOW_SIZE.x * 0.5f, ISConstants.SCREEN_SIZE.y * 0.243f);
	
	public static Vector2			CP_TEXTURE_SIZE = new Vector2(CP_WINDOW_SIZE.x * 0.91f, CP_WINDOW_SIZE.y * 0.66f);
	public static float				CP_Y_POS        = CP_WINDOW_POS.y + CP_WINDOW_SIZE.y * 0.31f;
	
	/**
	 * Both dimensions come from the window width, so the line keeps its thickness relative to the
	 * width.
	 */
	public static Vector2			DOT_TEXTURE_SIZE = new Vector2(CP_WINDOW_SIZE.x * 0.45f, CP_WINDOW_SIZE.x * 0.0140625f);
	public static float             DOT_Y_POS		 = CP_WINDOW_POS.y + CP_WINDOW_SIZE.y * 0.27f;
	
	public static Vector2			BUTTONS_SIZE  = new Vector2(CP_WINDOW_SIZE.x * 0.52f, CP_WINDOW_SIZE.y * 0.1f);
	public static float			    PLAY_Y_POS	  = CP_WINDOW_POS.y + CP_WINDOW_SIZE.y * 0.2f;
	public static float 			NT_Y_POS	  =	CP_WINDOW_POS.y + CP_WINDOW_SIZE.y * 0.08f;
	
	private ButtonImage					m_cpButton;
	private Sprite						m_dottedTexture;
	private ButtonImageStretched		m_playNowButton;
	private ButtonImageStretched		m_noThanksButton;
	
	private static CrossPromotionWindow  s_crossPromoInst;
	
	/**
	 * Clears the singleton so the next getInstance builds a new window.
	 */
	public static void initStatic() {
		s_crossPromoInst = null;
	}
	
	public static CrossPromotionWindow getInstance() {
		if(s_crossPromoInst == null)
		{
			s_crossPromoInst = new CrossPromotionWindow();
		}
		
		return s_crossPromoInst;
	}
	
	private CrossPromotionWindow() {
		super(CP_WINDOW_POS, CP_WINDOW_SIZE);
		
		float fCenter = ISConstants.SCREEN_SIZE.x * 0.5f;

		// Created with the gem texture; show swaps in the promotion texture. The position passed
		// is the centre, half the image height above CP_Y_POS.
		m_cpButton = new ButtonImage(Assets.s_gemTexture, new Vector2(fCenter, CP_Y_POS + CP_TEXTURE_SIZE.y * 0.5f), new Vector2(CP_TEXTURE_SIZE.x, CP_TEXTURE_SIZE.y));		
		m_dottedTexture = new Sprite(Assets.s_dottedLine);
		m_dottedTexture.setBounds(fCenter - DOT_TEXTURE_SIZE.x * 0.5f, DOT_Y_POS, DOT_TEXTURE_SIZE.x, DOT_TEXTURE_SIZE.y);
		
		// The label box shares the button's rectangle, raised by a fifth of the button height.
		m_playNowButton = new ButtonImageStretched(Assets.s_genericLongBut, new Vector2(fCenter, PLAY_Y_POS), BUTTONS_SIZE, new TextBox(fCenter - BUTTONS_SIZE.x * 0.5f, PLAY_Y_POS + BUTTONS_SIZE.y * 0.2f, BUTTONS_SIZE.x, BUTTONS_SIZE.y, "playNow", 1, 33, true));
		m_playNowButton.setButtonImageColor(ISConstants.CLAIM_COLOR_BUT);
		m_noThanksButton = new ButtonImageStretched(Assets.s_genericLongBut, new Vector2(fCenter, NT_Y_POS), BUTTONS_SIZE, new TextBox(fCenter - BUTTONS_SIZE.x * 0.5f, NT_Y_POS + BUTTONS_SIZE.y * 0.2f, BUTTONS_SIZE.x, BUTTONS_SIZE.y, "rateNoThanks", 1, 33, true));
		m_noThanksButton.setButtonImageColor(ISConstants.NO_THANKS_COLOR);		
		
		addActor(m_cpButton);
		addActor(m_noThanksButton);
		addActor(m_playNowButton);
		
		// The entry is removed before onExit, so onCPClosedBack sees the smaller list.
		m_noThanksButton.addListener(new ClickListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				m_noThanksButton.onTouchUp();
				InfinitySlice.s_crossPromoManager.onCPClosedNT(); 
				onExit();
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				m_noThanksButton.onTouchDown();
				return true;
			};
			
		});
		
		// One listener serves both the play-now button and the promotion image. Tapping the image
		// therefore also animates the play-now button's press.
		m_playNowButton.addListener(m_clickListner);
		m_cpButton.addListener(m_clickListner);
	}
	
	/**
	 * As a field initializer, this runs before the constructor body, so it is already set when the
	 * constructor attaches it to the buttons.
	 */
	private ClickListener				m_clickListner = new ClickListener() {
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			m_playNowButton.onTouchUp();
			InfinitySlice.s_crossPromoManager.onCPClosedPlayNow();
			onExit();

		}
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			m_playNowButton.onTouchDown();
			return true;
		};
		
	};
	
	@Override
	public void show(ParentStage parent) {
		super.show(parent);
		
		// Runs after the base show. Each show advances the manager's current index, so repeated
		// shows step through the entries.
		m_cpButton.setButtonTexture(InfinitySlice.s_crossPromoManager.showCPTexture());
	}
	
	@Override
	public void draw() {
		// The background and dotted line are drawn in their own batch pass before super.draw, so
		// the child actors render on top.
		InfinitySlice.s_drawSpriteBatch.begin();
		drawBackground();
		
		m_dottedTexture.draw(InfinitySlice.s_drawSpriteBatch);
		
		InfinitySlice.s_drawSpriteBatch.end();
		
		super.draw();
	}
	
	@Override
	public void onExit() {
		// Records the shown entry before the base class closes the window.
		InfinitySlice.s_crossPromoManager.onCPClosedBack();
		super.onExit();
	}
}
