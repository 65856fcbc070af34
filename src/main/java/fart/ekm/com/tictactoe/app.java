/*
 * Application subclass whose startup does only the default Application work.
 */
package fart.ekm.com.tictactoe;

import android.app.Application;

public class app extends Application {

    @Override
        public void onCreate(){
            super.onCreate();
    }
}
