package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvator.bluebook.activity.ResultDetailActivity;
import com.cyvator.bluebook.retrofitBean.DatiKa;

import java.util.List;

/**
 * Answer-sheet grid of the result screens: the answer card's cells, marked where the answer was
 * right; a cell opens that question's analysis (its url) over the result, which stays open.
 */
public class ResultAdapter extends AnswerAdapter {
    private Context context;
    private List<DatiKa> dataList;

    public ResultAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void notifyData(List<DatiKa> mDatas) {
        dataList = mDatas;
        super.notifyData(mDatas);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResultDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", dataList.get(position).getUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
