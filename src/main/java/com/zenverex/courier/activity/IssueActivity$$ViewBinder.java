/*
 * Butter Knife binding for IssueActivity: bind looks up each annotated id in the source and
 * assigns it to the matching activity field, and unbind clears those same fields.
 */
package com.zenverex.courier.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.zenverex.courier.R;

// Generated code from Butter Knife. Do not modify!
public class IssueActivity$$ViewBinder<T extends com.zenverex.courier.activity.IssueActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the field if an id is absent from the layout,
   * so every bound view must exist in activity_issue.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The four view_N_issue fields are plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_1_issue, "field 'view_1_issue'");
    target.view_1_issue = view;
    view = finder.findRequiredView(source, R.id.view_2_issue, "field 'view_2_issue'");
    target.view_2_issue = view;
    view = finder.findRequiredView(source, R.id.view_3_issue, "field 'view_3_issue'");
    target.view_3_issue = view;
    view = finder.findRequiredView(source, R.id.view_4_issue, "field 'view_4_issue'");
    target.view_4_issue = view;
    view = finder.findRequiredView(source, R.id.rl_type1_issue, "field 'rl_type1_issue'");
    // castView converts the found view to the declared field type, here RelativeLayout. If the
    // layout uses another widget type, the failure names this field.
    target.rl_type1_issue = finder.castView(view, R.id.rl_type1_issue, "field 'rl_type1_issue'");
    view = finder.findRequiredView(source, R.id.rl_type2_issue, "field 'rl_type2_issue'");
    target.rl_type2_issue = finder.castView(view, R.id.rl_type2_issue, "field 'rl_type2_issue'");
    view = finder.findRequiredView(source, R.id.rl_type3_issue, "field 'rl_type3_issue'");
    target.rl_type3_issue = finder.castView(view, R.id.rl_type3_issue, "field 'rl_type3_issue'");
    view = finder.findRequiredView(source, R.id.rl_type4_issue, "field 'rl_type4_issue'");
    target.rl_type4_issue = finder.castView(view, R.id.rl_type4_issue, "field 'rl_type4_issue'");
    view = finder.findRequiredView(source, R.id.ll_title_right, "field 'll_title_right'");
    target.ll_title_right = finder.castView(view, R.id.ll_title_right, "field 'll_title_right'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.fl_content_issue, "field 'fl_content_issue'");
    target.fl_content_issue = finder.castView(view, R.id.fl_content_issue, "field 'fl_content_issue'");
    view = finder.findRequiredView(source, R.id.txt_title_name, "field 'txt_title_name'");
    target.txt_title_name = finder.castView(view, R.id.txt_title_name, "field 'txt_title_name'");
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'tv_title_right'");
    target.tv_title_right = finder.castView(view, R.id.tv_title_right, "field 'tv_title_right'");
  }

  /**
   * Sets all 13 fields assigned in bind back to null, so the activity keeps no references to its
   * views after ButterKnife.unbind in onDestroy.
   */
  @Override public void unbind(T target) {
    target.view_1_issue = null;
    target.view_2_issue = null;
    target.view_3_issue = null;
    target.view_4_issue = null;
    target.rl_type1_issue = null;
    target.rl_type2_issue = null;
    target.rl_type3_issue = null;
    target.rl_type4_issue = null;
    target.ll_title_right = null;
    target.back = null;
    target.fl_content_issue = null;
    target.txt_title_name = null;
    target.tv_title_right = null;
  }
}
