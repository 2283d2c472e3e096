/*
 * Binds the detail screen's eleven views into the activity's fields and clears them again. bind
 * looks up each view by id in the source, casts it to the field's type and stores it. unbind sets
 * the same eleven fields back to null, so both methods must change together whenever a field is
 * added or removed.
 */
package com.zenverex.courier.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenverex.courier.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisitingDetailActivity$$ViewBinder<T extends VisitingDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup; only the cast result is kept on the
    // target.
    View view;
    view = finder.findRequiredView(source, R.id.riv_user_img_avd, "field 'riv_user_img_avd'");
    target.riv_user_img_avd = (CircleImageView) finder.castView(view, R.id.riv_user_img_avd, "field 'riv_user_img_avd'");
    view = finder.findRequiredView(source, R.id.tv_user_name_avd, "field 'tv_user_name_avd'");
    target.tv_user_name_avd = (TextView) finder.castView(view, R.id.tv_user_name_avd, "field 'tv_user_name_avd'");
    view = finder.findRequiredView(source, R.id.tv_time_avd, "field 'tv_time_avd'");
    target.tv_time_avd = (TextView) finder.castView(view, R.id.tv_time_avd, "field 'tv_time_avd'");
    view = finder.findRequiredView(source, R.id.tv_visiting_content_avd, "field 'tv_visiting_content_avd'");
    target.tv_visiting_content_avd = (TextView) finder.castView(view, R.id.tv_visiting_content_avd, "field 'tv_visiting_content_avd'");
    view = finder.findRequiredView(source, R.id.tv_address_avd, "field 'tv_address_avd'");
    target.tv_address_avd = (TextView) finder.castView(view, R.id.tv_address_avd, "field 'tv_address_avd'");
    view = finder.findRequiredView(source, R.id.tv_boss_time_avd, "field 'tv_boss_time_avd'");
    target.tv_boss_time_avd = (TextView) finder.castView(view, R.id.tv_boss_time_avd, "field 'tv_boss_time_avd'");
    view = finder.findRequiredView(source, R.id.tv_boss_comment_avd, "field 'tv_boss_comment_avd'");
    target.tv_boss_comment_avd = (TextView) finder.castView(view, R.id.tv_boss_comment_avd, "field 'tv_boss_comment_avd'");
    // All three image views are bound whatever the number of photos in a record; the activity
    // later hides the unused ones.
    view = finder.findRequiredView(source, R.id.iv_visiting_img1_avd, "field 'iv_visiting_img1_avd'");
    target.iv_visiting_img1_avd = (ImageView) finder.castView(view, R.id.iv_visiting_img1_avd, "field 'iv_visiting_img1_avd'");
    view = finder.findRequiredView(source, R.id.iv_visiting_img2_avd, "field 'iv_visiting_img2_avd'");
    target.iv_visiting_img2_avd = (ImageView) finder.castView(view, R.id.iv_visiting_img2_avd, "field 'iv_visiting_img2_avd'");
    view = finder.findRequiredView(source, R.id.iv_visiting_img3_avd, "field 'iv_visiting_img3_avd'");
    target.iv_visiting_img3_avd = (ImageView) finder.castView(view, R.id.iv_visiting_img3_avd, "field 'iv_visiting_img3_avd'");
    view = finder.findRequiredView(source, R.id.ll_img_layout_avd, "field 'll_img_layout_avd'");
    target.ll_img_layout_avd = (LinearLayout) finder.castView(view, R.id.ll_img_layout_avd, "field 'll_img_layout_avd'");
  }

  @Override
  public void unbind(T target) {
    target.riv_user_img_avd = null;
    target.tv_user_name_avd = null;
    target.tv_time_avd = null;
    target.tv_visiting_content_avd = null;
    target.tv_address_avd = null;
    target.tv_boss_time_avd = null;
    target.tv_boss_comment_avd = null;
    target.iv_visiting_img1_avd = null;
    target.iv_visiting_img2_avd = null;
    target.iv_visiting_img3_avd = null;
    target.ll_img_layout_avd = null;
  }
}
