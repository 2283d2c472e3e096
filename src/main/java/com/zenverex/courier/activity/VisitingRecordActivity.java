/*
 * Hosts two paged lists of visit records, titled "全部" and "评论", under a sliding tab bar, with a
 * search bar that filters the visible page. The current page is kept in index and the search text
 * in the public field search_key. Typing, swiping and cancelling each update search_key where
 * needed and then call search() on the fragment at index. The search bar opens with a delayed soft
 * keyboard and closes by clearing the key and running the search again. initView must run before
 * any click or pause, since it sets up imm and all listeners.
 */
package com.zenverex.courier.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;
import com.zenverex.courier.R;
import com.zenverex.courier.fragment.AllVisitingFragment;
import com.zenverex.courier.fragment.CommentVisitingFragment;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VisitingRecordActivity extends BaseActivity implements TextView.OnEditorActionListener, OnTabSelectListener {
    @Bind(R.id.view_state_bar_avr)
    View view_state_bar_avr;
    @Bind(R.id.iv_back_avr)
    ImageView iv_back_avr;
    @Bind(R.id.iv_add_record_avr)
    ImageView iv_add_record_avr;
    @Bind(R.id.iv_search_avr)
    ImageView iv_search_avr;
    @Bind(R.id.et_search_key_avr)
    EditText et_search_key_avr;
    @Bind(R.id.tv_cancel_avr)
    TextView tv_cancel_avr;
    @Bind(R.id.ll_search_bar_avr)
    LinearLayout ll_search_bar_avr;
    @Bind(R.id.vp_content_pager_avr)
    ViewPager vp_content_pager_avr;
    @Bind(R.id.stl_tab_bar_avr)
    SlidingTabLayout stl_tab_bar_avr;
    @Bind(R.id.activity_visiting_record)
    LinearLayout activity_visiting_record;

    /**
     * Page being shown: 0 is the all-records fragment, 1 the comment fragment. Both the pager
     * listener and the tab listener keep it current.
     */
    private int index = 0;
    /**
     * Public so other code can read it; every path below sets it before calling search().
     */
    public String search_key = "";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles are looked up by page position, so this array needs at least as many entries as
     * mFragments.
     */
    private final String[] mTitles = {
            "全部", "评论"
    };
    /**
     * Each fragment is created once with the activity. After a restore, onCreate replaces them
     * with the instances the FragmentManager kept.
     */
    private AllVisitingFragment all = new AllVisitingFragment();
    private CommentVisitingFragment comment = new CommentVisitingFragment();
    private MyPagerAdapter mAdapter;
    private InputMethodManager imm;
    /**
     * Holds the pending keyboard task so that a second tap can cancel it before a new one is
     * scheduled.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiting_record);
        ButterKnife.bind(this);
        initView();
        // After a restore the FragmentManager already holds the pages, and the adapter shows those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof AllVisitingFragment) {
                all = (AllVisitingFragment) f;
            } else if (f instanceof CommentVisitingFragment) {
                comment = (CommentVisitingFragment) f;
            }
        }
        // The add order sets the page order and must match mTitles and the index checks: 0 is all,
        // 1 is comment.
        mFragments.add(all);
        mFragments.add(comment);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp_content_pager_avr.setAdapter(mAdapter);
        stl_tab_bar_avr.setViewPager(vp_content_pager_avr);
        vp_content_pager_avr.setCurrentItem(0);
        vp_content_pager_avr.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe, index is updated first and the typed text copied, so the newly shown
                // page searches with the same key the user entered on the other page.
                index = position;
                search_key = et_search_key_avr.getText().toString();
                if(index == 0 && all != null){
                    all.search();
                }
                else if(index == 1 && comment != null){
                    comment.search();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        setTransparentStatus(true);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The status bar is made transparent and content is drawn under it, so this spacer gets
        // the status-bar height to push the header below it.
        ViewGroup.LayoutParams params = view_state_bar_avr.getLayoutParams();
        params.height = ScreenUtil.getStatusBarHeight(this);
        view_state_bar_avr.setLayoutParams(params);
        et_search_key_avr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs the search again on the current page; the setText("") calls in
                // onClick fire this too.
                search_key = s.toString();
                if(index == 0 && all != null){
                    all.search();
                }
                else if(index == 1 && comment != null){
                    comment.search();
                }
            }
        });

        // The activity itself is the click listener; onClick tells the four views apart by id.
        iv_back_avr.setOnClickListener(this);
        iv_add_record_avr.setOnClickListener(this);
        iv_search_avr.setOnClickListener(this);
        tv_cancel_avr.setOnClickListener(this);
        et_search_key_avr.setOnEditorActionListener(this);
        stl_tab_bar_avr.setOnTabSelectListener(this);
    }

    /**
     * 设置透明状态栏
     * @param isTrue 是否使用深色字体
     */
    @Override
    public void setTransparentStatus(boolean isTrue){
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().statusBarDarkFont(isTrue).fitsSystemWindows(false).init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_avr:
                finish();
                break;
            case R.id.iv_add_record_avr:
                Intent intent = new Intent(this,AddVisitingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_search_avr:
                // Clearing the field first fires the text watcher, so the current page is searched
                // with an empty key before the bar appears.
                et_search_key_avr.setText("");
                ll_search_bar_avr.setVisibility(View.VISIBLE);
                showSoftInput();
                break;
            case R.id.tv_cancel_avr:
                // The key is reset directly as well as through the field, then the current page is
                // searched again so it shows unfiltered results.
                search_key="";
                et_search_key_avr.setText("");
                ll_search_bar_avr.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(activity_visiting_record.getWindowToken(), 0);
                if(index == 0 && all != null){
                    all.search();
                }
                else if(index == 1 && comment != null){
                    comment.search();
                }

                break;
        }
    }


    /**
     * 延迟弹出软键盘
     */
    private void showSoftInput() {
        // The keyboard request is delayed 300 ms and runs on the Timer's background thread. Any
        // earlier pending request is cancelled first, so at most one waits at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search_key_avr.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search_key_avr, 0);
            }

        }, 300L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending keyboard request from running after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground; imm was set in initView.
        imm.hideSoftInputFromWindow(activity_visiting_record.getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean falg = false;
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            if("".equals(et_search_key_avr.getText().toString().trim())){
                ToastManager.showShortText(this, "请输入门店名称");
                falg=true;
            }
            else{
                imm.hideSoftInputFromWindow(activity_visiting_record.getWindowToken(), 0);
            }
        }

        return falg;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    @Override
    public void onTabSelect(int position) {
        // Only records the position; no search is run here.
        index = position;
    }

    @Override
    public void onTabReselect(int position) {
        // Reselecting the current tab sets the same index again.
        index = position;
    }
}
