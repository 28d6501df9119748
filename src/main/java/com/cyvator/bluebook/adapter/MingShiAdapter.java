/*
 * Shows a list of teachers, each row with a round photo, a name and a position, and opens
 * TecherDetailActivity for the tapped teacher. setDatalist fills datalist by copying the caller's
 * list. onBindViewHolder reads datalist by adapter position. The click listener set there passes
 * that row's MingShiInfo as a Serializable extra under "techerInfo". Only the first row gets a
 * highlight background.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.TecherDetailActivity;
import com.cyvator.bluebook.retrofitBean.MingShiInfo;
import com.cyvator.bluebook.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MingShiAdapter extends RecyclerView.Adapter<MingShiAdapter.MyViewHolder> {

    public Context context;
    /**
     * Created empty in the constructor and never reassigned, so binds and getItemCount always read
     * a non-null list.
     */
    public List<MingShiInfo> datalist;
    public MingShiAdapter(Context context){
        this.context = context;
        datalist = new ArrayList<>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item layout's params resolve against
        // the RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mingshi,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The placeholder portrait shows while the photo loads. dontAnimate makes a recycled row
        // swap to its new image at once instead of fading.
        Glide.with(context)
                .load(datalist.get(position).getTeacherimg())
                .dontAnimate()
                .centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.ic_head_portrait))
                .into(holder.circle_image);
        holder.text_name.setText(datalist.get(position).getTeachername());
        holder.text_position.setText(datalist.get(position).getPosition());
        // Only row 0 gets the highlight colour; every other row is reset to white, so a recycled
        // holder that once showed row 0 drops that background.
        if (position==0){
            holder.liner_layout.setBackgroundColor(context.getResources().getColor(R.color.color_validation));
        }else {
            holder.liner_layout.setBackgroundColor(context.getResources().getColor(R.color.color_background));
        }
        // The listener captures the bind-time position and is replaced on each rebind. setDatalist
        // calls notifyDataSetChanged, which rebinds all rows, so the captured index keeps matching
        // the data.
        holder.relative_mignshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TecherDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("techerInfo",datalist.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }
    /**
     * Replaces the rows with a copy of the caller's list, which stays as it is. Passing null
     * throws.
     */
    public void setDatalist(List<MingShiInfo> list){
        datalist.clear();
        datalist.addAll(list);
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circle_image;
        private TextView text_name,text_position;
        private RelativeLayout relative_mignshi;
        private LinearLayout liner_layout;
        /**
         * Looks up the row's views once, so each bind only sets values.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            circle_image = itemView.findViewById(R.id.circle_image);
            text_name = itemView.findViewById(R.id.text_name);
            text_position = itemView.findViewById(R.id.text_position);
            relative_mignshi = itemView.findViewById(R.id.relative_mignshi);
            liner_layout = itemView.findViewById(R.id.liner_layout);
        }
    }
}
