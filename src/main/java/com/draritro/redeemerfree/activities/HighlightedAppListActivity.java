/*
 * Lists apps in a vertical RecyclerView filtered by a category spinner in the toolbar. The spinner
 * offers Helper's categories plus three extra labels. Choosing one stores its text in
 * _currentCategory, and loadData then rebuilds the adapter from a fresh query. An "appCategory"
 * extra preselects a category. Tapping a card opens its store page; when the matching preference
 * is on, long-pressing an image deletes that app and reloads the list.
 */
package com.draritro.redeemerfree.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.dataadapters.CategorySpinnerAdapter;
import com.draritro.redeemerfree.dataadapters.HighlightedAppsAdapter;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;
import com.draritro.redeemerfree.utilities.Helper;

import java.util.List;

public class HighlightedAppListActivity extends AppCompatActivity implements View.OnClickListener {

	private List<String> listCategories;
	private RecyclerView recyclerViewTop;
	private List<AppSalesMaster> promoApps;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Starts empty, so the first loadData call takes the final highlight branch unless an empty
	 * category exists.
	 */
	private String _currentCategory = "";
	private HighlightedAppsAdapter highlightedAppAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so the layout inflates with it.
		if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
			this.setTheme(R.style.DarkTheme);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.highlight_list_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button

		Spinner spinnerCategory = toolbar.findViewById(R.id.spinnerCategory);
		listCategories = Helper.loadCategoriesWithAll(HighlightedAppListActivity.this);
		// These three labels follow the loaded categories, so their spinner positions come after
		// them.
		listCategories.add( getString(R.string.string_discountapp) );

		listCategories.add( getString(R.string.string_onsaleforfree) );
		listCategories.add( getString(R.string.string_recommendedapps) );

		CategorySpinnerAdapter dataAdapter = new CategorySpinnerAdapter(HighlightedAppListActivity.this,
				R.layout.support_simple_spinner_dropdown_item, listCategories);
		spinnerCategory.setAdapter(dataAdapter);

		initControls();
		// The data loads once here before the listener is attached, so the list is filled even if
		// no selection event ever arrives.
		loadData();

		spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				_currentCategory = spinnerCategory.getSelectedItem().toString();
				loadData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		int categoryIndex = 0;

		if(getIntent() != null && getIntent().getExtras() != null) {
			// The extra is matched case-insensitively; if nothing matches, index 0 is selected.
			// Setting the selection lets the listener reload with the chosen name.
			_currentCategory = getIntent().getExtras().getString("appCategory");
			for (int i = 0; i < listCategories.size(); i++) {
				if (_currentCategory.equalsIgnoreCase(listCategories.get(i))) {
					categoryIndex = i;
					break;
				}
			}

			spinnerCategory.setSelection(categoryIndex);
		}

		Helper.isUnlocked();

	}

	private void initControls() {

		recyclerViewTop = (RecyclerView) findViewById(R.id.listPromoApps);
		recyclerViewTop.setHasFixedSize(true);
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerViewTop.setLayoutManager(linearLayoutManager);

	}

	private void loadData() {

		// Order matters: "All" is checked first, then the on-sale label, then real category names.
		// Anything else, such as the discount or recommended label, is queried as a highlight.
		if( _currentCategory.equalsIgnoreCase("All") )
			promoApps = AppSalesMaster.getAllApps( HighlightedAppListActivity.this, _currentCategory);
		else if( _currentCategory.equalsIgnoreCase( getString(R.string.string_onsaleforfree)) )
			promoApps = AppSalesMaster.getAppsOnSaleForFree( HighlightedAppListActivity.this );
		else if( AppSalesMaster.getDistinctCategories( HighlightedAppListActivity.this ).contains( _currentCategory ) )
			promoApps = AppSalesMaster.getAppsByCategory( HighlightedAppListActivity.this, _currentCategory);
		else
			promoApps = AppSalesMaster.getAppsByHighlight( HighlightedAppListActivity.this, _currentCategory);

		// A new adapter is created on every reload, replacing the old list rather than updating it
		// in place.
		highlightedAppAdapter = new HighlightedAppsAdapter(promoApps,
				promoApps.size(), new OnTopCardClickListener(), HighlightedAppListActivity.this,
				new OnTopCardLongClickListener());
		recyclerViewTop.setAdapter(highlightedAppAdapter);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){

		}

	}

	public class OnTopCardClickListener implements View.OnClickListener {
		private OnTopCardClickListener() {
		}

		@Override
		public void onClick(View v) {

            try {
                // Each card's tag carries its AppSalesMaster; the stored domain is decrypted
                // before the store page is opened.
                Helper.openPlaystoreAppPage(AESUtils.decrypt(((AppSalesMaster) v.getTag()).getAppdomain()), HighlightedAppListActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

	}

	public class OnTopCardLongClickListener implements View.OnLongClickListener {
		private OnTopCardLongClickListener() {
		}

		@Override
		public boolean onLongClick(View v) {

			boolean isDelete = mainApp.preferences.getBoolean(getString(R.string.key_is_delete_on_longpress), false);
			// Returning false here leaves the long press unconsumed. Once the preference is on,
			// the press is consumed even when the view is not the image.
			if (!isDelete)
				return false;

			if (v.getId() == R.id.image) {

				try {
					AppSalesMaster app = (AppSalesMaster) v.getTag();
					AppSalesMaster.deleteAppById(app.getAppid(), HighlightedAppListActivity.this);
					Toast.makeText(HighlightedAppListActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();
					// The index is captured before the reload so that, after loadData rebuilds the
					// list, the view scrolls back to where the deleted app was.
					int position = promoApps.indexOf( app );
					promoApps.remove(app);
					loadData();

					recyclerViewTop.scrollToPosition(position);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// Only the toolbar's up arrow is handled here, and it closes the screen.
		if(id != android.R.id.home)
		{
			return super.onOptionsItemSelected(item);
		}
		finish();
		return true;

	}

}
