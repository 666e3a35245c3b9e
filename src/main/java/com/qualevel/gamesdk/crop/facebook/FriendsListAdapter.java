/*
 * Wraps CommonAdapter over Friend rows and adds a selection flag per list position, kept in a
 * SparseBooleanArray. The flags belong to positions, not to friends, and stay in place until
 * clearSelectedState drops them all.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.List;

/**
 * Friends grid adapter that remembers which rows are selected for an invite.
 */
public abstract class FriendsListAdapter extends CommonAdapter<Friend> {

    private final SparseBooleanArray selected = new SparseBooleanArray();

    public FriendsListAdapter(Context context, List<Friend> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * A position that was never set reads as false, which is SparseBooleanArray's default.
     */
    public boolean getIsSelected(int position) {
        return selected.get(position);
    }

    public void setIsSelected(int position, boolean isSelected) {
        selected.put(position, isSelected);
    }

    public void clearSelectedState() {
        selected.clear();
    }
}
