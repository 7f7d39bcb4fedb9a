/*
 * Activity that returns a result without user interaction. A caller starts it for a result with a
 * packageName extra and gets back the claim code stored for that package in mainApp.preferences
 * under an encrypted key. It shows a fullscreen layout, answers at once and finishes.
 */
package com.draritro.redeemerfree.claimcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;

public class ClaimCheckActivity extends Activity {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.claim_check_activity);

        handleIntent(getIntent());
    }

    private void handleIntent( Intent intent) {
        String claimCode = "";
        Intent i = new Intent();
        if(intent != null && intent.getStringExtra("packageName") != null) {
            String packageName = intent.getStringExtra("packageName");
            try {
                // Preferences are keyed by the encrypted package name, so a lookup finds only
                // entries stored under that same encrypted form.
                packageName = AESUtils.encrypt(packageName);
            } catch (Exception ex){
                ex.printStackTrace();
                packageName = "";
            }
            if(mainApp.preferences.contains(packageName))
                claimCode = mainApp.preferences.getString(packageName, "");
            i.putExtra("claimcode", claimCode);
        }
        // RESULT_OK is returned even without a packageName extra, and then the intent carries no
        // claimcode extra; an unknown package yields an empty claimcode.
        setResult(RESULT_OK, i);
        finish();
    }
}
