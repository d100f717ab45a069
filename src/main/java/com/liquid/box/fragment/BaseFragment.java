package com.liquid.box.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /** True while the fragment is hidden by its host. */
    protected boolean isPageHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isPageHidden = hidden;
    }

    public void updateStatusBar() {
    }

    public abstract String getPageName();
}
