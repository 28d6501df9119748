/*
 * Binds a list of ClassList rows to item_jinpin cards that show an image, a scrolling title, a
 * deadline and a state label, and sends taps to other screens. onBindViewHolder works out each
 * row's state from getBaoming() and from comparing the current time with the deadline parsed from
 * getDate(). It copies that state into a final local so both click listeners use the value for
 * their own row. Tapping the image opens XianxiaSignupActivity with the id, flat flag and state.
 * Tapping the button opens LoginActivity when MyApp.nick is null, and otherwise opens
 * VideoActivity only for ended rows.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.VideoActivity;
import com.cyvator.bluebook.activity.XianxiaSignupActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.ClassList;
import com.cyvator.bluebook.utils.CommonUtils;

import java.util.List;

public class XianxiaAdapter extends RecyclerView.Adapter<XianxiaAdapter.MyViewHolder> {
    private List<ClassList> dataList;
    private Context context;
    private String state;
    /**
     * Scratch value that every bind overwrites and all rows share, so the listeners read the
     * per-row copy in itemState instead.
     */
    private int stateInt;
    /**
     * Keeps the given list object itself; setDataList later clears and refills that same object,
     * so the caller's list changes with it.
     */
    public XianxiaAdapter(Context context,List<ClassList> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_jinpin,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // thumbnail(0.5f) shows a half-size version while the full image loads, and centerCrop
        // fills the view.
        Glide.with(context).load(dataList.get(position).getImg()).thumbnail(0.5f).crossFade().centerCrop().into(holder.iamge_jinpin);
        holder.text_jinpin_title.setText(dataList.get(position).getName());
        //设置跑马灯效果
        holder.text_jinpin_title.setSelected(true);
        // getDate() must hold epoch milliseconds as a decimal string; a non-numeric value throws
        // NumberFormatException during binding.
        long time = Long.parseLong(dataList.get(position).getDate());
        holder.text_jinpin_time.setText("报名截止时间：" + CommonUtils.transfromDate(time));
        // Selected and enabled are reset on every bind because recycled holders may carry the
        // disabled, unselected look of an expired row.
        holder.btn_click.setSelected(true);
        holder.btn_click.setEnabled(true);
        // State codes are 1 signed up, 2 open and 3 ended. Signed-up rows never reach the time
        // check, so they still show as signed up after the deadline.
        if (dataList.get(position).getBaoming()) {
            //已报名
            stateInt = 1;
            holder.text_jinpin_state.setText("已报名");
            holder.btn_click.setText("查看详情");
        }else {
            // Example: a deadline 1000 ms after now gives state 2, while a deadline equal to now
            // or earlier falls through to state 3.
            if (System.currentTimeMillis() < Long.parseLong(dataList.get(position).getDate())) {
                //报名进行中
                stateInt = 2;
                holder.text_jinpin_state.setText("报名进行中");
                holder.btn_click.setText("马上报名");
            }else {
                //已结束
                stateInt = 3;
                holder.text_jinpin_state.setText("已结束");
                holder.btn_click.setText("录播视频");
                //如果没有回访且过期，状态设置为不可点击
                if (!dataList.get(position).getFlat()) {
                    holder.btn_click.setSelected(false);
                    holder.btn_click.setEnabled(false);
                    holder.btn_click.setTextColor(context.getResources().getColor(R.color.color_background));
                }
            }
        }
        //保存当前条目的状态，供点击事件使用
        final int itemState = stateInt;
        holder.iamge_jinpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,XianxiaSignupActivity.class);
                Bundle bundle = new Bundle();
                // getId() must parse as an int, or the tap throws; position is the one captured
                // when this row was bound.
                bundle.putInt("ApplyId",Integer.parseInt(dataList.get(position).getId()));
                bundle.putBoolean("flat",dataList.get(position).getFlat());
                bundle.putInt("stateInt",itemState);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已经登陆 没有跳转到登录页
                if (null == MyApp.nick) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else {
                    // For a logged-in user, signed-up (1) and open (2) rows do nothing here; only
                    // ended rows open the recorded video.
                    if (itemState == 3) {
                        Intent intent = new Intent(context,VideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", Integer.parseInt(dataList.get(position).getId()));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Looks up the card's views once per inflated item, so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iamge_jinpin;
        private TextView text_jinpin_title,text_jinpin_state,text_jinpin_time,btn_click;
        public MyViewHolder(View itemView) {
            super(itemView);
            iamge_jinpin = (ImageView) itemView.findViewById(R.id.iamge_jinpin);
            text_jinpin_title = (TextView) itemView.findViewById(R.id.text_jinpin_title);
            text_jinpin_state = (TextView) itemView.findViewById(R.id.text_jinpin_state);
            text_jinpin_time = (TextView) itemView.findViewById(R.id.text_jinpin_time);
            btn_click = (TextView) itemView.findViewById(R.id.btn_click);
        }
    }

    /**
     * Replaces the rows of the list given to the constructor with those of this list, which is
     * left as it is.
     */
    public void setDataList(List<ClassList> list) {
        dataList.clear();
        this.dataList.addAll(list);
        // Forces a full rebind, which recomputes every row's state against the current time.
        notifyDataSetChanged();
    }

}
