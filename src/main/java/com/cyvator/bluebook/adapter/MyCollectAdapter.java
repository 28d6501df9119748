/*
 * Lists the subjects that hold collected items, each row showing the subject name, a count and an
 * icon, and opens MyCollectDetailActivity for the tapped subject. setDataList fills mDatas by
 * copying. Each bind wires the row's click handler through itemClick. That handler first reports
 * the tap to the registered OnItemClickListener and only then starts the detail screen for a
 * result, so while no listener is set, taps do nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.MyCollectActivity;
import com.cyvator.bluebook.activity.MyCollectDetailActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.MyCollectBean;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.CollectViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MyCollectBean.InfoEntity> mDatas;
    public OnItemClickListener mOnItemClickListener;
    private int positionId;
    public MyCollectAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public CollectViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_my_collect, parent, false);
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, int position) {
        itemClick(holder);
        holder.tv_subject.setText(mDatas.get(position).getKemu());
        // Concatenating with "" makes the count a String, so setText shows the number itself and
        // never treats it as a resource id.
        holder.tv_collect_number.setText(mDatas.get(position).getNum()+"");
        // crossFade fades the icon in over whatever the recycled view held before.
        Glide.with(mContext).load(mDatas.get(position).getUrl()).crossFade().into(holder.iv_subject);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are replaced with a copy
     * of the caller's list, which stays as it is.
     */
    public void setDataList(List<MyCollectBean.InfoEntity> list) {
        if (list != null) {
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setSelectedIcon(int positon) {
        this.positionId = positon;
        notifyDataSetChanged();
    }

    class CollectViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_subject;
        TextView tv_subject;
        TextView tv_collect_number;
        RelativeLayout rl_collect;

        public CollectViewHolder(View itemView) {
            super(itemView);
            iv_subject = (ImageView) itemView.findViewById(R.id.iv_subject);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_collect_number = (TextView) itemView.findViewById(R.id.tv_collect_number);
            rl_collect = (RelativeLayout) itemView.findViewById(R.id.rl_collect);
        }
    }

    /**
     * The handler in itemClick does nothing while this is null, so a listener must be set for a
     * tap to open the detail screen.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClickListener(View view, int position);
    }

    /**
     * Runs on every bind and replaces the previous listener on the same view.
     */
    protected void itemClick(final CollectViewHolder viewHolder) {
        viewHolder.rl_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when tapped, so the index is the row's current place,
                    // not the one it had at bind time.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.rl_collect, postion);
                    // The context must be a MyCollectActivity, because the result request is made
                    // through a cast to it. Any other context throws ClassCastException.
                    Intent intent = new Intent(mContext, MyCollectDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("kemu", mDatas.get(postion).getKemu());
                    bundle.putString("keMuId",mDatas.get(postion).getKemuid());
                    // The detail URL is the url_error base string, then the page path, the
                    // app-wide token, the subject id and type=2. MyWrongAdapter builds the same
                    // URL with type=1.
                    bundle.putString("url",mContext.getResources().getString(R.string.url_error)+"app/xiaolanshu/h5/ErrorDetails.html?token="+ MyApp.token+"&kemu_id="+mDatas.get(postion).getKemuid()+"&type=2");
                    intent.putExtras(bundle);
                    ((MyCollectActivity)mContext).startActivityForResult(intent,0);
                }
            }
        });
    }

}
