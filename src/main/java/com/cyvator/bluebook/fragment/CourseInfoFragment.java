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
 * "课程介绍" tab of the offline-class screen: shows the course text it was given.
 */
public class CourseInfoFragment extends BaseFragment {

    public CourseInfoFragment() {

    }

    /**
     * The text goes into the arguments, so a fragment Android recreates keeps it.
     */
    @SuppressLint("ValidFragment")
    public CourseInfoFragment(String course) {
        Bundle bundle = new Bundle();
        bundle.putString("course", course);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_info, container, false);
        ((TextView) view.findViewById(R.id.text_course_info)).setText(getArguments().getString("course"));
        return view;
    }
}
