package fart.ekm.com.tictactoe;

/**
 * Base class for computer players working on the shared board.
 */
public abstract class AIPlayer {
    protected int ROWS = 3;
    protected int COLS = 3;
    protected char mySeed;
    protected char oppSeed;

    protected char[][] cells;

    /**
     * Shares the board's array, so marks placed through the game show up here.
     */
    public AIPlayer(TicTacToe board) {
        this.cells = board.board;
        setSeed('O'); // computer's seed
    }

    public void setSeed(char seed) {
        this.mySeed = seed;
        this.oppSeed = (seed == 'X') ? 'O' : 'X';
    }

    // Return computer's move
    abstract int[] move();
}
