/*
 * Shows a list of RecordDetail entries as numbered rows of sold quantity, sold price and creation
 * date, with alternate rows striped grey and white. The adapter keeps the caller's list and reads
 * it on every bind. Changes to that list appear only after the adapter is notified.
 */
package com.valletia.agriculture_mandi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.model.RecordDetail;

import java.util.ArrayList;

public class AgentlistAdapter extends RecyclerView.Adapter<AgentlistAdapter.AgentlistViewHolder> {
    private ArrayList<RecordDetail> agentlistmodels;

    /**
     * Holds the four text views of one inflated item_agent_list row, so binding does not search
     * the view tree again.
     */
    public class AgentlistViewHolder extends RecyclerView.ViewHolder {
        public TextView sold;

        public TextView price;
        public TextView sr;
        public TextView createddate;
        public AgentlistViewHolder(View view) {
            super(view);
            sold= view.findViewById(R.id.sold);
            price= view.findViewById(R.id.price);
            sr= view.findViewById(R.id.sr);
            createddate=view.findViewById(R.id.created);
        }
    }

    public AgentlistAdapter(Context context, ArrayList<RecordDetail> agentlistmodels) {
        this.agentlistmodels= agentlistmodels;
    }

    @Override
    public int getItemCount() {
        return agentlistmodels.size();
    }

    @Override
    public void onBindViewHolder(AgentlistViewHolder holder, int position) {
        holder.sold.setText(agentlistmodels.get(position).getSoldQuantity());
        holder.price.setText(agentlistmodels.get(position).getSoldPrice());
        holder.createddate.setText(agentlistmodels.get(position).getCreatedDate());
        // Addition runs left to right, so position 0 first gives the int 1 and then the string "1.
        // ". This makes the numbering one-based.
        holder.sr.setText(position+1+". ");
        // Odd positions are grey and even ones white. The else branch is needed because a recycled
        // view keeps the colour of the row it showed before.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#E6E6E6"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public AgentlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent_list,parent,false);
        return new AgentlistViewHolder(itemview);
    }

}
