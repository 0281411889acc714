package com.drareren.eurogin2017.views.linearlayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.callbacks.TextViewCallback;
import com.drareren.eurogin2017.database.FormatUtils;

/**
 * Fast-scroll handle for a RecyclerView: a bubble and a handle side by side. Dragging the handle
 * scrolls the list to the row at the same height proportion, and the bubble shows the text the
 * TextViewCallback puts in it for that row. The bubble hides when the finger lifts.
 */
public class FastScroll extends LinearLayout {

    private RecyclerView recyclerView;
    private TextViewCallback listener;
    private final TextView bubble;
    private final View handle;

    public FastScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextSize(24);
        bubble.setTextColor(ContextCompat.getColor(context, R.color.white));
        bubble.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark));
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(FormatUtils.dpToPx(context, 48), FormatUtils.dpToPx(context, 48)));
        handle = new View(context);
        handle.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
        addView(handle, new LayoutParams(FormatUtils.dpToPx(context, 8), FormatUtils.dpToPx(context, 48)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnHandleMoveListener(TextViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the handle's column starts a drag; elsewhere the touch goes on to the list.
                if (event.getX() < handle.getX()) {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float y) {
        float proportion = Math.max(0, Math.min(1, y / getHeight()));
        float top = proportion * (getHeight() - handle.getHeight());
        handle.setY(top);
        bubble.setY(top);

        int count = recyclerView != null && recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        if (count == 0) {
            return;
        }
        int position = Math.round(proportion * (count - 1));
        recyclerView.scrollToPosition(position);
        if (listener != null) {
            listener.onTextView(bubble, position);
            bubble.setVisibility(VISIBLE);
        }
    }
}
