/*
 * Shows per-knowledge-point results, one text row per Zsd entry with its name and a summary of
 * question count and correct answers. Rows are bound by position, and setData swaps in the
 * caller's list and redraws.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.retrofitBean.Zsd;

import java.util.ArrayList;
import java.util.List;

public class ResultZsdAdapter extends RecyclerView.Adapter<ResultZsdAdapter.MyViewHolder> {
    private Context context;
    private List<Zsd> dataList;

    public ResultZsdAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_result_zsd, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text_result_zsd.setText(dataList.get(position).getName());
        // Example: tishu 10 and zhengque 7 show as 共10道题,答对7道.
        holder.text_result.setText("共"+dataList.get(position).getTishu()+"道题,答对"+dataList.get(position).getZhengque()+"道");
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * After clearing the old list, the adapter reads the caller's list directly. It must be
     * non-null, because getItemCount reads its size.
     */
    public void setData(List<Zsd> list) {
        dataList.clear();
        dataList = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text_result_zsd, text_result;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_result_zsd = itemView.findViewById(R.id.text_result_zsd);
            text_result = itemView.findViewById(R.id.text_result);
        }
    }
}
