/*
 * Draws a rounded track, then a thumb whose start and length follow the bound list's horizontal
 * scroll offset, extent and range. bindRecyclerView must be called before the first draw, and
 * every scroll of the list invalidates the view so the thumb is redrawn.
 */
package com.pelvolix.king.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A horizontal scroll indicator: the thumb shows which part of the bound list is in view. */
public class HIndicators extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public HIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The track uses the thumb's color with 0x33 alpha, so it reads as a faint version of it.
        paint.setColor(Color.parseColor("#33B86449"));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        int range = recyclerView.computeHorizontalScrollRange();
        // A list with no scrollable range draws only the track.
        if (range <= 0) {
            return;
        }
        // Thumb start is the offset's share of the range scaled to the view width: width 200 with
        // offset 300 of range 1200 gives 50.
        float start = getWidth() * recyclerView.computeHorizontalScrollOffset() / (float) range;
        // Extent is capped at the range so the thumb never outgrows the track; extent 600 of 1200
        // gives half the width, 100.
        float width = getWidth() * Math.min(1f, recyclerView.computeHorizontalScrollExtent() / (float) range);
        paint.setColor(Color.parseColor("#B86449"));
        canvas.drawRoundRect(start, 0, start + width, getHeight(), radius, radius, paint);
    }
}
