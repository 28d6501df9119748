/*
 * Shows integer years as selectable rows. Each value is printed with the 年 suffix, and the check
 * image appears only on the row at index selectPostion. The host passes the values to
 * setYearsData, sets the marked index with setSelectPostion, and receives taps through an
 * OnItemClickListener. Unlike the copying setters in the other selection adapters here,
 * setYearsData keeps the caller's list itself as the source of the rows.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvator.bluebook.R;

import java.util.ArrayList;
import java.util.List;

public class SelectYearAdapter extends RecyclerView.Adapter<SelectYearAdapter.MyViewHolder>{
    private Context context;
    private List<Integer> yearList;
    /**
     * Defaults to 0, so the first year is marked until the host sets another index. The value is
     * not checked against the list size.
     */
    private int selectPostion;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView text_item_year;
        private ImageView image_selected;
        public MyViewHolder(View itemView) {
            super(itemView);
            text_item_year = (TextView) itemView.findViewById(R.id.text_item_year);
            image_selected = (ImageView) itemView.findViewById(R.id.image_selected);
        }
    }
    public SelectYearAdapter(Context context){
        this.context = context;
        yearList = new ArrayList<Integer>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_year, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        itemClick(holder);
        // String concatenation turns the value into text, so 12 is shown as 12年.
        holder.text_item_year.setText(yearList.get(position)+"年");
        if (position == selectPostion){
            holder.image_selected.setVisibility(View.VISIBLE);
        }else {
            holder.image_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return yearList.size();
    }

    public void setYearsData(List<Integer> dataList){
        // First empties the list held so far; after an earlier call, that is the list the caller
        // passed then. It then takes dataList by reference, not as a copy, so changes the caller
        // makes to it later show up when the rows are next rebound.
        yearList.clear();
        yearList = dataList;
        notifyDataSetChanged();
    }

    public void setSelectPostion(int postion){
        selectPostion = postion;
        notifyDataSetChanged();
    }

    public OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
    protected void itemClick(final MyViewHolder viewHolder){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    // Read at tap time, so the index matches the row this recycled holder shows
                    // now.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, postion);
                }
            }
        });
    }
}
