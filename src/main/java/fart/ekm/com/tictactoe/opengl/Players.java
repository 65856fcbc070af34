/*
 * Runs online matchmaking for a tic-tac-toe game over the Firebase Realtime Database, after
 * signing the user in anonymously. When the player taps ready, one value listener on the
 * waitingplayerlist node reads a counter under mTotal that names the current room (m1, m2, and so
 * on). Depending on what it finds, the player creates that room as X, joins a waiting X as O, or
 * moves the counter past an unusable room. When a room holds both players, each side shows a
 * countdown and, three seconds later, opens the game activity with the room name and its turn
 * flag. If nobody joins within five seconds, the waiting player is sent to a game against the
 * computer, and pausing removes the listener and any unmatched room the player created.
 */
package fart.ekm.com.tictactoe.opengl;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hanks.htextview.HTextView;

import fart.ekm.com.tictactoe.CountDownAnimation;
import fart.ekm.com.tictactoe.Match;
import fart.ekm.com.tictactoe.R;

import java.util.Timer;
import java.util.TimerTask;

public class Players extends AppCompatActivity {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myplayers = database.getReference(
            "waitingplayerlist");
    /**
     * Name of the room this player is using, built as "m" plus childCount; play passes it to the
     * game activity under the node extra.
     */
    public String childNode = "m";
    /**
     * Room index last read from the mTotal counter; the X side and the fallback write childCount +
     * 1 back, so later players are sent to a new room.
     */
    int childCount = 1;
    private String TAG = "Players";
    private String usertag = null;
    /**
     * Reference to the room this player created as X, used by onPause and the fallback timer to
     * delete it. It stays null until this player writes a room.
     */
    private DatabaseReference mysection = null;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Once true, the listener ignores every later change, so writes made after a match or after
     * the fallback don't send this player through matchmaking again.
     */
    private boolean stopChange;
    private CountDownAnimation countDownAnimation;
    /**
     * True only between onResume and onPause; every branch that writes checks it, so a paused
     * activity makes no room changes from these branches.
     */
    private boolean isLive;
    boolean start;
    TextView label;
    TextView ct;
    Button button;
    /**
     * Key of the counter entry whose total is the current room index.
     */
    public static String childNodeM="mTotal";
    /**
     * Set when the five-second fallback is scheduled, so later listener calls for the same waiting
     * room don't schedule a second one; onResume clears it.
     */
    boolean isAuto;
    Button button2;
    HTextView text;
    AnimationDrawable avatar;
    /**
     * Timer for the computer fallback, created in autoAi or onPause and cancelled when X finds a
     * match or the activity pauses.
     */
    Timer fallbackTimer;
    ImageView avatarImg;
    /**
     * Kept so onPause can detach the listener that readyToStart registered on the whole waiting
     * list.
     */
    ValueEventListener waitingListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players);
         label=findViewById(R.id.info);
        ct=findViewById(R.id.ct);
        MobileAds.initialize(getApplicationContext(),
                "YOUR_ADMOB_APP_ID");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        button=findViewById(R.id.button);
        button2=findViewById(R.id.button2);

        mAdView.loadAd(adRequest);
        mAuth = FirebaseAuth.getInstance();
        // Stores the signed-in user's id in usertag; readyToStart ignores taps until it is set.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                System.out.println("running");
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {usertag = user.getUid();
                } else {
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };
        // Sign-in starts here, but its uid only reaches usertag through the auth listener, which
        // onStart registers.
        anonymousSignin();
        avatarImg=findViewById(
                R.id.avatar);
        avatarImg.setBackgroundResource(R.drawable.avat);
        // The avatar background is an AnimationDrawable; the waiting branch starts it and start
        // stops it.
        avatar=(AnimationDrawable)avatarImg.
                getBackground();
    }

    /**
     * Replaces the waiting avatar with the countdown view and runs the countdown.
     * countDownAnimation must already exist, which readyToStart ensures by calling
     * initCountDownAnimation before attaching the listener.
     */
    private void startCountDownAnimation() {
        avatarImg.setVisibility(View.GONE);
        ct.setVisibility(View.VISIBLE);
        // Shrinks from full size to zero on both axes, pivoting on the view's own centre (0.5,
        // 0.5).
        Animation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.
                RELATIVE_TO_SELF, 0.5f);
        countDownAnimation.setAnimation(scaleAnimation);
        countDownAnimation.setStartCount(4);
        countDownAnimation.start();

    }

    /**
     * Opens the game three seconds after a match; turn is true for the room's first user (X) and
     * false for the player who joined (O).
     */
    void start(final boolean turn) {
        avatar.
                stop();
        avatarImg.setVisibility(View.GONE);
        // This local timer is separate from the field fallbackTimer, so cancelling the field does
        // not stop it.
        Timer startTimer = new Timer(); startTimer.
                schedule(new TimerTask() {
            @Override
            public void
            run() {
                play(turn);
                // Cancelling from inside the task ends the timer's thread after this single run.
                startTimer.cancel();
            }
        }, 3000);
    }



    /**
     * Creates the countdown on the ct view with 3 as its count argument; readyToStart calls it
     * once per accepted tap.
     */
    private void initCountDownAnimation() {
        countDownAnimation = new CountDownAnimation(
                ct, 3);
    }

    /**
     * The start flag turns a second tap into a no-op until onResume clears it. A tap before the
     * sign-in has given usertag does nothing either.
     */
    public void readyToStart(View v) {
        if (!start && usertag != null) {
            start = true;
        }
        else
            return;
        button.setVisibility(View.GONE);
        // Matchmaking only starts while the activity is live; a tap while paused still hides the
        // button but attaches nothing.
        if(isLive)
        {initCountDownAnimation();
            // The listener fires once with the current list and again on every change under
            // waitingplayerlist, including this player's own writes, so each branch below can run
            // many times.
            waitingListener = myplayers.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(!stopChange) {

                        // The counter names the room to look at; for example a total of 4 selects
                        // room m4.
                        Match counter = dataSnapshot.
                                child(childNodeM).
                                getValue(Match.class);
                        if (counter != null) {
                            System.out.println(""
                                    + "-------------m: " +
                                    counter.getTotal());
                            childCount = counter.getTotal();
                            childNode = "m"+childCount;
                            Match myChild = dataSnapshot.
                                    child(childNode).
                                    getValue(Match.class);
                            if (myChild != null) {
                                String tuser = myChild.
                                        getUser1();
                                // A room whose first user is missing counts as unusable: the
                                // counter goes from childCount to childCount + 1 (4 to 5), and the
                                // resulting change makes every listener read m5.
                                if (tuser == null) {
                                    myplayers.child(childNodeM).setValue(new
                                            Match(childCount + 1));
                                } else if (myChild.
                                        getTotal() == 2) {
                                        // Set before any further writes, so the changes written
                                        // below don't run this logic again. A player who is not in
                                        // the room goes on to the next one.
                                        stopChange = myChild.getUser1().equals(usertag) || myChild.getUser2().equals(usertag);

                                    System.out.
                                            println(": : "
                                                    + usertag);
                                    // X side: the room's first user moves the counter on so new
                                    // players get a fresh room, cancels its fallback and starts as
                                    // the first player.
                                    if (myChild.getUser1().equals(usertag)&&isLive) {
                                        myplayers.child(childNodeM).setValue(new Match(childCount + 1));
                                        label.setText(""
                                                + label.getText() +
                                                "\n\nFound one!");
                                        label.setText
                                                (label.getText() +
                                                        "\n\nStarting" +
                                                        " the game. " +
                                                        "Enjoy.");
                                        fallbackTimer.cancel();
                                        startCountDownAnimation();
                                        start(true);
                                    }  else if(myChild.getUser2().equals(usertag)&&isLive){

                                    // O side: stopChange is already true here, so the change this
                                    // write causes is ignored by this player.
                                    myplayers.child(childNode).setValue(new Match(
                                            myChild.getUser1(),
                                            myChild.getUser2(),3));
                                    label.setText(""
                                            + label.getText() +
                                            "\n\nStarting" +
                                            " the game. " +
                                            "Enjoy.");
                                    startCountDownAnimation               ();
                                    start             (false);
                                    }

                            } else if (tuser != null &&
                                        tuser.length()>2 &&
                                        !tuser.equals(usertag)
                                        &&isLive) {
                                    // Joins a room where another player waits: the first user is
                                    // kept and this player is written as the second user, and the
                                    // resulting change reaches the X side's listener. A first user
                                    // of two characters or fewer is not joined.
                                    myplayers.child(childNode).setValue(new Match(tuser,
                                            usertag));
                                    System.out.
                                            println("Should" +
                                                    " occur one " +
                                                    "time " +
                                                    "only and" +
                                                    " close the" +
                                                    " deal");
                                    label.
                                            setText("You are" +
                                                    " O. Looking for a second player...");
                                    // The second setText appends to the first, so the label shows
                                    // both lines.
                                    label.setText(""
                                            + label.getText() +
                                            "\n\nFound one!");
                                } else if (tuser != null &&
                                        tuser.equals(usertag)
                                        &&isLive) {
                                    // This player's own waiting room came back unchanged. Write it
                                    // again and start the five-second fallback only once, guarded
                                    // by isAuto.
                                    myplayers.child(childNode).
                                            setValue(new Match(usertag,""));
                                    System.out.println("Should never occur");
                                    // The animated avatar stays up while this player waits as X.
                                    avatarImg.setVisibility(View.VISIBLE);
                                    avatar.start();
                                    label.setText
                                            ("You are X." +
                                                    " Looking for a" +
                                                    " second player...");
                                    mysection = database.getReference(
                                            "waitingplayerlist").
                                            child
                                                    (childNode);
                                    if(!isAuto)
                                        autoAi();
                                }
                                System.out.println("-------------" +
                                        "---[ " +
                                        myChild.
                                                getTotal()+" ]--------");
                            }
                            else
                            {
                                // The room named by the counter doesn't exist yet, so this player
                                // creates it as X with an empty second user. That write fires the
                                // listener again and lands in the branch where tuser equals
                                // usertag, which schedules the fallback.
                                if(isLive) {
                                    myplayers.child(childNode).
                                            setValue(new Match(usertag,""));
                                    label.setText("You are X. L" +
                                            "ooking for a second p" +
                                            "layer... ");
                                    mysection = database.getReference(
                                            "waitingplayerlist").
                                            child
                                                    (childNode);
                                }

                            }

                        } else {
                            // No counter yet, so counting starts at room 1; the write fires the
                            // listener again, which then reads m1.
                            myplayers.child(childNodeM).setValue(new Match(1));
                        }
                    }

                }
                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    // A failed read is only logged, and the player stays on the waiting screen.
                    Log.w("MYAPP", "Failed to read value.", firebaseError.toException());
                }
            });
        }
    }

    // Falls back to a game against the computer when no second player joins within five seconds.
    void autoAi(){
        isAuto = true;
        fallbackTimer= new Timer();
        fallbackTimer.
                schedule(new TimerTask() {
            @Override
            public void run() {
                // Moves the counter past this room and deletes the room, so no later player joins
                // a room whose owner has left; stopChange then makes the listener ignore further
                // changes.
                myplayers.child(childNodeM).setValue(
                        new Match(childCount+1));
                mysection.removeValue();
                stopChange=true;
                // computer ignores its View argument, so null is passed.
                computer(null);
                System.out.println("autocomp");
                fallbackTimer.cancel();
            }
        },5000);

    }
    /**
     * On success the auth listener fills usertag; on failure a toast is shown. d2 calls this again
     * as a retry.
     */
    void anonymousSignin(){
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInAnonymously:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInAnonymously", task.getException());
                            Toast.makeText(Players.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * Opens the game against the computer and closes this screen; it serves as a button handler
     * and as the fallback timer's target.
     */
    public void computer(View v) {
        Intent id = new Intent(this,
                Floating2D3DStartedAuto.class);
        startActivity(id);
        isAuto=true;
        System.out.println("repeat");
        finish();
    }

    /**
     * Passes the turn flag under start and the room name under node, then closes this screen.
     */
    public void play(boolean start) {
        Intent id = new Intent(this,
                Floating2D3DStarted.class);
        id.putExtra("start", start);
        id.putExtra("node", childNode);
        finish();
        startActivity(id);
    }

    /**
     * Button handler that retries anonymous sign-in.
     */
    public void d2(View v) {
       anonymousSignin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The auth listener is registered only while the activity is started and removed again in
        // onStop.
        mAuth.addAuthStateListener(mAuthListener);
        if(mAuth.getCurrentUser() != null){
            // already signed in
            System.out.println("Signed" +
                    " in okay");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RC_SIGN_IN results are checked, and a success is only logged.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                System.
                        out.
                        println("HOOOOOOOOOOOOOOOOOORAY");
            }
        }

    }

    @Override
    protected void onPause() {
        // Creates a timer when none exists, so the cancel below always has an object to call.
        if(fallbackTimer == null)
            fallbackTimer= new Timer();
        isLive=false;
        // While no match has been made and the fallback has not fired, the player's own waiting
        // room is deleted so nobody joins it; mysection is null if the player never created one.
        if(!stopChange) {
            if(mysection != null)
                mysection.removeValue();
            System.out.println("REMOVE");
        }
        fallbackTimer.cancel();
        // Leaving stops the matchmaking; a ready tap after onResume starts it again.
        if (waitingListener != null)
            myplayers.removeEventListener(waitingListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resets the guards so a fresh ready tap can start matchmaking again and schedule a new
        // fallback.
        isAuto = false;
        start=false;
        button.setVisibility
                (View.VISIBLE);
        avatarImg.setVisibility
                (View.INVISIBLE);
        isLive=true;
        label.setText("Are you ready to play?");
        super.onResume();
    }

}
