/*
 * Checks all 25 built-in levels: each stored solution must be a full grid with no repeated digit
 * in any row, column or box, must agree with every given of its puzzle, and each puzzle must have
 * exactly one solution. A backtracking counter fills blanks in index order with digits that fit,
 * and it stops once it has found two.
 */
package sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzleGridTest {

    private static boolean fits(int[] grid, int cell, int value) {
        for (int i = 0; i < 81; i++) {
            // i / 27 picks the band of three rows and i % 9 / 3 the stack of three columns; for
            // cell 40 both are 1, so its box is rows 3 to 5, columns 3 to 5.
            boolean sameBox = i / 27 == cell / 27 && i % 9 / 3 == cell % 9 / 3;
            if (i != cell && grid[i] == value && (i / 9 == cell / 9 || i % 9 == cell % 9 || sameBox)) {
                return false;
            }
        }
        return true;
    }

    /** Counts the grid's solutions, stopping at two. */
    private static int solutions(int[] grid, int from) {
        while (from < 81 && grid[from] != 0) from++;
        if (from == 81) return 1;
        int count = 0;
        // Once two solutions are found, no further values are tried, because two already proves
        // the answer is not unique.
        for (int value = 1; value <= 9 && count < 2; value++) {
            if (fits(grid, from, value)) {
                grid[from] = value;
                count += solutions(grid, from + 1);
            }
        }
        // Blanks the cell again after trying values, so the caller's grid is left as it was found.
        grid[from] = 0;
        return count;
    }

    @Test
    public void everyLevelHasOneValidSolutionThatItsGivensAgreeWith() throws Exception {
        for (int level = 1; level <= 25; level++) {
            int[] puzzle = (int[]) PuzzleGrid.class.getField("level" + level + "Puzzle").get(null);
            int[] solution = (int[]) PuzzleGrid.class.getField("level" + level + "Solution").get(null);
            for (int i = 0; i < 81; i++) {
                assertTrue("level " + level + " cell " + i, solution[i] >= 1 && solution[i] <= 9
                    && fits(solution, i, solution[i]) && (puzzle[i] == 0 || puzzle[i] == solution[i]));
            }
            // The clone keeps the shared static puzzle array out of the search's writes.
            assertEquals("solutions of level " + level, 1, solutions(puzzle.clone(), 0));
        }
    }
}
