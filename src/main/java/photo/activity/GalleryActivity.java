/*
 * Shows the shared list Bimp.tempSelectBitmap in a ViewPager whose adapter reads that list
 * directly, so the list is the only state and each change to it must be followed by
 * notifyDataSetChanged. The title shows the current position over the count. It is refreshed on
 * every page change and after each delete. Deleting goes through Bimp.remove, which also lowers
 * Bimp.max, and removing the last photo closes the screen.
 */
package photo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;

import photo.util.Bimp;

/**
 * 预览: pages through the picked photos, starting at the "ID" extra, and deletes the one shown.
 */
public class GalleryActivity extends BaseActivity {

    private ViewPager vp_gallery;
    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery);
        setBack();
        findViewById(R.id.gallery_del).setOnClickListener(this);
        vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        adapter = new GalleryAdapter();
        vp_gallery.setAdapter(adapter);
        vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // ViewPager clamps an "ID" past the end to the last page, and with no extra the first
        // photo shows.
        vp_gallery.setCurrentItem(getIntent().getIntExtra("ID", 0));
        // The listener only runs when the page changes, so the title for the starting page is set
        // here.
        showIndex();
    }

    private void showIndex() {
        // Example: on the third of five photos the title reads "3/5".
        setTitle((vp_gallery.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_del) {
            // After this removal the pager keeps its index, so the photo that moved into this slot
            // shows next.
            Bimp.remove(Bimp.tempSelectBitmap.get(vp_gallery.getCurrentItem()));
            // With nothing left the pager would have no page and the title would read "1/0", so
            // the screen closes.
            if (Bimp.tempSelectBitmap.size() == 0) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                showIndex();
            }
        }
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView, and getBitmap decodes the file on first use when no
            // bitmap was set.
            ImageView image = new ImageView(GalleryActivity.this);
            image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Rebuilds every page after a delete, since the photos behind the positions have moved.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
