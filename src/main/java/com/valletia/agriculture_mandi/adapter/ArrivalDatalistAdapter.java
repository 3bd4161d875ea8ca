/*
 * Displays arrival records in a paged list in which a null entry is a loading row, drawn as a
 * spinner. A scroll listener added in the constructor calls the registered OnLoadMoreListener when
 * the user nears the end. It then makes no further calls until setLoaded is invoked, so the caller
 * calls setLoaded after adding its next page. Tapping a record row, unless the adapter is
 * readOnly, adds an AgentListFragment for that record to the back stack. The fragment is given the
 * status and from strings passed at construction.
 */
package com.valletia.agriculture_mandi.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.fragments.AgentListFragment;
import com.valletia.agriculture_mandi.fragments.ArrivalDataListFragment;
import com.valletia.agriculture_mandi.model.PayableMarketmodel;
import com.valletia.agriculture_mandi.utility.OnLoadMoreListener;

import java.util.ArrayList;

public class ArrivalDatalistAdapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    ArrivalDataListFragment fragment;
    /**
     * Replaced by the constructor's list and again by filterList. The adapter holds the caller's
     * list itself, so any null the caller puts in it becomes a loading row.
     */
    ArrayList<PayableMarketmodel> marketList = new ArrayList<>();
    private String from;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 3;

    /**
     * Refreshed on every scroll event and read only inside the scroll listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load-more request fires until setLoaded is called. While it is true,
     * scrolling fires no further requests.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private String status;
    boolean readOnly;


    public ArrivalDatalistAdapter(ArrivalDataListFragment fragment,
                                  ArrayList<PayableMarketmodel> marketList,
                                  RecyclerView recyclerView,
                                  String status,
                                  String from,
                                  boolean readOnly) {
        this.fragment = fragment;
        this.from = from;
        this.status = status;
        this.marketList = marketList;
        this.readOnly = readOnly;
        // The trigger needs the last visible position from a LinearLayoutManager. With any other
        // layout manager no scroll listener is added, so onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires once the item count is at most the last visible index plus the
                            // threshold. With 20 items and index 17 visible, 20 <= 17 + 3 fires;
                            // at index 16, 20 <= 19 does not. loading is set even when no listener
                            // is registered, so a listener registered later gets no call until
                            // setLoaded.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry gets the spinner layout, and any other entry gets the record layout.
        return marketList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }
    /**
     * Re-arms the scroll trigger once the requested page has been handled.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class ArrivalDatalistHolder extends RecyclerView.ViewHolder {
        public PayableMarketmodel VarrivalData;
        TextView commodityName;
        TextView totalQuantity;
        TextView vehicleNo;
        TextView agentName;
        TextView soldQuantity;
        ImageView statusIcon;

        ArrivalDatalistHolder(View itemView) {
            super(itemView);
            commodityName = itemView.findViewById(R.id.comdityname);
            totalQuantity = itemView.findViewById(R.id.qty);
            agentName = itemView.findViewById(R.id.agent);
            vehicleNo = itemView.findViewById(R.id.vehicalno);
            soldQuantity = itemView.findViewById(R.id.soldqty);
            statusIcon = itemView.findViewById(R.id.status);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.circleProgressBar);
        }
    }

    /**
     * Swaps in another list and redraws every row. The loading flag is left as it is.
     */
    public void filterList(ArrayList<PayableMarketmodel> filteredList) {
        marketList = filteredList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return marketList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The holder type follows getItemViewType, so this branch sees only non-null entries and
        // the else branch sees the null loading entry.
        if (holder instanceof ArrivalDatalistHolder){
            final PayableMarketmodel arrivalData = marketList.get(position);
            ArrivalDatalistHolder arrivalDatalistHolder =(ArrivalDatalistHolder )holder;

            arrivalDatalistHolder.commodityName.setText(marketList.get(position).getCommodityName());
            arrivalDatalistHolder.totalQuantity.setText(marketList.get(position).getTotalQuantity());
            arrivalDatalistHolder.vehicleNo.setText(marketList.get(position).getVehicleNo());
            arrivalDatalistHolder.agentName.setText(marketList.get(position).getAgentName());
            arrivalDatalistHolder.soldQuantity.setText(marketList.get(position).getSoldQuantity());

            // Status "3" shows the tick, and every other value, including an empty string, shows
            // the alert icon. A null status would throw here, because equals is called on it.
            if (marketList.get(position).getTrStatus().equals("3")){
                arrivalDatalistHolder.statusIcon.setImageResource(R.drawable.tick);
            }else {
                arrivalDatalistHolder.statusIcon.setImageResource(R.drawable.alert);
            }

            // Same striping as the other lists: index 1 is grey and index 0 is white. Both
            // branches set a colour so that recycled rows are reset.
            if (position % 2 == 1) {
                holder.itemView.setBackgroundColor(Color.parseColor("#E6E6E6"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Keeps the bound record on the holder, so code with the holder can reach its data.
            arrivalDatalistHolder.VarrivalData = arrivalData;

        } else {
            ArrivalDatalistAdapter.ProgressViewHolder progressViewHolder = (ArrivalDatalistAdapter.ProgressViewHolder)holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }

        // Set on every row type. In read-only mode, or on the loading row, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the tap reads whatever entry sits at that
                // index in the current list when the tap happens.
                if (readOnly || marketList.get(position) == null){return;}
                // add, rather than replace, leaves this list under the new fragment.
                // addToBackStack lets Back remove the agent list and show this list again.
                fragment.getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new AgentListFragment(marketList.get(position).getRecordDetail(), marketList.get(position), status, from)).
                        addToBackStack(null).commit();
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only VIEW_ITEM gets the record layout. Every other type falls to the spinner layout.
        if (viewType == VIEW_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.arrival_data_list, parent,false);
            viewHolder = new ArrivalDatalistHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent,false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

}
