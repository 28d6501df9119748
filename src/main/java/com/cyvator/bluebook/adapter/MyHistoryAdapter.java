/*
 * Lists past practice sessions and opens NewHistoryResultActivity for the tapped one. Each row
 * shows the session's title, subject, total and correct question counts, and its start day.
 * notifyData replaces the rows by copying the caller's list, or empties them and shows a toast
 * when given null. onBindViewHolder formats each row and sets the item view's click listener,
 * which passes the session id and subject id as string extras.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.NewHistoryResultActivity;
import com.cyvator.bluebook.retrofitBean.DataEntity;
import com.cyvator.bluebook.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyHistoryAdapter extends RecyclerView.Adapter<MyHistoryAdapter.MyHistoryViewHolder> {

    private Context mContext;
    private List<DataEntity> mDatas;
    public OnItemClickListener mOnItemClickListener;
    private int selectPostion;
    private String mID;
    public MyHistoryAdapter(Context context) {
        mContext=context;
        mDatas = new ArrayList<>();
    }

    @Override
    public MyHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_my_history,parent,false);

        return new MyHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHistoryViewHolder holder, final int position) {
        // The click listener set here is replaced below by the one that opens the result screen,
        // so mOnItemClickListener is never called.
        itemClick(holder);
        holder.tv_history_name.setText(mDatas.get(position).getTitle());
        holder.tv_subject.setText(mDatas.get(position).getKemuName());
        // Counts are wrapped in fixed text, e.g. a num of 20 shows as 共20道.
        holder.tv_numbert.setText("共"+mDatas.get(position).getNum()+"道");
        holder.tv_right_number.setText("做对"+mDatas.get(position).getZhengque()+"道");
        // A new formatter is made for each bind. It uses the device's default time zone and
        // locale, so the day shown depends on them.
        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
        // stat_time is given in seconds
        long times = Integer.parseInt(mDatas.get(position).getStat_time())*1000L;
        Date date = new Date(times);
        String datetime = sp.format(date);
        holder.tv_date.setText(datetime);
        // Set after itemClick on the same itemView, so this listener is the one that handles taps.
        // It uses the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewHistoryResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("historyId",mDatas.get(position).getId());
                bundle.putString("kemuId",mDatas.get(position).getKemu_id());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyHistoryViewHolder extends RecyclerView.ViewHolder {
        private  TextView tv_history_name;
        private  TextView tv_subject;
        private  TextView tv_numbert;
        private  TextView tv_right_number;
        private  TextView tv_date;
        private  RelativeLayout rl_history;
        public MyHistoryViewHolder(View itemView) {
            super(itemView);
            tv_history_name = (TextView) itemView.findViewById(R.id.tv_history_name);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_numbert = (TextView) itemView.findViewById(R.id.tv_numbert);
            tv_right_number = (TextView) itemView.findViewById(R.id.tv_right_number);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            rl_history = (RelativeLayout) itemView.findViewById(R.id.rl_history);
        }
    }

    /**
     * The list is cleared in both branches. A null argument therefore leaves an empty list and
     * redraws it before the toast appears.
     */
    public void notifyData(List<DataEntity> dataList) {
        mDatas.clear();
        if (dataList==null){
            notifyDataSetChanged();
            ToastUtil.showToast(mContext,"听说下雨天,练题和音乐更配哦~",Toast.LENGTH_SHORT);
        }else {
            mDatas.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    /**
     * Reads the layout position at tap time rather than capturing it at bind.
     */
    protected void itemClick(final MyHistoryViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int postion = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, postion);
                }
            }
        });

    }

    public void setSelectPostion(int postion) {
        this.selectPostion = postion;
        notifyDataSetChanged();
    }
}
