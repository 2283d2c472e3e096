/*
 * Displays one bitmap from the shared Bimp.tempSelectBitmap selection, chosen by the string extra
 * "num", and lets the user delete that entry before the screen closes.
 */
package com.zenverex.courier.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenverex.courier.R;

import photo.util.Bimp;

/**
 * 显示图片界面
 */
public class ShowImageActivity extends BaseActivity {
    private Button gallery_del;
    private String index;
    private ImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_layout);
        gallery_del = (Button) findViewById(R.id.gallery_del);// 删除按钮
        gallery_del.setOnClickListener(this);
        // The index arrives as a string and is later parsed with Integer.parseInt, so a missing or
        // non-numeric extra throws.
        index = getIntent().getStringExtra("num");
        imageView = (ImageView) findViewById(R.id.image);
        // Displays the element of the shared list at the "num" index; an out-of-range index throws here.
        bitmap = Bimp.tempSelectBitmap.get(Integer.parseInt(index)).getBitmap();
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v == gallery_del) {
            // Removing by int index shifts every later entry down by one, so positions held
            // elsewhere for those entries no longer match.
            Bimp.tempSelectBitmap.remove(Integer.parseInt(index));
            finish();
        }
    }
}
