/*
 * Lets the user pick a bank branch. It posts the bank, province, city, district and a typed
 * keyword to the server, lists the names of the returned MBankBean items, and hands the chosen
 * name back to the caller. The query fields come from the launching Intent, and a missing bank or
 * city name stops the first request with a toast. Typing in input_et runs the search again, and
 * the title-right button opens a dialog for entering a name by hand. Both paths end with
 * RESULT_OK, the name under the JUMP_STR extra, and finish.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.common.CommonAdapter;
import com.zenverex.courier.adapter.common.ViewHolder;
import com.zenverex.courier.domin.MBankBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.LogUtils;
import com.zenverex.courier.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @function // 选择支行
 */
public class MerchantBankBranchActivity extends BaseActivity {

    private ListView m_listview;
    /**
     * setListAdapter builds this once over itemList, and later calls only notify it. For that
     * reason itemList must be changed in place, never replaced.
     */
    public CommonAdapter commonAdapter = null;
    private MBankBean item;
    /**
     * Backing list of the adapter. Each successful search clears and refills it, and list-item
     * clicks index it directly.
     */
    private List<MBankBean> itemList = new ArrayList<>();
    // 查询条件字段
    private String bankName, proviceName, cityName, districtName;
    private final String TAG = "MerchantBankBranchActivity";
    private Dialog loadingDialog;
    private EditText input_et;
    private ImageView delete_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_idcard_bank_branch);
        initView();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * @function /初始化组件及数据
     */
    public void initView() {
        m_listview = (ListView) findViewById(R.id.m_listview);
        input_et = (EditText) findViewById(R.id.input_et);
        delete_iv = (ImageView) findViewById(R.id.delete_iv);
        delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap deletes one character from the end, so "abc" becomes "ab". The setText
                // then fires the TextWatcher, which may start a new search.
                String beforStr = input_et.getText().toString();
                if (!TextUtils.isEmpty(beforStr)) {
                    String newStr = beforStr.substring(0, beforStr.length() - 1);
                    LogUtils.setLog("newStr:" + newStr);
                    input_et.setText(newStr);
                }
            }
        });
        ((TextView) findViewById(R.id.txt_title_name)).setText("选择支行");
        TextView title_right = (TextView) findViewById(R.id.tv_title_right);
        title_right.setText("添加支行");
        title_right.setTextColor(getResources().getColor(R.color.login_bg));
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputBankDialog(MerchantBankBranchActivity.this);//弹出弹窗
            }
        });

        // getStringExtra yields null for any absent key. Only bankName and cityName are checked
        // below, so province and district may be posted as null.
        Intent it = getIntent();
        if (it != null) {
            proviceName = it.getStringExtra("proviceName");
            bankName = it.getStringExtra("bankName");
            districtName = it.getStringExtra("districtName");
            cityName = it.getStringExtra("cityName");
        }
        // This dialog must exist before any search, because serarchBankList shows it
        // unconditionally. The TextWatcher and the first search are both set up later in this
        // method.
        loadingDialog = DialogUtil.toastDialog(this, "加载中...");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Position i maps straight into itemList because the adapter was built on that
                // same list.
                intent.putExtra("JUMP_STR", itemList.get(i).getBankName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Binds the still-empty adapter now, so later results only need notifyDataSetChanged.
        setListAdapter();

        input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text searches again with an empty keyword. Non-empty text starts a search
                // only when StringUtil.isChinese accepts it, so any other input leaves the current
                // list as it is. Each accepted edit sends its own request.
                String str = input_et.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    delete_iv.setVisibility(View.GONE);//没有数据时不显示
                    serarchBankList(bankName, proviceName, cityName, districtName, "");
                } else {
                    delete_iv.setVisibility(View.VISIBLE);//有数据时显示

                    if (StringUtil.isChinese(str)) {
                        LogUtils.setLog("true");
                        serarchBankList(bankName, proviceName, cityName, districtName, str);
                    }
                }
            }
        });

        // 支行数据请求
        if (TextUtils.isEmpty(bankName)) {
            // Without a bank or city name no request is sent here and the list stays empty. Typing
            // can still start searches with these same fields.
            Toast("未知开户行");
        } else if (TextUtils.isEmpty(cityName)) {
            Toast("未知开户地");
        } else {
            serarchBankList(bankName, proviceName, cityName, districtName, "");
        }
    }

    /**
     * @function // 弹出自定义名称弹窗
     */
    public void inputBankDialog(Context mContext) {
        // Manual entry for a branch that is not in the list. Touching outside the dialog does not
        // dismiss it.
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_input_bank, null);
        ((TextView) view.findViewById(R.id.title_tv)).setText("请输入开户支行名称");
        // This local input_et shadows the search field and reads the dialog's own EditText.
        final EditText input_et = (EditText) view.findViewById(R.id.input_et);
        //取消
        view.findViewById(R.id.cancle_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        //确认
        view.findViewById(R.id.sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = input_et.getText().toString();
                // An empty name keeps the dialog open and shows a toast. A non-empty name is
                // returned as typed, without trimming.
                if (TextUtils.isEmpty(name)) {
                    Toast("请填写开户支行名称");
                } else {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.putExtra("JUMP_STR", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * @function /显示数据
     */
    public void setListAdapter() {
        if (commonAdapter == null) {
            commonAdapter = new CommonAdapter<MBankBean>(MerchantBankBranchActivity.this, itemList,
                    R.layout.item_bank_branch, false) {
                @Override
                public void convert(ViewHolder helper, MBankBean item) {
                    helper.setText(R.id.bank_name, item.getBankName());// 支行名称
                }
            };
            m_listview.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @function // 查询支行
     */
    public void serarchBankList(String bankName, String proviceName, String cityName,
                                String districtName, String keyValue) {
        // Shown for each request and dismissed in both onSuccess and onFailure.
        loadingDialog.show();
        LogUtils.setLog("开始请求:" + bankName + "," + cityName + "," + keyValue);
        RequestParams nrp = new RequestParams();
        nrp.put("bankName", bankName);
        nrp.put("province", proviceName);
        nrp.put("cityName", cityName);
        nrp.put("district", districtName);
        nrp.put("orgName", keyValue);
        BaseHttpClient.post(this, "CityAdressController.do?getBankAdressInfo", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                LogUtils.setLog("jsonobject:" + obj);
                try {
                    JSONObject jsobj = new JSONObject(obj.toString());
                    // The branch array is read from the obj field of the JSON reply. optString
                    // returns a string even when obj is absent, which leaves the outcome to
                    // GsonUtil.
                    String objs = jsobj.optString("obj");
                    List<MBankBean> list = GsonUtil.fromJson(objs, new TypeToken<List<MBankBean>>() {
                    }.getType());
                    // The list is cleared only after parsing, so a reply that throws before this
                    // point keeps the previous rows. A null list leaves itemList empty.
                    itemList.clear();
                    if (list != null) {
                        for (MBankBean s : list) {
                            itemList.add(s);
                        }
                    }
                    setListAdapter();
                } catch (Exception e) {
                    // On a parse error the list is refreshed with whatever itemList holds and a
                    // failure toast is shown. The dialog is still dismissed below.
                    e.printStackTrace();
                    setListAdapter();
                    Toast("支行数据加载失败");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                // No toast here. Only the loading dialog is closed, and the list keeps its
                // previous rows.
                super.onFailure(error, msg);
                loadingDialog.dismiss();
            }
        });
    }

}
