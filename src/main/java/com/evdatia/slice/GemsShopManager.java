/*
 * Holds the fixed list of gem packs sold in the shop, each with its store product id, gem reward,
 * button colour and a default price label. Each element takes the price InfinitySlice.s_gameRules
 * reports for its product id when there is one, otherwise the default. This happens when the class
 * loads, so s_gameRules must be set before GemsShopManager is first used. Textures are attached
 * later by onResourcesLoaded, which pairs the pack at index i with Assets.s_gems[i].
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class GemsShopManager
{
    /**
     * Order matters: GemsShop builds its rows in this order and buys by row index.
     */
    public static final GemsShopElement s_gemsElements[] = new GemsShopElement[]{
        new GemsShopElement( PlayGamesServices.SKU_GEM1,400,new Color( 0.21176471f,0.38431373f,0.4862745f,1f ),"0.99 EUR" ),
        new GemsShopElement( PlayGamesServices.SKU_GEM2,2500,new Color( 0.42745098f,0.22745098f,0.49411765f,1f ),"4.99 EUR" ),
        new GemsShopElement( PlayGamesServices.SKU_GEM3,6000,new Color( 0.61960787f,0.14117648f,0.32156864f,1f ),"9.99 EUR" ),
        new GemsShopElement( PlayGamesServices.SKU_GEM4,15000,new Color( 0.83137256f,0.58431375f,0.047058824f,1f ),"19.99 EUR" )
    };

    /**
     * Assets.s_gems needs at least as many entries as s_gemsElements.
     */
    public static void onResourcesLoaded() {
        for( int i = 0;i < s_gemsElements.length;++i ) {
            // Until this runs, every element's texture is null.
            s_gemsElements[i].m_gemTexture = Assets.s_gems[i];
        }
    }

    public static class GemsShopElement
    {
        private Texture m_gemTexture;
        private int m_nGemsReward;
        private Color m_displayColor;
        private String m_strPrice;
        private String m_productId;

        public GemsShopElement( String productId,int gemsNo,Color displayCol,String strDefaultPrice )
        {
            m_nGemsReward = gemsNo;

            m_displayColor = displayCol;

            // A null answer means no price is known for the product, so the default label is kept.
            String price = InfinitySlice.s_gameRules.getPriceForProduct( productId );
            if( price != null ) {
                m_strPrice = price;
            }  else {
                m_strPrice = strDefaultPrice;
            }
            m_productId = productId;
        }

        public int getRewardNo() {
            return m_nGemsReward;
        }

        public String getPrice() {
            return m_strPrice;
        }

        public Texture getTexture() {
            return m_gemTexture;
        }

        public Color getDisplayColor() {
            return m_displayColor;
        }

        /**
         * Only replaces the stored label; an open shop picks it up on its next GemsShop.show.
         */
        public void setPrice( String strPrice ) {
            m_strPrice = strPrice;
        }

        public String getProductId() {
            return m_productId;
        }
    }
}
