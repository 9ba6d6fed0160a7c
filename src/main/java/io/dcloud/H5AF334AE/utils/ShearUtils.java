/*
 * Wraps the Umeng social SDK to share a link with a title, text and image. It can open a panel
 * offering WeChat, WeChat Moments, Sina Weibo, QQ and Qzone, or share straight to one platform.
 * Every method builds a ShareAction on the activity it is given. The instance methods report the
 * result with toasts shown on the activity passed to the constructor, while the static overload
 * hands results to the caller's listener. A blank title is sent as an empty string.
 */
package io.dcloud.H5AF334AE.utils;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShearUtils {

    /**
     * Used only for the result toasts; the share methods build their ShareAction on their own
     * activity argument, which can be a different activity.
     */
    Activity context;

    public ShearUtils(Activity context){
        this.context = context;
    }

    /**
     * Shared by all instance methods, so the same toast text appears whichever platform was used.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShearUtils.this.context," 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShearUtils.this.context," 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShearUtils.this.context," 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    public void setShareContent(Activity context,String tittle,String content,String url,String picUrl) {
        if(StringUtils.isBlank(tittle)){
            tittle = "";
        }
        // In the panel share an empty text falls back to the title, so a call with only a title
        // still sends that title as the text.
        if(StringUtils.isBlank(content)){
            content = tittle;
        }
        UMImage image = new UMImage(context,picUrl);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                .withTitle(tittle)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(image)
                .setCallback(umShareListener).open();
    }

    public void shearToWechat(Activity context,String tittle,String content,String url,String picUrl) {
        if(StringUtils.isBlank(tittle)){
            tittle = "";
        }
        // Unlike the panel share, a blank text here is sent as an empty string rather than the
        // title.
        if(StringUtils.isBlank(content)){
            content = "";
        }
        UMImage image = new UMImage(context,picUrl);
        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                .withTitle(tittle)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }

    public void shearToCircle(Activity context,String tittle,String content,String url,String picUrl) {
        if(StringUtils.isBlank(tittle)){
            tittle = "";
        }
        if(StringUtils.isBlank(content)){
            content = "";
        }
        UMImage image = new UMImage(context,picUrl);
        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                .withTitle(tittle)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }

    /**
     * Same as the instance shearToCircle, except that a blank text falls back to the title and
     * results go to the given listener instead of the toasts, so no ShearUtils object is needed.
     */
    public static void shearToCircle(Activity context,String tittle,String content,String url,String picUrl,UMShareListener umShareListener) {
        if(StringUtils.isBlank(tittle)){
            tittle = "";
        }
        if(StringUtils.isBlank(content)){
            content = tittle;
        }
        UMImage image = new UMImage(context,picUrl);
        new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                .withTitle(tittle)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }

    public void shearToQq(Activity context,String tittle,String content,String url,String picUrl) {
        if(StringUtils.isBlank(tittle)){
            tittle = "";
        }
        if(StringUtils.isBlank(content)){
            content = "";
        }
        UMImage image = new UMImage(context,picUrl);
        new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                .withTitle(tittle)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }



}
