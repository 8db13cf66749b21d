/*
 * Activity whose whole content is a GameWinView, which reads this activity's intent extras.
 */
package ru.ixmevo.ed;

import android.app.Activity;
import android.os.Bundle;

public class GameWinActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameWinView v = new GameWinView(this);

        setContentView(v);
    }
}
