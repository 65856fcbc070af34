/*
 * Keeps the grid of marks, whose turn it is and which mark this device plays. Every placement goes
 * through place, which checks bounds and occupancy. The static hasThree is shared with the AIs so
 * they can test their trial boards. Placing a mark never switches the turn or checks for a win:
 * callers do that with changePlayer and checkForWin.
 */
package fart.ekm.com.tictactoe;

/**
 * The rules of one game on a 3x3 board. X moves first. The AIs share the board array, so a new
 * game is a new TicTacToe.
 */
public class TicTacToe {
    // Mark of an empty cell, shared with the AIs.
    static final char EMPTY = '-';

    final char[][] board = new char[GameMain.ROWS][GameMain.COLS];
    char currentPlayerMark = 'X';
    // This player's mark, and the mark that made three in a row.
    public char me;
    public char winner;

    public TicTacToe() {
        this(true);
    }

    /**
     * start is true for the player who moves first, who plays X; the other plays O.
     */
    public TicTacToe(boolean start) {
        me = start ? 'X' : 'O';
        for (char[] row : board) {
            java.util.Arrays.fill(row, EMPTY);
        }
    }

    public char getCurrentPlayerMark() {
        return currentPlayerMark;
    }

    // The other mark.
    public char getLooser(char mark) {
        // Any mark other than 'X' gives 'X', so EMPTY gives 'X' too.
        return mark == 'X' ? 'O' : 'X';
    }

    public void changePlayer() {
        currentPlayerMark = getLooser(currentPlayerMark);
    }

    // Each placeMark returns false and changes nothing for a taken cell or one off the board.
    public boolean placeMark(int row, int col) {
        return place(row, col, currentPlayerMark);
    }

    // This player's move.
    public boolean placeMyMark(int row, int col) {
        return place(row, col, me);
    }

    // The opponent's move.
    public boolean placeOpponentMark(int row, int col) {
        return place(row, col, getLooser(me));
    }

    private boolean place(int row, int col, char mark) {
        // Bounds are tested before the cell is read, so a move off the board returns false instead
        // of throwing.
        if (row < 0 || row >= GameMain.ROWS || col < 0 || col >= GameMain.COLS || board[row][col] != EMPTY) {
            return false;
        }
        board[row][col] = mark;
        return true;
    }

    /**
     * For a billboard index: 0..8 are the cells, row by row; 9 and above are marks and banners.
     */
    public boolean canMark(int i) {
        // i / 3 is the row and i % 3 the column, so 5 is row 1, column 2.
        return i >= 0 && i < 9 && board[i / 3][i % 3] == EMPTY;
    }

    public boolean isBoardFull() {
        for (char[] row : board) {
            for (char cell : row) {
                if (cell == EMPTY) {
                    return false;
                }
            }
        }
        return true;
    }

    // Sets winner when a row, a column or a diagonal holds three of one mark.
    public boolean checkForWin() {
        // X is tested first, so X would be reported if both marks had a line. When this returns
        // false, winner keeps whatever it held before.
        for (char mark : new char[]{'X', 'O'}) {
            if (hasThree(board, mark)) {
                winner = mark;
                return true;
            }
        }
        return false;
    }

    static boolean hasThree(char[][] cells, char mark) {
        boolean diagonal = true, antiDiagonal = true;
        // Each pass tests row i and column i at once. The diagonals build up over all three
        // passes, so they are known only after the loop ends.
        for (int i = 0; i < 3; i++) {
            if ((cells[i][0] == mark && cells[i][1] == mark && cells[i][2] == mark)
                    || (cells[0][i] == mark && cells[1][i] == mark && cells[2][i] == mark)) {
                return true;
            }
            diagonal &= cells[i][i] == mark;
            antiDiagonal &= cells[i][2 - i] == mark;
        }
        return diagonal || antiDiagonal;
    }

    public void printBoard() {
        // Writes the grid to standard output, one row per line.
        StringBuilder text = new StringBuilder();
        for (char[] row : board) {
            text.append(row[0]).append(' ').append(row[1]).append(' ').append(row[2]).append('\n');
        }
        System.out.print(text);
    }
}
