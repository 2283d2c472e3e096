/*
 * Connects the add-visit screen's layout to its view fields. bind looks up each view by resource
 * id inside the given source, casts it to the field's declared type and stores it on the target
 * activity, and unbind clears the same fields. bind has to run after the activity's content view
 * is set, because every lookup is required and a missing id stops binding. Both methods cover the
 * same nine fields, so a field added to one belongs in the other too.
 */
package com.zenverex.courier.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenverex.courier.R;
import com.zenverex.courier.widget.RoundedImageView;

public class AddVisitingActivity$$ViewBinder<T extends com.zenverex.courier.activity.AddVisitingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks up the view and then casts it. The quoted field description is the text
    // ButterKnife puts in its error when the id is absent or the view has another type, so it
    // names the field that failed.
    view = (View) finder.findRequiredView(source, R.id.ll_add_client_aav, "field 'll_add_client_aav'");
    target.ll_add_client_aav = (LinearLayout) finder.castView(view, R.id.ll_add_client_aav, "field 'll_add_client_aav'");
    view = (View) finder.findRequiredView(source, R.id.ll_client_info_aav, "field 'll_client_info_aav'");
    target.ll_client_info_aav = (LinearLayout) finder.castView(view, R.id.ll_client_info_aav, "field 'll_client_info_aav'");
    view = (View) finder.findRequiredView(source, R.id.riv_client_img_aav, "field 'riv_client_img_aav'");
    target.riv_client_img_aav = (RoundedImageView) finder.castView(view, R.id.riv_client_img_aav, "field 'riv_client_img_aav'");
    view = (View) finder.findRequiredView(source, R.id.tv_client_name_aav, "field 'tv_client_name_aav'");
    target.tv_client_name_aav = (TextView) finder.castView(view, R.id.tv_client_name_aav, "field 'tv_client_name_aav'");
    view = (View) finder.findRequiredView(source, R.id.tv_address_aav, "field 'tv_address_aav'");
    target.tv_address_aav = (TextView) finder.castView(view, R.id.tv_address_aav, "field 'tv_address_aav'");
    view = (View) finder.findRequiredView(source, R.id.et_visiting_content_aav, "field 'et_visiting_content_aav'");
    target.et_visiting_content_aav = (EditText) finder.castView(view, R.id.et_visiting_content_aav, "field 'et_visiting_content_aav'");
    view = (View) finder.findRequiredView(source, R.id.iv_img1_aav, "field 'iv_img1_aav'");
    target.iv_img1_aav = (ImageView) finder.castView(view, R.id.iv_img1_aav, "field 'iv_img1_aav'");
    view = (View) finder.findRequiredView(source, R.id.iv_img2_aav, "field 'iv_img2_aav'");
    target.iv_img2_aav = (ImageView) finder.castView(view, R.id.iv_img2_aav, "field 'iv_img2_aav'");
    view = (View) finder.findRequiredView(source, R.id.iv_img3_aav, "field 'iv_img3_aav'");
    target.iv_img3_aav = (ImageView) finder.castView(view, R.id.iv_img3_aav, "field 'iv_img3_aav'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every reference drops the activity's hold on its views once it is destroyed. The
    // activity triggers this through ButterKnife.unbind in onDestroy.
    target.ll_add_client_aav = null;
    target.ll_client_info_aav = null;
    target.riv_client_img_aav = null;
    target.tv_client_name_aav = null;
    target.tv_address_aav = null;
    target.et_visiting_content_aav = null;
    target.iv_img1_aav = null;
    target.iv_img2_aav = null;
    target.iv_img3_aav = null;
  }
}
