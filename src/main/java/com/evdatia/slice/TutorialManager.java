/*
 * Runs the tutorial as a state machine held in m_nState. The game's touch, slice, arrow and
 * power-up callbacks advance it, and many can-show queries read it back as thresholds.
 * initialize() or load() picks the starting state. onResourcesLoaded() then either builds the
 * animated hand and locks the score area, gems, power-ups and fail-screen buttons, or, in the
 * later states, restarts the power-up hints. A successful point cut unlocks that UI and moves to
 * GEMS_SHOWN. onPuUsed() finishes the tutorial once every power-up type has been used. save() and
 * load() keep the state, the two flags and the per-type usage in Preferences.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class TutorialManager {

    private TutorialHand m_tutorialHand;
    final public String c_tutorialState = "tutorialS";
    final public String c_tutorialPuArrow = "arrowPressed";
    final public String c_tutorialDrag = "draggedMade";
    final public String[] c_puUsed = {"bowlingfUsed", "turtleUsed", "rocketUsed", "golfUsed"};
    /**
     * Fraction of the edge length by which each end of the hand's path is pulled from its vertex
     * toward the edge midpoint.
     */
    final public float DISTANCE_FROM_VERTEX_MUL = 0.25f;

    /**
     * The values are ordered, and the can-show queries compare with >=, so a new state must be
     * numbered on the right side of FIRST_SLICE, PU_SHOWN and GEMS_SHOWN. PU_SHOWN is set and
     * overwritten within one call, so it never persists.
     */
    private final int TUTORIAL_NOT_INITIALIZED = -1;
    private final int ON_SHOW_HAND = 1;
    private final int WAIT_FIRST_SLICE = 2;
    private final int FIRST_SLICE = 3;
    private final int PU_SHOWN = 4;
    private final int GEMS_SHOWN = 6;
    private final int SECOND_PU_USED = 7;
    private final int TUTORIAL_FINISHED = 20;

    /**
     * Indexed by power-up type, in step with the c_puUsed keys, so a type must lie in 0..3.
     */
    private boolean[] m_puUsed = {false, false, false, false};
    private boolean m_bPUArrowPressed = false;
    /**
     * Whether the hold-and-drag hint may still be offered. A drag, or a hold of more than 0.5 s,
     * clears it, and it is saved.
     */
    private boolean m_bShowHandDrag = true;
    /**
     * True only while the holdDrag animation is playing in FIRST_SLICE. It keeps update() from
     * restarting the animation every frame.
     */
    private boolean m_bShowingHandDrag = false;
    /**
     * Seconds spent in WAIT_FIRST_SLICE while the hint is still allowed. It is reset to zero on
     * the touch-down that enters that state.
     */
    private float m_fHoldTimer = 0;

    private int m_nState = TUTORIAL_NOT_INITIALIZED;
    private final InfinitySlice m_sliceGame;

    public TutorialManager(InfinitySlice sliceGame)
    {
        m_sliceGame = sliceGame;
    }

    /**
     * bottV and leftV come back as one table edge and are rewritten in place into the hand's start
     * and end points. Both ends are moved by dir, whose length is HAND_DISTANCE_FROM_EDGE and
     * whose angle is π/2 minus the edge angle. If the edge is horizontal, the float division gives
     * an infinite slope, which atan maps to ±π/2.
     */
    private void setHandPosition()
    {
        Vector2 bottV = new Vector2();
        Vector2 leftV = new Vector2();
        Vector2 tip = new Vector2();
        m_sliceGame.m_gameScene.m_infinityTable.getMeshOppositeTipEdge(bottV, leftV, tip);
        float slope = (bottV.x - leftV.x) / (leftV.y - bottV.y);
        float fAngle = (float)Math.atan(slope);
        float fAngleRad = MathUtils.PI*0.5f - fAngle;
        Vector2 dir = new Vector2(ISConstants.HAND_DISTANCE_FROM_EDGE* MathUtils.cos(fAngleRad), ISConstants.HAND_DISTANCE_FROM_EDGE*MathUtils.sin(fAngleRad));
        float fCenterX = (bottV.x + leftV.x) * 0.5f;
        float fCenterY = (bottV.y + leftV.y) * 0.5f;
        final float dist = bottV.dst(leftV)*DISTANCE_FROM_VERTEX_MUL;
        // Unit vector from the midpoint toward bottV, scaled to a quarter of the edge. Subtracting
        // it from bottV and adding it to leftV pulls both ends inward, so a 200-unit edge leaves a
        // 100-unit middle stretch.
        Vector2 dirInt = new Vector2((bottV.x-fCenterX), (bottV.y-fCenterY));
        dirInt.nor();
        dirInt.scl(dist);

        bottV.x = bottV.x - dir.x - dirInt.x;
        bottV.y = bottV.y - dir.y - dirInt.y;
        leftV.x = leftV.x - dir.x + dirInt.x;
        leftV.y = leftV.y - dir.y + dirInt.y;

        m_tutorialHand.setTrajectory(bottV, leftV, -fAngle);

    }

    /**
     * Must follow initialize() or load(), since it branches on the restored state. The hand is
     * created only in the default branch, which covers every state below GEMS_SHOWN, and update,
     * render and the touch handlers use it in those states.
     */
    public void onResourcesLoaded()
    {
        switch (m_nState) {
            case GEMS_SHOWN:
                m_sliceGame.m_gameScene.m_infinityTable.startPUTrembleAnim();
                break;
            case SECOND_PU_USED:
                // The arrow flash is restarted only if the player has never pressed the arrow.
                if (!m_bPUArrowPressed) {
                    m_sliceGame.m_gameScene.m_infinityTable.startPUArrowFlash();
                }
                m_sliceGame.m_gameScene.m_infinityTable.startPUTrembleAnim();
                break;
            case TUTORIAL_FINISHED:
                break;
            default:
                m_tutorialHand = new TutorialHand();
                setHandPosition();
                m_tutorialHand.startPlaying("tut", true);

                m_sliceGame.m_gameScene.m_scoreArea.disable();
                m_sliceGame.m_gameScene.disableGems();
                m_sliceGame.m_gameScene.m_infinityTable.disablePU();
                m_sliceGame.m_failScreen.disableButtons();
        }
    }

    public void update(final float fDt)
    {
        switch (m_nState)
        {
            // The hand's current position is fed to checkCanCut each frame, so the table reacts as
            // if the hand were slicing.
            case ON_SHOW_HAND:
                m_tutorialHand.update(fDt);
                m_sliceGame.m_gameScene.m_infinityTable.checkCanCut(m_tutorialHand.getPositionX(), m_tutorialHand.getPositionY(), false);
                break;
            case WAIT_FIRST_SLICE:
                if (m_bShowHandDrag) {
                    m_fHoldTimer += fDt;
                }
                break;
            case FIRST_SLICE:
                // The hint starts once, when the table reports that a cut is possible and the hint
                // is still allowed.
                if (!m_bShowingHandDrag && m_bShowHandDrag && m_sliceGame.m_gameScene.m_infinityTable.getCanCut()) {
                    m_tutorialHand.startPlaying("holdDrag", false);
                    m_bShowingHandDrag = true;
                }
                break;

        }

    }

    /**
     * Any drag in the early states stops the hand and turns the drag hint off for good, because
     * the cleared flag is saved.
     */
    public void onTouchDragged()
    {
        switch (m_nState)
        {
            case ON_SHOW_HAND:
            case WAIT_FIRST_SLICE:
            case FIRST_SLICE:
                m_tutorialHand.stopPlaying();
                m_bShowHandDrag = false;
                break;
        }
    }

    /**
     * The first touch during the hand demo ends it. In FIRST_SLICE a touch cancels a running hint
     * and, if the hint is still allowed, goes back to WAIT_FIRST_SLICE so the hold is timed again.
     */
    public void onTouchDown()
    {
        switch (m_nState)
        {
            case ON_SHOW_HAND:
                m_tutorialHand.stopPlaying();
                m_fHoldTimer = 0;
                m_nState = WAIT_FIRST_SLICE;
                break;
            case FIRST_SLICE:
                if(m_bShowingHandDrag) {
                    m_bShowingHandDrag = false;
                    m_fHoldTimer = 0;
                    m_tutorialHand.stopPlaying();
                }
                if(m_bShowHandDrag) {
                    m_nState = WAIT_FIRST_SLICE;
                }
                break;
        }

    }

    public void onTouchUp()
    {
        switch (m_nState)
        {
            case WAIT_FIRST_SLICE:
                // A release after holding shows the player knows to hold: 0.6 s clears the hint,
                // 0.4 s leaves it.
                if(m_bShowHandDrag && m_fHoldTimer > 0.5f) {
                    m_bShowHandDrag = false;
                }
                break;
        }
    }

    public void onSliceEnded(boolean bSuccesfull, boolean bPointCut)
    {
        switch (m_nState)
        {
            // With no break, the slice that ends the wait is judged at once by the FIRST_SLICE
            // branch.
            case WAIT_FIRST_SLICE:
                m_nState = FIRST_SLICE;
            case FIRST_SLICE:
                if (bSuccesfull) {
                    // Only a point cut passes through PU_SHOWN to GEMS_SHOWN and unlocks
                    // power-ups, fail-screen buttons and gems. The state is set before saveData()
                    // runs. Any successful slice enables the score area.
                    if(bPointCut) {
                        m_nState = PU_SHOWN;
                        m_sliceGame.m_gameScene.m_infinityTable.enablePU();
                        m_sliceGame.m_gameScene.m_infinityTable.startPUTrembleAnim();
                        m_nState = GEMS_SHOWN;
                        m_sliceGame.m_failScreen.enableButtons();
                        m_sliceGame.m_gameScene.enableGems();
                        InfinitySlice.s_gamesServices.onTutorialEnd();
                        InfinitySlice.s_gameRules.onStartedGame();
                        InfinitySlice.s_gameRules.saveData();
                    }
                    m_sliceGame.m_gameScene.m_scoreArea.enable();
                }
                break;
        }
    }

    public void render()
    {
        switch (m_nState)
        {
            case ON_SHOW_HAND:
                m_tutorialHand.render(InfinitySlice.s_drawSpriteBatch);
                break;
            case FIRST_SLICE:
                if (m_bShowingHandDrag) {
                    m_tutorialHand.render(InfinitySlice.s_drawSpriteBatch);
                }
                break;
        }
    }

    public void initialize()
    {
        m_nState = ON_SHOW_HAND;
    }

    /**
     * Any state except TUTORIAL_FINISHED records the press, and later hint restarts then skip the
     * arrow flash.
     */
    public void onArrowTouch()
    {
        switch(m_nState) {
            case TUTORIAL_FINISHED:
                break;
            default:
                m_bPUArrowPressed = true;
                break;
        }
    }

    /**
     * Uses are recorded only in GEMS_SHOWN and SECOND_PU_USED, and the first one moves to
     * SECOND_PU_USED. A type outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public void onPuUsed(int type)
    {
        switch (m_nState)
        {
            case GEMS_SHOWN:
                if (!m_bPUArrowPressed) {
                    m_sliceGame.m_gameScene.m_infinityTable.startPUArrowFlash();
                }
                m_nState = SECOND_PU_USED;
                m_puUsed[type] = true;
                InfinitySlice.s_gameRules.saveData();
                break;
            case SECOND_PU_USED:
                m_puUsed[type] = true;
                boolean bLeft = false;
                // The tutorial finishes only when all four flags are true. For example, types 0,
                // 2, 1, 3 finish it on the use of 3.
                for(int i=0; i<m_puUsed.length; i++)
                {
                    if (!m_puUsed[i])
                    {
                        bLeft = true;
                        break;
                    }
                }
                if (!bLeft) {
                    m_nState = TUTORIAL_FINISHED;
                }
                InfinitySlice.s_gameRules.saveData();
                break;
        }
    }

    public void save(Preferences pref)
    {
        pref.putInteger(c_tutorialState, m_nState);
        pref.putBoolean(c_tutorialPuArrow, m_bPUArrowPressed);
        pref.putBoolean(c_tutorialDrag, m_bShowHandDrag);
        for(int i=0; i<m_puUsed.length; i++)
        {
            pref.putBoolean(c_puUsed[i], m_puUsed[i]);
        }
    }

    public boolean load(Preferences pref) {
        boolean loaded = true;
        // Preferences.getInteger returns 0 for a missing key. That case, and every stored state
        // below GEMS_SHOWN, restarts at ON_SHOW_HAND with the flags unread, and the method returns
        // false.
        m_nState = pref.getInteger(c_tutorialState);
        if (m_nState < GEMS_SHOWN) {
            m_nState = ON_SHOW_HAND;
            loaded = false;
        } else {
            m_bPUArrowPressed = pref.getBoolean(c_tutorialPuArrow);
            m_bShowHandDrag = pref.getBoolean(c_tutorialDrag);
            for (int i = 0;  i < m_puUsed.length; i++) {
                m_puUsed[i] = pref.getBoolean(c_puUsed[i]);
            }
        }
        return loaded;
    }

    public boolean isTutorialFinished()
    {
        return m_nState == TUTORIAL_FINISHED;
    }

    /**
     * The gates below all open at GEMS_SHOWN, except canShowScore at FIRST_SLICE and canShowPU at
     * PU_SHOWN. TUTORIAL_FINISHED, at 20, passes every one.
     */
    public boolean canShowRevive()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowCrossPromo()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canStartNotifications()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowClaim()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowButtons()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowInterstitial()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canStartGameCounting()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowHomeScreen()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowGems()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowScore()
    {
        return (m_nState >= FIRST_SLICE);
    }

    public boolean canShowRateGame()
    {
        return (m_nState >= GEMS_SHOWN);
    }

    public boolean canShowPU()
    {
        return (m_nState >= PU_SHOWN);
    }

    /**
     * True until the tutorial has recorded a use of that type. idx must lie in 0..3.
     */
    public boolean isPUFree(int idx)
    {
        return !m_puUsed[idx];
    }
}
