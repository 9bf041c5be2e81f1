/*
 * Holds a fixed set of ten color palettes and tracks which one is active, so rendering code can
 * ask for the current screen, mesh, triangle, text and glow colors. Each palette is a static
 * ColorScheme instance, and getColorScheme turns an integer index into one of them. The manager
 * stores only the active index. Every getter resolves that index again on each call, so a change
 * made by generateRandom or generateHomeTheme takes effect on the next call, with no cached colors
 * to refresh.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

/// <summary>
/// This class keeps track of the individual color schemes.
/// Each color scheme is broken up into 7 colors:
/// 	- Passive Up Screen color
/// 	- Passive Down Screen color
/// 	- Mesh color
/// 	- Triangle color
/// 	- Text Color
/// 	- Outer Glow
/// 	- Inner Glow
/// 
/// Mesh Color: the color of the sliceable mesh
/// 
/// Triangle color: the color of the triangle
/// 
/// Text color: the color of the slicable text
/// 
/// Outer Glow and Inner Glow: the glow colors of the mesh
/// </summary>
public class ColorSchemeManager {

	public static class ColorScheme {
		/**
		 * Position of the scheme in getColorScheme's switch. The two are kept in step by hand, and
		 * generateRandom takes its upper bound from the debug scheme's value.
		 */
		public int m_idx;
		public Color m_screenUpColor;
		public Color m_screenDownColor;
		public Color m_meshColor;
		public Color m_triangleColor;
		public Color m_finalTextColor;
		public Color m_outerGlowColor;
		public  Color m_innerGlowColor;

		/**
		 * Channels are written as 0-255 values divided by 255f, because libGDX Color takes floats
		 * from 0 to 1. The fourth argument is alpha. Argument order follows the constructor:
		 * screen up, screen down, mesh, triangle, text, outer glow, inner glow.
		 */
		public static ColorScheme eSchemePurpleBlue = new ColorScheme(0, new Color(161f/255f, 57f/255f, 161f/255f, 1),
				new Color(19f/255f, 115f/255f, 163f/255f, 1), new Color(77f/255f, 207f/255f, 240f/255f, 1),
				new Color(196f/255f, 247f/255f, 253f/255f, 1), new Color(155f/255f, 235f/255f, 1, 1),
				new Color(82f/255f, 213f/255f, 245f/255f, 0.62f), new Color(102f/255f, 222f/255f, 240f/255f, 1));

		public static ColorScheme eSchemeOrangeRed = new ColorScheme(1, new Color(217f/255f, 133f/255f, 13f/255f, 1),
				new Color(156f/255f, 17f/255f, 66f/255f, 1), new Color(242f/255f, 187f/255f, 44f/255f, 1),
				new Color(253f/255f, 244f/255f, 111f/255f, 1), new Color(1,211f/255f, 125f/255f, 1),
				new Color(237f/255f, 183f/255f, 43f/255f, 0.62f), new Color(247f/255f, 211f/255f, 88f/255f, 1));

		public static ColorScheme eSchemeVioletRed = new ColorScheme(2, new Color(62f/255f, 54f/255f, 77f/255f, 1),
				new Color(166f/255f, 77f/255f, 105f/255f, 1), new Color(233f/255f, 218f/255f, 94f/255f, 1),
				new Color(246f/255f, 240f/255f, 150f/255f, 1), new Color(246f/255f, 240f/255f,150f/255f,1),
				new Color(236f/255f, 155f/255f, 144f/255f, 0.62f), new Color(236f/255f, 235f/255f, 133f/255f, 1));

		public static ColorScheme eSchemeVioletOrange = new ColorScheme(3, new Color(138f/255f, 77f/255f, 167f/255f, 1),
				new Color(236f/255f, 172f/255f, 85f/255f, 1), new Color(249f/255f, 204f/255f, 106f/255f, 1),
				new Color(253f/255f, 233f/255f, 170f/255f, 1), new Color(253f/255f, 254f/255f, 169f/255f, 1),
				new Color(150f/255f, 81f/255f, 72f/255f, 0.62f), new Color(249f/255f, 173f/255f, 112f/255f, 1));

		public static ColorScheme eSchemeBluePink = new ColorScheme(4, new Color(20f/255f, 63f/255f, 172f/255f, 1),
				new Color(149f/255f, 58f/255f, 118f/255f, 1), new Color(202f/255f, 112f/255f, 1, 1),
				new Color(246f/255f, 224f/255f, 1,1), new Color(174f/255f,1,208f/255f, 1),
				new Color(134f/255f, 50f/255f, 184f/255f, 0.62f), new Color(211f/255f, 137f/255f, 1, 1));

		public static ColorScheme eSchemeGreyBlue = new ColorScheme(5, new Color(73f/255f, 82f/255f, 97f/255f, 1),
				new Color(62f/255f, 98f/255f, 160f/255f, 1),new Color(254f/255f, 184f/255f, 70f/255f, 1),
				new Color(1, 243f/255f, 177f/255f, 1), new Color(174f/255f, 244f/255f, 1, 1),
				new Color(124f/255f, 66f/255f, 30f/255f, 0.62f), new Color(246f/255f, 224f/255f, 82f/255f, 1));

		public static ColorScheme eSchemeDarkBlueBlue = new ColorScheme(6, new Color(45f/255f, 54f/255f, 100f/255f, 1),
				new Color(20f/255f, 172f/255f, 229f/255f, 1), new Color(239f/255f, 127f/255f, 97f/255f, 1),
				new Color(240f/255f, 203f/255f, 156f/255f, 1), new Color(21f/255f, 164f/255f, 220f/255f, 1),
				new Color(236f/255f, 155f/255f, 144f/255f, 1), new Color(244f/255f,211f/255f, 195f/255f, 1));

		public static ColorScheme eSchemeYellowRed = new ColorScheme(7, new Color(179f/255f, 53f/255f, 44f/255f, 1),
				new Color(228f/255f, 186f/255f, 51f/255f, 1), new Color(67f/255f, 176f/255f, 160f/255f, 1),
				new Color(107f/255f, 217f/255f, 211f/255f, 1), new Color(73f/255f, 187f/255f, 170f/255f, 1),
				new Color(131f/255f, 188f/255f, 177f/255f, 1), new Color(150f/255f, 197f/255f, 179f/255f, 1));

		public static ColorScheme eSchemeGreenGreen = new ColorScheme(8, new Color(130f/255f, 157f/255f, 123f/255f, 1),
				new Color(32f/255f, 111f/255f, 117f/255f, 1), new Color(208f/255f, 226f/255f, 58f/255f, 1),
				new Color(236f/255f, 243f/255f, 94f/255f, 1), new Color(236f/255f, 243f/255f, 94f/255f, 1),
				new Color(88f/255f, 195f/255f, 175f/255f, 1), new Color(224f/255f, 241f/255f, 107f/255f, 1));

		/**
		 * Index 9 must stay the highest index, because generateRandom leaves it out by drawing
		 * only up to m_idx minus one.
		 */
		public static ColorScheme eSchemeDebug = new ColorScheme(9, new Color(0, 0, 0, 1),
				new Color(0, 0, 0, 1), new Color(1, 1, 1, 1),
				new Color(0, 0, 0, 1), new Color(1, 1, 0, 1),
				new Color(155f/255f, 235f/255f, 1, 1), new Color(155f/255f, 235f/255f, 1, 1));


		/**
		 * Keeps the passed Color objects themselves rather than copies, so the manager's getters
		 * hand out these shared instances.
		 */
		public ColorScheme(int idx, Color screenUp, Color screenDown, Color mesh, Color triangle, Color text, Color outerGlow, Color innerGlow) {
			this.m_idx = idx;
			this.m_screenUpColor = screenUp;
			this.m_screenDownColor = screenDown;
			this.m_meshColor = mesh;
			this.m_triangleColor = triangle;
			this.m_finalTextColor = text;
			this.m_outerGlowColor = outerGlow;
			this.m_innerGlowColor = innerGlow;
		}
		
		/**
		 * Maps an index to its static scheme. Only 0 to 8 select a named palette. Any other value,
		 * including negatives and anything from 9 upward, falls through to the debug scheme, so an
		 * out-of-range stored index still yields a usable scheme.
		 */
		public static ColorScheme getColorScheme(int idx) {

			switch(idx) {
			case 0:
				return eSchemePurpleBlue;
			case 1:
				return eSchemeOrangeRed;
			case 2:
				return eSchemeVioletRed;
			case 3:
				return eSchemeVioletOrange;
			case 4:
				return eSchemeBluePink;
			case 5:
				return eSchemeGreyBlue;
			case 6:
				return eSchemeDarkBlueBlue;
			case 7:
				return eSchemeYellowRed;
			case 8:
				return eSchemeGreenGreen;
			default:
				return eSchemeDebug;
			}
		}
	}

	/**
	 * Index of the active scheme. The constructor replaces the 0 given here.
	 */
	private int m_nCurrentColorScheme = 0;

	public ColorSchemeManager() {
		// Starts from the index held by the game rules. If that value lies outside 0 to 8, every
		// getter serves the debug colors.
		m_nCurrentColorScheme = InfinitySlice.s_gameRules.getColorScheme();
	}

	/**
	 * Returns the scheme's own Color instance, so changing the result alters that scheme for every
	 * later caller and for any other manager.
	 */
	public Color getScreenUpwardsColor()
	{
        return ColorScheme.getColorScheme(m_nCurrentColorScheme).m_screenUpColor;
	}
	
	public Color getScreenDownwardsColor()
	{
        return ColorScheme.getColorScheme(m_nCurrentColorScheme).m_screenDownColor;
	}

	public Color getMeshColor()
	{
        return ColorScheme.getColorScheme(m_nCurrentColorScheme).m_meshColor;
	}

    public Color getTriangleColor()
    {
        return ColorScheme.getColorScheme(m_nCurrentColorScheme).m_triangleColor;
    }

	public Color getTextColor()
	{
        return ColorScheme.getColorScheme(m_nCurrentColorScheme).m_finalTextColor;
	}

    /**
     * Packs the color into a single float with toFloatBits, the form libGDX uses for per-vertex
     * color, instead of returning the Color object.
     */
    public float getInnerGlowCol() {
        return ColorScheme.getColorScheme(m_nCurrentColorScheme).m_innerGlowColor.toFloatBits();
    }

    /**
     * Packed like getInnerGlowCol. The first six schemes keep their 0.62 outer glow alpha in the
     * packed value.
     */
    public float getOuterGlowCol() {
        return ColorScheme.getColorScheme(m_nCurrentColorScheme).m_outerGlowColor.toFloatBits();
    }

	// Picks a random scheme, never the debug one
	public int generateRandom() {
		// MathUtils.random with two ints includes both ends. With the debug index at 9, this draws
		// from 0 to 8, which gives nine possible schemes.
		m_nCurrentColorScheme = MathUtils.random(0, ColorScheme.eSchemeDebug.m_idx-1);
		return m_nCurrentColorScheme;
	}

	/**
	 * Resets to the first scheme, eSchemePurpleBlue, and returns that index in the same way
	 * generateRandom does.
	 */
	public int generateHomeTheme() {
		m_nCurrentColorScheme = 0;
		return m_nCurrentColorScheme;
	}
}
