/*
 * Launcher screen whose whole content view is the answer fragment.
 */
package com.pelvolix.king;

import android.app.Activity;
import android.os.Bundle;

import com.pelvolix.king.home.answer.AnswerFragment;

/** The launcher: the home screen. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new AnswerFragment()).commit();
        }
    }
}
