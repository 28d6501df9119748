package com.cyvator.bluebook.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvator.bluebook.R;

/**
 * "讲师介绍" tab of the offline-class screen: shows the teacher text it was given.
 */
public class TecherInfoFragment extends BaseFragment {

    public TecherInfoFragment() {

    }

    /**
     * The text goes into the arguments, so a fragment Android recreates keeps it.
     */
    @SuppressLint("ValidFragment")
    public TecherInfoFragment(String techer) {
        Bundle bundle = new Bundle();
        bundle.putString("techer", techer);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_techer_info, container, false);
        ((TextView) view.findViewById(R.id.text_techer_info)).setText(getArguments().getString("techer"));
        return view;
    }
}
