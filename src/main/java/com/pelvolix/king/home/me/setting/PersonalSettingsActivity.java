/*
 * Shows the personal settings screen with a back button, an entry to the delivery address screen
 * and a barrage switch whose state is saved through SpHelper.
 */
package com.pelvolix.king.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import cgwz.SpHelper;

import com.liquid.box.base.AppBoxBaseActivity;
import com.pelvolix.king.R;

public class PersonalSettingsActivity extends AppBoxBaseActivity {

    @Override
    public String getPageName() {
        // The page name this screen reports to the base activity; the review subclass overrides
        // only this value.
        return "p_personal_settings";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.lay_skin_address).setOnClickListener(v -> startActivity(new Intent(this, SkinAddressActivity.class)));
        Switch barrage = findViewById(R.id.switch_barrage);
        // The home screen reads this flag to show or hide the barrage.
        barrage.setChecked(SpHelper.getBoolean("file_user_data", "key_barrage_status", true));
        // Each toggle is written at once. Because the read defaults to true, a user who never
        // toggled sees the barrage on.
        barrage.setOnCheckedChangeListener((button, checked) -> SpHelper.putBoolean("file_user_data", "key_barrage_status", checked));
    }
}
