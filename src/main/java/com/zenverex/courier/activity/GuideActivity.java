/*
 * Shows the first-start pages in a ViewPager, then records that the guide has been seen. The
 * adapter makes one centred TextView per string in PAGES and removes it again when the pager lets
 * it go, so the page count always follows PAGES' length and adding a string adds a page. The start
 * button stores the flag, starts WorkActivity and finishes this screen.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.utils.PreferencesUtil;

/**
 * 首次启动引导页. WelcomeActivity opens it while "is_first" is not "1"; the button stores "1" and
 * goes on to log-in, so later starts skip it.
 */
public class GuideActivity extends BaseActivity {

    private static final String[] PAGES = {
            "抢单：新订单一目了然，一键抢单",
            "配送：开始配送、确认送达、上传凭据",
            "收入：钱包、账单与收入明细随时查看"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        vp_guide.setAdapter(new GuidePagerAdapter());
        Button btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
        btn_guide_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guide_start) {
            // Stored and committed before leaving, so the next start already finds "1".
            PreferencesUtil.getInstance().setStringValueAndCommit("is_first", "1");
            Intent intent = new Intent(this, WorkActivity.class);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so going back from WorkActivity
            // does not show it again.
            finish();
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its TextView itself, so plain identity matches the object
            // instantiateItem returned.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(GuideActivity.this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(20);
            page.setText(PAGES[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem, so the container holds only the pages the
            // pager keeps.
            container.removeView((View) object);
        }
    }
}
