/*
 * Lists system messages, and each row shows date, status and time plus either a prompt text or a
 * block of payment details. getView caches the row's text views in a holder on first inflation. It
 * then picks one of the two forms from whether the message's prompt text is empty. getPromptMsg
 * must not return null, since isEmpty is called on it directly.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.SystemMsg;

import java.util.List;

public class SystemMsgListAdapter extends BaseAdapter {

    Context context;
    List<SystemMsg> systemMsgData;

    public SystemMsgListAdapter(Context context, List<SystemMsg> systemMsgData) {
        this.context = context;
        this.systemMsgData = systemMsgData;
    }

    /**
     * The first three fields are filled on every row, the next four only in the payment block, and
     * promptMsg only when a prompt exists.
     */
    class ViewHolder {
        TextView date;
        TextView status;
        TextView time;

        TextView payments;
        TextView orderNo;
        TextView payTime;
        TextView supportPro;
        TextView promptMsg;
    }

    @Override
    public int getCount() {
        return systemMsgData.size();
    }

    @Override
    public Object getItem(int position) {
        return systemMsgData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.systemmsg_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.date = (TextView) convertView.findViewById(R.id.systemmsg_date);
            viewHolder.status = (TextView) convertView.findViewById(R.id.systemmsg_status);
            viewHolder.time = (TextView) convertView.findViewById(R.id.systemmsg_time);

            viewHolder.payments = (TextView) convertView.findViewById(R.id.systemmsg_payments);
            viewHolder.orderNo = (TextView) convertView.findViewById(R.id.systemmsg_orderno_value);
            viewHolder.payTime = (TextView) convertView.findViewById(R.id.systemmsg_paytime_value);
            viewHolder.supportPro = (TextView) convertView.findViewById(R.id.systemmsg_supportpro_value);

            viewHolder.promptMsg = (TextView) convertView.findViewById(R.id.systemmsg_promptmsg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SystemMsg systemMsg = systemMsgData.get(position);
        String promptMsgValue = systemMsg.getPromptMsg();
        viewHolder.date.setText(systemMsg.getDate());
        viewHolder.status.setText(systemMsg.getStatus());
        viewHolder.time.setText(systemMsg.getTime());

        // Without a prompt message the item shows the payment details instead
        if (promptMsgValue.isEmpty()) {
            // Both branches set the visibility of both the prompt and the payment block, because a
            // recycled row may still show the other form: a row first bound to a message with
            // prompt text keeps its payment block hidden until this branch shows it again.
            viewHolder.promptMsg.setVisibility(View.GONE);

            // The payment block is not kept in the holder, so it is looked up in the row on every
            // bind.
            RelativeLayout pay_layout = (RelativeLayout) convertView.findViewById(R.id.systemmsg_pay_layout);
            pay_layout.setVisibility(View.VISIBLE);

            viewHolder.payments.setText(systemMsg.getPayments());
            viewHolder.orderNo.setText(systemMsg.getOrderNo());
            viewHolder.payTime.setText(systemMsg.getPayTime());
            viewHolder.supportPro.setText(systemMsg.getSupportPro());
            viewHolder.promptMsg.setText(systemMsg.getPromptMsg());
        } else {
            // Payment fields are left unchanged here; they stay hidden along with their block.
            viewHolder.promptMsg.setVisibility(View.VISIBLE);

            RelativeLayout pay_layout = (RelativeLayout) convertView.findViewById(R.id.systemmsg_pay_layout);
            pay_layout.setVisibility(View.GONE);

            viewHolder.promptMsg.setText(systemMsg.getPromptMsg());
        }

        return convertView;
    }
}
