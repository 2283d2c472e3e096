/*
 * Binds MyClientActivity's annotated view fields. bind looks up each id in source through the
 * Finder, casts the view to the field's type and stores it on target; unbind nulls the same seven
 * fields. findRequiredView throws instead of returning null when an id is absent, so every field
 * is non-null once bind returns. The quoted text passed with each lookup names the field in those
 * error messages.
 */
package com.zenverex.courier.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.zenverex.courier.R;
import com.zenverex.courier.widget.ScrollerListView;

public class MyClientActivity$$ViewBinder<T extends com.zenverex.courier.activity.MyClientActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in field order, and bind stops at the first id that cannot be found or cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.et_client_name_amc, "field 'et_client_name_amc'");
    target.et_client_name_amc = (EditText) finder.castView(view, R.id.et_client_name_amc, "field 'et_client_name_amc'");
    view = (View) finder.findRequiredView(source, R.id.stl_client_type_amc, "field 'stl_client_type_amc'");
    target.stl_client_type_amc = (SegmentTabLayout) finder.castView(view, R.id.stl_client_type_amc, "field 'stl_client_type_amc'");
    view = (View) finder.findRequiredView(source, R.id.rl_client_type_layout_amc, "field 'rl_client_type_layout_amc'");
    target.rl_client_type_layout_amc = (RelativeLayout) finder.castView(view, R.id.rl_client_type_layout_amc, "field 'rl_client_type_layout_amc'");
    view = (View) finder.findRequiredView(source, R.id.line_head, "field 'line_head'");
    target.line_head = (LinearLayout) finder.castView(view, R.id.line_head, "field 'line_head'");
    view = (View) finder.findRequiredView(source, R.id.line_footer, "field 'line_footer'");
    target.line_footer = (LinearLayout) finder.castView(view, R.id.line_footer, "field 'line_footer'");
    // The layout id ll_system_message_not1 goes into the field layout_no_data. The names differ,
    // so search by the id when renaming either one.
    view = (View) finder.findRequiredView(source, R.id.ll_system_message_not1, "field 'layout_no_data'");
    target.layout_no_data = (LinearLayout) finder.castView(view, R.id.ll_system_message_not1, "field 'layout_no_data'");
    view = (View) finder.findRequiredView(source, R.id.slv_client_list_amc, "field 'slv_client_list_amc'");
    target.slv_client_list_amc = (ScrollerListView) finder.castView(view, R.id.slv_client_list_amc, "field 'slv_client_list_amc'");
  }

  /**
   * Clears exactly the fields bind set, so the activity stops referencing views after
   * ButterKnife.unbind, which MyClientActivity calls from onDestroy.
   */
  @Override public void unbind(T target) {
    target.et_client_name_amc = null;
    target.stl_client_type_amc = null;
    target.rl_client_type_layout_amc = null;
    target.line_head = null;
    target.line_footer = null;
    target.layout_no_data = null;
    target.slv_client_list_amc = null;
  }
}
