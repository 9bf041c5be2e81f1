package com.evdatia.slice;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * THE STATIC MANAGERS ARE SHARED GLOBALS. MOST ARE ONLY SET IN create(), SO DON'T USE THEM BEFORE
 * IT RUNS.
 */
public class InfinitySlice extends Game {
	public static Assets s_assets;
	public static SpriteBatch s_drawSpriteBatch;
	public static PlayGamesServices s_gamesServices;
	public static GameRules s_gameRules;
	public static CrossPromotionManager s_crossPromoManager;
	public static ColorSchemeManager s_colorSchemeManager;
	public static GifManager s_gifManager;
	public static TutorialManager s_tutorialManager;
	
	public GameScreen m_gameScene;
	public FailScreen m_failScreen;
	public static RewardsManager s_rewardManager;
	private eGameState m_eGameState;
	private static GifEncoderInterface s_gifEncoder = null;
	public enum eGameState{
		eGameStateInitialized,
		eGameStateLoading,
		eGameStateRunningInGame,
		eGameStateEndAd,
		eGameStateLobby
	}
	private static InfinitySlice s_instance;
	public InfinitySlice(PlayGamesServices playServices, GifEncoderInterface gifEncoder){
	  s_gamesServices = playServices;
	  s_gifEncoder  = gifEncoder;
	  s_instance = this;
	  s_rewardManager =new RewardsManager();
	  s_tutorialManager =new TutorialManager(this);
	}
	public static InfinitySlice getInstance()
	{
		return s_instance;
	}
	public boolean isLoadingFinished()
	{
		// BEFORE create() THE STATE IS NULL, SO THIS ALSO RETURNS TRUE THEN.
		return m_eGameState != eGameState.eGameStateLoading; 
	}
	@Override
	public void create() {
		s_drawSpriteBatch = new SpriteBatch();
		TextBox.onStaticInit();
        CrossPromotionWindow.initStatic();
        GemsShop.initStatic();
		
		//LOAD ASSETS
		s_assets = new Assets();
		
		//INITLIALIZING ACHIEVEMENTS
		s_gamesServices.onLoadAchievementIDS();
		
		//INITIALIZE GAME RULES DATA
  		s_gameRules = new GameRules();
  		s_crossPromoManager = new CrossPromotionManager();
  		s_gameRules.loadData();
  		
  		//SET UP ANY OF THE CALLBACKS WE NEED FOR GAME RULES DATA
  		s_gamesServices.registerOperationListener(s_gameRules);
  		
  		//INITIALIZE CURRENT COLOR-SCHEME
  		s_colorSchemeManager = new ColorSchemeManager();
  		
  		//GIF INIT
  		s_gifManager = new GifManager(s_gifEncoder);
  		
  		//INITIALIZE SCENES
  		m_gameScene = new GameScreen(this);
  		m_failScreen = new FailScreen(this);
  		//SET INITIAL SCENE WITHOUT SHOWING IT YET
  		this.screen = m_gameScene; 
  		
  		//ATTEMPT TO SIGN IN
  		if(!s_gamesServices.isSignedIn())
		s_gamesServices.signIn();
  		
  		//GRANT ANY REWARDS IF APPLIED TO ACCOUNT
  		s_rewardManager.deliverReward();
  		
  		//START BILLING SERVICE
  		s_gamesServices.startIapService();
  		// THIS IS SET LAST, SO RENDER STARTS POLLING ASSETS ONLY AFTER EVERYTHING ABOVE EXISTS.
  		m_eGameState = eGameState.eGameStateLoading;
	}
	
	public void showInterstitialAd()
	{
		//LETS SIGNAL A FLAG THAT WILL BE UNFLAGGGED ONCE THE INTERSTIAL CALLS US BACK
		m_eGameState = eGameState.eGameStateEndAd;
		s_gamesServices.showInterstitialAd(new Runnable(){
			public void run(){
				onInterstitialEnded();
			}
		});
	}
	
	private void onInterstitialEnded()
	{
		m_eGameState = eGameState.eGameStateRunningInGame;
		showFailScreen();
	}
	public void startPlayingGame() {
		m_gameScene.startPlaying();
	}
	private void goToRunningGame() {
		m_eGameState = eGameState.eGameStateRunningInGame;
		
		//GEMS SHOP INIT RESOURCES
		GemsShopManager.onResourcesLoaded();
		
		SliceScene.initSliceScene();
		
 		m_failScreen.onResourcesLoaded();
		
  		m_gameScene.onResourcesLoaded();
  		
  		SoundManager.playMusic();
  		
  		//SHOW THE SLICE SCENE
  		startPlayingGame();
  		
  		//TELL OUR REWARD MANAGER THAT THE GAME HAS STARTED
  		s_rewardManager.onGameStarted();
	}
	@Override
	public void render() {
		 // ONLY LOADING AND RUNNING DO WORK. INITIALIZED, ENDAD AND LOBBY RENDER NOTHING.
		 switch(m_eGameState)
 		{
 		case eGameStateLoading:
 			if(s_assets.update())
 			{
 			  // LEAVING THE LOADING STATE MAKES THIS RUN ONLY ONCE.
 			  goToRunningGame();
 			}
 			break;
 		case eGameStateRunningInGame:
 			super.render();
 			break;
 		
 		}
	}
	
	public void showFailScreen()
	{
		setScreen(m_failScreen);
	}
	
	public void showGameScreen()
	{
		s_gameRules.onStartedGame();
		s_gameRules.onNewGame(false);
		setScreen(m_gameScene);
	}
	public void showHomeScreen(final boolean bShow)
	{
		if(bShow)
 		{
			m_gameScene.showHomeScreen();
			s_gameRules.onNewGame(true);
			setScreen(m_gameScene);
 		}
 		else
 		{
 			m_gameScene.hideHomeScreen();
			s_gameRules.onStartedGame();
 			
 			// CALLING show() DIRECTLY, NOT setScreen, MEANS THE CURRENT SCREEN'S hide() IS NOT
 			// CALLED.
 			m_gameScene.show();
 		}
	}
	public void showShopMenu(final boolean bShow)
	{
		if(bShow)
		{
			m_gameScene.showShopScreen();
		}
		else
		{
			m_gameScene.hideShopScreen();
		}
	}
	
	@Override
	public void resume() {
		super.resume();
	}
	@Override 
    public void dispose() {
  		m_gameScene.dispose();
  		
  		m_failScreen.dispose();
  		
		SliceScene.disposeStatic();
  		
		//THEN THE SPRITE BATCH
  		s_drawSpriteBatch.dispose();
  		//ASSETS DISPOSED LAST
  		InfinitySlice.s_assets.dispose();
    }
	public boolean isInterstitialPlaying() {
		return m_eGameState == eGameState.eGameStateEndAd;
	}
}
