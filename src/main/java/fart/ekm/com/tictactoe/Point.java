/*
 * Carries one board move between players through Firebase, which fills the public fields and reads
 * them through the getters.
 */
package fart.ekm.com.tictactoe;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * One move as it goes through the database: row p1, column p2, and the user who made it.
 */
@IgnoreExtraProperties
public class Point {
    /**
     * Stored keys other than these fields are skipped on read, because of the class annotation.
     */
    public int p1;
    public int p2;
    public String user;

    /**
     * Firebase needs this no-arg constructor to deserialize.
     */
    public Point() {
    }

    public Point(int p1, int p2, String user) {
        this.p1 = p1;
        this.p2 = p2;
        this.user = user;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public String getUser() {
        return user;
    }
}
