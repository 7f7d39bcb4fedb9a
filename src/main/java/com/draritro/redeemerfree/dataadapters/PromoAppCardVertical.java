/*
 * Binds one AppSalesMaster to a vertical promo card. It fills rating, downloads, category and
 * name, loads the icon from a decrypted URL with Picasso, and chooses the claim label and badge
 * from the app's expiry and promocode flags and from the claimed domains in mainApp.preferences.
 * The adapter creates each card once with its listeners and calls setContentFromPromoApp on every
 * bind. Each field is therefore reset or overwritten so a recycled card shows nothing from the app
 * it held before. Handlers pass the clicked view, tagged with the bound app, to the shared
 * listener.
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

public class PromoAppCardVertical extends RecyclerView.ViewHolder {
    // Layout Views
    private final ImageView imgLeft;
    private final TextView txtAppName;
    private final TextView txtLikes;
    private final TextView txtDownloads;
    private final TextView txtCategory;
    private final ImageView imageView;
    private final CardView viewClaim;
    private final TextView txtClaim;

    /**
     * Either listener may be null, in which case no handler of that kind is attached.
     */
    private View.OnClickListener listener;
    private View.OnLongClickListener longClickListener;

    public PromoAppCardVertical(View itemView, View.OnClickListener listener,
                                View.OnLongClickListener longClickListener) {
        super(itemView);

        // Get the views from the layout
        imageView = (ImageView) itemView.findViewById(R.id.image);
        imgLeft = (ImageView) itemView.findViewById(R.id.imgLeft);
        txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
        txtLikes = (TextView) itemView.findViewById(R.id.txtLikes);
        txtDownloads = (TextView) itemView.findViewById(R.id.txtAppDownloads);
        txtCategory = (TextView) itemView.findViewById(R.id.txtAppCategory);
        viewClaim = (CardView) itemView.findViewById(R.id.viewClaim);
        txtClaim = (TextView) itemView.findViewById(R.id.txtClaim);

        this.listener = listener;
        this.longClickListener = longClickListener;
    }

    /**
     * pos is unused. res provides the localised claim strings.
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

        // Set the downloads; cleared first so a reused card does not keep the last app's values
        txtDownloads.setText("");
        // An empty download count leaves the field blank after the reset above.
        if (app.getAppDownloadCount().length() > 0) {
            txtDownloads.setText(app.getAppDownloadCount());
        }

        // Set the category
        txtCategory.setText("");
        // A null or empty category keeps the cleared text. The null check must come first, because
        // length() is called on the same value.
        if (app.getAppCategory() != null) {
            if (app.getAppCategory().length() > 0) {
                txtCategory.setText(app.getAppCategory());
            }
        }

        // Set the App name
        txtAppName.setText(app.getAppname());

        // Get the image url after decrypting it
        String imageUrl = null;
        // A decryption failure only prints the stack trace. imageUrl then stays null when it is
        // passed to Picasso.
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
        // Order matters, because each later check overwrites the label. Expired "1" gives
        // all-claimed, promocode "false" then forces "FREE", and a domain found in
        // mainApp.preferences replaces both with already-claimed.
        if (app.isAppIsExpired().equalsIgnoreCase("1")) {
            txtClaim.setText(res.getString(R.string.string_allclaimed));
        } else {
            txtClaim.setText(res.getString(R.string.string_claim));
        }
        // The badge is reset on every bind so a recycled card does not keep the hot-app icon.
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
        // The claim view and the icon are tagged with the app so the shared listener can tell
        // which item was tapped.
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

        // Only the icon reacts to long clicks. The delegate's return value decides whether the
        // event is consumed.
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
