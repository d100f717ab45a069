/*
 * Plain vertical, non-reversed linear layout manager; it adds nothing beyond the context
 * constructor.
 */
package com.pelvolix.king.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
