/*
 * Shows the logged-in courier's photo from App.user through Universal Image Loader, or the bundled
 * portrait when there is none. The screen has no clickable views, so onClick does nothing.
 */
package com.zenverex.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人头像: shows the logged-in courier's photo full size, or the default portrait when there is
 * none.
 */
public class ImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setBack();
        setTitle("个人头像");
        ImageView iv_user_image = (ImageView) findViewById(R.id.iv_user_image);
        // Null is checked before equals, and an empty string counts as no photo just like null.
        if (App.user.getImage() != null && !App.user.getImage().equals("")) {
            ImageLoader.getInstance().displayImage(App.user.getImage(), iv_user_image);
        } else {
            iv_user_image.setImageResource(R.mipmap.portrait);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
