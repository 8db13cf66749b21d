/*
 * Builds a level menu in code: a grey 200 dp panel centred on screen with an optional death
 * heading and two buttons. It reads the level and death flag from the hosting Activity's intent,
 * so its context must be an Activity. Restart starts GameActivity again for the same level and
 * Main menu opens LevelsActivity; both clear the task first, so Back does not return to the old
 * game.
 */
package ru.ixmevo.ed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameMenuView extends LinearLayout {
    /**
     * Field initialisers run after super(context), so getContext() is already set here; a missing
     * extra gives level 1.
     */
    int level = ((Activity)getContext()).getIntent().getIntExtra("level", 1);

    public GameMenuView(Context context) {
        super(context);

        // True only when the menu was opened after the player died.
        boolean death = ((Activity)getContext())
                .getIntent().getBooleanExtra("death", false);

        Typeface tf = Typeface.createFromAsset(
                getContext().getAssets(),"visitor.ttf"
        );

        setGravity(Gravity.CENTER);

        final LinearLayout window = new LinearLayout(getContext());
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackgroundColor(Color.rgb(64, 64, 64));
        // 10 dp of padding on every side; at density 2.0 that is 20 px each.
        window.setPadding(dp(10), dp(10), dp(10), dp(10));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                dp(200),
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        window.setLayoutParams(params);

        addView(window);

        if(death) {
            TextView text = new TextView(getContext());

            text.setText("Poor little Ed!");
            text.setTypeface(tf);
            text.setTextSize(40);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            textParams.setMargins(0, 0, 0, dp(10));
            text.setLayoutParams(textParams);

            window.addView(text);
        }

        Button button = new Button(getContext());
        button.setText("Restart level");
        button.setTypeface(tf);
        button.setTextSize(20);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The bottom margin keeps a gap above the next button.
        buttonParams.setMargins(0, 0, 0, dp(5));

        button.setLayoutParams(buttonParams);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.button);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLevel();
            }
        });

        window.addView(button);

        // This second button gets no layout params, so addView gives it the vertical layout's
        // defaults: full width, wrapped height, no margin.
        button = new Button(getContext());
        button.setText("Main menu");
        button.setTypeface(tf);
        button.setTextSize(20);

        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.button);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainMenu();
            }
        });

        window.addView(button);
    }

    public void goMainMenu() {
        Intent intent = new Intent(getContext(), LevelsActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, including the ended game,
        // before the level list starts.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        getContext().startActivity(intent);
    }

    public void restartLevel() {
        Intent intent = new Intent(getContext(), GameActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        // Carries the level read at construction, so the same level restarts.
        intent.putExtra("level", level);
        getContext().startActivity(intent);
    }

    private int dp(float dps) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to nearest: 10 dp at density 1.5 gives 15.5, truncated
        // to 15.
        return (int) (dps * scale + 0.5f);
    }
}
