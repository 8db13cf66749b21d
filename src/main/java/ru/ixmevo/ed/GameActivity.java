/*
 * Runs one level: it starts loading bitmaps, builds the map for the level in the intent, and
 * stacks a banner ad, the game view and a 60 dp inventory strip vertically. Each onResume starts a
 * new MainThread whose callback, once loading is done, advances the map by a fixed 0.05, watches
 * for death and a win, and ticks both panels; onPause stops that thread and waits for it. Screen
 * changes are posted to the UI thread.
 */
package ru.ixmevo.ed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GameActivity extends GSActivity {
    int level;

    GameView gamePanel;
    InventoryPanel inventoryPanel;

    private AdView adView;
    private LinearLayout layout;

    private ResourceLoader loader;
    private Map map;

    private MainThread thread;

    /**
     * Written by the loader's onLoad and read by the game thread, hence volatile; until it is true
     * the callback does nothing.
     */
    private volatile boolean loaded = false;

    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: the Map and both panels are handed this loader.
        loadResources();

        // A missing level extra falls back to level 1.
        level = getIntent().getIntExtra("level", 1);
        map = new Map(level, this, loader);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);

        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView.loadAd(adRequest);

        gamePanel = new GameView(this, loader, map);
        LinearLayout.LayoutParams gamePanelParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        // Weight 1 lets the game view take the height left by the banner and the inventory strip.
        gamePanelParams.weight = 1;
        gamePanel.setLayoutParams(gamePanelParams);
        gamePanelParams.height = 200;

        layout.addView(gamePanel);

        inventoryPanel = new InventoryPanel(this, loader, map);
        LinearLayout.LayoutParams inventoryPanelParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        float scale = getResources().getDisplayMetrics().density;
        // 60 dp in pixels; density 2.0 gives 120.
        inventoryPanelParams.height = (int) (60 * scale);

        inventoryPanel.setLayoutParams(inventoryPanelParams);

        layout.addView(inventoryPanel);

        setContentView(layout);
    }

    public void loadResources() {
        loader = new ResourceLoader(this) {
            @Override
            protected void onLoad() {
                loaded = true;
            }
        };

        loader.addMapBitmaps();

        loader.execute();
    }

    @Override
    public void onBackPressed() {
        // Back first drops the held item; only with nothing held does it open the level menu.
        if(map.player.activeItem != null) {
            map.player.activeItem = null;
        } else {
            Intent intent = new Intent(this, GameMenuActivity.class);
            intent.putExtra("level", level);
            startActivity(intent);
        }

    }

    double deadTimer = 0.0;

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();

        // A new thread each resume, since the previous one was stopped and joined in onPause.
        thread = new MainThread() {
            @Override
            public void callback() {
                if(loaded) {
                    // A fixed step per callback, not the measured elapsed time.
                    map.update(0.05);

                    if(map.player.state == Player.STATE_DEAD) {
                        // After two units of simulated time dead the death screen is requested
                        // once; the timer starts again, so the screen comes back two units after
                        // a return to a dead game.
                        deadTimer += 0.05;

                        if (deadTimer > 2.0) {
                            deadTimer = 0.0;
                            // handleDeath starts an activity, so it is posted to the UI thread
                            // rather than run on this game thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleDeath();
                                }
                            });
                        }
                    }

                    if(map.win) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleWin();
                            }
                        });

                        // Cleared at once so each win requests the win screen only once.
                        map.win = false;
                    }

                    gamePanel.tick();
                    inventoryPanel.update();
                }
            }
        };
        thread.setRunning(true);
        thread.start();
    }

    public void handleWin() {
        LevelManager lm = new LevelManager(this);
        // Records the finished level and its score before the win screen, which gets the next
        // level number, the map's win text and the score.
        lm.completeLevel(level, map.getScore());

        Intent intent = new Intent(this, GameWinActivity.class);
        intent.putExtra("nextLevel", level + 1);
        intent.putExtra("text", map.winText);
        intent.putExtra("score", map.getScore());
        startActivity(intent);
    }

    public void handleDeath() {
        Intent intent = new Intent(this, GameMenuActivity.class);
        intent.putExtra("level", level);
        // The death flag makes the menu show its death heading.
        intent.putExtra("death", true);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
        // Stops the loop and waits, so no map update runs while paused.
        thread.setRunning(false);

        try {
            thread.join();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
