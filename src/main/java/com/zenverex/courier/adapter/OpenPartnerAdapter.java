/*
 * Lists partner applications with name, creation time and review state, and on tap loads the full
 * application and opens OpenPartnerActivity. getView reuses rows through a tagged ViewHolder, maps
 * state codes "1" to "3" to a label and color, and shows the refusal reason only for rejections. A
 * click posts the application id and turns the "obj" member of the JSON reply into an
 * OpenPartnerBean. It then writes the bean's fields to "partnerDetail" and completion labels to
 * "partnerRegisterState" before starting the activity.
 */
package com.zenverex.courier.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.OpenPartnerActivity;
import com.zenverex.courier.domin.OpenHistoryPartnerBean;
import com.zenverex.courier.domin.OpenPartnerBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPartnerAdapter extends BaseGenericAdapter<OpenHistoryPartnerBean> {
    private LayoutInflater inflater;

    public OpenPartnerAdapter(Context context, List<OpenHistoryPartnerBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is inflated, and a recycled row gets them back
        // from its tag; the row layout is the same one the merchant history list uses, but no hint
        // view is bound here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.open_history_list_item, null);
            holder.ll_open_list_item = (LinearLayout) convertView.findViewById(R.id.ll_open_list_item);
            holder.tv_message_name = (TextView) convertView
                    .findViewById(R.id.tv_message_name);
            holder.tv_message_time = (TextView) convertView
                    .findViewById(R.id.tv_message_time);
            holder.tv_message_state = (TextView) convertView
                    .findViewById(R.id.tv_message_state);
            holder.tv_refruse_state = (TextView) convertView
                    .findViewById(R.id.tv_refruse_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OpenHistoryPartnerBean op = list.get(position);
        // A listener bound to this bean is attached on every bind, so a recycled row opens its
        // current entry.
        MyOnclickListener onclickListener = new MyOnclickListener(context, op);
        holder.ll_open_list_item.setOnClickListener(onclickListener);
        holder.tv_message_name.setText(op.getPartner_name());
        holder.tv_message_time.setText(op.getCreateTime());
        // The refusal line is hidden on every bind and shown again only for state "3", so a
        // recycled row never keeps another partner's refusal reason.
        holder.tv_refruse_state.setVisibility(View.GONE);

        // State codes are "1" under review, "2" approved and "3" rejected, each with its own
        // resource color; no other code changes the label.
        if (op.getState().equals("1")) {
            holder.tv_message_state.setText("审核中");
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.login_bg));

        } else if (op.getState().equals("2")) {
            holder.tv_message_state.setText("审核通过");
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.process_color));

        } else if (op.getState().equals("3")) {
            holder.tv_message_state.setText("审核被拒绝");
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
            holder.tv_refruse_state.setText("拒绝原因：" + op.getRefuseReason());

        }
        return convertView;
    }


    public class ViewHolder {
        private LinearLayout ll_open_list_item;
        private TextView tv_message_name;
        private TextView tv_message_time;
        private TextView tv_message_state;
        private TextView tv_refruse_state;


    }

    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private OpenHistoryPartnerBean ob;

        private MyOnclickListener(Context context, OpenHistoryPartnerBean ob) {
            this.context = context;
            this.ob = ob;
        }

        @Override
        public void onClick(View v) {
            RequestParams params = new RequestParams();
            // Only the application id is posted, and the handler's callbacks run when the reply
            // arrives, so nothing else happens on the tap itself.
            params.put("id", ob.getId());
            BaseHttpClient.post(context, "ci/partnerDevelopController.do?getPartnerDevelopDtl", params, new BaseAsyncHttpResponseHandler(context) {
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
                        // The reply must be a JSON object whose "obj" member Gson maps onto an
                        // OpenPartnerBean; a reply that is not a JSON object raises JSONException,
                        // which is printed and leaves the list open.
                        OpenPartnerBean mb = (OpenPartnerBean) GsonUtil.fromJson(new JSONObject(response.toString()).optString("obj"), new TypeToken<OpenPartnerBean>() {
                        }.getType());
                        // A null bean stops here, before either preference file is written or any
                        // screen opens.
                        if (mb == null) {
                            return;
                        }
                        // Each detail field goes into the private "partnerDetail" file under a
                        // fixed key, overwriting the values from an earlier tap.
                        SharedPreferences sp = context.getSharedPreferences("partnerDetail", Context.MODE_PRIVATE);
                        SharedPreferences.Editor se = sp.edit();
                        se.putString("id", mb.getId());
                        se.putString("partnerName", mb.getPartnerName());
                        se.putString("phone", mb.getPhone());
                        se.putString("businessPhone", mb.getBusinessPhone());
                        se.putString("accountAmount", mb.getAccountAmount());
                        se.putString("provCode", mb.getProvCode());
                        se.putString("cityCode", mb.getCityCode());
                        se.putString("bankId", mb.getBankId());
                        se.putString("cardNo", mb.getCardNo());
                        se.putString("bankOfDeposit", mb.getBankOfDeposit());
                        se.putString("cardHolder", mb.getCardHolder());
                        se.putString("realName", mb.getRealName());
                        se.putString("idCard", mb.getIdCard());
                        se.putString("idcardPhotoFront", mb.getIdcardPhotoFront());
                        se.putString("idcardPhotoBack", mb.getIdcardPhotoBack());
                        se.putString("bankcardPhoto", mb.getBankcardPhoto());
                        se.putString("contractNo", mb.getContractNo());
                        se.putString("contractImgUrl0", mb.getContractImgUrl0());
                        se.putString("contractImgUrl1", mb.getContractImgUrl1());
                        se.putString("contractImgUrl2", mb.getContractImgUrl2());
                        se.putString("contractImgUrl3", mb.getContractImgUrl3());
                        // The null check comes first, so a bean without a state skips the flag.
                        // "1" or "2" give true and "3" gives false, while any other or missing
                        // state keeps the previously stored flag.
                        if (mb.getState() != null) {
                            if (mb.getState().equals("1") || mb.getState().equals("2")) {
                                se.putBoolean("state", true);
                            } else if (mb.getState().equals("3")) {
                                se.putBoolean("state", false);
                            }
                        }
                        se.commit();


                        SharedPreferences sp_state = context.getSharedPreferences("partnerRegisterState", Context.MODE_PRIVATE);
                        SharedPreferences.Editor state_ed = sp_state.edit();
                        // The same rule sets the flag in "partnerRegisterState", so both files
                        // agree after a successful load.
                        if (mb.getState() != null) {
                            if (mb.getState().equals("1") || mb.getState().equals("2")) {
                                state_ed.putBoolean("state", true);
                            } else if (mb.getState().equals("3")) {
                                state_ed.putBoolean("state", false);
                            }
                        }
                        // Every section label is set to filled in whatever the state.
                        state_ed.putString("partnerBaseDetail", "已填写");
                        state_ed.putString("PartnerCheck", "已填写");
                        state_ed.putString("CheckId", "已填写");
                        state_ed.putString("CheckContract", "已填写");
                        state_ed.commit();

                        // The cast requires the adapter's context to be an Activity, and any other
                        // Context throws ClassCastException here. No extras are added, so the data
                        // reaches the activity only through the preferences committed above.
                        Intent intent = new Intent((Activity) context, OpenPartnerActivity.class);


                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }
}
