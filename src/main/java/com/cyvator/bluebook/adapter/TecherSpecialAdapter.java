/*
 * Lists Info_ items by name and opens a detail screen when one is tapped. While MyApp.nick is
 * null, the tap routes to LoginActivity instead. The detail screen gets the item's getDirurl value
 * under the "url" extra. setDateList swaps in the items to show and calls notifyDataSetChanged, so
 * each row is rebound with its new name and a new handler.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.CourseDetailActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Info_;

import java.util.ArrayList;
import java.util.List;

public class TecherSpecialAdapter extends RecyclerView.Adapter<TecherSpecialAdapter.MyViewHolder>{
    private Context context;
    private List<Info_> dataList;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView text_techer_special;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_techer_special = (TextView) itemView.findViewById(R.id.text_techer_special);
        }
    }

    public TecherSpecialAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<Info_>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_techer, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.text_techer_special.setText(dataList.get(position).getName());
        // The listener captures this bind's position, so the name shown and the URL sent come from
        // the same entry as long as the list has not changed since the bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluated on each tap, so a change to MyApp.nick after binding takes effect
                // without rebinding the rows.
                if (MyApp.nick==null){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The value comes from getDirurl, not from a getUrl method, and is stored
                    // under the same "url" key that the other course list uses.
                    bundle.putString("url",dataList.get(position).getDirurl());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public void setDateList(List<Info_> dataList){
        this.dataList.clear();
        // The previous list is cleared, and then the caller's list is kept by reference rather
        // than copied.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
