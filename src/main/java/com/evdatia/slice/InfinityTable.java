/*
 * Fits a cutting mesh inside the table area and sends each touch either to the power-up area or to
 * the cut geometry, while a byte state machine advanced in update sequences every cut. Dragging
 * previews a triangle from the mesh tip to the opposite edge, and a touch-up that began while idle
 * commits it. The cursor's success callback counts creatures inside that triangle, and this count
 * becomes the number of automatic extra cuts, each at a random angle and played through a ring of
 * triangles. The mesh must then report ready before the table goes idle again. onResourcesLoaded
 * must run before reset, update, render or touch handling, because it creates the creature manager
 * and the cursor.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class InfinityTable implements CutListner, ModifyPositionListner, PowerUpUsedListner {
	/**
	 * Replaced by every constructor call, so only the most recently built table's physics world is
	 * reachable here.
	 */
	public static PhysicsObjectsManager s_physicsManager;
	
	// static const values
	public final static Vector2 MESH_SIZE_MULTIPLIER = new Vector2(0.9f, 0.8f);
	/**
	 * The leftover fraction is split evenly as a margin on both sides: a width factor of 0.9
	 * leaves 0.1, or 0.05 of the width on each side.
	 */
	public final static Vector2 REMAINING_SIZE_MULTIPLIER = new Vector2(1.0f - MESH_SIZE_MULTIPLIER.x, 1.0f - MESH_SIZE_MULTIPLIER.y);
	public final static int MAX_EXTRA_CUTS = 10;
	/**
	 * Margin in degrees, matching the degree angles of Vector2.angle and rotate. Extra cuts keep
	 * at least this far from either tip edge while the wedge on that side is wide enough.
	 */
	public final static float ANGLE_OFFSET = 20.0f;
	
	// table area
	private final Vector2 m_position;
	private final Vector2 m_size;
	
	// instances
	private InfinityMesh m_cuttingMesh;
	private CuttingCursor m_cuttingCursor;
	private InfinityCutTriangle m_triangleCut;
	/**
	 * Used as a ring, indexed by m_nExtraCutMeshNo, which wraps back to 0 after the last slot.
	 */
	private InfinityCutTriangle[] m_extraCutTriangles = new InfinityCutTriangle[MAX_EXTRA_CUTS];
	private CreatureManager m_creatureManager;
	private PowerupArea m_powerUpArea;
	
	// ontouch states
	private byte m_nOnTouchState;
	/**
	 * m_nOnTouchState holds the table state captured at touch-down. TABLE_FAIL here means no
	 * commit is armed, and it is also used as a table state by onStartFail.
	 */
	private static final byte TABLE_FAIL = 7;
	
	private byte m_nTableState;
	private static final byte TABLE_IDLE 				= 0;
	private static final byte TABLE_PLAYER_EXECUTED_CUT = 1;
	private static final byte TABLE_WAIT_FOR_PLAYER_CUT = 2;
	private static final byte TABLE_GENERATE_EXTRA_CUT 	= 3;
	private static final byte TABLE_EXECUTE_EXTRA_CUT 	= 4;
	private static final byte TABLE_WAIT_FINAL_EXTRA_CUT= 5;
	private static final byte TABLE_WAIT_MESH_RESIZE	= 6;

	private int m_nExtraCutsRemaining;
	private int m_nExtraCutMeshNo;
	
	/**
	 * Index of the mesh vertex that a pending cut removes or moves. -1 means nothing is pending,
	 * and onSuccesfulCut then ignores the callback.
	 */
	private int m_vertexToBeCut;
	private CutListner m_cutListner;
	
	public InfinityTable(Vector2 pos, Vector2 size, PowerupArea puArea) {
		m_powerUpArea = puArea;
		m_nExtraCutsRemaining = 0;

		m_position = pos;
		m_size = size;
		
		// create physics world
		s_physicsManager = new PhysicsObjectsManager();
		
		// create mesh
		Vector2 meshSize = new Vector2(m_size.x * MESH_SIZE_MULTIPLIER.x , m_size.y * MESH_SIZE_MULTIPLIER.y);
		// The mesh sits at the table origin plus half the margin: a table at (0,0) sized 100x200
		// gives a 90x160 mesh at (5,20).
		Vector2 meshPos = new Vector2(m_position.x + (m_size.x * REMAINING_SIZE_MULTIPLIER.x * 0.5f),
									  m_position.y + (m_size.y * REMAINING_SIZE_MULTIPLIER.y * 0.5f) );
		m_cuttingMesh = new InfinityMesh(GameScreen.s_gameCamera, meshPos, meshSize);
		// The mesh then reports its moves back through onModifiedPosition, onModifyPosition and
		// onModifyTipPosition.
		m_cuttingMesh.registerPositionModifier(this);
		
		//create triangle mesh for the extra cuts
		for(int i = 0; i < MAX_EXTRA_CUTS; i++) {
			m_extraCutTriangles[i] = new InfinityCutTriangle(GameScreen.s_gameCamera);
		}

		// create triangle mesh for mess cut
		m_triangleCut = new InfinityCutTriangle(GameScreen.s_gameCamera);	
		
		// The cursor and creature manager are not created here but in onResourcesLoaded.
		m_nTableState = TABLE_IDLE;
	}
	
	/**
	 * Clears touch arming and pending cut data but leaves m_nTableState unchanged.
	 */
	public void reset() {
		m_powerUpArea.reset();
		m_nOnTouchState = TABLE_FAIL;
		m_vertexToBeCut = -1;

		m_nExtraCutsRemaining = 0;
		m_nExtraCutMeshNo = 0;
		
		m_creatureManager.reset();
		m_triangleCut.reset();
		for(int i = 0; i < MAX_EXTRA_CUTS; i++) {
			m_extraCutTriangles[i].reset();
		}
	}
	
	public void onReStart() {
		m_cuttingMesh.onReStart();
		m_triangleCut.onRestart();
		m_creatureManager.onRestart();
		
		m_nOnTouchState = TABLE_FAIL;
		
		// The tip is read after the mesh restart, so the cursor is placed on the restarted mesh.
		float fX = m_cuttingMesh.getTipXVertex();
		float fY = m_cuttingMesh.getTipYVertex();
		m_cuttingCursor.onRestart(fX, fY);
		
		m_nTableState = TABLE_IDLE;
		
		for(int i = 0; i < MAX_EXTRA_CUTS; i++) {
			m_extraCutTriangles[i].onRestart();
		}
	}
	
	/**
	 * Unlike onReStart, this keeps the touch state, the mesh and the extra-cut triangles as they
	 * are.
	 */
	public void onRevive() {
		m_nTableState = TABLE_IDLE;
		m_creatureManager.revivePoints();
		
		float fX = m_cuttingMesh.getTipXVertex();
		float fY = m_cuttingMesh.getTipYVertex();
		m_cuttingCursor.onRestart(fX, fY);
		
		m_triangleCut.onRestart();
	}
	
	public void registerCutListener(CutListner listner) {
		m_cutListner = listner;
	}
	
	public void onResourcesLoaded() {
		m_cuttingMesh.onResourcesLoaded();

		m_creatureManager = new CreatureManager(m_cuttingMesh);
		
		float fX = m_cuttingMesh.getTipXVertex();
		float fY = m_cuttingMesh.getTipYVertex();
		// The table listens to the cursor for cut outcomes and to the power-up area for power-up
		// use.
		m_cuttingCursor = new CuttingCursor(fX, fY);
		m_cuttingCursor.registerCutListener(this);
		
		m_powerUpArea.onResourcesLoaded();
		m_powerUpArea.registerOnPUUsed(this);
	}

	public boolean spawnCreatures() {
		boolean bRetVal = false;
		if(canSpawnCreatures()) {
			// The spawn count is the level number plus one, e.g. level 2 spawns 3.
			m_creatureManager.spawnPoints(InfinitySlice.s_gameRules.getLevelNo()+1);
			bRetVal = true;
		}
		return bRetVal;
	}
		
	public void update(float fDt) {
		s_physicsManager.update(fDt);
		boolean bEndTriangleUpdate = false;
		
		switch(m_nTableState) {
		case TABLE_EXECUTE_EXTRA_CUT:
			for(int i = 0; i < MAX_EXTRA_CUTS; i++) {
				m_extraCutTriangles[i].update(fDt);
			}
		// Falls through from TABLE_EXECUTE_EXTRA_CUT, so during an extra cut the cursor and the
		// main triangle keep updating too.
		case TABLE_IDLE:
		case TABLE_PLAYER_EXECUTED_CUT:
			m_cuttingCursor.update(fDt);
			m_triangleCut.update(fDt);
			break;
		case TABLE_WAIT_FOR_PLAYER_CUT:
			// update returns true once the cut animation of the player's triangle has finished.
			// The state then moves to the extra cuts, to a mesh-resize wait, or to idle.
			bEndTriangleUpdate = m_triangleCut.update(fDt);
			if(bEndTriangleUpdate) {
				if(m_nExtraCutsRemaining > 0) {
					m_nTableState = TABLE_GENERATE_EXTRA_CUT;
				}
				else if(!m_cuttingMesh.isReadyToCut()) {
					m_nTableState = TABLE_WAIT_MESH_RESIZE;
				}
				else {
					m_nTableState = TABLE_IDLE;
				}
			}
			m_cuttingMesh.update(fDt);
			break;
		case TABLE_GENERATE_EXTRA_CUT:
			// Sets up one extra cut and immediately switches to TABLE_EXECUTE_EXTRA_CUT, so this
			// state lasts one frame.
			generateExtraCut();
			break;
		case TABLE_WAIT_FINAL_EXTRA_CUT:
			bEndTriangleUpdate = true;
			for(int i = 0; i < MAX_EXTRA_CUTS; i++) {
				// The non-short-circuit &= still calls update on every triangle, so each keeps
				// animating even after one reports unfinished.
				bEndTriangleUpdate &= m_extraCutTriangles[i].update(fDt);
			}
			if(bEndTriangleUpdate) {
				if(!m_cuttingMesh.isReadyToCut()) {
					m_nTableState = TABLE_WAIT_MESH_RESIZE;
				}
				else {
					m_nTableState = TABLE_IDLE;
				}
			}
			m_cuttingMesh.update(fDt);
			break;
		case TABLE_WAIT_MESH_RESIZE:
			m_cuttingMesh.update(fDt);
			if(m_cuttingMesh.isReadyToCut()) {
				m_nTableState = TABLE_IDLE;
			}
			break;
		case TABLE_FAIL:
			m_cuttingCursor.update(fDt);
			break;
		}
		
		m_creatureManager.update(fDt);
		m_powerUpArea.update(fDt);
	}
	
	public void renderGameScreen() {
		m_cuttingMesh.draw();
	}

	public void render() {
		m_cuttingMesh.draw();
		// No triangle is drawn while waiting for mesh resize or in the fail state.
		switch(m_nTableState) {
		case TABLE_IDLE:
		case TABLE_PLAYER_EXECUTED_CUT:
		case TABLE_WAIT_FOR_PLAYER_CUT:
			m_triangleCut.draw();
			break;
		case TABLE_GENERATE_EXTRA_CUT:
		case TABLE_EXECUTE_EXTRA_CUT:
		case TABLE_WAIT_FINAL_EXTRA_CUT:
			for(int i = 0; i< MAX_EXTRA_CUTS;i++) {
				m_extraCutTriangles[i].draw();
			}
			break;
		}
		InfinitySlice.s_drawSpriteBatch.begin();
		{
			// In the fail state the cursor is drawn over the creatures. Otherwise the creatures
			// are drawn over the cursor.
			if(m_nTableState == TABLE_FAIL) {
				m_creatureManager.draw();
				m_cuttingCursor.draw();
			}
			else {
				m_cuttingCursor.draw();
				m_creatureManager.draw();
			}
			m_powerUpArea.render();
		}
		InfinitySlice.s_drawSpriteBatch.end();

		s_physicsManager.render();
	}
	
	/**
	 * Drops an in-progress drag preview and any pending vertex once the touch leaves the valid
	 * area.
	 */
	private void interruptDrawTrail() {
		if(m_cuttingCursor.isDrawingTrail()) {
			m_cuttingCursor.endDrawTrail();
			m_triangleCut.goToInactiveState();
			m_vertexToBeCut = -1;
		}
	}
	
	/**
	 * Fallback when a slope cannot be computed: a committed cut keeps the given tip vertex and
	 * starts the cursor without setting a triangle. For a preview it does nothing, although the
	 * caller still returns true.
	 */
	private void onCheckCutPrevious(boolean bCut, Vector2 vert) {
		if(bCut) {
			Gdx.app.log("CUT", "onCheckCutPrevious ");
			m_vertexToBeCut = m_cuttingMesh.getVertexIndx(vert);
			m_cuttingCursor.startCutting();
			m_nTableState = TABLE_PLAYER_EXECUTED_CUT;
		}
	}
	
	/**
	 * Shared by drag preview (bCut false) and commit (bCut true). It returns false if a cut is not
	 * allowed or the touch lies outside the tip's wedge, and true once a triangle has been
	 * previewed or committed.
	 */
	public boolean checkCanCut(float touchPosX, float touchPosY, boolean bCut) {
		if(!getCanCut()) {
			return false;
		}

		// Only the vertical extent of the table area is checked here. Horizontal limits come from
		// the wedge test below.
		if(touchPosY < m_position.y || touchPosY > m_position.y + m_size.y) {
			interruptDrawTrail();
			return false;
		}
		
		float alpha 		= m_cuttingMesh.getRightAngleFromTip();
		float beta 			= m_cuttingMesh.getLeftAngleFromTip();
		
		Vector2 tipPoint 	= m_cuttingMesh.getTipPoint();
		Vector2 rightTipPoint = m_cuttingMesh.getRightTipPoint();
		Vector2 leftTipPoint = m_cuttingMesh.getLeftTipPoint();

		Vector2 v0Touch 	= new Vector2(touchPosX - tipPoint.x, touchPosY - tipPoint.y);
		Vector2 v1v0 		= new Vector2(rightTipPoint.x - tipPoint.x, rightTipPoint.y - tipPoint.y);
		Vector2 v3v0 		= new Vector2(leftTipPoint.x - tipPoint.x, leftTipPoint.y - tipPoint.y);
		
		// theta is the angle from the right edge to the touch and epsilon the angle from the touch
		// to the left edge. Both must lie strictly between 0 and alpha+beta, which keeps the touch
		// inside the wedge at the tip.
		float theta 		= v1v0.angle(v0Touch);
		float epsilon 		= v0Touch.angle(v3v0);
		float alphaBeta		= alpha + beta;
		
		if( theta <= 0 || theta >= (alphaBeta) ) {
			interruptDrawTrail();
			return false;
		}
		if( epsilon <= 0 || epsilon >= (alphaBeta) ) {
			interruptDrawTrail();
			return false;
		}
		
		// set up the table to draw triangle
		Vector2 finalV0 = new Vector2();
		Vector2 finalV1 = new Vector2();
		Vector2 finalV2 = new Vector2();
		Vector2 endPos = new Vector2();

		// A touch nearer the right edge ends the cut on the edge from the right tip to the
		// opposite tip, and the right tip becomes the vertex to cut. Otherwise the left side is
		// used symmetrically.
		if(theta < alpha) {
			Vector2 oppositeEdgeV1 = new Vector2(rightTipPoint);
			Vector2 oppositeEdgeV2 = new Vector2(m_cuttingMesh.getOppositeTipPoint());

			float deltaX = touchPosX - tipPoint.x;
			// Three guards follow: a vertical touch line, a vertical opposite edge, and parallel
			// lines (m equal to n). Each would divide by zero, so the cut falls back to
			// onCheckCutPrevious.
			if (deltaX == 0) {
				Gdx.app.log("TEST", "DIVIDE BY ZERO!!");
				onCheckCutPrevious(bCut, rightTipPoint);
				return true;
			}

			
			deltaX = oppositeEdgeV2.x - oppositeEdgeV1.x;
			if (deltaX == 0) {
				Gdx.app.log("TEST", "DIVIDE BY ZERO!!");
				onCheckCutPrevious(bCut, rightTipPoint);
				return true;

			}

			float m = (touchPosY - tipPoint.y) / (touchPosX - tipPoint.x);
			float n = (oppositeEdgeV2.y - oppositeEdgeV1.y) / (oppositeEdgeV2.x - oppositeEdgeV1.x);
			
			deltaX = m - n;
			if (deltaX == 0 ) {
				Gdx.app.log("TEST", "DIVIDE BY ZERO!!");
				onCheckCutPrevious(bCut, rightTipPoint);
				return true;
			}
			// Intersects y = tip.y + m(x - tip.x) with y = v1.y + n(x - v1.x). With tip (0,0),
			// touch (1,1) and edge (2,0)-(0,2), m=1 and n=-1, so x = 2/2 = 1 and y = 1.
			endPos.x = (tipPoint.x * m - oppositeEdgeV1.x * n + oppositeEdgeV1.y - tipPoint.y) / (deltaX);
			endPos.y = ((endPos.x - tipPoint.x) * m) + tipPoint.y;
			
			finalV0.set(tipPoint);
			finalV1.set(endPos.x, endPos.y);
			finalV2.set(rightTipPoint);
			
			// The vertex is recorded only when committing, so previews leave m_vertexToBeCut as it
			// was.
			if(bCut) {
				m_vertexToBeCut = m_cuttingMesh.getVertexIndx(rightTipPoint);
			}
		}else {
			Vector2 oppositeEdgeV2 = new Vector2(m_cuttingMesh.getOppositeTipPoint());
			Vector2 oppositeEdgeV1 = new Vector2(leftTipPoint);
			
			float deltaX = touchPosX - tipPoint.x;
			if (deltaX == 0) {
				Gdx.app.log("TEST", "DIVIDE BY ZERO!!");
				onCheckCutPrevious(bCut, leftTipPoint);
				return true;
			}
			deltaX = oppositeEdgeV2.x - oppositeEdgeV1.x;
			if (deltaX == 0) {
				Gdx.app.log("TEST", "DIVIDE BY ZERO!!");
				onCheckCutPrevious(bCut, leftTipPoint);
				return true;
			}
			float m = (touchPosY - tipPoint.y) / (touchPosX - tipPoint.x);
			float n = (oppositeEdgeV2.y - oppositeEdgeV1.y) / (oppositeEdgeV2.x - oppositeEdgeV1.x);
			
			deltaX = m - n;
			if (deltaX == 0) {
				Gdx.app.log("TEST", "DIVIDE BY ZERO!!");
				onCheckCutPrevious(bCut, leftTipPoint);
				return true;
			}
			endPos.x = (tipPoint.x * m - oppositeEdgeV1.x * n + oppositeEdgeV1.y - tipPoint.y) / (m - n);
			endPos.y = ((endPos.x - tipPoint.x) * m ) + tipPoint.y;
			
			finalV0.set(tipPoint);
			finalV1.set(endPos.x, endPos.y);
			finalV2.set(leftTipPoint);
			
			if(bCut) {
				m_vertexToBeCut = m_cuttingMesh.getVertexIndx(leftTipPoint);
			}
		}
		
		if(bCut) {
			Gdx.app.log("CUT", "Angle = " + theta + " alpha " + epsilon);
			// On commit the cursor runs to endPos and the state blocks further cuts until the
			// cursor reports back.
			m_triangleCut.goToDrawState(finalV0, finalV1, finalV2);
			m_cuttingCursor.startCutting(endPos, false);
			m_nTableState = TABLE_PLAYER_EXECUTED_CUT;
		}
		else {
			// On preview the cursor only draws its trail and the state stays the same.
			m_cuttingCursor.onDrawTrail(endPos);
			m_triangleCut.goToDrawState(finalV0, finalV1, finalV2);
		}

		return true;
		
	}
	
	public boolean touchDown(float touchPosX, float touchPosY) {
		boolean bRetVal = false;
		// Power-ups get the first chance at a touch, and only while canUsePU holds.
		if(canUsePU()) {
			bRetVal = m_powerUpArea.onTouchDown(touchPosX, touchPosY);
		}
		
		if(!bRetVal) {
			// Captures the state at touch-down. Only a touch that began while idle can later
			// commit on touch-up or preview on drag.
			m_nOnTouchState = m_nTableState;
			bRetVal = checkCanCut(touchPosX, touchPosY, false);
		}
		return bRetVal;
	}

	public boolean touchUp(float touchPosX, float touchPosY) {
		boolean bRetVal = false;
		
		if(!canUsePU() || !m_powerUpArea.onTouchUp(touchPosX, touchPosY)) {
			
			byte tempState = m_nOnTouchState;
			// Disarms before checking, so each touch-down allows at most one commit.
			m_nOnTouchState = TABLE_FAIL;
			
			if(tempState == TABLE_IDLE) {
				bRetVal = checkCanCut(touchPosX, touchPosY, true);
			}
		}
		return bRetVal;
	}

	public boolean touchDragged(float touchPosX, float touchPosY) {
		if(!canUsePU() || !m_powerUpArea.onTouchDragged(touchPosX, touchPosY)) {
			if(m_nOnTouchState == TABLE_IDLE) {
				if(checkCanCut(touchPosX, touchPosY, false)) {
					InfinitySlice.s_tutorialManager.onTouchDragged();
				}
			}
		}
		// Always reports the drag as unhandled, even when a preview was drawn.
		return false;
	}

	/**
	 * Picks an extra-cut angle without touch input. The side is chosen at random, weighted by its
	 * wedge: alpha 60 and beta 60 give right with chance 0.5 and theta in [20,60], or left with
	 * theta in [80,100].
	 */
	private void generateExtraCut() {
		Vector2 tipPoint = m_cuttingMesh.getTipPoint();
		Vector2 rightTipPoint = m_cuttingMesh.getRightTipPoint();
		Vector2 leftTipPoint = m_cuttingMesh.getLeftTipPoint();

		Vector2 finalV0 = new Vector2();
		Vector2 finalV1 = new Vector2();
		Vector2 finalV2 = new Vector2();
		Vector2 endPos = new Vector2();

		float alpha = m_cuttingMesh.getRightAngleFromTip();
		float beta = m_cuttingMesh.getLeftAngleFromTip();

		// -1 marks that no forced angle was chosen. It is replaced only when both wedges are at
		// most ANGLE_OFFSET, in which case the wider wedge is used with a 1 degree margin.
		float theta 	= -1.0f;
		boolean bRight = true;
		bRight = MathUtils.randomBoolean(alpha / (alpha + beta));
		
		if(alpha <= ANGLE_OFFSET) {
			if(beta <= ANGLE_OFFSET) {
				// we cannot cut this mesh anymore
				if(beta > alpha) {
					theta = MathUtils.random( (alpha + 1.0f), (alpha + beta - 1.0f) ); // cut left
				}
				else {
					theta = MathUtils.random( (1.0f), (alpha -1.0f) ); // cut right
				}
			}
			else {
				// The right wedge is too narrow, so the cut is forced left.
				bRight = false;
			}
		}
		else {
			if(beta <= ANGLE_OFFSET) {
				if(alpha <= ANGLE_OFFSET) {
					// we cannot cut this mesh anymore
					if(beta > alpha) {
						theta = MathUtils.random( (alpha + 1.0f), (alpha + beta - 1.0f) ); // cut left
					}
					else {
						theta = MathUtils.random(1.0f, (alpha -1.0f)); // cut right
					}
				}
				else {
					// The left wedge is too narrow, so the cut is forced right.
					bRight = true;
				}
			}
		}
		
		if(theta == -1.0f) {
			if(bRight) {
				theta = MathUtils.random(ANGLE_OFFSET, alpha); // cut right
			}
			else {
				theta = MathUtils.random( (alpha + ANGLE_OFFSET), (alpha + beta - ANGLE_OFFSET) ); // cut left
			}
		}

		// Builds a synthetic touch point by rotating the right-edge vector by theta degrees about
		// the tip. It then reuses the same line intersection as checkCanCut, but without its zero
		// guards.
		Vector2 touchPos = new Vector2(rightTipPoint);
		touchPos.sub(tipPoint);
		touchPos.rotate(theta);
		touchPos.add(tipPoint);
		
		if(theta < alpha) {
			Vector2 oppositeEdgeV1 = new Vector2(rightTipPoint);
			Vector2 oppositeEdgeV2 = new Vector2(m_cuttingMesh.getOppositeTipPoint());

			float m = (touchPos.y - tipPoint.y) / (touchPos.x - tipPoint.x);
			float n = (oppositeEdgeV2.y - oppositeEdgeV1.y) / (oppositeEdgeV2.x - oppositeEdgeV1.x);
			endPos.x = (tipPoint.x * m - oppositeEdgeV1.x * n + oppositeEdgeV1.y - tipPoint.y) / (m - n);
			endPos.y = ((endPos.x - tipPoint.x) * m) + tipPoint.y;
			
			finalV0.set(tipPoint);
			finalV1.set(endPos.x, endPos.y);
			finalV2.set(rightTipPoint);
			
			m_vertexToBeCut = m_cuttingMesh.getVertexIndx(rightTipPoint);
		}else {
			Vector2 oppositeEdgeV2 = new Vector2(m_cuttingMesh.getOppositeTipPoint());
			Vector2 oppositeEdgeV1 = new Vector2(leftTipPoint);
			
			
			float m = (touchPos.y - tipPoint.y) / (touchPos.x - tipPoint.x);
			float n = (oppositeEdgeV2.y - oppositeEdgeV1.y) / (oppositeEdgeV2.x - oppositeEdgeV1.x);
			endPos.x = (tipPoint.x * m - oppositeEdgeV1.x * n + oppositeEdgeV1.y - tipPoint.y) / (m - n);
			endPos.y = ((endPos.x - tipPoint.x) * m ) + tipPoint.y;
			
			finalV0.set(tipPoint);
			finalV1.set(endPos.x, endPos.y);
			finalV2.set(leftTipPoint);
			
			m_vertexToBeCut = m_cuttingMesh.getVertexIndx(leftTipPoint);
		}
		
		// Uses the current ring slot. The true flag starts the cursor in its extra-cut mode.
		m_extraCutTriangles[m_nExtraCutMeshNo].goToExtraCutTriangle(finalV0, finalV1, finalV2);
		m_cuttingCursor.startCutting(endPos, true);
		m_nTableState = TABLE_EXECUTE_EXTRA_CUT;
	}

	/**
	 * Returns the number of creatures inside the just-cut triangle, which serves as the score. A
	 * player cut enclosing 3 creatures sets up 3 extra cuts in slots 0, 1 and 2, unless freeze is
	 * active, in which case none follow.
	 */
	private int checkExtraCuts() {
		int nCuts = 0;
		switch(m_nTableState) {
		case TABLE_PLAYER_EXECUTED_CUT:// successful cut
			SoundManager.playSliceSound();
			nCuts = m_creatureManager.getNoOfPointsInTriangle(m_triangleCut.getV0(), m_triangleCut.getV1(), m_triangleCut.getV2());
			m_nExtraCutsRemaining = nCuts;
			m_powerUpArea.onCutExecuted(m_nExtraCutsRemaining > 0);
			
			// With freeze active, or nothing enclosed, the extra-cut count is cleared before the
			// state leaves the player cut.
			if (m_nExtraCutsRemaining > 0 && !m_powerUpArea.isFreezeActive())
				m_nExtraCutMeshNo = 0;
			else
				m_nExtraCutsRemaining = 0;

			m_nTableState = TABLE_WAIT_FOR_PLAYER_CUT;
			break;
		case TABLE_EXECUTE_EXTRA_CUT:
			nCuts = m_creatureManager.getNoOfPointsInTriangle(m_extraCutTriangles[m_nExtraCutMeshNo].getV0(), 
															  m_extraCutTriangles[m_nExtraCutMeshNo].getV1(), 
															  m_extraCutTriangles[m_nExtraCutMeshNo].getV2());
			SoundManager.playBonusSliceSound(m_nExtraCutMeshNo);
			// Each finished extra cut uses up one remaining cut and advances the ring slot. The
			// last one moves to TABLE_WAIT_FINAL_EXTRA_CUT so all triangles can finish animating.
			m_nExtraCutsRemaining--;
			m_nExtraCutMeshNo++;
			if(m_nExtraCutMeshNo >= MAX_EXTRA_CUTS) {
				m_nExtraCutMeshNo = 0;
			}
			if(m_nExtraCutsRemaining > 0) {
				m_nTableState = TABLE_GENERATE_EXTRA_CUT;
			}else {
				m_nExtraCutsRemaining = 0;
				m_nTableState = TABLE_WAIT_FINAL_EXTRA_CUT;
			}
			break;
		}
		return nCuts;
	}
	
	/**
	 * Called by the cursor when its cut reaches the end. The triangle is switched to its cut
	 * animation before checkExtraCuts advances the ring slot, so the slot that was drawn is the
	 * one that animates.
	 */
	public void onSuccesfulCut(Vector2 endPos) {
		boolean bIsLastCut = false;
		int nScore = 0;
		if(m_vertexToBeCut != -1) {
			switch(m_nTableState) {
			case TABLE_EXECUTE_EXTRA_CUT:
				m_extraCutTriangles[m_nExtraCutMeshNo].goToCutTriangle();
				break;
			default:
				m_creatureManager.stopAllActivePoints(false);
				m_triangleCut.goToCutTriangle();
				break;
			}
			nScore = checkExtraCuts();
			
			// Tells the mesh whether more extra cuts will follow this vertex update.
			if(m_nExtraCutsRemaining <= 0) {
				bIsLastCut = true;
			}

			m_cuttingMesh.updateVertices(endPos, m_vertexToBeCut, bIsLastCut);
			// The score travels in the x component of the vector.
			m_cutListner.onSuccesfulCut(new Vector2(nScore, 0.0f));
			m_vertexToBeCut = -1;
		}
	}
	
	public void onFailedCut() {
		m_cutListner.onFailedCut();
	}
	
	public void onStartFail(Vector2 pos) {
		SoundManager.playFailSound();
		m_creatureManager.slowDownPoints();
		// Entering TABLE_FAIL stops cutting, previews and power-up touches until onReStart or
		// onRevive returns the table to idle.
		m_nTableState = TABLE_FAIL;
		m_cutListner.onStartFail(pos);
	}
	
	public boolean getCanCut() {
		// Also requires the cursor and the creatures to be ready, so an idle table can still
		// refuse a cut.
		return (m_nTableState == TABLE_IDLE && m_cuttingCursor.canCut() && m_creatureManager.isReadyForCut());
	}
	
	public boolean canSpawnCreatures() {
		return (m_nTableState == TABLE_IDLE && m_cuttingMesh.isReadyToCut() && m_creatureManager.isReadyToSpawnAgain());
	}
	
	/**
	 * Power-ups take touches only while idle and creatures are not spawning.
	 */
	public boolean canUsePU() {
		return (m_nTableState == TABLE_IDLE && !m_creatureManager.isSpawning());
	}
	
	public void onModifiedPosition(Vector2 deltaPos, float fScale, float fDuration) {
		// Forwards mesh movement so the creatures and the cursor stay aligned with the mesh.
		m_creatureManager.onModifyPosition(deltaPos, fScale, fDuration);
		m_cuttingCursor.onModifyPosition(deltaPos, fScale, fDuration);
	}
	
	public void onModifyPosition(float fDt) {
		m_creatureManager.onModifyPosition(fDt);
		m_cuttingCursor.onModifyPosition(fDt);
	}
	
	public void onModifyTipPosition(float newPosX, float newPosY) {
		// Keeps the cursor on the mesh tip when the tip moves.
		m_cuttingCursor.onModifyTipPosition(newPosX, newPosY);
	}
	
	public void onFreezeActivated() {
		m_creatureManager.onFreezeActivated();
	}
	
	public void onSlashPUActivated(boolean bActivated) {
		m_creatureManager.onSlashPUActivated(bActivated);
		
	}
	
	public void onGolfPUActivated(boolean bActivated) {
		m_creatureManager.onGolfPUActivated(bActivated);
	}
	
	public void onBowlingPUActivated(boolean bActivated) {
		m_creatureManager.onBowlingPUActivated(bActivated);
	}
	
	public void onTurtlePUActivated(boolean bActivated) {
		m_creatureManager.onTurtlePUActivated(bActivated);
	}
	public void getMeshOppositeTipEdge(Vector2 bott, Vector2 left, Vector2 tip) {
		m_cuttingMesh.getBottomLeftLine(bott, left, tip);
	}
	
	public void disablePU() {
		m_powerUpArea.disable();
	}
	
	public void enablePU() {
		m_powerUpArea.enable();
	}
	
	public void startPUArrowFlash() {
		m_powerUpArea.startArrowAnim();
	}
	
	public void startPUTrembleAnim() {
		m_powerUpArea.startPUTrembleAnim();
	}
	public void dispose() {
		// Releases the triangles and the mesh, but not the physics manager, the cursor or the
		// power-up area.
		m_triangleCut.dispose();
		for(int i = 0; i < MAX_EXTRA_CUTS; i++) {
			m_extraCutTriangles[i].dispose();
		}
		m_cuttingMesh.dispose();
	}
}
