/*
 * Shows up to max_item plans on the home page with a rounded image sized from the display width.
 * Text columns come from the map list through SimpleAdapter, while the image and click target come
 * from the Engine list at the same position. Tapping a plan opens WebViewActivity with that
 * Engine.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.model.Engine;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.view.RoundImageView;

import java.util.List;
import java.util.Map;

/**
 * 首页方案适配器
 */
public class HomeEngineAdpter extends SimpleAdapter {



    public HomeEngineAdpter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,List<Engine> engines) {
        super(context, data, resource,from, to);

        // Width is half the display minus 40, and height is width divided by 1.5. With a
        // 1080-pixel display the width is 500 and the height is 333, since 500/1.5 = 333.33
        // truncated.
        int screenWidth= CommonUtils.getDisplayWidth(((Activity)context).getWindow());
        engineWidth=(int)((float)screenWidth*ENGINE_PIC_W)-40;

        engineHight=(int)((float)engineWidth/ENGINE_PIC_W_H);

        this.context=context;
        this.engines=engines;
    }

    Context context;
     /**
      * Public, static and not final, so a change here caps the count for every instance.
      */
     public static int max_item=6;
    public static final float ENGINE_PIC_W=0.5f;
    public static final float ENGINE_PIC_W_H=1.5f;

    /**
     * These arrays are not used inside this class; callers may pass them as from and to when
     * building the adapter.
     */
    public static String [] engine_from=new String[]{"engineItemImg","engineItemLast"};
    public static int [] engine_to=new int[]{R.id.engineItemImg, R.id.engineItemLast};
    List<Engine>  engines;
    @Override
    public int getCount() {

        // With a non-null engine list the count is its size capped at max_item, so 10 engines show
        // 6 rows and 4 show 4. With a null list the map list decides the count.
        return engines!=null?(engines.size()>max_item?max_item:engines.size()):super.getCount();
    }

    public int engineWidth=0;
    public int engineHight=0;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View v = super.getView(position, convertView, parent);

        RoundImageView engineItemImg=(RoundImageView) v.findViewById(R.id.engineItemImg);
        engineItemImg.getLayoutParams().width=engineWidth;
        engineItemImg.getLayoutParams().height=engineHight;
        // Uses the same position as the map row, so engines must have at least getCount entries.
        ImageLoader.getInstance().displayImage(engines.get(position).getPhoto(),engineItemImg,Constant.IMG_OPTIONS);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, WebViewActivity.class);
                intent.putExtra("OBJECT_KEY",engines.get(position));
                // The Engine goes in under OBJECT_KEY, and PAGE_KEY is always 0 from this list.
                intent.putExtra("PAGE_KEY",0);
                CommonUtils.startSubActivity(context, intent);
            }
        });
        return v;
    }
}
