/*
 * Drives the game only through key presses and direct paint calls, then reads static fields of the
 * canvas and grid, some private ones through reflection, to check menus, level select, cursor
 * moves, cell writes, pausing, the clock, solving and quitting. Paints go to a Graphics subclass
 * that keeps only drawn strings, so each screen is checked by its text. waitFor repaints for up to
 * eight seconds, because some screens appear only after time passes. playLevel and moveTo press
 * more times than needed, relying on the menus and cursor stopping at their ends.
 */
package sudoku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the real MIDlet in MicroEmulator's headless phone, a job a test. The game's state is
 * static, so the tests run in name order, each going on from where the one before left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SudokuGameTest {
    /**
     * Raw key codes for the joystick directions, fire and the two soft keys, passed straight to
     * keyPressed.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    private static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Set once by startPhone and used by every test.
     */
    private static MIDlet midlet;
    private static SudokuCanvas canvas;

    /** Stands for the screen: keeps the strings a paint draws. */
    private static final class Screen extends Graphics {
        final StringBuilder text = new StringBuilder();
        /**
         * Each string ends with a newline, so text from separate draws does not run together in
         * contains checks.
         */
        public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
        /**
         * Images, fills, clips, colours and fonts are dropped, so only the drawn text survives.
         */
        public void drawImage(Image image, int x, int y, int anchor) {}
        public void fillRect(int x, int y, int width, int height) {}
        public void setClip(int x, int y, int width, int height) {}
        public void setColor(int rgb) {}
        public void setFont(Font font) {}
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        // Runs MicroEmulator with no window on a 240 by 320 device and starts the MIDlet by class
        // name; the tests read the game's static fields, which needs the game loaded by the same
        // class loader as this class.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
            "sudoku.SuDokuMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Tries up to 250 times, 20 ms apart (about five seconds), until the MIDlet has put its
        // canvas on the display.
        for (int i = 0; canvas == null && i < 250; i++) {
            Thread.sleep(20);
            canvas = (SudokuCanvas) Display.getDisplay(midlet).getCurrent();
        }
    }

    /** One paint of the canvas, which also runs the game's per-frame rules, as the loop's does. */
    private static String shown() {
        Screen screen = new Screen();
        canvas.paint(screen);
        return screen.text.toString();
    }

    /** Paints until the text is shown; returns all that was shown meanwhile. */
    private static String waitFor(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        String s = shown();
        // Joins the text of every paint, so text seen in any frame counts even if a later frame
        // replaces it; a7 relies on this to catch "1 Mins 0 Secs" before "0 Mins 59 Secs".
        while (!s.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            s += shown();
        }
        assertTrue("not shown: " + text, s.contains(text));
        return s;
    }

    private static void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        // setAccessible lets private fields be read and set; static ones are then used with a null
        // target.
        Field f = SudokuCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void moveTo(int cell) {
        // Nine UP and LEFT presses reach cell 0 from anywhere, since the cursor stops at the edge;
        // then row cell / 9 and column cell % 9 follow, e.g. cell 3 is three RIGHT presses.
        for (int i = 0; i < 9; i++) press(UP, LEFT);
        for (int i = 0; i < cell / 9; i++) press(DOWN);
        for (int i = 0; i < cell % 9; i++) press(RIGHT);
    }

    /** Types digits[i] into each blank of the puzzle; the cursor ends on the last blank. */
    private static void fill(int[] puzzle, int[] digits) {
        for (int i = 0; i < 81; i++) {
            if (puzzle[i] == 0) {
                moveTo(i);
                // The number key codes run in order, so KEY_NUM0 + d is the key for digit d.
                press(Canvas.KEY_NUM0 + digits[i]);
            }
        }
    }

    /** From the title screen, through level select, to play on the given level. */
    private static void playLevel(int level) throws InterruptedException {
        press(FIRE);
        // Twenty-five UP presses reach level 1 from any highlighted level.
        for (int i = 0; i < 25; i++) press(UP);
        for (int i = 1; i < level; i++) press(DOWN);
        press(FIRE);
        // The clock text marks the end of the Get Ready screen.
        waitFor(" Mins ");
    }

    @Test
    public void a1_launchShowsTheSplashThenTheTitleMenu() throws Exception {
        assertEquals(-1, SudokuCanvas.screen);
        waitFor("# Toggles Timer");
        assertTrue(waitFor("Start").contains("Quit"));
        assertEquals(240, Board.backdropImage.getWidth());
    }

    @Test
    public void a2_titleMenuMovesClampedAndStartOpensLevelSelect() throws Exception {
        // NUM8 acts as DOWN and NUM2 as UP; three downs still leave index 1, so the menu stops
        // there.
        press(DOWN, Canvas.KEY_NUM8, DOWN);
        assertEquals(1, field("menuIndex").getInt(canvas));
        press(UP, Canvas.KEY_NUM2, UP);
        assertEquals(0, field("menuIndex").getInt(canvas));
        // NUM5 acts as fire.
        press(Canvas.KEY_NUM5);
        waitFor("Choose Level");
    }

    @Test
    public void a3_levelSelectClampsAtOneAndTwentyFiveAndStartsTheChosenLevel() throws Exception {
        press(UP);
        assertTrue(shown().contains("Easy   01  01:20"));
        // Thirty presses would pass level 25, so this checks that the list stops there.
        for (int i = 0; i < 30; i++) press(DOWN);
        assertTrue(shown().contains("Hard   25  25:42"));
        for (int i = 0; i < 24; i++) press(UP);
        assertTrue(shown().contains("Easy   01  01:20"));
        // NUM7 moves to screen 2 and loads level 1's puzzle into cells.
        press(Canvas.KEY_NUM7);
        assertEquals(2, SudokuCanvas.screen);
        assertArrayEquals(PuzzleGrid.level1Puzzle, PuzzleGrid.cells);
    }

    @Test
    public void a4_levelStartSetsAnswersAndClockBehindGetReady() throws Exception {
        String s = shown();
        assertTrue(s, s.contains("Level 1") && s.contains("Get Ready!"));
        assertEquals(1, field("minutes").getInt(null));
        assertEquals(20, field("seconds").getInt(null));
        for (int i = 0; i < 81; i++) {
            // A blank expects its solution plus 9, the same offset a typed digit gets in cells,
            // and a given expects its plain value; e.g. a blank whose solution is 4 holds 13.
            int blank = PuzzleGrid.level1Puzzle[i] == 0 ? 9 : 0;
            assertEquals(PuzzleGrid.level1Solution[i] + blank, PuzzleGrid.answers[i]);
        }
        assertEquals(240, Board.solvedImage.getWidth());
    }

    @Test
    public void a5_playMovesTheCursorInsideTheBoardAndWritesOnlyBlankCells() throws Exception {
        waitFor(" Mins ");
        for (int i = 0; i < 12; i++) press(DOWN, RIGHT);
        // The cursor is in pixels: nine cells 24 apart from 12, so 12 + 8 × 24 = 204 at the far
        // edge.
        assertEquals(204, Board.cursorX);
        assertEquals(204, Board.cursorY);
        for (int i = 0; i < 12; i++) press(UP, LEFT);
        assertEquals(12, Board.cursorX);
        assertEquals(12, Board.cursorY);
        // In level 1, cell 0 holds a given 2 and cell 3 is blank.
        press(Canvas.KEY_NUM5, FIRE);
        assertEquals(2, PuzzleGrid.cells[0]);
        moveTo(3);
        press(Canvas.KEY_NUM5);
        // A typed 5 is stored as 14, and a later 9 overwrites it as 18.
        assertEquals(14, PuzzleGrid.cells[3]);
        press(Canvas.KEY_NUM9);
        assertEquals(18, PuzzleGrid.cells[3]);
        press(FIRE);
        assertEquals(0, PuzzleGrid.cells[3]);
        // Whatever NUM1 writes, NUM0 after it leaves the cell blank.
        press(Canvas.KEY_NUM1, Canvas.KEY_NUM0);
        assertEquals(0, PuzzleGrid.cells[3]);
    }

    @Test
    public void a6_pauseAndTheQuitPromptsContinueAndMenu() throws Exception {
        press(SOFT_LEFT);
        assertTrue(shown().contains("Pause"));
        // While paused, a digit key leaves the cell unchanged.
        press(Canvas.KEY_NUM5);
        assertEquals(0, PuzzleGrid.cells[3]);
        press(SOFT_LEFT);
        assertFalse(shown().contains("Pause"));
        press(SOFT_RIGHT);
        String s = shown();
        assertTrue(s, s.contains("Quit Level?") && s.contains("Continue") && s.contains("Menu"));
        press(SOFT_LEFT);
        assertFalse(shown().contains("Quit Level?"));
        press(Canvas.KEY_NUM5);
        assertEquals(14, PuzzleGrid.cells[3]);
        // The first SOFT_RIGHT opens the prompt and the second picks Menu.
        press(SOFT_RIGHT, SOFT_RIGHT);
        waitFor("Start");
    }

    @Test
    public void a7_clockShowsEachMinuteAtZeroSecondsAndRunsOutAtZero() throws Exception {
        playLevel(1);
        // # hides the clock, and a second press shows it again.
        press(Canvas.KEY_POUND);
        assertFalse(shown().contains(" Mins "));
        press(Canvas.KEY_POUND);
        // Starting from 1:01, the next ticks must draw 1:00 and then 0:59, so a minute with zero
        // seconds is shown, not skipped.
        field("minutes").setInt(null, 1);
        field("seconds").setInt(null, 1);
        assertTrue(waitFor("0 Mins 59 Secs").contains("1 Mins 0 Secs"));
        // With minutes now 0, one more tick runs the time out.
        field("seconds").setInt(null, 1);
        assertTrue(waitFor("Out Of Time!").contains("0 Mins 0 Secs"));
        // After time runs out, pause and digit keys change nothing, and the board is still the
        // bare puzzle.
        press(SOFT_LEFT, Canvas.KEY_NUM5);
        String s = shown();
        assertTrue(s.contains("Out Of Time!") && s.contains("Menu") && !s.contains("Continue"));
        assertArrayEquals(PuzzleGrid.level1Puzzle, PuzzleGrid.cells);
        press(SOFT_RIGHT);
        waitFor("Start");
    }

    @Test
    public void a8_pauseAppThenStartAppLetsTheLevelGoOn() throws Exception {
        playLevel(1);
        moveTo(3);
        press(Canvas.KEY_NUM5);
        MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);
        phone.pauseApp();
        // 150 ms lets the loop stop; the next 1.1 s would include a one-second tick if it were
        // still running.
        Thread.sleep(150);
        int seconds = field("seconds").getInt(null);
        Thread.sleep(1100);
        assertEquals("the loop runs while paused", seconds, field("seconds").getInt(null));
        phone.startApp();
        String s = shown();
        // After startApp the images are back at full width and the typed digit is kept.
        assertTrue(s, s.contains(" Mins ") && !s.contains("Sprite Load Error!"));
        assertEquals(240, Board.backdropImage.getWidth());
        assertEquals(240, Board.solvedImage.getWidth());
        assertEquals(14, PuzzleGrid.cells[3]);
        press(Canvas.KEY_NUM6);
        assertEquals(15, PuzzleGrid.cells[3]);
        press(SOFT_RIGHT, SOFT_RIGHT);
        waitFor("Start");
    }

    @Test
    public void a9_solvingStopsTheClockAndTheNextKeyLoadsTheNextLevel() throws Exception {
        playLevel(1);
        int[] digits = PuzzleGrid.level1Solution.clone();
        int last = 80;
        while (PuzzleGrid.level1Puzzle[last] != 0) last--;
        // digit % 9 + 1 always gives a different digit from 1 to 9, e.g. 9 becomes 1 and 4 becomes
        // 5.
        digits[last] = digits[last] % 9 + 1;
        fill(PuzzleGrid.level1Puzzle, digits);
        // The solved check runs on a paint, so each key that could finish the board is followed by
        // one.
        shown();
        assertFalse("a full wrong board is accepted", SudokuCanvas.timerOff);
        // fill left the cursor on the last blank, so this key corrects it.
        press(Canvas.KEY_NUM0 + PuzzleGrid.level1Solution[last]);
        shown();
        assertTrue(SudokuCanvas.timerOff);
        int seconds = field("seconds").getInt(null);
        // With the timer off, seconds stay the same across a whole tick.
        Thread.sleep(1100);
        shown();
        assertEquals(seconds, field("seconds").getInt(null));
        press(FIRE);
        waitFor("Level 2");
        assertArrayEquals(PuzzleGrid.level2Puzzle, PuzzleGrid.cells);
        waitFor(" Mins ");
        press(SOFT_RIGHT, SOFT_RIGHT);
        waitFor("Start");
        // Level 25 has no next level, so FIRE after solving it shows the end screen.
        playLevel(25);
        fill(PuzzleGrid.level25Puzzle, PuzzleGrid.level25Solution);
        shown();
        press(FIRE);
        waitFor("Game Completed!");
        press(SOFT_RIGHT);
        waitFor("Start");
    }

    @Test
    public void z_quitEndsTheMidlet() throws Exception {
        // DOWN selects Quit; the poll waits up to five seconds for the bridge's current MIDlet to
        // change. The z_ name makes this run last.
        press(DOWN, FIRE);
        for (int i = 0; MIDletBridge.getCurrentMIDlet() == midlet && i < 250; i++) Thread.sleep(20);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
