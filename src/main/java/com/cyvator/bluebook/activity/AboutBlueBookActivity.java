/*
 * Shows the app's about screen: a toolbar title, the installed version label, three rows and a
 * phone icon that each lead elsewhere. onCreate inflates the layout and hands off to initView,
 * which looks up the views, fills the version text from version() and wires the listeners. The
 * three rows share the activity's own onClick, which dispatches on the view id. The version row
 * starts an update check through BDAutoUpdateSDK with MyUICheckUpdateCallback, and the other two
 * rows open FunctionActivity with a "url" and a "type" extra. onResume and onPause report the
 * screen to StatService.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.dialog.ExitDialog;
import com.cyvator.bluebook.utils.ToastUtil;

public class AboutBlueBookActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_back;
    private ImageView image_setting_tel;
    private TextView text_toolbar_title;
    private TextView text_version;
    /**
     * Kept as a field because the dialog's button listeners are built inside the builder chain,
     * before the dialog exists, and reach it through this field to dismiss it.
     */
    private ExitDialog phoneDialog;
    private RelativeLayout relative_setting_version;
    private RelativeLayout relative_setting_question;
    private RelativeLayout relative_setting_function;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_blue_book);
        initView();
    }



    private void initView() {
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("关于小蓝书");
        text_version = (TextView) findViewById(R.id.text_version);
        image_setting_tel = (ImageView) findViewById(R.id.image_setting_tel);
        relative_setting_version = (RelativeLayout) findViewById(R.id.relative_setting_version);
        relative_setting_question = (RelativeLayout) findViewById(R.id.relative_setting_question);
        relative_setting_function = (RelativeLayout) findViewById(R.id.relative_setting_function);
        // version() is called once here at creation, so the label is not refreshed when the screen
        // resumes.
        text_version.setText(version());
        relative_setting_function.setOnClickListener(this);
        relative_setting_question.setOnClickListener(this);
        relative_setting_version.setOnClickListener(this);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        image_setting_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button callbacks read phoneDialog only when clicked, which happens after
                // show() has returned and the assignment has completed, so the field is set by
                // then.
                phoneDialog = new ExitDialog.Builder(AboutBlueBookActivity.this)
                        .setText("是否拨打："+getResources().getString(R.string.setting_phone_num))
                        .setCancelBtn("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                phoneDialog.dismiss();
                            }
                        }).setOkBtn("拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                phoneDialog.dismiss();
                                // Uses the CALL action rather than DIAL, so the number is placed
                                // directly instead of opening the dialer. The number comes from
                                // the same string resource shown in the prompt.
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + getResources().getString(R.string.setting_phone_num)));
                                startActivity(intent);
                            }
                        }).show();
            }
        });

    }
    


    private void check_baidu_update() {//百度更新
        BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
    }

    @Override
    public void onClick(View view) {
        // Only the three rows registered with this activity arrive here; the back frame and the
        // phone icon have their own anonymous listeners.
        switch (view.getId()){
            case R.id.relative_setting_version:
                check_baidu_update();
                break;
            // Both content rows open the same FunctionActivity. Only the "url" extra and the
            // "type" extra differ ("function" here, "question" below), so that screen tells the
            // two cases apart from these extras.
            case R.id.relative_setting_function:
                Intent intentFunction=new Intent(AboutBlueBookActivity.this,FunctionActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("url",getResources().getString(R.string.url_error)+"app/xiaolanshu/h5/introduce.html");
                bundle.putString("type","function");
                intentFunction.putExtras(bundle);
                startActivity(intentFunction);
                break;
            case R.id.relative_setting_question:
                Intent intentQuestion=new Intent(AboutBlueBookActivity.this,FunctionActivity.class);
                Bundle bundleQuestion=new Bundle();
                bundleQuestion.putString("url",getResources().getString(R.string.url_error)+"app/xiaolanshu/h5/CommonProblem.html");
                bundleQuestion.putString("type","question");
                intentQuestion.putExtras(bundleQuestion);
                startActivity(intentQuestion);
                break;
            default:
                break;
        }
    }

    /**
     * Only onCheckComplete is overridden, so the toast appears whenever the SDK reports through
     * this method that the check has finished.
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
            ToastUtil.showToast(AboutBlueBookActivity.this,"已是最新版本",Toast.LENGTH_SHORT);
        }

    }

    /**
     * Builds the label by prefixing the version_name string resource to the package's versionName.
     * For example, a versionName of 1.2 gives the prefix text followed by 1.2. Any exception, such
     * as the package lookup failing, replaces the whole result with the can_not_find_version_name
     * string, so the returned value is always set from a resource string.
     */
    private String version() {
        String version = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;

            version = getString(R.string.version_name) + version;

        } catch (Exception e) {
            e.printStackTrace();
            version = getString(R.string.can_not_find_version_name);
        }
        return version;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the statistics library gets a matching start
        // and end for this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
