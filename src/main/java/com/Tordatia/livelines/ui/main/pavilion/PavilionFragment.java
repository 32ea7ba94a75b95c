package com.Tordatia.livelines.ui.main.pavilion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Tordatia.livelines.R;

/**
 * The Pavilion tab: nothing in the app says what it lists, so it shows a plain page.
 */
public class PavilionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pavilion, container, false);
    }

    /**
     * Called when the open tab is tapped again; there is nothing to reload.
     */
    public void refreshData() {
    }
}
