/*
 * Binds the ten views of the visit-record list screen into the activity's fields and clears them
 * on unbind. Both methods must cover the same fields, in step.
 */
package com.zenverex.courier.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenverex.courier.R;

public class VisitingRecordActivity$$ViewBinder<T extends VisitingRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The status-bar spacer is stored as a plain View and needs no cast; every other lookup is
    // cast to its field's type.
    view = finder.findRequiredView(source, R.id.view_state_bar_avr, "field 'view_state_bar_avr'");
    target.view_state_bar_avr = view;
    view = finder.findRequiredView(source, R.id.iv_back_avr, "field 'iv_back_avr'");
    target.iv_back_avr = (ImageView) finder.castView(view, R.id.iv_back_avr, "field 'iv_back_avr'");
    view = finder.findRequiredView(source, R.id.iv_add_record_avr, "field 'iv_add_record_avr'");
    target.iv_add_record_avr = (ImageView) finder.castView(view, R.id.iv_add_record_avr, "field 'iv_add_record_avr'");
    view = finder.findRequiredView(source, R.id.iv_search_avr, "field 'iv_search_avr'");
    target.iv_search_avr = (ImageView) finder.castView(view, R.id.iv_search_avr, "field 'iv_search_avr'");
    view = finder.findRequiredView(source, R.id.tv_cancel_avr, "field 'tv_cancel_avr'");
    target.tv_cancel_avr = (TextView) finder.castView(view, R.id.tv_cancel_avr, "field 'tv_cancel_avr'");
    view = finder.findRequiredView(source, R.id.et_search_key_avr, "field 'et_search_key_avr'");
    target.et_search_key_avr = (EditText) finder.castView(view, R.id.et_search_key_avr, "field 'et_search_key_avr'");
    view = finder.findRequiredView(source, R.id.ll_search_bar_avr, "field 'll_search_bar_avr'");
    target.ll_search_bar_avr = (LinearLayout) finder.castView(view, R.id.ll_search_bar_avr, "field 'll_search_bar_avr'");
    // The root layout is bound as well, because the activity uses its window token to hide the
    // keyboard.
    view = finder.findRequiredView(source, R.id.activity_visiting_record, "field 'activity_visiting_record'");
    target.activity_visiting_record = (LinearLayout) finder.castView(view, R.id.activity_visiting_record, "field 'activity_visiting_record'");
    view = finder.findRequiredView(source, R.id.stl_tab_bar_avr, "field 'stl_tab_bar_avr'");
    target.stl_tab_bar_avr = (SlidingTabLayout) finder.castView(view, R.id.stl_tab_bar_avr, "field 'stl_tab_bar_avr'");
    view = finder.findRequiredView(source, R.id.vp_content_pager_avr, "field 'vp_content_pager_avr'");
    target.vp_content_pager_avr = (ViewPager) finder.castView(view, R.id.vp_content_pager_avr, "field 'vp_content_pager_avr'");
  }

  @Override
  public void unbind(T target) {
    target.view_state_bar_avr = null;
    target.iv_back_avr = null;
    target.iv_add_record_avr = null;
    target.iv_search_avr = null;
    target.tv_cancel_avr = null;
    target.et_search_key_avr = null;
    target.ll_search_bar_avr = null;
    target.activity_visiting_record = null;
    target.stl_tab_bar_avr = null;
    target.vp_content_pager_avr = null;
  }
}
