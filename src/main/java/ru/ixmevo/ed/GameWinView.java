/*
 * Shows the level-complete panel: the "text" extra as a message, "Score +N!" built from the
 * "score" extra, and a Next level button. The layout, font and dp rounding match GameTipView. The
 * button starts GameActivity for the level in the "nextLevel" extra. Its flags start a new task
 * and clear the current one, so the back stack holds only the new game. A missing "score" or
 * "nextLevel" extra defaults to 1.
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

public class GameWinView extends LinearLayout {
    /**
     * Read once at construction and used later by the button's click handler.
     */
    private int nextLevel;

    public GameWinView(Context context) {
        super(context);

        String text = ((Activity)getContext()).getIntent().getStringExtra("text");
        // A score extra of 5 gives "Score +5!".
        String scoreText = "Score +" + ((Activity) getContext()).getIntent().getIntExtra("score", 1) + "!";
        nextLevel = ((Activity) getContext()).getIntent().getIntExtra("nextLevel", 1);

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "visitor.ttf");

        setGravity(Gravity.CENTER);
        LinearLayout window = new LinearLayout(getContext());
        window.setOrientation(LinearLayout.VERTICAL);

        window.setBackgroundColor(Color.rgb(64, 64, 64));

        window.setPadding(dp(10), dp(10), dp(10), dp(10));

        // The same fixed 200 dp width as the tip panel, with the height following the content.
        LayoutParams params = new LayoutParams(dp(200), LayoutParams.WRAP_CONTENT);
        window.setLayoutParams(params);

        addView(window);

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTypeface(tf);

        LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, dp(10));
        textView.setLayoutParams(params1);

        window.addView(textView);

        textView = new TextView(getContext());
        textView.setText(scoreText);
        textView.setTypeface(tf);
        // The score gets a larger text size than the message; setTextSize(float) takes scaled
        // pixels.
        textView.setTextSize(30.0f);

        LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, 0, 0, dp(10));
        textView.setLayoutParams(params2);

        window.addView(textView);

        Button button = new Button(getContext());
        button.setText("Next level");
        button.setTypeface(tf);
        button.setTextSize(20.0f);

        LayoutParams params3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params3);

        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextLevel();
            }
        });

        window.addView(button);
    }

    /**
     * The same nearest-pixel rounding as GameTipView.dp: at density 2, 10 dp gives 20.5, which
     * becomes 20.
     */
    private int dp(float px) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (px * scale + 0.5f);
    }

    public void nextLevel() {
        Intent intent = new Intent(getContext(), GameActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only works together with NEW_TASK. Together they remove this
        // win screen and any earlier activities in the task, so Back from the new level does not
        // return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("level", nextLevel);
        getContext().startActivity(intent);
    }
}
