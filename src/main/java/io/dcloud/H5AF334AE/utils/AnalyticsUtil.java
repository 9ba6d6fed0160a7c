/*
 * Reports user actions in the crowdfunding, personal centre, video and discover screens to Umeng
 * analytics. Each public wrapper fixes an event id and one parameter name. It supplies one value,
 * which is a fixed label, a title, or several arguments joined with underscores, and passes name
 * and value to onEvent as parallel arrays. onEvent pairs the arrays into a map, adds the logged-in
 * user's id when one is stored, and sends the event through MobclickAgent. Changing an event id or
 * parameter name changes what the events are recorded under.
 */
package io.dcloud.H5AF334AE.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import io.dcloud.H5AF334AE.model.UserSaving;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

	// 众筹页面

	// 进入众筹列表
	public static void crowdfundingEventCrowdfundingListClick(
			Context mContext) {
		// The value is a fixed label, not caller data, so every entry into the list is recorded
		// with the same parameter value.
		onEvent(mContext, "crowdfunding_event_crowdfunding_list_click",
				new String[] { "crowdfunding_list_click" }, new String[] { "进入众筹列表" });
	}
	// 众筹列表点击各个项目
	public static void crowdfundingEventCrowdfundingItem(
			Context mContext, String tittle) {
		onEvent(mContext, "crowdfunding_event_crowdfunding_item",
				new String[] { "crowdfunding_item" }, new String[] { tittle });
	}
	// 在众筹详情页面点击视频播放
	public static void crowdfundingEventVideoPaly(
			Context mContext, String tittle) {
		onEvent(mContext, "crowdfunding_event_video_paly",
				new String[] { "video_paly" }, new String[] { tittle });
	}
	// 展开众筹详情介绍
	public static void crowdfundingEventShowDetail(
			Context mContext, String tittle) {
		onEvent(mContext, "crowdfunding_event_show_detail",
				new String[] { "show_detail" }, new String[] { tittle });
	}
	// 分享众筹
	public static void crowdfundingEventShear(Context mContext,
			String tittle) {
		onEvent(mContext, "crowdfunding_event_shear",
				new String[] { "shear" }, new String[] { tittle });
	}
	// 展开参与众筹列表
	public static void crowdfundingEventShowSupportList(
			Context mContext, String tittle) {
		onEvent(mContext, "crowdfunding_event_show_support_list",
				new String[] { "show_support_list" }, new String[] { tittle });
	}
	// 点击支持
	public static void crowdfundingEventSupportItem(
			Context mContext, String tittle, String item) {
		// Title and support item are joined so one parameter carries both. For example, "Film" and
		// "Gold" give "Film_Gold". A null argument becomes the text "null" under Java string
		// concatenation.
		onEvent(mContext, "crowdfunding_event_support_item",
				new String[] { "support_item" }, new String[] { tittle + "_" + item });
	}
	// 支持确认订单
	public static void crowdfundingEventConfirmOrder(
			Context mContext, String tittle, String item) {
		onEvent(mContext, "crowdfunding_event_confirm_order",
				new String[] { "confirm_order" }, new String[] { tittle + "_" + item });
	}
	// 支持确认支付
	public static void crowdfundingEventPay(Context mContext,
			String tittle, String item) {
		onEvent(mContext, "crowdfunding_event_pay", new String[] { "pay" },
				new String[] { tittle + "_" + item });
	}
 
	// 个人中心
	// 进入个人中心    
	public static void userEventUserInfoClick(Context mContext) {
		onEvent(mContext, "user_event_user_info_click",
				new String[] { "user_info_click" }, new String[] { "进入个人中心" });
	}
	// 注册
	public static void userEventRegister(Context mContext) {
		onEvent(mContext, "user_event_register", new String[] { "register" },
				new String[] { "注册" });
	}
	// 订单列表
	public static void userEventOrderList(Context mContext) {
		onEvent(mContext, "user_event_order_list", new String[] { "order_list" },
				new String[] { "订单列表" });
	}
	// 支付
	public static void userEventPay(Context mContext, String tittle, String item) {
		onEvent(mContext, "user_event_pay", new String[] { "pay" },
				new String[] { tittle + "_" + item });
	}
	// 订单详情
	public static void userEventOrderInfo(Context mContext, String tittle, String item, String orderNum) {
		// Three parts are joined, so "Film", "Gold" and "A1" give "Film_Gold_A1". Any part may
		// itself contain underscores, so the value cannot always be split back apart.
		onEvent(mContext, "user_event_order_info", new String[] { "order_info" },
				new String[] { tittle + "_" + item + "_" + orderNum });
	}
	// 验证发货
	public static void userEventExpressDelivery(Context mContext, String tittle, String item, String orderNum) {
		onEvent(mContext, "user_event_express_delivery", new String[] { "express_delivery" },
				new String[] { tittle + "_" + item + "_" + orderNum });
	}
	// 展开他人支持列表
	public static void userEventShowOtherSupportList(Context mContext, String tittle) {
		onEvent(mContext, "user_event_show_other_support_list", new String[] { "show_other_support_list" },
				new String[] { tittle });
	}


 
	// 视频页面

	// 点击进入视频列表按钮
	public static void videoEventVideoListClick(Context mContext) {
		onEvent(mContext, "video_event_video_list_click",
				new String[] { "video_list_click" }, new String[] { "点击视频列表图标" });
	}
	// 点击视频页面视频列表标题
	public static void videoEventVideoItem(Context mContext, String tittle) {
		onEvent(mContext, "video_event_video_item",
				new String[] { "video_item" }, new String[] { tittle });
	}
	// 分享视频
	public static void videoEventShear(Context mContext, String tittle) {
		onEvent(mContext, "video_event_shear", new String[] { "shear" },
				new String[] { tittle });
	}
	// 展开视频详情
	public static void videoEventShowDetail(Context mContext, String tittle) {
		onEvent(mContext, "video_event_show_detail",
				new String[] { "show_detail" }, new String[] { tittle });
	}
	// 专题点赞
	public static void videoEventTopicLike(Context mContext, String tittle, String topicId) {
		onEvent(mContext, "video_event_topic_like", new String[] { "topic_like" },
				new String[] { tittle + "_" + topicId });
	}
	// 点击支持
	public static void videoEventSupportItem(Context mContext, String tittle) {
		onEvent(mContext, "video_event_support_item",
				new String[] { "support_item" }, new String[] { tittle });
	}
	// 收藏视频
	public static void videoEventSave(Context mContext, String tittle) {
		onEvent(mContext, "video_event_save", new String[] { "save" },
				new String[] { tittle });
	}
	// 视频喜欢
	public static void videoEventLike(Context mContext, String tittle) {
		onEvent(mContext, "video_event_like", new String[] { "like" },
				new String[] { tittle });
	}

	// 发现页面
	// 点击各个tab
	public static void discoverEventCate(Context mContext, String tittle) {
		// Unlike the other wrappers, the parameter name here is the generic "key", with the tapped
		// tab's title as its value.
		onEvent(mContext, "discover_event_cate", new String[] { "key" },
				new String[] { tittle });
	}



	// 用户中心关注用户
	public static void ucenterEventFollow(Context mContext) {
		onEvent(mContext, "ucenter_event_follow", new String[] { "follow" },
				new String[] { "" });
	}

	//进入登陆页面
	public static void inLoginPage(Context mContext, String pageName) {
		onEvent(mContext, "in_login_page",
				new String[] { "page" }, new String[] { pageName });
	}


	//视频页面关注
	public static void videoEventFollow(Context mContext, String name) {
		onEvent(mContext, "video_event_follow", new String[] { "follow" },
				new String[] { name });
	}

	//视频页面视频推荐
	public static void videoEventRecommendVideo(Context mContext, String videoTittle) {
		onEvent(mContext, "video_event_recommend_video", new String[] { "recommend_video" },
				new String[] { videoTittle });
	}

	//点击视频播放
	public static void videoEventVideoPaly(Context mContext, String videoTittle) {
		onEvent(mContext, "video_event_video_paly", new String[] { "video_paly" },
				new String[] { videoTittle });
	}

	/**
	 * Pairs key[i] with value[i] by position and sends the map under eventId. Keys without a
	 * matching value are dropped, so key {"a","b"} with value {"x"} yields {a=x}, and extra values
	 * are ignored. A later duplicate key overwrites an earlier one.
	 */
	public static void onEvent(Context mContext, String eventId, String[] key, String[] value) {

		Map<String, String> map = new HashMap<String, String>();
		// A null or empty key array sends the event with no caller parameters. value is read only
		// inside this branch, so it must be non-null whenever key has entries.
		if (key != null && key.length > 0) {
			for (int i = 0; i < key.length; i++) {
				if (value.length > i) {
					map.put(key[i], value[i]);
				}
			}
		}
		UserSaving mUserSaving = new UserSaving(mContext);
		// A missing user or blank id leaves user_id out. It is added after the caller's pairs, so
		// it replaces any caller key also named user_id.
		if (mUserSaving.getUser() != null && StringUtils.isNotBlank(mUserSaving.getUser().getId())) {
			map.put("user_id", mUserSaving.getUser().getId());
		}


		MobclickAgent.onEvent(mContext, eventId, map);
	}




}
