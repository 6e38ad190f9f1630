package com.brarovia.Gmdss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssToolBinding;
import com.brarovia.radiointerface.RadioService;

/**
 * Fixed menu of three tools. Tapping a row asks GmdssHomeActivity to switch to that tool's
 * fragment id.
 */
public class GmdssToolFragment extends Fragment {
    private FragmentGmdssToolBinding binding;

    RadioService mRadioService;
    boolean mBound  = false;


    public View onCreateView (LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        binding = FragmentGmdssToolBinding.inflate(inflater, viewGroup, false);

        // Uses the framework ActionBar from getActionBar, not the support one.
        requireActivity().getActionBar().setDisplayShowTitleEnabled(true);
        requireActivity().getActionBar().setDisplayShowCustomEnabled(true);
        requireActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
        requireActivity().getActionBar().setTitle("Tools");

        RecyclerView rv = binding.toolRecyclerView;
        rv.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);

        // specify an adapter
        ToolListAdapter adapter = new ToolListAdapter();
        rv.setAdapter(adapter);
        // The list never changes size, so layout is frozen, which also stops scrolling.
        rv.setLayoutFrozen(true);

        // populate with list of tools
        Tool[] tools = {
            new Tool("Send a Message Request", "Customize and send a message request", 5),
            new Tool("Send AIS Message", "Send AIS Message 1", 7),
            new Tool("Pilot Plug", "View pilot plug message stream", 6)
        };

        // Must run before the first layout, because mDataset is null until then and getItemCount
        // reads its length.
        adapter.setData(tools);
        // return the fragment view
        return binding.getRoot();
    }
/**
 * fragmentId is passed unchanged to switchTo.
 */
class Tool{
        String name;
        String description;
        int fragmentId;

        Tool(String name, String description, int fragmentId){
            this.name = name;
            this.description = description;
            this.fragmentId = fragmentId;
        }
    }

    class ToolListAdapter extends RecyclerView.Adapter<ToolListAdapter.ViewHolder> {
        private Tool mDataset[];

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public TextView title, description;
            public int fragmentId;
            ViewHolder(LinearLayout v) {
                super(v);
                v.setOnClickListener(this);
            }
            @Override
            public void onClick(View view){
                ((GmdssHomeActivity) requireActivity()).switchTo(fragmentId);
            }
        }

        public void setData(Tool[] myDataset){
            // Set the data.
            mDataset = myDataset;
            // Tell the RecyclerView to update itself.
            notifyDataSetChanged();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ToolListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            // create a new view
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.gmdss_list_item, parent, false);

            ViewHolder vh = new ViewHolder(v);
            vh.title = (TextView) v.findViewById(R.id.gmdss_list_item_title);
            vh.description = (TextView) v.findViewById(R.id.gmdss_list_item_description);

            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title.setText(mDataset[position].name);
            holder.description.setText(mDataset[position].description);
            // Set on every bind, so a recycled holder always opens the tool it now shows.
            holder.fragmentId = mDataset[position].fragmentId;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.length;
        }
    }

    }
