/*
 * Draws a prize grid and animates a highlight across it. setLuckConfs builds rows of three cells
 * from the prize list and keeps them in cells, so a cell's list index equals its grid index.
 * setDraw(true), setLuckNum and setOnLotteryFinishCallBack must all be called before startLottery.
 * startLottery then moves the highlight one ring position every STEP_MILLIS on a main-thread
 * Handler until it reaches the stop step, and then calls the callback.
 */
package com.pelvolix.king.lottery;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cgwz.DensityUtils;
import cgwz.ImageLoader;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.BoxDrawEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 prize grid. The highlight runs clockwise round the eight outer cells and stops on the
 * ring index given by setLuckNum.
 */
public class LotteryBoxDialogView extends LinearLayout {

    /** Grid cells in ring order, clockwise from the top-left. */
    private static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};
    /**
     * Full laps around the ring before the stop position is reached.
     */
    private static final int ROUNDS = 3;
    private static final long STEP_MILLIS = 60;

    private final List<View> cells = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isDraw;
    private int luckNum;
    private LotteryFinishCallBack callBack;

    public interface LotteryFinishCallBack {
        void finish();
    }

    public LotteryBoxDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    public void setOnLotteryFinishCallBack(LotteryFinishCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    /** The nine cells row by row; the centre one is not part of the ring. */
    public void setLuckConfs(List<BoxDrawEntry.DrawListBean> luckConfs) {
        // Clearing both the views and cells lets the grid be rebuilt. Otherwise stale cells would
        // stay at the front of cells and shift every ring index.
        removeAllViews();
        cells.clear();
        LinearLayout row = null;
        for (int i = 0; i < luckConfs.size(); i++) {
            // A new row starts at each multiple of three. With fewer than nine prizes, some RING
            // entries point past the last cell, and no cell lights on those steps.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundColor(Color.parseColor("#FFF4E3"));
            ImageView icon = new ImageView(getContext());
            int size = DensityUtils.dp2px(getContext(), 48);
            cell.addView(icon, new LayoutParams(size, size));
            ImageLoader.load(icon, luckConfs.get(i).getIcon(), R.drawable.def_bg);
            TextView name = new TextView(getContext());
            name.setText(luckConfs.get(i).getName());
            name.setTextColor(Color.parseColor("#5A3A1A"));
            cell.addView(name);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            int margin = DensityUtils.dp2px(getContext(), 2);
            params.setMargins(margin, margin, margin, margin);
            row.addView(cell, params);
            cells.add(cell);
        }
    }

    /** Spins a few rounds, stops on luckNum and then calls finish(). Only while drawing is on. */
    public void startLottery() {
        if (isDraw) {
            // Worked case: luckNum 2 gives a last step of 3*8+2 = 26. 26 % 8 = 2 maps to RING[2],
            // grid cell 2 at the top right, reached after 26*60 = 1560 ms. luckNum is a ring index
            // from 0 to 7.
            step(0, ROUNDS * RING.length + luckNum);
        }
    }

    private void step(int step, int last) {
        for (int i = 0; i < cells.size(); i++) {
            // Every cell, the centre included, is repainted on each tick, so the previous
            // highlight is cleared without tracking it.
            cells.get(i).setBackgroundColor(Color.parseColor(i == RING[step % RING.length] ? "#FFC107" : "#FFF4E3"));
        }
        if (step == last) {
            // callBack is not null-checked, so it must be set before startLottery.
            callBack.finish();
        } else {
            // Chaining through postDelayed keeps each step on the main thread and lets the UI draw
            // between steps.
            handler.postDelayed(() -> step(step + 1, last), STEP_MILLIS);
        }
    }
}
