package cgwz;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.Window;

public class StatusBarHelper {

    private final Activity activity;
    private int colorRes;
    private boolean darkFont;
    private boolean fitsSystemWindows;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper with(Fragment fragment) {
        return new StatusBarHelper(fragment.getActivity());
    }

    public StatusBarHelper statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarHelper statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public StatusBarHelper fitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.findViewById(android.R.id.content).setFitsSystemWindows(fitsSystemWindows);
    }
}
