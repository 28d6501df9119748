/*
 * Lets the user edit one profile field, named by the launching intent's "type" extra; "nickname"
 * is the only type that gets its own labels and a validity check. onCreate loads the layout,
 * registers the activity with AppManager and calls initView. initView reads the "type" and
 * "hintName" extras, binds the views, labels them through setText, and wires the back and submit
 * clicks. onDestroy asks AppManager to finish this same instance, which pairs with the add made in
 * onCreate.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.ToastUtil;

public class ModifyNickActivity extends BaseActivity {
    private Button btn_modify_nick;
    private TextView text_toolbar_title;
    private TextView text_info_name;
    private String type;
    private String hintName;
    private FrameLayout fl_back;
    private EditText edit_nick;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick);

        AppManager.getAppManager().addActivity(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    private void initView() {
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle; the "type" value then steers both setText and the submit handler.
        type=getIntent().getExtras().getString("type");
        hintName=getIntent().getExtras().getString("hintName");
        btn_modify_nick=(Button)findViewById(R.id.btn_modify_nick);
        text_toolbar_title=(TextView) findViewById(R.id.text_toolbar_title);
        text_info_name=(TextView)findViewById(R.id.text_info_name);
        fl_back=(FrameLayout)findViewById(R.id.fl_back);
        edit_nick=(EditText)findViewById(R.id.edit_nick);
        setText();
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //修改昵称
        btn_modify_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only nicknames pass through isName first; any other type, a null type included,
                // is uploaded with the trimmed text and no check.
                if("nickname".equals(type)){
                    if(isName(edit_nick.getText().toString().trim())){
                        upload(ModifyNickActivity.this,type,edit_nick.getText().toString().trim());

                    }else {
                        // A nickname that fails isName is not uploaded; the user only sees the
                        // name_error string as a short toast.
                        ToastUtil.showToast(ModifyNickActivity.this,getResources().getString(R.string.name_error),Toast.LENGTH_SHORT);
                    }

                }else {
                    upload(ModifyNickActivity.this,type,edit_nick.getText().toString().trim());

                }

            }
        });
    }

    private void setText() {
        //显示昵称
        if("nickname".equals(type)){
            text_info_name.setText("昵称：");
            text_toolbar_title.setText("昵称修改");
            edit_nick.setHint(hintName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause pass this activity to StatService so its page statistics cover the
        // time it is in the foreground.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
