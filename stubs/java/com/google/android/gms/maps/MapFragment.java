// Stand-in for the Google Play services MapFragment: a framework fragment whose view is an empty
// frame and whose map is the GoogleMap stand-in (it keeps state, it draws nothing).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Inflated from a layout's fragment tag; the same GoogleMap lives as long as the fragment.
 */
public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Null until the fragment's view has been created, as with the real map.
     */
    public final GoogleMap getMap() {
        return map;
    }
}
