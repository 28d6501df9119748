/*
 * Shows the signed-in user's profile (avatar, nickname, email, phone) from MyApp's static fields
 * and lets the user open editors for nickname and phone or pick a new avatar. The avatar dialog
 * starts either a gallery pick (request 100) or a camera capture into a timestamped file (request
 * 101). onActivityResult decodes that image at one-eighth scale, rotates it by its recorded
 * degree, keeps it in MyApp.tempImage and passes a hex string of its bytes to upload. Edits made
 * elsewhere come back as InfoMsg events on the shared RxBus, and each event refreshes its matching
 * view.
 */
package com.cyvator.bluebook.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.cyvator.bluebook.Msg.InfoMsg;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.dialog.CheckPhotoDialog;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.BitmapUtil;
import com.cyvator.bluebook.utils.Constant;
import com.cyvator.bluebook.utils.ToastUtil;
import com.cyvator.bluebook.utils.UrlUtils;
import com.cyvator.bluebook.view.CircleImageView;

import java.io.File;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_info_image;
    private RelativeLayout rl_info_nick;
    private RelativeLayout rl_info_email;
    private RelativeLayout rl_info_phone;
    private FrameLayout fl_back;
    private TextView text_toolbar_title;
    private TextView text_info_nick;
    private TextView text_info_email;
    private TextView text_info_phone;
    private CheckPhotoDialog checkPhotoDialog;
    private CircleImageView circle_my_info;
    /**
     * Set just before the camera intent starts and read again in onActivityResult for request 101,
     * so it must still hold the capture target when the result arrives.
     */
    private File cameraFile;
    /**
     * Most recently decoded avatar. onActivityResult fills it, and the RxBus picture handler
     * displays it.
     */
    Bitmap bitmap = null;
    private String imageString;
    /**
     * Holds the bus subscription so onDestroy can drop it in one call.
     */
    private CompositeSubscription subscriptions;

    private RxBus rxBus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated while the camera is open gets its capture file back.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        setContentView(R.layout.activity_myinfo);
        // Views are bound before subscribing, so a bus event that arrives at once finds the
        // TextViews already set.
        initView();
        initRx();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes the bus listener, so later InfoMsg events no longer reach this
        // activity's views after it is destroyed.
        subscriptions.clear();
    }

    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        // ofType lets only InfoMsg events through from the shared bus, and the map step hands each
        // message on unchanged.
        Subscription subscription = rxBus.toObservable()
                .ofType(InfoMsg.class)
                .map(new Func1<InfoMsg, InfoMsg>() {
                    @Override
                    public InfoMsg call(InfoMsg msg) {
                        return msg;
                    }
                })
                .subscribe(new Action1<InfoMsg>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void call(InfoMsg bean) {
                        // The message type picks the view to refresh. A type matching none of the
                        // four strings changes nothing.
                        if ("nickname".equals(bean.getType())){
                            text_info_nick.setText(bean.getText());
                        }
                        if ("email".equals(bean.getType())){
                            text_info_email.setText(bean.getText());
                        }
                        if ("phone".equals(bean.getType())){
                            // Same grey-number markup as initView, so an updated phone looks like
                            // the one shown at start.
                            text_info_phone.setText(Html.fromHtml("<font color='#999999'>"+bean.getText()+"</font> (更改)"));
                        }
                        if ("picture".equals(bean.getType())){
                            // The picture event carries no image of its own. It shows the bitmap
                            // field decoded here in onActivityResult, or null if none has been
                            // decoded yet.
                            circle_my_info.setImageBitmap(bitmap);
                        }
                    }

                });
        subscriptions.add(subscription);
    }

    private void initView(){
        rl_info_image = (RelativeLayout) findViewById(R.id.rl_info_image);
        rl_info_nick = (RelativeLayout) findViewById(R.id.rl_info_nick);
        rl_info_email = (RelativeLayout) findViewById(R.id.rl_info_email);
        rl_info_phone = (RelativeLayout) findViewById(R.id.rl_info_phone);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_info_nick = (TextView) findViewById(R.id.text_info_nick);
        text_info_email = (TextView) findViewById(R.id.text_info_email);
        text_info_phone = (TextView) findViewById(R.id.text_info_phone);
        circle_my_info = (CircleImageView) findViewById(R.id.circle_my_info);
        // With no stored image the layout's own default stays. Otherwise Glide shows the
        // head-portrait placeholder until the load completes, and dontAnimate skips the fade into
        // the circular view.
        if (MyApp.image != null){
            Glide.with(this).load(MyApp.image)
                    .dontAnimate()
                    .placeholder(getResources().getDrawable(R.mipmap.ic_head_portrait))
                    .into(circle_my_info);
        }
        text_info_nick.setText(MyApp.nick);
        text_info_email.setText(MyApp.email);
        // A number is shown only when it is present and accepted by isPhoneNum. Otherwise the row
        // shows a fixed prompt instead.
        if (MyApp.phone != null && isPhoneNum(MyApp.phone)){
            text_info_phone.setText(Html.fromHtml("<font color='#999999'>"+MyApp.phone+"</font> (更改)"));
        }else {
            text_info_phone.setText("绑定手机");
        }
        text_toolbar_title.setText("个人信息");
        // The email row gets no listener, so email can only be changed through an InfoMsg from
        // elsewhere.
        rl_info_nick.setOnClickListener(this);
        rl_info_image.setOnClickListener(this);
        rl_info_phone.setOnClickListener(this);
        fl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_info_image:
                changeImage();
                break;
            case R.id.rl_info_nick:
                Intent intentNick = new Intent(this,ModifyNickActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","nickname");
                // The editor receives the nickname currently on screen, trimmed, under hintName,
                // together with type nickname.
                bundle.putString("hintName",text_info_nick.getText().toString().trim());
                intentNick.putExtras(bundle);
                startActivity(intentNick);
                break;
            case R.id.rl_info_phone:
                Intent intent = new Intent(this,ModifyPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    private void changeImage(){
        // Each of the three dialog buttons dismisses the dialog first and then acts.
        checkPhotoDialog = new CheckPhotoDialog.Builder(this)
                .setCheckPhoto("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPhotoDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 100 tells onActivityResult that the result is a gallery
                        // pick whose URI is in data.
                        startActivityForResult(intent, Constant.SELECT_PIC_BY_PICK_PHOTO);
                    }
                })
                .setTakePhoto("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPhotoDialog.dismiss();
                        // The capture file lives on external storage, so the camera is not started
                        // when that storage is not mounted.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            ToastUtil.showToast(MyInfoActivity.this, "SD卡不可用", Toast.LENGTH_SHORT);
                            return;
                        }else{
                            File dir = new File(Constant.FILE_PATH_CAMER);
                            if(!dir.exists())
                            {
                                dir.mkdir();
                            }
//                        拍照照片文件
                            String childFileName = System.currentTimeMillis()+"_.jpg";
                            cameraFile = new File(dir, childFileName);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full image into cameraFile,
                            // so onActivityResult reads that file rather than the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            startActivityForResult(intent, Constant.REQUEST_CODE_CAMER);
                        }
                    }
                })
                .setCancelBtn("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPhotoDialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imgPath;
        // resultCode is not checked here. Request 100 depends on data being non-null, and request
        // 101 depends on the file existing.
        switch(requestCode){
            case Constant.SELECT_PIC_BY_PICK_PHOTO:
                if (data != null) {
                    Uri uri = data.getData();
                    // A different path helper is used from API 19 on, where the picker may return
                    // document URIs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imgPath = UrlUtils.getImageAbsolutePath(MyInfoActivity.this, uri);
                    } else {
                        imgPath = UrlUtils.getRealPathFromURI(uri, MyInfoActivity.this);
                    }
                    int degree = UrlUtils.readPictureDegree(imgPath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, options);// 此时返回的bitmap为null
                    // A sample size of 8 keeps one pixel in eight along each side. A 4000x3000
                    // photo decodes to 500x375, which is 1/64 of the pixels.
                    options.inSampleSize = 8;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imgPath, options);
                    // Rotating by the degree read above keeps the avatar upright no matter how the
                    // photo was stored.
                    bitmap = UrlUtils.rotaingImageView(degree,bitmap);
                }
                break;
            case Constant.REQUEST_CODE_CAMER:
                // The camera reports success by having written the file. If the file is absent a
                // toast is shown and no new bitmap is decoded.
                if (cameraFile.exists()) {
                    String camerPath = cameraFile.getAbsolutePath();
                    int degree = BitmapUtil.readPictureDegree(camerPath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(camerPath, options);// 此时返回的bitmap为null
                    options.inSampleSize = 8;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(camerPath, options);
                    bitmap = BitmapUtil.rotaingImageView(degree,bitmap);
                }else{
                    ToastUtil.showToast(this, "上传失败", Toast.LENGTH_SHORT);
                }
                break;
        }
        // Runs after either branch. Hex encoding uses two characters per byte, so a 30,000-byte
        // image becomes a 60,000-character string.
        if (bitmap != null) {
            MyApp.tempImage = bitmap;
            imageString = UrlUtils.bytesToHexString(UrlUtils.bitmapToBytes(bitmap));
            upload(this,"picture",imageString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService calls are paired in onResume and onPause so the statistics library can time
        // each visit to this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
