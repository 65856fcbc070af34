/*
 * Holds the floor's vertex arrays: six positions, their normals pointing up, and their colors.
 */
package fart.ekm.com.tictactoe.opengl;

/**
 * The floor: a square 400 units wide, as two triangles facing up.
 */
public final class WorldLayoutData {
    public static final float[] FLOOR_COORDS = {
            200f, 0, -200f, -200f, 0, -200f, -200f, 0, 200f,
            200f, 0, -200f, -200f, 0, 200f, 200f, 0, 200f};

    public static final float[] FLOOR_NORMALS = {
            0, 1, 0, 0, 1, 0, 0, 1, 0,
            0, 1, 0, 0, 1, 0, 0, 1, 0};

    /**
     * There are four values per vertex, the same RGBA for all six, so the floor is one flat color.
     */
    public static final float[] FLOOR_COLORS = {
            0f, 0.35f, 0.6f, 1f, 0f, 0.35f, 0.6f, 1f, 0f, 0.35f, 0.6f, 1f,
            0f, 0.35f, 0.6f, 1f, 0f, 0.35f, 0.6f, 1f, 0f, 0.35f, 0.6f, 1f};
}
