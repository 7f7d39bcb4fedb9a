/*
 * Lists the promo-code offers from AppSalesMaster in a vertical list under a toolbar titled in a
 * bundled font. Card taps open the store page of the decrypted app domain, open ClaimAppActivity
 * for a promo-code app, or open HighlightedAppListActivity for a tapped category. While the
 * delete-on-long-press preference is on, a long press on a card image deletes its record and, for
 * promo-code or hot highlights, rebuilds the list.
 */
package com.draritro.redeemerfree.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.dataadapters.PromoAppVerticalAdapter;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;
import com.draritro.redeemerfree.utilities.Helper;

import java.util.List;

public class PromoAppListActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerViewTop;
    private LinearLayoutManager linearLayoutManager;
    private PromoAppVerticalAdapter promoAppAdapter;
    private List<AppSalesMaster> promoApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(mainApp.preferences.getBoolean("key_dark_theme",false))
            setTheme(R.style.DarkTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.promoapp_list_vertical);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/caviar_dreams_bold.ttf");
        toolbarTitle.setTypeface(typeFace);
        toolbarTitle.setText("Promocode Offers");

        initControls();
        loadPromoAppList();
        Helper.isUnlocked();
    }

    private void initControls() {
        recyclerViewTop = (RecyclerView) findViewById(R.id.listPromoApps);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerViewTop.setHasFixedSize(true);
        // use a vertical layout manager
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewTop.setLayoutManager(linearLayoutManager);
    }

    /**
     * Queries offers using the promo-code display string; a non-empty result gets a new adapter
     * built from the list, its size and both listeners.
     */
    private void loadPromoAppList() {
        promoApps = AppSalesMaster.getPromocodeOffers(this, getString(R.string.string_promocodeapps));
        if(promoApps.size() > 0) {
            promoAppAdapter = new PromoAppVerticalAdapter(promoApps, promoApps.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewTop.setAdapter(promoAppAdapter);
        } else {
            // an emptied list drops the adapter that still counts its removed rows
            recyclerViewTop.setAdapter(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id= item.getItemId();

        if (id == android.R.id.home) {
            // app icon in action bar clicked
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class OnTopCardClickListener implements View.OnClickListener {

        private OnTopCardClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id; in every case the card's data arrives through
            // the view's tag.
            switch (v.getId()) {
                case R.id.image:
                    try {
                        AppSalesMaster salesMaster = (AppSalesMaster) v.getTag();
                        Helper.openPlaystoreAppPage(AESUtils.decrypt(salesMaster.getAppdomain()), PromoAppListActivity.this);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                case R.id.viewClaim:
                    AppSalesMaster salesMaster = (AppSalesMaster) v.getTag();
                    // The flag is a string: only "false" in any case opens the store page, and any
                    // other value, such as "true", opens ClaimAppActivity with the app id under
                    // "_id".
                    if (salesMaster.isAppIsPromocodeApp().equalsIgnoreCase("false")) {
                        try {
                            Helper.openPlaystoreAppPage(AESUtils.decrypt(salesMaster.getAppdomain()), PromoAppListActivity.this);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(PromoAppListActivity.this, ClaimAppActivity.class);
                        intent.putExtra("_id", salesMaster.getAppid());
                        startActivity(intent);
                    }
                    break;
                case R.id.viewTopCategory:
                    // Here the tag holds the category name, sent under "appCategory", the same
                    // extra key MainListActivity reads to preselect its spinner.
                    String category = v.getTag().toString();
                    Intent intent = new Intent(PromoAppListActivity.this, HighlightedAppListActivity.class);
                    intent.putExtra("appCategory", category);
                    startActivity(intent);
                    break;
            }
        }
    }

    public class OnTopCardLongClickListener implements View.OnLongClickListener {

        private OnTopCardLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // Same preference key as the long-press delete in MainListActivity.
            boolean isEnabled = mainApp.preferences.getBoolean(getString(R.string.key_is_delete_on_longpress), false);
            if(isEnabled) {
                switch (v.getId()) {
                    case R.id.image:
                        try {
                            AppSalesMaster item = (AppSalesMaster) v.getTag();
                            AppSalesMaster.deleteAppById(item.getAppid(), PromoAppListActivity.this);
                            Toast.makeText(PromoAppListActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();
                            // The record is deleted whatever its highlight, but only promo-code or
                            // hot records are taken off the visible list and reloaded.
                            if (item.getAppHighlight().equalsIgnoreCase(getString(R.string.string_promocodeapps)) ||
                                    item.getAppHighlight().equalsIgnoreCase(getString(R.string.string_hot))){
                                // The index is read before removal so the reload can scroll back;
                                // if this empties the list, loadPromoAppList detaches the adapter.
                                int pos = promoApps.indexOf(item);
                                promoApps.remove(item);
                                loadPromoAppList();
                                recyclerViewTop.scrollToPosition(pos);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }

                // True whenever the preference is on, even for a view other than the image.
                return true;
            }
            return false;
        }
    }
}
