/*
 * onCreate reads every image file path from MediaStore, newest first, into paths, and the grid
 * shows each one through ImageLoader. Picks live in the static Bimp.tempSelectBitmap, shared with
 * other screens, so they outlast this activity; the grid and the count button are redrawn from it
 * after each tap. The OK button only closes the screen and sets no result, which leaves the picks
 * in Bimp.
 */
package photo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photo.util.Bimp;
import photo.util.ImageItem;
import photo.util.PublicWay;

/**
 * 相册: lists the device's images, newest first. Tapping one picks it into Bimp.tempSelectBitmap,
 * up to PublicWay.num, or drops it again when already picked; opened with the "select" extra
 * (Util.showSelectPhoto), tapping one answers its path instead.
 */
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<String> paths = new ArrayList<String>();
    private AlbumAdapter adapter;
    private Button btn_album_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);
        setBack();
        setTitle("相册");
        btn_album_ok = (Button) findViewById(R.id.btn_album_ok);
        btn_album_ok.setOnClickListener(this);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query answers null when no media provider is there.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only the DATA column is requested, so column 0 is each image's file path.
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView gv_album = (GridView) findViewById(R.id.gv_album);
        adapter = new AlbumAdapter();
        gv_album.setAdapter(adapter);
        gv_album.setOnItemClickListener(this);
        showCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_album_ok) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode nothing is added to Bimp and the limit does not apply.
        if (getIntent().getBooleanExtra("select", false)) {
            // Util.showSelectPhoto's single pick: the path goes back in "select_result".
            ArrayList<String> result = new ArrayList<String>();
            result.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
            finish();
            return;
        }
        // An already picked path is checked first, so a tap still removes it at the limit: with
        // PublicWay.num 9 and 9 picked, only a new image shows the toast.
        ImageItem picked = findPicked(paths.get(position));
        if (picked != null) {
            Bimp.remove(picked);
        } else if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
            Toast("最多选择" + PublicWay.num + "张图片");
            // Returns before the redraw, as nothing changed.
            return;
        } else {
            ImageItem item = new ImageItem();
            item.setImagePath(paths.get(position));
            item.setSelected(true);
            Bimp.tempSelectBitmap.add(item);
        }
        // Redraws the grid so the frame follows the pick.
        adapter.notifyDataSetChanged();
        showCount();
    }

    /**
     * Matches by path in a linear scan; getView calls it for every cell, so each cell's cost grows
     * with the number of picks.
     */
    private ImageItem findPicked(String path) {
        for (ImageItem item : Bimp.tempSelectBitmap) {
            if (path.equals(item.getImagePath())) {
                return item;
            }
        }
        return null;
    }

    private void showCount() {
        btn_album_ok.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            // A recycled view already has its size and padding; only a new one is set up.
            if (image == null) {
                image = new ImageView(AlbumActivity.this);
                // Cells are 90dp high, 270px at density 3, and fill the column width.
                int size = (int) (90 * getResources().getDisplayMetrics().density);
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Pixel padding leaves a 6px edge where the background colour shows as the frame.
                image.setPadding(6, 6, 6, 6);
            }
            // A picked image gets an orange frame.
            image.setBackgroundColor(findPicked(paths.get(position)) != null ? Color.rgb(0xFF, 0x66, 0x00) : Color.TRANSPARENT);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
            return image;
        }
    }
}
