/*
 * Chooses the computer's cell by a full minimax search over the cells that AIPlayer provides. Each
 * empty cell is tried on that shared array, scored by a recursive call for the other side, then
 * set back to EMPTY. move unpacks the {score, row, col} triple that minimax returns.
 */
package fart.ekm.com.tictactoe;

/**
 * Computer player that searches every game left by minimax, preferring the quickest win and the
 * slowest loss.
 */
public class AIPlayerMinimax extends AIPlayer {

    public AIPlayerMinimax(TicTacToe board) {
        super(board);
    }

    /**
     * Returns {row, col}, or {-1, -1} on a board that is full or already won.
     */
    @Override
    public int[] move() {
        int[] best = minimax(mySeed);
        return new int[]{best[1], best[2]};
    }

    // Returns {score, row, col} for player to move: positive when mySeed wins.
    private int[] minimax(char player) {
        int empty = 0;
        for (char[] row : cells) {
            for (char cell : row) {
                if (cell == TicTacToe.EMPTY) {
                    empty++;
                }
            }
        }
        // A win scores one more than the number of empty cells left. A win now with 4 cells free
        // scores 5 and beats a win two moves later, which scores 3. A loss is scored the same way
        // but negated, so a later loss ranks higher.
        if (TicTacToe.hasThree(cells, mySeed)) {
            return new int[]{1 + empty, -1, -1};
        }
        if (TicTacToe.hasThree(cells, oppSeed)) {
            return new int[]{-1 - empty, -1, -1};
        }
        int[] best = {player == mySeed ? Integer.MIN_VALUE : Integer.MAX_VALUE, -1, -1};
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                if (cells[row][col] == TicTacToe.EMPTY) {
                    cells[row][col] = player;
                    int score = minimax(player == mySeed ? oppSeed : mySeed)[0];
                    cells[row][col] = TicTacToe.EMPTY;
                    // The strict comparison keeps the first best cell in row order when scores
                    // tie.
                    if (player == mySeed ? score > best[0] : score < best[0]) {
                        best = new int[]{score, row, col};
                    }
                }
            }
        }
        return best[1] < 0 ? new int[]{0, -1, -1} : best;
    }
}
