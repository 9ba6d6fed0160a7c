/*
 * Shows an invite screen with four share buttons and sends one invite text and link through
 * whichever channel is tapped. onCreate reads the link, text and logo from string resources and
 * creates the ShearUtils helper before initView wires the buttons. The click handler builds the
 * SMS intent itself and passes WeChat, circle and QQ sharing to ShearUtils.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.utils.ShearUtils;

public class InviteActivity  extends BaseActivity implements View.OnClickListener {
    LinearLayout inviteMsmBtn;
    LinearLayout inviteWechatBtn;
    LinearLayout inviteGroupBtn;
    LinearLayout inviteQqBtn;
    /**
     * Link, text and logo are read once in onCreate and reused by every click branch; the SMS
     * branch does not use the logo.
     */
    String inviteUrl;
    String inviteContent;
    String inviteLogo;
    ShearUtils shearUtils;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_invite);
         inviteUrl =getString(R.string.invite_url);
         inviteContent=getString(R.string.invite_content);
         inviteLogo = getString(R.string.invite_logo);
         shearUtils = new ShearUtils(this);
         initView();
    }

    public void initView(){
        inviteMsmBtn = (LinearLayout) findViewById(R.id.inviteMsmBtn);
        inviteMsmBtn.setOnClickListener(this);
        inviteWechatBtn = (LinearLayout) findViewById(R.id.inviteWechatBtn);
        inviteWechatBtn.setOnClickListener(this);
        inviteGroupBtn = (LinearLayout) findViewById(R.id.inviteGroupBtn);
        inviteGroupBtn.setOnClickListener(this);
        inviteQqBtn = (LinearLayout) findViewById(R.id.inviteQqBtn);
        inviteQqBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The default branch takes any view id not matched above. Of the views registered in
        // initView, only the QQ button reaches it, so any new clickable view registered later
        // would also share to QQ.
        switch (view.getId()){
            case R.id.inviteMsmBtn:{
                // The "smsto:" URI carries no number, so the SMS app opens with an empty
                // recipient. The body is the invite text followed directly by the link, with
                // nothing between them.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", inviteContent+inviteUrl);
                this.startActivity(intent);
                break;
            }
            case R.id.inviteWechatBtn:
                shearUtils.shearToWechat(this,getString(R.string.app_name),inviteContent,inviteUrl,inviteLogo);
                break;
             case R.id.inviteGroupBtn:
                shearUtils.shearToCircle(this,getString(R.string.app_name),inviteContent,inviteUrl,inviteLogo);
                 break;
             default:
                shearUtils.shearToQq(this,getString(R.string.app_name),inviteContent,inviteUrl,inviteLogo);
        }
    }
}
