/*
 * Drives the game as a full-screen canvas keyed on the static screenState. setState changes the
 * state and triggers side effects, and paint, the key handlers and the pointer handlers switch on
 * it to send drawing and input to the logo screens, the menu controller, the option menu, level
 * select, the game screen or the Facebook screen. A thread started by the constructor repaints in
 * a loop, pausing up to 50 ms between passes. loadAssets computes layout positions and restores
 * saved level data, initViews builds the menu objects, and loadCurrentLevel copies the loaded
 * level's gate data into GameConstants arrays.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   private Image appLogo;
   private Image publisherLogo;
   private GameScreen mainScreen;
   public static GameData popupPanel;
   /**
    * Current screen state, static so setState and every handler share one value; each handler
    * ignores states it has no case for.
    */
   private static int screenState = 0;
   public MenuScreenController mainView;
   public OptionMenu mainMenu;
   private LevelSelectScreen levelSelect;
   private static LevelLoader levelLoader = new LevelLoader();
   /**
    * Set by the constructor and read by setState, which passes it to LoaderTask and calls
    * setFullScreenMode on it.
    */
   private static GameCanvas instance;
   /**
    * Text drawn at the bottom of the screens for states 4, 6 and 7; null until something assigns
    * it.
    */
   public static String message = null;
   /**
    * Becomes true on the first pointer press and stays true; FacebookLauncher.init passes it to
    * UiLoader.loadScreen.
    */
   public static boolean touchUsed = false;
   /**
    * Milliseconds between the ends of the last two render-loop passes; a value of 25 or more makes
    * the next pass skip its wait.
    */
   private long frameTime;
   private long lastFrameStart;
   /**
    * Counts paints in state 3 to time the blinking prompt.
    */
   private int animTick;

   /**
    * While playing (state 9) outside modes 33, 30 and 29, hiding the canvas opens the pause menu;
    * in states 5, 8 and 14 it stops the game session.
    */
   protected final void hideNotify() {
      if(screenState == 9 && GameScreen.currentMode != 33 && GameScreen.currentMode != 30 && GameScreen.currentMode != 29) {
         GameScreen.showPauseMenu();
      }

      if(screenState == 5 || screenState == 8 || screenState == 14) {
         GameSession.getInstance().stop();
      }
   }

   /**
    * Restarts the session with play(0) on return to states 5, 8 or 14, mirroring the stop in
    * hideNotify.
    */
   protected final void showNotify() {
      if(screenState == 5 || screenState == 8 || screenState == 14) {
         GameSession.getInstance().play(0);
      }
   }

   public GameCanvas() {
      this.appLogo = null;
      this.publisherLogo = null;
      this.frameTime = 0L;
      this.lastFrameStart = 0L;
      // Must come before setState(0), which hands instance to a new LoaderTask thread.
      instance = this;
      this.mainView = new MenuScreenController();
      SingletonHolder.getInstance();
      this.setFullScreenMode(true);
      // State 0 shows the logo and starts loading on its own thread.
      setState(0);
      GameSession.getInstance().init();
      (new Thread(this)).start();
   }

   public static GameCanvas getInstance() {
      return instance;
   }

   /**
    * Loads the menu images, then builds the option menu, level select and game screen; their
    * labels come from mainView strings 16 and 17.
    */
   public final void initViews() {
      GameConstants.menuBg1Image.load();
      GameConstants.menuBg2Image.load();
      GameConstants.menu0Image.load();
      GameConstants.menu1Image.load();
      GameConstants.menuPipeImage.load();
      GameConstants.challengesBoxImage.load();
      GameConstants.challengesStarImage.load();
      GameConstants.challengesBoxLockImage.load();
      GameConstants.challengesBoxSelectImage.load();
      GameConstants.arrow01Image.load();
      GameConstants.arrow02Image.load();
      GameConstants.arrow01bImage.load();
      GameConstants.arrow02bImage.load();
      GameConstants.menuPipeImage.load();
      GameConstants.challengesTextboxImage.load();
      GameConstants.pauseButtonImage.load();
      this.mainMenu = new OptionMenu(GameConstants.bigFont, GameConstants.mainMenuTexts, "", this.mainView.getGameString(16), "");
      this.levelSelect = new LevelSelectScreen(GameConstants.smallFont, GameConstants.levelCount, this.mainView.getGameString(17), this.mainView.getGameString(16), "");
      this.mainScreen = new GameScreen();
      // Soft-key actions on the main menu are passed to the game screen.
      this.mainMenu.listener = this.mainScreen;
   }

   /**
    * Loads the popup border pieces, buttons and labels, then builds popupPanel from eight of the
    * border images, so those images must be loaded before the GameData is made.
    */
   public static void loadPopupImages() {
      GameConstants.popDownLineImage.load();
      GameConstants.popLeftDownImage.load();
      GameConstants.popLeftMidImage.load();
      GameConstants.popLeftTopImage.load();
      GameConstants.popMidLineImage.load();
      GameConstants.popRightDownImage.load();
      GameConstants.popRightMidImage.load();
      GameConstants.popRightTopImage.load();
      GameConstants.popTopLineImage.load();
      GameConstants.pauseButtonImage.load();
      GameConstants.closeButtonImage.load();
      GameConstants.scoreLabel.load();
      GameConstants.bestScoreLabel.load();
      GameConstants.popup0Image.load();
      GameConstants.starImage.load();
      GameConstants.levelClearedLabel.load();
      GameConstants.levelFailedLabel.load();
      GameConstants.starBgImage.load();
      popupPanel = new GameData(GameConstants.popLeftTopImage.getImage(), GameConstants.popRightTopImage.getImage(), GameConstants.popLeftDownImage.getImage(), GameConstants.popRightDownImage.getImage(), GameConstants.popTopLineImage.getImage(), GameConstants.popLeftMidImage.getImage(), GameConstants.popRightMidImage.getImage(), GameConstants.popDownLineImage.getImage(), 7159344);
   }

   protected final void paint(Graphics g) {
      try {
         // state-specific preparation before drawing
         switch(screenState) {
         // The logo is not drawn after state 0, so its reference is dropped once the splash shows.
         case 3:
            this.appLogo = null;
            break;
         case 8:
            // Level select reached in mode 29 switches the game screen to mode 8 with lastMode 12.
            if(GameScreen.currentMode == 29) {
               GameScreen.lastMode = 12;
               GameScreen.currentMode = 8;
            }
            break;
         case 9:
            // The game screen advances once per paint, so game speed follows the repaint rate.
            this.mainScreen.update();
            break;
         case 34:
            // State 34 frees the play images on each paint and draws nothing.
            unloadPlayImages();
            break;
         case 36:
            // init ends with setState(37), so this normally runs once before the Facebook menu
            // takes over.
            FacebookLauncher.init();
            break;
         default:
         }

         switch(screenState) {
         case 0:
            g.setColor(16777215);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            if(this.appLogo == null) {
               // Loaded on the first paint and kept until state 3 clears it.
               this.appLogo = Image.createImage("/appon_logo.png");
            }

            // Centred: on a 240-pixel-wide canvas a 100-pixel-wide logo lands at x 70.
            g.drawImage(this.appLogo, (this.getWidth() - this.appLogo.getWidth()) / 2, (this.getHeight() - this.appLogo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            return;
         case 1:
            g.setColor(16744491);
            g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            if(this.publisherLogo == null) {
               this.publisherLogo = Image.createImage("/softgame.png");
            }

            g.drawImage(this.publisherLogo, (GameConstants.screenWidth - this.publisherLogo.getWidth()) / 2, (GameConstants.screenHeight - this.publisherLogo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            return;
         case 2:
            this.mainView.paint(g);
            return;
         case 3: {
            g.drawImage(GameConstants.splashImage.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
            String text = this.mainView.getGameString(18);
            int lineCount = GameConstants.bigFont.countLines(text, GameConstants.screenWidth - 10, -1);
            int textWidth = GameConstants.bigFont.stringWidth(text);
            // blinking prompt: skipped on every eighth frame
            if(this.animTick++ % 8 != 0) {
               // A prompt narrower than the screen is drawn once, centred, one and a half font
               // heights above the bottom: width 240, text width 100 and font height 16 on a
               // 320-pixel screen give x 70 and y 296. Wider text is wrapped into lineCount lines
               // at the bottom.
               if(GameConstants.screenWidth > textWidth) {
                  GameConstants.bigFont.drawString(g, text, (GameConstants.screenWidth >> 1) - (textWidth >> 1), GameConstants.screenHeight - ((GameConstants.bigFont.getHeight() >> 1) + GameConstants.bigFont.getHeight()), 0);
                  return;
               }

               GameConstants.bigFont.drawWrapped(g, text, 0, GameConstants.screenHeight - lineCount * GameConstants.bigFont.getHeight(), GameConstants.screenWidth, lineCount * GameConstants.bigFont.getHeight(), Graphics.HCENTER | Graphics.BASELINE);
               return;
            }
            break;
         }
         case 4:
         case 6:
         case 7: {
            g.setColor(920841);
            g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            // The band is 15% of the height: 320 gives 48, so the two lines sit at y 272 and 274
            // and the message ends at y 270.
            int bandHeight = GameConstants.screenHeight * 15 / 100;
            g.setColor(-256);
            g.drawLine(0, GameConstants.screenHeight - bandHeight, GameConstants.screenWidth, GameConstants.screenHeight - bandHeight);
            g.drawLine(0, GameConstants.screenHeight - bandHeight + 2, GameConstants.screenWidth, GameConstants.screenHeight - bandHeight + 2);
            GameConstants.smallFont.drawString(g, message, 2, GameConstants.screenHeight - bandHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            return;
         }
         case 5:
            this.mainMenu.paint(g);
            return;
         case 8:
            this.levelSelect.paint(g);
            return;
         case 9:
            this.mainScreen.render(g);
            return;
         // These states draw nothing.
         case 10:
         case 34:
            return;
         case 37:
            // Falls into the empty default, so only the Facebook menu is painted.
            FacebookLauncher.menu.paint(g);
         default:
         }
      } catch (Exception error) {
         // A failure in any state is printed, and that frame keeps whatever was drawn before it.
         error.printStackTrace();
      }
   }

   /**
    * Runs on the thread the constructor starts; only an exception ends the loop.
    */
   public final void run() {

      try {
         while(true) {
            long start = System.currentTimeMillis();

            // wait up to 50 ms, unless the last frame already took 25 ms or more
            while(System.currentTimeMillis() - start < 50L && this.frameTime < 25L) {
               Thread.yield();
            }

            this.frameTime = System.currentTimeMillis();
            // repaint only queues a paint, so the time measured below covers the whole loop pass,
            // not the drawing.
            this.repaint();
            // lastFrameStart still holds the previous pass's time here, so this is the gap between
            // passes; the first pass gives a large value because lastFrameStart starts at 0.
            this.frameTime = System.currentTimeMillis() - this.lastFrameStart;
            this.lastFrameStart = System.currentTimeMillis();
         }
      } catch (Exception error) {
         error.printStackTrace();
      }
   }

   /**
    * Every step shares one try, so any failure stops the rest: for example, a failed read of the
    * saved level list leaves lastUnlockedLevel unread.
    */
   public final void loadAssets() {
      try {
         GameConstants.scaleLayout();
         ImageRegistry.initialize();
         ImageRegistry.bind(this);
         // The pause button is placed in from the bottom-right corner by fixed margins.
         GameConstants.pauseButtonX = GameConstants.screenWidth - GameConstants.pauseButtonMarginX;
         GameConstants.pauseButtonY = GameConstants.screenHeight - GameConstants.pauseButtonMarginY;
         // The right label sits 5 pixels in from the right edge.
         GameConstants.rightLabelX = GameConstants.screenWidth - (GameConstants.smallFont.stringWidth(this.mainView.getGameString(16)) + 5);
         GameConstants.softLabelY = GameConstants.screenHeight - GameConstants.softLabelMargin;
         // Shift binds below minus, so this is (screenWidth - pausePanelWidth) / 2.
         GameConstants.pausePanelX = GameConstants.screenWidth - GameConstants.pausePanelWidth >> 1;
         // Same centring for the pause panel's y: a height of 320 and a panel of 200 give 60.
         GameConstants.pausePanelY = GameConstants.screenHeight - GameConstants.pausePanelHeight >> 1;
         GameConstants.hintPanelHeight = (GameConstants.screenHeight >> 1) - GameConstants.hintPanelInset;
         // With this width, hintPanelX comes out as 10, leaving a 10-pixel margin on each side.
         GameConstants.hintPanelWidth = GameConstants.screenWidth - 20;
         GameConstants.hintPanelY = GameConstants.screenHeight - GameConstants.hintPanelHeight >> 1;
         GameConstants.hintPanelX = GameConstants.screenWidth - GameConstants.hintPanelWidth >> 1;
         GameConstants.splashImage.load();
         LevelLoader.loadLevelCount();
         byte[] levelBytes;
         // Saved level records replace the defaults; otherwise levelCount empty records are made.
         if((levelBytes = RecordStore.read(GameConstants.recordLevelListKey)) != null) {
            // Serializer rebuilds the Vector from the saved bytes with the help of
            // LevelRecordFactory.
            GameConstants.levelList = (Vector)Serializer.readObject(new ByteArrayInputStream(levelBytes), LevelRecordFactory.getInstance());
         } else {
            GameConstants.levelList = new Vector(GameConstants.levelCount);

            for(int i = 0; i < GameConstants.levelCount; ++i) {
               GameConstants.levelList.addElement(new LevelRecord());
            }
         }

         byte[] playedBytes;
         if((playedBytes = RecordStore.read(GameConstants.recordUnlockedKey)) != null) {
            // The unlocked level is stored as decimal text; text that is not a number throws and
            // is caught below.
            GameConstants.lastUnlockedLevel = Integer.parseInt(new String(playedBytes));
         }

      } catch (Exception error) {
         error.printStackTrace();
      }
   }

   /**
    * Frees every image that initViews loads except pauseButtonImage.
    */
   public static void unloadMenuImages() {
      GameConstants.menuBg1Image.unload();
      GameConstants.menuBg2Image.unload();
      GameConstants.menu0Image.unload();
      GameConstants.menu1Image.unload();
      GameConstants.menuPipeImage.unload();
      GameConstants.challengesBoxImage.unload();
      GameConstants.challengesStarImage.unload();
      GameConstants.challengesBoxLockImage.unload();
      GameConstants.challengesBoxSelectImage.unload();
      GameConstants.arrow01Image.unload();
      GameConstants.arrow02Image.unload();
      GameConstants.arrow01bImage.unload();
      GameConstants.arrow02bImage.unload();
      GameConstants.challengesTextboxImage.unload();
      GameConstants.menuPipeImage.unload();
   }

   /**
    * Frees the background images and every image that loadPopupImages loads; paint calls it while
    * in state 34.
    */
   public static void unloadPlayImages() {
      GameConstants.bg01Image.unload();
      GameConstants.bg01aImage.unload();
      GameConstants.bg02Image.unload();
      GameConstants.bg02aImage.unload();
      GameConstants.bg03Image.unload();
      GameConstants.bg03aImage.unload();
      GameConstants.bg04Image.unload();
      GameConstants.bg05Image.unload();
      GameConstants.popDownLineImage.unload();
      GameConstants.popLeftDownImage.unload();
      GameConstants.popLeftMidImage.unload();
      GameConstants.popLeftTopImage.unload();
      GameConstants.popMidLineImage.unload();
      GameConstants.popRightDownImage.unload();
      GameConstants.popRightMidImage.unload();
      GameConstants.popRightTopImage.unload();
      GameConstants.popTopLineImage.unload();
      GameConstants.pauseButtonImage.unload();
      GameConstants.closeButtonImage.unload();
      GameConstants.scoreLabel.unload();
      GameConstants.bestScoreLabel.unload();
      GameConstants.popup0Image.unload();
      GameConstants.starImage.unload();
      GameConstants.levelClearedLabel.unload();
      GameConstants.levelFailedLabel.unload();
      GameConstants.starBgImage.unload();
   }

   protected final void keyReleased(int keyCode) {
      switch(screenState) {
      case 2:
         this.getGameAction(keyCode);
         return;
      case 37:
         this.getGameAction(keyCode);
      default:
      }
   }

   protected final void pointerPressed(int x, int y) {
      // Marks touch input as used before the press is routed by state.
      touchUsed = true;
      switch(screenState) {
      case 0:
         return;
      case 2:
         this.mainView.pointerPressed(x, y);
         return;
      case 3:
         // A tap on the splash acts like fire in keyPressed and moves to state 4.
         setState(4);
         return;
      case 4:
         return;
      case 5:
         this.mainMenu.handlePointer(x, y);
         return;
      case 8:
         this.levelSelect.handlePointer(x, y);
         return;
      case 9:
         // Falls through to the state 14 case, which just returns.
         this.mainScreen.onPress(x, y);
      case 14:
         return;
      case 37:
         System.out.println("pointer pressed");
         FacebookLauncher.menu.pointerPressed(x, y);
         return;
      default:
      }
   }

   /**
    * Drags go to the game screen, the menu controller or the Facebook menu; the checks are
    * separate ifs, but each state matches at most one.
    */
   protected final void pointerDragged(int x, int y) {
      if(screenState == 9) {
         this.mainScreen.onDrag(x, y);
      }

      if(screenState == 2) {
         this.mainView.pointerDragged(x, y);
      }

      if(screenState == 37) {
         FacebookLauncher.menu.pointerDragged(x, y);
      }

   }

   protected final void pointerReleased(int x, int y) {
      if(screenState == 9) {
         this.mainScreen.onRelease();
      }

      if(screenState == 37) {
         System.out.println("pointer released");
         FacebookLauncher.menu.pointerReleased(x, y);
      }

      if(screenState == 2) {
         this.mainView.pointerReleased(x, y);
      }

   }

   public static void setState(int state) {
      screenState = state;
      // The logo and loading states start a LoaderTask thread bound to the canvas.
      if(state == 0 || state == 6 || state == 4 || state == 7 || state == 1) {
         (new Thread(new LoaderTask(instance))).start();
      }

      if(screenState == 5) {
         // Entering the main menu restarts the session: it is stopped if running, then played from
         // 0.
         if(!GameSession.getInstance().isStopped()) {
            GameSession.getInstance().stop();
         }

         GameSession.getInstance().play(0);
      }

      if(screenState == 6) {
         GameSession.getInstance().stop();
      }

      // The publisher-logo state applies full-screen mode again.
      if(state == 1) {
         instance.setFullScreenMode(true);
      }

   }

   /**
    * Routes key presses by state; state 2 is handled after the switch, which has no case for it.
    */
   protected final void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      switch(screenState) {
      case 3:
         if(GameUtils.isFire(gameAction)) {
            setState(4);
         }
         break;
      case 5:
         this.mainMenu.handleKey(keyCode, gameAction);
         break;
      case 8:
         this.levelSelect.handleKey(keyCode, gameAction);
         break;
      case 9:
         this.mainScreen.onKey(gameAction, keyCode);
         break;
      case 37:
         // On the Facebook screen the right soft key opens the page and the left exits; both save
         // the like count and end the app.
         if(GameUtils.isRightSoftKey(keyCode)) {
            System.out.println("do like");
            FacebookLauncher.likeAndOpenFacebook();
         } else if(GameUtils.isLeftSoftKey(keyCode)) {
            System.out.println("do exit");
            FacebookLauncher.likeAndExit();
         } else {
            FacebookLauncher.menu.handleInput(keyCode, gameAction);
         }
      }

      if(screenState == 2) {
         this.mainView.handleInput(keyCode, this.getGameAction(keyCode));
      }

   }

   /**
    * Loads the levelIndex level and copies its player y, item count and per-gate y, sideways move
    * and moving flag.
    */
   public static void loadCurrentLevel() {
      levelLoader.loadLevel(GameConstants.levelIndex);

      int i;
      GameConstants.playerY = LevelLoader.levelData.getPlayerY();
      GameConstants.itemCount = LevelLoader.levelData.getItems().size();
      // Three parallel arrays sized to the gate count; index i in each array holds gate i's
      // values.
      GameConstants.gateYs = new int[LevelLoader.levelData.getGates().size()];
      GameConstants.gateMoves = new int[LevelLoader.levelData.getGates().size()];
      GameConstants.gateMoving = new boolean[LevelLoader.levelData.getGates().size()];

      for(i = 0; i < LevelLoader.levelData.getGates().size(); ++i) {
         LevelGate gate = (LevelGate)LevelLoader.levelData.getGates().elementAt(i);
         GameConstants.gateYs[i] = gate.getY();
         GameConstants.gateMoves[i] = gate.getMove();
         GameConstants.gateMoving[i] = gate.isMoving();
      }

   }

   /**
    * Package-level read of the current state for other classes.
    */
   static int getState() {
      return screenState;
   }

   /**
    * Static access to a canvas's private game screen.
    */
   static GameScreen getMainScreen(GameCanvas canvas) {
      return canvas.mainScreen;
   }
}
