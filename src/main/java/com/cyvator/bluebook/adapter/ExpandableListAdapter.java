/*
 * Shows a flat list of Item rows in which each HEADER row is followed by the CHILD rows that
 * belong to it. Tapping a header collapses it by moving the CHILD rows right after it out of data
 * and into its invisibleChildren. Tapping it again puts them back in the same order, and each tap
 * plays an arrow animation. The click image on every header and child opens ExecticeDetailActivity
 * with a url built from url_root, MyApp.token, the row's id and the current time in seconds.
 * getItemViewType returns Item.type, which picks both the layout and the binding.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.ExecticeDetailActivity;
import com.cyvator.bluebook.global.MyApp;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, changed in place by collapse and expand, so the caller sees rows
     * removed and put back.
     */
    private List<Item> data;
    private Context context;
    private int modifyCount = 0;

    /**
     * Item.type must hold one of these; for any other value onCreateViewHolder returns a null
     * holder and onBindViewHolder binds nothing.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    public ExpandableListAdapter(Context context, List<Item> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case HEADER:
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_header, parent, false);
                holder = new ListHeaderViewHolder(view);
                break;
            case CHILD:
                LayoutInflater inflaters = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View views = inflaters.inflate(R.layout.item_children, parent, false);
                holder = new ChildrenViewHolder(views);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Item item = data.get(position);

        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                // Lets the click handler find the header's current index with indexOf, since
                // collapsing or expanding headers above it shifts positions after this bind.
                itemController.refferalItem = item;
                itemController.header_title.setText(item.text);

                if (item.invisibleChildren == null) {
                    itemController.btn_expand_toggle.setImageResource(R.mipmap.next_blue);
                } else {
                    itemController.btn_expand_toggle.setImageResource(R.mipmap.next_blue);
                }
                itemController.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null list marks the header as expanded, so this tap collapses it.
                        if (item.invisibleChildren == null) {
                            item.invisibleChildren = new ArrayList<>();
                            int count = 0;
                            int pos = data.indexOf(itemController.refferalItem);
                            // Moves rows until the end of data or the next HEADER. With data [H1,
                            // C1, C2, H2, C3], tapping H1 gives pos 0, removes C1 and C2 for a
                            // count of 2, and leaves [H1, H2, C3].
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            // The full refresh after the range notice also rebinds every row,
                            // which updates the position each click listener captured before the
                            // shift.
                            notifyDataSetChanged();
                            Animation rightOutAnim = AnimationUtils.loadAnimation(context, R.anim.arrow_close);
                            itemController.btn_expand_toggle.startAnimation(rightOutAnim);

                        } else {
                            // Puts the saved children back right after the header. From [H1, H2,
                            // C3] with [C1, C2] saved, pos is 0, index goes from 1 to 3, and 3 - 0
                            // - 1 = 2 rows are announced.
                            int pos = data.indexOf(itemController.refferalItem);
                            int index = pos + 1;
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            notifyDataSetChanged();
                            Animation rightOutAnim = AnimationUtils.loadAnimation(context, R.anim.arrow_expand);
                            itemController.btn_expand_toggle.startAnimation(rightOutAnim);
                            // Clearing the list marks the header as expanded again, so the next
                            // tap collapses it.
                            item.invisibleChildren = null;
                        }
                    }
                });
                itemController.image_header_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前时间戳生成
                        MyApp.timestmap = System.currentTimeMillis() / 1000;
                        // The url joins url_root, "xuanti?token=", MyApp.token, the header's id as
                        // zsd, fixed type=2 and leixing=1, and the time just stored in
                        // MyApp.timestmap.
                        Intent intent = new Intent(context, ExecticeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", context.getResources().getString(R.string.url_root) + "xuanti?token=" + MyApp.token + "&zsd=" + data.get(position).id + "&type=2&leixing=1&time=" + MyApp.timestmap);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
            case CHILD:
                final ChildrenViewHolder childrenHolder = (ChildrenViewHolder) holder;
                childrenHolder.text_children_title.setText(data.get(position).text);
                childrenHolder.image_children_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前时间戳生成
                        MyApp.timestmap = System.currentTimeMillis() / 1000;
                        Intent intent = new Intent(context, ExecticeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Same url form as for a header, with this child row's id as zsd.
                        bundle.putString("url", context.getResources().getString(R.string.url_root) + "xuanti?token=" + MyApp.token + "&zsd=" + data.get(position).id + "&type=2&leixing=1&time=" + MyApp.timestmap);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView btn_expand_toggle;
        /**
         * The Item this holder was last bound to, set in onBindViewHolder.
         */
        public Item refferalItem;
        public TextView header_title;
        public ImageView image_header_click;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = (TextView) itemView.findViewById(R.id.text_header_title);
            btn_expand_toggle = (ImageView) itemView.findViewById(R.id.image_expand);
            image_header_click = (ImageView) itemView.findViewById(R.id.image_header_click);
        }
    }

    private static class ChildrenViewHolder extends RecyclerView.ViewHolder {

        private TextView text_children_title;
        private ImageView image_children_click;

        public ChildrenViewHolder(View itemView) {
            super(itemView);
            text_children_title = (TextView) itemView.findViewById(R.id.text_children_title);
            image_children_click = (ImageView) itemView.findViewById(R.id.image_children_click);
        }
    }

    /**
     * One row of the list. For a HEADER, invisibleChildren holds its CHILD rows while it is
     * collapsed and is null while it is expanded.
     */
    public static class Item {

        public int type;
        public String text;
        public String id;
        public List<Item> invisibleChildren;

        public Item() {

        }

        public Item(int type, String text, String id) {
            this.type = type;
            this.text = text;
            this.id = id;
        }
    }
}
