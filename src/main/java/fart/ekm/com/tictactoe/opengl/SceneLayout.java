/*
 * Holds scene coordinates for placing billboards. coords holds the nine board cells plus one extra
 * point, and waitcoords the points of the waiting animation; both are built in the constructors
 * from the float fields. The static speak writes a stream to a fixed file on external storage.
 */
package fart.ekm.com.tictactoe.opengl;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fixed scene positions for the board cells and the waiting animation.
 */
public class SceneLayout {
    /**
     * inc is the offset of the middle column from start, and inc2 that of the right column. The
     * constructor that takes a gap changes only inc.
     */
    float inc=6.1f;
    float inc2=12.3f;
    final float start=-6.2f;
    /**
     * The board sits od units down -z, in front of the viewer.
     */
    private float od=16f;
    private float od2=4f;
    /**
     * Each waitcoords point lies ods units from the origin.
     */
    private float ods=20f;
    public float[][] coords;
    public float[][] waitcoords;
    public static String[] run1 = {"run1", "run3d", "run2d"};

    /**
     * It is public and not final, so a change here is seen by every user of SceneLayout.
     */
    public static float color=0.3f;
    public final static String autochoose="autochoose";

    public SceneLayout(){
        // Nine cells in three rows at y = 4, 0 and -4. With the default step the columns sit at x
        // = -6.2, -0.1 and 6.1, and the middle column is set 0.6 further back. The tenth entry is
        // the centre column at y 0, three units nearer than the board.
        coords = new float[][]{
                {start, 4, -od},
                {start + inc, 4,
                        -od - (0.6f)},
                {start + inc2, 4,
                        -od - (0.14f)},

                {start, 0, -od},
                {start + inc, 0,
                        -od - (0.6f)},
                {start + inc2, 0,
                        -od - (0.16f)},

                {start, -4, -od},
                {start + inc, -4,
                        -od - (0.6f)},
                {start + inc2, -4,
                        -od - (0.19f)},

                {start + inc, 0, -od + 3}
        };
        // Six points 20 units out on the x and z axes, with the first pair repeated.
        waitcoords = new float[][]
                {{-ods, 0, 0},
                 {+ods, 0, 0},
                 {-ods, 0, 0},
                 {+ods, 0, 0},
                 {0, 0, -ods},
                 {0, 0, +ods},
        };
    }
    public SceneLayout(float gap){
        // inc is set before coords is built, so the middle column uses gap, while start and inc2
        // stay fixed. With a gap of 5 the columns sit at x = -6.2, -1.2 and 6.1.
        inc=gap;
        coords = new float[][]{
                {start, 4, -od},
                {start + inc, 4,
                        -od - (0.6f)},
                {start + inc2, 4,
                        -od - (0.14f)},

                {start, 0, -od},
                {start + inc, 0,
                        -od - (0.6f)},
                {start + inc2, 0,
                        -od - (0.16f)},

                {start, -4, -od},
                {start + inc, -4,
                        -od - (0.6f)},
                {start + inc2, -4,
                        -od - (0.19f)},

                {start + inc, 0, -od + 3}
        };
        // waitcoords does not depend on gap and matches the one the default constructor builds.
        waitcoords = new float[][]
                {{-ods, 0, 0},
                        {+ods, 0, 0},
                        {-ods, 0, 0},
                        {+ods, 0, 0},
                        {0, 0, -ods},
                        {0, 0, +ods},
                };
    }
    /**
     * Copies the stream into FlipItAud/flptmid on external storage, replacing any earlier
     * contents, and closes the caller's stream and the file, also on an error. Every I/O error
     * reaches the caller; a missing-file error is printed first.
     */
    public static void speak(InputStream in) throws IllegalArgumentException, IllegalStateException, IOException {
        try {
            File root = new File(Environment.
                    getExternalStorageDirectory(),
                    "FlipItAud");
            if (!root.exists()) {
                // If the directory can't be made, opening the file below throws
                // FileNotFoundException, which is printed and rethrown.
                root.mkdirs();
            }
            File f = new File(root, "flptmid");

            OutputStream out= new FileOutputStream(f);
            byte buf[] = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            try {
                while((len=in.read(buf))>0){
                    out.write(buf, 0, len);
                }
            } finally {
                // The file is closed here, before the outer finally closes in.
                out.close();
            }

            // Opening the written file and closing it at once reads nothing. It throws
            // FileNotFoundException if the file can't be opened.
            FileInputStream fis = new FileInputStream(f);
            fis.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // If close throws here, that exception replaces any exception thrown in the try.
            in.close();
        }
    }
}
