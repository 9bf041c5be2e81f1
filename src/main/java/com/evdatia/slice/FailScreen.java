/*
 * Game-over screen that shows the score of the ended run and the best score, replay and menu
 * buttons, a looping preview of the recorded gif and a share button. onResourcesLoaded builds
 * every widget once onto one Stage. show refreshes the texts and opens a creature-unlock page, a
 * rate popup or the plain screen. render then draws according to one byte state. Sharing sets
 * GIF_SHARING and cuts input while the gif manager reports progress through the listener
 * callbacks, and child pages hand control back through onExitChildPage. onResourcesLoaded must run
 * before show or render, which use the widgets it creates.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.MissingResourceException;

/**
 * Implements ParentStage so the creature shop and rate popup can be shown with this screen as
 * their parent, and GifEncodingListener so encoding progress can drive the radial saving
 * indicator.
 */
public class FailScreen extends SliceScene
      implements ParentStage, GifEncodingListener
   {
   /**
    * Degrees per second for the spinning saving icon: at a 0.016 s frame it turns about 0.96
    * degrees, so a full turn takes 6 seconds.
    */
   private static final float  SAVING_ROTATE_SPEED    = 60.0f;
   public static final Color   TEXT_COLOR             = new Color(1.0f, 0.827451f, 0.49019608f, 1.0f);
   /**
    * Layout points are centers in the stage's virtual SCREEN_SIZE units, given as fractions of the
    * screen; widgets subtract half their size to get a lower-left corner.
    */
   public static final Vector2 YOUR_SCORE_POS         = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.94f);
   public static final Vector2 YOUR_SCORE_SIZE        = new Vector2(ISConstants.SCREEN_SIZE.x * 0.85f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.079f);
   public static final Vector2 SCORE_POS              = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.84f);
   public static final Vector2 DOTEDLINE_POS          = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.77f);
   public static final Vector2 YOUR_BEST_POS          = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.76f);
   public static final Vector2 BEST_POS               = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.7f);
   public static final Vector2 BEST_SCORE_SIZE        = new Vector2(ISConstants.SCREEN_SIZE.x * 0.75f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.049f);
   /**
    * Both components use the screen height, so the replay button stays square whatever the aspect
    * ratio.
    */
   public static final Vector2 REPLAY_SIZE            = new Vector2(ISConstants.SCREEN_SIZE.y * 0.1884f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.1884f);
   /**
    * Centered horizontally and raised by 40% of its own height above GNRL_POS.y.
    */
   public static final Vector2 REPLAY_POS             = new Vector2(ISConstants.SCREEN_SIZE.x / 2.0f, ISConstants.GNRL_POS.y + (REPLAY_SIZE.y * 0.4f));
   public static final Color   SHARE_BUT_COLOR        = new Color(0.58823530f, 0.83137256f, 0.92941177f, 1.0f);
   /**
    * Width is 2.3645 times the height, which keeps the long button texture in proportion.
    */
   public static final Vector2 SHARE_SIZE             = new Vector2(ISConstants.SCREEN_SIZE.y * 0.06f * 2.3645f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.06f);
   /**
    * Unlike most positions, this y is already a lower edge: the button's vertical center sits at
    * 46% of the screen height.
    */
   public static final Vector2 SHARE_POS              = new Vector2(ISConstants.SCREEN_SIZE.x / 2.0f,
                                                                    (ISConstants.SCREEN_SIZE.y * 0.46f) - (SHARE_SIZE.y * 0.5f));
   public static final Vector2 GIF_PLAYER_SIZE        = new Vector2(ISConstants.SCREEN_SIZE.y * 0.2f,
                                                                    ISConstants.SCREEN_SIZE.y * 0.2f);
   /**
    * The preview's bottom edge lies one player height below 61.54% of the screen height, so its
    * top edge is at that line.
    */
   public static final Vector2 GIF_PLAYER_POS         = new Vector2(ISConstants.SCREEN_SIZE.x / 2.0f,
                                                                    (ISConstants.SCREEN_SIZE.y * 0.6154f)
                                                                          - GIF_PLAYER_SIZE.y);
   /**
    * Fixed size in virtual units, unlike the other sizes, which are fractions of SCREEN_SIZE.
    */
   public static final Vector2 GIF_SAVE_SIZE          = new Vector2(152, 152);
   /**
    * Lower-left corner that centers the 152 by 152 saving icon on the screen: ((W - 152) / 2, (H -
    * 152) / 2).
    */
   public static final Vector2 GIF_SAVE_ICON          =
                                                       new Vector2((ISConstants.SCREEN_SIZE.x - GIF_SAVE_SIZE.x) * 0.5f,
                                                                   (ISConstants.SCREEN_SIZE.y - GIF_SAVE_SIZE.y)
                                                                         * 0.5f);
   /**
    * The progress ring is 1.3 times the icon, 197.6 units, and is centered the same way so it
    * surrounds the spinning icon.
    */
   public static final Vector2 GIF_SAVE_PROC_SIZE     = new Vector2(GIF_SAVE_SIZE.x * 1.3f,
                                                                    GIF_SAVE_SIZE.y * 1.3f);
   public static final Vector2 GIF_SAVE_PROC_ICON     =
                                                       new Vector2((ISConstants.SCREEN_SIZE.x - GIF_SAVE_PROC_SIZE.x)
                                                                         * 0.5f,
                                                                   (ISConstants.SCREEN_SIZE.y - GIF_SAVE_PROC_SIZE.y)
                                                                         * 0.5f);
                                                                         
   /**
    * Stretch viewport stage that holds every button and text; it receives input only while the
    * screen is in an idle state.
    */
   private Stage               m_stage;
                               
   private Image               m_scoreDelimters;
   private TextBox             m_youScoredText, m_score, m_bestScoreText, m_bestScore;
   private ButtonImage         m_replayButton;
   private ButtonImageMenu     m_homeButton;
   private ButtonImageMenu     m_soundButton;
   private ButtonImageMenu     m_achievementsButton;
   private ButtonImageMenu     m_leaderBoardButton;
   private ButtonImageMenu     m_creatureShopButton;
   private ButtonImageText     m_shareButton;
   /**
    * m_gifPlayer shows preview frames in a texture created here, m_gifPlayerFrame is drawn behind
    * it as a border, and m_savingIcon spins while a gif is being saved.
    */
   private Sprite              m_gifPlayer, m_gifPlayerFrame, m_savingIcon;
   /**
    * Radial fill from 0 to 1 that tracks gif encoding progress; it is reset to 0 before each save
    * and set to 1 when the save ends.
    */
   private SpriteRadialFill    m_savingProcentage;
                               
   private RateGamePopUp       m_ratePopUp;
                               
   /**
    * Screen states. IDLE_NO_BUTTONS keeps the menu buttons hidden and makes their touchDown refuse
    * the touch.
    */
   private final byte          IDLE                   = 0;
   private final byte          RATE_SCREEN            = 1;
   private final byte          CREATURE_SHOP_SCREEN   = 2;
   private final byte          GIF_SHARING            = 3;
   private final byte          CREATURE_UNLOCK        = 4;
   private final byte          IDLE_NO_BUTTONS         = 5;
                               
   /**
    * Set when the back key goes down and consumed when it is released, so one press and release
    * triggers exactly one restart.
    */
   private boolean             m_bIsBackPressed       = false;
                               
   /**
    * Selects the render branch and decides whether the menu buttons accept touches.
    */
   private byte                m_nState               = IDLE;
   /**
    * Badge on the creature shop button, shown only when the game rules report something new.
    */
   private Image               m_newAvailable;
                               
   public FailScreen(InfinitySlice game)
      {
      super(game);
      // The stage uses the shared sprite batch instead of its own; libGDX does not dispose a batch
      // it was handed, so dispose leaves the shared batch alive.
      m_stage = new Stage(new ScalingViewport(Scaling.stretch, (int) ISConstants.SCREEN_SIZE.x,
                                              (int) ISConstants.SCREEN_SIZE.y, new OrthographicCamera()),
                          InfinitySlice.s_drawSpriteBatch);
      }
      
   @Override
   public void onResourcesLoaded()
      {
      super.onResourcesLoaded();
      // The menu buttons below follow an arc: starting at GNRL_POS and lowering y by 0.5, 1 and
      // 0.5 increments and then raising it by 0.5 and 1 puts home and leaderboard at -0.5, sound
      // and achievements at -1.5 and the shop lowest at -2 increments.
      m_replayButton = new ButtonImage(Assets.s_replayTexture, REPLAY_POS, REPLAY_SIZE);
      
      // A copy, so moving pos step by step never changes the shared GNRL_POS constant.
      Vector2 pos = new Vector2(ISConstants.GNRL_POS);
      pos.y -= 0.5f * ISConstants.INC_POS_BUTTONS.y;
      m_homeButton = new ButtonImageMenu(Assets.s_homeButtTexture, pos, ISConstants.GNRL_BUTTON_SIZE);
      pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
      pos.y -= ISConstants.INC_POS_BUTTONS.y;
      boolean bSoundOn = InfinitySlice.s_gameRules.getIsSoundOn();
      boolean bMusicOn = InfinitySlice.s_gameRules.getIsMusicOn();
      // The icon reflects the current sound and music flags: both off shows sounds-off, sound on
      // with music off shows music-off, and every other combination shows sound-on.
      m_soundButton = new ButtonImageMenu((!bSoundOn && !bMusicOn) ? Assets.s_soundsOff : (bSoundOn && !bMusicOn)
                                                 ? Assets.s_musicOff : Assets.s_soundOnButtTexture,
                                          pos, ISConstants.GNRL_BUTTON_SIZE);
      pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
      pos.y -= 0.5f * ISConstants.INC_POS_BUTTONS.y;
      m_creatureShopButton = new ButtonImageMenu(Assets.s_creatureShopButton, pos, ISConstants.GNRL_BUTTON_SIZE);
      m_creatureShopButton.setFigureRotation(100.0f);
      m_newAvailable = new Image(Assets.s_newTexture);
      // The badge's lower-left corner sits at the shop button's horizontal center and 85% up its
      // height, so it overlaps the button's upper-right area.
      m_newAvailable.setBounds(m_creatureShopButton.getX() + m_creatureShopButton.getWidth() * 0.5f,
                               m_creatureShopButton.getY() + 0.85f * m_creatureShopButton.getHeight(),
                               ISConstants.NEW_ICON_SIZE.x, ISConstants.NEW_ICON_SIZE.y);
      pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
      pos.y += 0.5f * ISConstants.INC_POS_BUTTONS.y;
      m_achievementsButton = new ButtonImageMenu(Assets.s_achivementButtTexture, pos, ISConstants.GNRL_BUTTON_SIZE);
      pos.x += ISConstants.INC_POS_BUTTONS.x + ISConstants.GNRL_BUTTON_SIZE.x;
      pos.y += ISConstants.INC_POS_BUTTONS.y;
      m_leaderBoardButton = new ButtonImageMenu(Assets.s_leaderBButtTexture, pos, ISConstants.GNRL_BUTTON_SIZE);
         
      m_stage.addActor(m_replayButton);
      m_stage.addActor(m_homeButton);
      m_stage.addActor(m_achievementsButton);
      m_stage.addActor(m_soundButton);
      m_stage.addActor(m_leaderBoardButton);
      m_stage.addActor(m_creatureShopButton);
      m_stage.addActor(m_newAvailable);
      m_youScoredText = new TextBox(FailScreen.YOUR_SCORE_POS.x - FailScreen.YOUR_SCORE_SIZE.x * 0.5f,
                                    FailScreen.YOUR_SCORE_POS.y - FailScreen.YOUR_SCORE_SIZE.y * 0.5f,
                                    FailScreen.YOUR_SCORE_SIZE.x, FailScreen.YOUR_SCORE_SIZE.y, "score", 1, 60,
                                    false);
      m_youScoredText.setTextColor(FailScreen.TEXT_COLOR);
      m_score = new TextBox(FailScreen.SCORE_POS.x - FailScreen.YOUR_SCORE_SIZE.x * 0.5f, FailScreen.SCORE_POS.y,
                            FailScreen.YOUR_SCORE_SIZE.x, FailScreen.YOUR_SCORE_SIZE.y,
                            "" + InfinitySlice.s_gameRules.getScore(), 1, 60, true);
      m_scoreDelimters = new Image(Assets.s_dottedLine);
      m_scoreDelimters.setBounds(FailScreen.DOTEDLINE_POS.x - ISConstants.DOTEDLINE_SIZE.x * 0.5f,
                                 FailScreen.DOTEDLINE_POS.y - ISConstants.DOTEDLINE_SIZE.y * 0.5f,
                                 ISConstants.DOTEDLINE_SIZE.x, ISConstants.DOTEDLINE_SIZE.y);
      m_bestScoreText = new TextBox(FailScreen.YOUR_BEST_POS.x - FailScreen.BEST_SCORE_SIZE.x * 0.5f,
                                    FailScreen.YOUR_BEST_POS.y - FailScreen.BEST_SCORE_SIZE.y * 0.5f,
                                    FailScreen.BEST_SCORE_SIZE.x, FailScreen.BEST_SCORE_SIZE.y, "highScore", 1, 50,
                                    false);
      m_bestScoreText.setTextColor(FailScreen.TEXT_COLOR);
      m_bestScore = new TextBox(FailScreen.BEST_POS.x - FailScreen.BEST_SCORE_SIZE.x * 0.5f,
                                FailScreen.BEST_POS.y - FailScreen.BEST_SCORE_SIZE.y * 0.5f,
                                FailScreen.BEST_SCORE_SIZE.x, FailScreen.BEST_SCORE_SIZE.y,
                                "" + InfinitySlice.s_gameRules.getBestScore(), 1, 50, true);
      m_stage.addActor(m_youScoredText);
      m_stage.addActor(m_score);
      m_stage.addActor(m_scoreDelimters);
      m_stage.addActor(m_bestScoreText);
      m_stage.addActor(m_bestScore);
      // "share" remains the label when the bundle has no "share" key, because the exception is
      // swallowed.
      String shareText = "share";
      try
         {
         shareText = Assets.s_bundle.get("share");
         }
      catch(MissingResourceException e)
         {
         
         }
      // longer localized labels get a smaller font
      int nFont = 42;
      // Lengths 6 to 8 get 35, 9 to 11 get 25 and 12 gets 22; any other length keeps 42, so the
      // default "share" with 5 characters uses 42.
      switch(shareText.length())
         {
            case 6:
            case 7:
            case 8:
               nFont = 35;
               break;
            case 9:
            case 10:
            case 11:
               nFont = 25;
               break;
            case 12:
               nFont = 22;
               break;
         }
      m_shareButton = new ButtonImageText(Assets.s_genericLongBut, FailScreen.SHARE_POS, FailScreen.SHARE_SIZE,
                                          shareText, nFont, false);
      m_shareButton.setButtonImageColor(FailScreen.SHARE_BUT_COLOR);
      m_stage.addActor(m_shareButton);
      m_shareButton.addListener(new ClickListener()
         {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
            m_shareButton.onTouchUp();
            // When sharing is allowed right away, the gif is saved and sent directly; otherwise
            // the games service is asked first and the same steps run in its callback.
            if(InfinitySlice.s_gifManager.canShare())
               {
               // Only an unencoded gif needs the progress overlay: progress resets to 0, render
               // switches to GIF_SHARING and the input processor is cleared, so no button reacts
               // until onSaveFinished restores the stage. An already encoded gif is sent with the
               // screen left as it is.
               if(!InfinitySlice.s_gifManager.isEncoded())
                  {
                  m_savingProcentage.setFill(0.0f);
                  m_nState = GIF_SHARING;
                  Gdx.input.setInputProcessor(null);
                  }
               InfinitySlice.s_gifManager.saveAndSendGif();
               }
            else
               {
               // The callback checks canShare again and does nothing if sharing is still refused.
               InfinitySlice.s_gamesServices.canShareGif(new Runnable()
                  {
                     @Override
                     public void run()
                        {
                        if(InfinitySlice.s_gifManager.canShare())
                           {
                           if(!InfinitySlice.s_gifManager.isEncoded())
                              {
                              m_savingProcentage.setFill(0.0f);
                              m_nState = GIF_SHARING;
                              Gdx.input.setInputProcessor(null);
                              }
                           InfinitySlice.s_gifManager.saveAndSendGif();
                           }
                        }
                  });
               }
            }
            
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            m_shareButton.onTouchDown();
            // Returning true makes scene2d deliver the matching touchUp to this listener.
            return true;
            }
            
         });
         
      // Scales the frame width by the ratio of player height to frame height, so the preview keeps
      // the frame's aspect ratio; a 320 by 240 frame shown 200 high would be 266 wide after the
      // int cast.
      int nWidth = (int) (GifManager.FRAME_WIDTH * FailScreen.GIF_PLAYER_SIZE.y / GifManager.FRAME_HEIGHT);
      // Blank RGBA texture the size of one gif frame; the sprite is handed to the gif manager in
      // onShow and on each update, and dispose frees this texture.
      m_gifPlayer = new Sprite(new Texture(GifManager.FRAME_WIDTH, GifManager.FRAME_HEIGHT, Pixmap.Format.RGBA8888));
      // Flips only vertically, so the frame texture is drawn upside down relative to its data.
      m_gifPlayer.flip(false, true);
      m_gifPlayer.setBounds(FailScreen.GIF_PLAYER_POS.x - nWidth * 0.5f, FailScreen.GIF_PLAYER_POS.y, nWidth,
                            FailScreen.GIF_PLAYER_SIZE.y);
      m_gifPlayerFrame = new Sprite(Assets.s_gifFrame);
      // The border is 10 units wider than the preview (5 per side), starts 10 units higher and is
      // 5 units shorter.
      nWidth += 10;
      m_gifPlayerFrame.setBounds(FailScreen.GIF_PLAYER_POS.x - nWidth * 0.5f, FailScreen.GIF_PLAYER_POS.y + 10.0f,
                                 nWidth, FailScreen.GIF_PLAYER_SIZE.y - 5.0f);
      m_savingIcon = new Sprite(Assets.s_creatureShopButton);
      m_savingIcon.setBounds(FailScreen.GIF_SAVE_ICON.x, FailScreen.GIF_SAVE_ICON.y, FailScreen.GIF_SAVE_SIZE.x,
                             FailScreen.GIF_SAVE_SIZE.y);
      m_savingProcentage = new SpriteRadialFill(Assets.s_freezeFill, 0.0f, FailScreen.GIF_SAVE_PROC_ICON,
                                                FailScreen.GIF_SAVE_PROC_SIZE.x);
      // Registers this screen as the gif manager's listener; setGifEncodingProcentage and
      // onSaveFinished are the callbacks it implements.
      InfinitySlice.s_gifManager.registerListner(this);
      
      m_replayButton.addListener(new ClickListener()
         {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
            // The game screen is requested first and the button's pressed look is released
            // afterwards.
            m_game.showGameScreen();
            m_replayButton.onTouchUp();
            }
            
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            // Replay has no IDLE_NO_BUTTONS check, so it stays usable while disableButtons hides
            // the other buttons.
            super.touchDown(event, x, y, pointer, button);
            m_replayButton.onTouchDown();
            return true;
            }
         });
         
      m_homeButton.addListener(new ClickListener()
         {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
            // Input is detached before the switch, so later touches cannot reach this stage while
            // the home screen takes over.
            Gdx.input.setInputProcessor(null);
            m_game.showHomeScreen(true);
            m_homeButton.onTouchUp();
            event.handle();
            }
            
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            // Returning false in IDLE_NO_BUTTONS means scene2d never sends this listener the
            // touchUp, so the home action cannot fire while the buttons are hidden.
            switch(m_nState)
               {
                  case IDLE_NO_BUTTONS:
                     return false;
               }
            super.touchDown(event, x, y, pointer, button);
            m_homeButton.onTouchDown();
            return true;
            }
         });
         
      m_soundButton.addListener(new ClickListener()
         {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
            // Each tap moves one step through a cycle: sound and music on, then music off, then
            // both off, then both on again. Sound off with music on also turns music off and lands
            // on the all-off icon.
            if(InfinitySlice.s_gameRules.getIsSoundOn())
               {
               if(InfinitySlice.s_gameRules.getIsMusicOn())
                  {
                  InfinitySlice.s_gameRules.setMusicOn(false);
                  m_soundButton.setButtonTexture(Assets.s_musicOff);
                  }
               else
                  {
                  InfinitySlice.s_gameRules.setSoundOn(false);
                  m_soundButton.setButtonTexture(Assets.s_soundsOff);
                  }
               }
            else
               {
               if(InfinitySlice.s_gameRules.getIsMusicOn())
                  {
                  InfinitySlice.s_gameRules.setMusicOn(false);
                  m_soundButton.setButtonTexture(Assets.s_soundsOff);
                  }
               else
                  {
                  InfinitySlice.s_gameRules.setMusicOn(true);
                  InfinitySlice.s_gameRules.setSoundOn(true);
                  m_soundButton.setButtonTexture(Assets.s_soundOnButtTexture);
                  }
               }
            }
            
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            // Same gate as the other menu buttons: refusing touchDown here also suppresses the
            // touchUp that would change the sound settings.
            switch(m_nState)
               {
                  case IDLE_NO_BUTTONS:
                     return false;
               }
            super.touchDown(event, x, y, pointer, button);
            return true;
            }
         });
         
      m_leaderBoardButton.addListener(new ClickListener()
         {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            switch(m_nState)
               {
                  case IDLE_NO_BUTTONS:
                     return false;
               }
            super.touchDown(event, x, y, pointer, button);
            m_leaderBoardButton.onTouchDown();
            return true;
            }
            
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
            InfinitySlice.s_gamesServices.showLeaderBoard();
            m_leaderBoardButton.onTouchUp();
            event.handle();
            }
         });
      m_achievementsButton.addListener(new ClickListener()
         {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            switch(m_nState)
               {
                  case IDLE_NO_BUTTONS:
                     return false;
               }
            super.touchDown(event, x, y, pointer, button);
            m_achievementsButton.onTouchDown();
            return true;
            }
            
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
            InfinitySlice.s_gamesServices.showAchievements();
            m_achievementsButton.onTouchUp();
            event.handle();
            }
         });
      m_creatureShopButton.addListener(new ClickListener()
         {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
            // The state switch makes render draw only the creature shop; control comes back
            // through onExitChildPage, which restores IDLE and the stage's input.
            m_game.showShopMenu(true);
            CreatureShop.getInstance().show(FailScreen.this);
            m_nState = CREATURE_SHOP_SCREEN;
            m_creatureShopButton.onTouchUp();
            }
            
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            switch(m_nState)
               {
                  case IDLE_NO_BUTTONS:
                     return false;
               }
            super.touchDown(event, x, y, pointer, button);
            m_creatureShopButton.onTouchDown();
            return true;
            }
         });
      // Built once here and shown from show when the game rules ask for a rating.
      m_ratePopUp = new RateGamePopUp();
      }
      
   /**
    * Common entry to the plain screen: it gives input to the stage, starts the gif preview and
    * clears any half-finished back-key press left from before.
    */
   private void onShow()
      {
      Gdx.input.setInputProcessor(m_stage);
      InfinitySlice.s_gifManager.startGifPlayer(m_gifPlayer);
      m_bIsBackPressed = false;
      }
      
   @Override
   public void show()
      {
      // Colors and texts are refreshed on every show because the color scheme and scores can
      // change between runs.
      m_UpwardsColor = InfinitySlice.s_colorSchemeManager.getScreenUpwardsColor();
      m_DownwardsColor = InfinitySlice.s_colorSchemeManager.getScreenDownwardsColor();
      m_youScoredText.setTextColor(InfinitySlice.s_colorSchemeManager.getTextColor());
      m_bestScoreText.setTextColor(InfinitySlice.s_colorSchemeManager.getTextColor());
      m_bestScore.setText("" + InfinitySlice.s_gameRules.getBestScore());
      m_score.setText("" + InfinitySlice.s_gameRules.getEndedGameScore());
      if(InfinitySlice.s_gameRules.shouldShowNew())
         {
         m_newAvailable.setVisible(true);
         }
      else
         {
         m_newAvailable.setVisible(false);
         }
      // A creature unlock takes precedence over the rate popup. In either case onShow is deferred,
      // so the stage gets no input until the child page returns through onExitChildPage.
      if(InfinitySlice.s_gameRules.shouldShowCreatureUnlock())
         {
         CreatureShop.getInstance().show(this);
         // onShowCreatureUnlock is called here, at the moment the unlock page opens.
         CreatureShop.getInstance().openCreatureUnlock(InfinitySlice.s_gameRules.onShowCreatureUnlock(), true);
         m_nState = CREATURE_UNLOCK;
         }
      else if(InfinitySlice.s_gameRules.shouldShowRateGame())
         {
         m_ratePopUp.show(this);
         m_nState = RATE_SCREEN;
         }
      else
         {
         onShow();
         }
      }
      
   @Override
   public void render(float delta)
      {
      // The parent class draws first; each branch below adds its layers on top of it.
      super.render(delta);
      switch(m_nState)
         {
            // While a popup or the shop is open only that child is acted and drawn; the stage
            // itself is not drawn.
            case RATE_SCREEN:
               m_ratePopUp.act(delta);
               m_ratePopUp.draw();
               break;
            case CREATURE_UNLOCK:
            case CREATURE_SHOP_SCREEN:
               CreatureShop.getInstance().act(delta);
               CreatureShop.getInstance().draw();
               break;
            // The stage is drawn but not acted, so buttons stay still. The overlay sprite, the
            // spinning icon and the progress ring are drawn over it in a second batch pass, after
            // the stage has finished its own drawing.
            case GIF_SHARING:
               InfinitySlice.s_gifManager.updatePlayer(delta, m_gifPlayer);
               InfinitySlice.s_drawSpriteBatch.begin();
               m_gifPlayerFrame.draw(InfinitySlice.s_drawSpriteBatch);
               m_gifPlayer.draw(InfinitySlice.s_drawSpriteBatch);
               InfinitySlice.s_drawSpriteBatch.end();
               m_stage.draw();
               InfinitySlice.s_drawSpriteBatch.begin();
               m_overlaySprite.draw(InfinitySlice.s_drawSpriteBatch);
               m_savingIcon.rotate(FailScreen.SAVING_ROTATE_SPEED * delta);
               m_savingIcon.draw(InfinitySlice.s_drawSpriteBatch);
               m_savingProcentage.draw();
               InfinitySlice.s_drawSpriteBatch.end();
               break;
            case IDLE:
            case IDLE_NO_BUTTONS:
               // back key restarts the game once it is released
               if(!m_bIsBackPressed && Gdx.input.isKeyJustPressed(Keys.BACK))
                  {
                  m_bIsBackPressed = true;
                  }
               else if(m_bIsBackPressed && !Gdx.input.isKeyPressed(Keys.BACK))
                  {
                  m_game.showGameScreen();
                  break;
                  }
               // Actors are updated before anything is drawn; the gif preview and its border go in
               // their own batch pass ahead of the stage, so the buttons appear above the preview.
               m_stage.act(delta);
               InfinitySlice.s_gifManager.updatePlayer(delta, m_gifPlayer);
               InfinitySlice.s_drawSpriteBatch.begin();
               m_gifPlayerFrame.draw(InfinitySlice.s_drawSpriteBatch);
               m_gifPlayer.draw(InfinitySlice.s_drawSpriteBatch);
               InfinitySlice.s_drawSpriteBatch.end();
               m_stage.draw();
               break;
         }
      }
      
   @Override
   public void resize(int width, int height)
      {
      }
      
   @Override
   public void pause()
      {
      }
      
   @Override
   public void resume()
      {
      }
      
   @Override
   public void hide()
      {
      }
      
   @Override
   public void dispose()
      {
      m_stage.dispose();
      // Guarded because the texture exists only after onResourcesLoaded has run.
      if (m_gifPlayer != null) m_gifPlayer.getTexture().dispose();
      // The creature shop is a singleton, so disposing it here affects every other user of
      // getInstance.
      CreatureShop.getInstance().dispose();
      }
      
   @Override
   public void onExitChildPage(Object param)
      {
      // Called when a child page (shop, unlock or rate popup) closes: onShow restores input and
      // restarts the preview, then the state returns to IDLE whatever state led there.
      onShow();
      m_nState = IDLE;
      }
      
   @Override
   public void setGifEncodingProcentage(float a_fProc)
      {
      // The given fraction goes straight to the radial fill drawn in the GIF_SHARING branch of
      // render.
      m_savingProcentage.setFill(a_fProc);
      }
      
   @Override
   public void onSaveFinished()
      {
      // The ring is forced to full, then the screen leaves GIF_SHARING for IDLE or
      // IDLE_NO_BUTTONS, depending on whether the tutorial allows buttons, and input returns to
      // the stage.
      m_savingProcentage.setFill(1.0f);
      m_nState = (InfinitySlice.s_tutorialManager.canShowButtons()) ? IDLE : IDLE_NO_BUTTONS;
      Gdx.input.setInputProcessor(m_stage);
      }
      
   /**
    * Undoes disableButtons: the state returns to IDLE, the gems indicator is enabled again and the
    * five menu buttons become visible. Replay and share are not touched.
    */
   public void enableButtons()
      {
      m_nState = IDLE;
      s_gemsIndicator.enable();
      m_leaderBoardButton.setVisible(true);
      m_achievementsButton.setVisible(true);
      m_creatureShopButton.setVisible(true);
      m_homeButton.setVisible(true);
      m_soundButton.setVisible(true);
      }
      
   /**
    * Hiding alone does not block touches here. IDLE_NO_BUTTONS makes the touchDown handlers refuse
    * them.
    */
   public void disableButtons()
      {
      m_nState = IDLE_NO_BUTTONS;
      s_gemsIndicator.disable();
      m_leaderBoardButton.setVisible(false);
      m_achievementsButton.setVisible(false);
      m_creatureShopButton.setVisible(false);
      m_homeButton.setVisible(false);
      m_soundButton.setVisible(false);
      }
   }
