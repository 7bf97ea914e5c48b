/*
 * Supplies one ImageView per badge drawable to a grid. The item count is the length of mBadges,
 * and getView builds or reuses a view and then sets the drawable for that position as its
 * background.
 */
package com.telletia.lexi.badge;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telletia.lexi.GlobalApplication;
import com.telletia.lexi.R;

class ImageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The order here is the grid order, and position indexes this array directly, so valid
     * positions run from 0 to length minus 1.
     */
    private Integer[] mBadges = {
            R.drawable.lion_badge,
            R.drawable.butterfly_badge,
            R.drawable.dragon_badge,
    };

    public ImageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mBadges.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new view is given its size, scaling, padding and elevation once. A recycled
        // convertView already carries these settings, so only its background is replaced.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Badge size is a fixed 100dp square
            int badgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    100, GlobalApplication.getAppContext().getResources().getDisplayMetrics());

            // badgeSize is 100dp in pixels and is used for both sides. For example, at a display
            // density of 2.0 it is 200 px square.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                    (
                    badgeSize,
                    badgeSize
            );

            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Padding and elevation are given in raw pixels, unlike the 100dp size above.
            imageView.setPadding(8, 8, 8, 8);
            imageView.setElevation(20f);
        } else {
            imageView = (ImageView) convertView;
        }

        imageView.setBackgroundResource(mBadges[position]);
        return imageView;
    }
}
