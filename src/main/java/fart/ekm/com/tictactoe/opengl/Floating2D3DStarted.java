/*
 * Runs a two-player networked tic-tac-toe match in a Cardboard stereo view: a lit floor plus
 * billboard images for the nine cells, the X and O marks and the lose, win and draw banners, with
 * cells picked by gaze and the trigger. A local move flows from onCardboardTrigger through
 * ActionToPerform, which draws the mark, updates the game, writes a Point to the shared database
 * node and calls checkwin. The opponent's moves arrive in the value listener added in onResume and
 * go through playMove, printRealBoard and checkwin. The turn flag, the robo reference (nulled once
 * the match ends) and the exit code are shared by these paths and by timer threads. onCreate must
 * run before onResume, because the listener and the logging there use robo and game.
 */
package fart.ekm.com.tictactoe.opengl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;

import fart.ekm.com.tictactoe.AIPlayerMinimax;
import fart.ekm.com.tictactoe.Point;
import fart.ekm.com.tictactoe.R;
import fart.ekm.com.tictactoe.TicTacToe;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;

import org.apache.commons.lang3.RandomStringUtils;

public class Floating2D3DStarted extends CardboardActivity implements CardboardView.StereoRenderer {

    private static final String TAG = "FloatingActivity";
    private static final float Z_NEAR = 0.1f;
    private static final float Z_FAR = 100f;
    /**
     * The camera sits just in front of the origin looking back at it; head motion is added per eye
     * in onDrawEye.
     */
    private static final float CAMERA_Z = 0.01f;
    private static final float TIME_DELTA = 0.3f;
    /**
     * Gaze tolerance passed to isLookingAtObject for both yaw and pitch.
     */
    private static final float YAW_LIMIT = 0.1f;
    private static final float PITCH_LIMIT = 0.1f;
    /**
     * Index of the cell currently under gaze, or -1 when none is tracked; it is static, so it is
     * shared by every instance of this activity.
     */
    protected static int isLookingDigit = -1;
    /**
     * The list order is relied on: a cell's O image is at its index plus 9 and its X image at plus
     * 18, and 27, 28 and 29 are fixed banner indices.
     */
    ArrayList<BillboardURL> floatingImages;
    ArrayList<BillboardURL> floatingImagesBorder;
    /**
     * Shared node for this match; set to null when the match ends, and the null checks before each
     * later write skip it from then on.
     */
    DatabaseReference robo;
    /**
     * Also serves as the marker that the listener is already attached, so later resumes do not add
     * a second one.
     */
    ValueEventListener roboListener;
    /**
     * 99 while playing; leaveAfterPause sets it to 100 once this device has announced that it left.
     */
    int exit = 99;
    AIPlayerMinimax aiHard;
    TicTacToe game;
    Timer leaveTimer;
    MediaPlayer mp;
    private CardboardOverlayView overlayView;
    private int score = 0;
    /**
     * Only floorDepth is used below, to move the floor down.
     */
    private float objectDistance = 12f;
    private float floorDepth = 20f;
    /**
     * Brightness passed to every billboard draw; it rises by 0.001 per frame while a free cell is
     * gazed at and drops back to 0.30 when the gaze jumps to another cell.
     */
    private float colordefault = 0.3f;
    private Vibrator vibrator;
    private SharedPreferences pref;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Random id sent with every move, so the listener can tell this device's own echoed writes
     * from the opponent's moves.
     */
    private String name = RandomStringUtils.randomAlphanumeric(10);
    private String opponentName;
    private char me;
    /**
     * True while this device may place a mark; onCardboardTrigger ignores the trigger when it is
     * false.
     */
    private boolean turn = false;
    private boolean start;
    private float[] view;
    private float[] modelViewProjection;
    private float[] modelView;
    private float[] modelFloor;

    private float[] camera;
    private boolean seenFirstSnapshot;

    private float[] headView;

    Boolean isSafe;

    /**
     * Light position after the view transform, recomputed for each eye and passed to the floor and
     * billboard shaders.
     */
    private final float[] lightPosInEyeSpace = new float[4];

    private int floorProgram;

    private FloatBuffer floorVertices;
    private FloatBuffer floorColors;
    private FloatBuffer floorNormals;

    /**
     * These attribute and uniform locations are looked up once in onSurfaceCreated and reused by
     * every drawFloor call.
     */
    private int floorPositionParam;
    private int floorNormalParam;
    private int floorColorParam;
    private int floorModelParam;
    private int floorModelViewParam;
    private int floorModelViewProjectionParam;
    private int floorLightPosParam;


    // We keep the light always position just above the user.
    private static final float[] LIGHT_POS_IN_WORLD_SPACE = new float[]{0.0f, 2.0f, 0.0f, 1.0f};

    /**
     * Together with isLookingDigit this tracks which free cell the user is gazing at across
     * frames.
     */
    boolean isLooking = false;
    SceneLayout layout;
    boolean win = false;

    /**
     * Recreated whenever the gaze moves to a different cell, because a cancelled Timer cannot
     * schedule again.
     */
    Timer t=new Timer();
    /**
     * Written on the UI thread and read by the leave timer's thread and the listener.
     */
    boolean ispaused;
    private static final int COORDS_PER_VERTEX = 3;

    @Override
    protected void onResume() {
        // Read by the leave timer: once false, a pending leave does not announce an exit.
        ispaused=false;
        isSafe = true;
        if (roboListener == null)
            seenFirstSnapshot = false;
        // Cancels a leave scheduled by leaveAfterPause in onPause.
        if (leaveTimer != null)
            leaveTimer.cancel();

        System.out.println(game.getCurrentPlayerMark());
        System.out.println("STARTing: "+turn);
        // Recreates the looping music; playSoundLoop releases the player that onPause stopped.
        playSoundLoop(getApplicationContext(), R.raw.mus);

        // Added on the first resume only, and removed in onDestroy, so each move is heard once.
        if (roboListener == null)
            roboListener = robo.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                System.out.println(game.getCurrentPlayerMark());
                // The node's value is mapped to a Point; it is null when the node is empty or has
                // been removed.
                Point p = dataSnapshot.getValue(Point.class);
                // The first snapshot after the listener is attached is skipped because
                // seenFirstSnapshot is still false; it only holds whatever was already stored at
                // the node. It becomes true at the end of that first callback, so every later
                // change is handled.
                if (p != null && seenFirstSnapshot) {
                    System.out.println(p.getUser());
                    // This device's own write coming back; it is now waiting for the opponent.
                    if (p.getUser().equals(name)) {
                        turn = false;
                    } else {
                        opponentName = p.getUser();
                        // Row and column of the opponent's move, in that order.
                        int[] pp = {p.getP1(), p.getP2()};
                        // 99/99 signals that the opponent left the game.
                        if (p.getP1() == 99 && p.getP2() == 99 && exit == 99) {

                            // Index 28 is the win banner, so the opponent leaving counts as a win
                            // here.
                            floatingImages.get(28).show(layout.coords[9][0], layout.coords[9][1], layout.coords[9][2], 6.0f, 1.8f);

                            if(mp!=null)
                                mp.setVolume(0,0);
                            // No win sound while the activity is in the background.
                            if(!ispaused)
                            playSound(getApplicationContext(), R.raw.win);

                            // The node is removed and the reference dropped, so the null checks in
                            // leaveAfterPause and here skip any later write.
                            if (robo != null)
                                robo.removeValue();
                            robo = null;
                            // Goes back to the player list after 5 seconds.
                            reset();
                        } else if(exit==99 && isOnBoard(p.getP1()) && isOnBoard(p.getP2()))
                                playMove(pp);
                    // Any message from the other user hands the turn back to this player, unless
                    // it ended the game and dropped robo.
                    turn = robo != null;
                }
                    game.printBoard();
            }
                // Set after every callback, so the stored value seen on attach is skipped once and
                // each later change is handled.
                seenFirstSnapshot=true;

        }

            @Override
            public void onCancelled (DatabaseError firebaseError){
                // Only logs; the match goes on without further updates.
                Log.w(TAG, "Failed to read value.", firebaseError.toException());
            }
        });
        super.onResume();

    }

    @Override
    protected void onPause() {
        // The leave is scheduled after the superclass pause; ispaused is set first, so the timer
        // sees it as paused.
        super.onPause();
        ispaused=true;

        // A pause that lasts more than 5 seconds ends the match for both players.
        leaveAfterPause();
        // Only stopped here; the next playSoundLoop call releases it and creates a new player.
        mp.stop();

    }

    @Override
    protected void onDestroy() {
        isSafe = false;
        // Detaches the move listener from the match node, if the node is still held.
        if (robo != null)
            robo.removeEventListener(roboListener);
        mp.stop();
        mp.release();
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide cardboard_view and overlay, both looked up below.
        setContentView(R.layout.common_ui);

        // coords[0] to coords[8] are the cell positions and coords[9] the banner position.
        layout = new SceneLayout();

        CardboardView cardboardView = findViewById(R.id.cardboard_view);
        cardboardView.setRenderer(this);
        setCardboardView(cardboardView);


        // The starting intent must carry the "node" and "start" extras; they are read without a
        // check.
        Bundle extras = getIntent().getExtras();
        // The match lives at waitingplayerlist/<node>, and both players read and write this one
        // node.
        robo = database.getReference("waitingplayerlist").child(extras.getString("node"));
        // The player who starts gets the first turn; the same flag is handed to TicTacToe.
        turn = extras.getBoolean("start");
        start = extras.getBoolean("start");
        game = new TicTacToe(start);
        aiHard = new AIPlayerMinimax(game);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        floatingImages = new ArrayList<>();


        // Indices 0-8: blank cells.
        for (int i = 0; i < 9; i++) {

            // Blank cells are drawn 1.8 by 1.8 at their cell positions and act as the gaze
            // targets.
            floatingImages.add(new BillboardURL(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 1.8f, 1.8f, null, R.drawable.blank));
        }

        // Indices 9-17: O marks, hidden until placed.
        for (int i = 0; i < 9; i++) {
            // Created with zero size at a mirrored, raised position; show() later moves a mark
            // onto its cell at width 3.2.
            floatingImages.add(new BillboardURL(-1 * layout.coords[i][0], layout.coords[i][1] + 20f, layout.coords[i][2] + 18f, 0f, 0f, null, R.drawable.o));
        }
        // Indices 18-26: X marks, hidden until placed.
        for (int i = 0; i < 9; i++)
            floatingImages.add(new BillboardURL(-1 * layout.coords[i][0], layout.coords[i][1] + 20f, layout.coords[i][2] + 18f, 0f, 0f, null, R.drawable.x));

        // Indices 27-29: lose, win and draw banners.
        floatingImages.add(new BillboardURL(-1 * layout.coords[9][0], layout.coords[9][1] + 20f, layout.coords[9][2] + 18f, 0f, 0f, null, R.drawable.lose));


        floatingImages.add(new BillboardURL(-1 * layout.coords[9][0], layout.coords[9][1] + 20f, layout.coords[9][2] + 18f, 0f, 0f, null, R.drawable.win));


        floatingImages.add(new BillboardURL(-1 * layout.coords[9][0], layout.coords[9][1] + 20f, layout.coords[9][2] + 18f, 0f, 0f, null, R.drawable.draw));


        // 4x4 column-major matrices used by android.opengl.Matrix; they are filled during
        // rendering.
        camera = new float[16];
        view = new float[16];
        modelViewProjection = new float[16];
        modelView = new float[16];
        modelFloor = new float[16];
        headView = new float[16];
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        overlayView = findViewById(R.id.overlay);
        // Shown once in the 3D overlay when the activity is created.
        overlayView.show3DToast("START PLAYING");

        editor = pref.edit();

    }


    @Override
    public void onRendererShutdown() {
        Log.i("MainActivity", "onRendererShutdown");
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i("MainActivity", "onSurfaceChanged");
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        Log.i("MainActivity", "onSurfaceCreated");

        // Shared billboard setup has to be done before each billboard's init, and both need the GL
        // thread.
        BillboardURL.whenSurfaceCreated(getApplicationContext());

        for (int i = 0; i < floatingImages.size(); i++)
            floatingImages.get(i).init(getApplicationContext());

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);


        // Initialize floor buffers.
        ByteBuffer bbFloorVertices = ByteBuffer.allocateDirect(WorldLayoutData.FLOOR_COORDS.length * 4);
        // Direct buffers in native byte order are needed so GL can read the floats; 4 bytes per
        // float sets the size.
        bbFloorVertices.order(ByteOrder.nativeOrder());
        floorVertices = bbFloorVertices.asFloatBuffer();
        floorVertices.put(WorldLayoutData.FLOOR_COORDS);
        // Rewinds to the start so glVertexAttribPointer reads from the first vertex.
        floorVertices.position(0);

        ByteBuffer bbFloorNormals = ByteBuffer.allocateDirect(WorldLayoutData.FLOOR_NORMALS.length * 4);
        bbFloorNormals.order(ByteOrder.nativeOrder());
        floorNormals = bbFloorNormals.asFloatBuffer();
        floorNormals.put(WorldLayoutData.FLOOR_NORMALS);
        floorNormals.position(0);

        ByteBuffer bbFloorColors = ByteBuffer.allocateDirect(WorldLayoutData.FLOOR_COLORS.length * 4);
        bbFloorColors.order(ByteOrder.nativeOrder());
        floorColors = bbFloorColors.asFloatBuffer();
        floorColors.put(WorldLayoutData.FLOOR_COLORS);
        floorColors.position(0);


        int vertexShader = Utils.loadGLShader(this.getBaseContext(),
                GLES20.GL_VERTEX_SHADER, R.raw.light_vertex);
        int gridShader = Utils.loadGLShader(this.getBaseContext(),
                GLES20.GL_FRAGMENT_SHADER, R.raw.grid_fragment);
        Utils.loadGLShader(this.getBaseContext(),
                GLES20.GL_FRAGMENT_SHADER, R.raw.passthrough_fragment);

        // Create and use the shader program for the floor.
        floorProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(floorProgram, vertexShader);
        GLES20.glAttachShader(floorProgram, gridShader);
        GLES20.glLinkProgram(floorProgram);
        GLES20.glUseProgram(floorProgram);
        // Logs any GL error raised while linking the program.
        Utils.checkGLError("Floor program");

        floorModelParam = GLES20.glGetUniformLocation(floorProgram, "u_Model");
        floorModelViewParam = GLES20.glGetUniformLocation(floorProgram, "u_MVMatrix");
        floorModelViewProjectionParam = GLES20.glGetUniformLocation(floorProgram, "u_MVP");
        floorLightPosParam = GLES20.glGetUniformLocation(floorProgram, "u_LightPos");

        floorPositionParam = GLES20.glGetAttribLocation(floorProgram, "a_Position");
        floorNormalParam = GLES20.glGetAttribLocation(floorProgram, "a_Normal");
        floorColorParam = GLES20.glGetAttribLocation(floorProgram, "a_Color");

        // The attribute arrays stay enabled for the life of the surface; drawFloor only points
        // them at the buffers.
        GLES20.glEnableVertexAttribArray(floorPositionParam);
        GLES20.glEnableVertexAttribArray(floorNormalParam);
        GLES20.glEnableVertexAttribArray(floorColorParam);
        Utils.checkGLError("Floor program params");

        // Enable z-buffer.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Set the floor in the scene.
        Matrix.setIdentityM(modelFloor, 0);
        Matrix.translateM(modelFloor, 0, 0, -floorDepth, 0); // floor is floorDepth below user

        // Checks for any GL error left over from the surface setup.
        Utils.checkGLError("onSurfaceCreated");

    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // The camera is fixed each frame; the head pose is kept apart in headView for gaze tests.
        Matrix.setLookAtM(camera, 0, 0.0f, 0.0f, CAMERA_Z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // headView is what every isLookingAtObject call below tests against.
        headTransform.getHeadView(headView, 0);

        Utils.checkGLError("onReadyToDraw");

    }

    @Override
    public void onDrawEye(Eye eye) {
        // Both buffers are cleared for each eye, since each eye is a separate pass.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        Utils.checkGLError("colorParam");

        // The eye's head-tracked view is applied on top of the fixed camera.
        Matrix.multiplyMM(view, 0, eye.getEyeView(), 0, camera, 0);

        Matrix.multiplyMV(lightPosInEyeSpace, 0, view, 0, LIGHT_POS_IN_WORLD_SPACE, 0);

        float[] perspective = eye.getPerspective(Z_NEAR, Z_FAR);
        // The floor's model, view and projection are combined here because drawFloor reads
        // modelView and modelViewProjection from the fields.
        Matrix.multiplyMM(modelView, 0, view, 0, modelFloor, 0);
        Matrix.multiplyMM(modelViewProjection, 0, perspective, 0, modelView, 0);
        drawFloor();

        // Only billboards the game reports as markable get gaze highlighting; the rest are drawn
        // as they are.
        for (int i = 0; i < floatingImages.size(); i++) {

            if (game.canMark(i))
                floatingImages.get(i).setHighlighting(floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT));

            floatingImages.get(i).draw(view, perspective, lightPosInEyeSpace, colordefault);
        }


        // Gaze tracking: entering cell 4 with nothing tracked sets isLooking and index 4; looking
        // at cell 5 next clears both and resets the brightness, and a following frame on cell 5
        // then tracks 5.
        for (int i = 0; i < floatingImages.size(); i++) {
            if (game.canMark(i)) {
                if (floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT)) {
                    colordefault += 0.001F;
                    if (!isLooking && (isLookingDigit != i)) {
                        isLooking = true;
                        isLookingDigit = i;
                    } else if (isLooking && (isLookingDigit != i)) {
                        isLooking = false;
                        // Any pending vibration and timer task tied to the old cell are dropped.
                        vibrator.cancel();
                        t.cancel();
                        t=new Timer();
                        isLookingDigit = -1;
                        colordefault = 0.30f;
                    }

                }
            } else {
                // A tracked billboard that is no longer markable and no longer gazed at loses its
                // index, while isLooking stays set.
                if (!floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT))
                    if (isLooking && (isLookingDigit == i)) {
                        isLookingDigit = -1;
                    }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    public void drawFloor() {
        // The program is selected again because billboard drawing between frames may have switched
        // it.
        GLES20.glUseProgram(floorProgram);

        // Set ModelView, MVP, position, normals, and color.
        GLES20.glUniform3fv(floorLightPosParam, 1, lightPosInEyeSpace, 0);
        GLES20.glUniformMatrix4fv(floorModelParam, 1, false, modelFloor, 0);
        GLES20.glUniformMatrix4fv(floorModelViewParam, 1, false, modelView, 0);
        GLES20.glUniformMatrix4fv(floorModelViewProjectionParam, 1, false, modelViewProjection, 0);
        // Three floats per vertex position, three per normal and four per RGBA color, in tightly
        // packed buffers.
        GLES20.glVertexAttribPointer(
                floorPositionParam, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, floorVertices);
        GLES20.glVertexAttribPointer(floorNormalParam, 3, GLES20.GL_FLOAT, false, 0, floorNormals);
        GLES20.glVertexAttribPointer(floorColorParam, 4, GLES20.GL_FLOAT, false, 0, floorColors);

        // Six vertices make the floor's two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        Utils.checkGLError("drawing floor");
    }


    void checkwin() {
        // A full board without a winner is a draw; this case is checked before the win case.
        if (game.isBoardFull() && !game.checkForWin()) {
            mp.setVolume(0,0);

            playSound(getApplicationContext(), R.raw.draw);
            // Index 29 is the draw banner, drawn narrower than the win and lose banners.
            floatingImages.get(29).show(layout.coords[9][0], layout.coords[9][1], layout.coords[9][2], 4.0f, 1.8f);
            reset();
            robo = null;

        } else if (game.checkForWin()) {

            System.out.println("We have a winner! Congrats! " + game.me + " | " + game.winner + " | " + game.getLooser(game.winner));
            // game.me is this device's mark, so a match means this player won.
            if (game.winner == game.me) {

                floatingImages.get(28).show(layout.coords[9][0], layout.coords[9][1], layout.coords[9][2], 6.0f, 1.8f);

                mp.setVolume(0,0);
                playSound(getApplicationContext(), R.raw.win);
                // The winner deletes the node; the loser's listener then gets an empty snapshot,
                // which its null check skips.
                if (robo != null)
                    robo.removeValue();
                robo = null;
                reset();

            } else if (game.winner != game.me) {
                // Index 27 is the lose banner; the music is turned down rather than muted.
                floatingImages.get(27).show(layout.coords[9][0], layout.coords[9][1], layout.coords[9][2], 6.0f, 1.8f);
                mp.setVolume(0.2f,0.2f);
                playSound(getApplicationContext(), R.raw.over);

                reset();
                robo = null;


            }
        }
    }


    void reset() {
        // Runs on the timer's own thread 5 seconds later, after the result banner has been on
        // screen.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent id = new Intent(Floating2D3DStarted.this, Players.class);
                // This match screen is closed and the player list started in its place.
                finish();
                startActivity(id);

            }
        }, 5000);
    }

    /**
     * Leaves 5 seconds after a pause. onResume cancels leaveTimer, so coming back within that window
     * keeps the match; the ispaused check covers a resume that races the timer.
     */
    void leaveAfterPause() {
        leaveTimer = new Timer();
        leaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Still paused after the delay: tell the opponent we left.
                if (ispaused) {
                    // The 99/99 sentinel is what the opponent's listener treats as a leave; "exit"
                    // never equals a random name, so it is taken as the opponent's message.
                    Point p = new Point(99, 99, "exit");
                    // From now on this device's listener ignores moves and the sentinel.
                    exit = 100;
                    if (robo != null)
                        robo.setValue(p);
                }
                // Reached only if onResume did not cancel the timer; the activity closes in either
                // case.
                finish();
            }
        }, 5000);
    }

    public void playMove(final int[] p) {
        playSound(getApplicationContext(), R.raw.click);
        // p holds row then column, as sent by the opponent.
        game.placeOpponentMark(p[0], p[1]);
        printRealBoard(p);

        // The result is checked after the mark is drawn, so the final mark shows under the banner.
        checkwin();
        game.printBoard();
    }

    public void player() {
        // Move against the minimax player on one device: after 300 ms the timer thread switches
        // player, places the AI's move, draws it and shows any result.
        final Timer timer = new Timer();

        playSound(getApplicationContext(), R.raw.click);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                game.changePlayer();
                playSound(getApplicationContext(), R.raw.click);
                int[] p = aiHard.move();
                game.placeMark(p[0], p[1]);


                printRealBoard(p);
                if (game.checkForWin()) {
                    System.out.println("We have a winner! Congrats!");
                    // In this flow a win by X is shown as this device's win.
                    if (game.winner == 'X') {

                        floatingImages.get(28).show(layout.coords[9][0], layout.coords[9][1], layout.coords[9][2], 6.0f, 1.8f);
                        mp.setVolume(0,0);
                        playSound(getApplicationContext(), R.raw.win);
                    } else {
                        floatingImages.get(27).show(layout.coords[9][0], layout.coords[9][1], layout.coords[9][2], 6.0f, 1.8f);
                        mp.setVolume(0.2f,0.2f);
                        playSound(getApplicationContext(), R.raw.over);

                    }

                } else if (game.isBoardFull()) {
                    // A draw lowers the music instead of muting it.
                    mp.setVolume(0.1f,0.1f);

                    playSound(getApplicationContext(), R.raw.draw);
                    floatingImages.get(29).show(layout.coords[9][0], layout.coords[9][1], layout.coords[9][2], 4.0f, 1.8f);
                }

                game.printBoard();
            }

        }, 300);
        game.printBoard();

    }


    /**
     * Rows and columns run 0 to 2; the 99 leave sentinel fails this check.
     */
    private static boolean isOnBoard(int v) {
        return v >= 0 && v < 3;
    }

    /**
     * Maps row and column to cell index row*3+col and draws the opponent's mark there; for
     * example, p = {1, 2} hides blank 5 and shows image 14 (O) when this device is not O, or 23
     * (X) when it is.
     */
    private void printRealBoard(int[] p) {
        System.out.println(game.getCurrentPlayerMark());
        // A row outside 0 to 2 draws nothing.
        switch (p[0]) {
            case 0:
                floatingImages.get(p[1]).hide();
                if (game.me != 'O')
                    floatingImages.get(p[1] + 9).show(layout.coords[p[1]][0], layout.coords[p[1]][1], layout.coords[p[1]][2], 3.2f, 1.8f);
                else
                    floatingImages.get(p[1] + 18).show(layout.coords[p[1]][0], layout.coords[p[1]][1], layout.coords[p[1]][2], 3.2f, 1.8f);
                break;
            case 1:
                floatingImages.get(p[1] + 3).hide();
                if (game.me != 'O')
                    floatingImages.get(p[1] + 3 + 9).show(layout.coords[p[1] + 3][0], layout.coords[p[1] + 3][1], layout.coords[p[1] + 3][2], 3.2f, 1.8f);
                else
                    floatingImages.get(p[1] + 3 + 18).show(layout.coords[p[1] + 3][0], layout.coords[p[1] + 3][1], layout.coords[p[1] + 3][2], 3.2f, 1.8f);
                break;
            case 2:
                floatingImages.get(p[1] + 6).hide();
                if (game.me != 'O')
                    floatingImages.get(p[1] + 6 + 9).show(layout.coords[p[1] + 6][0], layout.coords[p[1] + 6][1], layout.coords[p[1] + 6][2], 3.2f, 1.8f);
                else
                    floatingImages.get(p[1] + 6 + 18).show(layout.coords[p[1] + 6][0], layout.coords[p[1] + 6][1], layout.coords[p[1] + 6][2], 3.2f, 1.8f);
                break;
        }
    }

    /**
     * Runs only when it is this device's turn; each billboard under the gaze is checked, and only
     * cells 0 to 8 lead to a move.
     */
    private void ActionToPerform() {
        Log.i("MainActivity", "onCardboardTrigger");
        boolean win = false;
        System.out.println(game.getCurrentPlayerMark());
        System.out.println(game.me);


        for (int i = 0; i < floatingImages.size(); i++) {
            if (floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT)) {
                switch (i) {
                    case 0:
                        System.out.println(i);
                        // The blank is replaced by this device's own mark: plus 9 gives the O
                        // image and plus 18 the X image.
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        // Order: the game is updated, the move is sent, then the result is
                        // checked, so the opponent gets the final move before a winner deletes the
                        // node.
                        game.placeMyMark(0, 0);
                        // The opponent's listener plays this move and gives them the turn; this
                        // device's listener sees its own name and sets turn to false.
                        robo.setValue(new Point(0, 0, name));
                        checkwin();
                        break;
                    case 1:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(0, 1);
                        robo.setValue(new Point(0, 1, name));
                        checkwin();
                        break;
                    case 2:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(0, 2);
                        robo.setValue(new Point(0, 2, name));
                        checkwin();
                        break;
                    case 3:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(1, 0);
                        robo.setValue(new Point(1, 0, name));
                        checkwin();
                        break;
                    case 4:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(1, 1);
                        robo.setValue(new Point(1, 1, name));
                        checkwin();
                        break;
                    case 5:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(1, 2);
                        robo.setValue(new Point(1, 2, name));
                        checkwin();
                        break;
                    case 6:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(2, 0);
                        robo.setValue(new Point(2, 0, name));
                        checkwin();
                        break;
                    case 7:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(2, 1);
                        robo.setValue(new Point(2, 1, name));
                        checkwin();
                        break;
                    case 8:
                        System.out.println(i);
                        floatingImages.get(i).hide();
                        if (game.me == 'O')
                            floatingImages.get(i + 9).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        else
                            floatingImages.get(i + 18).show(layout.coords[i][0], layout.coords[i][1], layout.coords[i][2], 3.2f, 1.8f);
                        game.placeMyMark(2, 2);
                        robo.setValue(new Point(2, 2, name));
                        checkwin();
                        break;

                    // Marks and banners under the gaze are ignored.
                    default:
                        break;
                }


            }


        }
        if (win)
            for (int i = 0; i < floatingImages.size(); i++)
                floatingImages.get(i).hide();

        // A 50 ms vibration confirms each handled trigger, whether or not a cell was picked.
        vibrator.vibrate(50);

    }

    @Override
    public void onCardboardTrigger() {
        System.out.println(turn);
        // Triggers are ignored while waiting for the opponent.
        if (turn)
            ActionToPerform();

    }

    SharedPreferences.Editor editor;


    /**
     * Each call makes its own one-shot player, so sounds can overlap.
     */
    public static void playSound(Context context, int soundID) {
        MediaPlayer mp = MediaPlayer.create(context, soundID);
        // The player frees itself when the sound ends.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * The looping background player is kept in mp, so onPause, onDestroy and the result handlers
     * can stop it or change its volume. The previous one, stopped by onPause, is released here.
     */
    public void playSoundLoop(Context context, int soundID) {
        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(context, soundID);
        mp.start();
        // The loop is turned on after start; it repeats until onPause or onDestroy stops it.
        mp.setLooping(true);

    }
}
