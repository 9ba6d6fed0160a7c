/*
 * Hosts four fragment pages in a ViewPager, with a four-button RadioGroup tab bar and a coloured
 * bar a quarter of the screen wide that slides under the selected tab. The start page comes from
 * the SET_PAGE_KEY intent extra (default 0) and is also handed to the pager adapter. A tab check
 * moves the pager and animates the bar; when a swipe settles, setPage checks the matching tab,
 * which loops back through onCheckedChanged, so both paths end in the same state. The top bar
 * closes the screen or opens the chat URL in WebViewActivity, and activity results go to the user
 * page while its tab is checked.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseFragmentActivity;
import io.dcloud.H5AF334AE.adpter.EngineFragmentPagerAdapter;
import io.dcloud.H5AF334AE.fragment.UserFragment;
import io.dcloud.H5AF334AE.utils.CommonUtils;

public class EngineActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {
	ImageView toMainBtn;
	ImageView msgBtn,userBtn;
	LinearLayout engineTabColorBar;
	
	/**
	 * Page indices shared by the tab switch, setPage and the bar position; their order must match
	 * the adapter's pages.
	 */
	final public static int PAGE_ONE = 0;
	final public static int PAGE_TWO = 1;
	final public static int PAGE_THREE = 2;
	final public static int PAGE_FOUR = 3;
	public static final String SET_PAGE_KEY = "SET_PAGE_KEY";
	
	public int select_page = PAGE_ONE;
	
	private EngineFragmentPagerAdapter enginePagersAdapter;
	ViewPager enginePagers;
	private RadioGroup engineTabBar;
	private RadioButton engineTabEngine,engineTabHot,engineTabLab,engineTabUser;
	/**
	 * Bar width in pixels, also the step between tab positions.
	 */
	public int engineTabColorBarWidth = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engine);
        initData();
        initView();
        loadDataFromNet();
	}
	
	public void  initData(){
		this.select_page = getIntent().getIntExtra(SET_PAGE_KEY,0);
        this.enginePagersAdapter = new EngineFragmentPagerAdapter(getSupportFragmentManager(),this.select_page);
        // A quarter of the display width, e.g. 1080 px gives 270 px per tab.
        this.engineTabColorBarWidth = CommonUtils.getDisplayWidth(getWindow()) / 4;
	}
	
	public void initView(){
		this.engineTabColorBar = (LinearLayout) findViewById(R.id.engineTabColorBar);
		// Set on the layout params before the first layout pass, so the bar starts at one tab's
		// width.
		this.engineTabColorBar.getLayoutParams().width = engineTabColorBarWidth;
		
		this.toMainBtn = (ImageView)findViewById(R.id.toMainBtn);
		this.toMainBtn.setOnClickListener(toMainBtnAction);
		
		this.userBtn = (ImageView)findViewById(R.id.userBtn);
		this.userBtn.setVisibility(View.GONE);
		
		this.msgBtn = (ImageView)findViewById(R.id.msgBtn);
		this.msgBtn.setOnClickListener(msgBtnAction);
		
		this.engineTabBar = (RadioGroup) findViewById(R.id.engineTabBar);
		this.engineTabEngine = (RadioButton)findViewById(R.id.engineTabEngine);
		this.engineTabHot = (RadioButton)findViewById(R.id.engineTabHot);
		this.engineTabLab = (RadioButton)findViewById(R.id.engineTabLab);
		this.engineTabUser = (RadioButton)findViewById(R.id.engineTabUser);
		// Registered before setPage runs below, so checking the start tab also moves the pager and
		// the bar.
		this.engineTabBar.setOnCheckedChangeListener(this);
		
		this.enginePagers = (ViewPager) findViewById(R.id.enginePagers);
		this.enginePagers.setAdapter(enginePagersAdapter);
		this.enginePagers.setOnPageChangeListener(this);
		// A limit of 4 pages on each side covers all the others, so none of the four fragments is
		// torn down while switching.
		this.enginePagers.setOffscreenPageLimit(4);
		setPage(select_page);
		
	}

	public void loadDataFromNet(){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	
	View.OnClickListener toMainBtnAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EngineActivity.this.finish();
			// Called right after finish so this exit animation replaces the default one.
			EngineActivity.this.overridePendingTransition(R.anim.translate_right_button_in, android.R.anim.fade_out);
		}
	};
	
	View.OnClickListener msgBtnAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = getString(R.string.url_chat);
			Intent intent = new Intent(EngineActivity.this,WebViewActivity.class);
			// WebViewActivity reads the page address from OBJECT_KEY and a mode value from
			// PAGE_KEY.
			intent.putExtra("OBJECT_KEY", url);
			intent.putExtra("PAGE_KEY", 0);
			CommonUtils.startSubActivity(EngineActivity.this, intent);
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each tab button to its page index; unknown ids do nothing.
		switch(checkedId){
			case R.id.engineTabEngine:
				enginePagers.setCurrentItem(PAGE_ONE);
				switchEngineTabColorBar(PAGE_ONE);
				break;
			case R.id.engineTabHot:
				enginePagers.setCurrentItem(PAGE_TWO);
				switchEngineTabColorBar(PAGE_TWO);
				break;
			case R.id.engineTabLab:
				enginePagers.setCurrentItem(PAGE_THREE);
				switchEngineTabColorBar(PAGE_THREE);
				break;
			case R.id.engineTabUser:
				enginePagers.setCurrentItem(PAGE_FOUR);
				switchEngineTabColorBar(PAGE_FOUR);
				break;
			default:break;
		}
	}
	
	//底部滑动动画
		public void switchEngineTabColorBar(int pageNum) {
			// Animates the bar's x to width times index, e.g. 270 × 2 = 540 px for the third tab,
			// over 200 ms.
			ObjectAnimator animX = ObjectAnimator.ofFloat(this.engineTabColorBar, "x", this.engineTabColorBarWidth*pageNum);
			animX.setDuration(200);
			animX.start();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch(state){
			case ViewPager.SCROLL_STATE_DRAGGING:// 1 - 用户拖住
				break;
			// While settling, getCurrentItem already returns the target page; checking its tab
			// runs onCheckedChanged, which sets the same item again and slides the bar there.
			// Dragging and idle states change nothing.
			case ViewPager.SCROLL_STATE_SETTLING :// 2 - 设置的滚动
				setPage(enginePagers.getCurrentItem());
				break;
			}
		}

		/**
		 * Only checks a tab button; the pager move and bar animation come from the resulting
		 * onCheckedChanged.
		 */
		public void setPage(int indexParh){
			switch(indexParh){
				case PAGE_ONE:
					engineTabEngine.setChecked(true);
					break;
				case PAGE_TWO:
					engineTabHot.setChecked(true);
					break;
				case PAGE_THREE:
					engineTabLab.setChecked(true);
					break;
				case PAGE_FOUR:
					engineTabUser.setChecked(true);
					break;
				default:break;
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			// Results go to the user page only while its tab is checked; the cast requires the
			// adapter's fourth item to be a UserFragment.
			if(engineTabUser.isChecked()){
				UserFragment fragment = (UserFragment)enginePagersAdapter.getItem(PAGE_FOUR);
				fragment.onActivityResult(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

}
