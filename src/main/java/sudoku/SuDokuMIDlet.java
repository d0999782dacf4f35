/*
 * Ties one game canvas to the MIDlet lifecycle: startApp makes it the current display and starts
 * it, while pauseApp and destroyApp both call its release.
 */
package sudoku;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SuDokuMIDlet
    extends MIDlet {
    private final SudokuCanvas sudokuCanvas = new SudokuCanvas(this);

    //Constructor
    public SuDokuMIDlet() {
    }

    //Start Application when opened.
    public void startApp() {
        Display.getDisplay(this).setCurrent(sudokuCanvas);
        sudokuCanvas.start();
    }

    //Pause Application.
    public void pauseApp() {
        sudokuCanvas.release();
    }

    //Destroy Application.
    public void destroyApp(boolean unconditional) {
        if (sudokuCanvas != null) {
            sudokuCanvas.release();
        }
    }

}
