/*
 * Runs a single-player tic-tac-toe game against a minimax AI inside a stereo Cardboard VR scene.
 * Thirty billboards are built in onCreate: nine blank cells, nine O marks, nine X marks and three
 * result banners. onSurfaceCreated builds the GL floor and billboards, onNewFrame records the head
 * pose, and onDrawEye draws each eye and tracks which free cell the gaze rests on. A trigger tap
 * places the player's mark on the cell being looked at. It then hands the turn to a Timer task,
 * which places the AI mark and checks for a result. A result shows a banner and returns to the
 * Players screen after three seconds.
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

import com.google.firebase.database.FirebaseDatabase;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;

import fart.ekm.com.tictactoe.AIPlayerMinimax;
import fart.ekm.com.tictactoe.R;
import fart.ekm.com.tictactoe.TicTacToe;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;

import org.apache.commons.lang3.RandomStringUtils;

public class Floating2D3DStartedAuto extends CardboardActivity implements CardboardView.StereoRenderer {
    private static final String TAG = "FloatingActivity";

    /**
     * Near and far clip distances passed to eye.getPerspective for every eye.
     */
    private static final float Z_NEAR = 0.1f;
    private static final float Z_FAR = 100.0f;

    /**
     * The camera sits just in front of the origin on the z axis and looks back at it, so head
     * rotation alone moves the view.
     */
    private static final float CAMERA_Z = 0.01f;
    private static final float TIME_DELTA = 0.3f;
    /**
     * Pitch and yaw tolerances handed to every isLookingAtObject gaze test, both while drawing and
     * on a trigger tap.
     */
    private static final float PITCH_LIMIT = 0.1f;

    private static final float YAW_LIMIT = 0.1f;
    private static final int COORDS_PER_VERTEX = 3;

    // We keep the light always position just above the user.
    private static final float[] LIGHT_POS_IN_WORLD_SPACE = new float[]{0.0f, 2.0f, 0.0f, 1.0f};

    /**
     * Recomputed for each eye in onDrawEye, by transforming LIGHT_POS_IN_WORLD_SPACE with that
     * eye's view matrix.
     */
    private final float[] lightPosInEyeSpace = new float[4];

    /**
     * Direct, native-order float buffers filled once in onSurfaceCreated from WorldLayoutData and
     * read by drawFloor each frame.
     */
    private FloatBuffer floorVertices;
    private FloatBuffer floorColors;
    private FloatBuffer floorNormals;

    private int score = 0;
    /**
     * Index of the free cell the gaze is locked on, or -1 when none is; it is static, so it is
     * shared by every instance of the activity.
     */
    protected static int isLookingDigit = -1;
    private float objectDistance = 12f;
    /**
     * How far below the origin the floor is moved; onSurfaceCreated applies it as a negative y
     * translation in modelFloor.
     */
    private float floorDepth = 20f;
    /**
     * Colour value passed to every billboard draw; onDrawEye raises it by 0.001 per eye frame
     * while a free cell is looked at, and puts it back to 0.3 when the gaze moves to another cell.
     */
    private float colordefault = 0.3f;

    private Vibrator vibrator;
    private CardboardOverlayView overlayView;
    FirebaseDatabase database = FirebaseDatabase.getInstance();

    private int floorProgram;

    /**
     * Column-major 4x4 matrices allocated in onCreate; camera and headView change per frame, while
     * view, modelView and modelViewProjection change per eye.
     */
    private float[] camera;
    private float[] view;
    private float[] headView;
    private float[] modelViewProjection;
    private float[] modelView;
    private float[] modelFloor;

    private String name = RandomStringUtils.randomAlphanumeric(10);
    private String opponentName;
    private char me;
    private SharedPreferences pref;
    private boolean seenFirstSnapshot;
    private boolean start;
    /**
     * Gates onCardboardTrigger: only true while it is the player's move, and play() clears it
     * before the AI answers.
     */
    private boolean turn = true;

    /**
     * Attribute and uniform locations looked up from floorProgram once in onSurfaceCreated and
     * used by drawFloor.
     */
    private int floorPositionParam;
    private int floorNormalParam;
    private int floorColorParam;
    private int floorModelParam;
    private int floorModelViewParam;
    private int floorModelViewProjectionParam;
    private int floorLightPosParam;

    MediaPlayer mp;

    @Override
    protected void onResume() {

        // The paused and safe flags and the first-snapshot flag are reset each time the activity
        // comes back to the front.
        ispaused = false; isSafe = true;
        seenFirstSnapshot = false;
        System.out.println(game.getCurrentPlayerMark());
        System.out.println("STARTing: "+turn);
        // Restarts the looping background music; playSoundLoop releases the player left over from
        // the last onPause.
        playSoundLoop(getApplicationContext(), R.raw.mus);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music player is only stopped here, so mp stays non-null until onResume or onDestroy
        // handles it.
        ispaused = true;
        // Stop only; the next playSoundLoop or onDestroy releases it.
        mp.stop();
    }

    boolean ispaused;
    Boolean isSafe;

    @Override
    protected void onDestroy() {
        isSafe = false;
        // Cancelling the AI timer drops any AI move still waiting to run; the music player is then
        // stopped and released for good.
        computerTimer.cancel();
        mp.stop();
        mp.release();
        super.onDestroy();
    }

    SceneLayout boardCoords;
    SharedPreferences.Editor editor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_ui);
        // Supplies coords, read by index: rows 0 to 8 are the board cells and row 9 is where a
        // result banner appears.
        boardCoords =  new SceneLayout();

        CardboardView cardboardView = findViewById(R.id.cardboard_view);
        cardboardView.setRenderer(this);
        setCardboardView(cardboardView);

        // The minimax AI is built on the same TicTacToe object, so it sees every mark placed
        // through game.
        game = new TicTacToe(true);
        aiHard = new AIPlayerMinimax(game);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        floatingImages = new ArrayList<>();
        // Indices 0 to 8 are the visible blank cells, placed at their board coordinates; cell i is
        // row i / 3 and column i % 3.
        for(int i=0;i<9;i++){
            floatingImages.add(new BillboardURL(boardCoords.coords[i][0],boardCoords.coords[i][1],boardCoords.coords[i][2],1.8f, 1.8f, null, R.drawable.blank));
        }
        // Indices 9 to 17 are O marks and 18 to 26 are X marks. Each starts with both trailing
        // sizes at 0, at a spot mirrored in x and offset by +20 in y and +18 in z, until show()
        // moves it onto its cell.
        for(int i=0;i<9;i++){
            floatingImages.add(new BillboardURL(-1*boardCoords.coords[i][0],boardCoords.coords[i][1]+20,boardCoords.coords[i][2]+18,0f, 0f, null, R.drawable.o));
        }
        for(int i=0;i<9;i++){
            floatingImages.add(new BillboardURL(-1*boardCoords.coords[i][0],boardCoords.coords[i][1]+20,boardCoords.coords[i][2]+18,0f, 0f, null, R.drawable.x));
        }
        // Indices 27, 28 and 29 are the lose, win and draw banners, hidden the same way until
        // checkwin shows one of them.
        floatingImages.add(new BillboardURL(-1*boardCoords.coords[9][0],boardCoords.coords[9][1]+20,boardCoords.coords[9][2]+18,0f, 0f, null, R.drawable.lose));
        floatingImages.add(new BillboardURL(-1*boardCoords.coords[9][0],boardCoords.coords[9][1]+20,boardCoords.coords[9][2]+18,0f, 0f, null, R.drawable.win));
        floatingImages.add(new BillboardURL(-1*boardCoords.coords[9][0],boardCoords.coords[9][1]+20,boardCoords.coords[9][2]+18,0f, 0f, null, R.drawable.draw));

        camera = new float[16];
        view = new float[16];
        modelViewProjection = new float[16];
        modelView = new float[16];
        modelFloor = new float[16];
        headView = new float[16];
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        overlayView = findViewById(R.id.overlay);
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
    public void onSurfaceCreated(EGLConfig config) {
        Log.i("MainActivity", "onSurfaceCreated");
        // Shared billboard setup runs once on the GL thread, before each of the thirty billboards
        // is initialised with the context.
        BillboardURL.whenSurfaceCreated(getApplicationContext());
        for(int i=0;i<floatingImages.size();i++) {
            floatingImages.get(i).init(getApplicationContext());
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); // Dark background so text shows up well.

        // Each float takes 4 bytes; the direct buffer in native byte order is what
        // glVertexAttribPointer reads, and position(0) rewinds it after the put.
        ByteBuffer bbFloorVertices = ByteBuffer.allocateDirect(WorldLayoutData.FLOOR_COORDS.length * 4);
        bbFloorVertices.order(ByteOrder.nativeOrder());
        floorVertices = bbFloorVertices.asFloatBuffer();
        floorVertices.put(WorldLayoutData.FLOOR_COORDS);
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

        // The floor program pairs the lighting vertex shader with the grid fragment shader.
        int vertexShader = Utils.loadGLShader(this.getBaseContext(), GLES20.GL_VERTEX_SHADER, R.raw.light_vertex);
        int gridShader = Utils.loadGLShader(this.getBaseContext(), GLES20.GL_FRAGMENT_SHADER, R.raw.grid_fragment);
        Utils.loadGLShader(this.getBaseContext(), GLES20.GL_FRAGMENT_SHADER, R.raw.passthrough_fragment);

        floorProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(floorProgram, vertexShader);
        GLES20.glAttachShader(floorProgram, gridShader);
        GLES20.glLinkProgram(floorProgram);
        GLES20.glUseProgram(floorProgram);

        Utils.checkGLError("Floor program");

        // Uniform and attribute names must match the ones declared in the light_vertex and
        // grid_fragment shaders. An unmatched name gives -1, and GL then ignores the upload.
        floorModelParam = GLES20.glGetUniformLocation(floorProgram, "u_Model");
        floorModelViewParam = GLES20.glGetUniformLocation(floorProgram, "u_MVMatrix");
        floorModelViewProjectionParam = GLES20.glGetUniformLocation(floorProgram, "u_MVP");
        floorLightPosParam = GLES20.glGetUniformLocation(floorProgram, "u_LightPos");

        floorPositionParam = GLES20.glGetAttribLocation(floorProgram, "a_Position");
        floorNormalParam = GLES20.glGetAttribLocation(floorProgram, "a_Normal");
        floorColorParam = GLES20.glGetAttribLocation(floorProgram, "a_Color");

        // The three floor attribute arrays stay enabled from here on. drawFloor only points them
        // at its buffers before each draw.
        GLES20.glEnableVertexAttribArray(floorPositionParam);
        GLES20.glEnableVertexAttribArray(floorNormalParam);
        GLES20.glEnableVertexAttribArray(floorColorParam);

        Utils.checkGLError("Floor program params");

        // Depth testing lets nearer billboards hide the floor and farther billboards, whatever
        // order they are drawn in.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Set the position of the floor.
        Matrix.setIdentityM(modelFloor, 0);
        Matrix.translateM(modelFloor, 0, 0, -floorDepth, 0); // Floor appears below user.

        Utils.checkGLError("onSurfaceCreated");
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // The camera matrix is fixed, but it is rebuilt every frame; head movement comes only from
        // headView and the per-eye view.
        Matrix.setLookAtM(camera, 0, 0.0f, 0.0f, CAMERA_Z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

        // headView is the pose read by every isLookingAtObject call, here and in ActionToPerform,
        // until the next frame.
        headTransform.getHeadView(headView, 0);

        Utils.checkGLError("onReadyToDraw");
    }

    /**
     * Draws a frame for an eye.
     *
     * @param eye The eye to render. Includes all required transformations.
     */
    @Override
    public void onDrawEye(Eye eye) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        Utils.checkGLError("colorParam");

        // Apply the eye transformation to the camera.
        Matrix.multiplyMM(view, 0, eye.getEyeView(), 0, camera, 0);

        // Set the position of the light
        Matrix.multiplyMV(lightPosInEyeSpace, 0, view, 0, LIGHT_POS_IN_WORLD_SPACE, 0);

        // The matrices are built in this order: view = eyeView × camera, modelView = view ×
        // modelFloor, then MVP = perspective × modelView. drawFloor reads all three fields.
        float[] perspective = eye.getPerspective(Z_NEAR, Z_FAR);
        Matrix.multiplyMM(modelView, 0, view, 0, modelFloor, 0);
        Matrix.multiplyMM(modelViewProjection, 0, perspective, 0, modelView, 0);
        drawFloor();
        int i;

        // First pass: a billboard whose index game.canMark accepts gets its highlight set from the
        // current gaze, and every billboard is drawn with this eye's view, projection and light.
        for (i = 0; i < floatingImages.size(); i++) {          // only highlight points that are not taken on screen
                if(game.canMark(i)){
                    floatingImages.get(i).setHighlighting(floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT));
                }
            floatingImages.get(i).draw(view, perspective, lightPosInEyeSpace, colordefault);
        }
        // Second pass: it locks onto the free cell being looked at, and it clears the lock when
        // the gaze moves to another cell or leaves a cell that is taken.
        for (i = 0; i < floatingImages.size(); i++) {          // only highlight points that are not taken on screen
            if(game.canMark(i)) {
                if (floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT)) {
                    // This runs once per eye, so with two eyes a gaze held for 100 frames raises
                    // colordefault by about 0.2.
                    colordefault += 0.001f;
                    // For example, looking at free cell 4 with no lock sets isLooking and
                    // isLookingDigit to 4. A later frame looking at free cell 5 takes the next
                    // branch and clears the lock and the colour.
                    if (!isLooking && isLookingDigit != i) {
                        isLooking = true;
                        isLookingDigit = i;
                    } else if (isLooking && isLookingDigit != i) {
                        isLooking = false;
                        vibrator.cancel();
                        t.cancel();
                        t = new Timer();
                        isLookingDigit = -1;
                        colordefault = 0.3f;
                    }

                }
            }
            else{
                // For a cell that canMark rejects, looking away from the locked cell clears
                // isLookingDigit but leaves isLooking true. The next free cell looked at then
                // takes the unlock branch first and is locked on the frame after.
                if(!floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT)){
                    if (isLooking && isLookingDigit == i) {
                        isLookingDigit = -1;
                    }
                }
            }

        }

    }

    /**
     * Gaze state shared with isLookingDigit: isLooking is true while a lock is held, and also in
     * the in-between state after the locked cell is taken and looked away from.
     */
    boolean isLooking = false;
    TicTacToe game;
    boolean win = false;
    /**
     * Timer that onDrawEye cancels and recreates whenever the gaze moves from one free cell to
     * another.
     */
    Timer t = new Timer();
    int exit = 99;
    Random rand = new Random();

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

    /**
     * Draw the floor.
     * <p/>
     * <p>This feeds in data for the floor into the shader.
     */
    public void drawFloor() {
        // Uploads this eye's matrices and light into the floor program; glUniform3fv takes only x,
        // y and z from the four-element eye-space light.
        GLES20.glUseProgram(floorProgram);

        // Set ModelView, MVP, position, normals, and color.
        GLES20.glUniform3fv(floorLightPosParam, 1, lightPosInEyeSpace, 0);
        GLES20.glUniformMatrix4fv(floorModelParam, 1, false, modelFloor, 0);
        GLES20.glUniformMatrix4fv(floorModelViewParam, 1, false, modelView, 0);
        GLES20.glUniformMatrix4fv(floorModelViewProjectionParam, 1, false, modelViewProjection, 0);
        GLES20.glVertexAttribPointer(floorPositionParam, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, floorVertices);
        GLES20.glVertexAttribPointer(floorNormalParam, 3, GLES20.GL_FLOAT, false, 0, floorNormals);
        GLES20.glVertexAttribPointer(floorColorParam, 4, GLES20.GL_FLOAT, false, 0, floorColors);

        // Draws six vertices, two triangles, from the start of the buffers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        Utils.checkGLError("drawing floor");
    }
    /**
     * Index layout as filled in onCreate: 0 to 8 blank cells, 9 to 17 O, 18 to 26 X, then the 27
     * lose, 28 win and 29 draw banners.
     */
    ArrayList<BillboardURL> floatingImages;
    ArrayList<BillboardURL> floatingImagesBorder;


    /**
     * A full board with no line of three is a draw. Every result shows its banner and calls
     * reset(), which leaves the activity after 3 s. Background music is muted for a win or a draw
     * and turned down to 0.2 for a loss.
     */
    void checkwin(){
        // The draw case is checked first, because a full board can also hold a winning line, and
        // that case must go to the win/loss branch.
        if(game.isBoardFull() && !game.checkForWin()){
            mp.setVolume(0f, 0f);
            playSound(getApplicationContext(), R.raw.draw);
            floatingImages.get(29).show(boardCoords.coords[9][0], boardCoords.coords[9][1], boardCoords.coords[9][2], 4f, 1.8f);
            reset();
        }
        else if(game.checkForWin()) {
            System.out.println("We have a winner! Congrats! "+ game.me+" | "+game.winner+" | "+game.getLooser(game.winner));
            // The outcome is judged by comparing game.winner with the player's own mark game.me.
            if (game.winner == game.me) {
                floatingImages.get(28).show(boardCoords.coords[9][0], boardCoords.coords[9][1], boardCoords.coords[9][2], 6f, 1.8f);
                mp.setVolume(0f, 0f);
                playSound(getApplicationContext(), R.raw.win);
                reset();
            } else if (game.winner != game.me) {
                floatingImages.get(27).show(boardCoords.coords[9][0], boardCoords.coords[9][1], boardCoords.coords[9][2], 6f, 1.8f);
                mp.setVolume(0.2f, 0.2f);
                playSound(getApplicationContext(), R.raw.over);
                reset();
            }
        }
    }

    void reset(){
        // A fresh Timer runs the hand-off after 3000 ms, so the banner and result sound play out
        // before the activity finishes and Players opens.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(Floating2D3DStartedAuto.this, Players.class);
                Floating2D3DStartedAuto.this.finish();
                startActivity(intent);
            }
        }, 3000);
    }
    AIPlayerMinimax aiHard;
    // Plays the computer's moves; onDestroy cancels it, so no move lands on a closed screen.
    Timer computerTimer = new Timer();

    /**
     * Applies a move given as {row, column} for the opponent side, mirrors it on the board, and
     * runs the result check.
     */
    public void playMove(int[] moves){
        playSound(getApplicationContext(), R.raw.click);
        game.placeOpponentMark(moves[0], moves[1]);
        printRealBoard(moves);
        checkwin();
        game.printBoard();
    }
    /**
     * Hands the turn to the AI. turn is false until the delayed task finishes, so
     * onCardboardTrigger ignores taps in the meantime. A move that ends the game only shows the
     * result, and the turn does not come back.
     */
    public void play() {
        // Cleared before anything else, so a second tap cannot slip in while the AI waits.
        turn = false;
        playSound(getApplicationContext(), R.raw.click);
        // If the player's own mark ended the game, the AI is never scheduled and checkwin shows
        // the banner.
        if (game.checkForWin() || game.isBoardFull()) {
            checkwin();
            return;
        }
        // The AI waits a random 300 to 2999 ms, since nextInt(2700) gives 0 to 2699; the task runs
        // on the Timer's thread, not the UI thread.
        computerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Switches to the AI's side before asking the minimax player, so move() and
                // placeMark act for the AI; printRealBoard switches back afterwards.
                game.changePlayer();
                playSound(getApplicationContext(), R.raw.click);
                int[] moves = aiHard.move();
                game.placeMark(moves[0], moves[1]);
                printRealBoard(moves);
                checkwin();
                // turn is set back only after the AI mark is placed and checkwin has run, so the
                // player cannot move twice in a row, and only while the game goes on.
                turn = !game.checkForWin();
                game.printBoard();
            }
        }, rand.nextInt(2700)+300);
        game.printBoard();
    }

    /**
     * Shows the mark placed for {row, column} = moves on the board. The board index is row * 3 +
     * column, so {1, 2} hides blank 5 and shows billboard 14 or 23.
     */
    private void printRealBoard(int[] moves) {
        System.out.println(game.getCurrentPlayerMark());
        // The other side's mark is shown: O (offset 9) when the player is not O, otherwise X
        // (offset 18), which is the opposite of ActionToPerform.
        switch(moves[0]) {
            case 0: {
                floatingImages.get(moves[1]).hide();
                if (game.me != 'O') {
                    floatingImages.get(moves[1]+9).show(boardCoords.coords[moves[1]][0], boardCoords.coords[moves[1]][1], boardCoords.coords[moves[1]][2], 3.2f, 1.8f);
                }
                else {
                    floatingImages.get(moves[1] + 18).show(boardCoords.coords[moves[1]][0], boardCoords.coords[moves[1]][1], boardCoords.coords[moves[1]][2], 3.2f, 1.8f);
                }
                // Every row case hands the turn back to the other side after drawing.
                game.changePlayer();
                break;
            }
            case 1: {
                floatingImages.get(moves[1] + 3).hide();
                if (game.me != 'O') {
                    floatingImages.get(moves[1] + 3 + 9).show(boardCoords.coords[moves[1] + 3][0], boardCoords.coords[moves[1] + 3][1], boardCoords.coords[moves[1] + 3][2], 3.2f, 1.8f);
                }
                else {
                    floatingImages.get(moves[1] + 3 + 18).show(boardCoords.coords[moves[1] + 3][0], boardCoords.coords[moves[1] + 3][1], boardCoords.coords[moves[1] + 3][2], 3.2f, 1.8f);
                }
                game.changePlayer();
                break;
            }
            case 2: {
                floatingImages.get(moves[1] + 6).hide();
                if(game.me != 'O') {
                    floatingImages.get(moves[1] + 6 + 9).show(boardCoords.coords[moves[1] + 6][0], boardCoords.coords[moves[1] + 6][1], boardCoords.coords[moves[1] + 6][2], 3.2f, 1.8f);
                }
                else {
                    floatingImages.get(moves[1] + 6 + 18).show(boardCoords.coords[moves[1] + 6][0], boardCoords.coords[moves[1] + 6][1], boardCoords.coords[moves[1] + 6][2], 3.2f, 1.8f);
                }
                game.changePlayer();
                break;
            }
        }
    }

    /**
     * Runs on a trigger tap. Any looked-at billboard with index 0 to 8 is hidden, and the player's
     * own mark is shown in its place: O at i + 9 if game.me is O, otherwise X at i + 18. The mark
     * is then placed at (i / 3, i % 3) and play() starts the AI reply.
     */
    private void ActionToPerform() {
        Log.i("MainActivity", "onCardboardTrigger");
        boolean win = false;
        System.out.println(game.getCurrentPlayerMark());
        System.out.println(game.me);
            // All thirty billboards are tested against the gaze, but only indices 0 to 8 match a
            // case; a look at a mark or banner changes nothing.
            for (int i = 0; i < floatingImages.size(); i++) {
                if (floatingImages.get(i).isLookingAtObject(headView, YAW_LIMIT, PITCH_LIMIT))
                    switch (i) {
                        case 0: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if (game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2], 3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2], 3.2f, 1.8f);
                            // placeMyMark takes row and column, so cell i maps to (i / 3, i % 3).
                            game.placeMyMark(0, 0);
                            play();
                            break;
                        }
                        case 1: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2], 3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2], 3.2f, 1.8f);
                            game.placeMyMark(0, 1);
                            play();
                            break;
                        }
                        case 2: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            game.placeMyMark(0, 2);
                            play();
                            break;
                        }
                        case 3: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            game.placeMyMark(1, 0);
                            play();
                            break;
                        }
                        case 4: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            game.placeMyMark(1, 1);
                            play();
                            break;
                        }
                        case 5: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            game.placeMyMark(1, 2);
                            play();
                            break;
                        }
                        case 6: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            game.placeMyMark(2, 0);
                            play();
                            break;
                        }
                        case 7: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            game.placeMyMark(2, 1);
                            play();
                            break;
                        }
                        case 8: {
                            System.out.println(i);
                            floatingImages.get(i).hide();
                            if(game.me == 'O')
                                floatingImages.get(i + 9).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            else
                                floatingImages.get(i + 18).show(boardCoords.coords[i][0], boardCoords.coords[i][1], boardCoords.coords[i][2],3.2f, 1.8f);
                            game.placeMyMark(2, 2);
                            play();
                            break;
                        }
                    }
            }
        if(win)
        for(int i=0;i<floatingImages.size();i++){
            floatingImages.get(i).hide();
        }
        // A 50 ms pulse confirms the tap, whether or not a cell was being looked at.
        vibrator.vibrate(50);
    }

    @Override
    public void onCardboardTrigger() {
        System.out.println(turn);
        // Taps are ignored while turn is false, that is from play() until the AI task has placed
        // its mark.
        if(turn)
            ActionToPerform();
    }

    /**
     * Plays a sound resource once, and releases its player when it ends.
     */
    public static void playSound(Context context, int resID) {
        // Each call makes its own player, so short effects can overlap each other and the looping
        // music in mp.
        MediaPlayer mp = MediaPlayer.create(context, resID);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Releases the previous player, which onPause has stopped, and starts a new one in mp.
     */
    public void playSoundLoop(Context context, int resID) {
        // Only the looping music lives in the mp field; one-shot sounds from playSound never touch
        // it.
        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(context, resID);
        // Looping is switched on right after start, so the track repeats until onPause stops it.
        mp.start();
        mp.setLooping(true);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the game at once for the Players screen, skipping the three-second delay
        // that reset() uses.
        Intent intent = new Intent(Floating2D3DStartedAuto.this, Players.class);
        Floating2D3DStartedAuto.this.finish();
        startActivity(intent);
    }

}
