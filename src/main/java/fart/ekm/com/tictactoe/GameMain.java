package fart.ekm.com.tictactoe;

public class GameMain {

    /**
     * Board size, matching the 3x3 grid that Tic's button mapping assumes.
     */
    public static final int ROWS = 3; // number of rows
    public static final int COLS = 3; // number of columns


}
