/*
 * Shows a list of DataEntity rows in a vertical RecyclerView through MyHistoryAdapter. The list
 * comes in through the constructor, which keeps it in a field and also puts it into the arguments
 * as Gson JSON. onCreateView uses the field when it is set and otherwise parses the arguments
 * back, which is the path a fragment recreated by Android takes.
 */
package com.cyvator.bluebook.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.MyHistoryAdapter;
import com.cyvator.bluebook.retrofitBean.DataEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One subject's practice history in MyNewHistoryActivity; a row opens NewHistoryResultActivity
 * (MyHistoryAdapter does that).
 */
public class HistoryFragment extends BaseFragment {

    private List<DataEntity> dataList;

    /**
     * Android recreates the fragment through this constructor, so dataList is null afterwards and
     * the rows come from the arguments.
     */
    public HistoryFragment() {

    }

    /**
     * The list also goes into the arguments, so a page Android recreates through the no-arg
     * constructor keeps its rows.
     */
    @SuppressLint("ValidFragment")
    public HistoryFragment(List<DataEntity> dataList) {
        this.dataList = dataList;
        Bundle bundle = new Bundle();
        bundle.putString("dataList", new Gson().toJson(dataList));
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        RecyclerView recycler_history = (RecyclerView) view.findViewById(R.id.recycler_history);
        recycler_history.setLayoutManager(new LinearLayoutManager(getActivity()));
        MyHistoryAdapter myHistoryAdapter = new MyHistoryAdapter(getActivity());
        recycler_history.setAdapter(myHistoryAdapter);
        if (dataList == null) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds DataEntity
            // objects rather than maps.
            dataList = new Gson().fromJson(getArguments().getString("dataList"), new TypeToken<List<DataEntity>>() {}.getType());
        }
        myHistoryAdapter.notifyData(dataList);
        return view;
    }
}
