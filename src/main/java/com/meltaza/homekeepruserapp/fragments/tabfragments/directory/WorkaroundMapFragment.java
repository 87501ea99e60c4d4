package com.meltaza.homekeepruserapp.fragments.tabfragments.directory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment that reports when a finger goes down or moves on the map, so a scroll view around
 * it can be told to leave those gestures to the map.
 */
public class WorkaroundMapFragment extends MapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper touchableWrapper = new TouchableWrapper(inflater.getContext());
        touchableWrapper.addView(mapView);
        return touchableWrapper;
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Sees every touch before the map does, and passes it on unchanged.
     */
    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                listener.onTouch();
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
