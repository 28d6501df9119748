/*
 * Lists subjects with wrong answers, each row showing the subject name, a count and an icon, and
 * opens MyWrongDetailActivity for the tapped subject. setDataList swaps in the caller's list. Each
 * bind wires the row through itemClick, whose handler reports the tap to the OnItemClickListener.
 * It then starts the detail screen for a result with the subject name, the subject id and a URL
 * ending in type=1. Taps do nothing while no listener is set.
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
import com.cyvator.bluebook.activity.MyWrongActivity;
import com.cyvator.bluebook.activity.MyWrongDetailActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.MyWrongBean;

import java.util.ArrayList;
import java.util.List;

public class MyWrongAdapter extends RecyclerView.Adapter<MyWrongAdapter.WrongViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MyWrongBean.InfoEntity> mDatas;
    public OnItemClickListener mOnItemClickListener;
    private int positionId;
    public MyWrongAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public WrongViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_my_wrong, parent, false);
        return new WrongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WrongViewHolder holder, int position) {
        itemClick(holder);
        holder.tv_subject.setText(mDatas.get(position).getKemu());
        // Appending "" turns the count into a String, so it is shown as text rather than used as a
        // resource id.
        holder.tv_wrong_number.setText(mDatas.get(position).getNum()+"");
        Glide.with(mContext).load(mDatas.get(position).getUrl()).crossFade().into(holder.iv_subject);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * A null list is ignored. Otherwise the old rows are cleared and the caller's list itself
     * becomes the backing list. Changes the caller later makes to it show after the next notify.
     */
    public void setDataList(List<MyWrongBean.InfoEntity> list) {
        if (list != null) {
            mDatas.clear();
            mDatas = list;
            notifyDataSetChanged();
        }
    }

    public void setSelectedIcon(int positon) {
        this.positionId = positon;
        notifyDataSetChanged();
    }

    class WrongViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_subject;
        TextView tv_subject;
        TextView tv_wrong_number;
        RelativeLayout rl_wrong;

        public WrongViewHolder(View itemView) {
            super(itemView);
            iv_subject = (ImageView) itemView.findViewById(R.id.iv_subject);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_wrong_number = (TextView) itemView.findViewById(R.id.tv_wrong_number);
            rl_wrong = (RelativeLayout) itemView.findViewById(R.id.rl_wrong);
        }
    }

    /**
     * Must be set for taps to do anything, because the handler checks it before starting the
     * detail screen.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClickListener(View view, int position);
    }

    protected void itemClick(final WrongViewHolder viewHolder) {
        viewHolder.rl_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is taken when tapped, so it matches the row's current index.
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.rl_wrong, postion);
                    // The context must be a MyWrongActivity, because the result request is made
                    // through a cast to it. Any other context throws ClassCastException.
                    Intent intent = new Intent(mContext, MyWrongDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("kemu", mDatas.get(postion).getKemu());
                    bundle.putString("keMuId",mDatas.get(postion).getKemuid());
                    // The URL joins the url_error base string, the page path, the app-wide token,
                    // the subject id and type=1.
                    bundle.putString("url",mContext.getResources().getString(R.string.url_error)+"app/xiaolanshu/h5/ErrorDetails.html?token="+ MyApp.token+"&kemu_id="+mDatas.get(postion).getKemuid()+"&type=1");
                    intent.putExtras(bundle);
                    ((MyWrongActivity)mContext).startActivityForResult(intent,0);
                }
            }
        });
    }

}
