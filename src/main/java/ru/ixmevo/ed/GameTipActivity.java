/*
 * Fills the screen with a new GameTipView built for this activity; nothing else is set up.
 */
package ru.ixmevo.ed;

import android.app.Activity;
import android.os.Bundle;

public class GameTipActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameTipView panel = new GameTipView(this);
        setContentView(panel);
    }
}
