package io.dcloud.H5AF334AE.utils;

public class QupaiContant {
  	// 初始化 渲染 输出分辨率
    public static int DEFAULT_WIDTH = 480;
    public static int DEFAULT_HIGHT = 480;
    // 初始化 渲染 输出帧率
    public static int DEFAULT_FRAMERATE = 30;
	 // 默认美颜
    public static int DEFAULT_BEAUTYPROGRESS = 80;
    // 录制视频最大时长
    public static float DEFAULT_DURATION_LIMIT = 60f;
    // 录制视频最小时长
    public static float DEFAULT_MIN_DURATION_LIMIT = 5f;
    // 输出码率
    public static int DEFAULT_BITRATE = 2 * 1000 * 1000;
    // OAuth授权 空间名 和 accessToken
    // OAuth授权  本地需要授权的空间名设置，授权后自动上传至该空间  accessToken设置的是调用服务端的token值
    public final static String space = "YOUR_QUPAI_SPACE";
    public static String accessToken;
    // sdk默认保存的路径
    public static String VIDEOPATH = FileUtils.newOutgoingFilePath();
    /**
     * Derived only at class load. Changing VIDEOPATH later does not update it.
     */
    public static String THUMBPATH = VIDEOPATH + ".jpg";
    
    public static String WATER_MARK_PATH ;
    
    static {
    	WATER_MARK_PATH = "assets://Qupai/watermark/thmakers_logo.png";
    }
}
