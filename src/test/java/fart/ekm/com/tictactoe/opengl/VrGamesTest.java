/*
 * Plays both game screens under Robolectric: the computer game Floating2D3DStartedAuto and the
 * online game Floating2D3DStarted. Each move turns the head toward a cell with a look-at matrix,
 * presses the trigger and then idles the main thread. Progress is read back from each screen's
 * game and floatingImages, from the room node waitingplayerlist/m1 that carries online moves, and
 * from the sound sources handed to the shadow media players. Two online screens in one process
 * share that node, so one test plays both devices. A game counts as ended once the Players screen
 * has been started and the game screen is finishing.
 */
package fart.ekm.com.tictactoe.opengl;

import static fart.ekm.com.tictactoe.TestSupport.idle;
import static fart.ekm.com.tictactoe.TestSupport.read;
import static fart.ekm.com.tictactoe.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.Matrix;
import android.os.Environment;

import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;

import fart.ekm.com.tictactoe.Point;
import fart.ekm.com.tictactoe.R;
import fart.ekm.com.tictactoe.TestSupport;
import fart.ekm.com.tictactoe.TicTacToe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests play the headset: they point the head at a cell, press the trigger and call the
 * renderer, as the Cardboard device would.
 */
@RunWith(RobolectricTestRunner.class)
public class VrGamesTest {
    /**
     * Indices into floatingImages. The X image for cell c sits at X + c, and the result images
     * WIN, LOSE and DRAW stand at position 9 of the layout, past the nine cells.
     */
    private static final int X = 18, WIN = 28, LOSE = 27, DRAW = 29;
    /**
     * Every sound source set on a media player. The list is copy-on-write, so counting it never
     * meets a concurrent change.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.newDatabase();
        // Records each source a MediaPlayer is given and describes it as a 100 ms sound with no
        // preparation delay, so setting the source succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private boolean played(int sound) {
        return times(sound) > 0;
    }

    private int times(int sound) {
        // Raw resources are matched by their android.resource URI in the app's package, so this
        // counts how often one sound was set.
        return Collections.frequency(played, DataSource.toDataSource("android.resource://fart.ekm.com.tictactoe/" + sound));
    }

    private static float[] headAt(int cell) {
        // Looks from the origin at the cell's position in a fresh SceneLayout, with y up. That is
        // the view a head turned to that cell gives.
        float[] at = new SceneLayout().coords[cell];
        float[] head = new float[16];
        Matrix.setLookAtM(head, 0, 0, 0, 0, at[0], at[1], at[2], 0, 1, 0);
        return head;
    }

    /** Whether image stands in sight at the cell, where a look at the cell finds it. */
    private static boolean seen(List<BillboardURL> images, int image, int cell) {
        return images.get(image).isLookingAtObject(headAt(cell), 0.1f, 0.1f);
    }

    private static void trigger(CardboardView.StereoRenderer screen, int cell) {
        // The frame sets where the head points before the trigger, so the press acts on that cell.
        // Idling then runs what the press posted.
        screen.onNewFrame(new HeadTransform(headAt(cell)));
        ((CardboardActivity) screen).onCardboardTrigger();
        idle();
    }

    private static boolean backToPlayers(Activity screen, long millis) throws InterruptedException {
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, millis);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // True only when Players is the next started activity and the game screen is finishing,
        // which is how a game hands back.
        return next != null && next.getComponent().getClassName().equals(Players.class.getName()) && screen.isFinishing();
    }

    private static int free(TicTacToe game) {
        int free = 0;
        // Counts the open cells, 9 on a new board. The tests use it to see whether the computer's
        // move has landed.
        for (int cell = 0; cell < 9; cell++) {
            free += game.canMark(cell) ? 1 : 0;
        }
        return free;
    }

    @Test
    public void theComputerGameIsPlayedToItsEnd() throws Exception {
        Floating2D3DStartedAuto screen = Robolectric.buildActivity(Floating2D3DStartedAuto.class).setup().get();
        trigger(screen, 4);
        assertTrue(seen(screen.floatingImages, X + 4, 4));
        // After the tap on 4, the computer's reply leaves 7 free cells within 4.5 seconds.
        assertTrue(waitUntil(() -> free(screen.game) == 7, 4500));
        Thread.sleep(200); // the computer's turn ends a moment after its mark
        trigger(screen, 4);
        // A tap on an already marked cell changes nothing, so 7 cells stay free.
        assertEquals(7, free(screen.game));

        for (int cell : new int[]{1, 2, 3}) {
            // The trigger is retried inside the wait, since a tap made during the computer's turn
            // is not taken.
            assertTrue(waitUntil(() -> {
                trigger(screen, cell);
                return seen(screen.floatingImages, X + cell, cell);
            }, 4500));
        }
        // With the computer's replies, the computer is expected to have won, shown as LOSE at
        // position 9 within 4.5 seconds.
        assertTrue(waitUntil(() -> seen(screen.floatingImages, LOSE, 9), 4500));
        Thread.sleep(200);
        trigger(screen, 5); // the last free cell, tapped while the result shows
        assertTrue(screen.game.canMark(5));
        assertTrue(played(R.raw.over));
        assertTrue(backToPlayers(screen, 4000));
    }

    @Test
    public void aComputerGameDrawnOnCellZeroEndsOnce() throws Exception {
        Floating2D3DStartedAuto screen = Robolectric.buildActivity(Floating2D3DStartedAuto.class).setup().get();
        // Together with the computer's replies, these moves are expected to fill the board with no
        // line, the last of them on cell 0.
        for (int cell : new int[]{5, 1, 6, 7, 0}) {
            assertTrue(waitUntil(() -> {
                trigger(screen, cell);
                return seen(screen.floatingImages, X + cell, cell);
            }, 4500));
        }
        assertTrue(seen(screen.floatingImages, DRAW, 9));
        // The first hand-back comes within 6.5 seconds. After 3.5 more seconds the draw still
        // shows, its sound was set only once and Players is not started a second time.
        assertTrue(backToPlayers(screen, 6500));
        Thread.sleep(3500);
        assertTrue(seen(screen.floatingImages, DRAW, 9));
        assertEquals(1, times(R.raw.draw));
        assertFalse(backToPlayers(screen, 0));
    }

    @Test
    public void backLeavesTheComputerGameForPlayers() throws Exception {
        ActivityController<Floating2D3DStartedAuto> controller = Robolectric.buildActivity(Floating2D3DStartedAuto.class).setup();
        Floating2D3DStartedAuto screen = controller.get();
        trigger(screen, 4);
        // Leaving after the first move starts Players at once.
        screen.onBackPressed();
        assertTrue(backToPlayers(screen, 0));
        controller.pause().stop().destroy();
        Thread.sleep(3100); // the longest the computer takes for its move
        // 8 free cells means only X's mark is on the board, so the move the computer had pending
        // never landed on the destroyed screen.
        assertEquals(8, free(screen.game));
    }

    /**
     * Passing true for start makes this screen X and the first to move. Both screens of a test use
     * room m1.
     */
    private static ActivityController<Floating2D3DStarted> online(boolean start) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Floating2D3DStarted.class)
                .putExtra("start", start).putExtra("node", "m1");
        return Robolectric.buildActivity(Floating2D3DStarted.class, intent).setup();
    }

    /** Plays the cells in turn, on first and on second. */
    private static void play(Floating2D3DStarted first, Floating2D3DStarted second, int... cells) {
        for (int i = 0; i < cells.length; i++) {
            // Even steps go to first and odd steps to second, so the cells alternate between the
            // two players.
            trigger(i % 2 == 0 ? first : second, cells[i]);
        }
    }

    @Test
    public void anOnlineGameIsWonAndLost() throws Exception {
        Floating2D3DStarted x = online(true).get(), o = online(false).get();
        // O taps before X has moved, so nothing is written to m1 and cell 0 stays free.
        trigger(o, 0);
        assertNull(read("waitingplayerlist/m1", Point.class));
        assertTrue(o.game.canMark(0));

        trigger(x, 0);
        Point move = read("waitingplayerlist/m1", Point.class);
        // X's move on 0 is written to m1 as a Point holding 0 and 0, and both screens show the X
        // image at cell 0.
        assertArrayEquals(new int[]{0, 0}, new int[]{move.getP1(), move.getP2()});
        assertTrue(seen(x.floatingImages, X, 0));
        assertTrue(seen(o.floatingImages, X, 0));
        // X cannot move twice in a row: cell 1 stays free until O has played.
        trigger(x, 1);
        assertTrue(x.game.canMark(1));

        play(o, x, 3, 1, 4, 2);
        assertTrue(seen(x.floatingImages, WIN, 9));
        assertTrue(seen(o.floatingImages, LOSE, 9));
        trigger(o, 8); // a free cell, tapped while the result shows
        assertTrue(o.game.canMark(8));
        // Once the game has ended, m1 holds no move, and the late tap writes none.
        assertNull(read("waitingplayerlist/m1", Point.class));
        assertTrue(played(R.raw.win) && played(R.raw.over));
        // x hands back within 6 seconds, and o within one second after that.
        assertTrue(backToPlayers(x, 6000));
        assertTrue(backToPlayers(o, 1000));
    }

    @Test
    public void anOnlineGameIsDrawn() {
        Floating2D3DStarted x = online(true).get();
        ActivityController<Floating2D3DStarted> o = online(false);
        // A short pause and return before play must not end the game for this player.
        o.pause().resume();
        // X takes 0, 2, 3, 7, 8 and O takes 1, 4, 5, 6: a full board with no line for either.
        play(x, o.get(), 0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertTrue(seen(x.floatingImages, DRAW, 9));
        assertTrue(seen(o.get().floatingImages, DRAW, 9));
        // Each of the two screens sets the draw sound once.
        assertEquals(2, times(R.raw.draw));
        o.pause().resume(); // within the five seconds before the game closes
    }

    @Test
    public void aWinningLastMoveWinsTheOnlineGame() {
        Floating2D3DStarted x = online(true).get(), o = online(false).get();
        // X's ninth move, on 2, completes 0, 1, 2 on a full board, and it must count as X's win,
        // not a draw.
        play(x, o, 0, 3, 5, 4, 6, 7, 1, 8, 2);
        assertTrue(seen(x.floatingImages, WIN, 9));
        assertTrue(seen(o.floatingImages, LOSE, 9));
        assertNull(read("waitingplayerlist/m1", Point.class));
    }

    @Test
    public void aPlayerAwayForFiveSecondsLeavesAndTheOtherWins() throws Exception {
        ActivityController<Floating2D3DStarted> away = online(true);
        Floating2D3DStarted o = online(false).get();
        // A one-second absence followed by five seconds back must leave the game running, with X
        // still able to move.
        away.pause();
        Thread.sleep(1000);
        away.resume();
        Thread.sleep(5000);
        assertFalse(away.get().isFinishing());
        trigger(away.get(), 0);
        assertTrue(seen(o.floatingImages, X, 0));

        // Leaving for good this time: within 6 seconds the away screen finishes and O is shown as
        // the winner.
        away.pause();
        assertTrue(waitUntil(() -> away.get().isFinishing(), 6000));
        assertTrue(seen(o.floatingImages, WIN, 9));
        assertTrue(backToPlayers(o, 6000));
    }

    @Test
    public void bothScreensDrawTheirWorldAndHighlightTheGazedFreeCell() {
        CardboardView.StereoRenderer[] screens = {
                Robolectric.buildActivity(Floating2D3DStartedAuto.class).setup().get(), online(true).get()};
        for (CardboardView.StereoRenderer screen : screens) {
            // Each screen is driven through one frame as the Cardboard view would drive it, with
            // the head on cell 2, which is free on a new board.
            screen.onSurfaceCreated(null);
            screen.onNewFrame(new HeadTransform(headAt(2)));
            screen.onDrawEye(new Eye());
            List<BillboardURL> images = screen instanceof Floating2D3DStarted
                    ? ((Floating2D3DStarted) screen).floatingImages : ((Floating2D3DStartedAuto) screen).floatingImages;
            assertTrue(images.get(2).highlighted);
            assertFalse(images.get(1).highlighted);
        }
    }

    @Test
    public void speakCopiesTheStreamAndTheGapPlacesTheColumns() throws Exception {
        SceneLayout.speak(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // speak is expected to write the stream's bytes unchanged to FlipItAud/flptmid under
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "FlipItAud/flptmid");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
        // With a gap of 2, the x of cell 1 is expected at -6.2 + 2, which is -4.2.
        assertEquals(-6.2f + 2f, new SceneLayout(2f).coords[1][0], 0.001f);
    }
}
