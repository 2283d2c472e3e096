/*
 * Shows one client's name, contacts, mobile, code and address, read from the JSONObject that the
 * host ClientDetailActivity holds in obj_result. The view is inflated and filled once in
 * onCreateView, and later calls return the same view, so later changes to obj_result are not
 * shown.
 */
package com.zenverex.courier.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.ClientDetailActivity;

import org.json.JSONObject;

public class ClientDetailFragment extends Fragment{
    private View view;
    private TextView tv_client_name_lcdf,tv_client_contacts_lcdf,tv_client_mobile_lcdf,
            tv_client_code_lcdf,tv_client_address_lcdf;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //复用已创建的视图，避免重复加载
        if(view !=null){
            // Detaches the cached view from its old parent so it can be returned again without
            // Android rejecting a view that already has a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }
        else{
            view= inflater.inflate(R.layout.layout_client_detail_fragment, container, false);
            initView();
            initData();
        }
        return view;
    }

    private void initView(){
        tv_client_name_lcdf = (TextView) view.findViewById(R.id.tv_client_name_lcdf);
        tv_client_contacts_lcdf = (TextView) view.findViewById(R.id.tv_client_contacts_lcdf);
        tv_client_mobile_lcdf = (TextView) view.findViewById(R.id.tv_client_mobile_lcdf);
        tv_client_code_lcdf = (TextView) view.findViewById(R.id.tv_client_code_lcdf);
        tv_client_address_lcdf = (TextView) view.findViewById(R.id.tv_client_address_lcdf);
    }

    private void initData(){
        // Nothing is filled if the host is not a ClientDetailActivity or if obj_result is null;
        // the text views then keep their layout defaults.
        if(getActivity()!=null && getActivity() instanceof ClientDetailActivity){
            ClientDetailActivity activity = (ClientDetailActivity) getActivity();
            try {
                JSONObject obj = activity.obj_result;
                if(obj != null){
                    // getString throws on a missing key. Fields set before that key keep their
                    // values, the rest stay unset, and the catch below only logs the error.
                    tv_client_name_lcdf.setText(obj.getString("userName"));
                    tv_client_contacts_lcdf.setText(obj.getString("contacts"));
                    tv_client_mobile_lcdf.setText(obj.getString("mobile"));
                    tv_client_code_lcdf.setText(""+obj.getString("userId"));
                    tv_client_address_lcdf.setText(obj.getString("address"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
