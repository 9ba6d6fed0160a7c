/*
 * Shows a cloud of search keyword tags fetched from the server, and lets the user pick a tag or
 * type a keyword and press Enter to search goods shown in a grid that loads more pages on pull-up.
 * Each network call runs on a new background thread and applies its result through runOnUiThread.
 * searchText and pageNum are set by each trigger before loadProductFromNew reads them. goodsData
 * collects the pages, data is rebuilt from it for the adapter, and goodsList keeps the last
 * response, whose count the pull-up listener checks to decide whether to page again.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.GoodsProductListAdapter;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.ObjectList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.WordWrapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品搜索
 */
public class ProductSearchActivity extends BaseActivity{

	public static final String GOODS_KEY = "GOODS_KEY";
	EditText searchEdt;
	TextView searchCancel;
	WordWrapView tagLayout;
	
	/**
	 * Both lists are handed to the adapter when it is built, so they are cleared and refilled in
	 * place rather than replaced; data holds one name and price map for each goods in goodsData.
	 */
	List<Goods>goodsData = new ArrayList<Goods>();
	List<Map<String, String>>data = new ArrayList<Map<String,String>>();
	
	PullToRefreshGridView producyList;
	GoodsProductListAdapter goodsListAdapter;
	
	//搜索关键字
	List<String>tagsText = new ArrayList<String>();
	
	
	/**
	 * Sent as the keyword parameter; it stays null until a tag click or an Enter key sets it.
	 */
	public String searchText = null;
	/**
	 * One-based page sent as current_page; each new search resets it to 1 and each pull-up adds 1.
	 */
	int pageNum = 1;
	
	ObjectList goodsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);
		// initView must run first because loadTagDataFromNet shows progressDialog and fills
		// tagLayout, which are both created there.
		initView();
		loadTagDataFromNet();
	}
	
	public void initView(){
		progressDialog = new CommonProgressDialog(this);
		searchEdt = (EditText) findViewById(R.id.searchEdt);
		setSeachEditTextDrawable();
		searchEdt.setOnTouchListener(searchOnTouchListener);
		searchEdt.setOnKeyListener(searchOnKeyListener);
		searchEdt.requestFocus();
		
		searchCancel = (TextView) findViewById(R.id.searchCancel);
		searchCancel.setOnClickListener(searchCancelAction);
		
		producyList = (PullToRefreshGridView) findViewById(R.id.producyList);
		// Only pulling from the end is enabled, so the gesture asks for the next page instead of
		// refreshing the first one.
		producyList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		producyList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		producyList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		producyList.getLoadingLayoutProxy(false, true).setReleaseLabel("释放以加载");
		producyList.setOnRefreshListener(refresh);
		goodsListAdapter = new GoodsProductListAdapter(this, data, goodsData);
		producyList.setAdapter(goodsListAdapter);
		tagLayout = (WordWrapView) findViewById(R.id.tagLayout);
	}
	
	/**
	 * 设置搜索编辑框上的图片
	 */
	public void setSeachEditTextDrawable(){
		int leftBig = DensityUtil.dip2px(this, 15.0F);
		Drawable left = getResources().getDrawable(R.drawable.search);
		// setBounds is needed because setCompoundDrawables draws each drawable with the bounds it
		// already has; both icons become 15dp squares.
		left.setBounds(0, 0, leftBig, leftBig);
		Drawable right = getResources().getDrawable(R.drawable.cancel);
		right.setBounds(0, 0, leftBig, leftBig);
		// The right-hand cancel icon, at index 2, is the clear button that searchOnTouchListener
		// tests touches against.
		searchEdt.setCompoundDrawables(left, null, right, null);
		searchEdt.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5.0F));
	}
	
	public void loadTagDataFromNet(){
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = getString(R.string.url_base);
					Map<String, String> params = new HashMap<String, String>();
					params.put("service","search_keyword");
					params.put("type", "goods");
					String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
					// tagsText is replaced on the background thread and only read by
					// setSearchTagView after the post to the UI thread.
					tagsText = JsonUtils.getProducyTags(resultJson);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
							pageNum = 1;
							setSearchTagView();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
				
			}
		}).start();
	}
	
	public void setSearchTagView(){
		// With a null or empty tag list, the whole tag area is hidden.
		if(tagsText!= null && tagsText.size() > 0){
			LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 10 left margin is in raw pixels, not converted through DensityUtil.
			tagLayoutParams.setMargins(10, 0, 0, 0);
			for(int i =0; i < tagsText.size(); i++){
				View tabView = LayoutInflater.from(this).inflate(R.layout.search_goods_tab_text, null);
				TextView tabTextView = (TextView) tabView.findViewById(R.id.tagText);
				tabTextView.setText(tagsText.get(i));
				// This final copy of i lets each click listener keep its own tag's index.
				final int index = i;
				tabTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						searchText = tagsText.get(index);
						searchEdt.setText(searchText);
						// Places the cursor after the inserted tag text.
						Selection.setSelection(searchEdt.getText(), searchEdt.getText().length());
						pageNum = 1;
						loadProductFromNew();
					}
				});
				tagLayout.addView(tabView, tagLayoutParams);
			}
		}else{
			tagLayout.setVisibility(View.GONE);
		}
	}
	
	public void loadProductFromNew(){
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = getString(R.string.url_base);
				Map<String, String> params = new HashMap<String, String>();
				params.put("service","search_video_project");
				params.put("keyword", searchText);
				params.put("type", "goods");
				params.put("current_page", ""+pageNum);
				String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
				// goodsList is assigned on the background thread; the pull-up listener later reads
				// its total count.
				goodsList = JsonUtils.getSearchGoodsList(resultJson);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A new search (page 1) starts goodsData empty and later pages are appended,
						// so paging keeps earlier results; data is rebuilt from the whole list below.
						if (pageNum == 1) goodsData.clear();
						goodsData.addAll(goodsList.getObjectList());
						progressDialog.dismiss();
						// On an empty result the grid is hidden and a message is shown, but the
						// tag layout keeps its current visibility.
						if(goodsData.size()>0){
							goodsListAdapter.setGoodsData(goodsData);
							setProjectData();
							goodsListAdapter.notifyDataSetChanged();
							if(producyList.getVisibility() == View.GONE){
								producyList.setVisibility(View.VISIBLE);
							}
							// Once results are shown, the tag cloud is hidden so the grid takes
							// its place.
							if(tagLayout.getVisibility()==View.VISIBLE){
								tagLayout.setVisibility(View.GONE);
							}
						}else{
							ShowMessageUtils.show(ProductSearchActivity.this, "没有数据");
							producyList.setVisibility(View.GONE);
						}
					}
				});
				
			}
		}).start();
	}
	
	public void setProjectData(){
		// If goodsData is empty, data keeps its earlier contents.
		if(goodsData !=null && goodsData.size() > 0){
			data.clear();
			for(Goods goods : goodsData){
				Map<String, String> dataItem = new HashMap<String, String>();
				dataItem.put(GoodsProductListAdapter.from[0], goods.getName());
				// The keys come from the adapter's from array; the price is formatted through the
				// money_text string resource.
				dataItem.put(GoodsProductListAdapter.from[1], getString(R.string.money_text, goods.getPrice()));
				data.add(dataItem);
			}
		}
	}
	
	View.OnKeyListener searchOnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			 // Acting only on ACTION_UP starts one search per Enter press instead of one for the
			 // key going down and one for it coming up.
			 if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()== KeyEvent.ACTION_UP)   
	         {  
				 searchText = searchEdt.getText().toString();
				 pageNum = 1;
				 loadProductFromNew();
	         }  
			// Returning false leaves the key event for the EditText to handle as well.
			return false;
		}
	};
	
	View.OnTouchListener searchOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// When there is no right drawable, touches pass through to normal editing.
			if (searchEdt.getCompoundDrawables()[2] == null) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // The x position is measured from the view's left edge; with a 300px wide field and a
            // 45px icon, an up event at x of 255 or more clears the text and is consumed.
            if (event.getX() >= searchEdt.getWidth()
                    - searchEdt.getCompoundDrawables()[2].getBounds().width()) {
            	searchEdt.setText("");
            	return true;
            }
            
			return false;
		}
	};
	
	View.OnClickListener searchCancelAction = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The cancel label leaves the screen the same way the back key does.
			onBackPressed();
		}
	};
	
	PullToRefreshBase.OnRefreshListener<GridView> refresh = new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// Paging stops when the goods held are non-empty and reach the count; otherwise the next
			// page is requested.
			if(goodsData.size() != 0 && goodsData.size() >= goodsList.getCount()){
				ShowMessageUtils.show(ProductSearchActivity.this, "已经是最后一页...");
				producyList.onRefreshComplete();
			}else{
				pageNum++;
				loadProductFromNew();
				// The pull indicator closes as soon as the thread starts, so the progress dialog
				// is what shows the page still loading.
				producyList.onRefreshComplete();
			}
		}
		
	};

}
