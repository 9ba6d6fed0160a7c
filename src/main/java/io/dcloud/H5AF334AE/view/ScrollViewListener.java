/*
 * Callback for ObservableScrollView: scroll position changes, a stop signal and a move flag.
 */
package io.dcloud.H5AF334AE.view;

/*
 * ObservableScrollView滚动监听
 */
public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

	void onStop();

	void move(boolean b);

}
