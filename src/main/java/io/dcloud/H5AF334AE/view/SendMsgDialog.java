/*
 * A dialog for writing and sending a text message to one Supporter. A text watcher keeps a
 * remaining-characters count up to date while the user types. The send button checks the input,
 * then posts the receiver id and the message from a new thread, because Android does not allow
 * network calls on the main thread. The outcome goes back to the UI through _handler. A success
 * closes the dialog; a failure only shows a toast, so the user can try again.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Supporter;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendMsgDialog {

	Context _context;
	Supporter _supporter;
	public Dialog dialog;
	/**
	 * new Handler() binds to the Looper of the thread that builds the dialog, so the dialog must
	 * be constructed on the main thread for the posted toasts and dismiss to run there.
	 */
	Handler _handler = new Handler();

	// 用户名称
	TextView userName;
	// 取消按钮
	ImageView cancelBtn;
	// 消息内容
	EditText inputText;
	// 剩余字数
	public static final int num = 200;
	TextView lastNum;
	// 发送按钮
	TextView sentBtn;

	public SendMsgDialog(Context context, Supporter supporter) {
		_context = context;
		_supporter = supporter;
		dialog = new Dialog(context, R.style.CommProcessDialogTheme);

		// 绑定原型界面
		View view = LayoutInflater.from(context).inflate(R.layout.send_msg_dialog, null);
		// 用户名称
		userName = (TextView) view.findViewById(R.id.userName);
		userName.setText(_context.getString(R.string.send_templet_text, supporter.getUserName()));
		// 取消按钮
		cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 消息内容
		inputText = (EditText) view.findViewById(R.id.inputText);
		inputText.addTextChangedListener(inputTextWatcher);
		// 剩余字数
		lastNum = (TextView) view.findViewById(R.id.lastNum);
		// Before any typing, the count shows the full 200.
		lastNum.setText(_context.getString(R.string.last_text_num_text, num + ""));
		// 发送按钮
		sentBtn = (TextView) view.findViewById(R.id.sentBtn);
		sentBtn.setOnClickListener(sentBtnAction);
		dialog.setContentView(view);
	}

	/**
	 * Accepts only non-blank text of at most num characters: 200 pass, 201 are refused.
	 */
	protected boolean endChick() {
		String inText = inputText.getText().toString();
		if (StringUtils.isBlank(inText) || inText.length() > num) {
			return false;
		} else {
			return true;
		}
	}

	View.OnClickListener sentBtnAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (endChick()) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String url = _context.getString(R.string.url_send_message);
							Map<String, String> params = new HashMap<String, String>();
							params.put("ReceiveUserId", _supporter.getUserId());
							params.put("Message", inputText.getText().toString());

							String resultJson = BaseHttpClient.doPostWithCoCookiesRequest(_context, url, params);
							JSONObject data = new JSONObject(resultJson);
							// Only a status of 1 counts as success. Any other value is a failure,
							// and a missing status makes getInt throw, which lands in the catch
							// below.
							if (1 == data.getInt("status")) {
								_handler.post(new Runnable() {

									@Override
									public void run() {
										ShowMessageUtils.show(_context, "发送消息成功！");
										dismiss();
									}
								});

							} else {
								_handler.post(new Runnable() {

									@Override
									public void run() {
										ShowMessageUtils.show(_context, "发送消息失败！");
									}
								});
							}
						} catch (Exception e) {
							// Network and parse errors show the failure message; the dialog stays
							// open.
							e.printStackTrace();
							_handler.post(new Runnable() {

								@Override
								public void run() {
									ShowMessageUtils.show(_context, "发送消息失败！");
								}
							});
						}

					}
				}).start();
			} else {
				ShowMessageUtils.show(_context, "请检查输入！");
			}
		}
	};

	TextWatcher inputTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The count can go below zero: 205 characters show -5. Sending is then refused by
			// endChick rather than by the text field.
			int number = num - s.length();
			lastNum.setText(_context.getString(R.string.last_text_num_text, number + ""));
		}
	};

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
			// Focus moves to the input only after the dialog appears, so the user can type at
			// once.
			inputText.requestFocus();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
