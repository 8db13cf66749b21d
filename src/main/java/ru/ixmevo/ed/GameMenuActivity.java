/*
 * Shows a GameMenuView, which builds the whole level menu from this activity's intent.
 */
package ru.ixmevo.ed;

import android.app.Activity;
import android.os.Bundle;

public class GameMenuActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameMenuView panel = new GameMenuView(this);
        setContentView(panel);
    }
}
