/*
 * Displays ExerciseFather entries as a single-choice list. Each row shows the entry's name, and
 * the check image is visible only on the row at index selectPostion. Data enters through
 * setYearsData, and the mark moves only when the host calls setSelectPostion. Taps are passed,
 * with the tapped row view and its index, to the registered OnItemClickListener. Both setters call
 * notifyDataSetChanged, so the host can call them in either order, for example setting the list
 * and then the selection.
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
import com.cyvator.bluebook.retrofitBean.ExerciseFather;

import java.util.ArrayList;
import java.util.List;

public class SelectFatherSubjectAdapter extends RecyclerView.Adapter<SelectFatherSubjectAdapter.MyViewHolder>{
    private Context context;
    private List<ExerciseFather> yearList;
    /**
     * Zero by default, so the first entry appears chosen until the host sets another index. The
     * value is not checked against the list size.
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
    public SelectFatherSubjectAdapter(Context context){
        this.context = context;
        yearList = new ArrayList<ExerciseFather>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_year, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Attaching the click listener here gives each recycled holder a fresh listener. That
        // listener looks up the position only when the row is tapped.
        itemClick(holder);
        holder.text_item_year.setText(yearList.get(position).getName());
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
     * The rows are copied from the list passed in, which is left as it is. Passing null throws.
     */
    public void setYearsData(List<ExerciseFather> dataList){
        yearList.clear();
        yearList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setSelectPostion(int postion){
        selectPostion = postion;
        notifyDataSetChanged();
    }

    public SelectFatherSubjectAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(SelectFatherSubjectAdapter.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
    protected void itemClick(final SelectFatherSubjectAdapter.MyViewHolder viewHolder){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener registered, a tap does nothing. The field is read at tap time,
                // so a listener set after binding still receives taps.
                if(mOnItemClickListener != null) {
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, postion);
                }
            }
        });
    }
}
