/*
 * Static training menu with a back button and three tiles. Every click goes through onClick and,
 * except for back, opens TrainingDetailActivity. This screen loads nothing from the network.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenverex.courier.R;

/**
 * Entry screen with three fixed tiles. Each tile opens TrainingDetailActivity with the int "type"
 * extra (1 video, 2 documents and ppt) and its category as "id": "1" documents, "2" video, "3" ppt.
 */
public class TrainingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_layout);
        initView();

    }

    private void initView(){
        // The back view and the three tiles all report to this activity's onClick, which picks the
        // action by view id.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.txt_title_name)).setText("内部培训");
        findViewById(R.id.ll_document).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.ll_ppt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        // Views not listed in the switch do nothing.
        switch (v.getId()){
            case R.id.back:
                // Back only closes this screen. It sends nothing to the screen below.
                finish();
                break;
            case R.id.ll_video:
                Intent intent_video = new Intent(TrainingActivity.this, TrainingDetailActivity.class);
                intent_video.putExtra("type",1);
                // The id goes as a String because TrainingDetailActivity reads it with
                // getStringExtra and closes itself when that value is null.
                intent_video.putExtra("id","2");
                startActivity(intent_video);
                break;
            case R.id.ll_document:
                Intent intent_doc = new Intent(TrainingActivity.this, TrainingDetailActivity.class);
                intent_doc.putExtra("type",2);
                intent_doc.putExtra("id","1");
                startActivity(intent_doc);
                break;
            case R.id.ll_ppt:
                Intent intent_ppt = new Intent(TrainingActivity.this, TrainingDetailActivity.class);
                intent_ppt.putExtra("type",2);
                intent_ppt.putExtra("id","3");
                startActivity(intent_ppt);
                break;
        }
    }

}
