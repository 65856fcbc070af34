/*
 * Gives Robolectric tests three things: a reset of FirebaseDatabase's static instance field, a
 * one-shot read through a value listener, and ways to run what the main looper has queued.
 */
package fart.ekm.com.tictactoe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: a new in-memory database for each test, reads from it, and waiting for
 * the app's timers while the main thread handles what they post.
 */
public final class TestSupport {

    /** Forgets the database of the tests before, and the listeners of their screens. */
    public static void newDatabase() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static <T> T read(String path, Class<T> type) {
        // The listener keeps only the first value it gets. read returns that value only if it
        // arrives during addValueEventListener, and null otherwise. The listener is never removed.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (value[0] == null) {
                    value[0] = dataSnapshot.getValue(type);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return type.cast(value[0]);
    }

    public static void idle() {
        // Runs the tasks on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done holds, for at most millis; returns done's last answer. */
    public static boolean waitUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // done is tested right after one idle, so a condition that already holds returns without
        // sleeping. With millis 0 there is only that one pass.
        idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        return done.getAsBoolean();
    }
}
