/*
 * Inflates its layout into itself and keeps references to the progress text, the question and end
 * views, and the barrage container. bindQuestion writes the progress, while showQuestionState and
 * showEndState toggle which of the two state views is visible. Barrage lines from addBarrage start
 * at the right edge and are shifted left by a self-repeating main-thread runnable that start posts
 * and stop removes.
 */
package com.pelvolix.king.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cgwz.DensityUtils;

import com.liquid.box.message.BarrageMessageEvent;
import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.QuestionEntity;

/**
 * The header above the answers: the question's progress, the record while a song plays, the end
 * state when the questions have run out, and the barrage lines that handler moves right to left.
 */
public class MusicHeaderView extends RelativeLayout {

    /**
     * Delay between barrage moves; at 2 dp per step this is about 66 dp per second.
     */
    private static final long FRAME_MILLIS = 30;

    /**
     * Bound to the main looper, so the runnable changes views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private final TextView progressText;
    private final View questionLayout;
    private final View endView;
    private final FrameLayout barrageLayout;
    private final Runnable moveBarrage = new Runnable() {
        @Override
        public void run() {
            int step = DensityUtils.dp2px(getContext(), 2);
            // Walks from the last child down so that removing one does not shift the indices still
            // to visit.
            for (int i = barrageLayout.getChildCount() - 1; i >= 0; i--) {
                View line = barrageLayout.getChildAt(i);
                line.setTranslationX(line.getTranslationX() - step);
                // A line is dropped once its right edge has passed the left side of the container.
                if (line.getTranslationX() + line.getWidth() < 0) {
                    barrageLayout.removeViewAt(i);
                }
            }
            // Reschedules itself, so lines keep moving until stop removes the pending post.
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public MusicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_music_header, this, true);
        progressText = findViewById(R.id.tv_progress_answer);
        questionLayout = findViewById(R.id.layout_question_state);
        endView = findViewById(R.id.tv_end_state);
        barrageLayout = findViewById(R.id.layout_barrage);
    }

    public void bindQuestion(Context context, QuestionEntity question) {
        progressText.setText("第 " + question.getTotal_game_count() + " 首");
    }

    public void showQuestionState() {
        questionLayout.setVisibility(View.VISIBLE);
        endView.setVisibility(View.GONE);
    }

    public void showEndState() {
        questionLayout.setVisibility(View.GONE);
        endView.setVisibility(View.VISIBLE);
    }

    /** A new line enters at the right edge, in one of three rows. */
    public void addBarrage(BarrageMessageEvent event) {
        TextView line = new TextView(getContext());
        line.setText(event.content);
        line.setTextColor(Color.WHITE);
        // Starts at the view's full width; before layout the width is 0 and the line starts at the
        // left edge.
        line.setTranslationX(getWidth());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row comes from the current child count mod 3: with 4 lines present, the new one goes
        // in row 1, 24 dp down.
        params.topMargin = DensityUtils.dp2px(getContext(), 24 * (barrageLayout.getChildCount() % 3));
        barrageLayout.addView(line, params);
    }

    public void start() {
        // Removing any pending post first keeps a single loop, so repeated start calls do not run
        // parallel loops that would double the speed.
        handler.removeCallbacks(moveBarrage);
        handler.post(moveBarrage);
    }

    public void stop() {
        handler.removeCallbacks(moveBarrage);
    }

    /** Clears the barrage lines. */
    public void refresh() {
        barrageLayout.removeAllViews();
    }

    public void resetView() {
        refresh();
        progressText.setText("");
    }
}
