/*
 * Lists merchant applications with name, creation time and a review state, and on tap reloads the
 * full application to resume it in AddMerchantActivity1. getView maps the row's state code to a
 * label, a color and an action hint, and shows the refusal reason only for rejected entries. A
 * click posts the application id, parses the "obj" member of the JSON reply into a MerchantBean,
 * and copies its fields into the "Merchant" preferences. It then writes per-section completion
 * labels to "MerchantRegisterState", chosen from the list row's state, and starts the activity
 * with the id, the state and a save flag as extras.
 */
package com.zenverex.courier.adapter;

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
import com.zenverex.courier.activity.AddMerchantActivity1;
import com.zenverex.courier.domin.MerchantBean;
import com.zenverex.courier.domin.OpenHistoryBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMerchantAdapter extends BaseGenericAdapter<OpenHistoryBean> {
    private LayoutInflater inflater;

    public OpenMerchantAdapter(Context context, List<OpenHistoryBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is inflated; recycled rows reuse the
        // ViewHolder kept in the tag.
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
            holder.tv_tip_ohli = (TextView) convertView.findViewById(R.id.tv_tip_ohli);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OpenHistoryBean ob = list.get(position);
        // A listener bound to this bean is attached on every bind, so a recycled row never opens
        // the entry it showed before.
        MyOnclickListener onclickListener = new MyOnclickListener(context, ob);
        holder.ll_open_list_item.setOnClickListener(onclickListener);
        holder.tv_message_name.setText(ob.getMerchantName());
        holder.tv_message_time.setText(ob.getCreateTime());

        // The refusal line is hidden first on every bind and shown again only for state "3", so a
        // recycled rejected row does not carry its reason into another entry.
        holder.tv_refruse_state.setVisibility(View.GONE);
        // State codes are "0" not submitted, "1" under review, "2" approved and "3" rejected; only
        // "1" to "3" give the hint text a "view details" or "submit again" action.
        if (ob.getState().equals("0")) {
            holder.tv_message_state.setText("未提交");
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.login_bg));

        } else if (ob.getState().equals("1")) {
            holder.tv_message_state.setText("审核中");
            // Literal colors are ARGB ints with a full ff alpha byte; without that byte the text
            // would be fully transparent.
            holder.tv_message_state.setTextColor(0xff6A89CC);
            holder.tv_tip_ohli.setText("查看详情");

        } else if (ob.getState().equals("2")) {
            holder.tv_message_state.setText("审核通过");
            holder.tv_tip_ohli.setText("查看详情");

            holder.tv_message_state.setTextColor(0xff079992);

        } else if (ob.getState().equals("3")) {
            holder.tv_message_state.setText("审核被拒绝");
            holder.tv_tip_ohli.setText("再次提交");
            holder.tv_message_state.setTextColor(0xffe55039);
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
            holder.tv_refruse_state.setText("拒绝原因：" + ob.getRefuseReason());

        }
        return convertView;
    }


    public class ViewHolder {
        private LinearLayout ll_open_list_item;
        private TextView tv_message_name;
        private TextView tv_message_time;
        private TextView tv_message_state;
        private TextView tv_refruse_state;
        private TextView tv_tip_ohli;

    }

    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private OpenHistoryBean ob;

        private MyOnclickListener(Context context, OpenHistoryBean ob) {
            this.context = context;
            this.ob = ob;
        }

        @Override
        public void onClick(View v) {
            RequestParams params = new RequestParams();
            params.put("id", ob.getId());
            // Logs the request path and id to standard error; the request itself sends the id only
            // as a POST parameter.
            System.err.println("ci/courierOpenUpMerchantController.do?getMerchantApplyInfo?id=" + ob.getId());
            BaseHttpClient.post(context, "ci/courierOpenUpMerchantController.do?getMerchantApplyInfo", params, new BaseAsyncHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);

                    // Logs only the reply length, or 0 when the reply is null.
                    System.err.println("sssss=" + (response == null ? 0 : response.length()));
                    try {
                        // The reply must be a JSON object whose "obj" member Gson maps onto a
                        // MerchantBean; a reply that is not a JSON object raises JSONException,
                        // which is printed and leaves the list open.
                        MerchantBean mb = (MerchantBean) GsonUtil.fromJson(new JSONObject(response.toString()).optString("obj"), new TypeToken<MerchantBean>() {
                        }.getType());
                        // A null bean ends the handler before any preference is touched, so
                        // previously saved values and the current screen stay as they were.
                        if (mb == null) {
                            return;
                        }
                        // Fields go into the private "Merchant" file under fixed keys.
                        // servicePhone, shopkeeper and merchantImgUrl are each put twice from the
                        // same getter, so the later put only repeats the value.
                        SharedPreferences sp = context.getSharedPreferences("Merchant", Context.MODE_PRIVATE);
                        SharedPreferences.Editor se = sp.edit();
                        se.putString("id", mb.getId());
                        se.putString("groupName", mb.getGroupName());
                        se.putString("courierId", mb.getCourierId());
                        se.putString("groupId", mb.getGroupId());
                        se.putString("merchantImgUrl", mb.getMerchantImgUrl());
                        se.putString("shopkeeper", mb.getShopkeeper());
                        se.putString("orgName", mb.getOrgName());
                        se.putString("professionType", mb.getProfession_type());
                        se.putString("otherIndustry", mb.getOtherIndustly());
                        se.putString("servicePhone", mb.getService_phone());
                        se.putString("companyFlag", mb.getCompany_flag());
                        se.putString("merchantNature", mb.getMerchant_nature());
                        // Keys here differ from the getter names: business_a holds the business
                        // type and business_b holds the business name.
                        se.putString("business_a", mb.getBusinessType());
                        se.putString("business", mb.getBusiness());
                        se.putString("business_b", mb.getBusinessName());
                        se.putString("servicePhone", mb.getService_phone());

                        // The deduction value is stored under the scanCablePoint key.
                        se.putString("scanCablePoint", mb.getDeduction());


                        se.putString("mobile", mb.getMobile());
                        se.putString("businessLicense", mb.getBusinessLicense());
                        se.putString("foodServiceLicense", mb.getFoodServiceLicense());
                        se.putString("address", mb.getAddress());
                        se.putString("longitude", mb.getLongitude());
                        se.putString("latitude", mb.getLatitude());
                        se.putString("merchantName", mb.getMerchantName());
                        se.putString("shopkeeper", mb.getShopkeeper());
                        se.putString("supportSaleType", mb.getSupportSaleType());
                        se.putString("merchantSource", mb.getMerchantSource());
                        se.putString("idCardNo", mb.getIdCardNo());
                        se.putString("idCardFrontImgUrl", mb.getIdCardFrontImgUrl());
                        se.putString("merchantHoldIdCardImgUrl", mb.getMerchantHoldIdCardImgUrl());

                        se.putString("idCardBackImgUrl", mb.getIdCardBackImgUrl());
                        se.putString("businessLicenseImgUrl", mb.getBusinessLicenseImgUrl());
                        se.putString("shopIndoorSceneImgUrl", mb.getShopIndoorSceneImgUrl());
                        se.putString("checkoutCounterImgUrl", mb.getCheckoutCounterImgUrl());
                        se.putString("courierImgUrl", mb.getCourierImgUrl());
                        se.putString("merchantImgUrl", mb.getMerchantImgUrl());
                        se.putString("foodServiceLicenseImgUrl", mb.getFoodServiceLicenseImgUrl());
                        se.putString("bankCardFrontImgUrl", mb.getBankCardFrontImgUrl());
                        se.putString("contractNo", mb.getContractNo());
                        se.putString("contractId", mb.getContractNo());
                        se.putString("cityId", mb.getCityId());

                        se.putString("accountHolder", mb.getAccountHolder());
                        se.putString("sourceBank", mb.getSourceBank());
                        se.putString("bankCardNo", mb.getBankCardNo());
                        se.putString("bankId", mb.getBankId());
                        se.putString("bankName", mb.getBankName());
                        se.putString("bankCity", mb.getBankCity());

                        se.putString("contractImgUrl0", mb.getContractImgUrl0());
                        se.putString("contractImgUrl1", mb.getContractImgUrl1());
                        se.putString("contractImgUrl2", mb.getContractImgUrl2());
                        se.putString("contractImgUrl3", mb.getContractImgUrl3());
                        se.putString("qrcodeLibraryId", mb.getQrcodeLibraryId());
                        se.putString("income_date", mb.getIncome_date());
                        se.putString("deduction_type", mb.getDeduction_type());

                        // The stored boolean follows the fetched bean's state: "1" or "2" give
                        // true, and "3" or "0" give false. Any other value leaves the "state"
                        // saved earlier, since the editor only changes the keys it is given.
                        if (mb.getState().equals("1") || mb.getState().equals("2")) {
                            se.putBoolean("state", true);
                        } else if (mb.getState().equals("3") || mb.getState().equals("0")) {
                            se.putBoolean("state", false);

                        }
                        // commit() writes synchronously, so these values are stored before the
                        // activity is started.
                        se.commit();
                        // is marks an application as already submitted, judged from the list row's
                        // state rather than the fetched bean, and it becomes the issave extra.
                        boolean is = false;
                        if (ob.getState().equals("2") || ob.getState().equals("1")) {
                            is = true;
                        }
                        //报存状态
                        SharedPreferences sp_state = context.getSharedPreferences("MerchantRegisterState", Context.MODE_PRIVATE);
                        SharedPreferences.Editor state_ed = sp_state.edit();
                        // Worked cases: row state "1" or "2" sets is, so the else branch runs. "3"
                        // leaves is false but fails the second test, so it also runs the else
                        // branch. Only "0" or any other code writes the not-filled labels and
                        // state false, which means a rejected application reopens with every
                        // section marked filled in.
                        if (!is && !ob.getState().equals("3")) {
                            state_ed.putBoolean("state", false);
                            state_ed.putString("MerchantDetail", "未填写");
                            state_ed.putString("MerchantCheck", "未填写");
                            state_ed.putString("CheckId", "未填写");
                            state_ed.putString("CheckContract", "未填写");
                            state_ed.putString("MerchantCode", "未设置");
                            state_ed.putString("MerchantAddressDetail", "未标记");
                            state_ed.putString("CheckBussinessServices", "未填写");


                        } else {
                            state_ed.putBoolean("state", true);
                            state_ed.putString("MerchantDetail", "已填写");
                            state_ed.putString("MerchantCheck", "已填写");
                            state_ed.putString("CheckId", "已填写");
                            state_ed.putString("CheckContract", "已填写");
                            state_ed.putString("MerchantCode", "已设置");
                            state_ed.putString("MerchantAddressDetail", "已标记");
                            state_ed.putString("CheckBussinessServices", "已填写");
                        }
                        // The address is copied into this file in both branches.
                        state_ed.putString("address", mb.getAddress());
                        state_ed.commit();

                        // Extras carry the list row's id, its raw state string and the is flag;
                        // the detail fields travel only through the two preference files committed
                        // above.
                        Intent intent = new Intent(context, AddMerchantActivity1.class);
                        intent.putExtra("user_id", ob.getId());
                        intent.putExtra("state", ob.getState());
                        intent.putExtra("issave", is);

                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }
}
