package com.evdatia.slice;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Mesh that draws an outer and an inner glow around a quad.
 *
 */
public class GlowMesh extends Mesh {

	// //////////////////////////////////////////////////////////////////////////
	// Member Variables //
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * The actual vertices
	 */
	private float[] m_innerGlowVerts;
	private float[] m_outerGlowVerts;

	/**
	 * Shaders for the glow effect.
	 */
	private ShaderProgram m_glowShader;

	/**
	 * Camera used for projection stuff.
	 */
	private final Camera m_camera;

	// //////////////////////////////////////////////////////////////////////////
	// The "Constants" //
	// //////////////////////////////////////////////////////////////////////////
	public final float SIZE_OF_GLOW;
	private static final int GLOW_INDEXES = 24;
	private static final int RECTANGLES_PER_MESH = 2;

	// //////////////////////////////////////////////////////////////////////////
	// Constructor //
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor creates the mesh and allocates some padding for the glow.
	 * 
	 * @param cam
	 *            the camera to use in projection operations.
	 */
	public GlowMesh(final Camera cam) {
		// Initialize the mesh.
		super(false, 4 * RECTANGLES_PER_MESH, GLOW_INDEXES,
				new VertexAttribute(Usage.Position, 2, "a_position"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));

		// Five floats per vertex: x, y, one packed colour float, u and v. Four quad corners plus
		// four scaled corners make 40 floats per ring.
		m_outerGlowVerts = new float[4 * 5 * RECTANGLES_PER_MESH];
		m_innerGlowVerts = new float[4 * 5 * RECTANGLES_PER_MESH];

		// Hook projection / camera up.
		m_camera = cam;

		// Create the shader for the glow effect.
		m_glowShader = createMeshGlowShader();

		// Calculate the size of the glow.
		SIZE_OF_GLOW = 0.5f * ISConstants.SCREEN_SIZE.x;

		// Vertices 0, 3, 4 and 7 are the quad's own corners and 1, 2, 5 and 6 their scaled copies.
		// Each group of six indices fills the band along one edge, and the four bands close into a
		// ring.
		final short[] vertIndexes = { 0, 1, 2, 2, 3, 0, 3, 2, 5, 5, 4, 3, 4, 5, 6, 6, 7, 4, 7, 6, 0, 0, 1, 6 };
		setIndices(vertIndexes);
	}

	/**
	 * Pedantic mode is a static flag, so it stays off for every shader created afterwards. With it
	 * off, looking up a uniform that the GLSL compiler stripped does not throw.
	 */
	private static ShaderProgram createMeshGlowShader() {

		// Switch off pedantic mode.
		ShaderProgram.pedantic = false;

		// Init the mesh glow shader.
		final ShaderProgram myShader = new ShaderProgram(GLOW_VERT_SHADER,
				GLOW_FRAG_SHADER);
		// The log is read before the compile check so that a failure carries its error text.
		final String myLog = myShader.getLog();
		if (!myShader.isCompiled()) {
			throw new GdxRuntimeException(myLog);
		}
		if ((myLog != null) && (myLog.length() != 0)) {
			System.out.println("Shader Log: " + myLog);
		}

		return myShader;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Helpers //
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Due to the slope that we use to glow the mesh, determine where the anchor
	 * points of the mesh lie once edges have moved by a certain amount.
	 * 
	 * @param x1
	 *            first point.
	 * @param y1
	 *            first point.
	 * @param x4
	 *            second point.
	 * @param y4
	 *            second point.
	 * @param x2
	 *            third point.
	 * @param y2
	 *            third point.
	 * @return the magnitude of the glow effect.
	 */
	private float getMagnitude(final float x1, final float y1, final float x4,
			final float y4, final float x2, final float y2) {
		// Expects x4 != x1, since a vertical edge makes the slope infinite.
		final float slope = (y4 - y1) / (x4 - x1);
		final float b1 = y1 - (x1 * slope);
		final float b2 = y2 - (x2 * slope);
		// This is the distance between the two parallel lines of this slope through point 1 and
		// point 2.
		final float dist = (float) (Math.abs(b2 - b1) / Math.sqrt(slope
				* slope + 1));
		final float fAi = Vector2.len(x2 - x1, y2 - y1);
		// fAi / dist is 1 / sin of the angle between edge 1-4 and the line from point 1 to point
		// 2. For example, (0,0), (1,1), (0,2) give dist 1.414, fAi 2 and a magnitude of 1.414 *
		// SIZE_OF_GLOW.
		return (SIZE_OF_GLOW * fAi) / dist;
	}

	private static final float GLOW_MULTIPLIER = 1.1f;
	private static final float INNER_GLOW_MULTIPLIER = 0.9f;
	/**
	 * Packed colour floats hold alpha at 254 at most, so alpha is scaled by 255/254 to reach full
	 * opacity.
	 */
	public static final String GLOW_VERT_SHADER = "attribute vec4 a_position;\n"
			+ "attribute vec4 a_color;\n"
			+ "attribute vec2 a_texCoord0;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "   v_color = a_color;\n"
			+ "   v_color.a = v_color.a * (255.0/254.0);\n"
			+ "   v_texCoords = a_texCoord0;\n"
			+ "   gl_Position =  u_projTrans * a_position;\n" + "}\n";

	/**
	 * Each ring's vertex colour tints the glow texture sample.
	 */
	public static final String GLOW_FRAG_SHADER = "#ifdef GL_ES\n"
			+ "#define LOWP lowp\n"
			+ "precision mediump float;\n"
			+ "#else\n"
			+ "#define LOWP \n"
			+ "#endif\n"
			+ "varying LOWP vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "uniform float resolution;\n"
			+ "uniform float radius;\n"
			+ "uniform vec2 dir;\n"
			+ "void main()\n"
			+ "{\n"
			+ "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n"
			+ "}";

	// //////////////////////////////////////////////////////////////////////////
	// Public Member Functions //
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Method fills the outer and inner glow vertices from the specified quad.
	 * 
	 * @param x1
	 *            first point.
	 * @param y1
	 *            first point.
	 * @param x2
	 *            second point.
	 * @param y2
	 *            second point.
	 * @param x3
	 *            third point.
	 * @param y3
	 *            third point.
	 * @param x4
	 *            fourth point.
	 * @param y4
	 *            fourth point.
	 */
	public void setVertices(final float x1, final float x2, final float x3,
			final float x4, final float y1, final float y2, final float y3,
			final float y4) {

		// Arguments come as all four x values, then all four y values, not as point pairs. Scaling
		// is about the centre of the bounding box, not the centroid.
		final float minX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
		final float maxX = Math.max(Math.max(x1, x2), Math.max(x3, x4));
		final float minY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
		final float maxY = Math.max(Math.max(y1, y2), Math.max(y3, y4));

		final float fXCenter = (minX + maxX) * 0.5f;
		final float fYCenter = (minY + maxY) * 0.5f;

		// Corners move 10% further from the centre for the outer ring and 10% closer for the inner
		// one. With a centre of 50 and x1 of 100, xx1 is 105 and xxx1 is 95.
		final float xx1 = ((x1 - fXCenter) * GLOW_MULTIPLIER) + fXCenter;
		final float xx2 = ((x2 - fXCenter) * GLOW_MULTIPLIER) + fXCenter;
		final float xx3 = ((x3 - fXCenter) * GLOW_MULTIPLIER) + fXCenter;
		final float xx4 = ((x4 - fXCenter) * GLOW_MULTIPLIER) + fXCenter;

		final float yy1 = ((y1 - fYCenter) * GLOW_MULTIPLIER) + fYCenter;
		final float yy2 = ((y2 - fYCenter) * GLOW_MULTIPLIER) + fYCenter;
		final float yy3 = ((y3 - fYCenter) * GLOW_MULTIPLIER) + fYCenter;
		final float yy4 = ((y4 - fYCenter) * GLOW_MULTIPLIER) + fYCenter;

		final float xxx1 = ((x1 - fXCenter) * INNER_GLOW_MULTIPLIER) + fXCenter;
		final float xxx2 = ((x2 - fXCenter) * INNER_GLOW_MULTIPLIER) + fXCenter;
		final float xxx3 = ((x3 - fXCenter) * INNER_GLOW_MULTIPLIER) + fXCenter;
		final float xxx4 = ((x4 - fXCenter) * INNER_GLOW_MULTIPLIER) + fXCenter;

		final float yyy1 = ((y1 - fYCenter) * INNER_GLOW_MULTIPLIER) + fYCenter;
		final float yyy2 = ((y2 - fYCenter) * INNER_GLOW_MULTIPLIER) + fYCenter;
		final float yyy3 = ((y3 - fYCenter) * INNER_GLOW_MULTIPLIER) + fYCenter;
		final float yyy4 = ((y4 - fYCenter) * INNER_GLOW_MULTIPLIER) + fYCenter;

		// Colours are read on every call, so a colour scheme change shows after the next call.
		final float fInnerGlow = InfinitySlice.s_colorSchemeManager
				.getInnerGlowCol();
		final float fOuterGlowCol = InfinitySlice.s_colorSchemeManager
				.getOuterGlowCol();

		final float[] p = m_innerGlowVerts;

		// v is 1 on the quad's own corners and 0 on the scaled ones, so the texture runs across
		// the band. u alternates 0, 1 between corner pairs.
		m_outerGlowVerts[0] = x1;
		p[0] = x1;
		m_outerGlowVerts[1] = y1;
		p[1] = y1;
		m_outerGlowVerts[2] = fOuterGlowCol;
		p[2] = fInnerGlow;
		p[3] = 0;
		p[4] = 1;
		m_outerGlowVerts[3] = 0;
		m_outerGlowVerts[4] = 1;

		m_outerGlowVerts[5] = xx1;
		m_outerGlowVerts[6] = yy1;
		m_outerGlowVerts[7] = fOuterGlowCol;
		m_outerGlowVerts[8] = 0;
		m_outerGlowVerts[9] = 0;
		p[5] = xxx1;
		p[6] = yyy1;
		p[7] = fInnerGlow;
		p[8] = 0;
		p[9] = 0;

		m_outerGlowVerts[10] = xx2;
		m_outerGlowVerts[11] = yy2;
		m_outerGlowVerts[12] = fOuterGlowCol;
		m_outerGlowVerts[13] = 1;
		m_outerGlowVerts[14] = 0;
		p[10] = xxx2;
		p[11] = yyy2;
		p[12] = fInnerGlow;
		p[13] = 1;
		p[14] = 0;

		m_outerGlowVerts[15] = x2;
		p[15] = x2;
		m_outerGlowVerts[16] = y2;
		p[16] = y2;
		m_outerGlowVerts[17] = fOuterGlowCol;
		p[17] = fInnerGlow;
		p[18] = 1;
		p[19] = 1;
		m_outerGlowVerts[18] = 1;
		m_outerGlowVerts[19] = 1;

		m_outerGlowVerts[20] = x3;
		p[20] = x3;
		m_outerGlowVerts[21] = y3;
		p[21] = y3;
		m_outerGlowVerts[22] = fOuterGlowCol;
		p[22] = fInnerGlow;
		p[23] = 0;
		p[24] = 1;
		m_outerGlowVerts[23] = 0;
		m_outerGlowVerts[24] = 1;

		m_outerGlowVerts[25] = xx3;
		m_outerGlowVerts[26] = yy3;
		m_outerGlowVerts[27] = fOuterGlowCol;
		m_outerGlowVerts[28] = 0;
		m_outerGlowVerts[29] = 0;
		p[25] = xxx3;
		p[26] = yyy3;
		p[27] = fInnerGlow;
		p[28] = 0;
		p[29] = 0;

		m_outerGlowVerts[30] = xx4;
		m_outerGlowVerts[31] = yy4;
		m_outerGlowVerts[32] = fOuterGlowCol;
		m_outerGlowVerts[33] = 1;
		m_outerGlowVerts[34] = 0;
		p[30] = xxx4;
		p[31] = yyy4;
		p[32] = fInnerGlow;
		p[33] = 1;
		p[34] = 0;

		m_outerGlowVerts[35] = x4;
		p[35] = x4;
		m_outerGlowVerts[36] = y4;
		p[36] = y4;
		m_outerGlowVerts[37] = fOuterGlowCol;
		p[37] = fInnerGlow;
		p[38] = 1;
		p[39] = 1;
		m_outerGlowVerts[38] = 1;
		m_outerGlowVerts[39] = 1;
	}

	/**
	 * Method will draw the mesh
	 */
	public void draw() {

		m_glowShader.begin();
		m_glowShader.setUniformMatrix("u_projTrans", m_camera.combined);

		// Set the glow texture.
		Assets.s_glowTexture.bind();

		// The single vertex buffer is reused, so each ring must be rendered before the next upload
		// overwrites it.
		setVertices(m_outerGlowVerts);
		render(m_glowShader, GL20.GL_TRIANGLES, 0, GLOW_INDEXES);

		setVertices(m_innerGlowVerts);
		render(m_glowShader, GL20.GL_TRIANGLES, 0, GLOW_INDEXES);

		m_glowShader.end();
	}

	@Override
	public void dispose() {

		// The null check makes a second dispose harmless, but draw throws after dispose.
		if (m_glowShader != null) {
			m_glowShader.dispose();
			m_glowShader = null;
			super.dispose();
		}
	}
}
