/*
 * Shows a popup with the text passed in the ARG_MESSAGE extra, opening with a circular reveal from
 * the top middle of viewTop and closing with the reverse animation when OK is tapped. The reveal
 * waits for the first layout pass, since width and height are zero before it. A touch outside the
 * popup finishes it at once, with no animation.
 */
package com.draritro.redeemerfree.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.mainApp;

public class MessageActivity extends Activity implements View.OnClickListener {

    private TextView txtMessage;
    private CardView viewOk;

    /**
     * Intent extra key holding the message text.
     */
    public static final String ARG_MESSAGE = "arg_message";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(mainApp.preferences.getBoolean("key_dark_theme",false))
            setTheme(R.style.popupThemeDark);
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_popup);

        findViewById(R.id.viewTop).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the reveal runs once, on the first layout that
                // has real sizes.
                v.removeOnLayoutChangeListener(this);
                revealAnimation(true);
            }
        });
        setFinishOnTouchOutside(true);
        initControls();

        if (getIntent() != null && getIntent().getExtras() != null) {
            txtMessage.setText(getIntent().getStringExtra(ARG_MESSAGE));
        }

    }

    private void initControls() {
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        viewOk = (CardView) findViewById(R.id.viewOk);
        viewOk.setOnClickListener(this);
    }

    private void revealAnimation(boolean isShow) {
        final View view = findViewById(R.id.viewTop);
        // The diagonal is at least the distance from the top middle to any corner, so the circle
        // covers the whole view; a 300 by 400 view gives 500.
        int radius = (int) Math.hypot(view.getWidth(), view.getHeight());

        // the top middle, in the view's own coordinates
        int x = view.getWidth() / 2;
        int y = 0;
        if (isShow) {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius);
            view.setVisibility(View.VISIBLE);
            anim.setDuration(400);
            anim.start();
        } else {
            // Shrinks the circle to zero, and only when the 400 ms run ends hides the view and
            // finishes, so the popup stays until the animation completes.
            Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, radius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                    finish();
                }
            });
            anim.setDuration(400);
            anim.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.viewOk:
                revealAnimation(false);
                break;
        }
    }
}
