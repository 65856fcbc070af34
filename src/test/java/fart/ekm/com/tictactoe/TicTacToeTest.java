/*
 * Tests the rules and both AIs on boards built from text. The game helper places marks in
 * row-major order and switches the current mark to match each one, so any layout can be set up
 * without playing legal turns.
 */
package fart.ekm.com.tictactoe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TicTacToeTest {

    /** Plays the marks of rows, row by row: '-' empty. */
    private static TicTacToe game(String... rows) {
        TicTacToe game = new TicTacToe();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                char mark = rows[row].charAt(col);
                // After the helper runs, currentPlayerMark is the last mark placed, or X on an
                // empty board.
                if (mark != '-' && game.currentPlayerMark != mark) {
                    game.changePlayer();
                }
                if (mark != '-') {
                    assertTrue(game.placeMark(row, col));
                }
            }
        }
        return game;
    }

    @Test
    public void eachLineOfThreeWinsForItsMark() {
        // Each entry is the expected winner and three rows. There is one case each of a row, a
        // column, the main diagonal and the anti-diagonal.
        String[][] lines = {
                {"O", "OOO", "X-X", "X--"}, {"O", "X-O", "X-O", "-XO"},
                {"X", "XO-", "OX-", "--X"}, {"O", "X-O", "-OX", "O-X"}};
        for (String[] line : lines) {
            TicTacToe game = game(line[1], line[2], line[3]);
            assertTrue(String.join("/", line), game.checkForWin());
            assertEquals(line[0].charAt(0), game.winner);
        }
        assertFalse(game("XOX", "XOO", "OXX").checkForWin());
    }

    @Test
    public void aFullBoardIsFullAndAPartOneIsNot() {
        assertTrue(game("XOX", "XOO", "OXX").isBoardFull());
        assertFalse(game("XOX", "XOO", "OX-").isBoardFull());
    }

    @Test
    public void aTakenOrOffBoardCellTakesNoMark() {
        // changePlayer makes O current. me stays X from the default constructor, so
        // placeOpponentMark also tries O.
        TicTacToe game = game("X--", "---", "---");
        game.changePlayer();
        assertFalse(game.placeMark(0, 0));
        assertFalse(game.placeOpponentMark(0, 0));
        assertFalse(game.placeMark(3, 0));
        assertFalse(game.placeMyMark(-1, 2));
        assertEquals('X', game.board[0][0]);
        assertFalse(game.canMark(0));
        assertTrue(game.canMark(8));
        assertFalse(game.canMark(9));
    }

    @Test
    public void minimaxTakesItsWinningCellFirstAndElseBlocks() {
        // The expected cells are O's: (1, 2) finishes O's middle row even though X threatens (0,
        // 1), and (0, 2) blocks X's top row. With seed X, (2, 2) blocks O's diagonal. A board that
        // is already won gives {-1, -1}.
        assertArrayEquals(new int[]{1, 2}, new AIPlayerMinimax(game("X-X", "OO-", "X--")).move());
        assertArrayEquals(new int[]{0, 2}, new AIPlayerMinimax(game("XX-", "-O-", "---")).move());
        AIPlayerMinimax forX = new AIPlayerMinimax(game("OX-", "-O-", "---"));
        forX.setSeed('X');
        assertArrayEquals(new int[]{2, 2}, forX.move());
        assertArrayEquals(new int[]{-1, -1}, new AIPlayerMinimax(game("XXX", "OO-", "---")).move());
    }

    @Test
    public void tableLookupTakesTheCentreFirst() {
        assertArrayEquals(new int[]{1, 1}, new AIPlayerTableLookup(game("X--", "---", "---")).move());
        assertArrayEquals(new int[]{0, 2}, new AIPlayerTableLookup(game("X--", "-O-", "---")).move());
    }
}
