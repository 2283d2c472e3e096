/*
 * Lists the shared picked photos in a grid. The add button opens AlbumActivity and a tapped cell
 * opens GalleryActivity at that index. Both of those screens edit Bimp.tempSelectBitmap, which the
 * grid reads again in onResume. Saving joins the image paths and writes them with a has-photos
 * flag under keys built from the shop type. It then returns RESULT_OK and closes.
 */
package photo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;

import photo.util.Bimp;

/**
 * 门店照片 for one shop type (the "type" in the "shop" preferences), opened by
 * ShopMerchantDetailActivity with that type's photos already in Bimp.tempSelectBitmap. Saving
 * keeps the photo paths in "shopListState" under type + "+" and marks the type set when there is
 * at least one photo.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept as a field so onResume can tell the grid that the shared list changed.
     */
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_main);
        setBack();
        setTitle("门店照片");
        findViewById(R.id.btn_photo_add).setOnClickListener(this);
        findViewById(R.id.btn_photo_save).setOnClickListener(this);
        GridView gv_photo = (GridView) findViewById(R.id.gv_photo);
        adapter = new PhotoAdapter();
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The album and the gallery change the picked photos.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photo_add:
                startActivity(new Intent(this, AlbumActivity.class));
                break;
            case R.id.btn_photo_save:
                save();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GalleryActivity.class);
        // The grid position equals the list index, so the gallery opens on the tapped photo.
        intent.putExtra("ID", position);
        startActivity(intent);
    }

    private void save() {
        // With no "type" saved this is empty, and the keys written below become "+" and "".
        String type = getSharedPreferences("shop", MODE_PRIVATE).getString("type", "");
        String paths = "";
        // Joins the paths with commas, for example paths a and b give "a,b", and an empty list
        // gives "".
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (i > 0) {
                paths += ",";
            }
            paths += Bimp.tempSelectBitmap.get(i).getImagePath();
        }
        SharedPreferences.Editor editor = getSharedPreferences("shopListState", MODE_PRIVATE).edit();
        // Example: for type "2" the paths go under key "2+", while the flag goes under "2".
        editor.putString(type + "+", paths);
        // False when every photo was removed, so saving an empty grid clears the flag for this
        // type.
        editor.putBoolean(type, Bimp.tempSelectBitmap.size() > 0);
        // commit writes before it returns, so the values are stored by the time the result is set.
        editor.commit();
        setResult(RESULT_OK);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public Object getItem(int position) {
            return Bimp.tempSelectBitmap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only this adapter creates the cells, so a reused convertView is always an ImageView.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(MainActivity.this);
                // 110 dp in pixels, for example 220 px tall at density 2.0.
                int size = (int) (110 * getResources().getDisplayMetrics().density);
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            return image;
        }
    }
}
