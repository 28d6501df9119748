/*
 * Presents Provinces entries by name in a RecyclerView and marks one of them with the check image:
 * the one at the index held in selectPostion. The host loads the rows with setYearsData and
 * handles taps through its OnItemClickListener, which receives the row view and the index. The
 * mark moves only when the host calls setSelectPostion, for example from that callback. Both
 * setters redraw every visible row through notifyDataSetChanged.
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
import com.cyvator.bluebook.retrofitBean.Provinces;

import java.util.ArrayList;
import java.util.List;

public class SelectProvinceAdapter extends RecyclerView.Adapter<SelectProvinceAdapter.MyViewHolder>{
    private Context context;
    private List<Provinces> yearList;
    /**
     * Begins at 0, which marks the first province. Setting it to 3 in a list of ten hides the
     * image on row 0 and shows it on row 3 after the rebind.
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
    public SelectProvinceAdapter(Context context){
        this.context = context;
        yearList = new ArrayList<Provinces>();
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
        // Both branches set visibility, so a recycled row never keeps a mark left from an earlier
        // binding.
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
     * Keeps a copy of the caller's list, which is left as it is. Null is not allowed.
     */
    public void setYearsData(List<Provinces> dataList){
        yearList.clear();
        yearList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setSelectPostion(int postion){
        selectPostion = postion;
        notifyDataSetChanged();
    }

    public SelectProvinceAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(SelectProvinceAdapter.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
    protected void itemClick(final SelectProvinceAdapter.MyViewHolder viewHolder){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    // Taken when the tap happens, so it reflects the row's current place in the
                    // layout.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, postion);
                }
            }
        });
    }
}
