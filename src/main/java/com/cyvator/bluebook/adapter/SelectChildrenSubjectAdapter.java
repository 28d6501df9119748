/*
 * Lists ExerciseChildren items by name in a RecyclerView, inflating one row per item. The check
 * image shows on the row whose index matches selectPostion and is hidden on every other row. The
 * host supplies items through setYearsData, chooses the marked index through setSelectPostion, and
 * receives taps through an OnItemClickListener. A tap by itself changes neither the list nor the
 * mark. Each setter ends with notifyDataSetChanged, which makes the RecyclerView rebind all
 * visible rows.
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
import com.cyvator.bluebook.retrofitBean.ExerciseChildren;

import java.util.ArrayList;
import java.util.List;

public class SelectChildrenSubjectAdapter extends RecyclerView.Adapter<SelectChildrenSubjectAdapter.MyViewHolder>{
    private Context context;
    private List<ExerciseChildren> yearList;
    /**
     * Starts at 0, so row 0 carries the check image before any call to setSelectPostion. With five
     * rows, a value of 5 or -1 marks no row.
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
    public SelectChildrenSubjectAdapter(Context context){
        this.context = context;
        yearList = new ArrayList<ExerciseChildren>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_year, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        itemClick(holder);
        holder.text_item_year.setText(yearList.get(position).getName());
        // Visibility is set in both branches because holders are recycled. A holder that showed
        // the mark for row 0 and is then reused for row 3 would otherwise keep the image.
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

    /**
     * Stores a copy of the given list, so the caller's list is left as it is. A null list throws.
     */
    public void setYearsData(List<ExerciseChildren> dataList){
        yearList.clear();
        yearList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setSelectPostion(int postion){
        selectPostion = postion;
        notifyDataSetChanged();
    }

    public SelectChildrenSubjectAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(SelectChildrenSubjectAdapter.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
    protected void itemClick(final SelectChildrenSubjectAdapter.MyViewHolder viewHolder){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    // Read at tap time so that the reported index matches the row the holder shows
                    // now, not the row it was first bound to.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, postion);
                }
            }
        });
    }
}
