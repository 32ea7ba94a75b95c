/*
 * Shows a list of option strings as checkboxes and mirrors the user's choices into static fields
 * on FilterActivity. The filterPosition given at construction picks the mode. In mode 0, checked
 * labels are collected in placesList. In mode 1, the choice is single and its one-based row number
 * goes to filterType. Any other value stores the first character of each checked label in
 * ballLists. Binding reads that shared state to restore check marks, and clicks write it back. A
 * text Filter narrows the shown dataList against a copy made at construction, and it clears and
 * refills the very list the caller passed in.
 */
package com.Tordatia.livelines.ui.filter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.filter.FilterActivity;
import com.Tordatia.livelines.utils.SharedPrefesHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.CustomViewHolder> implements Filterable {
    private Activity activity;
    private List<String> dataList;
    /**
     * Mode selector: 0 for places, 1 for the single-choice type list, any other value for ball
     * types.
     */
    private int filterPosition;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * Checkbox of the selected row in mode 1, kept so that a new pick can uncheck it; both binding
     * and clicks assign it.
     */
    private CheckBox checkBoxPrevious;
    /**
     * Full option list copied at construction; every search filters this copy, so an empty query
     * brings back all options.
     */
    private List<String> dataListSearch;

    public FilterAdapter(Activity activity, List<String> dataList, int filterPosition) {
        this.activity = activity;
        this.dataList = dataList;
        this.filterPosition = filterPosition;
        sharedPrefesHelper = new SharedPrefesHelper(activity);
        dataListSearch = new ArrayList<>(dataList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.checkBoxOption.setText(dataList.get(position));

        try {
            // Checks the row if its label equals, ignoring case, an entry in placesList; the break
            // on a match stops a later non-matching entry from unchecking it.
            if (filterPosition == 0) {

                for (String place : FilterActivity.placesList) {
                    if (place.equalsIgnoreCase(holder.checkBoxOption.getText().toString())) {
                        holder.checkBoxOption.setChecked(true);
                        break;
                    } else {
                        holder.checkBoxOption.setChecked(false);
                    }
                }

            } else if (filterPosition == 1) {
                // The saved type is compared with the one-based row number, so a stored "2" checks
                // the row at position 1.
                if (sharedPrefesHelper.getGroundFilterType().equalsIgnoreCase(String.valueOf(position + 1))) {
                    holder.checkBoxOption.setChecked(true);
                    checkBoxPrevious = holder.checkBoxOption;
                } else {
                    holder.checkBoxOption.setChecked(false);
                }

            } else {
                // Ball types match only on the label's first character, so an entry "l" matches a
                // label starting with "L".
                for (String ball : FilterActivity.ballLists) {
                    if (ball.equalsIgnoreCase(holder.checkBoxOption.getText().toString().substring(0,1))) {
                        holder.checkBoxOption.setChecked(true);
                        break;
                    } else {
                        holder.checkBoxOption.setChecked(false);
                    }
                }
            }
        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkBoxOption;

        CustomViewHolder(View itemView) {
            super(itemView);
            checkBoxOption = itemView.findViewById(R.id.cb_option);
            checkBoxOption.setOnClickListener(this);
        }

        /**
         * The listener is attached to the checkbox itself, so isChecked already reflects the state
         * the click toggled to.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cb_option) {
                if (checkBoxOption.isChecked()) {
                    // In mode 1 the previous box is unchecked and this one forced on, and this
                    // row's one-based position is stored in filterType.
                    if (filterPosition == 1) {
                        if (checkBoxPrevious != null) {
                            checkBoxPrevious.setChecked(false);
                        }
                        checkBoxPrevious = checkBoxOption;
                        checkBoxOption.setChecked(true);
                        FilterActivity.filterType = String.valueOf(getAdapterPosition() + 1);
                    } else {
                        // Adds the label, or only its first character outside mode 0, and skips
                        // values already in the list.
                        if (filterPosition == 0) {
                            if (!FilterActivity.placesList.contains(checkBoxOption.getText()))
                                FilterActivity.placesList.add(checkBoxOption.getText().toString());      //get selected filter names
                        } else {
                            if (!FilterActivity.ballLists.contains(checkBoxOption.getText().toString().substring(0,1)))
                                FilterActivity.ballLists.add(checkBoxOption.getText().toString().substring(0,1));      //get selected filter names
                        }
                    }

                } else {
                    // Mode 1 repeats the checked branch, so clicking the selected row re-checks it
                    // instead of leaving no choice.
                    if (filterPosition == 1) {
                        if (checkBoxPrevious != null) {
                            checkBoxPrevious.setChecked(false);
                        }
                        checkBoxPrevious = checkBoxOption;
                        checkBoxOption.setChecked(true);
                        FilterActivity.filterType = String.valueOf(getAdapterPosition() + 1);
                    } else {
                        // Removes the label, or only its first character outside mode 0, from the
                        // shared list.
                        if (filterPosition == 0) {
                            if (FilterActivity.placesList.contains(checkBoxOption.getText()))
                                FilterActivity.placesList.remove(checkBoxOption.getText().toString());      //remove filter from selected filter names
                        } else {
                            if (FilterActivity.ballLists.contains(checkBoxOption.getText().toString().substring(0,1)))
                                FilterActivity.ballLists.remove(checkBoxOption.getText().toString().substring(0,1));      //remove filter from selected filter names
                        }
                    }

                }
            }
        }
    }

    /**
     * performFiltering runs off the UI thread and keeps items whose lowercase text contains the
     * trimmed, lowercased query. For example, "ar" keeps "Park". A null or empty query keeps every
     * item.
     */
    private Filter searchFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> filterdList=new ArrayList<>();
            if(constraint==null || constraint.length()==0) {
                filterdList.addAll(dataListSearch);
            }
            else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (String item : dataListSearch) {
                    if (item.toLowerCase().contains(filterPattern)) {
                        filterdList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filterdList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the adapter's list contents in place, then
            // redraws every row.
            dataList.clear();
            dataList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Returns the same Filter instance on each call.
     */
    @Override
    public Filter getFilter() {
        return searchFilter;
    }
}
