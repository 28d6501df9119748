/*
 * One welcome page: the page id from the arguments picks the image, and only page 2 shows the
 * register, login and browse controls. Register and login open their activities; browsing sends
 * "grade" on RxBus and closes the host activity.
 */
package com.cyvator.bluebook.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.RegisterActivity;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener {


    private View baseView;
    /**
     * Page index 0 to 2, read from the "id" argument in onActivityCreated before any view is set
     * up.
     */
    private int id;
    private ImageView img_wel_view;
    private LinearLayout ll_check;
    private Button btn_wel_register, btn_wel_login;
    private TextView text_just_look;

    /**
     * Used when Android recreates the fragment; it sets no arguments itself.
     */
    public WelcomeFragment() {

    }

    /**
     * The id goes into the arguments, so a page Android recreates through the no-arg constructor
     * keeps it.
     */
    @SuppressLint("ValidFragment")
    public WelcomeFragment(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_welcome, container, false);
        return baseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must come from the int constructor or setArguments; without them
        // getArguments() returns null here.
        id = getArguments().getInt("id");
        initView(baseView);
        initAdapter();
    }

    private void initView(View view) {
        img_wel_view = (ImageView) view.findViewById(R.id.img_wel_view);
        ll_check = (LinearLayout) view.findViewById(R.id.ll_check);

        btn_wel_register = (Button) view.findViewById(R.id.btn_wel_register);
        btn_wel_login = (Button) view.findViewById(R.id.btn_wel_login);
        text_just_look = (TextView) view.findViewById(R.id.text_just_look);
        // The button row is visible only on page 2; every other id hides it.
        if (id == 2) {
            ll_check.setVisibility(View.VISIBLE);
        } else {
            ll_check.setVisibility(View.GONE);
        }

        text_just_look.setOnClickListener(this);
        btn_wel_register.setOnClickListener(this);
        btn_wel_login.setOnClickListener(this);
    }

    protected void initAdapter() {
        // An id outside 0 to 2 leaves the layout's own image in place.
        switch (id) {
            case 0:
                img_wel_view.setImageResource(R.mipmap.icon_page1);
                break;
            case 1:
                img_wel_view.setImageResource(R.mipmap.icon_page2);
                break;
            case 2:
                img_wel_view.setImageResource(R.mipmap.icon_page3);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wel_register:
                Intent registeIntent = new Intent(getActivity(), RegisterActivity.class);
                getActivity().startActivity(registeIntent);
                break;
            case R.id.btn_wel_login:
                Intent loginInten = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(loginInten);
                break;
            case R.id.text_just_look:
                // The "grade" event is sent before finish(), while the host activity is still
                // alive.
                RxBus.getInstance().send("grade");
                getActivity().finish();
                break;
        }
    }
}
