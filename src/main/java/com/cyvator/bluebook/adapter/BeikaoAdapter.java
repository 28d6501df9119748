/*
 * Shows subject covers in a RecyclerView, each with its name and an image that Glide loads from
 * the entry's url into a view whose size is fixed at construction. Tapping a cover starts
 * BeikaoSubjectActivity with the name under "title" and the id, parsed to an int, under "id".
 * setData swaps in a new list and redraws every row.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.BeikaoSubjectActivity;
import com.cyvator.bluebook.retrofitBean.SubjectBeikao;

import java.util.ArrayList;
import java.util.List;

public class BeikaoAdapter extends RecyclerView.Adapter<BeikaoAdapter.MyViewHolder> {
    /**
     * Stays null when the no-argument constructor is used; the Glide load in onBindViewHolder is
     * skipped in that case.
     */
    Context context;
    private List<SubjectBeikao> list;
    private LinearLayout.LayoutParams ilayoutParams;

    public BeikaoAdapter() {

    }

    /**
     * Each cover gets the given width, in the layout's 4:5 shape.
     */
    public BeikaoAdapter(Context context, int width) {
        this.context = context;
        this.list = new ArrayList<>();
        // Integer division rounds the height down: a width of 203 gives 203 * 5 / 4 = 253.
        ilayoutParams = new LinearLayout.LayoutParams(width, width * 5 / 4);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_beikao, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.text_subject.setText(list.get(position).getName());
        // One shared params instance is set on every cover, so all covers have the same size.
        holder.image_subject.setLayoutParams(ilayoutParams);
        if (context != null) {
            Glide.with(context)
                    .load(list.get(position).getUrl())
                    .dontAnimate()
                    .crossFade()
                    .into(holder.image_subject);
        }
        holder.image_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BeikaoSubjectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", list.get(position).getName());
                // getId() is a String; a value that is not a whole number makes parseInt throw
                // when the cover is tapped.
                bundle.putInt("id", Integer.parseInt(list.get(position).getId()));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the list held before, which may be one a caller passed earlier. It then keeps mDatas
     * itself rather than a copy, so later edits to it show on the next redraw.
     */
    public void setData(List<SubjectBeikao> mDatas) {
        list.clear();
        list = mDatas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView text_subject;
        private ImageView image_subject;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_subject = (TextView) itemView.findViewById(R.id.text_subject);
            image_subject = (ImageView) itemView.findViewById(R.id.image_subject);
        }
    }
}
