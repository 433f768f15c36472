import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {

    private static int maxCount = 10;
    private LayerManager layerManager = null;
    private TiledLayer tileLayer = null;
    private Image arrowImage;
    private MIDlet midlet;
    private Image iconImage;
    private static SpriteSheet atlas;
    private Image[] images = new Image[9];
    private static SpriteSheet sharedSprites;
    private SpriteSheet background2;
    private String deviceModel;
    private Hud hud;
    private Frames world;
    private int hiddenY = -300;
    private int shownY = -300;
    private int baseX = toScreenWidth(47);
    private int currentIcon = 0;
    private int[] iconX = {500, 500, 500};
    private int launchPower = 25;
    private long frameDelay2 = 1000L;
    private int maxSwitches = 0;
    private boolean fastMode = false;
    private int scoreA = 0;
    private int scoreB = 0;
    private int comboCount = 0;
    private int bonusCount2 = 0;
    private int panelWidth = toScreenWidth(65);
    private int panelHeight = toScreenHeight(80);
    private boolean animating;
    private boolean collided;
    private boolean collisionPending;
    private int panelX;
    private int panelY;
    private int panelWidth2;
    private int panelHeight2;
    private int leftIconOffset;
    private int rightIconOffset;
    private boolean leftIconVisible;
    private boolean rightIconVisible;
    private int arcRadius;
    private boolean isWinning;
    private boolean isLosing;
    private boolean isFinished;
    private boolean isPaused = false;
    private int hitCount;
    private int missCount;
    private int levelOffset;
    private int spawnedCount;
    private int timerValue;
    private boolean isHighlighted;
    private boolean isScoring;
    private int bounceCount;
    private boolean isAnimating = false;
    private boolean isInZone;
    private int counter = 0;
    private int spawnHeight;
    private int idleTicks;
    private int fallTicks;
    private Enemy[] enemies;
    private int effectTimer;
    private int activeObjectIndex = 0;
    private boolean isMuted;
    private int frameCount = 0;
    private int level = 0;
    private int waveIndex;
    private int[][] grid;
    private Actor[] actors;
    private boolean hasNextPage = false;
    private int buttonHeight;
    private int buttonWidth;
    private boolean[] levelLocked;
    private FontRenderer textFont;
    private SpriteFrame[] switches;
    private FontRenderer smallFont;
    private int height;
    private boolean bounceHandled = false;
    private int lastLevelIndex;
    private int endX;
    private int dragStartY;

    private void drawLinkPanel(Graphics graphics) {
      if (this.leftIconVisible) {
         // iconImage holds two states side by side. Offsetting by half its width selects the right
         // half when the icon is visible, and the left half otherwise.
         this.leftIconOffset = this.iconImage.getWidth() / 2;
      } else {
         this.leftIconOffset = 0;
      }

      if (this.rightIconVisible) {
         this.rightIconOffset = this.iconImage.getWidth() / 2;
      } else {
         this.rightIconOffset = 0;
      }

      drawPanel(graphics, this.panelX, this.panelY, this.panelWidth2, this.panelHeight2, true);
      this.smallFont.drawText(graphics, "You may also like", toScreenWidth(50), this.panelY, 1);
      if (this.level == 10) {
         graphics.drawImage(this.images[0], toScreenWidth(20), toScreenHeight(27), 0);
         // Both icon rows are placed below images[0]'s height on every level, so the link images
         // are expected to share one height.
         graphics.drawRegion(this.iconImage, this.leftIconOffset, 0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 0, toScreenWidth(27), toScreenHeight(30) + this.images[0].getHeight(), 0);
         graphics.drawImage(this.images[1], toScreenWidth(55), toScreenHeight(27), 0);
         graphics.drawRegion(this.iconImage, this.rightIconOffset, 0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 0, toScreenWidth(62), toScreenHeight(30) + this.images[0].getHeight(), 0);
      }

      if (this.level == 20) {
         graphics.drawImage(this.images[2], toScreenWidth(20), toScreenHeight(27), 0);
         graphics.drawRegion(this.iconImage, this.leftIconOffset, 0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 0, toScreenWidth(27), toScreenHeight(30) + this.images[0].getHeight(), 0);
         graphics.drawImage(this.images[3], toScreenWidth(55), toScreenHeight(27), 0);
         graphics.drawRegion(this.iconImage, this.rightIconOffset, 0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 0, toScreenWidth(62), toScreenHeight(30) + this.images[0].getHeight(), 0);
      }

      // Level 30 shows a single centred link, so only the left icon state is used.
      if (this.level == 30) {
         graphics.drawImage(this.images[4], toScreenWidth(38), toScreenHeight(27), 0);
         graphics.drawRegion(this.iconImage, this.leftIconOffset, 0, this.iconImage.getWidth() / 2, this.iconImage.getHeight(), 0, toScreenWidth(45), toScreenHeight(30) + this.images[0].getHeight(), 0);
      }

   }

   // Fills each polygon body as a triangle fan, coloured by its block kind.
   private void drawSegmentFills(Graphics graphics) {
      Actor2[] bodies = this.world.getActors();

      int bodyIndex;
      int pointIndex;
      for(bodyIndex = 0; bodyIndex < this.world.getCount(); ++bodyIndex) {
         Angle[] points;
         // Each polygon is filled as a triangle fan anchored on its last point, so n points give
         // n-1 triangles; a single-point body draws nothing here.
         if ((points = bodies[bodyIndex].getPoints()).length > 0 && (bodies[bodyIndex].getBlock().getKind() == GameState.KIND_I || bodies[bodyIndex].getBlock().getKind() == 8 || bodies[bodyIndex].getBlock().getKind() == 24 || bodies[bodyIndex].getBlock().getKind() == GameState.KIND_M || bodies[bodyIndex].getBlock().getKind() == GameState.KIND_K || bodies[bodyIndex].getBlock().getKind() == GameState.KIND_J || bodies[bodyIndex].getBlock().getKind() == GameState.KIND_L)) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getBlock().getKind() == 40 || bodies[bodyIndex].getBlock().getKind() == GameState.KIND_G || bodies[bodyIndex].getBlock().getKind() == GameState.KIND_H || bodies[bodyIndex].getBlock().getKind() == 6 || bodies[bodyIndex].getBlock().getKind() == GameState.KIND_N) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getBlock().getKind() == 12) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getBlock().getKind() == 2) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getBlock().getKind() == 34) {
            for(pointIndex = 0; pointIndex < points.length - 1; pointIndex = pointIndex + 1) {
               graphics.setColor(248, 34, 136);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }
      }

   }

   private void drawCircleShapes(Graphics graphics) {
      Actor2[] bodies = this.world.getActors();

      for(int bodyIndex = 0; bodyIndex < this.world.getCount(); ++bodyIndex) {
         Angle[] points;
         if ((points = bodies[bodyIndex].getPoints()).length == 1 && (bodies[bodyIndex].getBlock().getKind() == 25 || bodies[bodyIndex].getBlock().getKind() == 31 || bodies[bodyIndex].getBlock().getKind() == 24 || bodies[bodyIndex].getBlock().getKind() == 99 || bodies[bodyIndex].getBlock().getKind() == 98 || bodies[bodyIndex].getBlock().getKind() == 97)) {
            // Block size is fixed point with 12 fraction bits, so a size of 81920 gives a radius
            // of 20 pixels.
            this.arcRadius = bodies[bodyIndex].getBlock().getSize() >> 12;
            graphics.setColor(255, 241, 232);
            // fillArc takes the bounding box, so the box starts one radius up and left of the
            // centre and spans the diameter (radius << 1).
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getBlock().getKind() == 30) {
            this.arcRadius = bodies[bodyIndex].getBlock().getSize() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getBlock().getKind() == 10) {
            this.arcRadius = bodies[bodyIndex].getBlock().getSize() >> 12;
            graphics.setColor(183, 221, 254);
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getBlock().getKind() == 15) {
            this.arcRadius = bodies[bodyIndex].getBlock().getSize() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getBlock().getKind() == 5) {
            drawRotatedFrame(graphics, this.arrowImage, bodies[bodyIndex].getPosition().getX(), bodies[bodyIndex].getPosition().getY(), bodies[bodyIndex].isFlipped());
         }
      }

   }

   // True when the actor's box overlaps the area around (x, y) on both axes.
   private boolean isNearObject(int x, int y, int actorIndex, int sizeX, int sizeY) {
      // The x test samples the actor's centre and its edges at ±20 against the range x - 10 to x +
      // 20; the y test uses y - 10 to y + 10. The result is false as soon as either axis has all
      // three samples outside its range.
      return (this.actors[actorIndex].body.getPosition().getX() - 20 <= x - 10 || this.actors[actorIndex].body.getPosition().getX() - 20 >= x + 20) && (this.actors[actorIndex].body.getPosition().getX() + 20 <= x - 10 || this.actors[actorIndex].body.getPosition().getX() + 20 >= x + 20) && (this.actors[actorIndex].body.getPosition().getX() <= x || this.actors[actorIndex].body.getPosition().getX() >= x + 20) || (this.actors[actorIndex].body.getPosition().getY() - 20 <= y - 10 || this.actors[actorIndex].body.getPosition().getY() - 20 >= y + 10) && (this.actors[actorIndex].body.getPosition().getY() + 20 <= y - 10 || this.actors[actorIndex].body.getPosition().getY() + 20 >= y + 10) && (this.actors[actorIndex].body.getPosition().getY() <= y - 10 || this.actors[actorIndex].body.getPosition().getY() >= y + 10) ? false : true;
   }

   private void spawnSplitObject(Graphics graphics, SpriteSheet sheet, int x, int y) {
      sheet.draw(graphics, 4, x, y, 0);

      // Only the first actors are scanned: the world count minus this level's body count and
      // levelOffset. level must be at least 1, or levelCounts[level - 1] throws.
      for(int actorIndex = 0; actorIndex < this.world.getCount() - (Levels.levelCounts[this.level - 1] + this.levelOffset); ++actorIndex) {
         // At most maxSwitches splits happen over a level, because spawnedCount is only cleared in
         // resetGame.
         if (this.actors[actorIndex].body.getPosition().getX() > x - 20 && this.actors[actorIndex].body.getPosition().getX() < x + 20 && this.actors[actorIndex].body.getPosition().getY() > y - 20 && this.actors[actorIndex].body.getPosition().getY() < y + 20 && this.spawnedCount < this.maxSwitches) {
            ++this.spawnedCount;
            // The copy goes into the slot after activeObjectIndex and keeps the source's block
            // kind, so actors needs room past the current active index.
            this.actors[this.activeObjectIndex + 1] = new Actor(x + 40, y, this.actors[actorIndex].body.getBlock().getKind(), this.spawnHeight, true, true, this.launchPower);
            // The two halves are placed 80 pixels apart (x - 40 and x + 40) and sent in opposite
            // directions so they separate at once.
            this.actors[actorIndex].body.getPosition().set(Angle.of(x - 40, y));
            // The copy's push is added to its starting velocity, while the original's velocity is
            // replaced outright.
            this.actors[this.activeObjectIndex + 1].body.getVelocity().add(Angle.of(450, 0));
            this.actors[actorIndex].body.getVelocity().set(Angle.of(-350, 0));
            this.world.add(this.actors[this.activeObjectIndex + 1].body);
            ++this.activeObjectIndex;
            // Only one split happens per call, even if several actors are inside the area.
            return;
         }
      }

   }

   private void checkTimeout() {
      if (GameState.shots < 0) {
         this.hasNextPage = true;
         // The screen only changes on the tick where fallTicks is exactly 120. Until then
         // hasNextPage stays set while shots are negative.
         if (this.fallTicks == 120) {
            GameState.screen = 5;
            this.hasNextPage = false;
         }
      }

   }

   public final void advanceLevel() {
      // Level 30 is the last one. Calls at 30 do nothing.
      if (this.level < 30) {
         ++this.level;
         // On these levels, when the matching levelLocked entry is set, the level number still
         // advances but the level is not loaded, and screen 14 is shown instead.
         if (this.level == 1 && this.levelLocked[0] || this.level == 2 && this.levelLocked[1] || this.level == 6 && this.levelLocked[2] || this.level == 7 && this.levelLocked[3] || this.level == 11 && this.levelLocked[4] || this.level == 14 && this.levelLocked[5] || this.level == 17 && this.levelLocked[6] || this.level == 19 && this.levelLocked[7] || this.level == 24 && this.levelLocked[8] || this.level == 28 && this.levelLocked[9]) {
            GameState.screen = 14;
            // playAgain is cleared on both paths.
            GameState.playAgain = false;
            return;
         }

         this.loadLevel();
         GameState.playAgain = false;
      }

   }

   private void resolveBounces() {
      Angle[] points = this.actors[this.activeObjectIndex].body.getPoints();

      for(int actorIndex = 0; actorIndex < this.world.getCount() - (Levels.levelCounts[this.level - 1] + this.levelOffset); ++actorIndex) {
         // The Y test is an exact match with 15, the spawnHeight set by resetGame, so a body that
         // is even one unit off that height is not caught.
         if (this.actors[actorIndex].body.getPosition().getY() == 15 && points.length == 1 && this.dragStartY > this.buttonHeight && this.lastLevelIndex > this.buttonHeight && this.animating && actorIndex <= this.activeObjectIndex) {
            this.actors[actorIndex].body.setHit(true);
            this.actors[actorIndex].body.setStopped(true);
            this.actors[actorIndex].body.setSticky(true);
            // Nokia305 and Nokia306 models get a faster drop, 250 instead of 200.
            if (this.deviceModel.indexOf("Nokia305") != -1 || this.deviceModel.indexOf("Nokia306") != -1) {
               this.actors[this.activeObjectIndex].body.getVelocity().set(Angle.of(0, 250));
            } else {
               this.actors[this.activeObjectIndex].body.getVelocity().set(Angle.of(0, 200));
            }
            // Every caught bounce costs one shot. Scoring is flagged only while shots stay at zero
            // or above, and a negative count is what checkTimeout reacts to.
            GameState.shots--;
            ++this.bounceCount;
            if (GameState.shots >= 0) {
               this.isScoring = true;
            }
         }
      }

      // This is cleared after every pass, whether or not any bounce was caught.
      this.bounceHandled = false;
   }

   private static void drawPenguinFrame(Graphics graphics, int x, int y, int frame, boolean alternate) {
        // The alternate pose is the frame right after the given one in the shared sheet.
        if (!alternate) {
         sharedSprites.draw(graphics, frame, x, y, 0);
      } else {
         sharedSprites.draw(graphics, frame + 1, x, y, 0);
      }

   }

   private static void pushLeft(Actor2 body, int left, int right, int force) {
      // left + (right - left) equals right, so this tests left < x < right with both ends
      // excluded.
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(-force, 0));
      }

   }

   private static void pushRight(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(force, 0));
      }

   }

   private static void pushDownRight(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         // The diagonal pushes ignore force and always use 60 on each axis.
         body.getVelocity().set(Angle.of(60, 60));
      }

   }

   private static void pushUpRight(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(60, -60));
      }

   }

   private static void pushDownLeft(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(-60, 60));
      }

   }

   private static void pushUpLeft(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(-60, -60));
      }

   }

   // Draws both switch frames and moves any object inside the entry area to the centre of the exit area.
   private void applySwitchImpulse(Graphics graphics, SpriteFrame entry, int entryX, int entryY, SpriteFrame exit, int exitX, int exitY, int mode, int entryWidth, int entryHeight, int exitWidth, int exitHeight) {
      entry.draw(graphics, entryX, entryY, 0, true);
      exit.draw(graphics, exitX, exitY, 0, true);

      for(int actorIndex = 0; actorIndex < this.world.getCount() - (Levels.levelCounts[this.level - 1] + this.levelOffset); ++actorIndex) {
         // Only kinds D, E, F and 3 are moved through switches. All other bodies are skipped.
         if (this.actors[actorIndex].body.getBlock().getKind() != GameState.KIND_D && this.actors[actorIndex].body.getBlock().getKind() != GameState.KIND_E && this.actors[actorIndex].body.getBlock().getKind() != GameState.KIND_F && this.actors[actorIndex].body.getBlock().getKind() != 3) continue;
         // The entry area is padded by 10 pixels on every side.
         if (this.actors[actorIndex].body.getPosition().getX() > entryX - 10 && this.actors[actorIndex].body.getPosition().getX() < entryX + entryWidth + 10 && this.actors[actorIndex].body.getPosition().getY() > entryY - 10 && this.actors[actorIndex].body.getPosition().getY() < entryY + entryHeight + 10) {
            this.isInZone = true;
         } else {
            this.isInZone = false;
         }

         if (this.isInZone) {
            switch(mode) {
            case 0:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               this.actors[actorIndex].body.getVelocity().set(Angle.of(-100, 0));
               break;
            case 1:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               // On levels 18, 20 and 21, the first actor carried through a mode 1 switch ends the
               // scan for this call, so any later actors are left for the next frame.
               if (this.level != 20 && this.level != 21 && this.level != 18) {
                  this.actors[actorIndex].body.getVelocity().set(Angle.of(200, 0));
                  break;
               }

               this.actors[actorIndex].body.getVelocity().set(Angle.of(200, 0));
               return;
            case 2:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               // Mode 2 drops the horizontal speed and reverses and doubles the vertical one: a
               // vertical velocity of 150 becomes -300.
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, -2 * this.actors[actorIndex].body.getVelocity().getY()));
               break;
            case 3:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, 200));
               break;
            case 4:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, -500));
            }
         }
      }

   }

   private void drawAndKick(Graphics graphics, SpriteSheet sheet, int x, int y, int direction) {
      // direction is both the sprite frame drawn and the kick direction: 0 up, 1 down, 2 right, 3
      // left, each at 400.
      sheet.draw(graphics, direction, x, y, 0);

      for(int actorIndex = 0; actorIndex < this.world.getCount() - (Levels.levelCounts[this.level - 1] + this.levelOffset); ++actorIndex) {
         // Unlike the switches, kind F is not kicked here.
         if ((this.actors[actorIndex].body.getBlock().getKind() == GameState.KIND_D || this.actors[actorIndex].body.getBlock().getKind() == GameState.KIND_E || this.actors[actorIndex].body.getBlock().getKind() == 3) && this.actors[actorIndex].body.getPosition().getX() > x - 20 && this.actors[actorIndex].body.getPosition().getX() < x + 20 && this.actors[actorIndex].body.getPosition().getY() > y - 20 && this.actors[actorIndex].body.getPosition().getY() < y + 20) {
            switch(direction) {
            case 0:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, -400));
               break;
            case 1:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, 400));
               break;
            case 2:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(400, 0));
               break;
            case 3:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(-400, 0));
            }
         }
      }

   }

   private void resetGame() {
      this.frameDelay2 = 1000L;
      this.timerValue = 0;
      this.isWinning = false;
      this.isLosing = false;
      this.spawnHeight = 15;
      this.bonusCount2 = 0;
      this.comboCount = 0;
      this.scoreA = this.scoreB = 0;
      this.bounceCount = 0;
      this.spawnedCount = 0;
      this.levelOffset = 0;
      this.hitCount = 0;
      this.missCount = 0;
      this.isFinished = false;
      this.isPaused = false;
      this.fastMode = false;
      this.isMuted = false;
      this.isHighlighted = false;
      this.isAnimating = false;
      this.hasNextPage = false;
      this.isScoring = false;
      this.idleTicks = 0;
      this.fallTicks = 0;
      // The icons are parked off screen at x = -500.
      this.iconX[0] = -500;
      this.iconX[1] = -500;
      this.iconX[2] = -500;
      this.currentIcon = 0;
      this.activeObjectIndex = 0;
      GameState.shots = 0;
      this.hiddenY = -300;
      // shownY restarts at -200, not the -300 used in its declaration.
      this.shownY = -200;
      this.collided = false;
      this.collisionPending = false;
      // A tile layer only exists after a level has been loaded, so the first reset has none to
      // remove.
      if (this.tileLayer != null) {
         this.layerManager.remove(this.tileLayer);
      }

      // This needs at least three switch frames in switches.
      for(int switchIndex = 0; switchIndex < 3; ++switchIndex) {
         this.switches[switchIndex].reset();
      }

   }

   private void drawTutorialText(Graphics graphics) {
      if (this.level == 1) {
         drawPanel(graphics, toScreenWidth(25), toScreenHeight(30), toScreenWidth(52), toScreenHeight(40), true);
         this.textFont.drawText(graphics, "Drag your finger below ", toScreenWidth(52), toScreenHeight(37), 1);
         this.textFont.drawText(graphics, "WHITE LINE to move the", toScreenWidth(52), toScreenHeight(48), 1);
         this.textFont.drawText(graphics, " PENGUIN ", toScreenWidth(52), toScreenHeight(58), 1);
         graphics.setColor(255, 255, 255);
         // The white line marks buttonHeight, the edge of the drag area. Its width is a fixed 400
         // pixels, not taken from the screen width.
         graphics.fillRect(0, this.buttonHeight, 400, 2);
      }

      if (this.level == 30) {
         drawPanel(graphics, toScreenWidth(18), toScreenHeight(30), this.panelWidth, this.panelHeight / 2, true);
         this.textFont.drawText(graphics, "Use Slab to Press Switches", toScreenWidth(51), toScreenHeight(45), 1);
      }

   }
}
