/*
 * Tests the Players matchmaking screen under Robolectric, with one in-memory database shared by
 * the process. Tests write into waitingplayerlist what the other device would write, then read
 * back what Players wrote. Rooms are nodes m1, m2 and so on, and the mTotal node counts them. Each
 * test starts from TestSupport.newDatabase and a freshly set-up activity, and keeps that
 * activity's signed-in uid for its assertions. Helpers press the ready button, read the info
 * label, wait for the next started activity and count the sign-ins recorded in the log.
 */
package fart.ekm.com.tictactoe.opengl;

import static fart.ekm.com.tictactoe.TestSupport.read;
import static fart.ekm.com.tictactoe.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import fart.ekm.com.tictactoe.Match;
import fart.ekm.com.tictactoe.R;
import fart.ekm.com.tictactoe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The second device is played by writing what its own Players would write.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * Kept besides players so a test can pause the activity, which is how leaving the screen is
     * played.
     */
    private ActivityController<Players> controller;
    private Players players;
    private String uid;

    @Before
    public void launch() throws Exception {
        // Runs before the activity is built, so Players starts from whatever fresh database
        // TestSupport.newDatabase leaves.
        TestSupport.newDatabase();
        controller = Robolectric.buildActivity(Players.class).setup();
        players = controller.get();
        TestSupport.idle();
        // Read after the start has idled: the first test shows that one sign-in has happened by
        // then, and a later sign-in keeps this uid.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Stores match under waitingplayerlist/room, as the other device would. It then idles, so the
     * listener calls that the write posted to the main thread have run before the next assertion.
     */
    private static void write(String room, Match match) {
        FirebaseDatabase.getInstance().getReference("waitingplayerlist").child(room).setValue(match);
        TestSupport.idle();
    }

    private void ready() {
        // Idling after the click lets the room writes and the listener calls they cause finish
        // before the test reads anything.
        players.findViewById(R.id.button).performClick();
        TestSupport.idle();
    }

    private String label() {
        return ((TextView) players.findViewById(R.id.info)).getText().toString();
    }

    /**
     * Waits up to millis for Players to start an activity and takes it, or gives null when none
     * was started by then.
     */
    private Intent started(long millis) throws InterruptedException {
        waitUntil(() -> shadowOf(players).peekNextStartedActivity() != null, millis);
        return shadowOf(players).getNextStartedActivity();
    }

    private static int signIns() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Players")) {
            // Only the exact message of a successful anonymous sign-in under the Players tag is
            // counted, so the total is the number of sign-ins since launch.
            count += item.msg.equals("signInAnonymously:onComplete:true") ? 1 : 0;
        }
        return count;
    }

    /** The countdown runs, then the online game opens on room m1. */
    private void assertOnlineGameOpens(boolean start) throws InterruptedException {
        assertEquals(View.VISIBLE, players.findViewById(R.id.ct).getVisibility());
        // Checked at once, while the countdown still shows its first value, "4".
        assertEquals("4", ((TextView) players.findViewById(R.id.ct)).getText().toString());
        Intent game = started(5000);
        assertEquals(Floating2D3DStarted.class.getName(), game.getComponent().getClassName());
        // The default is the opposite of start, so a missing extra fails instead of passing by
        // chance.
        assertEquals(start, game.getBooleanExtra("start", !start));
        assertEquals("m1", game.getStringExtra("node"));
    }

    @Test
    public void startSignsInAndAsksWhetherYouAreReady() {
        assertEquals(1, signIns());
        assertEquals("Are you ready to play?", label());
        assertTrue(players.findViewById(R.id.button).isShown());
        assertTrue(players.findViewById(R.id.button2).isShown());
    }

    @Test
    public void readyWithNobodyWaitingMakesARoomThenFallsBackToTheComputer() throws Exception {
        ready();
        // With nothing stored, ready is expected to set the counter to 1 and open room m1 with
        // this player as user1.
        assertEquals(1, read("waitingplayerlist/mTotal", Match.class).getTotal());
        assertEquals(uid, read("waitingplayerlist/m1", Match.class).getUser1());
        assertEquals("You are X. Looking for a second player...", label());
        assertTrue(((AnimationDrawable) ((ImageView) players.findViewById(R.id.avatar)).getBackground()).isRunning());

        // Allows up to 7 seconds for nobody to join. The fallback is then expected to move the
        // counter to 2 and remove m1.
        Intent game = started(7000);
        assertEquals(Floating2D3DStartedAuto.class.getName(), game.getComponent().getClassName());
        assertEquals(2, read("waitingplayerlist/mTotal", Match.class).getTotal());
        assertNull(read("waitingplayerlist/m1", Match.class));
    }

    @Test
    public void readyWhileAnotherWaitsJoinsAsO() throws Exception {
        // Seeds a waiting room: counter 1, and m1 holding only other-player as user1, with user2
        // empty.
        write("mTotal", new Match(1));
        write("m1", new Match("other-player", ""));
        ready();
        // After this player joins, the room's total is expected to read 3.
        assertEquals(3, read("waitingplayerlist/m1", Match.class).getTotal());
        assertTrue(label(), label().startsWith("You are O. Looking for a second player...\n\nFound one!"));
        assertTrue(label(), label().endsWith("Starting the game. Enjoy."));
        assertOnlineGameOpens(false);
    }

    @Test
    public void aSecondPlayerJoiningStartsTheGameAsX() throws Exception {
        ready();
        // The other device writes itself into m1 as user2, which is what turns the waiting X into
        // a starting player.
        write("m1", new Match(uid, "other-player"));
        assertEquals(2, read("waitingplayerlist/mTotal", Match.class).getTotal());
        assertTrue(label(), label().endsWith("Found one!\n\nStarting the game. Enjoy."));
        assertOnlineGameOpens(true);
    }

    @Test
    public void leavingWhileWaitingRemovesTheRoomAndTheFallback() throws Exception {
        ready();
        write("m7", new Match("other-player", "")); // another room changes while this one waits
        // Pausing while waiting must remove m1. A later write of a room holding only user2 must
        // neither move the counter from 1 nor start any game within 6 seconds.
        controller.pause();
        assertNull(read("waitingplayerlist/m1", Match.class));
        write("m1", new Match(0, null, "other-player"));
        assertEquals(1, read("waitingplayerlist/mTotal", Match.class).getTotal());
        assertNull(started(6000));
    }

    @Test
    public void theComputerButtonWhileWaitingOpensOneComputerGame() throws Exception {
        ready();
        // Lets part of the wait pass before choosing the computer. The computer game must then
        // come from the button, and the fallback must not follow it.
        Thread.sleep(1000);
        players.findViewById(R.id.button2).performClick();
        controller.pause();
        assertEquals(Floating2D3DStartedAuto.class.getName(), started(0).getComponent().getClassName());
        assertNull(read("waitingplayerlist/m1", Match.class));
        // No second start within 6 more seconds, so the pending fallback did not fire.
        assertNull(started(6000));
    }

    @Test
    public void aRoomWithoutAFirstPlayerMovesTheCounterOn() {
        write("mTotal", new Match(1));
        // m1 exists but has no first player. Ready is expected to skip it, move the counter to 2
        // and wait in m2.
        write("m1", new Match(0, null, "other-player"));
        ready();
        assertEquals(2, read("waitingplayerlist/mTotal", Match.class).getTotal());
        assertEquals(uid, read("waitingplayerlist/m2", Match.class).getUser1());
        controller.pause();
    }

    @Test
    public void aFullRoomIsLeftToItsPlayersAndTheNextOneIsMade() {
        write("mTotal", new Match(1));
        write("m1", new Match("player-one", "player-two"));
        ready();
        // The counter moving to 2 is written after ready, as another device would. Players is
        // expected to follow it and wait in m2.
        write("mTotal", new Match(2));
        assertEquals(uid, read("waitingplayerlist/m2", Match.class).getUser1());
        controller.pause();
    }

    @Test
    public void theButtonsOpenTheComputerGameAndSignInAgain() throws Exception {
        // A second sign-in keeps the same uid, since the anonymous user stays signed in within the
        // process.
        players.findViewById(R.id.signin).performClick();
        TestSupport.idle();
        assertEquals(2, signIns());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());

        players.findViewById(R.id.button2).performClick();
        assertEquals(Floating2D3DStartedAuto.class.getName(), started(0).getComponent().getClassName());
        // Choosing the computer also finishes Players.
        assertTrue(players.isFinishing());
    }
}
