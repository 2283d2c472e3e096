/*
 * Copies three views from the activity's layout into the matching fields of an
 * IssueDetailActivity, and clears those fields again. bind looks each view up by id in source and
 * casts it to the field's type. unbind sets all three fields back to null, so it belongs after the
 * views are no longer used.
 */
package com.zenverex.courier.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zenverex.courier.R;

public class IssueDetailActivity$$ViewBinder<T extends com.zenverex.courier.activity.IssueDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls finds the view by id and then casts it to the field's declared type. The
    // string names the field in any error the finder reports.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.fl_content_issue_detail, "field 'fl_content_issue_detail'");
    target.fl_content_issue_detail = finder.castView(view, R.id.fl_content_issue_detail, "field 'fl_content_issue_detail'");
    view = finder.findRequiredView(source, R.id.txt_title_name, "field 'txt_title_name'");
    target.txt_title_name = finder.castView(view, R.id.txt_title_name, "field 'txt_title_name'");
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.fl_content_issue_detail = null;
    target.txt_title_name = null;
  }
}
