/*
 * Runs the Tic activity under Robolectric with a fresh database for each test. The tests tap cell
 * buttons, then check the buttons' text, the result line and the last move read from the database.
 */
package fart.ekm.com.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicTest {
    /**
     * Index i is the cell at row i / 3, column i % 3, as the other tests compute it.
     */
    private static final int[] CELLS = {R.id.x1, R.id.x2, R.id.x3, R.id.x4, R.id.x5, R.id.x6, R.id.x7, R.id.x8, R.id.x9};
    private Tic tic;

    @Before
    public void launch() throws Exception {
        TestSupport.newDatabase();
        tic = Robolectric.buildActivity(Tic.class).setup().get();
    }

    private String cell(int i) {
        return ((Button) tic.findViewById(CELLS[i])).getText().toString().trim();
    }

    private String result() {
        return ((TextView) tic.findViewById(R.id.win)).getText().toString();
    }

    private void tap(int i) {
        // Running the main looper after the click lets any posted work finish before the
        // assertions.
        tic.findViewById(CELLS[i]).performClick();
        TestSupport.idle();
    }

    @Test
    public void aTappedCellGetsXAndTheComputerAnswersWithO() {
        tap(0);
        assertEquals("X", cell(0));
        assertEquals("O", cell(4));
        Point reply = TestSupport.read("robokl", Point.class);
        assertEquals(1, reply.getP1());
        assertEquals(1, reply.getP2());
        assertNotEquals(tic.name, reply.getUser());

        // A tap on the taken centre leaves O there, and the last stored move stays at index 4.
        tap(4);
        assertEquals("O", cell(4));
        Point last = TestSupport.read("robokl", Point.class);
        assertEquals(4, last.getP1() * 3 + last.getP2());
    }

    @Test
    public void aBoardAnswersOnlyItsOwnMoves() {
        Tic other = Robolectric.buildActivity(Tic.class).setup().get();
        tap(0);
        for (int i = 0; i < 9; i++) {
            assertTrue(other.game.canMark(i));
        }
    }

    @Test
    public void aGameTheComputerWinsShowsItAndClearsTheBoard() {
        // Taps the first empty cell, at most five times, and stops once a result shows.
        for (int move = 0; move < 5 && result().isEmpty(); move++) {
            int free = 0;
            while (!cell(free).isEmpty()) {
                free++;
            }
            tap(free);
        }
        assertEquals("Winner is O", result());
        for (int i = 0; i < 9; i++) {
            assertEquals("", cell(i));
        }
    }

    @Test
    public void aDrawnGameShowsDraw() {
        while (result().isEmpty()) {
            // Both sides play by minimax, with X played here on the activity's own game board, so
            // the test expects a draw.
            AIPlayerMinimax player = new AIPlayerMinimax(tic.game);
            player.setSeed('X');
            int[] move = player.move();
            tap(move[0] * 3 + move[1]);
        }
        assertEquals("Draw", result());
        // An empty first cell shows the board was cleared after the draw.
        assertEquals("", cell(0));
    }
}
