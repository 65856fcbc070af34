/*
 * Holds one constant string naming a custom Android permission.
 */
package fart.ekm.com.tictactoe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "fart.ekm.com.tictactoe.permission.C2D_MESSAGE";
    }
}
