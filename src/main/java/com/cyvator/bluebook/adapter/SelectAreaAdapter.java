/*
 * Shows area entries as rows in a RecyclerView, each with the entry's name and a check image that
 * is visible only on the row whose index equals the stored selection. The host fills the rows with
 * setYearsData and moves the mark with setSelectPostion. It learns of taps through an
 * OnItemClickListener that it registers. A tap does not move the mark by itself, so the host must
 * call setSelectPostion for that. Both setters call notifyDataSetChanged, so every visible row is
 * rebound with the new list or selection.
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
import com.cyvator.bluebook.retrofitBean.TestAreaBean;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaAdapter extends RecyclerView.Adapter<SelectAreaAdapter.MyViewHolder>{
    private Context context;
    private List<TestAreaBean.TestAreaListEntity> areaList;
    /**
     * Index of the marked row. It starts at 0, so the first row is marked until the host sets
     * another value. It is not checked against the list size, and a value outside the list, such
     * as -1, marks no row.
     */
    private int selectPostion;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView text_item_area;
        private ImageView image_selected;
        public MyViewHolder(View itemView) {
            super(itemView);
            text_item_area = (TextView) itemView.findViewById(R.id.text_item_area);
            image_selected = (ImageView) itemView.findViewById(R.id.image_selected);
        }
    }
    public SelectAreaAdapter(Context context){
        this.context = context;
        areaList = new ArrayList<TestAreaBean.TestAreaListEntity>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The click listener is attached on each bind and replaces the one from the holder's
        // earlier use. It reads the row index only when tapped and does not capture position here.
        itemClick(holder);
        holder.text_item_area.setText(areaList.get(position).getName());
        if (position == selectPostion){
            holder.image_selected.setVisibility(View.VISIBLE);
        }else {
            holder.image_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return areaList.size();
    }

    /**
     * The adapter keeps a copy of the given list, so the caller's list is left as it is. It must
     * not be null.
     */
    public void setYearsData(List<TestAreaBean.TestAreaListEntity> dataList){
        areaList.clear();
        areaList.addAll(dataList);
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
                    // getLayoutPosition gives the row's place in the current layout at tap time,
                    // so a recycled holder reports the row it shows now.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, postion);
                }
            }
        });
    }
}
