/*
 * Shows a popup that presents highlighted apps, built from game-of-the-day entries followed by
 * game-of-the-month entries. Each app's highlight label feeds both a title strip and a ViewPager,
 * which an IndicatorPageListener keeps in step. Tapping a title moves the pager and then updates
 * the icon, rating and texts through setAppInformation. onActiveCardChange then animates the name
 * and switchers, comparing the tapped index with currentPosition to pick slide directions. The
 * root view is revealed with a circular animation after its first layout. Tapping the download
 * card opens the store page of currentSelectedApp.
 */
package com.draritro.redeemerfree.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.dataadapters.ViewPagerAdapter;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;
import com.draritro.redeemerfree.utilities.Helper;
import com.draritro.redeemerfree.widgets.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.IndicatorPageListener;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.FilledPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.PagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.PagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.TitleStripAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.TitleStripNavigator;

public class HighlightAppInfoActivity extends Activity implements View.OnClickListener {
	
    /**
     * Resting x of whichever name label is visible; setAppName always slides the incoming label to
     * this position.
     */
    private int appNameOffset1;
    /**
     * Edge x used by setAppName: the incoming label starts here when moving back, and the outgoing
     * label ends here when moving forward.
     */
    private int appNameOffset2;
    private long appNameAnimDuration;

    private CardView viewDownload;
    private ImageView imgAppIcon;
	private TextView txtAppName1, txtAppName2, txtAppRating;
    private TextSwitcher highlightTextSwitcher;
    private TextSwitcher downloadCountSwitcher;

	private List<String> listPages = new ArrayList<>();
	private MagicIndicator magicIndicator;
	private TitleStripNavigator titleNavigator;
	private ViewPager mViewPager;
	private ViewPagerAdapter viewPagerAdapter;

    private List<AppSalesMaster> listApps = new ArrayList<>();
    private AppSalesMaster currentSelectedApp;

    /**
     * Index of the card last made active; onActiveCardChange compares the next index against it to
     * choose slide directions, then overwrites it.
     */
    private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate so that the inflated views pick it up.
        if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
            this.setTheme(R.style.popupThemeDark);
        }

		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the platform rejects the window feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.highlight_popup);

		View rootLayout = findViewById(R.id.viewTop);

		// for circular reveal animation
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v,
									   int left,
									   int top,
									   int right,
									   int bottom,
									   int oldLeft,
									   int oldTop,
									   int oldRight,
									   int oldBottom) {

				// The listener removes itself so the reveal plays only on the first layout, not on
				// every later relayout when texts change.
				v.removeOnLayoutChangeListener(this);
				// Waiting for layout ensures the root has a real width and height, which
				// createCircularReveal needs for its radius.
				revealAnimation(true);
			}
		});

		setFinishOnTouchOutside(true);

		// Controls must exist first, because loadAppsHighlighted uses the navigator, pager and
		// switchers.
		initControls();

		loadAppsHighlighted();

	}


	private void initControls() {

        viewDownload = (CardView) findViewById(R.id.viewDownload);
        viewDownload.setOnClickListener(this);

		magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		titleNavigator = new TitleStripNavigator(this);
		titleNavigator.setSkimOver(true);

		// setting padding so that first and last row will become at the center of the screen
		int midPadding = getResources().getDisplayMetrics().widthPixels / 2;
		// On a 1080 px wide screen each side gets 540 px of padding, letting the first and last
		// titles scroll to the centre.
		titleNavigator.setRightPadding( midPadding );
		titleNavigator.setLeftPadding( midPadding );

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		imgAppIcon = (ImageView)findViewById(R.id.imgAppIcon);
		txtAppRating = findViewById(R.id.txtAppCategory);

        appNameAnimDuration = getResources().getInteger(R.integer.labels_animation_duration);
        appNameOffset1 = getResources().getDimensionPixelSize(R.dimen.left_offset);
        appNameOffset2 = getResources().getDimensionPixelSize(R.dimen.card_width);

        txtAppName1 = findViewById(R.id.txtAppName1);
        txtAppName2 = findViewById(R.id.txtAppName2);

        // Label 1 starts visible at its resting x, while label 2 is parked transparent at the card
        // width, ready for the first crossfade in setAppName.
        txtAppName1.setX( appNameOffset1 );
        txtAppName2.setX( appNameOffset2 );
        txtAppName2.setAlpha( 0 );

        downloadCountSwitcher = findViewById(R.id.ts_downloadCount);
        // A TextSwitcher calls this factory for the two TextViews it alternates between; both get
        // the same style and centring.
        downloadCountSwitcher.setFactory(new TextViewFactory(R.style.DownloadCountTextView, true));

        highlightTextSwitcher = findViewById(R.id.tsHighlightText);
        highlightTextSwitcher.setFactory(new TextViewFactory(R.style.HighlightTextView, true));

	}

	private void loadAppsHighlighted() {

		Helper.isUnlocked();
		listPages.clear();
		listApps.clear();

		List<AppSalesMaster> listDayGame = AppSalesMaster.getAppGameOfTheDay( HighlightAppInfoActivity.this );
		List<AppSalesMaster> listMonthGame = AppSalesMaster.getAppGameOfTheMonth( HighlightAppInfoActivity.this );
		// This aliases the day list, so the addAll below appends the month entries onto the list
		// object returned for the day.
		List<AppSalesMaster> listAllHighlightedApps = listDayGame;

        if( listDayGame == null || listDayGame.size() <= 0 ){
            listAllHighlightedApps = listMonthGame;
        }else {
            if (listMonthGame != null && listMonthGame.size() > 0) {
                listAllHighlightedApps.addAll(listMonthGame);
            }
        }

		// the first app is moved to the second place so that it shows in the middle
		if( listAllHighlightedApps.size() > 2 ){
            // Example: [A, B, C, D] is copied as [B, C, D], and A is inserted at index 1, giving
            // [B, A, C, D]. Lists of two or fewer are used unchanged.
            AppSalesMaster firstApp = listAllHighlightedApps.get(0);
            for (int i = 1; i < listAllHighlightedApps.size(); i++) {
                listApps.add(listAllHighlightedApps.get(i));
            }
            listApps.add(1, firstApp);
        }else{
		    // listApps now refers to the combined list itself rather than a copy.
		    listApps = listAllHighlightedApps;
        }

        // listPages stays index-aligned with listApps, so a title index and a pager page both map
        // to the same app.
        for (int i = 0; i < listApps.size(); i++) {
			listPages.add( listApps.get(i).getAppHighlight() );
		}

		// The titles are built first, but with no apps the popup closes before any adapter is set
		// or an item is read.
		if( listApps.size() == 0 ) {
			finish();
			return;
		}

		titleNavigator.setAdapter(new TitleStripAdapter() {
			@Override
			public int getCount() {
				return listPages == null ? 0 : listPages.size();
			}

			@Override
			public PagerIndicator getIndicator(Context context) {
				FilledPagerIndicator indicator = new FilledPagerIndicator(context);
				indicator.setFillColor(Color.parseColor("#ebe4e3"));
				return indicator;
			}

			@Override
			public PagerTitleView getTitleView(Context context, final int index) {
				ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
				titleView.setText( listPages.get(index).toUpperCase() );
				titleView.setNormalColor(Color.LTGRAY);
				titleView.setSelectedColor(Color.BLACK);
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setAppInformation runs before onActiveCardChange, and onActiveCardChange
						// must still see the old currentPosition to know the direction.
						mViewPager.setCurrentItem(index);
                        setAppInformation( listApps.get(index) );
                        onActiveCardChange(index);
					}
				});
				return titleView;
			}
		});

		magicIndicator.setNavigator(titleNavigator);

		// The pager's pages come from the same highlight labels as the titles.
		viewPagerAdapter = new ViewPagerAdapter(HighlightAppInfoActivity.this, listPages);
		mViewPager.setAdapter(viewPagerAdapter);

		/**
		 * keeps the indicator in sync with the pager
		 */
		mViewPager.addOnPageChangeListener(new IndicatorPageListener(magicIndicator));

        // With three or more apps, index 1 holds the original first app because of the reorder
        // above. currentPosition is set to match; with a single app it keeps its default of 0.
        if (listApps.size() > 1) {
            mViewPager.setCurrentItem(1, true);
            setAppInformation( listApps.get(1) );
            currentPosition = 1;

        } else {
            mViewPager.setCurrentItem(0, true);
            setAppInformation( listApps.get(0) );
        }

	}

    /**
     * A forward move (pos >= currentPosition, so re-tapping the same card counts as forward) makes
     * the switchers enter from the top and leave at the bottom. For example, going from 1 to 0
     * reverses both.
     */
    private void onActiveCardChange(int pos) {
        AppSalesMaster app = listApps.get(pos);
        setAppName(app.getAppname(), pos >= currentPosition);

        int inAnimationId = R.anim.slide_in_right;
        int outAnimationId = R.anim.slide_out_left;
        int inAnimationId1 = R.anim.slide_in_top;
        int outAnimationId1 = R.anim.slide_out_bottom;
        if (pos < currentPosition) {
            inAnimationId = R.anim.slide_in_left;
            outAnimationId = R.anim.slide_out_right;
            inAnimationId1 = R.anim.slide_in_bottom;
            outAnimationId1 = R.anim.slide_out_top;
        }
        // The animations are set before setText, because TextSwitcher applies its in and out
        // animations at the moment the text is swapped.
        downloadCountSwitcher.setInAnimation(this, inAnimationId1);
        downloadCountSwitcher.setOutAnimation(this, outAnimationId1);
        highlightTextSwitcher.setInAnimation(this, inAnimationId1);
        highlightTextSwitcher.setOutAnimation(this, outAnimationId1);
        // Null values leave the previous text in place instead of switching.
        if (app.getAppDownloadCount() != null) {
            downloadCountSwitcher.setText( app.getAppDownloadCount() );
        }
        if (app.getAppHighlightText() != null) {
            highlightTextSwitcher.setText( app.getAppHighlightText() );
        }
        currentPosition = pos;
    }


	/**
	 * Passing true grows a circle from radius 0 out to finalRadius; passing false shrinks it back
	 * to 0 and hides the view when it ends.
	 */
	private void revealAnimation (boolean showOrHide){

		View rootLayout = findViewById(R.id.viewTop);

		int width = rootLayout.getWidth();
		int height = rootLayout.getHeight();

		// get the final radius for the clipping circle
		int finalRadius = (int) Math.hypot(width, height);

		// the circle is centered on the top middle of the view, in the view's own coordinates
		int cx = rootLayout.getWidth() / 2;
		int cy = 0;

		Animator anim;
		// create the animator for this view
		if(showOrHide){
			anim = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, finalRadius);

			// make the view visible and start the animation
			rootLayout.setVisibility(View.VISIBLE);
			anim.setDuration(400);
			anim.start();
		}else {
			anim = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, finalRadius, 0);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Without this the view would pop back fully visible once the clip animation
					// ends.
					rootLayout.setVisibility(View.INVISIBLE);
				}
			});
			anim.setDuration(400);
			anim.start();

		}

	}

    /**
     * The factory uses the enclosing activity as its context. It uses the two-argument
     * setTextAppearance below API 23 and the single-argument form from API 23 on.
     */
    public class TextViewFactory implements ViewSwitcher.ViewFactory {

        final boolean center;
        final int styleId;

        public TextViewFactory(int styleId, boolean center) {
            this.styleId = styleId;
            this.center = center;
        }

        @Override
        public View makeView() {
            TextView tv = new TextView(HighlightAppInfoActivity.this);

            if (center) {
                tv.setGravity(Gravity.CENTER);
            }
            if (Build.VERSION.SDK_INT < 23) {
                tv.setTextAppearance(HighlightAppInfoActivity.this, styleId);
            } else {
                tv.setTextAppearance(styleId);
            }

            return tv;
        }

    }

    /**
     * Updates the details without animation and records currentSelectedApp for the download click.
     * A star count of "0" is shown as "5.0", and an empty count keeps the previous rating.
     * setCurrentText replaces the text without playing the switcher animations. If decrypting the
     * icon URL throws, the error is printed and url stays null.
     */
    private void setAppInformation(AppSalesMaster appSales) {

        currentSelectedApp = appSales;

		if(appSales.getAppStarCount().length() > 0) {
			// sets the rating
			if (appSales.getAppStarCount().equalsIgnoreCase("0"))
				txtAppRating.setText("5.0");
			else
				txtAppRating.setText(appSales.getAppStarCount());
		}

		if(appSales.getAppDownloadCount().length() > 0)
            downloadCountSwitcher.setCurrentText( appSales.getAppDownloadCount() );

		if(appSales.getAppHighlightText() != null)
            highlightTextSwitcher.setCurrentText( appSales.getAppHighlightText() );

		txtAppName1.setText( appSales.getAppname() );
        String url = null;
        try {
            url = AESUtils.decrypt(appSales.getAppIconUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Picasso.get().load( url ).into(imgAppIcon);
    }

    /**
     * The more opaque label is treated as the one on screen. Moving forward, the incoming label
     * goes from x 0 to appNameOffset1 while the outgoing one moves to appNameOffset2. Moving back,
     * the incoming label starts at appNameOffset2 and the outgoing one exits to 0. All four
     * animators share one duration.
     */
    private void setAppName(String name, boolean forward) {
        // the label currently shown fades out, the other one fades in
        TextView txtOut = txtAppName1.getAlpha() > txtAppName2.getAlpha() ? txtAppName1 : txtAppName2;
        TextView txtIn = txtOut == txtAppName1 ? txtAppName2 : txtAppName1;
        int startOffset = 0;
        if (forward) {
            txtIn.setX(0);
            startOffset = appNameOffset2;
        } else {
            txtIn.setX(appNameOffset2);
        }
        txtIn.setText(name);
        ObjectAnimator in = ObjectAnimator.ofFloat(txtIn, "alpha", 1f);
        ObjectAnimator out = ObjectAnimator.ofFloat(txtOut, "alpha", 0f);
        ObjectAnimator in_x = ObjectAnimator.ofFloat(txtIn, "x", appNameOffset1);
        ObjectAnimator out_x = ObjectAnimator.ofFloat(txtOut, "x", startOffset);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(in, out, in_x, out_x);
        set.setDuration(appNameAnimDuration);
        set.start();
    }

    /**
     * Builds a Picasso callback that zooms the image from zero to full scale, pivoting at 75% of
     * its width and height, after a successful load; load errors are ignored.
     */
    public Callback getCallBack(final ImageView img) {
        return new Callback() {
            @Override
            public void onSuccess() {
                Animation zoomInAnim = new ScaleAnimation(0, 1, 0, 1,
                        Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.75f);
                zoomInAnim.setDuration(400);
                img.startAnimation(zoomInAnim);
            }

            @Override
            public void onError(Exception e) {

            }
        };
    }


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
            case R.id.viewDownload:
                try {
                    // currentSelectedApp is set whenever setAppInformation runs during loading.
                    // Decryption or launch failures are printed and the popup stays open.
                    Helper.openPlaystoreAppPage(AESUtils.decrypt(currentSelectedApp.getAppdomain()), HighlightAppInfoActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
		}

	}

}
