/*
 * Builds a centred panel from the launching activity's intent extras: a "Level N. title" heading,
 * an optional tip line and a Play button. The extras are the "level", "title" and "tip" values
 * that GameView.tick puts on its GameTipActivity intent. The context must be an Activity, because
 * the view reads that activity's intent and finishes it. Pressing Play, or any touch the button
 * does not consume, closes the tip. All sizes are given in dp and converted through the dp helper.
 */
package ru.ixmevo.ed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameTipView extends LinearLayout {
    public GameTipView(Context context) {
        super(context);

        // A missing "level" extra defaults to 1. For example, level 3 with the title "Mirrors"
        // gives "Level 3. Mirrors".
        String levelText = "Level " + ((Activity)getContext()).getIntent().getIntExtra("level", 1) + ". ";
        levelText += ((Activity) getContext()).getIntent().getStringExtra("title");

        String text = ((Activity) getContext()).getIntent().getStringExtra("tip");

        // The font is loaded from the assets each time a view is built, and the same Typeface is
        // shared by every text on the panel.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "visitor.ttf");

        setGravity(Gravity.CENTER);
        LinearLayout window = new LinearLayout(getContext());
        window.setOrientation(LinearLayout.VERTICAL);

        window.setBackgroundColor(Color.rgb(64, 64, 64));

        window.setPadding(dp(10), dp(10), dp(10), dp(10));

        // The panel has a fixed width of 200 dp and takes only the height its children need, so a
        // long tip wraps onto more lines instead of widening the panel.
        LayoutParams params = new LayoutParams(dp(200), LayoutParams.WRAP_CONTENT);
        window.setLayoutParams(params);

        addView(window);

        TextView textView = new TextView(getContext());
        textView.setText(levelText);
        textView.setTypeface(tf);

        LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // dp(2.5f) keeps only a small gap under the heading. At density 2 it gives 2.5 * 2 + 0.5 =
        // 5.5, which truncates to 5 px.
        params1.setMargins(0, 0, 0, dp(2.5f));
        textView.setLayoutParams(params1);

        window.addView(textView);

        // An empty tip adds no second TextView, so the button sits right under the heading with
        // only the 2.5 dp gap between them.
        if (!text.equals("")) {
            textView = new TextView(getContext());
            textView.setText(text);
            textView.setTypeface(tf);

            LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, dp(10));
            textView.setLayoutParams(params2);

            window.addView(textView);
        }

        Button button = new Button(getContext());
        button.setText("Play");
        button.setTypeface(tf);
        button.setTextSize(20.0f);

        LayoutParams params3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params3);

        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).finish();
            }
        });

        window.addView(button);
    }

    /**
     * Converts dp to pixels by scaling with the display density and rounding to the nearest pixel.
     * Adding 0.5 before the int cast does the rounding: 10 dp at density 1.5 gives 15.5, which
     * becomes 15. Every caller passes a positive value, so truncation toward zero works as
     * rounding here.
     */
    private int dp(float px) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (px * scale + 0.5f);
    }

    /**
     * Returning true claims the whole gesture. A tap outside the panel, or on its text, therefore
     * dismisses the tip the same way Play does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((Activity)getContext()).finish();
        return true;
    }
}
