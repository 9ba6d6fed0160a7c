/*
 * Supplies the image views for a cover-flow gallery, all of one size worked out from the screen
 * width. The constructor sets the item width to two thirds of the display width and the height to
 * that width divided by 1.5. getCount reports an effectively endless list, and getItemId folds
 * each position back onto the list. getCoverFlowItem reuses or creates an ImageView and, while a
 * list is set, gives it that size and a fixed launcher drawable. The context must be an Activity,
 * because the constructor casts it to read the window.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.view.coverflow.FancyCoverFlowAdapter;

import java.util.List;

public class LabGalleryFlowAdapter extends FancyCoverFlowAdapter {
    public static final float VIDEOS_PIC_W_H = 1.5f;
    public static final float VIDEOS_PIC_W = 2f / 3f;
    public int videosWidth = 0;
    public int videosHight = 0;
    private Context context;
    private List<Rotation> rotationList;

    public LabGalleryFlowAdapter(Context context, List<Rotation> filmList) {
        super();
        this.context = context;
        this.rotationList = filmList;
        // A 1080-pixel-wide display gives 1080 * 2/3 = 720 wide, and then 720 / 1.5 = 480 tall;
        // both values are truncated to int.
        videosWidth = (int) (CommonUtils.getDisplayWidth(((Activity) this.context).getWindow()) * VIDEOS_PIC_W);
        videosHight = (int) (videosWidth / VIDEOS_PIC_W_H);
    }

    @Override
    public int getCount() {
        // Reports an effectively endless count so the flow can keep scrolling, or none for an empty
        // list; item ids wrap back onto the list by position.
        return rotationList != null && rotationList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns the boxed Integer 0. Otherwise the position is used as a
        // direct index, with no wrapping as getItemId does.
        return  rotationList == null ? 0 : rotationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position 7 on a 3-item list gives id 7 % 3 = 1. A non-null empty list is never asked,
        // because getCount then reports 0.
        return  rotationList == null ? 0 : position % rotationList.size();
    }

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        // 构建cover视图
        ImageView imageView = (ImageView) reusableView;
        if (imageView == null) {
            imageView = new ImageView(context);
        }
        if (null != rotationList) {
            // Size, drawable and scale are set only while a list exists, so with a null list a
            // reused view keeps whatever it last showed.
            imageView.setLayoutParams(new Gallery.LayoutParams(videosWidth, videosHight));
            imageView.setImageResource(R.drawable.ic_launcher);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return imageView;
    }

    public void setRotationList(List<Rotation> rotationList) {
        this.rotationList = rotationList;
    }
}
