/*
 * Lists goods search results in a grid, taking title and price from the map list and the image
 * from the Goods list at the same position. Tapping a row returns that Goods to the calling screen
 * as the activity result and closes the activity.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.List;
import java.util.Map;

/**
 * Function:
 * 商品搜索列表适配器
 */
public class GoodsProductListAdapter extends SimpleAdapter {
    Activity context;
    List<Goods> goodsData;
    int imgWidth;
    int imgHeight;
    /**
     * The map list drives the count through SimpleAdapter, so goodsData must have at least that
     * many entries or getView fails on lookup.
     */
    public GoodsProductListAdapter(Activity context, List<Map<String, String>> data,List<Goods> goodsData) {
        super(context, data, R.layout.search_goods_grid_item, from, to);
        this.context=context;
        this.goodsData=goodsData;
        // Images are square at half the display width, for example 540 by 540 on a 1080-pixel
        // display.
        int screenWidth= CommonUtils.getDisplayWidth(this.context.getWindow());
        imgWidth=screenWidth/2;
        imgHeight=imgWidth;
    }

    public static String [] from = new String[]{"goodsItemTittle", "goodsItemPrice"};
    public static int [] to = new int[]{R.id.goodsItemTittle, R.id.goodsItemPrice};

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final Goods goods=goodsData.get(position);
        View itemView= super.getView(position, view, viewGroup);

        ImageView goodsItemImg=(ImageView) itemView.findViewById(R.id.goodsItemImg);

        goodsItemImg.getLayoutParams().width=imgWidth;
        goodsItemImg.getLayoutParams().height=imgHeight;

        ImageLoader.getInstance().displayImage(goods.getPhoto(),goodsItemImg,Constant.IMG_OPTIONS_NO_DEFAULT);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's own intent is reused as the result carrier. The Goods is put
                // under GOODS_KEY, the result is set to RESULT_OK, and the activity finishes so
                // the caller receives it.
                Intent intent=context.getIntent();
                intent.putExtra("GOODS_KEY",goods);
                context.setResult(Activity.RESULT_OK,intent);
                context.finish();
            }
        });
        return itemView;
    }
    /**
     * 装入数据
     * @param goods
     */
    public void setGoodsData(List<Goods> goods) {
        this.goodsData=goods;
    }
}
