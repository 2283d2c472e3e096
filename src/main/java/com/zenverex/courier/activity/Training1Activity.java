/*
 * Training landing screen that fetches the resource groups once and builds two three-column grids
 * from them, beside three fixed tiles. initView sizes the tile row, wires the tile clicks and
 * starts getTrainData. On success the parsed list is stored in train_list, and setTrainVideo and
 * setTrainPPT each build a grid from one entry of it. Tapping a video-grid item opens
 * TrainVideoTypeActivity for that category. Document-grid items and the fixed tiles open
 * TrainingDetailActivity.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.TrainTypeAdapter;
import com.zenverex.courier.domin.TrainBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.ScreenUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部培训页面
 */
public class Training1Activity extends BaseActivity implements View.OnClickListener {

    RecyclerView rcv_type_video;//培训视频分类列表
    RecyclerView rcv_type_ppt;//培训文档分类列表
    LinearLayout ll_root_item_training;

    /**
     * Replaced as a whole by each successful response. setTrainVideo reads entry 0 and setTrainPPT
     * reads entry 1, so both run only after the list is filled.
     */
    private List<TrainBean> train_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training1);
        initView();
    }

    public void initView() {
        setTitle("我的培训");
        setBack();
        setColorStatu(R.color.app_color, true);
        findViewById(R.id.ll_document).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.ll_ppt).setOnClickListener(this);
        ll_root_item_training = (LinearLayout) findViewById(R.id.ll_root_item_training);
        rcv_type_video = (RecyclerView) findViewById(R.id.rcv_type_video);
        rcv_type_ppt = (RecyclerView) findViewById(R.id.rcv_type_ppt);

        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) ll_root_item_training.getLayoutParams();
        // Sets the tile row's height to a third of the screen width, for example 360 px on a 1080
        // px wide screen.
        params.height = ScreenUtil.getScreenWidth(this)/3;
        ll_root_item_training.setLayoutParams(params);

        getTrainData();
    }

    /**
     * 获取培训列表
     */
    private void getTrainData() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // Only the first page of up to 10 groups is requested, and no further pages are fetched.
        params.put("page",1);
        params.put("row",10);
        BaseClient client = new BaseClient();
        client.otherHttpRequest("http://203.0.113.10:8086/mchIndex/trainResourceTypes",params, new Response() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastManager.showShortText(Training1Activity.this,msg);
            }

            @Override
            public void onSuccess(Object obj) {
                Log.e("obj",obj.toString());
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // optInt compares the code as a number, so it passes whether the server sends
                    // 1 or "1".
                    if(jsonObject.optInt("code")==1){
                        // The "response" field is passed to JsonUtil.getBodyList with the key
                        // "body" to get the group list.
                        train_list = JsonUtil.getBodyList(jsonObject.getString("response"),"body",new TypeToken<List<TrainBean>>(){});
                        // The video grid is built before the document grid, and both use the list
                        // just assigned above.
                        setTrainVideo();//培训视频
                        setTrainPPT();//培训文档
                    }else{
                        ToastManager.showShortText(Training1Activity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /********************************************培训视频********************************************/
    private void setTrainVideo() {
        // The types of entry 0 fill the video grid, each shown with the video icon.
        TrainTypeAdapter adapter = new TrainTypeAdapter(this,train_list.get(0).getTypes(),R.mipmap.train_icon_video);
        // Three columns laid out vertically, so the grid grows downward in rows of three.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_type_video.setLayoutManager(manager);
        rcv_type_video.setAdapter(adapter);

        adapter.setOnItemClickListener(new TrainTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrainBean.TypesBean bean, int position) {
                Intent intent = new Intent(Training1Activity.this,TrainVideoTypeActivity.class);
                // The id is joined with "" so that it travels as a String, which
                // TrainVideoTypeActivity reads back with getStringExtra.
                intent.putExtra("id",bean.getId()+"");
                intent.putExtra("title",bean.getName());
                startActivity(intent);
            }
        });
    }


    /********************************************培训文档********************************************/
    private void setTrainPPT() {
        // Entry 1 feeds the document grid with the pdf icon. Its taps send type 2, the same type
        // the fixed document and ppt tiles use.
        TrainTypeAdapter adapter = new TrainTypeAdapter(this,train_list.get(1).getTypes(),R.mipmap.train_icon_pdf);
        GridLayoutManager manager = new GridLayoutManager(this,3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_type_ppt.setLayoutManager(manager);
        rcv_type_ppt.setAdapter(adapter);

        adapter.setOnItemClickListener(new TrainTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrainBean.TypesBean bean, int position) {
                Intent intent = new Intent(Training1Activity.this,TrainingDetailActivity.class);
                intent.putExtra("type",2);
                // The id is sent as a String here too, because TrainingDetailActivity reads it
                // with getStringExtra and closes itself when the value is null.
                intent.putExtra("id",bean.getId()+"");
                intent.putExtra("title",bean.getName());
                startActivity(intent);
            }
        });
    }

    /**
     * 点击跳转事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        // The fixed tiles send hard-coded category ids as strings. Only the video tile uses type
        // 1.
        switch (v.getId()){
            // 培训视频
            case R.id.ll_video:
                Intent intent_video = new Intent(Training1Activity.this, TrainingDetailActivity.class);
                intent_video.putExtra("type",1);
                intent_video.putExtra("id","2");
                startActivity(intent_video);
                break;
            // 培训文档
            case R.id.ll_document:
                Intent intent_doc = new Intent(Training1Activity.this, TrainingDetailActivity.class);
                intent_doc.putExtra("type",2);
                intent_doc.putExtra("id","1");
                startActivity(intent_doc);
                break;
            case R.id.ll_ppt:
                Intent intent_ppt = new Intent(Training1Activity.this, TrainingDetailActivity.class);
                intent_ppt.putExtra("type",2);
                intent_ppt.putExtra("id","3");
                startActivity(intent_ppt);
                break;
        }
    }
}
