/*
 * Draws textured quads in the scene and tests whether the viewer looks at them. whenSurfaceCreated
 * must run once per GL context before any draw, because it builds the static program and
 * parameters that every billboard uses. init then loads each billboard's texture on the GL thread.
 * draw builds a model matrix from the position and size on each frame, and show and hide change
 * only those fields.
 */
package fart.ekm.com.tictactoe.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import fart.ekm.com.tictactoe.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A flat textured square at (x, y, z) that turns to face the viewer at the origin. One of zero
 * size is out of sight: it is neither drawn nor looked at.
 */
public class BillboardURL {
    // Two triangles of a unit square about its centre, and their texture coordinates.
    private static final float[] SQUARE = {
            -0.5f, 0.5f, 0f, -0.5f, -0.5f, 0f, 0.5f, 0.5f, 0f,
            -0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f, 0.5f, 0.5f, 0f};
    /**
     * Each (s, t) pair belongs to the SQUARE vertex in the same place. The top-left vertex gets
     * (0, 0), which matches the bitmap's first row, so the image stands upright.
     */
    private static final float[] TEXTURE = {0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, 0};
    // The same square serves every billboard.
    private static final FloatBuffer VERTICES = floats(SQUARE);
    private static final FloatBuffer TEX_COORDS = floats(TEXTURE);

    // The GL program that all billboards share, and its parameters.
    private static int program;
    private static int positionParam;
    private static int texCoordParam;
    private static int mvpParam;
    private static int textureParam;
    private static int highlightParam;

    private float x, y, z, width, height;
    private final int drawableId;
    boolean highlighted;
    private int texture;
    private final float[] model = new float[16];
    private final float[] modelView = new float[16];
    private final float[] modelViewProjection = new float[16];

    /**
     * url is not read: the texture comes from the drawable.
     */
    public BillboardURL(float x, float y, float z, float width, float height, String url, int drawableId) {
        // No GL work happens here; the texture handle stays 0 until init runs.
        show(x, y, z, width, height);
        this.drawableId = drawableId;
    }

    /**
     * Builds the shared program; needs a GL context, so it runs in onSurfaceCreated.
     */
    public static void whenSurfaceCreated(Context context) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, Utils.loadGLShader(context, GLES20.GL_VERTEX_SHADER, R.raw.billboard_vertex));
        GLES20.glAttachShader(program, Utils.loadGLShader(context, GLES20.GL_FRAGMENT_SHADER, R.raw.billboard_fragment));
        GLES20.glLinkProgram(program);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordParam = GLES20.glGetAttribLocation(program, "a_TexCoord");
        mvpParam = GLES20.glGetUniformLocation(program, "u_MVP");
        textureParam = GLES20.glGetUniformLocation(program, "u_Texture");
        highlightParam = GLES20.glGetUniformLocation(program, "u_Highlight");
        // Blending stays on for everything drawn later in the context, so the textures' alpha
        // shows through.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        Utils.checkGLError("Billboard program");
    }

    /**
     * Loads the texture from the drawable.
     */
    public void init(Context context) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // After texImage2D the pixels are held by GL, so the bitmap's memory can be released.
        bitmap.recycle();
        Utils.checkGLError("Billboard texture");
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Draws it for one eye; a highlighted one is brighter by color.
     */
    public void draw(float[] view, float[] perspective, float[] lightPosInEyeSpace, float color) {
        if (width == 0 || height == 0) {
            return;
        }
        // Matrix calls post-multiply, so a vertex is scaled first, then turned about y, then moved
        // to (x, y, z). The angle atan2(-x, -z) turns the square's +z face back toward the origin:
        // at (0, 0, -16) it is 0 degrees, and at (-6.2, 4, -16) about 21 degrees. Only yaw is
        // applied, so a billboard above or below eye level still stands upright.
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, x, y, z);
        Matrix.rotateM(model, 0, (float) Math.toDegrees(Math.atan2(-x, -z)), 0, 1, 0);
        Matrix.scaleM(model, 0, width, height, 1);
        Matrix.multiplyMM(modelView, 0, view, 0, model, 0);
        // The result is perspective times view times model.
        Matrix.multiplyMM(modelViewProjection, 0, perspective, 0, modelView, 0);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureParam, 0);
        GLES20.glUniformMatrix4fv(mvpParam, 1, false, modelViewProjection, 0);
        // An unhighlighted billboard gets 0, whatever color is passed.
        GLES20.glUniform1f(highlightParam, highlighted ? color : 0f);
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, VERTICES);
        GLES20.glEnableVertexAttribArray(texCoordParam);
        GLES20.glVertexAttribPointer(texCoordParam, 2, GLES20.GL_FLOAT, false, 0, TEX_COORDS);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        Utils.checkGLError("Billboard draw");
    }

    public void setHighlighting(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * True when its centre lies within yawLimit and pitchLimit (radians) of where the head looks.
     */
    public boolean isLookingAtObject(float[] headView, float yawLimit, float pitchLimit) {
        if (width == 0 || height == 0) {
            return false;
        }
        float[] centre = new float[4];
        // In head space the viewer looks down -z, so yaw and pitch are the sideways and vertical
        // angles to the centre. A centre at (0, 0, -16) gives 0 and 0. One behind the viewer gives
        // a yaw near pi, so it fails any smaller limit. Only the centre counts, not the size.
        Matrix.multiplyMV(centre, 0, headView, 0, new float[]{x, y, z, 1}, 0);
        float yaw = (float) Math.atan2(centre[0], -centre[2]);
        float pitch = (float) Math.atan2(centre[1], -centre[2]);
        return Math.abs(yaw) < yawLimit && Math.abs(pitch) < pitchLimit;
    }

    public void show(float x, float y, float z, float width, float height) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
    }

    /**
     * Takes it out of sight: zero size, behind and above the viewer, as the marks are made.
     */
    public void hide() {
        // Each call flips x, moves it 20 up and moves it 18 toward +z, so (-6.2, 4, -16) becomes
        // (6.2, 24, 2).
        show(-x, y + 20, z + 18, 0, 0);
    }
}
