/*
 * Drives a cut cursor through three states. While idle at the start point only the tip is drawn.
 * While aiming, an arrow turns toward the touch, a guide trail is drawn, and an end marker sits at
 * the touch. While cutting, the tip travels to the target and a physics body marks the end. The
 * cursor listens to its CuttingCursorTip and relays each result to one registered listener, which
 * must be set before any tip callback fires. After each relay the cursor adjusts its own state.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class CuttingCursor implements CutListner{

	/**
	 * Cursor sprites are 2 * CURSOR_RADIUS square, that is 5.2% of the screen width.
	 */
	public static final float		CURSOR_RADIUS = 	ISConstants.SCREEN_SIZE.x * 0.026f;
	public static final float		CURSOR_BODY_RADIUS =  ISConstants.SCREEN_SIZE.x * 0.013f;
	public static final float		ARROW_OFFSET = 		CURSOR_RADIUS * 0.05f;
	
	public enum eCursorState {
		eCursorDrawingStartPoint,
		eCursorDrawingTrail,
		eCursorCutting,
	};
	
	private Sprite						m_endPointHead;
	private Sprite						m_cursor;
	private CuttingCursorTip			m_startPointHead;
	private InfinityCutGuideTrail		m_guideTrail;
	private eCursorState				m_eCursorState;
	private CutListner					m_cutListner;
	
	/**
	 * Marks the cut end in physics. It is activated when a cut starts and deactivated on success
	 * or start failure.
	 */
	private Body						m_cursorEndBody;

	public CuttingCursor(	float fXStartVertex,	float fYStartVertex) {
		m_endPointHead   = new Sprite(Assets.s_pointTexture);
		
		m_cursor         = new Sprite(Assets.s_arrowTexture);
		
		m_startPointHead = new CuttingCursorTip(fXStartVertex, fYStartVertex);
		m_startPointHead.registerCutListener(this);
		m_endPointHead.setBounds(fXStartVertex, fYStartVertex, CURSOR_RADIUS * 2.0f, CURSOR_RADIUS * 2.0f);

		m_cursorEndBody  = InfinityTable.s_physicsManager.createEndCursorBody();
		
		Vector2 pos      = m_startPointHead.getTipPosition();
		// The sprite sits half a radius right of the tip and centred on it vertically. The origin
		// (-R/2, R) maps back onto the tip point, so setRotation swings the arrow around the tip.
		m_cursor.setBounds(pos.x + CURSOR_RADIUS * 0.5f, pos.y - CURSOR_RADIUS, CURSOR_RADIUS * 2.0f, CURSOR_RADIUS * 2.0f);
		m_cursor.setOrigin(-CURSOR_RADIUS * 0.5f, CURSOR_RADIUS);

		m_guideTrail     = new InfinityCutGuideTrail();
		goToDrawingStartPoint();
	}
	
	public void onRestart(float fXStartVertex,	float fYStartVertex) {
		m_startPointHead.onRestart(fXStartVertex, fYStartVertex);
		// Uses the same offset as the constructor. The origin is relative, so the arrow still
		// pivots on the new tip.
		m_cursor.setPosition(CURSOR_RADIUS * 0.5f + fXStartVertex , fYStartVertex - CURSOR_RADIUS);
		goToDrawingStartPoint();
	}
	
	public void registerCutListener(CutListner listner) {
		m_cutListner = listner;
	}
	
	/**
	 * Re-aligns the arrow after the tip has moved.
	 */
	private void onCuttingStartPointSet() {
		Vector2 pos = getTipPosition();
		m_cursor.setPosition(pos.x + CURSOR_RADIUS * 0.5f, pos.y - CURSOR_RADIUS);
	}
	
	public void update(float fDt) {
		m_startPointHead.update(fDt);
		
		switch (m_eCursorState) {
		case eCursorDrawingStartPoint:
			break;
		case eCursorCutting:
			break;
		case eCursorDrawingTrail:
			break;
		default:
			break;
		}
	}
	
	public void draw() {
		switch (m_eCursorState) {
		case eCursorDrawingStartPoint:
			break;
		case eCursorCutting:
			m_endPointHead.draw(InfinitySlice.s_drawSpriteBatch);
			break;
		case eCursorDrawingTrail:
			m_guideTrail.draw();
			m_cursor.draw(InfinitySlice.s_drawSpriteBatch);
			m_endPointHead.draw(InfinitySlice.s_drawSpriteBatch);
			break;
		default:
			break;
		}
		
		// The tip is drawn last, over the trail, arrow and marker, in every state.
		m_startPointHead.draw();
	}

	public void onDrawTrail(Vector2 touchPoint) {
		switch (m_eCursorState) {
		// The first touch leaves the start point for aiming, and later touches refresh the aim.
		// Touches during a cut are only logged.
		case eCursorDrawingStartPoint:
			goToDrawingTrail(touchPoint);
			break;
		case eCursorDrawingTrail:
			goToDrawingTrail(touchPoint);
			break;
		case eCursorCutting:
			Gdx.app.log("CUTTING", "CURSOR CUTTING NOT IMPLEMENTED!!!!!");
			break;
		default:
			break;
		}	
	}
	
	public void endDrawTrail() {
		// Releasing has no effect outside aiming; a cut in progress is not interrupted.
		if(m_eCursorState == eCursorState.eCursorDrawingTrail) {
			goToDrawingStartPoint();
		}
	}
	
	public void startCutting() {
		switch (m_eCursorState) {
		case eCursorDrawingStartPoint:
		case eCursorDrawingTrail:
			// The cut target is the end marker's centre. A marker at (100,200) of size 20 gives
			// (110,210).
			Vector2 pos = new Vector2(m_endPointHead.getX() + m_endPointHead.getWidth() * 0.5f, m_endPointHead.getY() + m_endPointHead.getHeight() * 0.5f);
			goToCutting(pos, false);
			break;
		default:
			break;
		}	
	}
	
	public void startCutting(Vector2 touchPoint, boolean bIsExtraCut) {
		switch (m_eCursorState) {
		case eCursorDrawingStartPoint:
		case eCursorDrawingTrail:
			goToCutting(touchPoint, bIsExtraCut);
			break;
		default:
			break;
		}	
	}
	
	public void goToDrawingStartPoint() {
		m_eCursorState = eCursorState.eCursorDrawingStartPoint;
	}
	
	private void goToDrawingTrail(Vector2 touchPoint) {
		m_eCursorState = eCursorState.eCursorDrawingTrail;
		
		Vector2 pos    = m_startPointHead.getTipPosition();

		// Unit direction from the tip to the touch; angle() gives degrees. A touch straight to the
		// right gives (1,0) and 0.
		Vector2 inc     = new Vector2(touchPoint);
		inc.sub(pos).nor();
		m_cursor.setRotation(inc.angle());
		// Centres the end marker on the touch.
		m_endPointHead.setPosition(touchPoint.x - m_endPointHead.getWidth() * 0.5f, touchPoint.y - m_endPointHead.getHeight() * 0.5f);
		
		//move initial point to the end of the cursor arrow
		pos.x += inc.x * m_cursor.getWidth();
		// Width and height are both 2R, so the trail starts 2R from the tip. With inc (0.6,0.8)
		// and R=10, the offset is (12,16), a distance of 20.
		pos.y += inc.y * m_cursor.getHeight();
		m_guideTrail.startDrawing(pos, touchPoint);
	}
	
	private void goToCutting(Vector2 touchPoint, boolean bIsExtraCut) {
		
		m_endPointHead.setPosition(touchPoint.x - m_endPointHead.getWidth() * 0.5f, touchPoint.y - m_endPointHead.getHeight() * 0.5f);
		m_startPointHead.startJourney(touchPoint, bIsExtraCut);
		
		// An extra cut leaves the state unchanged, so canCut can still be true, yet it still
		// activates the end body.
		if(bIsExtraCut == false)
		{
			m_eCursorState = eCursorState.eCursorCutting;
		}
		
		// The body is activated, then moved to the target, with zero rotation.
		m_cursorEndBody.setActive(true);
		m_cursorEndBody.setTransform(touchPoint, 0);
		
	}
	
	public Vector2 getTipPosition() 
	{
		return m_startPointHead.getTipPosition();
	}
	
	public boolean canCut() 
	{ 
		return m_eCursorState != eCursorState.eCursorCutting; 
	}
	
	public boolean isDrawingTrail() 
	{ 
		return m_eCursorState == eCursorState.eCursorDrawingTrail;
	}

	@Override
	public void onSuccesfulCut(Vector2 endPos) {
		// Relays first, then resets to the start point, re-aligns the arrow to the tip's new place
		// and frees the body.
		m_cutListner.onSuccesfulCut(endPos);
		goToDrawingStartPoint();
		onCuttingStartPointSet();
		
		m_cursorEndBody.setActive(false);
	}

	@Override
	public void onFailedCut() {
		// Only relays; the state stays as it is.
		m_cutListner.onFailedCut();
	}

	@Override
	public void onStartFail(Vector2 pos) {
		// Frees the body and returns to the start point, but does not re-align the arrow.
		m_cutListner.onStartFail(pos);
		m_cursorEndBody.setActive(false);
		
		goToDrawingStartPoint();
	}
	
	public void onModifyPosition(Vector2 deltaPos, float scale, float inc)
	{
		// This overload moves the tip only; unlike the other two, it leaves the arrow where it is.
		m_startPointHead.onModifyPosition(deltaPos, scale, inc);
	}
	
	public void onModifyPosition(float dt)
	{
		m_startPointHead.onModifyPosition(dt);
		onCuttingStartPointSet();
	}
	
	public void onModifyTipPosition(float newPosX, float newPosY)
	{
		m_startPointHead.onModifyTipPosition(newPosX, newPosY);
		onCuttingStartPointSet();
	}

}
