// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestCallBack: only the type the app's upload
// callbacks extend. The request itself is made by utils.BaseHttpClient.doPostRequestWithFile.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
