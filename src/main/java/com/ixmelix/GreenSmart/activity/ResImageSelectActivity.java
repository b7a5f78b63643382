/*
 * Shows a grid of 22 image choices and returns the tapped one to the caller. Cells are squares
 * sized from the screen width, three per row. ImageAdapter gets each cell's bitmap from
 * getPic_Res(position). A tap sets result code 135 with the position under "pic_res_id" and
 * finishes, so the caller receives an index, not the bitmap.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;

public class ResImageSelectActivity extends BaseFragmentActivity {
    private GridView gv_image;
    /**
     * Screen width in pixels, read once in onCreate. Each cell is a third of it, e.g. 1080 gives
     * 360 by 360 cells.
     */
    private int windowWidth;

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_image_select);
        initTitlebar(getString(R.string.bu), true, true, R.drawable.fanhui, -1, null, getString(R.string.OK));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWidth = dm.widthPixels;
        gv_image = (GridView) findViewById(R.id.gv_image);
        ImageAdapter adapter=new ImageAdapter();
        gv_image.setAdapter(adapter);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("pic_res_id",position);
                // The grid position (0 to 21) is returned unchanged under "pic_res_id", with
                // result code 135.
                setResult(135,intent);
                finish();
            }
        });
    }

    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed count, so getPic_Res is only asked for positions 0 to 21.
            return 22;
        }

        @Override
        public Object getItem(int position) {
            return getPic_Res(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled cell is found again through its Holder tag. A new cell is a bare
            // ImageView built on the application context.
            if (convertView == null) {
                holder = new Holder();
                convertView = new ImageView(APP.app.getApplicationContext());
                holder.imageView = (ImageView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Three square images per row
            holder.imageView.setLayoutParams(new AbsListView.LayoutParams
                    (windowWidth / 3, windowWidth / 3));
            // FIT_XY stretches the bitmap to fill the square, so images with other proportions are
            // distorted, not cropped.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageBitmap(getPic_Res(position));
            return convertView;
        }

        /**
         * Holds the cell's ImageView, which is the convertView itself.
         */
        class Holder {
            ImageView imageView;
        }
    }

    @Override
    public void changeLang() {

    }
}
