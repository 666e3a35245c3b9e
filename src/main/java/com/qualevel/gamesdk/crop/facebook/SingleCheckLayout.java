/*
 * Makes its CompoundButton children act as one choice. Each such child gets a click listener that
 * calls check with the child's id. check records the id, sets only the matching child checked and
 * then tells the listener. The checked id lives in checkedId and starts as View.NO_ID.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of tab buttons of which one is checked at a time, like a RadioGroup: a click or check(id)
 * checks that child, unchecks the others and tells the listener.
 */
public class SingleCheckLayout extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SingleCheckLayout group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener listener;

    public SingleCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflated children also pass through this addView overload, so every CompoundButton gets the
     * listener; any click listener set on it earlier is replaced.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CompoundButton) {
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(v.getId());
                }
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void check(int id) {
        // Asking for the id that is already checked returns at once, with no child updated and no
        // listener call.
        if (id == checkedId) {
            return;
        }
        checkedId = id;
        // Children that are not CompoundButtons are skipped. An id that no child has unchecks
        // every button but is still recorded and reported.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(child.getId() == id);
            }
        }
        // The listener runs after all children are updated, so it sees the final checked state.
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }
}
