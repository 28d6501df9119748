/*
 * Shows one year's course entries as a vertical list and opens the right screen for a tapped
 * entry. The list either comes through the list constructor or, when the page has been recreated
 * with no field set, is decoded from the JSON that constructor stored in the arguments. A tap
 * sends a user with no MyApp.nick to login. Otherwise, a URL containing "http" opens the course
 * detail page, and any other entry opens the second-level list by its id.
 */
package com.cyvator.bluebook.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.CourseDetailActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.YinKaoSecondActivity;
import com.cyvator.bluebook.adapter.SimpleItemAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Value;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class yinkaoYearAFragment extends BaseFragment {

    /**
     * The empty constructor lets the framework recreate the fragment; listA then comes back from
     * the arguments.
     */
    public yinkaoYearAFragment(){
    }

    /**
     * The annotation suppresses the lint check against non-default fragment constructors. The list
     * is kept both in the field and, as JSON, in the arguments, because the arguments are what the
     * framework gives back on recreation.
     */
    @SuppressLint("ValidFragment")
    public yinkaoYearAFragment(List<Value> listA) {
        this.listA = listA;
        Bundle bundle = new Bundle();
        // Gson serialises the whole list to one String under "listA"; onCreateView decodes it with
        // the same key.
        bundle.putString("listA", new Gson().toJson(listA));
        setArguments(bundle);
    }

    private RecyclerView recycler_year_a;
    private List<Value> listA;
    private SimpleItemAdapter simpleItemAdapter;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must come before initAdapter, because the adapter is attached to
        // recycler_year_a, and both must come before notifyData.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_year_a, null);
        initView(view);
        initAdapter();
        // After recreation through the empty constructor, listA is null. It is rebuilt from the
        // arguments using a TypeToken, so Gson keeps the List<Value> element type instead of
        // producing generic maps.
        if (listA == null) {
            listA = new Gson().fromJson(getArguments().getString("listA"), new TypeToken<List<Value>>() {}.getType());
        }
        // The adapter is created empty and only receives its items through this call.
        simpleItemAdapter.notifyData(getListA());
        initListener();
        return view;
    }

    public List<Value> getListA() {
        return listA;
    }

    /**
     * Only replaces the field; the adapter is not notified, so the visible list does not change.
     */
    public void setListA(List<Value> listA) {
        this.listA = listA;
    }

    private void initView(View itemView) {
        recycler_year_a = (RecyclerView) itemView.findViewById(R.id.recycler_year_a);
        recycler_year_a.setHasFixedSize(true);
        recycler_year_a.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    private void initAdapter() {
        simpleItemAdapter = new SimpleItemAdapter(getActivity());
        recycler_year_a.setAdapter(simpleItemAdapter);
    }

    private void initListener() {
        simpleItemAdapter.setOnItemClickListener(new SimpleItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // A null MyApp.nick is treated as not signed in, and LoginActivity opens instead
                // of the entry.
                if (MyApp.nick == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    boolean urlMissing = listA.get(position).getUrl() == null;
                    // notHttpUrl is true when the URL is null or does not contain "http". Together
                    // they send the item to the second-level list by its id; only a URL containing
                    // "http" opens the course detail page.
                    boolean notHttpUrl = urlMissing || !listA.get(position).getUrl().contains("http");
                    // Because notHttpUrl already includes the null case, this test is true exactly
                    // when the URL is null or lacks "http". A URL starting with "https" contains
                    // "http" and goes to the detail page.
                    if (urlMissing || notHttpUrl) {
                        Intent intent = new Intent(getActivity(), YinKaoSecondActivity.class);
                        Bundle bundle = new Bundle();
                        // The second-level screen receives only the entry's id, under "secondID",
                        // not its URL.
                        bundle.putInt("secondID", listA.get(position).getId());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", listA.get(position).getUrl());
                        Log.i("feafadea", "url from:" + listA.get(position).getUrl());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            }

            @Override
            public boolean onLongItemClickListener(View view, int position) {
                // Returning false reports the long press as unhandled; long presses trigger no
                // action here.
                return false;
            }
        });
    }


}
