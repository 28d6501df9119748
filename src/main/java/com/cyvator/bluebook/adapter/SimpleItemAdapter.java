/*
 * Lists Value items by name in plain text rows and reports both short and long taps on a row to
 * one registered OnItemClickListener. notifyData swaps in the list to show and redraws all rows.
 * itemClick runs on each bind and attaches the click and long-click handlers. Those handlers look
 * up the tapped row's current index and pass it on. The adapter keeps no selection state.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.retrofitBean.Value;

import java.util.ArrayList;
import java.util.List;

public class SimpleItemAdapter  extends RecyclerView.Adapter<SimpleItemAdapter.MyViewHolder>{

    private Context context;
    private List<Value> dataList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView text_simple;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_simple = (TextView) itemView.findViewById(R.id.text_simple);
        }
    }

    public SimpleItemAdapter(Context context){
        this.context = context;
        this.dataList = new ArrayList<Value>();
    }

    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        itemClick(holder);
        holder.text_simple.setText(dataList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public void notifyData(List<Value> dataList){
        this.dataList.clear();
        // The list held until now is cleared first; after an earlier call, that is the list the
        // caller passed then. The new list is then taken by reference rather than copied.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    public OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
        /**
         * The return value becomes the result of the long click: true consumes the press, and
         * false leaves it unconsumed.
         */
        boolean  onLongItemClickListener(View view,int position);
    }
    protected void itemClick(final MyViewHolder viewHolder){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, postion);
                }
            }
        });
        // Attached together with the click handler on each bind, so both handlers always point at
        // this holder and at the listener field as it is when the row is tapped.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Stays false when no listener is set. The long press is then reported as not
                // handled, and the platform may still deliver the ordinary click when the finger
                // lifts.
                boolean result = false;
                if(mOnItemClickListener != null) {
                    int position = viewHolder.getLayoutPosition();
                    result = mOnItemClickListener.onLongItemClickListener(viewHolder.itemView, position);
                }
                return result;
            }
        });

    }
}
