/*
 * Shows practice subjects as rows with a name and an image, and opens ExerciseActivity for the
 * tapped one. The activity gets the subject's numeric id under "KeMuId" and its name under
 * "title". setData swaps in the caller's list and redraws every row, and each bind sets a listener
 * that captures that row's position.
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
import com.cyvator.bluebook.activity.ExerciseActivity;
import com.cyvator.bluebook.retrofitBean.Practice;

import java.util.ArrayList;
import java.util.List;

public class PinceAdapter extends RecyclerView.Adapter<PinceAdapter.MyViewHolder> {
    private List<Practice> list;
    private Context context;
    private LinearLayout.LayoutParams ilayoutParams;

    public PinceAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pince, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.text_pince.setText(list.get(position).getName());
        // Glide throws when started on a null context, so the image load is skipped in that case
        // while the name is still set.
        if (context!=null) {
            Glide.with(context)
                    .load(list.get(position).getUrl())
                    .dontAnimate()
                    .crossFade()
                    .into(holder.image_pince);
        }
        // The listener keeps the bind-time position. setData rebinds all rows, so the index stays
        // in step with the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExerciseActivity.class);
                Bundle bundle = new Bundle();
                // The id must be a decimal integer string, e.g. "12" gives 12. Anything else makes
                // parseInt throw NumberFormatException on the tap.
                bundle.putInt("KeMuId", Integer.parseInt(list.get(position).getId()));
                bundle.putString("title", list.get(position).getName());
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
     * The caller's list itself becomes the backing list after the old one is cleared. It must not
     * be null, because getItemCount reads its size.
     */
    public void setData(List<Practice> list) {
        this.list.clear();
        this.list = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_pince;
        private TextView text_pince;
        public MyViewHolder(View itemView) {
            super(itemView);
            image_pince = itemView.findViewById(R.id.image_pince);
            text_pince = itemView.findViewById(R.id.text_pince);

        }
    }

}
