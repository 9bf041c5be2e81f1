/*
 * Holds game-wide layout sizes, animation key-frame tables, colors and unit conversions, most of
 * them computed once when the class is first loaded. Static fields initialize in declaration
 * order, so each layout vector can use only those declared above it, as GNRL_POS uses
 * GNRL_BUTTON_SIZE and INC_POS_BUTTONS. SCREEN_SIZE reads Gdx.graphics and BANNER_HEIGHT calls
 * InfinitySlice.s_gamesServices during that load, so both must be available before any use of this
 * class. Later screen-size changes do not reach the final vectors, which keep the size read at
 * load.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.evdatia.slice.Animation.KeyFrame;
import com.evdatia.slice.Animation.eInterpolationType;

public class ISConstants
{
	/**
	 * SCREEN_SIZE divides by this, so at 1.0 the layout works in raw screen pixels.
	 */
	public static final float WORLD_SCALE 								= 1.0f;
	public static final float TIME_FOR_EXPLOSION 						= 1f;

	// Creature Button Menu 
	public static final float CREATURE_BUTTON_ROTATION 				 	= 100f;

	/**
	 * Not final, unlike the values around it, so it can be reassigned at run time; it starts at
	 * one sixtieth, about 0.0167.
	 */
	public static float 	  ANIMATION_DELTA  		 			 	= 1f/60f;
	
	/**
	 * None of these strings has an initializer, so each stays null until other code assigns it.
	 */
	public static String HACK_AND_SLICE_20;
	public static String HACK_AND_SLICE_40;
	public static String HACK_AND_SLICE_60;
	public static String HACK_AND_SLICE_80;
	public static String HACK_AND_SLICE_100;

	public static String POWER_SURGE_50;
	public static String POWER_SURGE_150;
	public static String POWER_SURGE_300;
	public static String POWER_SURGE_500;
	public static String POWER_SURGE_10;

	public static String FROSTBITE_5;
	public static String FROSTBITE_25;
	public static String FROSTBITE_75;
	public static String FROSTBITE_150;
	public static String FROSTBITE_250;

	public static String JEWEL_CRAFTER_100;
	public static String JEWEL_CRAFTER_500;
	public static String JEWEL_CRAFTER_2500;
	public static String JEWEL_CRAFTER_5000;
	public static String JEWEL_CRAFTER_10000;

	public static String SLICE_SLICE_BB_50;
	public static String SLICE_SLICE_BB_200;
	public static String SLICE_SLICE_BB_500;
	public static String SLICE_SLICE_BB_1000;
	public static String SLICE_SLICE_BB_2500;

	public static String THEY_SPINNIN_5;
	public static String THEY_SPINNIN_25;
	public static String THEY_SPINNIN_50;
	public static String THEY_SPINNIN_100;
	public static String THEY_SPINNIN_150;
	
	public static String COLLECTOR_1;
	public static String COLLECTOR_5;
	public static String COLLECTOR_15;
	public static String COLLECTOR_25;
	public static String COLLECTOR_40;
	
	public static String SPORTSMAN_5;
	public static String SPORTSMAN_25;
	public static String SPORTSMAN_50;
	public static String SPORTSMAN_100;
	public static String SPORTSMAN_150;
	
	// Dimensions
	public static final Vector2 SCREEN_SIZE 						    = new Vector2( Gdx.graphics.getWidth()/WORLD_SCALE , Gdx.graphics.getHeight()/WORLD_SCALE );
	/**
	 * Ratio of the real screen to a 720 by 1280 design size, so a 1080 by 1920 screen gives 1.5 on
	 * both axes.
	 */
	public static final Vector2 DESIGN_SCALE_RATIO 		    		    = new Vector2(SCREEN_SIZE.x/720f,SCREEN_SIZE.y/1280f);

	// General Button
	public static final Vector2 INC_POS_BUTTONS						 	= new Vector2(SCREEN_SIZE.x*0.008f , SCREEN_SIZE.y*0.049f);
	/**
	 * Both components come from the screen width, so the button is square on any aspect ratio.
	 */
	public static final Vector2 GNRL_BUTTON_SIZE  					 	= new Vector2( SCREEN_SIZE.x*0.1674f , SCREEN_SIZE.x*0.1674f );
	/**
	 * Starts two button-plus-gap steps left of center; on a 720-wide screen the step is 120.53 +
	 * 5.76 = 126.29, giving x = 360 - 252.58 = 107.42.
	 */
	public static final Vector2 GNRL_POS			 				 	= new Vector2( SCREEN_SIZE.x*0.5f -2*(GNRL_BUTTON_SIZE.x+INC_POS_BUTTONS.x), SCREEN_SIZE.y*0.193f);
	public static final Vector2 DOTEDLINE_SIZE						 	= new Vector2( SCREEN_SIZE.x*0.43156f ,SCREEN_SIZE.y* 0.0135f);

	/**
	 * Read from the games services once, at class load, and not final.
	 */
	public static float BANNER_HEIGHT = InfinitySlice.s_gamesServices.getBannerHeight();
	
	// back button
	public static final Vector2 BACK_BUTTON_SIZE 			  			= new Vector2(SCREEN_SIZE.x * 0.17f, SCREEN_SIZE.x * 0.17f);
	/**
	 * Adds half the button size to x and subtracts it from y, placing the point half a button in
	 * from a 2% left margin and a 1.2% top margin.
	 */
	public static final Vector2 BACK_BUTTON_POS							= new Vector2(SCREEN_SIZE.x * 0.020f + (BACK_BUTTON_SIZE.x*0.5f), SCREEN_SIZE.y * 0.988f - (BACK_BUTTON_SIZE.y*0.5f));
	
	// Shop Table dimentions.
	public static final Vector2 SHOP_TABLE_POSITION 					= new Vector2( 0.0201f * SCREEN_SIZE.x, 0.06f * SCREEN_SIZE.y);
	/**
	 * The width takes the left margin off both sides; on a 720-wide screen the margin is 14.47 and
	 * the width 691.06.
	 */
	public static final Vector2 SHOP_TABLE_SIZE 						= new Vector2( SCREEN_SIZE.x - 2 * SHOP_TABLE_POSITION.x, 0.785f * SCREEN_SIZE.y );

	// Power Up dimentions
	public static final Vector2 PU_BACKGROUND_SIZE  					= new Vector2( 0.9267f * SCREEN_SIZE.x , SCREEN_SIZE.x*0.2201f);
	/**
	 * Centered horizontally, and raised by the banner height plus 1.947% of the screen height.
	 */
	public static final Vector2 PU_BACKGROUND_POS						= new Vector2( 0.5f * SCREEN_SIZE.x , SCREEN_SIZE.y * 0.01947f + BANNER_HEIGHT);
	
																		//Animations Time 	Initial Delta Factor
	public static final KeyFrame[] s_bubblyKeyFrames 	 	= 			{
		                                                                new KeyFrame( new Vector2(1,1), 		0.0f, eInterpolationType.eFlat),
		                                                                new KeyFrame( new Vector2(2,2),	 		0.08f, eInterpolationType.eLinear),
		                                                                new KeyFrame( new Vector2(1,1),	 		0.2f, eInterpolationType.eLinear),
		                                                                new KeyFrame( new Vector2(0.4f,0.4f),	0.24f, eInterpolationType.eLinear),
		                                                                new KeyFrame( new Vector2(0.4f,0.4f), 	0.32f, eInterpolationType.eFlat),
		                                                                new KeyFrame( new Vector2(1.25f,1.25f), 0.44f, eInterpolationType.eLinear),
		                                                                new KeyFrame( new Vector2(1,1),		 	0.60f, eInterpolationType.eLinear)
                                                                	};

    /**
     * Each table lists its frames in rising order of the time column; this one moves from 1.4 down
     * to 1 over 1.2.
     */
    public static final KeyFrame[] s_starPlaceKeyFrames 	= 			{
                                                                            new KeyFrame( new Vector2(1.4f,1.4f), 		0.0f, eInterpolationType.eFlat),
                                                                            new KeyFrame( new Vector2(1,1),		 	1.20f, eInterpolationType.eLinear)
                                                                        };

	/**
	 * Overshoots and settles: 0.7, 1.1, 0.9, 1.05, then 1 at 0.45.
	 */
	public static final KeyFrame[] s_screenAppearKeyFrames 	= 			{
		                                                                    new KeyFrame( new Vector2(0.7f,0.7f), 		0.0f, eInterpolationType.eFlat),
		                                                                    new KeyFrame( new Vector2(1.1f,1.1f), 		0.1f, eInterpolationType.eLinear),
		                                                                    new KeyFrame( new Vector2(0.9f,0.9f), 		0.25f, eInterpolationType.eLinear),
		                                                                    new KeyFrame( new Vector2(1.05f,1.05f), 	0.35f, eInterpolationType.eLinear),
		                                                                    new KeyFrame( new Vector2(1,1),		 	0.45f, eInterpolationType.eLinear)
		                                                                };
	/**
	 * The eFlat frame at 0.28 holds 0.85 from 0.25 until then, before springing to 1.15 and back
	 * to 1.
	 */
	public static final KeyFrame[] s_selectorAppearKeyFrames 	= 		{
		                                                                    new KeyFrame( new Vector2(0.9f,0.9f), 		0.0f, eInterpolationType.eFlat),
		                                                                    new KeyFrame( new Vector2(1.2f,1.2f), 		0.1f, eInterpolationType.eLinear),
		                                                                    new KeyFrame( new Vector2(0.85f,0.85f), 	0.25f, eInterpolationType.eLinear),
		                                                                    new KeyFrame( new Vector2(0.85f,0.85f),		0.28f, eInterpolationType.eFlat),
		                                                                    new KeyFrame( new Vector2(1.15f,1.15f), 	0.35f, eInterpolationType.eLinear),
		                                                                    new KeyFrame( new Vector2(1,1),		 	0.45f, eInterpolationType.eLinear)
		                                                                };
    /**
     * Ends at 1.1 rather than 1, so the final value stays above the starting factor of the other
     * tables.
     */
    public static final KeyFrame[] s_raysAppearKeyFrames 	= 			{
                                                                        new KeyFrame( new Vector2(0.1f,0.1f), 			0.0f, eInterpolationType.eFlat),
                                                                        new KeyFrame( new Vector2(1.1f,1.1f), 	0.7f, eInterpolationType.eLinear)
                                                                    };
    
    /**
     * Grows quickly to 1.2 in 0.1, then slowly to 2.0 by 0.8.
     */
    public static final KeyFrame[] s_rippleKeyFrames 	= 				{
                                                                            new KeyFrame( new Vector2(1.0f,1.0f), 		0.0f, eInterpolationType.eFlat),
                                                                            new KeyFrame( new Vector2(1.2f,1.2f), 		0.1f, eInterpolationType.eLinear),
                                                                            new KeyFrame( new Vector2(2.0f,2.0f), 		0.8f, eInterpolationType.eLinear)
                                                                        };
	
    /**
     * Holds positions, not factors: it starts at PU_BACKGROUND_POS.x with y at minus twice the
     * background height and reaches PU_BACKGROUND_POS at 0.7, so those two vectors must be
     * declared above it.
     */
    public static final KeyFrame[] s_slidePUKeyFrames 	= 				{
		                                                                    new KeyFrame( new Vector2(PU_BACKGROUND_POS.x,-2*PU_BACKGROUND_SIZE.y), 		0.0f, eInterpolationType.eFlat),
		                                                                    new KeyFrame( new Vector2(PU_BACKGROUND_POS.x , PU_BACKGROUND_POS.y), 	0.7f, eInterpolationType.eLinear)
		                                                                };
    
    /**
     * Ten percent of the screen width.
     */
    public static final float HAND_DISTANCE_FROM_EDGE = SCREEN_SIZE.x*0.1f;

	//auxiliary function for fixed view.

	public static float metersToPixels(float a){
		// metersToPixels and pixelsToMeters are exact inverses: 100 becomes 2 and 2 becomes 100
		// again.
		return a*0.02f;
	}
	public static float pixelsToMeters(float a){
		return a*50.f;
	}	
	public static float worldToPhysics( float fValue )
	{
		// Separate from the pair above; it divides by 20, so 40 becomes 2.
		return fValue / 20.f;
	}

	// Creature Buttons.

	public static final Vector2 BUTTON_IMAGE_RATIO				 		= new Vector2(0.82272726f, 0.82191783f);
	/**
	 * Opaque dark grey at 20% on each channel.
	 */
	public static final Color CREATURE_LOCKED_COLOR				 		= new Color(0.2f,0.2f,0.2f,1f);
	/**
	 * Both components come from the screen height, not the width.
	 */
	public static final Vector2	NEW_ICON_SIZE							= new Vector2(0.055575f * SCREEN_SIZE.y, 0.0475f*SCREEN_SIZE.y );

	/**
	 * Channels are written as 0 to 255 values and divided by 255 to give the 0 to 1 floats Color
	 * expects.
	 */
	public static final Color CLAIM_COLOR_BUT							= new Color(141/255f,198/255f,62/255f,1f);
	public static final Color NO_THANKS_COLOR							= new Color(59/255f,65/255f,83/255f,1f);
	public static final Color RATE_COLOR								= new Color(119/255f,183/255f,34/255f,1f);
	public static final Color LATER_COLOR								= new Color(82/255f,180/255f,239/255f,1f);
	/**
	 * Alpha of 77/255, about 0.30, makes this grey translucent.
	 */
	public static final Color FREEZE_BKG_COLOR							= new Color(62/255f,62/255f,62/255f, 77/255f);
}
