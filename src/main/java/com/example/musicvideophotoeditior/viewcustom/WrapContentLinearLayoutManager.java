/*
 * A LinearLayoutManager for RecyclerView whose layout pass catches IndexOutOfBoundsException
 * instead of letting it propagate. The constructor only passes the context to the parent.
 */
package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger2;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    // Swallows index errors RecyclerView can throw during layout and only logs them
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger2.log("TAG", "meet a IOOBE in RecyclerView");
        }
    }

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
    
}
