/*
 * Binds one AppSalesMaster to a promo card: it fills the rating, name and category text, loads the
 * icon from a decrypted URL with Picasso, and picks the claim label and badge from the app's
 * flags. The adapter builds each card once with its listeners and then calls
 * setContentFromPromoApp on every bind. Because views are reused, each setter here must overwrite
 * whatever the previous app left behind. Click handlers receive the clicked view, whose tag holds
 * the bound app.
 */
package com.draritro.redeemerfree.dataadapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;

public class PromoAppCard extends RecyclerView.ViewHolder {
    // Layout Views
    private final ImageView imgLeft;
    private final TextView txtAppName;
    private final TextView txtLikes;
    private final TextView txtAppCategory;
    private final ImageView imageView;
    private final CardView viewClaim;
    private final TextView txtClaim;

    /**
     * Either listener may be null. When one is null, setContentFromPromoApp attaches no handler of
     * that kind.
     */
    private View.OnClickListener listener;
    private View.OnLongClickListener longClickListener;

    public PromoAppCard(View itemView, View.OnClickListener listener,
                        View.OnLongClickListener longClickListener) {
        super(itemView);
        // Get the views from the layout
        imageView = (ImageView) itemView.findViewById(R.id.image);
        imgLeft = (ImageView) itemView.findViewById(R.id.imgLeft);
        txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
        txtAppCategory = (TextView) itemView.findViewById(R.id.txtAppCategory);
        txtLikes = (TextView) itemView.findViewById(R.id.txtLikes);

        txtClaim = (TextView) itemView.findViewById(R.id.txtClaim);
        viewClaim = (CardView) itemView.findViewById(R.id.viewClaim);

        this.listener = listener;
        this.longClickListener = longClickListener;
    }

    /**
     * pos is not used here. res supplies the localised claim labels.
     */
    public void setContentFromPromoApp(AppSalesMaster app, int pos, Resources res) {
        // Set the rating
        if (app.getAppStarCount().length() > 0) {
            if (app.getAppStarCount().equalsIgnoreCase("0")) {
                txtLikes.setText("5.0");
            } else {
                txtLikes.setText(app.getAppStarCount());
            }
        } else {
            txtLikes.setText("5.0");
        }

        // Set the App name
        txtAppName.setText(app.getAppname());

        // Set the App Category name; cleared first so a reused card does not keep the last one
        txtAppCategory.setText("");
        if (app.getAppCategory() != null) {
            txtAppCategory.setText(app.getAppCategory());
        }

        // Get the image url after decrypting it
        String imageUrl = null;
        // If decryption throws, the stack trace is printed and imageUrl is still null when it is
        // handed to Picasso.
        try {
            imageUrl = AESUtils.decrypt(app.getAppIconUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Picasso.get()
                .load(imageUrl)
                .into(imageView);

        // Set the claim button from the string resources based on the type of application
        txtClaim.setText(res.getString(R.string.string_claim));
        // Later checks override earlier ones. Expired gives the all-claimed label, a non-promocode
        // app replaces that with "FREE", and a domain already in mainApp.preferences wins over
        // both. For example, expired "1" with promocode "false" shows "FREE" unless the domain is
        // stored.
        if (app.isAppIsExpired().equalsIgnoreCase("1")) {
            txtClaim.setText(res.getString(R.string.string_allclaimed));
        } else {
            txtClaim.setText(res.getString(R.string.string_claim));
        }
        // The badge is reset to the promo icon on every bind, so a reused card does not keep the
        // hot-app icon.
        imgLeft.setImageResource(R.drawable.icn_promo);
        if (app.isAppIsPromocodeApp().equalsIgnoreCase("false")) {
            imgLeft.setImageResource(R.drawable.icn_hot_app);
            txtClaim.setText("FREE");
        }
        if (mainApp.preferences.contains(app.getAppdomain())) {
            txtClaim.setText(res.getString(R.string.string_alreadyClaimed));
        }

        // Set the click and long click action
        viewClaim.setTag(app);
        // The tag is set first so the shared listener can read the bound app from view.getTag(). A
        // new wrapper is created on each bind.
        if (listener != null) {
            viewClaim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }

        imageView.setTag(app);
        if (listener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }

        // Only the icon gets a long-click handler. Its return value tells Android whether the long
        // click was consumed.
        if (longClickListener != null) {
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return longClickListener.onLongClick(view);
                }
            });
        }
    }
}
