/*
 * Picks a move by scanning a fixed preference table against the board cells shared through
 * AIPlayer, and returns the first entry that is empty.
 */
package fart.ekm.com.tictactoe;

/**
 * Computer player that takes the first empty cell of a fixed order: the centre, the corners, then
 * the sides.
 */
public class AIPlayerTableLookup extends AIPlayer {
    private final int[][] preferredMoves = {
            {1, 1}, {0, 0}, {0, 2}, {2, 0}, {2, 2},
            {0, 1}, {1, 0}, {1, 2}, {2, 1}};

    public AIPlayerTableLookup(TicTacToe board) {
        super(board);
    }

    @Override
    int[] move() {
        for (int[] move : preferredMoves) {
            if (cells[move[0]][move[1]] == TicTacToe.EMPTY) {
                // The table's own array is returned, so callers must not change it.
                return move;
            }
        }
        return new int[]{-1, -1};
    }
}
