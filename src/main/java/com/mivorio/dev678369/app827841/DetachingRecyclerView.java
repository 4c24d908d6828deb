package com.mivorio.dev678369.app827841;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A special implementation of {@link RecyclerView} that, upon being detached from the window,
 * detaches the currently installed adapter.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach the adapter once the view leaves the window, so the adapter no longer holds this
        // view's holders. Passing true removes and recycles the views already on screen instead of
        // keeping them for a later adapter.
        swapAdapter(null, true);
    }

    
}
