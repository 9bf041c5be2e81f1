/*
 * Defines a fixed catalog of 42 creature settings as static constants. Each constant is built
 * during class initialization, and its constructor stores it in a shared static array at the next
 * free index, so the array order follows declaration order. Other code picks the active entry
 * through getCurrentCreature, which indexes that array with the number held by the game rules.
 * Construction keeps only each texture's path; onLoaded must run after the asset manager has
 * loaded those files so that each entry's Texture is filled in. dispose then releases every
 * texture, so it depends on onLoaded having run first.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * Holds one fixed set of settings per creature: texture, physics, price and rotation. Each
 * instance registers itself in s_allProperties when it is built.
 */
public class CreatureProperties {
	
	/**
	 * Sized to exactly the number of constants declared below: 42, from BALL5 through
	 * BOWLING_BALL. It must be declared and initialized above them, because their constructors
	 * write into it during static initialization. Adding a constant without growing this array
	 * throws ArrayIndexOutOfBoundsException when the class loads, and an unfilled slot would make
	 * onLoaded and dispose fail on null.
	 */
	public static CreatureProperties s_allProperties[] = new CreatureProperties[42];

	/**
	 * Category codes stored in m_nType, shared by several constants each; for example the seven
	 * numbered balls plus the golf and bowling balls all use TYPE_BALL.
	 */
	public static final byte TYPE_BALL = 0;
	public static final byte TYPE_ROUND = 1;
	public static final byte TYPE_FIDGET = 2;
	public static final byte TYPE_DONUT = 3;
	public static final byte TYPE_TRIANGLE = 4;
	public static final byte TYPE_SHURIKEN = 5;
	
	/**
	 * Argument order is name, texture path, type, price, size, body shape, starting impulse,
	 * friction, density, bounciness, rotation speed and collider multiplier. Declaration order
	 * fixes the index: BALL5 gets 0, the next constant 1, and so on, so reordering these lines
	 * changes which entry a stored index selects. Sizes are square and scale with screen width;
	 * with a width of 1000, 0.02375 gives 23.75 by 23.75. Every entry uses a circle shape, zero
	 * friction and bounciness 1, and some, like this one at -3, have negative prices that are
	 * stored unchanged.
	 */
	public static final CreatureProperties BALL5 = new CreatureProperties( "ball5", "textures/creatures/ball_5.png", TYPE_BALL, -3, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.081f, 0, 2, 1, 2.5f, 0.84f );
	public static final CreatureProperties FIDGET3_SPINNER = new CreatureProperties( "fidget3", "textures/creatures/spinner_3.png", TYPE_FIDGET, -15, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.081F, 0, 2, 1, 5, 0.8f );
	public static final CreatureProperties DONUT3 = new CreatureProperties( "donut3", "textures/creatures/donut_3.png", TYPE_DONUT, -50, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.072f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties ROUND5 = new CreatureProperties( "round5", "textures/creatures/round_5.png", TYPE_ROUND, -250, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties FIDGET1_SPINNER = new CreatureProperties( "fidget1", "textures/creatures/spinner_1.png", TYPE_FIDGET, 500, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 5, 0.8f );
	public static final CreatureProperties BALL2 = new CreatureProperties( "ball2", "textures/creatures/ball_2.png", TYPE_BALL, 300, new Vector2(ISConstants.SCREEN_SIZE.x*0.016606f, ISConstants.SCREEN_SIZE.x*0.016606f), Shape.Type.Circle, 0.116F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties TRIANGLE2 = new CreatureProperties( "triangle2", "textures/creatures/triangle_2.png", TYPE_TRIANGLE, 9500, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.8f );
	public static final CreatureProperties SHURIKEN3 = new CreatureProperties( "shuriken3", "textures/creatures/shuriken_3.png", TYPE_SHURIKEN, 800, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.77f );
	public static final CreatureProperties ROUND4 = new CreatureProperties( "round4", "textures/creatures/round_4.png", TYPE_ROUND, 700, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties TRIANGLE6 = new CreatureProperties( "triangle6", "textures/creatures/triangle_6.png", TYPE_TRIANGLE, 2500, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties DONUT1 = new CreatureProperties( "donut1", "textures/creatures/donut_1.png", TYPE_DONUT, 400, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.072f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties FIDGET4_SPINNER = new CreatureProperties( "fidget4", "textures/creatures/spinner_4.png", TYPE_FIDGET, 450, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 5, 0.85f );
	public static final CreatureProperties BALL7 = new CreatureProperties( "ball7", "textures/creatures/ball_7.png", TYPE_BALL, 500, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.081f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties TRIANGLE5 = new CreatureProperties( "triangle5", "textures/creatures/triangle_5.png", TYPE_TRIANGLE, 300, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.8f );
	public static final CreatureProperties SHURIKEN5 = new CreatureProperties( "shuriken5", "textures/creatures/shuriken_5.png", TYPE_SHURIKEN, 5000, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1F, 0, 2, 1, 2.5f, 0.8f );
	public static final CreatureProperties ROUND3 = new CreatureProperties( "round3", "textures/creatures/round_3.png", TYPE_ROUND, 500, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties TRIANGLE1 = new CreatureProperties( "triangle1", "textures/creatures/triangle_1.png", TYPE_TRIANGLE, 500, new Vector2(ISConstants.SCREEN_SIZE.x*0.02481875f, ISConstants.SCREEN_SIZE.x*0.02481875f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties DONUT7 = new CreatureProperties( "donut7", "textures/creatures/donut_7.png", TYPE_DONUT, 650, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.072f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties DONUT5 = new CreatureProperties( "donut5", "textures/creatures/donut_5.png", TYPE_DONUT, 650, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.072f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties FIDGET6_SPINNER = new CreatureProperties( "fidget6", "textures/creatures/spinner_6.png", TYPE_FIDGET, 300, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 5, 0.83f );
	public static final CreatureProperties BALL6 = new CreatureProperties( "ball6", "textures/creatures/ball_6.png", TYPE_BALL, 600, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.081f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties TRIANGLE4 = new CreatureProperties( "triangle4", "textures/creatures/triangle_4.png", TYPE_TRIANGLE, 500, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.8f );
	public static final CreatureProperties SHURIKEN1 = new CreatureProperties( "shuriken1", "textures/creatures/shuriken_1.png", TYPE_SHURIKEN, 350, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1F, 0, 2, 1, 6, 0.8f );
	public static final CreatureProperties ROUND7 = new CreatureProperties( "round7", "textures/creatures/round_7.png", TYPE_ROUND, 1000, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties TRIANGLE7 = new CreatureProperties( "triangle7", "textures/creatures/triangle_7.png", TYPE_TRIANGLE, 800, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.83f );
	public static final CreatureProperties DONUT4 = new CreatureProperties( "donut4", "textures/creatures/donut_4.png", TYPE_DONUT, 900, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.072f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties FIDGET5_SPINNER = new CreatureProperties( "fidget5", "textures/creatures/spinner_5.png", TYPE_FIDGET, 600, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.1F, 0, 2, 1, 8, 0.85f );
	public static final CreatureProperties BALL3 = new CreatureProperties( "ball3", "textures/creatures/ball_3.png", TYPE_BALL, 800, new Vector2(ISConstants.SCREEN_SIZE.x*0.021375f, ISConstants.SCREEN_SIZE.x*0.021375f), Shape.Type.Circle, 0.116F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties TRIANGLE3 = new CreatureProperties( "triangle3", "textures/creatures/triangle_3.png", TYPE_TRIANGLE, 600, new Vector2(ISConstants.SCREEN_SIZE.x*0.0209f, ISConstants.SCREEN_SIZE.x*0.0209f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties SHURIKEN4 = new CreatureProperties( "shuriken4", "textures/creatures/shuriken_4.png", TYPE_SHURIKEN, 400, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.081F, 0, 2, 1, 2.5f, 0.77f );
	public static final CreatureProperties ROUND6 = new CreatureProperties( "round6", "textures/creatures/round_6.png", TYPE_ROUND, 650, new Vector2(ISConstants.SCREEN_SIZE.x*0.021375f, ISConstants.SCREEN_SIZE.x*0.021375f), Shape.Type.Circle, 0.116F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties DONUT6 = new CreatureProperties( "donut6", "textures/creatures/donut_6.png", TYPE_DONUT, 6000, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.072f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties FIDGET2_SPINNER = new CreatureProperties( "fidget2", "textures/creatures/spinner_2.png", TYPE_FIDGET, 7500, new Vector2(ISConstants.SCREEN_SIZE.x*0.026125f, ISConstants.SCREEN_SIZE.x*0.026125f), Shape.Type.Circle, 0.1F, 0, 2, 1, 8, 0.85f );
	/**
	 * The only entry with a price of 0.
	 */
	public static final CreatureProperties BALL1 = new CreatureProperties( "ball1", "textures/creatures/ball_1.png", TYPE_BALL, 0, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties SHURIKEN6 = new CreatureProperties( "shuriken6", "textures/creatures/shuriken_6.png", TYPE_SHURIKEN, 500, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties ROUND1 = new CreatureProperties( "round1", "textures/creatures/round_1.png", TYPE_ROUND, 300, new Vector2(ISConstants.SCREEN_SIZE.x*0.01805f, ISConstants.SCREEN_SIZE.x*0.01805f), Shape.Type.Circle, 0.116F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties DONUT2 = new CreatureProperties( "donut2", "textures/creatures/donut_2.png", TYPE_DONUT, 750, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.072f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties BALL4 = new CreatureProperties( "ball4", "textures/creatures/ball_4.png", TYPE_BALL, 550, new Vector2(ISConstants.SCREEN_SIZE.x*0.0285f, ISConstants.SCREEN_SIZE.x*0.0285f), Shape.Type.Circle, 0.081f, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties SHURIKEN2 = new CreatureProperties( "shuriken2", "textures/creatures/shuriken_2.png", TYPE_SHURIKEN, 700, new Vector2(ISConstants.SCREEN_SIZE.x*0.02375f, ISConstants.SCREEN_SIZE.x*0.02375f), Shape.Type.Circle, 0.1F, 0, 2, 1, 2.5f, 0.85f );
	public static final CreatureProperties ROUND2 = new CreatureProperties( "round2", "textures/creatures/round_2.png", TYPE_ROUND, 500, new Vector2(ISConstants.SCREEN_SIZE.x*0.01805f, ISConstants.SCREEN_SIZE.x*0.01805f), Shape.Type.Circle, 0.116F, 0, 2, 1, 2.5f, 0.85f );
	/**
	 * These last two differ from the numbered sets: GOLF_BALL is the smallest at 0.012 of the
	 * width, with impulse 0.2 and density 1. BOWLING_BALL is the largest at 0.038, with impulse
	 * 0.37, density 3 and rotation speed 6. Both carry price -1.
	 */
	public static final CreatureProperties GOLF_BALL = new CreatureProperties( "golf", "textures/creatures/golfBall.png", TYPE_BALL, -1, new Vector2(ISConstants.SCREEN_SIZE.x*0.012f, ISConstants.SCREEN_SIZE.x*0.012f), Shape.Type.Circle, 0.2f, 0, 1, 1, 2, 0.85f );
	public static final CreatureProperties BOWLING_BALL = new CreatureProperties( "bowling", "textures/creatures/bowlingBall.png", TYPE_BALL, -1, new Vector2(ISConstants.SCREEN_SIZE.x*0.038f, ISConstants.SCREEN_SIZE.x*0.038f), Shape.Type.Circle, 0.37f, 0, 3, 1, 6, 0.85f );
	
    /**
     * Advanced once per constructor call to give each instance its index, starting from 0 for
     * BALL5.
     */
    public static int s_nCreatureCounter = 0;
    
	public final String m_creatureTexName;
	/**
	 * Null until onLoaded fetches it from the asset manager by m_creatureTexName. This field and
	 * m_fRotationSpeed are the only non-final fields.
	 */
	public Texture m_creatureTexture;
	/**
	 * Holds the same Vector2 passed to the constructor, not a copy, so changing its components
	 * changes this entry's size.
	 */
	public final Vector2 m_size;
	public final Shape.Type m_BodyType;
	public final float m_startingImpulse;
	public final float m_fFriction;
	public final float m_fDensity;
	public final float m_fBouncyness;
	/**
	 * Not final, so it can be changed after construction; spinners and one shuriken start higher
	 * (5, 6 or 8) than the common 2.5.
	 */
	public float m_fRotationSpeed;
	public final int m_nType; // one of the TYPE_ constants
	public final int m_nPrice;
	public final String m_strName;
	public final float m_colliderMul;
	/**
	 * Position of this entry in s_allProperties, which is the number getCurrentCreature expects
	 * the game rules to hold.
	 */
	public final int m_nIdx;
	
	/**
	 * Copies each argument into its field without checks, then claims the next counter value as
	 * its index and registers itself in the shared array; bType is widened from byte to int.
	 */
	public CreatureProperties( String name, String tex, byte bType, int nPrice, Vector2 size, Shape.Type type, float fStartImp, float friction, float density, float bouncy, float fRotationSpeed, float fColliderMul ) {
		m_creatureTexName = tex;
		m_size = size;
		m_BodyType = type;
		m_startingImpulse = fStartImp;
		m_fFriction = friction;
		m_fDensity = density;
		m_fBouncyness = bouncy;
		m_fRotationSpeed = fRotationSpeed;
		m_nType = bType;
		m_nPrice = nPrice;
		m_strName = name;
		m_colliderMul = fColliderMul;
		// Post-increment: this instance takes the current counter value and the counter moves on,
		// so the third constant gets index 2 and leaves the counter at 3.
		m_nIdx = s_nCreatureCounter++;
		s_allProperties[m_nIdx] = this;
	}
	
	/**
	 * Maps the creature index held by the game rules to its entry; an index outside 0..41 throws
	 * ArrayIndexOutOfBoundsException rather than returning null.
	 */
	public static CreatureProperties getCurrentCreature() {
		final int nIdx = InfinitySlice.s_gameRules.getCreature();
		return s_allProperties[nIdx];
	}

	/**
	 * Must run after the asset manager has finished loading every creature texture path, or the
	 * lookup fails for a file that is not loaded. It walks the whole array, so it relies on every
	 * slot being filled.
	 */
	public static void onLoaded() {
		for( int i = 0; i < s_allProperties.length; ++i ) {
			s_allProperties[i].m_creatureTexture = Assets.s_resourceManager.get(s_allProperties[i].m_creatureTexName );
			// Sets MipMapLinearLinear for minifying and Linear for magnifying, smoothing creatures
			// drawn smaller or larger than their image.
			s_allProperties[i].m_creatureTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
		}
	}

	/**
	 * Disposes each entry's texture; calling it before onLoaded hits a null texture and throws
	 * NullPointerException. The disposed Texture objects stay in the fields afterwards, so
	 * onLoaded must run again before they are drawn.
	 */
	public static void dispose() {
		for( int i = 0; i < s_allProperties.length; ++i ) {
			s_allProperties[i].m_creatureTexture.dispose();
		}
	}
	
}
