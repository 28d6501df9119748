/*
 * Backs an ExpandableListView of knowledge points. The parent list gives the groups, and each
 * group's children are found in map under that group's name, so every group name must be a key
 * there. getGroupView turns an arrow to show open or closed and uses expandedGroups to animate
 * only when a group's state has changed since its last bind. A tap on the click image of a group
 * or child row calls openExercise with that item's id. openExercise stamps the shared timestamps
 * in MyApp and starts ExecticeDetailActivity with a url built from them.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.ExecticeDetailActivity;
import com.cyvator.bluebook.global.MyApp;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Knowledge-point tree of ExerciseActivity: groups are the parent items, children are looked up in
 * the map by the group's name. The list view toggles a group on a row tap; the click images open
 * the exercise page of that knowledge point, as ExpandableListAdapter does.
 */
public class ExplandAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The constructor stores these references as given, so later changes to the list or map show
     * after notifyDataSetChanged.
     */
    private List<Item> parent;
    private Map<String, List<Item>> map;
    //已展开的分组，箭头只在状态改变时转动
    private Set<Integer> expandedGroups = new HashSet<>();

    public ExplandAdapter(Context context, List<Item> parent, Map<String, List<Item>> map) {
        this.context = context;
        this.parent = parent;
        this.map = map;
    }

    @Override
    public int getGroupCount() {
        return parent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's child list by name; the count is that list's size.
        return map.get(parent.get(groupPosition).name).size();
    }

    @Override
    public Item getGroup(int groupPosition) {
        return parent.get(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        return map.get(parent.get(groupPosition).name).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id means nothing once the data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Rows are recycled, so every part of a view (title, arrow, click listener) is set
            // again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_header, viewGroup, false);
        }
        final Item item = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.text_header_title)).setText(item.name);
        ImageView image_expand = (ImageView) convertView.findViewById(R.id.image_expand);
        image_expand.setImageResource(R.mipmap.next_blue);
        // Picks the arrow's target, the expand animation for an open group and the close one
        // otherwise; the next step decides whether it plays or jumps.
        Animation anim = AnimationUtils.loadAnimation(context, isExpanded ? R.anim.arrow_expand : R.anim.arrow_close);
        // An unchanged group (or a reused row) jumps straight to the arrow's end position.
        if (isExpanded == expandedGroups.contains(groupPosition)) {
            anim.setDuration(0);
        }
        // Records the state just drawn. Example: group 2 is collapsed and tapped, so isExpanded is
        // true and the set lacks 2; the turn plays and 2 is added. When it scrolls back into view
        // it binds true again, the set has 2, and the duration is 0.
        if (isExpanded) {
            expandedGroups.add(groupPosition);
        } else {
            expandedGroups.remove(groupPosition);
        }
        image_expand.startAnimation(anim);
        // Only the click image opens the exercise; a tap elsewhere on the row is left to the list
        // view, which toggles the group.
        convertView.findViewById(R.id.image_header_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExercise(item.id);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_children, viewGroup, false);
        }
        final Item item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.text_children_title)).setText(item.name);
        convertView.findViewById(R.id.image_children_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExercise(item.id);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void openExercise(String id) {
        //当前时间戳生成
        MyApp.timestmap = System.currentTimeMillis() / 1000;
        MyApp.timeCreate = MyApp.timestmap;
        MyApp.riliOrNormalPractice = 0;
        Intent intent = new Intent(context, ExecticeDetailActivity.class);
        Bundle bundle = new Bundle();
        // Example: id "12" gives url_root followed by xuanti?token=…&zsd=12&type=2&leixing=1&time=
        // and the timestamp in seconds.
        bundle.putString("url", context.getResources().getString(R.string.url_root) + "xuanti?token=" + MyApp.token + "&zsd=" + id + "&type=2&leixing=1&time=" + MyApp.timestmap);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * name is the row text and also the map key for the group's children; id goes into the
     * exercise url as zsd.
     */
    public static class Item {

        public String name;
        public String id;

        public Item(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
