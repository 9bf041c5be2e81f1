/*
 * Keeps a four-corner polygon inside a rectangular area and draws it as two triangles over a
 * darker shadow copy whose y values are scaled by 0.8. Corners live in a 20-float array, five
 * floats per vertex: x, y, packed colour, and two texture values the code leaves at zero. Corner
 * changes are copied into InfinitySlice.s_gameRules for saving, into a physics edge chain built by
 * InfinityTable.s_physicsManager, and into the glow mesh. update() steps a small state machine:
 * after a cut the polygon is scaled to fill the area, then any edge shorter than MIN_EDGE_SIZE is
 * pushed apart by up to two MeshResizer objects, and only then does the mesh return to idle. One
 * corner is tracked as the tip, and a registered ModifyPositionListner is told when the tip or the
 * polygon moves.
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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.Buffer;
import java.util.ArrayList;

public class InfinityMesh extends Mesh
{
	/**
	 * Four vertices times VALUES_PER_VERTEX floats; the constructor's three attributes take 2 + 1
	 * + 2 floats per vertex, because ColorPacked fits in one float.
	 */
	public static final int VALUES_PER_MESH = 20;

	public static final int	VALUES_PER_VERTEX = 5;
	/**
	 * Idle means the polygon may be cut; the other two states are animations that update() steps
	 * until they finish.
	 */
	public enum eMeshState
	{
		eMeshIdle,
		eMeshModifyingForm,
		eMeshScaling;
	}
	/**
	 * Alpha is multiplied by 255/254 because libGDX packed float colours keep alpha at most
	 * 254/255, so a full-alpha colour reaches 1.0 again.
	 */
	public static final String VERT_SHADER = "attribute vec4 a_position;\n" +
										"attribute vec4 a_color;\n" +
										"attribute vec2 a_texCoord0;\n" +
										"uniform mat4 u_projTrans;\n" +
										"varying vec4 v_color;\n" +
										"varying vec2 v_texCoords;\n" +
										"\n" +
										"void main()\n" +
										"{\n" +
										"   v_color = a_color;\n" +
										"   v_color.a = v_color.a * (255.0/254.0);\n" +
										"   v_texCoords = a_texCoord0;\n" +
										"   gl_Position =  u_projTrans * a_position;\n" +
										"}\n";
			
	/**
	 * Outputs the interpolated vertex colour only; u_texture and the texture coordinates are
	 * declared but never sampled.
	 */
	public static final String FRAG_SHADER = "#ifdef GL_ES\n" +
										"#define LOWP lowp\n" +
										"precision mediump float;\n" +
										"#else\n" +
										"#define LOWP \n" +
										"#endif\n" +
										"varying LOWP vec4 v_color;\n" +
										"varying vec2 v_texCoords;\n" +
										"uniform sampler2D u_texture;\n" +
										"void main()\n" +
										"{\n" +
										"  gl_FragColor = v_color;\n" +
										"}";
									
	private final Camera				m_camera;
	private Vector2 					m_position;
	private Vector2						m_size;

	/**
	 * Areas of the two triangles that split the polygon along the diagonal from vertex 0 to vertex
	 * 2; generatePointInsidePolygon uses their ratio to pick a triangle.
	 */
	private double						m_leftTriangleArea;
	private double						m_rightTriangleArea;
	private double						m_totalArea;
	private Body						m_chainCollision;
	
	/**
	 * Tip corner, its previous corner ("right"), its next corner ("left"), and the corner two
	 * steps away ("opposite"), as set by generateVertexAngles(int).
	 */
	private Vector2						m_leftTipVertex;
	private Vector2						m_rightTipVertex;
	private Vector2						m_TipVertex;
	private Vector2						m_oppositeTipVertex;
	
	private float						m_fAngleRightSP;
	private float						m_fAngleLeftSP;
	private Vector2						m_deltaPos;
	private float						m_scale;
	private	float						m_fColor;
	/**
	 * Float offset of the tip vertex in m_verts: 0, 5, 10 or 15.
	 */
	private int							m_nTipVertexIdx;
	private eMeshState					m_eMeshState;
	private float						m_fScaleTimer;
	
	/**
	 * If the polygon's bounding box is smaller than this fraction of the area on both axes,
	 * updateVertices scales it up; otherwise the scale stays 1.
	 */
	public final float					RESIZE_THRESHOLD = 0.95f;
	public final float					SPAWN_OFFSET = 0.05f;
	/**
	 * Colour of every shadow vertex: black at 20% alpha, so the shadow darkens what lies under it
	 * when blending is enabled in draw().
	 */
	public final float					SHADOW_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.2f).toFloatBits();
	/**
	 * Edges shorter than 20% of the screen width trigger a resize, which grows them toward 35% of
	 * the screen width.
	 */
	public final float					MIN_EDGE_SIZE = ISConstants.SCREEN_SIZE.x * 0.20f;
	public final float					SIZE_EDGE_TO_SCALE_TO = ISConstants.SCREEN_SIZE.x * 0.35f;
	public final float					TIME_TO_SCALE = 1.0f;
	
	/**
	 * Both arrays share the same layout; the shadow copy has the same x values, y scaled by
	 * SHADOW_MODIFIER.y, and SHADOW_COLOR.
	 */
	private float						m_verts[] = new float[VALUES_PER_MESH];
	private float						m_ShadowVerts[] = new float[VALUES_PER_MESH];
	
	public final Vector2				SHADOW_MODIFIER = new Vector2(1.0f, 0.8f);
	/**
	 * Default polygon as fractions of the area: 0.92 is the width between the left and right
	 * corners, and 0.60 is the height of those side corners above the bottom.
	 */
	public final Vector2				SIZE_MULTIPLIER = new Vector2(0.92f, 0.60f);
	/**
	 * Per-vertex x,y displacement, in units per second, that update() adds while scaling; it is
	 * filled by updateVertices.
	 */
	private float						m_scaleTempVerts[] = new float[8];
	
	private ArrayList<MeshResizer>		m_meshResizer;
	
	private GlowMesh					m_glowMesh;
	
	private ModifyPositionListner m_positionModifierListner;
	
	/**
	 * Moves the two endpoints of one short edge apart along that edge for TIME_TO_RESIZE seconds,
	 * writing straight into the outer mesh's vertex and shadow arrays.
	 */
	public class MeshResizer
	{
		private int 		m_nIdx1;
		private int			m_nIdx2;
		private float		m_resizeInc;
		private float		m_resizeTimer;
		public final float	TIME_TO_RESIZE = 0.5f;
		private Vector2 	m_dir1 = new Vector2();
		private boolean		m_bActive = false;

		public MeshResizer()
		{
			
		}
		
		/**
		 * Tests a point against the bounding area, which runs from m_position to m_position +
		 * m_size; endpoints already outside are not moved further.
		 */
		private boolean isPointOutside(float x, float y)
		{
			return x < m_position.x || x > (m_position.x + m_size.x) || y > (m_position.y + m_size.y) || y < m_position.y; 
		}
		
		/**
		 * Returns true once this resizer is inactive, so update() keeps the mesh in
		 * eMeshModifyingForm until every resizer returns true.
		 */
		public boolean update(float fDt)
		{
			boolean bDone = true;
			
			if (m_bActive)
			{
				float inc = m_resizeInc * fDt;
				float fXInc = m_dir1.x * inc;
				float fYInc = m_dir1.y * inc;
				
				// idx1 moves along m_dir1 and idx2 moves against it, so the two endpoints separate
				// symmetrically.
				if (!isPointOutside(m_verts[m_nIdx1], m_verts[m_nIdx1+1]))
				{
					m_ShadowVerts[m_nIdx1] = m_verts[m_nIdx1] + fXInc;
					m_ShadowVerts[m_nIdx1+1] = (m_verts[m_nIdx1+1] + fYInc) * SHADOW_MODIFIER.y;
					m_verts[m_nIdx1] += fXInc;
					m_verts[m_nIdx1+1] += fYInc;
				}
				if (!isPointOutside(m_verts[m_nIdx2], m_verts[m_nIdx2+1]))
				{
					m_ShadowVerts[m_nIdx2] = m_verts[m_nIdx2] - fXInc;
					m_ShadowVerts[m_nIdx2+1] = (m_verts[m_nIdx2+1] - fYInc) * SHADOW_MODIFIER.y;
					m_verts[m_nIdx2] -= fXInc;
					m_verts[m_nIdx2+1] -= fYInc;
				}
				// Keeps the listener in sync when the tip is one of the moving endpoints.
				if (m_nIdx1==m_nTipVertexIdx || m_nIdx2==m_nTipVertexIdx)
				{
					m_positionModifierListner.onModifyTipPosition(m_verts[m_nTipVertexIdx], m_verts[m_nTipVertexIdx+1]);
				}
				// The active frame that pushes the timer past 0.5 s still applies a full step, so
				// the total movement can exceed resizeLen by up to one frame's worth.
				m_resizeTimer += fDt;
				if (m_resizeTimer > TIME_TO_RESIZE)
				{
					m_bActive = false;
					m_resizeTimer = TIME_TO_RESIZE;
				}
				else
				{
					bDone = false;
				}
			}
			return bDone;
		}
		
		/**
		 * Each endpoint should travel half of resizeLen in 0.5 s, so the rate equals resizeLen per
		 * second; for resizeLen 250 that gives 250 units/s, which is about 125 units per endpoint.
		 */
		public void startResizing(int idx1, int idx2, float resizeLen)
		{
			float fVertResizeLen = resizeLen * 0.5f;
			m_resizeInc = fVertResizeLen / TIME_TO_RESIZE;
			m_resizeTimer = 0;
			m_nIdx1 = idx1;
			m_nIdx2 = idx2;
			// The midpoint minus vertex idx2 equals half of (idx1 − idx2), so after nor() m_dir1
			// points from idx2 toward idx1.
			m_dir1.set(((m_verts[idx1] + m_verts[idx2]) * 0.5f) - m_verts[idx2], ((m_verts[idx1+1] + m_verts[idx2+1]) * 0.5f) - m_verts[idx2+1]);
			m_dir1.nor();
			m_bActive = true;
		}
		
		public boolean isActive()
		{
			return m_bActive;
		}
	}
	
	

	/**
	 * Builds the shared shader; a failed compile throws with the compiler log, and a non-empty log
	 * after a successful compile is only printed.
	 */
	private static ShaderProgram createMeshShader()
	{
		// With pedantic off, libGDX does not throw when code sets a uniform or attribute that the
		// shader lacks or that the compiler dropped as unused.
		ShaderProgram.pedantic = false;
		final ShaderProgram shader = new ShaderProgram(VERT_SHADER, FRAG_SHADER);
		final String log = shader.getLog();

		if (!shader.isCompiled())
		{
			throw new GdxRuntimeException(log);
		}

		if (log != null && log.length() != 0)
		{
			System.out.println("Shader Log: " + log);
		}
		return shader;
	}
	
	
	/**	
	 * @param cam - Camera use to render the mesh
	 * @param position - position of bottom left corner of bounding area
	 * @param size - (width,height) of bounding area
	 */
	public InfinityMesh(Camera cam, Vector2 position, Vector2 size)
	{
		// Non-static mesh with room for 4 vertices and 6 indices; its vertex layout matches the
		// 5-float stride used in m_verts.
		super(false, 4,6, new VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
							new VertexAttribute(Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
							new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));

		// Must exist before onReStart, because setVertices() calls updateGlowMesh; likewise
		// m_position and m_size must already be set.
		m_glowMesh = new GlowMesh(cam);
		m_shader = createMeshShader();
		m_camera = cam;
		m_position = position;
		m_size = size;
		
		// Two triangles, 0-1-2 and 2-3-0, which split the polygon along the same diagonal as
		// computeAreas.
		short[] indicesVal = { 0,1,2,2,3,0 };
		setIndices(indicesVal);
		
		onReStart();
		
		m_meshResizer = new ArrayList<InfinityMesh.MeshResizer>();
		m_meshResizer.add(new MeshResizer());
		m_meshResizer.add(new MeshResizer());
		
	}
	
	/**
	 * Rebuilds the polygon from saved vertex data, or from the default shape when none is saved,
	 * and recreates its collision; the tip comes from the saved cursor or defaults to vertex 1.
	 */
	public void onReStart()
	{
		if (m_chainCollision != null) destroyCollision();
		
		// The colour is read before setVertices() so every vertex gets the current scheme's
		// colour.
		m_fColor = InfinitySlice.s_colorSchemeManager.getMeshColor().toFloatBits();
		
		setVertices();
		computeAreas();
		m_eMeshState = eMeshState.eMeshIdle;
		// check if we have a save
		if(InfinitySlice.s_gameRules.hasCursorSave())
		{
			m_nTipVertexIdx = InfinitySlice.s_gameRules.getCursorPos();
		}
		else
		{
			m_nTipVertexIdx = VALUES_PER_VERTEX;
		}
		generateVertexAngles(m_nTipVertexIdx);
	}

	public void registerPositionModifier(ModifyPositionListner listener)
	{
		m_positionModifierListner = listener;
	}
	
	/**
	 * Uses the same diagonal split as the index buffer, 0-1-2 and 2-3-0, so the two areas add up
	 * to the drawn polygon.
	 */
	private void computeAreas()
	{
		m_leftTriangleArea = computeAreaOfTriangle(m_verts[0], m_verts[1], m_verts[5], m_verts[6], m_verts[10], m_verts[11]);
		m_rightTriangleArea = computeAreaOfTriangle(m_verts[10], m_verts[11], m_verts[15], m_verts[16], m_verts[0], m_verts[1]);
		m_totalArea = m_leftTriangleArea + m_rightTriangleArea;
	}
	
	public 	void onResourcesLoaded()
	{
		
	}
	
	public void destroyCollision()
	{
		InfinityTable.s_physicsManager.destroyCollision(m_chainCollision);
	}
	
	/**
	 * Passes only the x,y pairs of the four corners, in index order, to the physics manager.
	 */
	public void createCollision()
	{
		final float actualVerts[] = { m_verts[0], m_verts[1],
									m_verts[5], m_verts[6],
									m_verts[10], m_verts[11],
									m_verts[15], m_verts[16] };
		m_chainCollision = InfinityTable.s_physicsManager.createMeshEdgeCollision(actualVerts);
		
	}
	
	/**
	 * Moves one corner to v and makes it the tip; with bCanModifyForm set, also plans a
	 * scale-and-centre animation into the bounding area and switches to eMeshScaling.
	 */
	public void updateVertices(Vector2 v, int idx, boolean bCanModifyForm)
	{
		m_verts[idx] = v.x;
		m_verts[idx+1] = v.y;
		
		m_ShadowVerts[idx] = v.x;
		m_ShadowVerts[idx+1] = v.y * SHADOW_MODIFIER.y;
		
		m_nTipVertexIdx = idx;
		generateVertexAngles(m_nTipVertexIdx);
		if (bCanModifyForm)
		{
			Vector2 maxLimits = new Vector2(m_verts[0], m_verts[1]);
			Vector2 minLimits = new Vector2(m_verts[0], m_verts[1]);
			
			// Bounding box over all four corners, starting from vertex 0 and visiting offsets 5,
			// 10 and 15.
			for (int i=VALUES_PER_VERTEX;i<VALUES_PER_MESH;i+=VALUES_PER_VERTEX)
			{
				// x limits
				if (m_verts[i] < minLimits.x) minLimits.x = m_verts[i];
				if (m_verts[i] > maxLimits.x) maxLimits.x = m_verts[i];
				
				// y limits
				if (m_verts[i+1] < minLimits.y) minLimits.y = m_verts[i+1];
				if (m_verts[i+1] > maxLimits.y) maxLimits.y = m_verts[i+1];
			}
			
			float fHeight = maxLimits.y - minLimits.y;
			float fWidth = maxLimits.x - minLimits.x;

			float fHeightRatio = fHeight / m_size.y;
			float fWidthRatio = fWidth / m_size.x;
			
			// The smaller inverse ratio is used so that neither axis overflows; for ratios 0.5 in
			// height and 0.6 in width, the scale is min(2.0, 1.667) = 1.667.
			if ( ( fHeightRatio  < RESIZE_THRESHOLD ) && ( fWidthRatio < RESIZE_THRESHOLD ) )
			{
				m_scale = Math.min(1.f / fHeightRatio, 1.f / fWidthRatio);
			}
			else
			{
				m_scale = 1;
			}
			
			// scale this mesh
			
			Vector2 centerOfMass = new Vector2();
			// The bounding-box centre after scaling; m_deltaPos then shifts that point onto the
			// centre of the area, so target = v * m_scale + m_deltaPos.
			centerOfMass.x = (minLimits.x + maxLimits.x) * m_scale / 2.f;
			centerOfMass.y = (minLimits.y + maxLimits.y) * m_scale / 2.f;
			
			// compute delta position
			m_deltaPos = new Vector2(m_position);
			m_deltaPos.add(m_size.x * 0.5f, m_size.y * 0.5f);
			m_deltaPos.sub(centerOfMass);
			
			int j;
			float fScale = 1.f;
			
			// Loops over four x,y pairs; j = (i/2)*3 + i maps i = 0, 2, 4, 6 to m_verts offsets 0,
			// 5, 10, 15.
			for (int i=0;i<m_scaleTempVerts.length-1;i+=2)
			{
				// vertex (i/2) starts at (i/2) * VALUES_PER_VERTEX
				j=(i/2) * 3 + i;
				// The target position is saved straight away, so a save taken during the animation
				// already holds the final shape.
				m_scaleTempVerts[i] = m_verts[j] * m_scale + m_deltaPos.x;
				InfinitySlice.s_gameRules.setVertexX(i/2, m_scaleTempVerts[i]);
				
				// Turns the target into a displacement; fScale is 1, so over TIME_TO_SCALE = 1 s,
				// update() applies exactly this amount.
				m_scaleTempVerts[i] -= m_verts[j];
				m_scaleTempVerts[i] /= fScale;
				if (Math.abs(m_scaleTempVerts[i]) < 1.f)
				{
					Gdx.app.log("ERROR SCLAING!", "TOO small");
				}
				
				m_scaleTempVerts[i+1] = m_verts[j+1] * m_scale + m_deltaPos.y;
				InfinitySlice.s_gameRules.setVertexY(i/2, m_scaleTempVerts[i+1]);
				
				m_scaleTempVerts[i+1] -= m_verts[j+1];
				m_scaleTempVerts[i+1] /= fScale;
				if (Math.abs(m_scaleTempVerts[i+1]) < 1.f)
				{
					Gdx.app.log("ERROR SCLAING!", "T)O small");
				}
			}
			InfinitySlice.s_gameRules.setCursorPos(m_nTipVertexIdx);
			m_positionModifierListner.onModifiedPosition(m_deltaPos, m_scale, fScale);
			m_deltaPos.x /= fScale;
			m_deltaPos.y /= fScale;
			// m_verts still holds the unscaled corners here; onVerticesModified below rebuilds
			// collision from them, and update() moves them afterwards.
			m_eMeshState = eMeshState.eMeshScaling;
			m_fScaleTimer = 0;
		}
		else
		{
			// Without reshaping, only the moved corner is saved; the index is a vertex number, so
			// offset 10 becomes vertex 2.
			InfinitySlice.s_gameRules.updateVertex(idx/VALUES_PER_VERTEX, v.x, v.y);
			InfinitySlice.s_gameRules.setCursorPos(m_nTipVertexIdx);
			updateGlowMesh();
		}

		onVerticesModified();
	}
	
	private void saveVertices()
	{
		for (int i=0;i<VALUES_PER_MESH;i+=VALUES_PER_VERTEX)
		{
			InfinitySlice.s_gameRules.setVertexX(i/VALUES_PER_VERTEX, m_verts[i]);
			InfinitySlice.s_gameRules.setVertexY(i/VALUES_PER_VERTEX, m_verts[i+1]);
		}
	}
	
	/**
	 * Derived state must follow every change to m_verts: areas, the GPU vertex buffer, and the
	 * physics chain.
	 */
	private void onVerticesModified()
	{
		computeAreas();
		setVertices(m_verts);
		destroyCollision();
		createCollision();
	}
	/**
	 * Takes corners from saved data when present, or else lays out the default shape and saves it;
	 * then fills colour and shadow values and uploads.
	 */
	private void setVertices()
	{
		float x1;
		float y1;
		float x2;
		float y2;
		float x3;
		float y3;
		float x4;
		float y4;
		if (InfinitySlice.s_gameRules.hasVertexData())
		{
			x1 = InfinitySlice.s_gameRules.getVertexX(0);
			y1 = InfinitySlice.s_gameRules.getVertexY(0);
							   
			x2 = InfinitySlice.s_gameRules.getVertexX(1);
			y2 = InfinitySlice.s_gameRules.getVertexY(1);
							   
			x3 = InfinitySlice.s_gameRules.getVertexX(2);
			y3 = InfinitySlice.s_gameRules.getVertexY(2);
							   
			x4 = InfinitySlice.s_gameRules.getVertexX(3);
			y4 = InfinitySlice.s_gameRules.getVertexY(3);
		}
		else
		{
			// For an area at (0,0) of size 100x100 the default corners are (4,60), (50,100),
			// (96,60) and (50,0).
			x1 = m_position.x + (m_size.x * (1.f - SIZE_MULTIPLIER.x) / 2.f); 
			InfinitySlice.s_gameRules.setVertexX(0, x1);
			
			y1 = m_position.y + (m_size.y * SIZE_MULTIPLIER.y); 
			InfinitySlice.s_gameRules.setVertexY(0, y1);
			
			x2 = m_position.x + (m_size.x / 2.f); 
			InfinitySlice.s_gameRules.setVertexX(1, x2);
			
			y2 = m_position.y + m_size.y;
			InfinitySlice.s_gameRules.setVertexY(1, y2);
			
			x3 = x1 + (m_size.x * SIZE_MULTIPLIER.x);
			InfinitySlice.s_gameRules.setVertexX(2, x3);
			
			y3 = y1;
			InfinitySlice.s_gameRules.setVertexY(2, y3);
			
			x4 = x2;
			InfinitySlice.s_gameRules.setVertexX(3, x4);
			
			y4 = m_position.y;
			InfinitySlice.s_gameRules.setVertexY(3, y4);
		}
		
		m_verts[0] = x1;
		m_verts[0+1] = y1;
		m_verts[0+2] = m_fColor;
		
		m_ShadowVerts[0] = x1;
		m_ShadowVerts[0+1] = SHADOW_MODIFIER.y * y1;
		m_ShadowVerts[0+2] = SHADOW_COLOR;
		
		
		m_verts[5] = x2;
		m_verts[5+1] = y2;
		m_verts[5+2] = m_fColor;
		
		m_ShadowVerts[5] = x2;
		m_ShadowVerts[5+1] = SHADOW_MODIFIER.y * y2;
		m_ShadowVerts[5+2] = SHADOW_COLOR;
		
		m_verts[10] = x3;
		m_verts[10+1] = y3;
		m_verts[10+2] = m_fColor;
		
		m_ShadowVerts[10] = x3;
		m_ShadowVerts[10+1] = SHADOW_MODIFIER.y * y3;
		m_ShadowVerts[10+2] = SHADOW_COLOR;
		
		m_verts[15] = x4;
		m_verts[15+1] = y4;
		m_verts[15+2] = m_fColor;
		
		m_ShadowVerts[15] = x4;
		m_ShadowVerts[15+1] = SHADOW_MODIFIER.y * y4;
		m_ShadowVerts[15+2] = SHADOW_COLOR;
		
		updateGlowMesh();
		
		setVertices(m_verts);
		createCollision();
	}
	
	/**
	 * Checks all four edges, wrapping from vertex 3 back to 0, and starts a resizer for each edge
	 * shorter than MIN_EDGE_SIZE while a free resizer remains.
	 */
	public boolean checkRemodel()
	{
		for (int j = 0; j < VALUES_PER_MESH; j+=VALUES_PER_VERTEX)
		{
			int nNextIdx = j + VALUES_PER_VERTEX;
			if (nNextIdx >= VALUES_PER_MESH)
			{
				nNextIdx = 0;
			}
			float dist = (float) Math.sqrt((m_verts[j] - m_verts[nNextIdx]) * (m_verts[j] - m_verts[nNextIdx]) 
					+ (m_verts[j+1] - m_verts[nNextIdx + 1]) * (m_verts[j+1] - m_verts[nNextIdx + 1]));
			if (dist < (MIN_EDGE_SIZE))
			{
				for (int i=0;i<m_meshResizer.size();i++)
				{
					if (m_meshResizer.get(i).isActive() == false)
					{
						// Endpoint nNextIdx moves away from j; resizeLen is the gap to the target,
						// so an edge of 100 with a target of 350 grows by 250.
						m_meshResizer.get(i).startResizing(nNextIdx, j, SIZE_EDGE_TO_SCALE_TO - dist);
						break;
					}
				}

				// The state is set even when both resizers are busy and the edge gets none.
				m_eMeshState = eMeshState.eMeshModifyingForm;
			}
		}
		// Also returns true if the mesh was already in eMeshModifyingForm before this call.
		return m_eMeshState == eMeshState.eMeshModifyingForm; 
	}
	
	private void updateGlowMesh()
	{
		m_glowMesh.setVertices(m_verts[0], m_verts[5], m_verts[10], m_verts[15], 
				m_verts[0+1], m_verts[5+1], m_verts[10+1], m_verts[15+1]);
	}
	
	/**
	 * Steps whichever animation is running; in eMeshIdle, update() does nothing.
	 */
	public void update(float fDt)
	{
		switch (m_eMeshState)
		{
			case eMeshModifyingForm:
				boolean bFinished = true;
				for (int i=0;i<m_meshResizer.size();i++)
				{
					if (m_meshResizer.get(i).update(fDt) == false) bFinished = false;
				}
				if (bFinished)
				{
					onVerticesModified();
					generateVertexAngles(m_nTipVertexIdx);
					saveVertices();
					m_eMeshState = eMeshState.eMeshIdle;
				}
				updateGlowMesh();
			break;

			case eMeshScaling:
				if (m_fScaleTimer < TIME_TO_SCALE)
				{
					int j;
					// The last step is cut to the time left, so the displacement added over the
					// whole animation sums to exactly TIME_TO_SCALE seconds' worth.
					if (m_fScaleTimer + fDt > TIME_TO_SCALE)
					{
						fDt = TIME_TO_SCALE - m_fScaleTimer;
						if (fDt < 0) fDt = 0.01f;
						m_fScaleTimer = TIME_TO_SCALE;
					}
					else
					{
						m_fScaleTimer += fDt;
					}
			
					// The shadow copy is rebuilt from the moved corners at each step, so both
					// layers move together.
					for (int i=0;i<m_scaleTempVerts.length-1;i+=2)
					{
						j=(i/2) * 3 + i;
						m_verts[j] += m_scaleTempVerts[i]*fDt;
						m_verts[j+1] += m_scaleTempVerts[i+1]*fDt;
						m_ShadowVerts[j] = m_verts[j];
						m_ShadowVerts[j+1] = m_verts[j+1] * SHADOW_MODIFIER.y;
					}
					updateGlowMesh();
					m_positionModifierListner.onModifyPosition(fDt);
				}
				else
				{
					// Once scaling ends, short edges start a resize; only when none are short are
					// the corners finalised and saved and the state returned to idle.
					if (!checkRemodel())
					{
						onVerticesModified();
						InfinitySlice.s_gameRules.setCursorPos(m_nTipVertexIdx);
						generateVertexAngles(m_nTipVertexIdx);
						saveVertices();
						m_eMeshState = eMeshState.eMeshIdle;
					}
					m_positionModifierListner.onModifyTipPosition(m_verts[m_nTipVertexIdx], m_verts[m_nTipVertexIdx+1]);
					updateGlowMesh();
				}
							
				
				break;
		}
	}
	
	/**
	 * Draws the shadow layer first and the coloured polygon over it, reusing the same mesh by
	 * uploading each vertex array in turn.
	 */
	public void draw()
	{
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		m_shader.begin();
			m_shader.setUniformMatrix("u_projTrans", m_camera.combined);
			((Buffer) getIndicesBuffer()).position(0);
			((Buffer) getIndicesBuffer()).limit(6);
			// The shadow array is uploaded for its render, then m_verts is restored, so the mesh
			// holds the main vertices after draw() returns.
			setVertices(m_ShadowVerts);
			render(m_shader, GL20.GL_TRIANGLES, 0, 6);
			setVertices(m_verts);
			render(m_shader, GL20.GL_TRIANGLES, 0, 6);
		m_shader.end();
		m_glowMesh.draw();
		Gdx.gl.glDisable(GL20.GL_BLEND);

	}
	
	/**
	 * Heron's formula with each side cut down to a whole number and the half-perimeter halved by
	 * integer division; for sides 3, 4, 5: p = 6, and sqrt(6*3*2*1) = 6.
	 */
	private double computeAreaOfTriangle(float x0, float y0, float x1, float y1, float x2, float y2)
	{
		long a = (long) Vector2.dst(x0, y0, x1, y1);
		long b = (long) Vector2.dst(x1, y1, x2, y2);
		long c = (long) Vector2.dst(x2, y2, x0, y0);
		
		long p = (a + b + c) / 2;
		
		return Math.sqrt(p) * Math.sqrt(p - a) * Math.sqrt(p - b) * Math.sqrt(p - c); 
	}
	
	/**
	 *  Select a random point inside a triangle using barycentric coordinates 
	 *	@return the point inside the triangle.
	 */
	private Vector2 getPointInsideTriangle(float x0, float y0, float x1, float y1, float x2, float y2)
	{
		double procT1;
		double procT2;
		
		// Taking the square root of the first random number spreads points evenly over the
		// triangle's area instead of bunching them near the first vertex.
		procT1 = Math.sqrt(MathUtils.random(0.0f, 1.0f));
		procT2 = MathUtils.random(0.0f, 1.0f);
		
		// procT1 , procT2 from Barycentric coordinates
		double procT2Dif = 1 - procT2;
		double procT1Dif = 1 - procT1;
				
		return new Vector2( (float) (procT1Dif * x0 + (procT1 * procT2Dif * x1) + ((procT1 * procT2 * x2))), 
							(float) (procT1Dif * y0 + (procT1 * procT2Dif * y1) + ((procT1 * procT2 * y2))));
	}
	
	/**
	 * Chooses the left or right triangle with a probability equal to its share of the total area,
	 * then samples a point within a slightly shrunken copy of that triangle.
	 */
	public Vector2 generatePointInsidePolygon()
	{
		double procT1;
		Vector2 selectedPoint;
		procT1 = m_leftTriangleArea / m_totalArea;
		
		// The two diagonals; each corner is moved 5% of its diagonal inward, so spawned points
		// stay away from the edges.
		Vector2 v0v2 = new Vector2(m_verts[0+10] - m_verts[0], m_verts[0+11] - m_verts[0+1]);
		Vector2 v1v3 = new Vector2(m_verts[5+10] - m_verts[5], m_verts[5+11] - m_verts[5+1]);
		
		/* randomly pick a a spawn triangle */
		if (MathUtils.random(0.0f, 1.0f) <= procT1)
		{
			selectedPoint = getPointInsideTriangle(m_verts[0] + v0v2.x * SPAWN_OFFSET, m_verts[0+1] + v0v2.y * SPAWN_OFFSET,
					m_verts[5] + v1v3.x * SPAWN_OFFSET, m_verts[5+1] + v1v3.y * SPAWN_OFFSET, 
					m_verts[10] - v0v2.x * SPAWN_OFFSET, m_verts[10+1] - v0v2.y * SPAWN_OFFSET);
		}
		else
		{
			selectedPoint = getPointInsideTriangle(m_verts[10] - v0v2.x * SPAWN_OFFSET, m_verts[10+1] - v0v2.y * SPAWN_OFFSET,
					m_verts[15] - v1v3.x * SPAWN_OFFSET, m_verts[15+1] - v1v3.y * SPAWN_OFFSET, 
					m_verts[0] + v0v2.x * SPAWN_OFFSET, m_verts[0+1] + v0v2.y * SPAWN_OFFSET);
		}
		
		return selectedPoint;
	}
	/**
	 * The saved cursor position takes priority over m_nTipVertexIdx; both are offsets into
	 * m_verts, not vertex numbers.
	 */
	public float getTipXVertex()
	{
		if(InfinitySlice.s_gameRules.hasCursorSave())
		{
			return m_verts[InfinitySlice.s_gameRules.getCursorPos()];
		}
		return m_verts[m_nTipVertexIdx];
	}
	
	public float getTipYVertex()
	{
		if(InfinitySlice.s_gameRules.hasCursorSave())
		{
			return m_verts[InfinitySlice.s_gameRules.getCursorPos() + 1];
		}
		
		return m_verts[m_nTipVertexIdx+1];
	}
	
	/**
	 * i is a float offset of a vertex (0, 5, 10 or 15), and neighbours wrap around the four
	 * corners.
	 */
	public void generateVertexAngles(int i)
	{
		int j;

			/* Right side */ 
			m_TipVertex = new Vector2(m_verts[i],m_verts[i + 1]);
			j = i - VALUES_PER_VERTEX;
			if (j < 0)
			{
				j = 15;
			}
			m_rightTipVertex = new Vector2(m_verts[j],m_verts[j + 1]);
			/* Left side */
			j = i + VALUES_PER_VERTEX;
			if (j >= VALUES_PER_MESH)
			{
				j = 0;
			}
			m_leftTipVertex = new Vector2(m_verts[j],m_verts[j + 1]);
			
			// The opposite corner is two vertices away; for i = 15 that gives 25 − 20 = 5.
			j = i + (VALUES_PER_VERTEX *2);
			if (j >= VALUES_PER_MESH)
			{
				j -= VALUES_PER_MESH;
			}
			m_oppositeTipVertex = new Vector2(m_verts[j],m_verts[j + 1]);
			
			Vector2 v1v0 = new Vector2(m_rightTipVertex.x - m_TipVertex.x, m_rightTipVertex.y - m_TipVertex.y);
			Vector2 v2v0 = new Vector2(m_oppositeTipVertex.x - m_TipVertex.x, m_oppositeTipVertex.y - m_TipVertex.y);
			Vector2 v3v0 = new Vector2(m_leftTipVertex.x - m_TipVertex.x, m_leftTipVertex.y - m_TipVertex.y);
			// Vector2.angle(reference) gives the angle, in degrees, between the tip-to-opposite
			// direction and each tip-to-neighbour direction.
			m_fAngleRightSP = v1v0.angle(v2v0);
			m_fAngleLeftSP = v2v0.angle(v3v0);
	}
	
	/**
	 * Matches only on exact float equality with a corner; if none matches, the tip and the angles
	 * stay as they were.
	 */
	public void generateVertexAngles(float originX, float originY)
	{
		for (int i=0;i<VALUES_PER_MESH;i+=VALUES_PER_VERTEX)
		{
			if (originX == m_verts[i] && originY == m_verts[i+1])
			{
				m_nTipVertexIdx = i;
				generateVertexAngles(i);
				break;
			}
		}
	}
	
	public float getRightAngleFromTip()
	{
		return m_fAngleRightSP;
	}
	
	public float getLeftAngleFromTip()
	{
		return m_fAngleLeftSP;
	}
	
	public Vector2 getTipPoint()
	{
		return m_TipVertex;
	}
	
	public Vector2 getOppositeTipPoint()
	{
		return m_oppositeTipVertex;
	}
	
	public Vector2 getRightTipPoint()
	{
		return m_rightTipVertex;
	}
	
	public Vector2 getLeftTipPoint()
	{
		return m_leftTipVertex;
	}
	
	/**
	 * Returns the float offset (0, 5, 10 or 15) of the corner exactly equal to vertex, or −1 when
	 * none is.
	 */
	public int getVertexIndx(Vector2 vertex)
	{
		for (int i=0;i<VALUES_PER_MESH;i+=VALUES_PER_VERTEX)
		{
			if (vertex.x == m_verts[i] && vertex.y == m_verts[i+1])
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Cuts are allowed only while no scaling or resizing animation is running.
	 */
	public boolean isReadyToCut()
	{
		return m_eMeshState == eMeshState.eMeshIdle;
	}
	
	@Override
	public void dispose()
	{
		m_glowMesh.dispose();
		// The null check and reset let dispose() run more than once without freeing the shader
		// twice.
		if (m_shader != null)
		{
			m_shader.dispose();
			m_shader = null;
		}
		super.dispose();
	}
	
	/**
	 * Fills the caller's vectors in place: the tip, the next corner as leftV, and the corner after
	 * that as bottomV.
	 */
	public void getBottomLeftLine(Vector2 bottomV, Vector2 leftV, Vector2 tip)
	{
		tip.x = m_verts[m_nTipVertexIdx];
		tip.y = m_verts[m_nTipVertexIdx+1];
		
		int nNextVertex = m_nTipVertexIdx + VALUES_PER_VERTEX;
		if (nNextVertex >= VALUES_PER_MESH) nNextVertex = 0;
		leftV.x = m_verts[nNextVertex];
		leftV.y = m_verts[nNextVertex+1];
		
		nNextVertex += VALUES_PER_VERTEX;
		if (nNextVertex >= VALUES_PER_MESH) nNextVertex = 0;
		bottomV.x = m_verts[nNextVertex];
		bottomV.y = m_verts[nNextVertex+1];
		
		
	}
	
	
	private ShaderProgram m_shader;
}
