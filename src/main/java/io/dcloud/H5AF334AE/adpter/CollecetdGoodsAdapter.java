/*
 * Lists goods entries held in an untyped List<Object>, casting each element to Goods when its row
 * is bound. Each row shows a fixed square image, a formatted price and a name. The child views are
 * cached in a ViewHolder stored as the row's tag. setGoodsData replaces the list reference, and
 * the row count and rows then come from the new list.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;

import java.util.List;

/**
 * 收藏的热门商品
 */
public class CollecetdGoodsAdapter extends BaseAdapter {

  List<Object> goodsData;
  Context context;
  int imgWidth;
  int imgHeight;

  public CollecetdGoodsAdapter(Context mContext, List<Object> datas) {
    this.context = mContext;
    this.goodsData = datas;
    // 80dp is converted to pixels once here, so every row shares the same square image size
    // regardless of what it loads.
    imgWidth = DensityUtil.dip2px(mContext, 80);
    imgHeight = imgWidth;
  }

  @Override
  public int getCount() {
    return goodsData.size();
  }

  @Override
  public Object getItem(int i) {
    return goodsData.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewgroup) {

    ViewHolder holder = null;
    if (view == null) {
      // Inflating against the parent without attaching lets the root's layout params take effect,
      // while ListView still adds the row itself.
      view = LayoutInflater.from(context).inflate(R.layout.collected_goods_list_item, viewgroup, false);
      holder = new ViewHolder();
      holder.img = (ImageView) view.findViewById(R.id.collected_goods_img);
      holder.name = (TextView) view.findViewById(R.id.colleced_goods_name);
      holder.price = (TextView) view.findViewById(R.id.collected_goods_price);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    // Every element must be a Goods, otherwise this cast throws ClassCastException.
    Goods goods = (Goods) goodsData.get(i);

    // The size is reapplied on every bind because recycled rows share the same layout params
    // object.
    holder.img.getLayoutParams().width = imgWidth;
    holder.img.getLayoutParams().height = imgHeight;

    ImageLoader.getInstance().displayImage(goods.getPhoto(), holder.img, Constant.IMG_OPTIONS_NO_DEFAULT);
    // The price is inserted into the money_text format resource.
    holder.price.setText(context.getString(R.string.money_text, goods.getPrice()));
    holder.name.setText(goods.getName());
    return view;
  }

  public void setGoodsData(List<Object> goodsData) {
    this.goodsData = goodsData;
  }

  class ViewHolder {
    ImageView img;
    TextView price;
    TextView name;
  }
}
