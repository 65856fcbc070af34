// Stand-in for Firebase's annotation: the in-memory FirebaseDatabase always ignores stored children
// that a class has no field for.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nothing reads this annotation here; Firebase, without it, warns of unknown children.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
