/*
 * Shows the unlock popup as a separate activity that opens and closes with a circular reveal of
 * its top view. onCreate applies the dark theme, sets the layout and waits for the top view's
 * first layout, because before that its size is zero and the reveal would have no radius. Tapping
 * the claim card starts the closing reveal, which finishes the activity when it ends, and at the
 * same time opens the paid app's store page; a touch outside also closes the activity.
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
import com.draritro.redeemerfree.utilities.Helper;

/**
 * Activity displays the Unlock info screen
 */
public class UnlockMessageActivity extends Activity implements View.OnClickListener
{

    private TextView txtClaim;

    private CardView viewClaim;

    /**
     * Must run after setContentView so the lookups find the views.
     */
    private void initControls()
    {
        viewClaim = (CardView) findViewById(R.id.viewClaim);
        viewClaim.setOnClickListener(this);

        txtClaim = (TextView) findViewById(R.id.txtClaim);

    }

    /**
     * Example: a 300 by 400 view gives a radius of 500 from its top-middle point (150, 0); the
     * farthest corner is about 427 away, so the circle covers the whole view.
     */
    private void revealAnimation(boolean isEnter)
    {
        final View myView = findViewById(R.id.viewTop);

        // get the final radius for the clipping circle
        int finalRadius = (int) Math.hypot(myView.getWidth(), myView.getHeight());

        // get the center for the clipping circle: the top middle, in the view's own coordinates
        int cx = myView.getWidth() / 2;
        int cy = 0;

        if (isEnter)
        {
            // Grows from radius 0 to the full radius over 400 ms; the view is made visible before
            // the animation starts.
            Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
            myView.setVisibility(View.VISIBLE);
            anim.setDuration(400);
            anim.start();
        }
        else
        {
            Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);

            anim.addListener(
                new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        // Hides the view before finish() so it does not flash back at full size
                        // after the clip ends.
                        myView.setVisibility(View.INVISIBLE);
                        finish();
                    }
                });
            anim.setDuration(400);
            anim.start();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.viewClaim:

                // The closing animation runs asynchronously, so the store page is opened
                // immediately rather than after the activity finishes.
                revealAnimation(false);

                Helper.openPlaystoreAppPage("com.draritro.RedeemerPro", this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (mainApp.preferences.getBoolean("key_dark_theme", false))
            setTheme(R.style.popupThemeDark);

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unlock_popup);

        View myView = findViewById(R.id.viewTop);
        myView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Removes itself so the opening reveal runs only on the first layout, not on later
                // layout changes.
                v.removeOnLayoutChangeListener(this);
                revealAnimation(true);
            }
        });

        // A touch outside the popup window finishes the activity without the closing animation.
        setFinishOnTouchOutside(true);

        initControls();
    }
}
