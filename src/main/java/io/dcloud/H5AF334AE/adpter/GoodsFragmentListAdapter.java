/*
 * Shows goods in a grid of square images with title, price and a collect toggle, and a row tap
 * opens the goods page at its tbUrl. Views are recycled through a ViewHolder kept in the view's
 * tag. The toggle checks login, then sends the collect or cancel request on a new thread. The
 * result is handed back to the UI thread, where the Goods flag is updated, the list is rebound and
 * the fragment callback reports the change in count.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.GoodsDetailActivity;
import io.dcloud.H5AF334AE.fragment.GoodsFragment;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;

import java.util.List;

/**
 * Function:
 * 商品列表适配器
 */
public class GoodsFragmentListAdapter extends BaseAdapter {

    Context context;
    List<Goods> goodsData;
    /**
     * Told true after a successful collect and false after a successful cancel, so the owner can
     * adjust a saved count.
     */
    GoodsFragment.OnGoodsNumSaveChange numSaveChangeItem;
    int imgWidth;
    int imgHeight;

    public GoodsFragmentListAdapter(Context context, List<Goods> goodsData,GoodsFragment.OnGoodsNumSaveChange numSaveChangeItem) {
        this.context = context;
        this.goodsData = goodsData;
        this.numSaveChangeItem=numSaveChangeItem;
        // The context is cast to Activity here and again for runOnUiThread, so only an Activity
        // may be passed. With a 1080-pixel-wide display each image is 540 by 540.
        int screenWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow());
        imgWidth = screenWidth / 2;
        imgHeight = imgWidth;

    }

    @Override
    public int getCount() {
        return goodsData.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A fresh row is inflated only when there is no view to recycle. A recycled view already
        // carries its holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_goods_grid_item, viewGroup, false);
            holder = new ViewHolder();
            holder.goodsItemImg = (ImageView) view.findViewById(R.id.goodsItemImg);
            holder.goodsItemTittle = (TextView) view.findViewById(R.id.goodsItemTittle);
            holder.goodsItemPrice = (TextView) view.findViewById(R.id.goodsItemPrice);
            holder.goodsItemCollect = (ImageButton) view.findViewById(R.id.goodsItemCollect);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Goods goods = this.goodsData.get(position);

        // Sizes are set again on every bind because a recycled view may have been sized by another
        // adapter state.
        holder.goodsItemImg.getLayoutParams().width = imgWidth;
        holder.goodsItemImg.getLayoutParams().height = imgHeight;
        ImageLoader.getInstance().displayImage(goods.getPhoto(), holder.goodsItemImg, Constant.IMG_OPTIONS_NO_DEFAULT);
        holder.goodsItemTittle.setText(goods.getName());
        holder.goodsItemPrice.setText("￥" + goods.getPrice());
        if(goods.isCollected()){
            holder.goodsItemCollect.setImageResource(R.drawable.good_like_1);
        }else{
            holder.goodsItemCollect.setImageResource(R.drawable.good_like_0);
        }
        holder.goodsItemCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch depends on the current flag: an uncollected item sends a collect
                // request and a collected one sends a cancel. The flag changes only when the
                // server call succeeds.
                if(!goods.isCollected())
                {
                    // Passing true lets the login check act on a logged-out user; the label names
                    // the page for that path. When it returns false, nothing is sent.
                    if(UserUtils.isLogin(context,true,"所有商品页面"))
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
                                    @Override
                                    public void onSuccess() {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The model is updated and the list rebound, so the
                                                // icon follows the row's current goods.
                                                goods.setCollected(true);
                                                GoodsFragmentListAdapter.this.notifyDataSetChanged();
                                                numSaveChangeItem.onNumChange(true);
                                            }
                                        });
                                    }
                                    @Override
                                    public void onFail(final String msg) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The server's message is shown as is, and the
                                                // collect state is left unchanged.
                                                ShowMessageUtils.show(context, msg);
                                            }
                                        });
                                    }
                                };
                                // Runs on the worker thread. The callbacks may fire off the UI
                                // thread, which is why each one switches back through
                                // runOnUiThread before touching views.
                                ServiceRequestUtils.callCollectGoodsRequest(context, UserUtils.getLoginUser(context).getId(), goods.getId(), onCompleteCall);
                            }
                        }).start();
                    }
                }else{
                    if(UserUtils.isLogin(context,true,"所有商品页面"))
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
                                    @Override
                                    public void onSuccess() {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Mirrors the collect path: the flag is cleared, the
                                                // list is rebound and the owner is told the count
                                                // fell.
                                                goods.setCollected(false);
                                                GoodsFragmentListAdapter.this.notifyDataSetChanged();
                                                numSaveChangeItem.onNumChange(false);
                                            }
                                        });
                                    }
                                    @Override
                                    public void onFail(final String msg) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShowMessageUtils.show(context, msg);
                                            }
                                        });
                                    }
                                };
                                ServiceRequestUtils.callCancelCollectGoodsReuqest(context, UserUtils.getLoginUser(context).getId(), goods.getId(), onCompleteCall);
                            }
                        }).start();
                    }
                }

            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row, apart from the collect button, opens the goods page with its
                // tbUrl under the WEB_URL key.
                CommonUtils.startActivity(context, GoodsDetailActivity.class, "WEB_URL", goods.getTbUrl());
            }
        });
        return view;
    }

    class ViewHolder {
        /** 商品图片 */
        ImageView goodsItemImg;
        /** 商品标题 */
        TextView goodsItemTittle;
        /** 价格 */
        TextView goodsItemPrice;
        ImageButton goodsItemCollect;
    }
}
