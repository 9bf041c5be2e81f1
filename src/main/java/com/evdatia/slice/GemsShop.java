/*
 * Builds a singleton scene2d window with one row per entry of GemsShopManager.s_gemsElements, each
 * row showing a gem icon, the reward count and a buy button. The constructor stacks the rows top
 * to bottom and centres the block inside the window. Each time the window is shown, show refreshes
 * every button's price text from the manager's elements. Pressing a button hands the matching
 * product to the game services for purchase. Rows draw their own icon, text and separator line,
 * while the buy buttons are added to the window as separate actors, so the window draws them and
 * routes their input.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Singleton window listing one purchasable gem pack per row of GemsShopManager.s_gemsElements.
 */
public class GemsShop extends ISWindow {
    private static GemsShop s_instance;
	
	/**
	 * Every size and position is a fraction of ISConstants.SCREEN_SIZE, computed once when the
	 * class loads, so SCREEN_SIZE must already hold the real screen size by then.
	 */
	public static final Vector2 SHOP_SIZE             = new Vector2(0.8856f*ISConstants.SCREEN_SIZE.x,0.6888f*ISConstants.SCREEN_SIZE.y);
	public static final Vector2 SHOP_POSITION         = new Vector2(0.0201f*ISConstants.SCREEN_SIZE.x,0.2000f*ISConstants.SCREEN_SIZE.y);
	
	public static final Vector2 SHOP_TABLE_SIZE       = new Vector2(ISConstants.SCREEN_SIZE.x - 2*SHOP_POSITION.x,0.6450f*ISConstants.SCREEN_SIZE.y);
		
	public static final Vector2 SHOP_ELEMENT_SIZE     = new Vector2(0.9130f*ISConstants.SCREEN_SIZE.x,0.1390f*ISConstants.SCREEN_SIZE.y);
	public static final Vector2 SHOP_GEM_ICON_SIZE    = new Vector2(ISConstants.SCREEN_SIZE.y * 0.1254f,ISConstants.SCREEN_SIZE.y * 0.1254f);
	public static final Vector2 SHOP_BUY_BUT_SIZE     = new Vector2(0.21456401f * ISConstants.SCREEN_SIZE.y,0.0679f*ISConstants.SCREEN_SIZE.y);
	public static final Vector2 SHOP_INTEREL_OFFSET   = new Vector2(0.0280f*ISConstants.SCREEN_SIZE.x,0.2254f*ISConstants.SCREEN_SIZE.x);
	/**
	 * The reward text gets whatever row width is left after the icon, the buy button and three
	 * horizontal gaps.
	 */
	public static final Vector2 SHOP_REWARD_SIZE      = new Vector2(SHOP_ELEMENT_SIZE.x - SHOP_GEM_ICON_SIZE.x - SHOP_BUY_BUT_SIZE.x - 3*SHOP_INTEREL_OFFSET.x,
                                                                    SHOP_ELEMENT_SIZE.y);
	
	/**
	 * The separator is centred on the middle of the screen, not on the row's own left edge.
	 */
	public static final float SHOP_DOTTED_LINE_POSX   = 0.5f*ISConstants.SCREEN_SIZE.x;
	public static final Vector2 SHOP_DOTTED_LINE_SIZE = new Vector2(0.8735f*ISConstants.SCREEN_SIZE.x,0.027296875f*ISConstants.SCREEN_SIZE.x);

    /**
     * Dropping the instance makes the next getInstance build a fresh window with new rows.
     */
    public static void initStatic() {
        s_instance = null;
    }
    /**
     * The first call builds the rows, and each row reads its element's texture, which is only
     * assigned by GemsShopManager.onResourcesLoaded, so that must run before this.
     */
    public static GemsShop getInstance() {
        if( s_instance == null ) {
            s_instance = new GemsShop();
        }
        return s_instance;
    }

	private ShopElement[] m_elements;

    private GemsShop() {
        super(SHOP_POSITION, SHOP_TABLE_SIZE);
        // Left edge that centres content of width SHOP_SIZE.x within the window's width.
        float fX = SHOP_POSITION.x + 0.5f*(SHOP_TABLE_SIZE.x - SHOP_SIZE.x);

        m_elements = new ShopElement[GemsShopManager.s_gemsElements.length];

		float fSizeY = m_elements.length * SHOP_ELEMENT_SIZE.y;
		// fY is the top of the block of rows, with the block centred vertically; for four rows the
		// block is four element heights tall and row 0 sits directly below fY.
		float fY = SHOP_POSITION.y + 0.5f*(SHOP_TABLE_SIZE.y - fSizeY) + fSizeY;
		
		Vector2 pos = new Vector2( fX,fY );
		for( int i = 0;i < m_elements.length;++i )
		{
			// ShopElement shifts the vector it is given, so both coordinates are reset before
			// every row; row i's bottom edge is fY minus (i+1) element heights.
			pos.x = fX;
			pos.y = fY - (i+1)*SHOP_ELEMENT_SIZE.y;
			
			// Only the final row is flagged as last, so it alone gets no separator line.
			m_elements[i] = new ShopElement( GemsShopManager.s_gemsElements[i],pos,i,(i == m_elements.length-1) );
            addActor( m_elements[i] );
		}
    }
		
	@Override
	public void show( ParentStage stage )
	{
        super.show( stage );

        InfinitySlice.s_gamesServices.onShopOpened();
			
		//// update prices
		for( int i = 0;i < m_elements.length;++i ) {
            // Prices are read again on every open, so a price stored on an element after the
            // window was built reaches its button; a null price leaves the label unchanged.
            String price = GemsShopManager.s_gemsElements[i].getPrice();
			if( price != null ) {
				m_elements[i].updatePrice( price );
			}
		}
	}

    @Override
    public void draw()
    {
        InfinitySlice.s_drawSpriteBatch.begin();
        // The background gets its own begin/end pass on the shared batch and is finished before
        // super.draw, so it lies underneath the window's actors.
        drawBackground();
        InfinitySlice.s_drawSpriteBatch.end();
		
        super.draw();
    }

    /**
     * One shop row; the constructor lays out its parts left to right from the row's bottom-left
     * corner and wires the button to a purchase.
     */
    public class ShopElement extends Actor
    {
        private int m_nIdx;
        private Sprite m_gemSprite;
        private TextBox m_gemNo;
        private ButtonImageText m_gemPrice;

        private Sprite m_dottedLine;

        public ShopElement( GemsShopManager.GemsShopElement element,Vector2 pos,int idx,boolean bIsLast )
        {
            m_nIdx = idx;
            // Row content is lifted by the separator's height so the separator can fill the strip
            // along the bottom of the row.
            pos.y += SHOP_DOTTED_LINE_SIZE.y;

            m_gemSprite = new Sprite( element.getTexture() );
            m_gemSprite.setBounds( pos.x,pos.y,SHOP_GEM_ICON_SIZE.x,SHOP_GEM_ICON_SIZE.y );

            pos.x += SHOP_GEM_ICON_SIZE.x + SHOP_INTEREL_OFFSET.x;
            m_gemNo = new TextBox( pos.x,pos.y + SHOP_REWARD_SIZE.y*0.5f,SHOP_REWARD_SIZE.x,SHOP_REWARD_SIZE.y,
                "" + element.getRewardNo(), 8, 50, true );

            pos.x += SHOP_REWARD_SIZE.x + SHOP_INTEREL_OFFSET.x;
            // With no price the button is labelled by a text box reading watch; otherwise the
            // price string itself is the label, and both buttons are centred half a button width
            // right of pos.x and half a row height above pos.y.
            if( element.getPrice() == null ) {
                Vector2 ButPos = new Vector2( pos.x + SHOP_BUY_BUT_SIZE.x*0.5f,pos.y + SHOP_ELEMENT_SIZE.y*0.5f );

                m_gemPrice = new ButtonImageText( Assets.s_genericLongBut,ButPos,SHOP_BUY_BUT_SIZE,
                    new TextBox( ButPos.x - SHOP_BUY_BUT_SIZE.x*0.35f,ButPos.y + SHOP_BUY_BUT_SIZE.y*0.2f,
                                 SHOP_BUY_BUT_SIZE.x*0.65f,SHOP_BUY_BUT_SIZE.y,
                                 "watch", 8, 35, true ) );
            }       else {
                m_gemPrice = new ButtonImageText( Assets.s_genericLongBut,
                    new Vector2( pos.x + SHOP_BUY_BUT_SIZE.x*0.5f,pos.y + SHOP_ELEMENT_SIZE.y*0.5f ),SHOP_BUY_BUT_SIZE,
                    element.getPrice(),45,true );
            }
            m_gemPrice.setButtonImageColor(element.getDisplayColor());

            if( !bIsLast ) {
                m_dottedLine = new Sprite( Assets.s_dottedLine );
                // pos.y was raised by the line's height earlier, so subtracting it again puts the
                // line at the row's original bottom, directly under the content.
                m_dottedLine.setBounds( SHOP_DOTTED_LINE_POSX - SHOP_DOTTED_LINE_SIZE.x*0.5f,pos.y - SHOP_DOTTED_LINE_SIZE.y,
                    SHOP_DOTTED_LINE_SIZE.x,SHOP_DOTTED_LINE_SIZE.y );
            }

            // The button is a child of the window, not of this row, so this row's draw never
            // paints it.
            GemsShop.this.addActor( m_gemPrice );

            m_gemPrice.addListener(new ClickListener() {
				@Override
				public void touchUp( InputEvent event,float x,float y,int pointer,int button )
				{
                    // The row index picks the product, so GameRules.m_availableProducts must
                    // follow the same order as s_gemsElements.
                    InfinitySlice.s_gamesServices.buyGems( GameRules.m_availableProducts[m_nIdx] );

					m_gemPrice.onTouchUp();
				}

                @Override
                public boolean touchDown( InputEvent event,float x,float y,int pointer,int button ) {
                    super.touchDown( event,x,y,pointer,button );
                    m_gemPrice.onTouchDown();

                    // Returning true claims the touch, which scene2d needs in order to send the
                    // matching touchUp to this listener.
                    return true;
                }
			});
        }

		@Override
		public void draw( Batch batch,float parentAlpha )
		{
            m_gemSprite.draw( batch );
			m_gemNo.draw();
			
			if( m_dottedLine != null ) {
                m_dottedLine.draw( batch );
            }
		}

        /**
         * Changes only the button label; the element's stored price stays as it was.
         */
        public void updatePrice( String strPrice ) {
            m_gemPrice.setText( strPrice );
        }
    }
}
