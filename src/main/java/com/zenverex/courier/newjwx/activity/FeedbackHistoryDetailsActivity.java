/*
 * Displays one feedback record, read-only, passed in the launching Intent as the serializable
 * "feedbackBean" extra. initView fills the feedback layout with a status label and colour chosen
 * from a code string, an optional reply row, the name, phone and description, and a problem-type
 * radio selection with the other options disabled. It also adds a handover-record list and an
 * image grid, and hides the submit button. Image URLs are pulled out of the bean's img string into
 * itemList, which backs both the grid adapter and the click handler that opens
 * FeedBigImageActivity for the tapped image.
 */
package com.zenverex.courier.newjwx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;
import com.zenverex.courier.adapter.TransferFeedbackAdapter;
import com.zenverex.courier.domin.TransferFeedbackBean;
import com.zenverex.courier.adapter.common.CommonAdapter;
import com.zenverex.courier.adapter.common.ViewHolder;
import com.zenverex.courier.newjwx.domain.FeedbackBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryDetailsActivity extends BaseActivity {
    String TAG = "FeedbackActivity";

    private TextView feedBack_name, feedBack_phone;
    private Button submit;
    private RadioGroup problem_group;
    private RadioButton problem_1, problem_2, problem_3;
    private String problem = "1";

    private TextView feedback_code;
    private LinearLayout feedback_code_ll;
    private LinearLayout feedback_code_content_ll;
    private TextView feedback_code_content;
    private LinearLayout ll_img_feedback;
    private LinearLayout ll_transfer_list_feedback;
    private RecyclerView rcv_transfer_feedback;
    private GridView gride_view;
    /**
     * Grid click positions index this list directly, so its order must stay the same as the order
     * the adapter shows.
     */
    private List<String> itemList = new ArrayList<>();
    private TextView tv_info;
    private String photoPath = "";
    public CommonAdapter commonAdapter = null;
    private TextView add_image_txt;
    private TextView add_image_txt1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();

    }

    private void initView() {
        //状态栏颜色
        setColorStatu(R.color.app_color, true);
        setTitle("反馈详情");
        setBack();
        Intent intent = getIntent();
        // The record must be supplied under the "feedbackBean" key, because every later step reads
        // from it.
        FeedbackBean feedbackBean = (FeedbackBean) intent.getSerializableExtra("feedbackBean");

        String feedBack_name_str = feedbackBean.getBack_name();
        String feedBack_tel_str = feedbackBean.getBack_tel();

        //反馈进度
        feedback_code_ll = (LinearLayout) findViewById(R.id.feedback_code_ll);
        //反馈图片
        ll_img_feedback = (LinearLayout) findViewById(R.id.ll_img_feedback);
        //转单记录
        ll_transfer_list_feedback = (LinearLayout) findViewById(R.id.ll_transfer_list_feedback);
        feedback_code = (TextView) findViewById(R.id.feedback_code);
        rcv_transfer_feedback = (RecyclerView) findViewById(R.id.rcv_transfer_feedback);
        // The status row starts visible and is hidden only when the code is none of "0" to "3".
        feedback_code_ll.setVisibility(View.VISIBLE);
        // The code is trimmed before comparing, so " 2" matches "2". Codes 0 and 1 use colour
        // resources, while codes 2 and 3 use fixed hex colours.
        String code = feedbackBean.getT().trim();
        if ("0".equals(code)) {
            feedback_code.setText("未处理");
            feedback_code.setTextColor(getResources().getColor(R.color.red));
        } else if ("1".equals(code)) {
            feedback_code.setText("已处理");
            feedback_code.setTextColor(getResources().getColor(R.color.blue));
        } else if ("2".equals(code)) {
            feedback_code.setText("已分配");
            feedback_code.setTextColor(Color.parseColor("#F55F37"));
        } else if ("3".equals(code)) {
            feedback_code.setText("已完毕");
            feedback_code.setTextColor(Color.parseColor("#29A1F7"));
        } else {
            feedback_code_ll.setVisibility(View.GONE);
        }
        feedback_code_content_ll = (LinearLayout) findViewById(R.id.feedback_code_content_ll);
        feedback_code_content = (TextView) findViewById(R.id.feedback_code_content);
        feedback_code_content_ll.setVisibility(View.VISIBLE);
        String code_con = feedbackBean.getC_content();
        // The reply row is hidden for an empty string, the literal text "null", or null. The
        // equals calls are made on the constants, so a null value does not throw before the null
        // check is reached.
        if ("".equals(code_con) || "null".equals(code_con) || code_con == null) {
            feedback_code_content_ll.setVisibility(View.GONE);
        } else {
            feedback_code_content_ll.setVisibility(View.VISIBLE);
            feedback_code_content.setText(feedbackBean.getC_content());
        }
        //图片加载，时间长
        add_image_txt = (TextView) findViewById(R.id.add_image_txt);
        add_image_txt1 = (TextView) findViewById(R.id.add_image_txt1);
        // The image section label is set in code here instead of in the shared layout.
        add_image_txt.setText("问题图片");
        add_image_txt1.setText("（加载需要时间）");

        feedBack_name = (TextView) findViewById(R.id.feedback_name);
        feedBack_phone = (TextView) findViewById(R.id.feedback_phone);
        feedBack_name.setText(feedBack_name_str);
        feedBack_phone.setText(feedBack_tel_str);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setText(feedbackBean.getContent());

        problem_group = (RadioGroup) findViewById(R.id.problem_group);
        problem_1 = (RadioButton) findViewById(R.id.problem_1);
        problem_2 = (RadioButton) findViewById(R.id.problem_2);
        problem_3 = (RadioButton) findViewById(R.id.problem_3);


        // A type id other than "1", "2" or "3" leaves all three buttons in their layout state and
        // still enabled.
        switch (feedbackBean.getType_id()) {
            case "1":
                problem_1.setChecked(true);
                problem_2.setChecked(false);
                problem_3.setChecked(false);
                // Disabling the two unselected options stops the user from changing the selection
                // on this display-only screen.
                problem_2.setEnabled(false);
                problem_3.setEnabled(false);
                break;
            case "2":
                problem_1.setChecked(false);
                problem_2.setChecked(true);
                problem_3.setChecked(false);
                problem_1.setEnabled(false);
                problem_3.setEnabled(false);
                break;
            case "3":
                problem_1.setChecked(false);
                problem_2.setChecked(false);
                problem_3.setChecked(true);
                problem_1.setEnabled(false);
                problem_2.setEnabled(false);
                break;
        }

        submit = (Button) findViewById(R.id.submit);
        // The layout is shared with a form screen, so submit is hidden because nothing is sent
        // from here.
        submit.setVisibility(View.GONE);
        gride_view = (GridView) findViewById(R.id.gride_view);
        // A transparent drawable as the selector removes the highlight when a cell is tapped.
        gride_view.setSelector(new ColorDrawable(0)); //点击后无背景色
        gride_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = itemList.get(position);
                Intent intent = new Intent(FeedbackHistoryDetailsActivity.this, FeedBigImageActivity.class);
                intent.putExtra("url", url);
                // The tapped image's URL is forwarded along with the "isdelete" flag set to true.
                intent.putExtra("isdelete", true);
                startActivity(intent);
            }
        });

        List<TransferFeedbackBean> transfer = feedbackBean.getHandoverRecord();
        Log.e("ajaj", (transfer != null ? transfer.size() : 0) + " ");
        // The handover section is shown only when the record has at least one entry.
        if (transfer == null || transfer.size() == 0) {
            ll_transfer_list_feedback.setVisibility(View.GONE);
        } else {

            setTransfer(transfer);
            ll_transfer_list_feedback.setVisibility(View.VISIBLE);
        }

        // Worked example: ["u1","u2",(null)] loses its brackets to become "u1","u2",(null), then
        // loses its quotes to become u1,u2,(null), then the ",(null)" suffix is removed to leave
        // u1,u2, which splits into two URLs. An input of [] becomes an empty string.
        String imageUrl = feedbackBean.getImg().replace("[", "").replace("]", "").replace("\"", "").replace(",(null)", "");
        Log.e(TAG, imageUrl);
        // An empty string after stripping means there are no images, so the section is hidden.
        if (!"".equals(imageUrl)) {
            String[] arr = imageUrl.split(",");
            for (int i = 0; i < arr.length; i++) {
                itemList.add(arr[i]);
            }
            // The adapter is built only after itemList is filled.
            setGrideAdapter();
            ll_img_feedback.setVisibility(View.VISIBLE);
        } else {
            ll_img_feedback.setVisibility(View.GONE);
        }

    }

    public void setGrideAdapter() {
        commonAdapter = new CommonAdapter<String>(this, itemList, R.layout.item_question_gride, true) {

            @Override
            public void convert(ViewHolder holder, String item) {
                // Each cell hides its delete icon and loads its URL into the icon through the
                // app's shared image loader.
                ImageView icon_iv = holder.getView(R.id.icon_iv);
                ImageView delete_iv = holder.getView(R.id.delete_iv);
                delete_iv.setVisibility(View.GONE);
                App.getImageLoader().displayImage(item, icon_iv);

            }
        };
        gride_view.setAdapter(commonAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 转单记录
     */
    private void setTransfer(List<TransferFeedbackBean> list) {
        TransferFeedbackAdapter adapter = new TransferFeedbackAdapter(FeedbackHistoryDetailsActivity.this, list);
        // The manager is subclassed only to return false from canScrollVertically, so this
        // RecyclerView does not scroll vertically by itself.
        LinearLayoutManager manger = new LinearLayoutManager(FeedbackHistoryDetailsActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        manger.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_transfer_feedback.setLayoutManager(manger);
        rcv_transfer_feedback.setAdapter(adapter);
    }
}
