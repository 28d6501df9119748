/*
 * Feeds a ViewPager with full-size, center-cropped banner images that Glide loads from each
 * UrlBean's url. Each page is a bare ImageView created in instantiateItem and removed in
 * destroyItem. That view is also the page's key, which is why isViewFromObject compares by
 * identity. Tapping a page reads its menuId; for "1" to "6" it opens ContainerActivity with
 * CHECKEDID set to one radio button id, or shows the network_bad toast when checkNetwork reports
 * -1.
 */
package com.cyvator.bluebook.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.ContainerActivity;
import com.cyvator.bluebook.retrofitBean.UrlBean;
import com.cyvator.bluebook.utils.NetworkUtil;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.List;

public class ImagesVpAdapter extends PagerAdapter {

    private List<UrlBean> list;
    private Context context;

    public ImagesVpAdapter(Context context, List<UrlBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so a page matches only its own
        // view.
        return view == object;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(list.get(position).getUrl())
                .crossFade()
                .into(imageView);
        // PagerAdapter expects instantiateItem to add the page to the container itself; returning
        // the view alone would not put it on screen.
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuId is read at tap time. A null value makes the String switch throw
                // NullPointerException, and a value outside "1" to "6" matches no case, so the tap
                // does nothing.
                String menuId = list.get(position).getMenuId();
                Intent intent = new Intent(context, ContainerActivity.class);
                // A fresh Bundle is made on each tap, so only the CHECKEDID of the chosen case is
                // sent.
                Bundle bundle = new Bundle();
                switch (menuId) {
                    case "1":
                        // Only -1 from NetworkUtil.getNetworkClass counts as no network; any other
                        // value opens the page.
                        if (checkNetwork() == -1) {
                            ToastUtil.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        } else {
                            // The cases differ only in the radio button id passed as CHECKEDID:
                            // radio_yinkao, radio_beikao, radio_gaopin, radio_mingshi, radio_pince
                            // and radio_xianxia for "1" to "6".
                            bundle.putInt("CHECKEDID", R.id.radio_yinkao);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    case "2"://背考
                        if (checkNetwork() == -1) {
                            ToastUtil.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        } else {
                            bundle.putInt("CHECKEDID", R.id.radio_beikao);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    case "3":
                        if (checkNetwork() == -1) {
                            ToastUtil.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        } else {
                            bundle.putInt("CHECKEDID", R.id.radio_gaopin);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    case "4": //名师
                        if (checkNetwork() == -1) {
                            ToastUtil.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        } else {
                            bundle.putInt("CHECKEDID", R.id.radio_mingshi);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    case "5":
                        if (checkNetwork() == -1) {
                            ToastUtil.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        } else {
                            bundle.putInt("CHECKEDID", R.id.radio_pince);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    case "6"://线下
                        if (checkNetwork() == -1) {
                            ToastUtil.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        } else {
                            bundle.putInt("CHECKEDID", R.id.radio_xianxia);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                }

            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, since the key object is that view.
        container.removeView((View) object);
    }

    /**
     * 功能描述获取网络状态
     */
    protected int checkNetwork() {
        // Protected, so a subclass can replace the network check used by every page tap.
        return NetworkUtil.getNetworkClass(context);
    }
}
