package io.dcloud.H5AF334AE.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.dcloud.H5AF334AE.R;

public class Constant {

    /**
     * Default image options: the load_faild_default_pic placeholder while loading, for an empty
     * url and on failure; cached on disk.
     */
    public static final DisplayImageOptions IMG_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.load_faild_default_pic)
            .showImageForEmptyUri(R.drawable.load_faild_default_pic)
            .showImageOnFail(R.drawable.load_faild_default_pic)
            .cacheOnDisk(true)
            .build();

    /**
     * No placeholder: the view keeps what it shows until the image arrives. Cached on disk.
     */
    public static final DisplayImageOptions IMG_OPTIONS_NO_DEFAULT = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build();

    /**
     * For banners and nav images that are shown again and again: cached in memory and on disk,
     * no placeholder (callers set one on the view first).
     */
    public static final DisplayImageOptions IMG_OPTIONS_CACHEINMEMORY = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * A Youku video page is YOUKU_PLAY_HTML_1 + the Youku video id + YOUKU_PLAY_HTML_2: a plain
     * HTML page whose full-screen iframe holds Youku's embed player for the id. It is loaded with
     * WebView.loadData, so the text holds no '#', '%', '?' or backslash.
     */
    public static final String YOUKU_PLAY_HTML_1 = "<!DOCTYPE html><html><head>"
            + "<meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>html, body { margin: 0; padding: 0; background: black; }"
            + " iframe { position: absolute; top: 0; left: 0; width: 100vw; height: 100vh; border: 0; }</style>"
            + "</head><body>"
            + "<iframe src=\"http://player.youku.com/embed/";

    public static final String YOUKU_PLAY_HTML_2 = "\" frameborder=\"0\" allowfullscreen></iframe>"
            + "</body></html>";
}
