/*
 * Shows Subject items as icon-and-name tiles, where the one selected position shows getUrl2()
 * instead of getUrl(). The selection is held in positionId, starts at 0, and changes only through
 * setSelectedIcon, which rebinds every row; tapping a tile does not change it. Each bind
 * reattaches an image click listener that reports the holder's current layout position to the
 * OnItemClickListener, if one is set.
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
import com.cyvator.bluebook.retrofitBean.Subject;

import java.util.List;

public class YinkaoCourseAdapter extends RecyclerView.Adapter<YinkaoCourseAdapter.MyViewHolder>{
    private List<Subject> dataList;
    private Context context;
    /**
     * Index of the highlighted tile; it starts at 0, so the first tile shows its second image
     * until setSelectedIcon is called.
     */
    private int positionId;
    public OnItemClickListener mOnItemClickListener;
    public YinkaoCourseAdapter(Context context,List<Subject> list) {
        this.context = context;
        this.dataList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yinkao_course,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The listener is set again on each bind and reads the position at click time, not the
        // position at bind time.
        itemClick(holder);
        // Both branches follow the same rule: load getUrl(), then, if this row is the selected
        // one, load getUrl2() into the same view, which replaces the first request.
        if (position==0){
            Glide.with(context).load(dataList.get(0).getUrl()).crossFade().into(holder.image_course);
            if (positionId==0){
                Glide.with(context).load(dataList.get(0).getUrl2()).crossFade().into(holder.image_course);
            }
        }else {
            Glide.with(context).load(dataList.get(position).getUrl()).crossFade().into(holder.image_course);
            if (position==positionId){
                Glide.with(context).load(dataList.get(position).getUrl2()).crossFade().into(holder.image_course);
            }
        }
        holder.text_course.setText(dataList.get(position).getName());
    }

    /**
     * No bounds check; a value outside the list simply leaves every tile unhighlighted.
     */
    public void setSelectedIcon(int positon){
        positionId = positon;
        notifyDataSetChanged();
    }

    /**
     * Empties the list held so far, which may be the caller's list from the constructor, then
     * keeps the given list itself rather than a copy.
     */
    public void notifyData(List<Subject> list) {
        dataList.clear();
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView image_course;
        private TextView text_course;
        public MyViewHolder(View itemView) {
            super(itemView);
            image_course = (ImageView) itemView.findViewById(R.id.image_course);
            text_course = (TextView) itemView.findViewById(R.id.text_course);
        }
    }
    public interface OnItemClickListener{
        void onItemClickListener(View v,int pos);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * A subclass may override this; with no listener set, a tap does nothing.
     */
    protected void itemClick(final MyViewHolder viewHolder){

        viewHolder.image_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getLayoutPosition gives the row's current place, which can differ from its
                    // bound position while the list is changing.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.image_course, postion);
                }
            }
        });
    }
}
