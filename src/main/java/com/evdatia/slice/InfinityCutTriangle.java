/*
 * A SINGLE TRIANGLE MESH WITH ITS OWN FLAT-COLOR SHADER, MOVED BETWEEN INACTIVE, DRAW, EXTRA AND
 * DISSOLVE STATES. goToDrawState OR goToExtraCutTriangle PUT THE CORNERS INTO m_verts.
 * goToCutTriangle THEN WORKS OUT A SLIP DIRECTION FROM THOSE CORNERS AND SWITCHES TO DISSOLVE,
 * WHERE EACH update SLIDES, SHRINKS AND FADES THE TRIANGLE UNTIL DISOLVE_PLAYER_CUT_TIME HAS
 * PASSED, THEN MAKES IT INACTIVE AGAIN. EVERY CHANGE TO m_verts IS SENT TO THE MESH THROUGH
 * setVertices, EITHER DIRECTLY OR THROUGH setColor.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.Buffer;

/**
 * ONE TRIANGLE MESH: 3 VERTICES, 3 INDICES. EACH VERTEX IS X, Y AND ONE PACKED COLOR FLOAT, SO
 * m_verts HAS A STRIDE OF 3.
 */
public class InfinityCutTriangle extends Mesh{
	public enum eCutTriangleState{
		eCutTriangleInactive,
		eCutTriangleDraw,
		eCutTriangleDisolve,
		eCutTriangleExtra
	}
	
	
	/**
	 * THE 255/254 FACTOR UNDOES A PACKED ALPHA THAT ARRIVES AS 254/255, SO AN OPAQUE COLOR DRAWS
	 * WITH ALPHA 1.0.
	 */
	public static final String         VERT_SHADER =
    "attribute vec4 a_position;\n" +
    "attribute vec4 a_color;\n" +
    "uniform mat4 u_projTrans;\n" +
    "varying vec4 v_color;\n" +

    "\n" +
    "void main()\n" +
    "{\n" +
    "   v_color = a_color;\n" +
    "   v_color.a = v_color.a * (255.0/254.0);\n" +
    "   gl_Position =  u_projTrans * a_position;\n" +
    "}\n";

 public static final String         FRAG_SHADER =
     "#ifdef GL_ES\n" +
     "#define LOWP lowp\n" +
     "precision mediump float;\n" +
     "#else\n" +
     "#define LOWP \n" +
     "#endif\n" +
     "varying LOWP vec4 v_color;\n" +
     "void main()\n" +
     "{\n" +
     "  gl_FragColor = v_color;\n" +
     "}";

 private float[] m_verts = new float[9];
 private final Camera m_camera;
 private ShaderProgram m_shader;
 private final static float DISOLVE_PLAYER_CUT_TIME = 0.5f;
 private static float DISOLVE_SCALE_RATE  = 0.25f;
 private static float DEFORM_SCALE_RATE  = 0.7f;
 private eCutTriangleState m_eCutTriangleState;
 private float m_fColor;
 private Color m_color = new Color();
 private float m_fDisolveTimer;
 private Vector2 m_slipDir = new Vector2();
 private float m_fScaleSpeed;
 
	public InfinityCutTriangle(final Camera cam){
		// NOT STATIC, WITH ROOM FOR 3 VERTICES AND 3 INDICES. THE 4-COMPONENT PACKED COLOR TAKES
		// ONE FLOAT, SO EACH VERTEX IS 3 FLOATS.
		super(false, 3, 3, new VertexAttribute(Usage.Position, 2, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
		m_camera = cam;
		m_shader  =createMeshShader();
		short[] indices  ={0,1,2};
		setIndices(indices);
		// THIS READS InfinitySlice.s_colorSchemeManager, SO BUILD THIS ONLY AFTER THAT MANAGER
		// EXISTS.
		goToInactiveState();
	}

	private static ShaderProgram createMeshShader () {
		// WITH PEDANTIC OFF, SETTING A UNIFORM OR ATTRIBUTE THE SHADER DOESN'T DECLARE DOES NOT
		// THROW.
		ShaderProgram.pedantic = false;
		ShaderProgram shader = new ShaderProgram(VERT_SHADER, FRAG_SHADER);
		final String log = shader.getLog();
		if (!shader.isCompiled()) throw new GdxRuntimeException(log);
		if (log!=null && log.length()!=0) System.out.println("Shader Log: "+log);
		return shader;
	}
	
	public void reset()
	{
		goToInactiveState();
	}
	
	public void onRestart()
	{
		goToInactiveState();
	}
	
	//SETS ONLY THE POSITION, DONT CHANGE THE COLOR!
	private void setPosition(final Vector2 v0,final Vector2 v1,final Vector2 v2)
	{
		m_verts[0] = v0.x;
		m_verts[1] = v0.y;
		// THE COLOR SLOTS ARE REWRITTEN WITH THE CURRENT PACKED COLOR BECAUSE THE WHOLE ARRAY IS
		// UPLOADED.
		m_verts[2] = m_fColor;
		m_verts[3] = v1.x;
		m_verts[4] = v1.y;
		m_verts[5] = m_fColor;
		m_verts[6] = v2.x;
		m_verts[7] = v2.y;
		m_verts[8] = m_fColor;
		setVertices(m_verts);
	}
	
	public void setColor(final Color col)
	{
		// THIS KEEPS ITS OWN UNPACKED COPY, SO THE DISSOLVE CAN LOWER ITS ALPHA WITHOUT CHANGING
		// THE CALLER'S Color.
		m_color.set(col);
		m_fColor = col.toFloatBits();
		m_verts[2] = m_fColor;
		m_verts[5] = m_fColor;
		m_verts[8] = m_fColor;
		setVertices(m_verts);
	}  
	
	private boolean updateDisolveState(final float fDt) 
	{
		boolean isFinished = true;
		m_fDisolveTimer += fDt;
		// A LINEAR FADE. AFTER 0.25 S, ALPHA IS 1 - 0.25/0.5 = 0.5, AND IT IS CLAMPED AT 0 ONCE
		// THE TIMER PASSES 0.5 S.
		m_color.a= Math.max(0, 1 - m_fDisolveTimer/DISOLVE_PLAYER_CUT_TIME);
		m_verts[0] += m_slipDir.x; 
		m_verts[1] += m_slipDir.y;
		m_verts[3] += m_slipDir.x; 
		m_verts[4] += m_slipDir.y;
		// THE SLIP IS ADDED ONCE PER CALL, NOT SCALED BY fDt. ONLY THE THIRD VERTEX IS ALSO
		// SCALED, AND ABOUT THE ORIGIN: AT fDt = 1/60 THE FACTOR IS ABOUT 0.9958.
		final float  fScale = 1 - DISOLVE_SCALE_RATE * fDt;
		m_verts[6] = (m_verts[6] + m_slipDir.x) * fScale;
		m_verts[7] = (m_verts[7] + m_slipDir.y) * fScale;
		
		final Vector2 centerOfMass = new Vector2((m_verts[0] + m_verts[3] + m_verts[6]) /3.f,(m_verts[1] + m_verts[4] + m_verts[7]) /3.f );
		// AT fDt = 1/60 THIS IS ABOUT 0.988, SO EACH CORNER MOVES ABOUT 1.2% OF THE WAY TOWARD THE
		// CENTROID ON EVERY CALL.
		final float distortScale = 1 - DEFORM_SCALE_RATE * fDt;
		//LOOP THRU VERTS, SHRINKING THEM TOWARDS THE CENTER OF MASS
		for (int i=0; i< m_verts.length; i+=3)
		{
			 m_verts[i] = centerOfMass.x + (m_verts[i] - centerOfMass.x) * distortScale;
			 m_verts[i+1] = centerOfMass.y + (m_verts[i+1] - centerOfMass.y) * distortScale;
		}
		// setColor ALSO UPLOADS THE MOVED VERTICES, SO NO SEPARATE setVertices IS NEEDED.
		setColor(m_color);
		
		///CHECK TO SEE IF FINISHED
		if(m_fDisolveTimer >= DISOLVE_PLAYER_CUT_TIME)
		{
			// THIS ALSO RESETS THE COLOR TO THE SCHEME COLOR, WHICH RESTORES THE FADED ALPHA.
			goToInactiveState();
		}
		else
		{
			isFinished = false;
		}
		return isFinished;
	}

	public void goToInactiveState()
	{
		m_eCutTriangleState = eCutTriangleState.eCutTriangleInactive;
		setColor(InfinitySlice.s_colorSchemeManager.getTriangleColor());
	}
	
	public void goToDrawState(final Vector2 v0, final Vector2 v1, final Vector2 v2)
	{
		m_eCutTriangleState = eCutTriangleState.eCutTriangleDraw;
		setPosition(v0, v1, v2);
	}
	private void splitTriangle()
	{
		// THIS STARTS FROM THE THIRD VERTEX AND SUBTRACTS A POINT WORKED OUT ON THE LINE THROUGH
		// v0 AND v1. THE DIFFERENCE IS THE DIRECTION THE PIECES SLIDE.
		m_slipDir.set(m_verts[6],m_verts[7]);
		
		//GET slope of side 1
		final float fSlopeSide1 = (m_verts[1] - m_verts[4])/(m_verts[0] - m_verts[3]);
		// THIS IS THE RECIPROCAL OF THE SLOPE OF v0-v1. IT FEEDS THE X FORMULA BELOW.
		final float fSlopeSide2 = 1.f/fSlopeSide1;
		
		
		//FIND THE X-POINT OF INTERSECTION
		final float X = (m_verts[7] - m_verts[4] + m_verts[3] * fSlopeSide1  + m_verts[6] * fSlopeSide2)/(fSlopeSide1 + fSlopeSide2);
		
		
		//FIND LINE DISTANCE FROM INTERSECTION TO SIDE 2
		final float fDx = X - m_verts[3];
		final float fDy = fSlopeSide1 * fDx;
		
		//SUBTRACT THOSE COORDINATES FROM SIDE 1
		m_slipDir.x -= X;
		m_slipDir.y -= m_verts[4] + fDy;
		m_fScaleSpeed = m_slipDir.len() / 30.f;
		// THE DIRECTION IS NORMALIZED AND THEN SCALED, SO EVERY DISSOLVE update MOVES THE VERTICES
		// 5 UNITS, WHATEVER THE TRIANGLE'S SIZE.
		m_slipDir.nor();
		final float SPEED = 5.f;
		m_slipDir.x *= SPEED;
		m_slipDir.y *= SPEED;
	}
	public void goToExtraCutTriangle(final Vector2 v0, final Vector2 v1, final Vector2 v2)
	{
		m_eCutTriangleState = eCutTriangleState.eCutTriangleExtra;
		setPosition(v0, v1, v2);
		splitTriangle();
	}
	
	public void goToCutTriangle()
	{
		m_fDisolveTimer = 0;
		m_eCutTriangleState = eCutTriangleState.eCutTriangleDisolve;
		// THIS SPLITS THE VERTICES ALREADY IN m_verts, SO goToDrawState MUST HAVE SET THEM FIRST.
		splitTriangle();
	}
	
	/**
	 * THIS RETURNS TRUE IN EVERY STATE BUT DISSOLVE. IN DISSOLVE, IT RETURNS TRUE ONLY ON THE CALL
	 * THAT ENDS IT.
	 */
	public boolean update(float fDeltaTime) {
		boolean isFinished = true;
		switch(m_eCutTriangleState)
		{
		case eCutTriangleDisolve:
			isFinished = updateDisolveState(fDeltaTime);
			break;
		default:
			break;
		}
		return isFinished;
	}
	
	public void draw()
	{
		switch(m_eCutTriangleState)
		{
			// AN INACTIVE TRIANGLE RETURNS BEFORE THE SHADER IS BOUND, SO NOTHING IS DRAWN.
			case eCutTriangleInactive: return;
			default:
		}
		m_shader.begin();
		m_shader.setUniformMatrix("u_projTrans", m_camera.combined);
		((Buffer) getIndicesBuffer()).position(0);
		((Buffer) getIndicesBuffer()).limit(3);
		// BLENDING LETS THE FADING ALPHA SHOW. IT IS LEFT ENABLED AFTER THIS DRAW.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		render(m_shader, GL20.GL_TRIANGLES, 0,3);
		m_shader.end();
	}

	public Vector2 getV0()
	{
		// THESE GETTERS RETURN NEW VECTORS, SO CHANGING THEM DOES NOT MOVE THE MESH.
		return new Vector2(m_verts[0], m_verts[1]);
	}
	public Vector2 getV1()
	{
		return new Vector2(m_verts[3], m_verts[4]);
	}
	public Vector2 getV2()
	{
		return new Vector2(m_verts[6], m_verts[7]);
	}
	@Override
	public void dispose() {
		// THE SHADER IS NULLED, SO A SECOND dispose SKIPS THE SHADER BUT STILL CALLS
		// super.dispose.
		if (m_shader!=null) m_shader.dispose();
		m_shader = null;
		super.dispose();
	}
	 
	
}
