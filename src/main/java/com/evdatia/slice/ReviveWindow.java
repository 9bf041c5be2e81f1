/*
 * Shows a timed revive offer: a localized prompt, a radial charge indicator that empties over four
 * seconds, a button that marks the run as revived and requests a reward ad, and a close button.
 * The layout is built once in the constructor from fixed fractions of the screen size. The window
 * reports back through its parent stage. It exits with a null result when closed or when the timer
 * runs out. It exits with the revive result when the reward video is reported watched. Each call
 * to show restarts the countdown.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.MissingResourceException;

public class ReviveWindow extends ISWindow implements RulesModifiedListner
{		
	/**
	 * Seconds before the offer closes itself; act divides by it to get the remaining fill.
	 */
	private static final float REVIVE_TIMEOUT = 4.0f;
	
	/**
	 * Result passed to the parent when the reward video finishes, so the parent can tell a revive
	 * apart from a close.
	 */
	public static final String c_revive = "revive";
	
	public static final Color REVIVE_COLOR = new Color(0.1882353f,0.5176471f,0.6862745f,1.0f);
	/**
	 * Lower-left corner of the window; its y value is raised by the banner height.
	 */
	public static final Vector2 REVIVE_POS = new Vector2(0.1545f*ISConstants.SCREEN_SIZE.x,0.32f*ISConstants.SCREEN_SIZE.y + ISConstants.BANNER_HEIGHT);
	public static final Vector2 REVIVE_SIZE = new Vector2(0.687f*ISConstants.SCREEN_SIZE.x,0.379f*ISConstants.SCREEN_SIZE.y);
	public static final float TOP_OFFSET = 0.0931f*ReviveWindow.REVIVE_SIZE.y;
	public static final float BOT_OFFSET = 0.07f*ReviveWindow.REVIVE_SIZE.y;
	public static final float LOAD_IND_SIZE = 0.55f*ReviveWindow.REVIVE_SIZE.y;
	public static final float CENTER_IC_SIZE = ReviveWindow.REVIVE_SIZE.y*0.5f;
	/**
	 * The close button is 7.2% of the screen height tall and 3.16 times as wide as it is tall.
	 */
	public static final Vector2 CLOSE_SIZE = new Vector2(ISConstants.SCREEN_SIZE.y*0.072f*3.16f,ISConstants.SCREEN_SIZE.y*0.072f);
	/**
	 * Centre of the close button: centred horizontally on screen, and placed half its height plus
	 * 1.8% of the screen height below the window's bottom edge.
	 */
	public static final Vector2 CLOSE_POS = new Vector2(ISConstants.SCREEN_SIZE.x*0.5f,REVIVE_POS.y - 0.018f*ISConstants.SCREEN_SIZE.y - CLOSE_SIZE.y*0.5f);		

	public static final float YES_SIZE = 0.5445f*ReviveWindow.CENTER_IC_SIZE;	
	public static final float YES_WATCH_OFF = 0.08f*ReviveWindow.CENTER_IC_SIZE;	
	public static final float WATCH_SIZE = 0.2648f*ReviveWindow.CENTER_IC_SIZE;	
	
	private float m_fTimer = 0.0f;
	
	private final TextBox m_continueTxt;

	private final Sprite m_chargeBkg;
	
	private final SpriteRadialFill m_charge;
	
	private final ButtonImage m_watchButton;
	
	private final TextBox m_yesTxt;	
	
	private final Sprite m_watchIcon;
	
	private final ButtonImageText m_closeButton;
	
	public ReviveWindow()
	{
		super(ReviveWindow.REVIVE_POS,ReviveWindow.REVIVE_SIZE);
		
		// Only y is used here: the prompt's text box starts TOP_OFFSET below the window's top
		// edge.
		Vector2 pos = new Vector2(ReviveWindow.REVIVE_POS.x,ReviveWindow.REVIVE_POS.y + ReviveWindow.REVIVE_SIZE.y - ReviveWindow.TOP_OFFSET);
		m_continueTxt = new TextBox(ReviveWindow.REVIVE_POS.x,pos.y,ReviveWindow.REVIVE_SIZE.x,ReviveWindow.REVIVE_SIZE.y,"continue",Align.center,70,true);
		
		m_chargeBkg = new Sprite(Assets.s_freezeFill);
		m_chargeBkg.setColor(ISConstants.FREEZE_BKG_COLOR);
		pos.y = ReviveWindow.REVIVE_POS.y + ReviveWindow.BOT_OFFSET;
		// Centres the square indicator horizontally on screen, BOT_OFFSET above the window's
		// bottom edge; the backdrop and the radial fill share these bounds.
		pos.x = 0.5f*(ISConstants.SCREEN_SIZE.x - ReviveWindow.LOAD_IND_SIZE);
		m_chargeBkg.setBounds(pos.x,pos.y, ReviveWindow.LOAD_IND_SIZE, ReviveWindow.LOAD_IND_SIZE);
		m_charge = new SpriteRadialFill(Assets.s_freezeFill,1.0f,pos,ReviveWindow.LOAD_IND_SIZE);				
		
		// Moves pos from the indicator's corner to its centre, which is where the watch button is
		// placed.
		pos.x += ReviveWindow.LOAD_IND_SIZE*0.5f;
		pos.y += ReviveWindow.LOAD_IND_SIZE*0.5f;				
		
		m_watchButton = new ButtonImage(Assets.s_bkgMenuButton,pos,new Vector2(ReviveWindow.CENTER_IC_SIZE,ReviveWindow.CENTER_IC_SIZE));
		m_watchButton.setButtonImageColor(ReviveWindow.REVIVE_COLOR);
		m_watchButton.addListener(new ClickListener() 
		{
			// Returning true claims the touch, so this listener also receives the matching
			// touchUp.
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) 
			{				
				super.touchDown(event, x, y, pointer, button);
				m_watchButton.onTouchDown();
				
				return true;
			}
			
		    @Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
		    {
		    	m_watchButton.onTouchUp();
		    	// Marks the revive in the rules before requesting the ad; the window leaves with
		    	// c_revive only from onRewardVideoWatched.
		    	InfinitySlice.s_gameRules.setRevived();
		    	InfinitySlice.s_gamesServices.showRewardAd();    		    	
		    }
		});
		this.addActor(m_watchButton);
						
		// Shifts pos back to the left edge of a CENTER_IC_SIZE square centred on the indicator;
		// the yes text and watch icon are laid out from it.
		pos.x -= CENTER_IC_SIZE*0.5f;
		String yesText = "yes";
		// Keeps the literal "yes" when the bundle lookup throws MissingResourceException.
		try
		{
			yesText = Assets.s_bundle.get("yes");			
		}
		catch(MissingResourceException exc)
		{
		}
		int fontSize = 60;
		// Longer translations get a smaller font: "yes" has three letters and keeps size 60, while
		// any four-letter word drops to 42.
		if(yesText.length() > 3)
		{
			fontSize = 42;
		}
		m_yesTxt = new TextBox(pos.x,pos.y + WATCH_SIZE*0.4f,YES_SIZE,CENTER_IC_SIZE,yesText,Align.center,fontSize,true);
		
		m_watchIcon = new Sprite(Assets.s_watch);
		// With c as CENTER_IC_SIZE, the icon's left edge lies 0.5355c right of the square's left
		// edge (c - 0.5445c + 0.08c), and its centre sits at the indicator's centre height.
		m_watchIcon.setBounds(pos.x + CENTER_IC_SIZE - YES_SIZE + YES_WATCH_OFF, pos.y - WATCH_SIZE*0.5f, WATCH_SIZE, WATCH_SIZE);
		
		// The label box is centred on CLOSE_POS.x and raised by a fifth of the button height.
		TextBox close = new TextBox(CLOSE_POS.x - CLOSE_SIZE.x*0.5f, CLOSE_POS.y + CLOSE_SIZE.y*0.2f, CLOSE_SIZE.x, CLOSE_SIZE.y, "close", Align.center, 55, true);
		close.setTextColor(ReviveWindow.REVIVE_COLOR);
		m_closeButton = new ButtonImageText(Assets.s_genericLongBut,CLOSE_POS,CLOSE_SIZE,close);
		m_closeButton.addListener(new ClickListener() 
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) 
			{				
				super.touchDown(event, x, y, pointer, button);
				m_closeButton.onTouchDown();
				return true;
			}			
		    @Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
		    {
		    	m_closeButton.onTouchUp();    		    	
    		    // Closing exits with a null result, the same as a timeout.
    		    m_parent.onExitChildPage(null);
		    }
		});
		this.addActor(m_closeButton);
		// Registered with the shared game rules as a listener; of its callbacks, only
		// onRewardVideoWatched does anything.
		InfinitySlice.s_gameRules.registerRulesModifier(this);
	}
	
	@Override
	public void show(ParentStage parent)
	{
		super.show(parent);
		
		// Resets the countdown so each showing starts with the full four seconds and a full
		// indicator.
		m_fTimer = 0.0f;
		m_charge.setFill(1.0f);
	}
	
	@Override
	public void act(float fDt)
	{		
		m_fTimer += fDt;
		
		// The fill falls linearly from 1 to 0: after 1 s it is (4-1)/4 = 0.75, and after 3 s it is
		// 0.25.
		m_charge.setFill((REVIVE_TIMEOUT-m_fTimer)/REVIVE_TIMEOUT);
		// Once the timeout is reached, the window exits with a null result, as if it had been
		// closed.
		if(m_fTimer >= REVIVE_TIMEOUT)
		{
			m_parent.onExitChildPage(null);
		}
	}
	
	@Override 
	public void draw()
	{		
	    // Draws everything in a single batch, from back to front: background, inherited back
	    // button, prompt, indicator backdrop then fill, watch button, yes text and icon, and close
	    // button.
	    InfinitySlice.s_drawSpriteBatch.begin();
	    
	    this.drawBackground();
	    
	    m_backButton.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
	    
	    m_continueTxt.draw();
	    
	    m_chargeBkg.draw(InfinitySlice.s_drawSpriteBatch);
	    m_charge.draw();
	    
	    m_watchButton.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
	    
	    m_yesTxt.draw();
	    m_watchIcon.draw(InfinitySlice.s_drawSpriteBatch);
	    
	    m_closeButton.draw(InfinitySlice.s_drawSpriteBatch, 1.0f);
	    
	    InfinitySlice.s_drawSpriteBatch.end();
	}

	@Override
	public void onScoreModified(long score) 
	{
	}

	@Override
	public void onGemsModified(long gems)
	{	
	}
	
	@Override
	public void onNoAdsBought() 
	{		
	}

	@Override
	public void onCreatureBought(int creatureIdx) 
	{
		
	}

	@Override
	public void onRewardVideoWatched() 
	{
		m_parent.onExitChildPage(c_revive);
	}	
}
