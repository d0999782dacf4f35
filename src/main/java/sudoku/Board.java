/*
 * Holds the board's shared static state and runs one Sudoku level at a time. loadLevel picks the
 * level's puzzle and solution, copies the puzzle into PuzzleGrid.cells and builds
 * PuzzleGrid.answers, which checkSolved later compares cell by cell. drawBoard paints each
 * non-empty cell and the cursor from one sprite strip, then the solved overlay once the timer is
 * off. nextLevel moves on and reloads. The fields are public statics read and written together
 * with SudokuCanvas, and nothing is drawn until the constructor has loaded the sprites and the
 * game is on screen 2.
 */
package sudoku;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board {
    public static Image backdropImage = null;
    public static Image solvedImage = null;
    /**
     * Horizontal strip of 24-pixel frames: frame 0 is the cursor and frame n is shown for a cell
     * holding n.
     */
    public static Image digitSprites = null;
    private static int[] puzzleGrid = null;
    private static int[] solutionGrid = null;
    /**
     * Set by drawBoard when it cannot draw the board, and cleared only by loadLevel.
     */
    public static boolean spriteLoadError = false;
    public static boolean levelAdvanced = false;
    public static boolean outOfTime = false;
    public static boolean gameCompleted = false;
    /**
     * Top-left pixel of the grid; with 24-pixel cells the 9x9 grid spans 216 pixels each way.
     */
    public static int boardX = 0;
    public static int boardY = 0;
    /**
     * Pixel position of the cursor, not a cell index.
     */
    public static int cursorX = 0;
    public static int cursorY = 0;
    private static int spareCounter = 0;

    //Load graphics.
    // SudokuCanvas.start() makes a new Board each time the MIDlet starts, so the images that
    // release() dropped when it was paused come back, those of a level in progress too.
    public Board() {
        try {
            // On failure digitSprites keeps its previous value, null at first, and drawBoard then
            // shows the red fill instead of the board.
            digitSprites = Image.createImage("/Sprites.png");
        }
        catch (IOException e) {
            System.out.println("Sprite Load Error!");
        }
        if (SudokuCanvas.screen == 2) {
            // Level pictures are only needed while playing, so they are reloaded only when screen
            // 2 is active.
            loadLevelImages();
        }
    }

    //Load the level's backdrop and solved picture.
    private static void loadLevelImages() {
        //Load Backdrop to Screen.
        backdropImage = null;
        // Clearing the field just above means a failed load leaves null rather than the previous
        // image.
        try {
            backdropImage = Image.createImage("/Backdrop.png");
        }
        catch (IOException e) {
            System.out.println("Background Load Error!");
        }
        //Load Foreground Image to Screen.
        solvedImage = null;
        try {
            solvedImage = Image.createImage("/Solved.png");
        }
        catch (IOException e) {
            System.out.println("Foreground Load Error!");
        }
    }

    //Load Level
    public static void loadLevel() {
        // The level time is set on every call, even when screen is not 2 and nothing else is
        // loaded.
        SudokuCanvas.setLevelTime();
        if (SudokuCanvas.screen == 2) {
            loadLevelImages();
            // Load Puzzle.
            //Determine Level
            switch (SudokuCanvas.level) {
                // Each level number from 1 to 25 selects its own pair of puzzle and solution
                // arrays from PuzzleGrid.
                case 1:
                    puzzleGrid = PuzzleGrid.level1Puzzle;
                    solutionGrid = PuzzleGrid.level1Solution;
                    break;
                case 2:
                    puzzleGrid = PuzzleGrid.level2Puzzle;
                    solutionGrid = PuzzleGrid.level2Solution;
                    break;
                case 3:
                    puzzleGrid = PuzzleGrid.level3Puzzle;
                    solutionGrid = PuzzleGrid.level3Solution;
                    break;
                case 4:
                    puzzleGrid = PuzzleGrid.level4Puzzle;
                    solutionGrid = PuzzleGrid.level4Solution;
                    break;
                case 5:
                    puzzleGrid = PuzzleGrid.level5Puzzle;
                    solutionGrid = PuzzleGrid.level5Solution;
                    break;
                case 6:
                    puzzleGrid = PuzzleGrid.level6Puzzle;
                    solutionGrid = PuzzleGrid.level6Solution;
                    break;
                case 7:
                    puzzleGrid = PuzzleGrid.level7Puzzle;
                    solutionGrid = PuzzleGrid.level7Solution;
                    break;
                case 8:
                    puzzleGrid = PuzzleGrid.level8Puzzle;
                    solutionGrid = PuzzleGrid.level8Solution;
                    break;
                case 9:
                    puzzleGrid = PuzzleGrid.level9Puzzle;
                    solutionGrid = PuzzleGrid.level9Solution;
                    break;
                case 10:
                    puzzleGrid = PuzzleGrid.level10Puzzle;
                    solutionGrid = PuzzleGrid.level10Solution;
                    break;
                case 11:
                    puzzleGrid = PuzzleGrid.level11Puzzle;
                    solutionGrid = PuzzleGrid.level11Solution;
                    break;
                case 12:
                    puzzleGrid = PuzzleGrid.level12Puzzle;
                    solutionGrid = PuzzleGrid.level12Solution;
                    break;
                case 13:
                    puzzleGrid = PuzzleGrid.level13Puzzle;
                    solutionGrid = PuzzleGrid.level13Solution;
                    break;
                case 14:
                    puzzleGrid = PuzzleGrid.level14Puzzle;
                    solutionGrid = PuzzleGrid.level14Solution;
                    break;
                case 15:
                    puzzleGrid = PuzzleGrid.level15Puzzle;
                    solutionGrid = PuzzleGrid.level15Solution;
                    break;
                case 16:
                    puzzleGrid = PuzzleGrid.level16Puzzle;
                    solutionGrid = PuzzleGrid.level16Solution;
                    break;
                case 17:
                    puzzleGrid = PuzzleGrid.level17Puzzle;
                    solutionGrid = PuzzleGrid.level17Solution;
                    break;
                case 18:
                    puzzleGrid = PuzzleGrid.level18Puzzle;
                    solutionGrid = PuzzleGrid.level18Solution;
                    break;
                case 19:
                    puzzleGrid = PuzzleGrid.level19Puzzle;
                    solutionGrid = PuzzleGrid.level19Solution;
                    break;
                case 20:
                    puzzleGrid = PuzzleGrid.level20Puzzle;
                    solutionGrid = PuzzleGrid.level20Solution;
                    break;
                case 21:
                    puzzleGrid = PuzzleGrid.level21Puzzle;
                    solutionGrid = PuzzleGrid.level21Solution;
                    break;
                case 22:
                    puzzleGrid = PuzzleGrid.level22Puzzle;
                    solutionGrid = PuzzleGrid.level22Solution;
                    break;
                case 23:
                    puzzleGrid = PuzzleGrid.level23Puzzle;
                    solutionGrid = PuzzleGrid.level23Solution;
                    break;
                case 24:
                    puzzleGrid = PuzzleGrid.level24Puzzle;
                    solutionGrid = PuzzleGrid.level24Solution;
                    break;
                case 25:
                    puzzleGrid = PuzzleGrid.level25Puzzle;
                    solutionGrid = PuzzleGrid.level25Solution;
                    break;
            }

            //Copy Puzzle to PuzzleGrid.cells
            for (int i = 0; i < 81; i++) {
                // Values are copied one by one, so the level's puzzle array is only read here.
                PuzzleGrid.cells[i] = puzzleGrid[i];
            }
            //Prepare Answers; blank cells expect the entered-digit sprites (10-18)
            for (int i = 0; i < 81; i++) {
                // Blank cells expect the solution digit plus 9 and given cells the plain digit; a
                // blank cell whose solution is 7 expects 16. A correct entry must therefore be
                // stored as 10-18, which is also the sprite frame drawn for it.
                int answer = solutionGrid[i];
                if (PuzzleGrid.cells[i] == 0) {
                    switch (answer) {
                        case 1:
                            answer = 10;
                            break;
                        case 2:
                            answer = 11;
                            break;
                        case 3:
                            answer = 12;
                            break;
                        case 4:
                            answer = 13;
                            break;
                        case 5:
                            answer = 14;
                            break;
                        case 6:
                            answer = 15;
                            break;
                        case 7:
                            answer = 16;
                            break;
                        case 8:
                            answer = 17;
                            break;
                        case 9:
                            answer = 18;
                            break;
                    }
                    PuzzleGrid.answers[i] = answer;
                }
                else {
                    // Given cells expect the plain solution digit 1-9.
                    PuzzleGrid.answers[i] = answer;
                }
            }

            //Initialize other variables.
            spriteLoadError = false;
            // The cursor sits 96 pixels, four 24-pixel cells, past the board corner, so it starts
            // at pixel 108,108 on row 4, column 4 counting from 0, the centre cell of the grid.
            boardX = 12;
            boardY = 12;
            cursorX = boardX + 96;
            cursorY = boardY + 96;
            gameCompleted = false;
            SudokuCanvas.paused = false;
            SudokuCanvas.showMenu = false;
            SudokuCanvas.showQuitPrompt = false;
            // Restarts the ready countdown from its full limit for the new level.
            SudokuCanvas.readyCountdown = SudokuCanvas.readyLimit;
            SudokuCanvas.timerOff = false;
            SudokuCanvas.numberEntered = false;
            SudokuCanvas.showTimer = true;
            outOfTime = false;
        } //END IF
    } //END METHOD LOAD LEVEL

    //Check if Puzzle is solved. If the board is full but wrong, reset the countdown.
    public static void checkSolved() {
        int filledCellCount = 0;
        int correctCellCount = 0;

        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                // Index (x * 9) + y reads row x, column y. An empty cell holds 0 and is not
                // counted as filled.
                if (PuzzleGrid.cells[(x * 9) + y] ==
                    PuzzleGrid.answers[(x * 9) + y]) {
                    correctCellCount++;
                }
                if (PuzzleGrid.cells[(x * 9) + y] > 0) {
                    filledCellCount++;
                }
            }
        }

        // A full, fully correct board turns the timer off, which also makes drawBoard show
        // solvedImage. A full board with any wrong cell restarts the ready countdown instead. A
        // board with empty cells changes nothing.
        if (filledCellCount == 81 && correctCellCount == 81) {
            SudokuCanvas.timerOff = true;
        }
        else if (filledCellCount == 81 && correctCellCount != 81) {
            SudokuCanvas.readyCountdown = SudokuCanvas.readyLimit;
        }

    } //END METHOD CHECK IF SOLVED

    //Draw Board
    public final void drawBoard(Graphics g) {
        if (SudokuCanvas.screen == 2 && digitSprites != null) {
            //Draw Pieces
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    if (PuzzleGrid.cells[ (x * 9) + y] != 0) {
                        // The clip is one 24x24 cell, with column y along the screen's x axis and
                        // row x down its y axis.
                        g.setClip(boardX + (y * 24), boardY + (x * 24), 24,
                                  24);
                        // The strip is shifted left by value * 24, so only frame number value
                        // falls inside the clip. For a cell holding 12 in column 2, the strip is
                        // drawn at 12 + 48 - 288 = -228, which shows strip pixels 288-311, frame
                        // 12.
                        g.drawImage(digitSprites,
                                    boardX + ( (y * 24) -
                                              ( (PuzzleGrid.cells[ (x * 9) + y]) *
                                               24)), boardY + (x * 24),
                                    Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            //Draw Cursor
            g.setClip(cursorX, cursorY, 24, 24);
            // The strip is drawn unshifted, so the cursor clip shows frame 0.
            g.drawImage(digitSprites, cursorX, cursorY,
                        Graphics.TOP | Graphics.LEFT);
            //Draw Solved Labels
            g.setClip(0, 0, 240, 320);
            // The clip was widened to the full 240x320 screen just above, so the overlay is not
            // cut to the cursor cell.
            if (SudokuCanvas.timerOff) {
                g.drawImage(solvedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        else {
            // Setting spriteLoadError signals that the board could not be drawn yet.
            spriteLoadError = true;
            // A full-screen red fill replaces the board whenever screen is not 2 or the sprites
            // failed to load.
            g.setColor(0xff0000);
            g.fillRect(0, 0, 240, 320);
        }

    } //END METHOD DRAW BOARD.

    //Next Level
    public static void nextLevel() {
        SudokuCanvas.level++;
        // Going past level 25 clamps the level back to 25 and reloads nothing, and levelAdvanced
        // is not set.
        if (SudokuCanvas.level > 25) {
            SudokuCanvas.level = 25;
        }
        else {
            Board.loadLevel();
            levelAdvanced = true;
            // loadLevel resets the countdown only on screen 2, so this line resets it in every
            // case.
            SudokuCanvas.readyCountdown = SudokuCanvas.readyLimit;
        }

    } //END METHOD NEXT LEVEL.

}
