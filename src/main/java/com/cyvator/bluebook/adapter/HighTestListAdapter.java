/*
 * Lists test entries, each showing its name and a row of star icons, one star per getLevel(); the
 * entry list is the caller's, held by reference.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.retrofitBean.GaoPinListBean;

import java.util.List;

public class HighTestListAdapter extends RecyclerView.Adapter<HighTestListAdapter.HighViewHolder> {

    private List<GaoPinListBean.TestListEntity> mDatas;
    private Context mContext;

    public HighTestListAdapter(Context context, List<GaoPinListBean.TestListEntity> mDatas) {

        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public HighViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_high_test, parent, false);
        return new HighViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HighViewHolder holder, int position) {

        GaoPinListBean.TestListEntity highTestListEntity = mDatas.get(position);
        // A null entry skips binding, so a recycled row keeps what it last showed.
        if (highTestListEntity != null) {
            holder.tv.setText(mDatas.get(position).getName());
            int count = highTestListEntity.getLevel();
            // Holders are reused, so old stars are removed first. Without this, a row reused from
            // level 3 for level 2 would show 5 stars instead of 2.
            holder.linearLayout.removeAllViews();
            // A level of 0 or below adds no stars.
            for (int i = 0; i < count; i++) {
                ImageView im = new ImageView(mContext);
                im.setImageResource(R.mipmap.ic_star);
                holder.linearLayout.addView(im);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, so each still takes up a row.
        return mDatas.size();
    }

    public class HighViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        LinearLayout linearLayout;

        public HighViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_high_test);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_level);
        }
    }
}
