package fart.ekm.com.tictactoe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import org.apache.commons.lang3.RandomStringUtils;

public class Tic extends AppCompatActivity {
    private static final String TAG = "TIC";
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    // shared node holding the most recently played move
    DatabaseReference robo = database.getReference("robokl");
    TicTacToe game;
    AIPlayerTableLookup aiEasy;
    AIPlayerMinimax aiHard1;
    AIPlayerMinimax aiHard2;
    // shows the result of a game
    TextView win;
    boolean stop;
    /**
     * False until the first snapshot arrives, so the value already stored at attach gets no reply.
     */
    boolean seenFirstSnapshot;
    // name tags this player's moves, computerName tags the computer's replies; both are random
    String name;
    String computerName;
    ValueEventListener roboListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tic);
        game = new TicTacToe();
        aiEasy = new AIPlayerTableLookup(game);
        aiHard1 = new AIPlayerMinimax(game);
        aiHard2 = new AIPlayerMinimax(game);
        win = findViewById(R.id.win);
        // Random, so the listener ignores other devices' moves on the shared node.
        name = RandomStringUtils.randomAlphanumeric(10);
        // Another random tag, so the listener ignores the computer's own moves.
        computerName = RandomStringUtils.randomAlphanumeric(10);
        // Removed in onDestroy, so a closed board no longer answers.
        roboListener = robo.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get the last move stored in the database
                Point p = dataSnapshot.getValue(Point.class);
                if (p != null && seenFirstSnapshot)
                    // the first snapshot delivered on attach is ignored
                {
                    System.out.println(p.getUser());
                    if (name.equals(p.getUser())) {
                        // Only reply when the move was made by this player
                        // playAndPublish writes its reply tagged with computerName, which fires
                        // this listener again but fails the name check.
                        playAndPublish();
                    }
                }
                seenFirstSnapshot = true;

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // Reading the move failed, log a message
                Log.w(TAG, "Failed to read value.", firebaseError.toException());
            }
        });

    }

    // places this player's mark and publishes the move; a taken cell is neither
    void robo(int x, int y){
        // This write fires the listener set up in onCreate, which replies through playAndPublish.
        if (game.placeMark(x, y))
            robo.setValue(new Point(x, y, name));

    }

    @Override
    protected void onDestroy() {
        robo.removeEventListener(roboListener);
        super.onDestroy();
    }


    void playAndPublish(){
        game.printBoard();
        // switches the currently played mark
        game.changePlayer();
        int[] p = aiHard1.move();
        game.placeMark(p[0], p[1]);
        // Must run before the changePlayer below, because it paints currentPlayerMark, which is
        // still the computer's.
        printBoard(p);
        game.changePlayer();
        // Published before the win check, so the final move is stored even when the game ends.
        robo.setValue(new Point(p[0], p[1], computerName));
        if (game.checkForWin()) {
            System.out.println("We have a winner! Congrats!");
            win.setText("Winner is " + game.winner);

            // The AIs are rebuilt so they are bound to the new game.
            game = new TicTacToe();
            aiHard1 = new AIPlayerMinimax(game);
            aiHard2 = new AIPlayerMinimax(game);
            clearBoard();
            this.stop = true;
        } else if (game.isBoardFull()) {
            System.out.println("Appears we have a draw!");
            win.setText("Draw");
            game = new TicTacToe();
            aiHard1 = new AIPlayerMinimax(game);
            aiHard2 = new AIPlayerMinimax(game);
            clearBoard();
            this.stop = true;
        }
        // After a finished game this prints the new, empty board.
        game.printBoard();
    }

    /**
     * Buttons x1..x9 map row by row: x1 is (0,0), x4 is (1,0), x9 is (2,2). On a free cell the
     * label shows the current mark before it is placed.
     */
    public void markx1(View view){
        Button b = (Button)view;
        if (game.canMark(0))
            b.setText(game.currentPlayerMark + "");
        robo(0 ,0);
    }

    public void markx2(View view){
        Button b = (Button)view;
        if (game.canMark(1))
            b.setText(game.currentPlayerMark + "");
        robo(0 ,1);
    }

    public void markx3(View view){
        Button b = (Button)view;
        if (game.canMark(2))
            b.setText(game.currentPlayerMark + "");
        robo(0 ,2);
    }

    public void markx4(View view){
        Button b = (Button)view;
        if (game.canMark(3))
            b.setText(game.currentPlayerMark + "");
        robo(1, 0);
    }

    public void markx5(View view){
        Button b = (Button)view;
        if (game.canMark(4))
            b.setText(game.currentPlayerMark + "");
        robo(1, 1);
    }

    public void markx6(View view){
        Button b = (Button)view;
        if (game.canMark(5))
            b.setText(game.currentPlayerMark + "");
        robo(1, 2);
    }

    public void markx7(View view){
        Button b = (Button)view;
        if (game.canMark(6))
            b.setText(game.currentPlayerMark + "");
        robo(2, 0);
    }

    public void markx8(View view){
        Button b = (Button)view;
        if (game.canMark(7))
            b.setText(game.currentPlayerMark + "");
        robo(2, 1);
    }

    public void markx9(View view){
        Button b = (Button)view;
        if (game.canMark(8))
            b.setText(game.currentPlayerMark + "");
        robo(2, 2);
    }


    /**
     * Same turn as playAndPublish, but without publishing the move or setting stop.
     */
    void play(){
        game.printBoard();
        // switches the currently played mark
        game.changePlayer();
        int[] p = aiHard1.move();
        game.placeMark(p[0], p[1]);
        printBoard(p);
        game.changePlayer();
        if (game.checkForWin()) {
            System.out.println("We have a winner! Congrats!");
            win.setText("Winner is " + game.winner);

            game = new TicTacToe();
            aiHard1 = new AIPlayerMinimax(game);
            clearBoard();
        } else if (game.isBoardFull()) {
            System.out.println("Appears we have a draw!");
            win.setText("Draw");
            game = new TicTacToe();
            aiHard1 = new AIPlayerMinimax(game);
            clearBoard();
        }
        game.printBoard();
    }

    /**
     * Sets all nine buttons to a single space; the caller resets the game state separately.
     */
    void clearBoard(){
        ArrayList<Button> buttons = new ArrayList<Button>();
        buttons.add(findViewById(R.id.x1));
        buttons.add(findViewById(R.id.x2));
        buttons.add(findViewById(R.id.x3));
        buttons.add(findViewById(R.id.x4));
        buttons.add(findViewById(R.id.x5));
        buttons.add(findViewById(R.id.x6));
        buttons.add(findViewById(R.id.x7));
        buttons.add(findViewById(R.id.x8));
        buttons.add(findViewById(R.id.x9));
        for (Button button : buttons){
            button.setText(" ");
        }


    }

    /**
     * Paints only the computer's cell at index row*3+col, so (1,2) lands on index 5, which is x6.
     * Rows outside 0..2 paint nothing.
     */
    void printBoard(int[] p){
        ArrayList<Button> buttons = new ArrayList<Button>();
        buttons.add(findViewById(R.id.x1));
        buttons.add(findViewById(R.id.x2));
        buttons.add(findViewById(R.id.x3));
        buttons.add(findViewById(R.id.x4));
        buttons.add(findViewById(R.id.x5));
        buttons.add(findViewById(R.id.x6));
        buttons.add(findViewById(R.id.x7));
        buttons.add(findViewById(R.id.x8));
        buttons.add(findViewById(R.id.x9));
        switch (p[0]){
            case 0:
                buttons.get(p[1]).setText(""+game.currentPlayerMark);
                break;
            case 1:
                buttons.get(p[1]+3).setText(""+game.currentPlayerMark);
                break;
            case 2:
                buttons.get(p[1]+6).setText(""+game.currentPlayerMark);
                break;
        }
    }
}
