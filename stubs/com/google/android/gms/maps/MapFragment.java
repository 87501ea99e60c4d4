// Stand-in for Google Maps' MapFragment (com.google.android.gms.maps), which is not served here in a
// version that fits, and whose map is drawn by the Play services app, which no machine here has.
// Its view is a plain FrameLayout; getMapAsync hands callers a GoogleMap that records what is done
// to it, once the fragment's view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
        handler.post(deliver);
        return new FrameLayout(inflater.getContext());
    }

    /** Calls back on the main thread once the map exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (map != null) {
            handler.post(deliver);
        }
    }
}
