/*
 * Lists payable market-fee records with commodity, quantity, agent and fee amount, and uses null
 * entries as loading rows drawn with a spinner. The status icon on each record row follows its
 * transaction status. For status "2", tapping the icon opens a confirmation dialog whose positive
 * button hands the record and its position to the fragment's FeeRecievedStatus. Tapping a record
 * row adds an AgentListFragment for the record, with the fixed status "3" and the origin
 * "inspector". The dialogs are built from the context that onCreateViewHolder saves.
 */
package com.valletia.agriculture_mandi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.fragments.AgentListFragment;
import com.valletia.agriculture_mandi.fragments.PayableMarket;
import com.valletia.agriculture_mandi.model.PayableMarketmodel;
import com.valletia.agriculture_mandi.utility.OnLoadMoreListener;

import java.util.ArrayList;

public class PayableMarketAdapter extends RecyclerView.Adapter {
    private ArrayList<PayableMarketmodel> payableMarketmodelList;
    /**
     * Set from the parent each time a holder is created, and used to build the confirmation
     * dialogs. It stays null until the first holder exists.
     */
    Context context;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Receives fee-confirmation callbacks and supplies the activity whose fragment manager opens
     * the agent list.
     */
    PayableMarket fragment;

    /**
     * Record row views. status is the icon that shows the transaction state and can carry the fee
     * prompt.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public PayableMarketmodel VarrivalData;
        public TextView commidityname,qty,commagent,colletable;
        public ImageView status;
        public MyViewHolder(View view) {
            super(view);
            commidityname = view.findViewById(R.id.comdityname);
            qty = view.findViewById(R.id.qty);
            commagent = view.findViewById(R.id.agent);
            colletable=view.findViewById(R.id.collect);
            status= view.findViewById(R.id.status);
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
     * Replaces the shown list and redraws every row.
     */
    public void filterList(ArrayList<PayableMarketmodel> filteredList) {
        payableMarketmodelList = filteredList;
        notifyDataSetChanged();
    }


    public PayableMarketAdapter(PayableMarket payableMarket,ArrayList<PayableMarketmodel> payableMarketmodelList) {
        this.fragment=payableMarket;
        this.payableMarketmodelList = payableMarketmodelList;
    }

    @Override
    public int getItemCount() {
        return payableMarketmodelList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row and gets the spinner layout.
        return payableMarketmodelList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder){
            PayableMarketmodel arrivalData = payableMarketmodelList.get(position);
            MyViewHolder my=(MyViewHolder)holder;
            my.commidityname.setText(payableMarketmodelList.get(position).getCommodityName());
            my.qty.setText(payableMarketmodelList.get(position).getTotalQuantity());
            my.commagent.setText(payableMarketmodelList.get(position).getAgentName());
            my.colletable.setText(payableMarketmodelList.get(position).getFeeAmount());

            // Status "3" shows the tick. The listener and the enabled and clickable flags are
            // cleared, so a recycled holder keeps no fee prompt from an earlier row.
            if (payableMarketmodelList.get(position).getTrStatus().equals("3")){
                my.status.setImageResource(R.drawable.tick);
                my.status.setOnClickListener(null);
                my.status.setEnabled(false);
                my.status.setClickable(false);
            }else if (payableMarketmodelList.get(position).getTrStatus().equals("2")){
                my.status.setEnabled(true);
                my.status.setClickable(true);


                my.itemView.setOnClickListener(new View.OnClickListener() {
                    AlertDialog alertDialog;

                    @Override
                    public void onClick(View v) {
                        // Built from the context saved in onCreateViewHolder, with the app's alert
                        // dialog style.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Are You Sure Fee has been recieved by the Commitee " );
                        builder.setPositiveButton("Fee Recieved", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the record and the bind-time position to the fragment,
                                // which carries out the status change. The record is read from the
                                // current list at that index when the button is pressed.
                                PayableMarketAdapter.this.fragment.FeeRecievedStatus(payableMarketmodelList.get(position), position);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, and nothing reaches the fragment.
                                dialog.cancel();
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
              my.status.setImageResource(R.drawable.alert);
                // The icon shows the same confirmation dialog, with the same positive and negative
                // actions.
                my.status.setOnClickListener(new View.OnClickListener() {
                    AlertDialog alertDialog;

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Are You Sure Fee has been recieved by the Commitee " );
                        builder.setPositiveButton("Fee Recieved", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PayableMarketAdapter.this.fragment.FeeRecievedStatus(payableMarketmodelList.get(position), position);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            } else {
                // Any other status drops the icon and fee prompt of a row this holder showed
                // before.
                my.status.setImageResource(R.drawable.alert);
                my.status.setOnClickListener(null);
                my.status.setEnabled(false);
                my.status.setClickable(false);
            }

            // Odd positions are grey and even ones white, and both are set so that recycled rows
            // are reset.
            if (position % 2 == 1) {
                holder.itemView.setBackgroundColor(Color.parseColor("#E6E6E6"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Keeps the bound record on the holder, together with its views.
            my.VarrivalData = arrivalData;

        } else {
            // Only the null loading entry reaches this branch, since getItemViewType gives it
            // VIEW_PROG.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder)holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading row has no record to open.
                if (payableMarketmodelList.get(position) == null) return;
                // add leaves this list under the agent list, and addToBackStack lets Back show it
                // again.
                fragment.getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new AgentListFragment(payableMarketmodelList.get(position).getRecordDetail(), payableMarketmodelList.get(position),"3", "inspector")).addToBackStack(null).commit();
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved on every call, so the dialogs use the context of the most recent parent.
        context= parent.getContext();
        View view;
        RecyclerView.ViewHolder vh;
            // Only VIEW_ITEM gets the status_item_list layout, and any other type gets the
            // spinner.
            if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item_list, parent, false);
            vh = new MyViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }
    /**
     * Three items of lookahead before the end, the same margin the arrival list uses for its
     * load-more trigger.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;


}
