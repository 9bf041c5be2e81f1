/*
 * Shows the gem count with a gem icon and an optional plus sign, and animates increases. The rules
 * call onGemsModified with each change: a positive amount waits half a second, then the number
 * counts up over 0.8 seconds while a "+N" label fades, and a zero or negative amount is applied at
 * once. update must be called every frame to advance this timer-driven state, and render draws by
 * the same state, while touchUp hit-tests the icon area unless the box is disabled.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/*******************************************************************/
/**
 * Encapsulates Gems box , to add and minus gems.
 * listens for the RulesModified event. on which is adds or buys gems.
 */
public class GemsIndicator implements RulesModifiedListner {


    /**
     * Number currently shown; it lags the full total by m_nGemsToAdd while an increase is
     * animating.
     */
    private long m_nCurrentGems;
        private TextBox m_noOfGems;
        private TextBox m_noOfGemsAdded;

        /**
         * Seconds spent in the current wait or add phase; reset to 0 at each phase start.
         */
        private float m_fTimer;
        /**
         * Increase still to be folded into m_nCurrentGems when the add phase ends.
         */
        private long m_nGemsToAdd;

        private final int GEMS_NO_FONT_SIZE = 45;
        private final int GEMS_REC_FONT_SIZE = 35;
        /**
         * Gem icon centre at 92% of screen width and 96% of screen height; the icon is 4.3% of
         * screen height tall and 1.31 times as wide.
         */
        private final Vector2 GEMS_POSITION = new Vector2(ISConstants.SCREEN_SIZE.x * 0.92f, ISConstants.SCREEN_SIZE.y * 0.96f);
        private final Vector2 GEMS_SIZE = new Vector2(ISConstants.SCREEN_SIZE.y * 0.043f * 1.31f, ISConstants.SCREEN_SIZE.y * 0.043f);
        /**
         * The plus sign is a square half the icon's height.
         */
        private final Vector2 GEMS_PLUS = new Vector2(GEMS_SIZE.y * 0.5f, GEMS_SIZE.y * 0.5f);
        /**
         * Count text box is 20% of screen width and right-aligned, ending at 85% of width, just
         * left of the icon.
         */
        private final Vector2 GEM_NO_SIZE = new Vector2(ISConstants.SCREEN_SIZE.x * 0.2f, ISConstants.SCREEN_SIZE.y * 0.043f);
        private final Vector2 GEM_NO_POSITION = new Vector2(ISConstants.SCREEN_SIZE.x * 0.85f, ISConstants.SCREEN_SIZE.y * 0.96f);

        private final byte STATE_IDLE = 0;
        private final byte STATE_WAIT_ADD = 1;
        private final byte STATE_ADD = 2;
        private final byte STATE_DISABLED = 3;
        private byte m_nState = STATE_IDLE;
        private final float WAIT_TIME = 0.5f;
        private final float ADD_TIME = 0.8f;

        /**
         * Returns bounds for this gem box
         */
        protected final Vector2  m_position;
        protected final Vector2  m_size;


        private Sprite m_gems;
        private Sprite m_plus;


        /***************************************************************************/
        /**
         * this method invoked once the gems box is tapped
         *
         * @param x
         * @param y
         * @return true if gem box is tapped false otherwise
         */
        protected boolean touchUp(float x, float y) {
            // A disabled box never registers a tap; otherwise the inclusive rectangle built in the
            // constructor is tested.
            switch (m_nState)
            {
                case STATE_DISABLED:
                    return false;
            }
            if (x < m_position.x || x > m_position.x + m_size.x || y < m_position.y || y > m_position.y + m_size.y) return false;
            return true;
        }

        public GemsIndicator()
        /***************************************************************************/
        {
            m_gems = new Sprite(Assets.s_gemTexture);
            // Centred on GEMS_POSITION, because setBounds takes a corner, so half the size is
            // subtracted.
            m_gems.setBounds(GEMS_POSITION.x - GEMS_SIZE.x / 2f, GEMS_POSITION.y - GEMS_SIZE.y / 2f, GEMS_SIZE.x, GEMS_SIZE.y);
            m_plus = new Sprite(Assets.s_plusTexture);
            // The plus overlaps the icon's corner: 30% of its width sticks out past the icon's
            // right edge and 40% of its height past its lower edge.
            m_plus.setBounds(m_gems.getX() + m_gems.getWidth() - GEMS_PLUS.x * 0.7f, m_gems.getY() - GEMS_PLUS.y * 0.4f, GEMS_PLUS.x, GEMS_PLUS.y);

            // The tap box starts at the plus's lower edge and adds 0.3 plus-widths and 0.4
            // plus-heights to the icon size, so it covers the overhang and its top matches the
            // icon's top.
            m_position = new Vector2(m_gems.getX(),m_plus.getY());
            m_size = new Vector2(m_gems.getWidth() + m_plus.getWidth() * .3f ,m_gems.getHeight() + m_plus.getHeight() * .4f);
            // Starts from the rules' count, so gems held before construction are shown without
            // animation.
            m_nCurrentGems = InfinitySlice.s_gameRules.getGems();

            // The total sits half a row above GEM_NO_POSITION and the "+N" label half a row below
            // it, one text-box height apart.
            m_noOfGems = new TextBox(GEM_NO_POSITION.x - GEM_NO_SIZE.x, GEM_NO_POSITION.y + GEM_NO_SIZE.y / 2, GEM_NO_SIZE.x, GEM_NO_SIZE.y,
                    "" + m_nCurrentGems, Align.right, GEMS_NO_FONT_SIZE,false);
            m_noOfGemsAdded = new TextBox(GEM_NO_POSITION.x - GEM_NO_SIZE.x, GEM_NO_POSITION.y - GEM_NO_SIZE.y / 2, GEM_NO_SIZE.x, GEM_NO_SIZE.y,
                    "", Align.right, GEMS_REC_FONT_SIZE,false);
            // Once registered, the rules call onGemsModified on each change.
            InfinitySlice.s_gameRules.registerRulesModifier(this);
        }

        /***************************************************************************/
        public void update(float fDt)
        /***************************************************************************/
        {
            switch (m_nState)
            {
                case STATE_WAIT_ADD:
                    // Half-second pause before the count starts rising.
                    m_fTimer += fDt;
                    if (m_fTimer >= WAIT_TIME) {
                        m_fTimer = 0f;
                        m_nState = STATE_ADD;
                    }
                    break;
                case STATE_ADD:
                    m_fTimer += fDt;
                    if (m_fTimer >= ADD_TIME) {
                        // When ADD_TIME has passed, the exact increase is committed, so no
                        // rounding from the interpolated values remains.
                        m_nCurrentGems += m_nGemsToAdd;
                        m_nGemsToAdd = 0;
                        m_noOfGems.setText("" + m_nCurrentGems);
                        m_nState = STATE_IDLE;
                    } else {
                        // Interpolated count: with 100 gems and 40 added, at 0.4 s it shows 100 +
                        // (int)(40*0.4/0.8) = 120, and the "+40" label is at half opacity.
                        m_noOfGems.setText("" + (m_nCurrentGems + (int) (m_nGemsToAdd * m_fTimer / ADD_TIME)));
                        m_noOfGemsAdded.setAlphaColor(1f - (m_fTimer / ADD_TIME));
                    }
                    break;
            }
        }
        /***************************************************************************/
        public void render(Batch batch,boolean bShowPlus)
        /***************************************************************************/
        {
            // default is listed before STATE_DISABLED, but Java matches case labels regardless of
            // order, so only the disabled state draws nothing.
            switch (m_nState)
            {
                case STATE_WAIT_ADD:
                case STATE_ADD:
                    m_noOfGemsAdded.draw();
                    //fall through to draw the gem box as well
                default:
                    m_gems.draw(batch);
                    if (bShowPlus)
                    {
                        m_plus.draw(batch);
                    }
                    m_noOfGems.draw();
                    break;
                case STATE_DISABLED:
                    break;
            }
        }


        /***************************************************************************/
        @Override
        public void onScoreModified(long score)
        /***************************************************************************/
        {

        }

        /***************************************************************************/
        @Override
        public void onGemsModified(long gems)
        /***************************************************************************/
        {
            switch (m_nState)
            {
                case STATE_IDLE:
                    break;
                default:
                    // A change that arrives mid-animation or while disabled first commits any
                    // pending increase, then goes idle or disabled depending on whether the
                    // tutorial allows gems.
                    m_nCurrentGems += m_nGemsToAdd;
                    m_nGemsToAdd = 0;
                    m_noOfGems.setText("" + m_nCurrentGems);
                    m_nState = (InfinitySlice.s_tutorialManager.canShowGems() ) ? STATE_IDLE : STATE_DISABLED;
                    break;
            }

            // gems is a change: a positive value starts a new wait-then-count animation, replacing
            // the state just chosen; zero or negative values update the shown number at once.
            if (gems > 0) {
                m_fTimer = 0f;
                m_nGemsToAdd = gems;
                m_nState = STATE_WAIT_ADD;
                m_noOfGemsAdded.setText("+" + gems);
                m_noOfGemsAdded.setAlphaColor(1.0f);
            }
            else
            {
                m_nCurrentGems += gems;
                m_noOfGems.setText("" + m_nCurrentGems);
            }
        }

        /***************************************************************************/
        @Override
        public void onCreatureBought(int nCreatureIdx)
        /***************************************************************************/
        {

        }

        /***************************************************************************/
        @Override
        public void onRewardVideoWatched()
        /***************************************************************************/
        {

        }

        /***************************************************************************/
        @Override
        public void onNoAdsBought()
        /***************************************************************************/
        {


        }

        /***************************************************************************/
        public void dispose()
        /***************************************************************************/
        {
            if (m_noOfGems != null)
            {
                m_noOfGems.dispose();
                m_noOfGems = null;
            }
        }

        /***************************************************************************/
        public void disable()
        /***************************************************************************/
        {
            m_nState = STATE_DISABLED;
        }

        /***************************************************************************/
        public void enable()
        /***************************************************************************/
        {
            m_nState = STATE_IDLE;
        }
    }
