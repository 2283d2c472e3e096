/*
 * Shows one list row per OpenExpectBean, with merchant name, stage, a status label, and entry and
 * update times, and opens a detail screen when a row is tapped. getView reuses recycled rows
 * through a ViewHolder stored as the view's tag, and attaches a fresh click listener bound to that
 * row's bean on every bind. A click posts the entry's dev id to the server and turns the "obj"
 * member of the JSON reply into a detail bean. It copies that bean's fields into the "OpenExpect"
 * shared preferences, and only then starts OpenExpectActivity.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.OpenExpectActivity;
import com.zenverex.courier.domin.OpenExpectBean;
import com.zenverex.courier.domin.OpenExpectDetailBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenExpectAdapter extends BaseGenericAdapter<OpenExpectBean> {
    private LayoutInflater inflater;

    public OpenExpectAdapter(Context context, List<OpenExpectBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its child views; a recycled row gets them back from
        // the tag set below, so the tag must always hold this row's ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.open_expect_adapter_layout, null);
            holder.ll_open_list_item = (LinearLayout) convertView.findViewById(R.id.ll_open_list_item);
            holder.tv_merchant_name = (TextView) convertView
                    .findViewById(R.id.tv_merchant_name);
            holder.tv_update_time = (TextView) convertView
                    .findViewById(R.id.tv_update_time);
            holder.tv_persent_stage = (TextView) convertView
                    .findViewById(R.id.tv_persent_stage);
            holder.tv_stage_state = (TextView) convertView
                    .findViewById(R.id.tv_stage_state);
            // The layout's own text colors are saved before any status color is applied, so the
            // fallback branch below can undo a red or process color left by the row's previous
            // occupant.
            holder.defaultStateColors = holder.tv_stage_state.getTextColors();
            holder.tv_entry_time = (TextView) convertView
                    .findViewById(R.id.tv_entry_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OpenExpectBean ob = list.get(position);
        // A new listener is made on each bind because a recycled row may now show a different
        // bean; keeping the old one would open the previous entry's details.
        MyOnclickListener onclickListener = new MyOnclickListener(context, ob);
        holder.ll_open_list_item.setOnClickListener(onclickListener);
        holder.tv_merchant_name.setText(ob.getMerchant_title());
        holder.tv_persent_stage.setText("目前阶段：" + ob.getStage());

        holder.tv_stage_state.setText(ob.getStatus());
        // Only two status labels set a text color. Any other status restores the layout's color.
        if ("进行中".equals(ob.getStatus())) {
            holder.tv_stage_state.setTextColor(context.getResources().getColor(R.color.red));
        } else if ("已完成".equals(ob.getStatus())) {
            holder.tv_stage_state.setTextColor(context.getResources().getColor(R.color.process_color));

        } else {
            holder.tv_stage_state.setTextColor(holder.defaultStateColors);
        }
        holder.tv_entry_time.setText("录入时间：" + ob.getCreateTime());
        holder.tv_update_time.setText("更新时间：" + ob.getUpdateTime());

        return convertView;
    }


    public class ViewHolder {
        private LinearLayout ll_open_list_item;
        private TextView tv_merchant_name;
        private TextView tv_update_time;
        private TextView tv_stage_state;
        private TextView tv_persent_stage;
        private TextView tv_entry_time;
        private ColorStateList defaultStateColors;

    }

    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private OpenExpectBean ob;

        private MyOnclickListener(Context context, OpenExpectBean ob) {
            this.context = context;
            this.ob = ob;
        }

        @Override
        public void onClick(View v) {
            RequestParams params = new RequestParams();
            params.put("devId", ob.getDev_id());
            // The request is asynchronous: nothing else happens on the tap itself, and navigation
            // waits for onSuccess.
            BaseHttpClient.post(context, "ci/courierDevelopController.do?getCourierDevMerchantPhase", params, new BaseAsyncHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);

                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);

                    try {
                        // The reply must be a JSON object; its "obj" member, read as a string
                        // (empty if absent), is what Gson maps onto the detail bean. A reply that
                        // is not a JSON object raises JSONException, which is printed and leaves
                        // the user on the list.
                        OpenExpectDetailBean mb = (OpenExpectDetailBean) GsonUtil.fromJson(new JSONObject(response.toString()).optString("obj"), new TypeToken<OpenExpectDetailBean>() {
                        }.getType());
                        // Each field is written under a fixed key in the private "OpenExpect"
                        // file, and values from an earlier tap are overwritten key by key.
                        SharedPreferences sp = context.getSharedPreferences("OpenExpect", Context.MODE_PRIVATE);
                        SharedPreferences.Editor se = sp.edit();
                        se.putString("devId", mb.getDevId());
                        se.putString("courierId", mb.getCourierId());
                        se.putString("merchantName", mb.getMerchantName());
                        se.putString("merchantHolder", mb.getMerchantHolder());
                        se.putString("merchantMobile", mb.getMerchantMobile());
                        se.putString("checkedSubTasks", mb.getCheckedSubTasks());
                        se.putString("remark", mb.getRemark());
                        // commit() writes synchronously, so the stored fields are in place before
                        // the next screen starts.
                        se.commit();

                        // The intent carries no extras; the selected entry's data is passed only
                        // through the preferences saved above.
                        Intent intent = new Intent(context, OpenExpectActivity.class);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }
}
