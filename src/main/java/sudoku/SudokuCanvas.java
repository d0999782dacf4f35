/*
 * Drives a four-screen sudoku game on a fixed 240x320 layout: a timed publisher splash, a two-item
 * title menu, a level picker and the puzzle screen. A worker thread started by start() loops about
 * every 100 ms, stepping splash and level state in updateState and forcing a full repaint, while
 * the UI thread calls paint and keyPressed. Screen, pause, menu, prompt and clock state sit in
 * static fields read and written by all three paths; updateState, render and keyPressed are
 * synchronized on the canvas, so a key press never lands in the middle of a frame. Puzzle data,
 * images and level flags live in static fields of Board and PuzzleGrid, which this class reads and
 * sets directly. Most text is drawn as eight black copies offset by one pixel around a white copy,
 * giving an outline.
 */
package sudoku;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SudokuCanvas extends Canvas implements Runnable{

	private static final int SCREEN_WIDTH = 240;
	private static final int SCREEN_HEIGHT = 320;
	private static final int MAP_CENTRE_X = 120;

	//Raw device key codes
	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;
	private static final int KEY_LEFT = -3;
	private static final int KEY_RIGHT = -4;
	private static final int KEY_FIRE = -5;
	private static final int KEY_SOFT_LEFT = -6;
	private static final int KEY_SOFT_RIGHT = -7;

	private final SuDokuMIDlet midlet;
	/**
	 * Loop guard for run: a worker keeps going only while this field still names it, so release()
	 * or a later start() ends the older loop at its next check.
	 */
	private volatile Thread thread = null;
	/**
	 * Gate for keyPressed, set by the constructor.
	 */
	private static boolean ready = false;
	/**
	 * Lets the first qualifying game-screen pass of updateState skip Board.nextLevel; being
	 * static, this happens once in the program's life.
	 */
	private static boolean firstRun = true;
	/**
	 * Highlighted title row, 0 for Start and 1 for Quit, clamped to 0..menuCount-1 in keyPressed.
	 */
	private int menuIndex = 0;
	private int menuCount = 2;
	/**
	 * Frames spent on the splash; the title screen follows once it reaches 35.
	 */
	private int splashTicks = 0;
	private static int menuX;
	private static int menuY;
	/**
	 * Current screen: -1 splash, 0 title, 1 level select, 2 game. Starting at -1 with showMenu
	 * true makes the first updateState load the splash image.
	 */
	public static int screen = -1;

	private static int minLevel = 1;
	/**
	 * Chosen level, kept in 1..25 by the level-select keys; it picks both the picker label and the
	 * start time in setLevelTime.
	 */
	public static int level = 1;
	public static int readyLimit = 35;
	/**
	 * Frames left for the ready prompt. drawPrompt decrements it on every call, so any prompt
	 * drawn spends it; it is reset to readyLimit before each ready phase and when time runs out.
	 */
	public static int readyCountdown = readyLimit;
	public static boolean paused = false;
	/**
	 * On screens -1 and 0, true means the backdrop still has to be loaded; on the game screen it
	 * means the Continue/Menu soft-key labels are up and the clock is held.
	 */
	public static boolean showMenu = true;
	public static boolean showQuitPrompt = false;
	public static boolean timerOff = false;
	public static boolean numberEntered = false;
	public static boolean showTimer = false;
	/**
	 * Remaining level time, loaded by setLevelTime while the picker is shown and counted down in
	 * render during play.
	 */
	private static int minutes = 0;
	private static int seconds = 0;
	private Board board = null;
	/**
	 * Time of the last clock tick; starting at 0 makes the first tick fire on the first eligible
	 * frame.
	 */
	private static long lastTickMillis = 0L;
	/**
	 * Index into PuzzleGrid.cells for the cell under the cursor, recomputed on each game-screen
	 * key.
	 */
	private int cellIndex;
	private static Font font;

	public SudokuCanvas(SuDokuMIDlet midlet) {
		this.midlet = midlet;
		ready = true;
	}

	final synchronized void start() {
		setFullScreenMode(true);
		thread = new Thread(this);
		thread.start();
		// The board is created after the thread starts; it is drawn only on screen 2, which this
		// class enters only from the level-select keys.
		board = new Board();
	}

	/**
	 * Clearing thread makes run's loop exit at its next check; the shared Board images and the
	 * font are dropped with it.
	 */
	final synchronized void release() {
		board = null;
		thread = null;
		Board.backdropImage = null;
		Board.solvedImage = null;
		Board.digitSprites = null;
		font = null;
	}

	public final void run() {
		Thread currentThread = Thread.currentThread();
		try {
			// Each pass is one frame: state update unless paused, a synchronous full repaint, then
			// a wait for the rest of 100 ms. A 30 ms frame waits 70 ms; a frame of 100 ms or more
			// only yields.
			while (currentThread == thread) {
				long start = System.currentTimeMillis();

				if (!paused) {
					updateState();
				}

				if (isShown()) {
					repaint(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
					serviceRepaints();
				}

				long elapsed = System.currentTimeMillis() - start;
				if (elapsed < 100) {
					// wait needs the canvas monitor and releases it while sleeping, so render and
					// keyPressed are not blocked during the gap.
					synchronized (this) {
						wait(100 - elapsed);
					}
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException ignored) {
		}
	}

	/**
	 * Handles screen steps that need no key. Each branch runs once per frame, so loading a
	 * backdrop and then clearing showMenu makes each load happen once per visit.
	 */
	private synchronized void updateState() {
		//Publisher Splash Screen
		if (screen == -1 && showMenu) {
			Board.backdropImage = null;
			try {
				Board.backdropImage = Image.createImage("/PublisherLogo.png");
			} catch (IOException e) {
				System.out.println("Publisher Load Error!");
			}
			showMenu = false; 
		}
		//Publisher Splash Screen
		else if (screen == -1 && !showMenu) {
			// One increment per frame of at least 100 ms keeps the splash up for at least 3.5 s,
			// longer while paused, since run then skips updateState.
			splashTicks++;
			if (splashTicks >= 35 ){
				showMenu = true;
				screen = 0;
			}
		} 
		//Title Screen
		else if (screen == 0 && showMenu) {
			Board.backdropImage = null;
			try {
				Board.backdropImage = Image.createImage("/TitleScreen.png");
			} catch (IOException e) {
				System.out.println("Title Load Error!");
			}
			showMenu = false; 
		}
		//Level Select
		else if (screen == 1) {
			//do Nothing
		}
		else if (screen == 2 && !Board.levelAdvanced && !showMenu && numberEntered){
			//Load A New Game
			if (!firstRun)Board.nextLevel();
			// keyPressed sets numberEntered from digit or fire keys while timerOff holds; this
			// branch then calls nextLevel on each frame where its conditions hold.
			firstRun = false;
		}
	}

	public final void paint(Graphics g){
		render(g);
	}

	/**
	 * Draws the current screen. The game branch also drives the prompt countdown and the level
	 * clock, so their pace follows the repaint rate.
	 */
	private synchronized void render(Graphics g){

		g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);

		if (Board.backdropImage != null) {
			g.drawImage(Board.backdropImage, 0, 0, Graphics.LEFT|Graphics.TOP);
		}

		//------------
		//Publsiher Splash Screen
		//------------
		if (screen ==-1 && !showMenu){
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(font); 
			// Hint shown only while the splash ticks run, after showMenu has been cleared.
			drawText(g,"# Toggles Timer",MAP_CENTRE_X,4,0x888888);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(font); 
		}
		//------------
		//Title Screen
		//------------
		if (screen == 0 && !showMenu) {

			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(font); 
			menuX = 1;
			menuY = SCREEN_HEIGHT-62;
			g.setColor(0x440000);
			// Shifting menuIndex left by 4 steps the highlight 16 pixels per row: index 1 puts the
			// bright bar at menuY+4+16 = menuY+20, beside Quit at menuY+16. The dark 60x15 bar
			// under a 58x13 bar inset one pixel forms a border.
			g.fillRect(menuX-1, menuY + 3 + (menuIndex << 4), 60, 15);
			g.setColor(0xCC0000);
			g.fillRect(menuX, menuY + 4 + (menuIndex << 4), 58, 13);

			g.setColor(0x000000);
			// Black copies one pixel left and down of the white ones give a drop shadow.
			g.drawString("Start", menuX + 9, menuY+1, Graphics.LEFT|Graphics.TOP);
			g.drawString("Quit",  menuX + 9, menuY+17, Graphics.LEFT|Graphics.TOP);
			g.setColor(0xFFFFFF);
			g.drawString("Start", menuX + 10, menuY, Graphics.LEFT|Graphics.TOP);
			g.drawString("Quit",  menuX + 10, menuY+16, Graphics.LEFT|Graphics.TOP);
		}
		//------------
		//Level Select
		//------------
		else if (screen == 1){
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(font);

			//"Choose Level" text shadow fake
			drawRowText(g,"Choose Level",8);

			//"Level   No.  Time"
			drawRowText(g,"Level   No.  Time",136);

			// Label and colour follow level: 1-5 green, 6-15 orange, 16-25 red.
			switch(level){
			case 1:drawLevelLabel(g,"Easy   01  01:20", 0);break;
			case 2:drawLevelLabel(g,"Easy   02  01:42", 0);break;
			case 3:drawLevelLabel(g,"Easy   03  02:31", 0);break;
			case 4:drawLevelLabel(g,"Easy   04  03:23", 0);break;
			case 5:drawLevelLabel(g,"Easy   05  03:34", 0);break;
			case 6:drawLevelLabel(g,"Medium 06  04:30", 1);break;
			case 7:drawLevelLabel(g,"Medium 07  05:07", 1);break;
			case 8:drawLevelLabel(g,"Medium 08  06:15", 1);break;
			case 9:drawLevelLabel(g,"Medium 09  06:46", 1);break;
			case 10:drawLevelLabel(g,"Medium 10  07:02", 1);break;
			case 11:drawLevelLabel(g,"Medium 11  08:03", 1);break;
			case 12:drawLevelLabel(g,"Medium 12  09:01", 1);break;
			case 13:drawLevelLabel(g,"Medium 13  10:03", 1);break;
			case 14:drawLevelLabel(g,"Medium 14  11:05", 1);break;
			case 15:drawLevelLabel(g,"Medium 15  12:03", 1);break;
			case 16:drawLevelLabel(g,"Hard   16  13:05", 2);break;
			case 17:drawLevelLabel(g,"Hard   17  14:21", 2);break;
			case 18:drawLevelLabel(g,"Hard   18  15:13", 2);break;
			case 19:drawLevelLabel(g,"Hard   19  16:26", 2);break;
			case 20:drawLevelLabel(g,"Hard   20  17:15", 2);break;
			case 21:drawLevelLabel(g,"Hard   21  18:03", 2);break;
			case 22:drawLevelLabel(g,"Hard   22  19:12", 2);break;
			case 23:drawLevelLabel(g,"Hard   23  20:21", 2);break;
			case 24:drawLevelLabel(g,"Hard   24  23:14", 2);break;
			case 25:drawLevelLabel(g,"Hard   25  25:42", 2);break;
			}

			// Runs every picker frame, so the clock is reloaded with the shown level's start time
			// until play begins.
			setLevelTime();

			//"Up/Down To Select" text shadow fake
			drawRowText(g,"Up/Down To Select",294);
		}
		//------------
		//Game Sccreen
		//------------
		else if (screen == 2){
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(font);
			Board.checkSolved();
			board.drawBoard(g);

			//------------
			//Text Prompts
			//------------
			//Level Ready/Text Shadows
			if (Board.levelAdvanced && readyCountdown > 0){
				drawText(g,"Level " + level,
						MAP_CENTRE_X - 1,1,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X,1,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X + 1,1,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X - 1,2,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X + 1,2,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X - 1,3,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X,3,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X + 1,3,0x000000);
				drawText(g,"Level " + level,
						MAP_CENTRE_X,2,0xFFFFFF);
			}
			//Turn On Level Completed/Gameover Supression
			if (Board.outOfTime || Board.gameCompleted) {showMenu = true;paused = false;}

			//Level Ready Prompt
			if (Board.levelAdvanced && readyCountdown > 0 && !Board.spriteLoadError) {
				drawPrompt(g, "Get Ready!");
			} 
			//Ready prompt finished
			else Board.levelAdvanced = false;
			// Raising showQuitPrompt lets the right soft key take the player back to the title.
			if (Board.spriteLoadError){
				drawPrompt(g, "Sprite Load Error!");
				showMenu = true;
				showQuitPrompt = true;
			}	        
			//Run out of time
			if (!timerOff && Board.outOfTime){
				drawPrompt(g, "Out Of Time!");
				showQuitPrompt = true;
			}
			//Level completed
			if (Board.gameCompleted){
				drawPrompt(g, "Game Completed!");
				showQuitPrompt = true;
			}

			//------------
			//CMD Prompts
			//------------
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			g.setFont(font);    
			//Pause
			if (!showMenu && paused){
				// Pause sits where Continue would, over the left soft key.
				drawBottomText(g, "Pause", 8, SCREEN_HEIGHT-53);
			}
			//Menu
			if (showMenu){
				// Continue is offered only while the level can still be resumed.
				if (!Board.spriteLoadError && !Board.gameCompleted && !Board.outOfTime){
					drawBottomText(g, "Continue", 8, SCREEN_HEIGHT-53);
				}
				drawBottomText(g, "Menu", SCREEN_WIDTH-59, SCREEN_HEIGHT-53);
			}
			//Quit		   
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(font);    
			//Quit
			if (!Board.spriteLoadError && !Board.outOfTime && !Board.gameCompleted && showQuitPrompt){
				drawPrompt(g, "Quit Level?");
			}

			//------------
			//Timer
			//------------		
			if (!Board.levelAdvanced){
				//Tick Clock
				if (!timerOff && 
						!showMenu && 
						!paused && 
						!Board.outOfTime && 
						(System.currentTimeMillis() - lastTickMillis) > 1000L) {
					// Ticks need more than 1000 ms since the last one and are checked once per
					// frame, so each lands on the first frame past a full second. Level 1 starts
					// at 1:20, so 80 ticks bring it to 0:00.
					lastTickMillis = System.currentTimeMillis();
					// A minute is borrowed only after m:00 has been shown; reaching 0:00 marks the
					// level out of time and restarts the prompt countdown.
					if (seconds > 0) seconds--;
					else if (minutes > 0) {seconds = 59; minutes--;}
					if (minutes == 0 && seconds ==0){
						Board.outOfTime = true;
						readyCountdown = readyLimit;
					}
				}				
				//Display Clock
				if (!Board.spriteLoadError && showTimer){
					g.setColor(0x000000);
					g.drawString(""+minutes+" Mins "+seconds+" Secs",(MAP_CENTRE_X)
							-1, 0, Graphics.HCENTER|Graphics.TOP);			
					g.drawString(""+minutes+" Mins "+seconds+" Secs",(MAP_CENTRE_X)
							, 0, Graphics.HCENTER|Graphics.TOP);			
					g.drawString(""+minutes+" Mins "+seconds+" Secs",
							(MAP_CENTRE_X)
							+1, 0, Graphics.HCENTER|Graphics.TOP);			
					g.drawString(""+minutes+" Mins "+seconds+" Secs",
							(MAP_CENTRE_X)
							-1, 1, Graphics.HCENTER|Graphics.TOP);			
					g.drawString(""+minutes+" Mins "+seconds+" Secs",
							(MAP_CENTRE_X)
							+1, 1, Graphics.HCENTER|Graphics.TOP);			
					g.drawString(""+minutes+" Mins "+seconds+" Secs",
							(MAP_CENTRE_X)
							-1, 2, Graphics.HCENTER|Graphics.TOP);			
					g.drawString(""+minutes+" Mins "+seconds+" Secs",
							(MAP_CENTRE_X)
							, 2, Graphics.HCENTER|Graphics.TOP);			
					g.drawString(""+minutes+" Mins "+seconds+" Secs",
							(MAP_CENTRE_X)
							+1, 2, Graphics.HCENTER|Graphics.TOP);			
					g.setColor(0xFFFFFF);
					g.drawString(""+minutes+" Mins "+seconds+" Secs",
							(MAP_CENTRE_X)
							, 1, Graphics.HCENTER|Graphics.TOP);
				}
			}
		}
	}

	/**
	 * Loads the starting clock for level, matching the times on the picker labels; a level outside
	 * 1..25 leaves minutes and seconds as they were.
	 */
	public static void setLevelTime(){
		switch(level){
		case 1:minutes = 1;seconds = 20;break;
		case 2:minutes = 1;seconds = 42;break;
		case 3:minutes = 2;seconds = 31;break;
		case 4:minutes = 3;seconds = 23;break;
		case 5:minutes = 3;seconds = 34;break;
		case 6:minutes = 4;seconds = 30;break;
		case 7:minutes = 5;seconds = 7;break;
		case 8:minutes = 6;seconds = 15;break;
		case 9:minutes = 6;seconds = 46;break;
		case 10:minutes = 7;seconds = 2;break;
		case 11:minutes = 8;seconds = 3;break;
		case 12:minutes = 9;seconds = 1;break;
		case 13:minutes = 10;seconds = 3;break;
		case 14:minutes = 11;seconds = 5;break;
		case 15:minutes = 12;seconds = 3;break;
		case 16:minutes = 13;seconds = 5;break;
		case 17:minutes = 14;seconds = 21;break;
		case 18:minutes = 15;seconds = 13;break;
		case 19:minutes = 16;seconds = 26;break;
		case 20:minutes = 17;seconds = 15;break;
		case 21:minutes = 18;seconds = 3;break;
		case 22:minutes = 19;seconds = 12;break;
		case 23:minutes = 20;seconds = 21;break;
		case 24:minutes = 23;seconds = 14;break;
		case 25:minutes = 25;seconds = 42;break;
		}
	}

	/**
	 * Outlines s centred at y; the black copies go first so the white copy stays on top.
	 */
	private static void drawRowText(Graphics g, String s, int y){
		drawText(g,s,MAP_CENTRE_X-1,y-1,0x000000);//Level Select Text
		drawText(g,s,MAP_CENTRE_X,y-1,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,y-1,0x000000);
		drawText(g,s,MAP_CENTRE_X-1,y,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,y,0x000000);
		drawText(g,s,MAP_CENTRE_X-1,y+1,0x000000);
		drawText(g,s,MAP_CENTRE_X,y+1,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,y+1,0x000000);
		drawText(g,s,MAP_CENTRE_X,y,0xFFFFFF);
	}
	/**
	 * Same outline at y 156 (SCREEN_HEIGHT-164), with the face coloured by c: 0 green, 1 orange, 2
	 * red; any other c leaves only the outline.
	 */
	private static void drawLevelLabel(Graphics g, String s, int c){
		drawText(g,s,MAP_CENTRE_X-1,SCREEN_HEIGHT-165,0x000000);//Level Select Text
		drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-165,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,SCREEN_HEIGHT-165,0x000000);
		drawText(g,s,MAP_CENTRE_X-1,SCREEN_HEIGHT-164,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,SCREEN_HEIGHT-164,0x000000);
		drawText(g,s,MAP_CENTRE_X-1,SCREEN_HEIGHT-163,0x000000);
		drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-163,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,SCREEN_HEIGHT-163,0x000000);
		switch (c){
		case 0:	//Easy
			drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-164,0x00FF00);
			break;
		case 1: //Medium
			drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-164,0xFF7700);
			break;
		case 2: //Hard
			drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-164,0xFF0000);
			break;
		}
	}
	/**
	 * Outlined, centred prompt at y 116. Each call also spends one unit of readyCountdown, which
	 * is what times the ready prompt in render.
	 */
	private static void drawPrompt(Graphics g, String s){
		drawText(g,s,MAP_CENTRE_X-1,SCREEN_HEIGHT-205,0x000000);
		drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-205,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,SCREEN_HEIGHT-205,0x000000);
		drawText(g,s,MAP_CENTRE_X-1,SCREEN_HEIGHT-204,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,SCREEN_HEIGHT-204,0x000000);
		drawText(g,s,MAP_CENTRE_X-1,SCREEN_HEIGHT-203,0x000000);
		drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-203,0x000000);
		drawText(g,s,MAP_CENTRE_X+1,SCREEN_HEIGHT-203,0x000000);
		drawText(g,s,MAP_CENTRE_X,SCREEN_HEIGHT-204,0xFFFFFF);
		readyCountdown--;	
	}
	/**
	 * Outlined, left-aligned label at x for the soft-key row near the bottom.
	 */
	private static void drawBottomText(Graphics g, String s, int x, int y){
		g.setColor(0x000000);
		g.drawString(s,(x)
				-1, SCREEN_HEIGHT-54, Graphics.LEFT|Graphics.TOP);			
		g.drawString(s,(x)
				, SCREEN_HEIGHT-54, Graphics.LEFT|Graphics.TOP);			
		g.drawString(s,(x)
				+1, SCREEN_HEIGHT-54, Graphics.LEFT|Graphics.TOP);			
		g.drawString(s,(x)
				-1, SCREEN_HEIGHT-53, Graphics.LEFT|Graphics.TOP);			
		g.drawString(s,(x)
				+1, SCREEN_HEIGHT-53, Graphics.LEFT|Graphics.TOP);			
		g.drawString(s,(x)
				-1, SCREEN_HEIGHT-52, Graphics.LEFT|Graphics.TOP);			
		g.drawString(s,(x)
				, SCREEN_HEIGHT-52, Graphics.LEFT|Graphics.TOP);			
		g.drawString(s,(x)
				+1, SCREEN_HEIGHT-52, Graphics.LEFT|Graphics.TOP);			
		g.setColor(0xFFFFFF);			
		g.drawString(s,(x)
				, SCREEN_HEIGHT-53, Graphics.LEFT|Graphics.TOP);			 
	}
	/**
	 * Resets the clip on every call, so a clip left by earlier drawing cannot cut the text.
	 */
	private static void drawText(Graphics g, String s, int x, int y, int c){
		g.setColor(c);
		g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
		g.drawString(s, x, y, Graphics.HCENTER|Graphics.TOP);			    
	}	
	/**
	 * Handles one key for the current screen; # toggles the clock display on every screen before
	 * the per-screen switch.
	 */
	public final synchronized void keyPressed(int keyCode) {
		if (!ready) return;

		//Timer Toogle# (secondary)
		if (keyCode == Canvas.KEY_POUND){
			showTimer = !showTimer;
		}
		switch (screen){
		case 0:
			//Menu UP
			if (keyCode == Canvas.KEY_NUM2 || keyCode == KEY_UP){
				// Up stops at Start (0) and Down at Quit (menuCount-1 = 1).
				menuIndex--;
				if (menuIndex <=0){menuIndex = 0;}
			}		  	
			//Menu Down 
			if (keyCode == Canvas.KEY_NUM8 || keyCode == KEY_DOWN){
				menuIndex++;
				if (menuIndex >= menuCount-1){menuIndex = menuCount-1;}
			}		  	 
			//Menu Select (Primary)
			if (keyCode == Canvas.KEY_NUM5 || keyCode == KEY_FIRE)				
				switch (menuIndex) {
				// Start opens the picker and loads its backdrop here, because updateState has no
				// loading step for screen 1.
				case 0:
					screen = 1; 
					Board.backdropImage = null;
					try {
						Board.backdropImage = Image.createImage("/Select.png");
					} catch (IOException e) {
						System.out.println("Select Load Error!");
					}
					break;
				case 1:
					// Quit shuts the MIDlet down through destroyApp, then notifyDestroyed.
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
					break;
				}
			break;
		case 1:
			//Level Select UP
			if (keyCode == KEY_UP) {
				// Up lowers the level number and Down raises it, clamped to 1..25. Only the raw
				// arrow codes move the choice, so digit 2 confirms it instead.
				level--;
				if (level < minLevel) {level = minLevel;}
			} 
			//Level Select DOWN
			else if (keyCode == KEY_DOWN) {
				level++;
				if (level > 25) {level = 25;}
			} 
			//Level Select Confirm
			if (keyCode == KEY_FIRE || keyCode == Canvas.KEY_NUM0
					|| keyCode == Canvas.KEY_NUM1
					|| keyCode == Canvas.KEY_NUM2
					|| keyCode == Canvas.KEY_NUM3
					|| keyCode == Canvas.KEY_NUM4
					|| keyCode == Canvas.KEY_NUM5
					|| keyCode == Canvas.KEY_NUM6
					|| keyCode == Canvas.KEY_NUM7
					|| keyCode == Canvas.KEY_NUM8
					|| keyCode == Canvas.KEY_NUM9)
			{
				// Starts play: the level loads, the ready phase begins with a full readyCountdown,
				// and paused and showMenu from an earlier game are cleared.
				screen = 2;			
				Board.loadLevel();
				Board.levelAdvanced = true;
				Board.gameCompleted = false;
				paused = false;
				showMenu = false;
				readyCountdown = readyLimit;
			}
			break;
		case 2:
			// Cursor moves and entries are taken only in live play: not paused, no menu, no ready
			// prompt, level not completed and timerOff not set.
			if (!timerOff && !paused && !showMenu && !Board.gameCompleted && !Board.levelAdvanced) {
  				//Up
  				if (keyCode == KEY_UP) {
  					// The cursor moves one 24-pixel cell per press, clamped between the board
  					// origin and 216 minus that origin.
  					Board.cursorY -= 24;
					if (Board.cursorY < Board.boardY) {Board.cursorY = Board.boardY;}
  				} 
				//Down
  				else if (keyCode == KEY_DOWN) {
  					Board.cursorY += 24;
  					if (Board.cursorY > 216-Board.boardY){
  						Board.cursorY = 216-Board.boardY;}
  				}		 
  				//Left
  				if (keyCode == KEY_LEFT) {
  					Board.cursorX -= 24;
  					if (Board.cursorX < Board.boardX){
  						Board.cursorX = Board.boardX;}
  				} 
				//Right 
  				else if (keyCode == KEY_RIGHT) {
  					Board.cursorX += 24;
  					if (Board.cursorX > 216-Board.boardX){
  						Board.cursorX = 216-Board.boardX;}
  				}
				//Number Entry
  				cellIndex = ((Board.cursorY / 24) * 9) + (Board.cursorX / 24);
                // Cells holding 1 to 9 are never changed here. Cells at 0 or 10 and above take
                // digit d as d+9, so 1 becomes 10 and 9 becomes 18, while 0 or fire clears the
                // cell to 0.
                if (PuzzleGrid.cells[cellIndex] == 0 || PuzzleGrid.cells[cellIndex] >= 10) {
					switch (keyCode){
					case Canvas.KEY_NUM0:
					case KEY_FIRE:
						PuzzleGrid.cells[cellIndex] = 0;break;
					case Canvas.KEY_NUM1:
						PuzzleGrid.cells[cellIndex] = 10;break;
					case Canvas.KEY_NUM2:
						PuzzleGrid.cells[cellIndex] = 11;break;
					case Canvas.KEY_NUM3:
						PuzzleGrid.cells[cellIndex] = 12;break;
					case Canvas.KEY_NUM4:
						PuzzleGrid.cells[cellIndex] = 13;break;
					case Canvas.KEY_NUM5:
						PuzzleGrid.cells[cellIndex] = 14;break;
					case Canvas.KEY_NUM6:
						PuzzleGrid.cells[cellIndex] = 15;break;
					case Canvas.KEY_NUM7:
						PuzzleGrid.cells[cellIndex] = 16;break;
					case Canvas.KEY_NUM8:
						PuzzleGrid.cells[cellIndex] = 17;break;
					case Canvas.KEY_NUM9:
						PuzzleGrid.cells[cellIndex] = 18;break;
					}
				}
			}
			
			//Check\/ test for any number entry if level 25 or not
  			if (timerOff){
  				// While timerOff is set, any key on level 25 ends the game, and a digit or fire
  				// key sets numberEntered, which makes updateState advance the level.
  				if (level == 25) {Board.gameCompleted =true; readyCountdown = readyLimit; }  
  				if (keyCode == KEY_FIRE ||
  						keyCode == Canvas.KEY_NUM0 ||
  						keyCode == Canvas.KEY_NUM1 ||
  						keyCode == Canvas.KEY_NUM2 ||
  						keyCode == Canvas.KEY_NUM3 ||
  						keyCode == Canvas.KEY_NUM4 ||
  						keyCode == Canvas.KEY_NUM5 ||
  						keyCode == Canvas.KEY_NUM6 ||
  						keyCode == Canvas.KEY_NUM7 ||
  						keyCode == Canvas.KEY_NUM8 ||
  						keyCode == Canvas.KEY_NUM9){
  					numberEntered = true;  
  				}
  			}

  			if (!Board.levelAdvanced){
  				//Pause Key 
  				if (keyCode == KEY_SOFT_LEFT 
  						&& !Board.levelAdvanced
  						&& !timerOff
  						&& !Board.gameCompleted){
  					// The left soft key toggles pause. Unpausing also clears the menu and any Quit
  					// Level? prompt, so the same key acts as Continue.
  					if (paused) {paused=false;showMenu = false;showQuitPrompt = false;} 
  					else {paused=true;}				    	
  				}	
  				//Resume Key 
  				if (keyCode == KEY_SOFT_LEFT 
  						&& !Board.levelAdvanced
  						&& timerOff
  						&& !Board.gameCompleted){
  					// With timerOff set the same key only resumes, and readyCountdown is refilled
  					// for the next prompt.
  					paused=false;showMenu = false;showQuitPrompt = false;				    	
  					readyCountdown = readyLimit;
  				}	

  				//Menu Key 
  				if (keyCode == KEY_SOFT_RIGHT
  						&& !Board.levelAdvanced 
  						&& showQuitPrompt ){					    				
  					// With the quit prompt up, or after an end state, the right soft key returns
  					// to the title, and showMenu true makes updateState reload the title backdrop.
  					showMenu = true; 			
  					showQuitPrompt = false;
  					paused=false;
  					screen = 0;
  					return;
  				}
  				//Quit Prompt 
  				else if (screen == 2 
  						&& keyCode == KEY_SOFT_RIGHT
  						&& !Board.levelAdvanced 
  						){
  					// A first right soft key press pauses and asks Quit Level?; pressing it again
  					// takes the branch above.
  					showMenu = true; 
  					showQuitPrompt = true;
  					paused = true;
  				}	
  			}
		}// END SWTICH	   

	}
	// END KEYPRESSED
}
// END CLASS
