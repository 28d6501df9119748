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

/**
 * Weekly teacher recommendations on the calendar tab (item_techer rows). A tap opens the course
 * detail screen with the item's dirurl, or the login screen when no user nick is set.
 */
public class SpecialAdapter extends RecyclerView.Adapter<SpecialAdapter.MyViewHolder> {
    private Context context;
    private List<Info_> dataList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text_techer_special;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_techer_special = (TextView) itemView.findViewById(R.id.text_techer_special);
        }
    }

    public SpecialAdapter(Context context) {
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.nick == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", dataList.get(position).getDirurl());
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

    public void setDataList(List<Info_> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
