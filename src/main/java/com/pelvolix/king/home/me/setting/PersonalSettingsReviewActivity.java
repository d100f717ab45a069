package com.pelvolix.king.home.me.setting;

/** The settings screen shown while AppConfig.reviewMode is 1. */
public class PersonalSettingsReviewActivity extends PersonalSettingsActivity {

    @Override
    public String getPageName() {
        return "p_personal_settings_review";
    }
}
