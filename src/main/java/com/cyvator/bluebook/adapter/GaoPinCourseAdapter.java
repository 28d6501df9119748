/*
 * Shows course icons with names, loading each entry's getUrl() image and, for the row at
 * positionId, its getUrl2() image instead. setSelectedIcon moves that marked row and redraws every
 * row. A tap on an icon is passed to the registered OnItemClickListener together with the holder's
 * position at tap time.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.retrofitBean.GaoPinBean;

import java.util.List;

public class GaoPinCourseAdapter extends RecyclerView.Adapter<GaoPinCourseAdapter.MyViewHolder> {

    private Context mContext;
    private List<GaoPinBean.SubjectsEntity> mDataList;
    /**
     * Starts at 0, so the first row shows its getUrl2() image until setSelectedIcon is called.
     */
    private int positionId;

    public GaoPinCourseAdapter(Context context, List<GaoPinBean.SubjectsEntity> mDataList) {

        mContext = context;
        this.mDataList = mDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_yinkao_course, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        itemClick(holder);
        Glide.with(mContext)
                .load(mDataList.get(position).getUrl())
                .crossFade()
                .into(holder.image_course);
        // Glide's second load into the same ImageView replaces the first request, so the marked
        // row ends up with the getUrl2() image.
        if (position == positionId) {
            Glide.with(mContext)
                    .load(mDataList.get(position).getUrl2())
                    .crossFade()
                    .into(holder.image_course);
        }

        holder.text_course.setText(mDataList.get(position).getName());

    }

    public void setSelectedIcon(int positon) {
        positionId = positon;
        notifyDataSetChanged();
    }

    /**
     * A different list empties the one held before, which may be the caller's list from the
     * constructor, and is then kept by reference. Passing the list already held skips the clear
     * and only redraws.
     */
    public void notifyData(List<GaoPinBean.SubjectsEntity> mDatas) {
        if (mDataList != mDatas) {
            mDataList.clear();
        }
        mDataList = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_course;
        private TextView text_course;

        public MyViewHolder(View itemView) {
            super(itemView);
            image_course = (ImageView) itemView.findViewById(R.id.image_course);
            text_course = (TextView) itemView.findViewById(R.id.text_course);
        }
    }

    /**
     * While null, taps on icons are ignored.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //item的点击事件，进行初始化ViewHolder中的item
    protected void itemClick(final MyViewHolder viewHolder) {
        viewHolder.image_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getLayoutPosition is read at tap time, so the position reported matches the
                    // row's place when tapped, not when it was bound.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.image_course, postion);
                }
            }
        });
    }
}
