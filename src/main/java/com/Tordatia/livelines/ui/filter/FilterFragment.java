/*
 * Shows one filter list in a RecyclerView, chosen by the "position" argument string. "0" shows a
 * copy of the static locations list with the search field visible, "1" shows eight fixed request
 * types, and any other value shows two ball types. The list and position go to FilterAdapter, and
 * every change to the search text is passed to the adapter's filter.
 */
package com.Tordatia.livelines.ui.filter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.filter.adapter.FilterAdapter;
import com.Tordatia.livelines.utils.SharedPrefesHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private FilterAdapter filterAdapter;
    private SharedPrefesHelper sharedPrefesHelper;
    private EditText editTextSearch;
    private List<String> dataList;
    /**
     * Static, so callers can fill it before a page is built; it is read only when the location
     * list is created.
     */
    public static List<String> locations = new ArrayList<>();
    private int filterPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initViews();
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recycler_view);
        editTextSearch = view.findViewById(R.id.edt_search);
        // Needs arguments with a "position" string, compared case-insensitively. Only "0" makes
        // the search field visible, while the others keep the layout's visibility; the search
        // listener is attached in every case.
        if (getArguments().getString("position").equalsIgnoreCase("0")) {
            editTextSearch.setVisibility(View.VISIBLE);
            filterPosition = 0;
        } else if (getArguments().getString("position").equalsIgnoreCase("1")) {
            filterPosition = 1;
        } else {
            filterPosition = 2;
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        sharedPrefesHelper = new SharedPrefesHelper(getActivity());
        // Must exist before getDataList, which appends into it rather than making its own list.
        dataList = new ArrayList<>();
        filterAdapter = new FilterAdapter(getActivity(), getDataList(), filterPosition);
        recyclerView.setAdapter(filterAdapter);
        recyclerView.setItemAnimator(null);
        // Keeps up to 200 rows alive off screen before they are recycled.
        recyclerView.setItemViewCacheSize(200);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke with the full current text, so clearing the field
                // filters with an empty query.
                filterAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private List<String> getDataList() {
        // addAll copies the locations into this list, so later changes to the static list do not
        // reach the adapter.
        if (filterPosition == 0)
            dataList.addAll(locations);
        else if (filterPosition == 1) {
            // Position 1 always yields these eight entries, in this order.
            dataList.add("A TOURNAMENT TO PARTICIPATE");
            dataList.add("AN OPPONENT TO PLAY");
            dataList.add("A TEAM TO JOIN AS A PLAYER");
            dataList.add("A PLAYER TO JOIN MY TEAM");
            dataList.add("A GROUND TO PLAY");
            dataList.add("AN UMPIRE TO HIRE");
            dataList.add("A SCORER TO HIRE");
            dataList.add("A COMMENTATOR TO HIRE");
        } else {
            // Any position other than 0 or 1 falls through to these two entries.
            dataList.add("TENNIS");
            dataList.add("LEATHER");
        }
        return dataList;
    }

}
