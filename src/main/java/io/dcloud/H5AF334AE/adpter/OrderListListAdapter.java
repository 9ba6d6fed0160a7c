/*
 * Shows one row per order in a list, with a status label and buttons chosen from the order's
 * fitness code (0 to 5). `SimpleAdapter` inflates the row layout once through the static
 * `from`/`to` arrays. `getView` then overwrites every field from the `Order` at the same index in
 * `orders`, so `orders` and the map list must stay the same length and order. Click handlers
 * capture that order and open the order detail, courier tracking or project detail screens through
 * `CommonUtils.startSubActivity`.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.user.CourierActivity;
import io.dcloud.H5AF334AE.activity.user.UserOrderDetailActivity;
import io.dcloud.H5AF334AE.model.Order;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class OrderListListAdapter extends SimpleAdapter {
	
	
	
	
	public static final float ENGINE_PIC_W_H = 1.34f;
	public int engineWidth = 0;
	public int engineHight = 0;
	Context context;
	List<Object> orders;
	public OrderListListAdapter(Context context, List<? extends Map<String, ?>> data,List<Object> orders) {
		super(context, data, R.layout.order_list_item, from, to);
		this.context=context;
		this.orders = orders;
		// The context must be an `Activity`, or this cast throws. The image gets a third of the
		// screen width minus 20 px. For example, 1080 px gives 360 − 20 = 340 px wide and
		// (int)(340 / 1.34) = 253 px high.
		this.engineWidth=CommonUtils.getDisplayWidth(((Activity)context).getWindow())/3-20;
		this.engineHight=(int) (engineWidth/ENGINE_PIC_W_H);
		
	}
	public static final String[] from={
		"orderItemNumber","orderItemStatus",
		"orderItemImg",
		"orderItemTittle",
		"orderItemMoney"
	};
	
	public static final int[] to={
		R.id.orderItemNumber,R.id.orderItemStatus,
		R.id.orderItemImg,
		R.id.orderItemTittle,
		R.id.orderItemMoney
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// `SimpleAdapter` builds and binds a row only when there is nothing to recycle. A reused
		// row keeps its old map bindings, which the code below overwrites from the order.
		if(view==null){
			view =super.getView(position, convertView, parent);
		}
		if(orders!=null&&orders.size()>0){
			// Position indexes both the map list and `orders`, and each element here must be an
			// `Order` or the cast fails.
			final Order order = (Order) orders.get(position);
			TextView orderItemNumber = (TextView) view.findViewById(R.id.orderItemNumber);
			orderItemNumber.setText(context.getString(R.string.order_number_text, order.getNumber()));
			TextView orderItemStatus = (TextView) view.findViewById(R.id.orderItemStatus);
			if("0".equals(order.getFitness())){
				orderItemStatus.setText("待确认");
			}
			if("1".equals(order.getFitness())){
				orderItemStatus.setText("待付款");
			}
			if("2".equals(order.getFitness())){
				orderItemStatus.setText("已付款");
			}
			if("3".equals(order.getFitness())){
				orderItemStatus.setText("已取消");
			}
			if("4".equals(order.getFitness())){
				orderItemStatus.setText("已退款");
			}
			if("5".equals(order.getFitness())){
				orderItemStatus.setText("已完成");
			}
			TextView orderItemTittle = (TextView) view.findViewById(R.id.orderItemTittle);
			orderItemTittle.setText(order.getTitle());
			TextView orderItemMoney = (TextView) view.findViewById(R.id.orderItemMoney);
			orderItemMoney.setText(context.getString(R.string.zhichi_temp_text, order.getPrice()));
			ImageView orderItemImg = (ImageView) view.findViewById(R.id.orderItemImg);
			orderItemImg.getLayoutParams().width=engineWidth;
			orderItemImg.getLayoutParams().height=engineHight;
			// The explicit width and height set above fix the image size before the loader draws
			// into it.
			ImageLoader.getInstance().displayImage(order.getPic_url(), orderItemImg, Constant.IMG_OPTIONS);
			
			TextView orderItemOtherBtn = (TextView) view.findViewById(R.id.orderItemOtherBtn);
			// Codes 0 and 1 make the extra button a payment shortcut that opens the same detail
			// screen as the detail button.
			if("0".equals(order.getFitness())||"1".equals(order.getFitness())){
				orderItemOtherBtn.setText("付款");
				orderItemOtherBtn.setVisibility(View.VISIBLE);
				orderItemOtherBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserOrderDetailActivity.class);
						intent.putExtra("ORDER_KEY", order);
						CommonUtils.startSubActivity(context, intent);
					}
				});
				
			}
			if("3".equals(order.getFitness())||"4".equals(order.getFitness())){
				orderItemOtherBtn.setVisibility(View.GONE);
			}
			
			if("2".equals(order.getFitness())||"5".equals(order.getFitness())){
				orderItemOtherBtn.setVisibility(View.VISIBLE);
				orderItemOtherBtn.setText("查看物流");
				// A blank courier number gives a toast instead of opening tracking, because the
				// tracking URL needs that number.
				if(StringUtils.isBlank(order.getCourierNo())){
					orderItemOtherBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowMessageUtils.show(context, "暂无物流号，请稍后查询");
						}
					});
					
				}else{
					orderItemOtherBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tracking URL comes from a string resource formatted with the
							// courier number. The event is logged after the screen starts.
							String url_kuaidi100 = context.getString(R.string.url_kuaidi100, order.getCourierNo());
							Intent intent = new Intent(context,CourierActivity.class);
							intent.putExtra("URL_KEY", url_kuaidi100);
							CommonUtils.startSubActivity(context, intent);
							
							AnalyticsUtil.userEventExpressDelivery(context, order.getTitle(), "", order.getNumber());
						}
					});
				}
			}
			
			
			
			
			
			TextView orderItemDetailBtn = (TextView) view.findViewById(R.id.orderItemDetailBtn);//查看订单详情
			orderItemDetailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,UserOrderDetailActivity.class);
					intent.putExtra("ORDER_KEY", order);
					CommonUtils.startSubActivity(context, intent);
				}
			});
			
			// Tapping the row itself opens the project, not the order. It builds a minimal
			// `Project` holding only the order's `topId` and title.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProjectDetailActivity.class);
					Project project = new Project();
					project.setId(order.getTopId());
					project.setP_name(order.getTitle());
					intent.putExtra("PROJECT_KEY", project);
					CommonUtils.startSubActivity(context, intent);
				}
			});
		}
		return view;
	}
	/**
	 * Replaces only the orders read by `getView`. The map list held by `SimpleAdapter` is not
	 * touched, so the two must be kept in step.
	 */
	public void setDatas(List<Object> orders) {
		this.orders = orders;
	}

}
