import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Canvas for a MIDlet. pointerReleased dispatches each touch on GameState.screen, and run()
 * repaints the frame in a loop, stepping the world only during play.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {
   private static int stepSize = 10;
   private static SpriteSheet atlas;
   private Frames world;
   private Hud hud;
   private MIDlet midlet;
   private boolean bounceHandled = false;
   private int baseY;
   private int lastLevelIndex;
   private int handlerId;
   private boolean isPaused = false;
   private int counter = 0;
   private int activeObjectIndex = 0;
   private int frameCount = 0;
   private int level = 0;
   private int[][] grid; //2d grid
   private boolean[] buttonPressed;
   private int buttonHeight;
   private int buttonWidth;
   private boolean menuOpen;
   private boolean running;
   private boolean playAgain;
   private boolean busy;
   private boolean lockedA;
   private boolean lockedB;
   private boolean[] levelLocked;
   private HttpTask connection;
   private SpriteSheet backgroundSprite;
   private SpriteSheet menuSprite;
   private SpriteSheet levelSprite;
   private SpriteSheet popupSprite;
   private SpriteSheet scoreSprite;
   private SpriteSheet buttonSprite;
   private SpriteSheet effectSprite;
   private int[][] levelOffsets = new int[GameState.levelCount][2];
   private boolean[] cardSelected;
   private Image logoImage;
   private Image[] images = new Image[9];          //this is a small 9 size buffer array
   private boolean active;
   private int scrollOffset;
   private int scrollOffset2;
   private int boardX;
   private int boardY;
   private int pageBase = 1;
   private int playerScore = 0;
   private String playerName;
   private String feedbackText;
   private String deviceModel;
   private boolean backPressed;
   private int menuState = 1;
   private int itemX;
   private int itemY;
   private int contentX;
   private int contentY;
   private boolean choiceMade;
   private int hiddenY = -300;
   private Form nameForm;
   private Form feedbackForm;
   private TextField nameField;
   private TextField feedbackNameField;
   private TextField feedbackField;
   private Command okCommand;
   private boolean feedbackMode;
   private boolean skipNameCheck;
   private boolean blinkOn;
   private int bonusCount = 0;
   private int buttonX = toScreenWidth(90);
   private int buttonY = toScreenHeight(0);
   private int dialogX;
   private int dialogY;
   private int backX;
   private int backY;
   private int button2X;
   private int button2Y;
   private int button3X;
   private int button3Y;
   private boolean prevPressed;
   private boolean nextPressed;
   private int facebookX;
   private int facebookY;
   private int missionY = -300;
   private boolean animating;
   private boolean helpPressed;
   private boolean quitPressed;
   private boolean leftIconVisible;
   private boolean rightIconVisible;
   private boolean locked;
   Displayable returnScreen;
   private boolean adShown;
   private boolean isHighlighted;
   private boolean inputLocked;
   private int pressResult;

   /**
    * Touch handling acts only when the pointer is released and only while active is set. It clears
    * the press highlights first so that a release outside every button still removes them.
    */
   protected final void pointerReleased(int x, int y) {
      if (active) {
         cardSelected[8] = false;
         resetFlags();
         switch(GameState.screen) {
         case 1:
            return;
         case 2:
            
            if (!inputLocked) {
               pressResult = this.hitTestMenu(x, y);
            }
            
            // pressResult is read even when inputLocked keeps it from being recomputed. In that
            // case the previous hit result on this screen is acted on again.
            switch(pressResult) {
            case 1:
               resetFlags();
               GameState.screen = 3;
               break;
               
            case 2:
               resetFlags();
               GameState.screen = 7;
               
               // Leaderboard request. With no stored record it asks as a guest with a fixed uid.
               // Otherwise the uid is the stored name followed by the stored uid, so a name "abc"
               // with uid 42 gives "abc42".
               if (GameState.requestAllowed) {
                  GameCanvas canvas = this;
                  fetchScores: {
                     try {
                        if (ScoreStore.recordStore.getNumRecords() == 0) {
                           canvas.connection = new HttpTask("http://scores.example/ScoreCenter/index.php?gamename=FrozenPenguin2&&player=guest&&score=1250&&data=show&&uid=1000000", false);
                           canvas.connection.start(0);
                           GameState.screen = 7;
                        } else {
                           ScoreStore.loadName();
                           String uid = ScoreStore.loadName().concat("" + ScoreStore.loadUid());
                           String url = "http://scores.example/ScoreCenter/shownew.php?gamename=FrozenPenguin2&&player=" + ScoreStore.loadName() + "&&score=1250&&data=show&&uid=" + uid;
                           canvas.connection = new HttpTask(url, false);
                           canvas.connection.start(0);
                           GameState.screen = 7;
                        }
                        // A successful request leaves the labelled block here. Only the catch path
                        // falls through to the plain break below it.
                        break fetchScores;
                     } catch (RecordStoreNotOpenException e) {
                        RecordStoreNotOpenException error = e;
                        e.printStackTrace();
                     }
                     break;
                  }
               }
               break;
            case 3:
               resetFlags();
               GameState.screen = 6;
               break;
            case 4:
               resetFlags();
               GameState.screen = 8;
               break;
            case 5:
               resetFlags();

               // A failed platformRequest is ignored and the menu stays on screen 2, because
               // neither path changes the screen.
               try {
                  midlet.platformRequest(GameState.primaryUrl);
                  break;
               } catch (ConnectionNotFoundException e) {
                  break;
               }
            case 6:
               resetFlags();

               try {
                  midlet.platformRequest(GameState.secondaryUrl);
               } catch (ConnectionNotFoundException e) {
                  break;
               }
               break;
            case 7:
               resetFlags();
               GameState.screen = 9;
               break;
            case 8:
               resetFlags();
               GameState.screen = 10;
               break;
            // Ad shown on the menu with showAt "end". Screen and flags are left untouched.
            case 9:
               GameCanvas canvas = this;
               Hashtable params;
               (params = new Hashtable()).put("zoneId", "YOUR_ZONE_ID");
               params.put("showAt", "end");
               new AdDisplay(canvas.midlet, params);
            }
            break;
            
         case 3:
            // Slot and cell hits are ignored while busy or playAgain is pending, so a second tap
            // cannot start another transition.
            if (!this.busy && !this.playAgain) {
               resetFlags();
               pressResult = this.hitTestSlots(x, y);
               if (pressResult == 1) {
                  if (this.menuState == 1) {
                     this.resetLayout();
                     this.inputLocked = true;
                     GameState.screen = 2;
                  }

                  if (this.menuState == 2) {
                     this.playAgain = true;
                  }
               }

               if (pressResult == 2 && this.menuState == 1) {
                  this.busy = true;
               }

               // Cell hits are one-based here. A return above 30 means no cell was hit, or the hit
               // lies outside the 30 levels, and the tap is dropped.
               this.level = this.hitTestCells(x, y) + 1;
               if (this.level > 30) {
                  return;
               }

               if (ScoreStore.isUnlocked(this.level - 1)) {
                  // These ten levels carry a separate gate. levelLocked[0..9] map in order to
                  // levels 1, 2, 6, 7, 11, 14, 17, 19, 24 and 28. A gated level goes to screen 14
                  // instead of loading. The same table is repeated in the next-level path and in
                  // case 14, so all three must stay in step.
                  if (this.level == 1 && this.levelLocked[0] || this.level == 2 && this.levelLocked[1] || this.level == 6 && this.levelLocked[2] || this.level == 7 && this.levelLocked[3] || this.level == 11 && this.levelLocked[4] || this.level == 14 && this.levelLocked[5] || this.level == 17 && this.levelLocked[6] || this.level == 19 && this.levelLocked[7] || this.level == 24 && this.levelLocked[8] || this.level == 28 && this.levelLocked[9]) {
                     GameState.screen = 14;
                     return;
                  }

                  this.loadLevel();
                  resetFlags();
               }
            }
            break;
        
         case 4:
             leftIconVisible = false;
             rightIconVisible = false;

             // Pending bounce results are settled before any button on the play screen is tested.
             if (bounceHandled) {
                 resolveBounces();
             }

             helpPressed = false;
             quitPressed = false;

             // ---------------------------------------------------------------
             // Top right button -> screen 12
             if (x > toScreenWidth(89) && x < toScreenWidth(89) + buttonSprite.frameWidth(0)
                     && baseY > toScreenWidth(89) && baseY < toScreenWidth(89) + buttonSprite.frameWidth(0)
                     && y > toScreenHeight(0) && y < toScreenHeight(0) + buttonSprite.frameHeight(0)
                     && lastLevelIndex > toScreenHeight(0) && lastLevelIndex < toScreenHeight(0) + buttonSprite.frameHeight(0)
                     && animating) 
             {
                 // A button fires only when both the release point (x, y) and the stored press
                 // point (baseY, lastLevelIndex) fall inside its box, and only while animating is
                 // set. Pressing on one button and releasing on another therefore does nothing.
                 // The x bounds are used for baseY and the y bounds for lastLevelIndex.
                 choiceMade = true;
                 GameState.screen = 12;
                 for (int i = 0; i < 4; i++) buttonPressed[i] = false;
             }

             // Top left button -> loadLevel()
             if (x > toScreenWidth(0) && x < toScreenWidth(0) + buttonSprite.frameWidth(0)
                     && baseY > toScreenWidth(0) && baseY < toScreenWidth(0) + buttonSprite.frameWidth(0)
                     && y > toScreenHeight(0) && y < toScreenHeight(0) + buttonSprite.frameHeight(0)
                     && lastLevelIndex > toScreenHeight(0) && lastLevelIndex < toScreenHeight(0) + buttonSprite.frameHeight(0)
                     && animating) 
             {
                 choiceMade = true;
                 bounceHandled = false;
                 loadLevel();
             }

             // First Level Popup
             if (level == 1 &&
                 x > dialogX && x < dialogX + buttonWidth &&
                 y > dialogY && y < dialogY + buttonHeight) 
             {
                 // Closing the level 1 popup sets animating, which the two top buttons need before
                 // they respond.
                 menuOpen = false;
                 animating = true;
             }

             // Last Level Popup
             if (level == 30 &&
                 x > dialogX && x < dialogX + buttonWidth &&
                 y > dialogY && y < dialogY + buttonHeight) 
             {
                 running = false;
                 animating = true;
             }

             // Popup on levels 10 / 20
             if (locked && (level == 10 || level == 20)) {
                 // The OK box and the two link boxes on the 10/20 popup are tested on their own,
                 // so one tap can hit more than one of them. The link boxes are 40 by 20 pixels
                 // and sit just below images[0], which must be loaded.
                 if (x > dialogX && x < dialogX + buttonWidth &&
                     y > dialogY && y < dialogY + buttonHeight) {
                     locked = false;
                     GameState.screen = 5;
                 }

                 if (level == 10) {
                     if (x > toScreenWidth(27) && x < toScreenWidth(27) + 40 &&
                         y > toScreenHeight(30) + images[0].getHeight() &&
                         y < toScreenHeight(30) + images[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.level10LeftUrl); } catch (ConnectionNotFoundException e) {}
                     }
                     if (x > toScreenWidth(62) && x < toScreenWidth(62) + 40 &&
                         y > toScreenHeight(30) + images[0].getHeight() &&
                         y < toScreenHeight(30) + images[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.level10RightUrl); } catch (ConnectionNotFoundException e) {}
                     }
                 }

                 if (level == 20) {
                     if (x > toScreenWidth(27) && x < toScreenWidth(27) + 40 &&
                         y > toScreenHeight(30) + images[0].getHeight() &&
                         y < toScreenHeight(30) + images[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.level20LeftUrl); } catch (ConnectionNotFoundException e) {}
                     }
                     if (x > toScreenWidth(62) && x < toScreenWidth(62) + 40 &&
                         y > toScreenHeight(30) + images[0].getHeight() &&
                         y < toScreenHeight(30) + images[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.level20RightUrl); } catch (ConnectionNotFoundException e) {}
                     }
                 }
             } // end popup 10/20
             else if (locked && level == 30) {
                 if (x > dialogX && x < dialogX + buttonWidth &&
                     y > dialogY && y < dialogY + buttonHeight) {
                     locked = false;
                     GameState.screen = 13;
                 }
                 if (x > toScreenWidth(45) && x < toScreenWidth(45) + 40 &&
                     y > toScreenHeight(30) + images[0].getHeight() &&
                     y < toScreenHeight(30) + images[0].getHeight() + 20) {
                     try { midlet.platformRequest(GameState.level30Url); } catch (ConnectionNotFoundException e) {}
                 }
             }
             break;		
             
         case 5:
            resetFlags();
            // Any status dialog that is showing is dismissed by its OK box. All status flags are
            // cleared and new requests are allowed again.
            if ((GameState.errorShown || GameState.resultShown || GameState.sendingShown || GameState.loadingShown) && x > dialogX && x < dialogX + buttonWidth && y > dialogY && y < dialogY + buttonHeight) {
               GameState.requestAllowed = true;
               GameState.waitingShown = false;
               GameState.loadingShown = false;
               GameState.resultShown = false;
               GameState.sendingShown = false;
               GameState.errorShown = false;
            }
            
            
            // Result buttons respond only with no dialog showing and the panel fully slid in at
            // toScreenHeight(8) + 1.
            if (!GameState.errorShown && !GameState.resultShown && !GameState.sendingShown && this.hiddenY == toScreenHeight(8) + 1) {
               
               int choice;
               switch (choice = this.hitTestScoreButtons(x, y)) {
               
               case 1:
                  
                  break;
               
               case 3:
            	   
                  // Submitting a score with no stored record first asks for a name of at most 9
                  // characters. The form's OK is handled by this class as CommandListener, with
                  // feedbackMode false marking it as the name form.
                  try {
                     if (ScoreStore.recordStore.getNumRecords() == 0) {
                        GameCanvas canvas = this;
                        canvas.nameForm = new Form("Please enter atleast three Words");
                        canvas.nameField = new TextField("Your Name:", "", 9, 0);
                        canvas.okCommand = new Command("OK", 4, 1);
                        canvas.feedbackMode = false;
                        canvas.nameForm.append(canvas.nameField);
                        canvas.nameForm.addCommand(canvas.okCommand);
                        canvas.nameForm.setCommandListener(canvas);
                        Display.getDisplay(canvas.midlet).setCurrent(canvas.nameForm);
                     } else {
                        this.playerName = ScoreStore.loadName();
                        this.submitScore();
                     }
                  } catch (RecordStoreNotOpenException e) {
                     RecordStoreNotOpenException error = e;
                     e.printStackTrace();
                  }
                  break;
                  
               case 4:
                  showFeedback: {
                     try {
                        // The feedback form also asks for a name only when no record is stored.
                        // With a stored name, skipNameCheck is set and the feedback field is
                        // limited to 16 characters rather than 150.
                        if (ScoreStore.recordStore.getNumRecords() == 0) {
                           GameCanvas canvas = this;
                           this.feedbackMode = true;
                           canvas.feedbackForm = new Form("Please Fill The Details");
                           canvas.feedbackNameField = new TextField("Your Name:", "", 9, 0);
                           canvas.feedbackField = new TextField("FEEDBACK:", "", 150, 0);
                           canvas.okCommand = new Command("OK", 4, 1);
                           canvas.feedbackForm.append(canvas.feedbackNameField);
                           canvas.feedbackForm.append(canvas.feedbackField);
                           canvas.feedbackForm.addCommand(canvas.okCommand);
                           canvas.feedbackForm.setCommandListener(canvas);
                           Display.getDisplay(canvas.midlet).setCurrent(canvas.feedbackForm);
                        } else {
                           this.feedbackText = ScoreStore.loadName();
                           GameCanvas canvas = this;
                           this.skipNameCheck = true;
                           this.feedbackMode = true;
                           canvas.feedbackForm = new Form("Please Fill The Details");
                           canvas.feedbackField = new TextField("FEEDBACK:", "", 16, 0);
                           canvas.okCommand = new Command("OK", 4, 1);
                           canvas.feedbackForm.append(canvas.feedbackField);
                           canvas.feedbackForm.addCommand(canvas.okCommand);
                           canvas.feedbackForm.setCommandListener(canvas);
                           Display.getDisplay(canvas.midlet).setCurrent(canvas.feedbackForm);
                        }
                     } catch (RecordStoreNotOpenException e) {
                        RecordStoreNotOpenException error = e;
                        e.printStackTrace();
                     }
                     break;
                  }
                  
               case 5:

                     if (this.isHighlighted) {
                        try {
                           midlet.platformRequest(GameState.primaryUrl);
                        } catch (ConnectionNotFoundException e) {
                           
                        }
                     }
                     break;
                  
               case 6:
                  this.loadLevel();
                  GameState.resultShown = false;
                  break;
                  
               case 7:
                  GameState.screen = 2;
                  this.resetLayout();
                  this.inputLocked = true;
                  GameState.resultShown = false;
                  break;
                  
               // Next level. On any level that is not a multiple of 3 it advances directly, and
               // after level 30 it returns to the menu. Every third level instead shows an ad
               // first with returnScreen set to this canvas, and level is not incremented here.
               case 8:
            	   
                  if (this.isHighlighted) {
                     this.resetLayout();
                     if (this.level % 3 != 0) {
                        if (this.level < 30) {
                           ++this.level;
                           if (this.level == 1 && this.levelLocked[0] || this.level == 2 && this.levelLocked[1] || this.level == 6 && this.levelLocked[2] || this.level == 7 && this.levelLocked[3] || this.level == 11 && this.levelLocked[4] || this.level == 14 && this.levelLocked[5] || this.level == 17 && this.levelLocked[6] || this.level == 19 && this.levelLocked[7] || this.level == 24 && this.levelLocked[8] || this.level == 28 && this.levelLocked[9]) {
                              GameState.screen = 14;
                              GameState.resultShown = false;
                              break;
                           }

                           this.loadLevel();
                           GameState.resultShown = false;
                        } else {
                           GameState.screen = 2;
                           GameState.resultShown = false;
                           this.isHighlighted = false;
                        }
                        break;
                     }
                     // every third level shows an ad before continuing
                     GameCanvas canvas = this;
                     this.adShown = true;
                     canvas.returnScreen = canvas;
                     Hashtable params;
                     (params = new Hashtable()).put("zoneId", "YOUR_ZONE_ID");
                     params.put("showAt", "mid");
                     new AdDisplay(canvas.midlet, params);
                  }
               }
            }
            break;
         case 6:
            // Further taps on this screen are ignored while a scroll set off by lockedA or lockedB
            // is still running.
            if (!lockedA&&!lockedB) {
                resetFlags();
                pressResult = this.buttonAt(x, y);
               if (pressResult == 1) {
                  if (this.menuState == 1) {
                     GameCanvas canvas = this;
                     this.scrollOffset2 = 0;
                     canvas.itemX = canvas.boardX;
                     canvas.itemY = canvas.boardY;
                     canvas.contentX = canvas.itemX + 55;
                     canvas.contentY = canvas.itemY - 15;
                     canvas.menuState = 1;
                     GameState.screen = 2;
                  }

                  if (this.menuState == 2) {
                     this.lockedB = true;
                     this.updateScroll();
                  }

                  if (this.menuState == 3) {
                     this.lockedB = true;
                     this.updateScroll();
                  }

                  if (this.menuState == 4) {
                     this.lockedB = true;
                     this.updateScroll();
                  }
               }

               if (pressResult == 2) {
                  if (this.menuState == 1) {
                     this.lockedA = true;
                  }

                  if (this.menuState == 2) {
                     this.lockedA = true;
                     this.updateScroll();
                  }

                  if (this.menuState == 3) {
                     this.lockedA = true;
                     this.updateScroll();
                  }
               }
            }
            break;
         case 7:
            this.backPressed = false;
            this.prevPressed = false;
            this.nextPressed = false;
            if (x > this.backX && x < this.backX + this.buttonWidth && y > this.backY && y < this.backY + this.buttonHeight) {
               GameState.requestAllowed = true;
               GameState.loadingShown = false;
               this.pageBase = 1;
               GameState.screen = 2;
            }

            if (x > this.button2X && x < this.button2X + this.buttonWidth && y > this.button2Y && y < this.button2Y + this.buttonHeight && this.pageBase != 1) {
               --this.pageBase;
            }

            // Paging forward is allowed only while at least five entries remain past pageBase and
            // pageBase is at most 15, which caps it at 16.
            if (x > this.button3X && x < this.button3X + this.buttonWidth && y > this.button3Y && y < this.button3Y + this.buttonHeight && this.pageBase + 4 < GameState.entryCount && this.pageBase <= 15) {
               ++this.pageBase;
            }
            break;
         case 8:
            this.backPressed = false;
            this.prevPressed = false;
            this.nextPressed = false;
            if (x > this.backX && x < this.backX + this.buttonWidth && y > this.backY && y < this.backY + this.buttonHeight) {
               this.playerScore = 0;
               this.inputLocked = true;
               GameState.screen = 2;
            }

            if (x > this.button2X && x < this.button2X + this.buttonWidth && y > this.button2Y && y < this.button2Y + this.buttonHeight && this.playerScore > 0) {
               --this.playerScore;
            }

            // playerScore acts as a page index on this screen and is clamped to the range 0..7.
            if (x > this.button3X && x < this.button3X + this.buttonWidth && y > this.button3Y && y < this.button3Y + this.buttonHeight && this.playerScore < 7) {
               ++this.playerScore;
            }
            break;
         case 9:
            this.blinkOn = false;
            if (x > this.buttonX && x < this.buttonX + this.buttonWidth && y > this.buttonY && y < this.buttonY + this.buttonHeight) {
               this.backPressed = false;
               GameState.screen = 2;
            }
            break;
         case 10:
            this.blinkOn = false;
            if (x > this.buttonX && x < this.buttonX + this.buttonWidth && y > this.buttonY && y < this.buttonY + this.buttonHeight) {
               this.backPressed = false;
               GameState.screen = 2;
            }
            break;
         case 13:
            // Buttons on the mission screen respond only after missionY has come to rest at 10.
            if (this.missionY == 10) {
               if (x > this.buttonX && x < this.buttonX + buttonSprite.frameWidth(8) && y > this.buttonY && y < this.buttonY + buttonSprite.frameHeight(8)) {
                  GameState.screen = 5;
               }

               if (x > this.facebookX && x < this.facebookX + this.logoImage.getWidth() && y > this.facebookY && y < this.facebookY + this.logoImage.getHeight()) {
                  try {
                     midlet.platformRequest("https://social.example/studio");
                  } catch (ConnectionNotFoundException e) {
                     
                  }
               }
            }
            break;
         case 14:
            if (x > dialogX && x < dialogX + buttonSprite.frameWidth(8) && y > dialogY && y < dialogY + buttonSprite.frameHeight(8)) {
               // Level 1's gate needs its button confirmed twice. bonusCount is never reset, so
               // later confirms no longer unlock it.
               if (this.level == 1) {
                  ++this.bonusCount;
                  if (this.bonusCount == 2) {
                     this.levelLocked[0] = false;
                     this.loadLevel();
                     resetFlags();
                  }
               }

               if (this.level == 2) {
                  this.levelLocked[1] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 6) {
                  this.levelLocked[2] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 7) {
                  this.levelLocked[3] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 11) {
                  this.levelLocked[4] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 14) {
                  this.levelLocked[5] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 17) {
                  this.levelLocked[6] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 19) {
                  this.levelLocked[7] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 24) {
                  this.levelLocked[8] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 28) {
                  this.levelLocked[9] = false;
                  this.loadLevel();
                  resetFlags();
               }
            }
            break;
         case 12:
            // Release clears every lever highlight. Actions are skipped once choiceMade is set by
            // a top-bar button.
            for(int index = 0; index < 4; ++index) {
               this.buttonPressed[index] = false;
            }

            if (!this.choiceMade) {
               switch(pressResult = this.hitTestLevers(x, y)) {
               case 1:
                  this.buttonPressed[0] = false;
                  this.resetScrollOffsets();
                  this.bounceHandled = false;
                  GameState.screen = 4;
                  break;
               case 2:
                  this.buttonPressed[1] = false;
                  this.bounceHandled = false;
                  this.loadLevel();
                  this.resetScrollOffsets();
                  break;
               case 3:
                  this.buttonPressed[3] = false;
                  resetFlags();
                  this.resetScrollOffsets();
                  this.loadLevel();
                  this.inputLocked = true;
                  this.resetLayout();
                  GameState.screen = 2;
                  break;
               case 4:
                  this.buttonPressed[2] = false;
                  this.resetGame();
                  this.resetScrollOffsets();
                  // Levels 16–30 reopen the level grid scrolled by 400 to their half, and all
                  // other levels open at the top.
                  if (this.level > 15 && this.level <= 30) {
                     this.scrollOffset = 400;
                  } else {
                     this.scrollOffset = 0;
                  }

                  GameState.screen = 3;
               }
            }
         }
      }

   }

   public final void run() {
      while(true) {
         // The world is stepped only during play with a level loaded. Every other screen is
         // repainted only.
         if (GameState.screen == 4 && this.level != 0) {
            world.update();
         }

         repaint();
         // these two Nokia models get a shorter frame delay
         if (this.deviceModel.indexOf("Nokia305") != -1 || this.deviceModel.indexOf("Nokia306") != -1) {
            try {
               Thread.sleep(20L);
            } catch (InterruptedException e) {
               InterruptedException error = e;
               e.printStackTrace();
            }
         } else {
            try {
               Thread.sleep(30L);
            } catch (InterruptedException e) {
               InterruptedException error = e;
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Returns a value in 0..high. low is ignored. Math.abs(Integer.MIN_VALUE) stays negative, and
    * the check for that negates it again, which is still negative, so the modulo can then give a
    * negative result. A new Random is created on every call.
    */
   private static int randomInt(int low, int high) {
      Random random;
      int value;
      if ((value = Math.abs((random = new Random()).nextInt())) < 0) {
         value = -value;
      }
      return value % (high + 1);
   }
}
