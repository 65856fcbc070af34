/*
 * Plain record of two user names and a count, read and written by Firebase Realtime Database,
 * which ignores stored properties that have no matching field.
 */
package fart.ekm.com.tictactoe;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Match {
    public String user1;
    public String user2;
    public int total;

    /**
     * Firebase needs this empty constructor to build instances when reading.
     */
    public Match() {
    }

    public Match(int i) {
        total = i;
        user1 = "Holder";
    }

    public Match(String user2, String user1, int total) {
        this.user2 = user2;
        this.user1 = user1;
        this.total = total;
    }


    public Match(String user1, String user2) {
        this.user1 = user1;
        this.user2 = user2;
        // The count follows which names exceed two characters: ("abcd","ab") gives 1,
        // ("ab","abcd") and ("abc","abcd") give 2, and neither gives 0. Both names must be
        // non-null.
        if (this.user1.length() >2)
        { total = 1;
            System.out.println("Add user " + total);}
        if (this.user2.length() >2)
        { total = 2;}
        System.out.println("Add user " + total);
    }

    public String getUser1() {
        return user1;
    }

    public String getUser2() {
        return user2;
    }

    public int getTotal() {
        return total;
    }

    public Match(int total, String user1, String user2) {
        this.total = total;
        this.user1 = user1;
        this.user2 = user2;
    }


}
