/*
 * Shows one feed image enlarged: onCreate inflates the layout, then initView adds the back control
 * and title, reads the image URL and a delete flag from the launching intent, logs the URL and
 * passes it to the app-wide image loader.
 */
package com.zenverex.courier.newjwx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;
import com.zenverex.courier.utils.LogUtils;

public class FeedBigImageActivity extends BaseActivity {

    private ImageView imageView;

    private String imageUrl;
    private boolean isDelete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_big_image);
        // Must follow setContentView, since initView's findViewById needs the inflated layout.
        initView();
    }

    @Override
    public void onClick(View v) {
    }

    public void initView() {
        setBack();
        setTitle("图片详情");

        imageView = (ImageView) findViewById(R.id.image_iv);

        if(getIntent()!=null){
            imageUrl = getIntent().getStringExtra("url");
            // If the extra "isdelete" is absent, the flag stays true.
            isDelete= getIntent().getBooleanExtra("isdelete",true);
            LogUtils.setLog("url:"+imageUrl);
             App.getImageLoader().displayImage(imageUrl, imageView);
        }

    }
}
