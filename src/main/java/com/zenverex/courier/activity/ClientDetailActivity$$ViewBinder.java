/*
 * Connects ClientDetailActivity's five annotated view fields to views by id, and later clears
 * them. bind looks up each id with findRequiredView, which fails with the quoted field description
 * if the view is missing, then casts the view to the field's type. unbind sets the same fields to
 * null. ButterKnife.bind and ButterKnife.unbind in the activity reach this class.
 */
package com.zenverex.courier.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenverex.courier.R;

public class ClientDetailActivity$$ViewBinder<T extends com.zenverex.courier.activity.ClientDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string only names the field in the error raised when the id is not found.
    view = finder.findRequiredView(source, R.id.iv_client_img_acd, "field 'iv_client_img_acd'");
    target.iv_client_img_acd = finder.castView(view, R.id.iv_client_img_acd, "field 'iv_client_img_acd'");
    view = finder.findRequiredView(source, R.id.tv_client_username_acd, "field 'tv_client_username_acd'");
    target.tv_client_username_acd = finder.castView(view, R.id.tv_client_username_acd, "field 'tv_client_username_acd'");
    view = finder.findRequiredView(source, R.id.tv_client_address_acd, "field 'tv_client_address_acd'");
    target.tv_client_address_acd = finder.castView(view, R.id.tv_client_address_acd, "field 'tv_client_address_acd'");
    view = finder.findRequiredView(source, R.id.stl_tab_bar_acd, "field 'stl_tab_bar_acd'");
    target.stl_tab_bar_acd = finder.castView(view, R.id.stl_tab_bar_acd, "field 'stl_tab_bar_acd'");
    view = finder.findRequiredView(source, R.id.vp_content_pager_acd, "field 'vp_content_pager_acd'");
    target.vp_content_pager_acd = finder.castView(view, R.id.vp_content_pager_acd, "field 'vp_content_pager_acd'");
  }

  @Override public void unbind(T target) {
    // Runs from the activity's onDestroy, so the activity stops referencing its views.
    target.iv_client_img_acd = null;
    target.tv_client_username_acd = null;
    target.tv_client_address_acd = null;
    target.stl_tab_bar_acd = null;
    target.vp_content_pager_acd = null;
  }
}
