/*
 * Turns JSON response strings from the app's server into model objects, lists and maps for the
 * rest of the app. Each public method parses its input with org.json, usually checks a success
 * marker first, and copies named fields into fresh model instances. That marker is an integer
 * status equal to 1 in the older formats and a boolean res in the newer ones. A few private
 * helpers parse sub-objects handed to them by getHomeModle and getTabLabModle, and the public
 * getProject2 is reached through getProjects. No state is shared between calls except the photo
 * prefix, so the methods can be called in any order. Most parse failures are printed and
 * swallowed, so callers get an empty or partly filled result instead of an exception, while
 * getProjects returns null in that case.
 */
package io.dcloud.H5AF334AE.utils;

import io.dcloud.H5AF334AE.model.BannerItem;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.CommentMsg;
import io.dcloud.H5AF334AE.model.CommentMsgList;
import io.dcloud.H5AF334AE.model.Commodity;
import io.dcloud.H5AF334AE.model.Creater;
import io.dcloud.H5AF334AE.model.Engine;
import io.dcloud.H5AF334AE.model.Fan;
import io.dcloud.H5AF334AE.model.FindDate;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.GzMsg;
import io.dcloud.H5AF334AE.model.GzMsgList;
import io.dcloud.H5AF334AE.model.HomeModle;
import io.dcloud.H5AF334AE.model.Maker;
import io.dcloud.H5AF334AE.model.MsgList;
import io.dcloud.H5AF334AE.model.Notice;
import io.dcloud.H5AF334AE.model.ObjectList;
import io.dcloud.H5AF334AE.model.Order;
import io.dcloud.H5AF334AE.model.Pledge;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.ProjectList;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.Supporter;
import io.dcloud.H5AF334AE.model.TabLabModle;
import io.dcloud.H5AF334AE.model.Tag;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.model.TopicList;
import io.dcloud.H5AF334AE.model.UpMsg;
import io.dcloud.H5AF334AE.model.UpMsgList;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.model.VideoList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and keeps no per-call state; each method builds and returns its own
 * result objects.
 */
public class JsonUtils {

	/**
	 * Names for values of the server's integer status field: STATUS_OK is 1, and STATUS_ERROR_1
	 * through STATUS_ERROR_9 step down one at a time from 0 to -8.
	 */
	public final static int STATUS_OK = 1;
	public final static int STATUS_ERROR_1 = 0;
	public final static int STATUS_ERROR_2 = -1;
	public final static int STATUS_ERROR_3 = -2;
	public final static int STATUS_ERROR_4 = -3;
	public final static int STATUS_ERROR_5 = -4;
	public final static int STATUS_ERROR_6 = -5;
	public final static int STATUS_ERROR_7 = -6;
	public final static int STATUS_ERROR_8 = -7;
	public final static int STATUS_ERROR_9 = -8;

	// prefix for comment photo file names
	static
	String pro_photo_url="http://www.appsite.example/public/upload/comment/";

	/**
	 * Builds a map with key status. For status 1 it also holds uid and key, taken from the nested
	 * data object. Only statuses 1, 0 and -1 get a msg entry, so any other status comes back with
	 * status alone. If parsing fails partway, the catch overwrites status with 0 and puts a retry
	 * message. A status-1 response whose data lacks key therefore returns status 0 while still
	 * holding the uid stored just before.
	 */
	public static Map<String, Object> getLoginJson(String json){
		Map<String, Object> keyValue = new HashMap<String, Object>();
		
		try {
			JSONObject jsonO = new JSONObject(json);
			int status = jsonO.getInt("status");
			// Status goes into the map before anything else is read, so even a response that
			// breaks later still reports it, unless the catch below replaces it.
			keyValue.put("status", status);
			if (1 == status){
				JSONObject jsonData = jsonO.getJSONObject("data");
				keyValue.put("uid", jsonData.getString("uid"));
				keyValue.put("key", jsonData.getString("key"));
				keyValue.put("msg", "登录成功！");
			}
			// These checks are separate ifs, not else-ifs; status holds one value, so at most one
			// of them matches.
			if (status == 0)
			{
				keyValue.put("msg", "输入不完整!");
			}
			if (-1 == status)
			{
				keyValue.put("msg", "用户名或密码错误!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure is reported with the same status 0 that the server uses for
			// incomplete input, so only the msg text tells the two cases apart.
			keyValue.put("status", 0);
			keyValue.put("msg", "登录失败，请重试！");
		}
				
		return keyValue;
	}
	
	/**
	 * Maps the send-code response to status plus msg. Statuses 1, 0, -1, -3 and -4 each get their
	 * own message; -2 and any other value return with no msg entry. On a parse failure status
	 * becomes 0 with a failure message, which replaces the one the server's own 0 would have
	 * produced.
	 */
	public static Map<String, Object> getSendPhoneCodeJson(String json){
		Map<String, Object> keyValue = new HashMap<String, Object>();
		
		try {
			JSONObject jsonO = new JSONObject(json);
			int status = jsonO.getInt("status");
			keyValue.put("status", status);
			if (1 == status){
				keyValue.put("msg", "发送成功！");
			}
			if (status == 0)
			{
				keyValue.put("msg", "手机号已经注册过!");
			}
			if (-1 == status)
			{
				keyValue.put("msg", "手机号不符合规范!");
			}
			if (-3 == status)
			{
				keyValue.put("msg", "请求过于频繁，间隔不能少于1分钟!");
			}
			if (-4 == status)
			{
				keyValue.put("msg", "验证码发送失败!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			keyValue.put("status", 0);
			keyValue.put("msg", "验证码发送失败!");
		}
		
		return keyValue;
	}
	
	/**
	 * Maps the code-check response to status plus msg for statuses 1, -1, -2, -3 and -4. A server
	 * status of 0 gets no msg here, so a map with status 0 and a msg can only come from the catch
	 * below.
	 */
	public static Map<String, Object> getVerifyPhoneCodeJson(String json){
		Map<String, Object> keyValue = new HashMap<String, Object>();
		
		try {
			JSONObject jsonO = new JSONObject(json);
			int status = jsonO.getInt("status");
			keyValue.put("status", status);
			if (1 == status){
				keyValue.put("msg", "验证成功！");
			}
			if (-1 == status)
			{
				keyValue.put("msg", "手机号不符合规范!");
			}
			if (-2 == status)
			{
				keyValue.put("msg", "系统没有发送过验证码!");
			}
			if (-3 == status)
			{
				keyValue.put("msg", "已经输错5次，验证码过期，请重新获取!");
			}
			if (-4 == status)
			{
				keyValue.put("msg", "验证码不正确!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			keyValue.put("status", 0);
			keyValue.put("msg", "验证码验证失败!");
		}
		
		return keyValue;
	}

	
	/**
	 * Same shape as getLoginJson, but uid and key are read from the top level of the response
	 * rather than from a data object. Statuses 1 and -1 to -4 get messages; a parse failure
	 * becomes status 0 with a retry message.
	 */
	public static Map<String, Object> getPhoneCodeLoginJson(String returnJson){
		Map<String, Object> keyValue = new HashMap<String, Object>();
		
		try {
			JSONObject jsonO = new JSONObject(returnJson);
			int status = jsonO.getInt("status");
			keyValue.put("status", status);
			if (1 == status){
				keyValue.put("uid", jsonO.getString("uid"));
				keyValue.put("key", jsonO.getString("key"));
				keyValue.put("msg", "登录成功！");
			}
			if (-1 == status)
			{
				keyValue.put("msg", "手机号不规范!");
			}
			if (-2 == status)
			{
				keyValue.put("msg", "系统没有发送过验证码!");
			}
			if (-3 == status)
			{
				keyValue.put("msg", "已经输错5次，验证码过期，请重新获取!!");
			}
			if (-4 == status)
			{
				keyValue.put("msg", "验证码不正确!");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			keyValue.put("status", 0);
			keyValue.put("msg", "登录失败，请重试！");
		}
		
		return keyValue;
	}
	
	/**
	 * On status 1 it returns a fresh uid and key read from the top level along with a success
	 * message. Statuses -1, -2 and -3 get their own messages. A parse failure, including one
	 * caused by a missing uid or key on success, becomes status 0.
	 */
	public static Map<String, Object> getEditPasswordJson(String returnJson){
		Map<String, Object> keyValue = new HashMap<String, Object>();
		
		try {
			JSONObject jsonO = new JSONObject(returnJson);
			int status = jsonO.getInt("status");
			keyValue.put("status", status);
			if (1 == status){
				keyValue.put("uid", jsonO.getString("uid"));
				keyValue.put("key", jsonO.getString("key"));
				keyValue.put("msg", "设置成功！");
			}
			if (-1 == status)
			{
				keyValue.put("msg", "参数不完整!");
			}
			if (-2 == status)
			{
				keyValue.put("msg", "uid或key不正确!");
			}
			if (-3 == status)
			{
				keyValue.put("msg", "新密码不能少于6位字符!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			keyValue.put("status", 0);
			keyValue.put("msg", "操作失败，请重试！");
		}
		
		return keyValue;
	}

	/**
	 * Assembles the home screen from one response holding four sections: rotation, project, engine
	 * and video. Each section is its own object with a status and list and is handed to a helper.
	 * A blank input or a top-level status other than 1 returns an empty HomeModle with no lists
	 * set.
	 */
	public static HomeModle getHomeModle(String returnJson) {
		HomeModle homeModle = new HomeModle();
		
		if (!StringUtils.isBlank(returnJson)){
			try {
				JSONObject jsonO = new JSONObject(returnJson);
				int status = jsonO.getInt("status");
				if (1 == status){
					// getJSONObject throws when a section key is missing, which jumps to the catch
					// and leaves this and every later section unset. A section that is present but
					// malformed is handled inside its helper, which catches its own errors and
					// returns whatever it parsed.
					JSONObject rotationJson = jsonO.getJSONObject("rotation");
					List<Rotation> rotations = getRotation(rotationJson);
					homeModle.setRotations(rotations);
					
					JSONObject projectJson = jsonO.getJSONObject("project");
					List<Project> projects = getProject(projectJson);
					homeModle.setProjects(projects);
					
					JSONObject engineJson = jsonO.getJSONObject("engine");
					List<Engine> engines = getEngine(engineJson);
					homeModle.setEngines(engines);
					
					JSONObject videoJson = jsonO.getJSONObject("video");
					List<Video> videos = getVideo(videoJson);
					homeModle.setVideos(videos);
				}							
			} catch (JSONException e) {
				// Only JSONException is caught here; the helpers catch everything themselves, so
				// nothing else is expected from them.
				e.printStackTrace();
			}
		}
		
		return homeModle;
	}

	/**
	 * Parses a section shaped as status plus list, whose items use the keys Id, videoTitle and
	 * Photo with exactly that casing. A status other than 1 or a missing key gives an empty or
	 * shortened list. A failure on item n keeps items 0 to n-1, because each video is added only
	 * after all its fields are read.
	 */
	private static List<Video> getVideo(JSONObject json) {
		List<Video> videos = new ArrayList<Video>();
		try {
			int status = json.getInt("status");
			if (1 == status){
				JSONArray list = json.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Video video = new Video();
						video.setId(item.getString("Id"));
						video.setVideoTitle(item.getString("videoTitle"));
						video.setPhoto(item.getString("Photo"));	

						videos.add(video);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videos;
	}
	
	/**
	 * Parses the older video detail format, whose success marker is an integer status. Scalar
	 * fields are read first, then an optional project, optional recommends and an optional
	 * commentslist. Any missing required key ends parsing in the catch, and the Video is returned
	 * with only the fields set before that point.
	 */
	public static Video getVideoDetail(String jsonString){
		Video video = new Video();
		try {
			JSONObject json = new JSONObject(jsonString);
			int status = json.getInt("status");
			if (1 == status){
				video.setId(json.getString("id"));
				// The title comes from the key tittle in this format, while the nested project
				// below also uses tittle and the recommends items use title.
				video.setVideoTitle(json.getString("tittle"));
				video.setPhoto(json.getString("pic_url"));
				video.setVideoUrl(json.getString("video_url"));
				video.setVideoUrl2(json.getString("video_url2"));
				video.setVideoCode(json.getString("videoCode"));
				video.setUrl(json.getString("web_url"));
				video.setUserId(json.getString("user_id"));
				video.setUserName(json.getString("user_name"));
				video.setIntroduction(json.getString("introduction"));
				video.setCategory1Id(json.getString("category1_id"));
				video.setCategory1Name(json.getString("category1_name"));
				video.setCategory2Id(json.getString("category2_id"));
				video.setCategory2Name(json.getString("category2_name"));
				video.setLiked(json.getString("liked"));
				video.setContent(json.getString("content2"));
				video.setTotalComments(json.getString("total_comments"));
				// isNull is true both when project is absent and when it is JSON null, so either
				// case leaves the video's project unset instead of throwing.
				if (!json.isNull("project")){
					Project project = new Project();
					JSONObject projectJson = json.getJSONObject("project");
					project.setId(projectJson.getString("id"));
					project.setP_name(projectJson.getString("tittle"));
					project.setP_photo(projectJson.getString("pic_url"));
					project.setP_total_money(projectJson.getString("total_money"));
					project.setP_current_money(projectJson.getString("current_money"));
					project.setPercentage(projectJson.getString("percentage"));
					project.setLastDay(projectJson.getString("last_day"));
					video.setProject(project);
				}
				
				
				// has only checks that the key exists. A recommends key holding JSON null passes
				// this check, and getJSONArray then throws, which skips the comments as well.
				if (json.has("recommends")){
					List<Video> recommends = new ArrayList<Video>();
					JSONArray recommendsJson = json.getJSONArray("recommends");
					if (recommendsJson != null && recommendsJson.length() > 0){
						for (int i = 0 ; i< recommendsJson.length(); i ++){
							Video videoItem = new Video();
							JSONObject videoItemJson = recommendsJson.getJSONObject(i);
							videoItem.setId(videoItemJson.getString("id"));
							videoItem.setVideoTitle(videoItemJson.getString("title"));
							videoItem.setPhoto(videoItemJson.getString("pic_url"));							
							videoItem.setUserId(videoItemJson.getString("user_id"));
							videoItem.setUserName(videoItemJson.getString("user_name"));
							videoItem.setCategory1Id(videoItemJson.getString("category1_id"));
							videoItem.setCategory1Name(videoItemJson.getString("category1_name"));
							videoItem.setCategory2Id(videoItemJson.getString("category2_id"));
							videoItem.setCategory2Name(videoItemJson.getString("category2_name"));
							recommends.add(videoItem);
						}
					}
					// An empty recommends array still sets an empty list, so callers can tell an
					// empty array from an absent key, which leaves recommends unset.
					video.setRecommends(recommends);
				}
				
				if (json.has("commentslist")){
					List<Comment> comments = new ArrayList<Comment>();
					JSONArray commentsJson = json.getJSONArray("commentslist");
					if (commentsJson != null && commentsJson.length() > 0){
						for (int i = 0 ; i< commentsJson.length(); i++){
							Comment commentItem = new Comment();
							JSONObject commentItemJson = commentsJson.getJSONObject(i);
							commentItem.setId(commentItemJson.getString("id"));
							commentItem.setComment(commentItemJson.getString("comment"));							
							commentItem.setUserId(commentItemJson.getString("user_id"));
							commentItem.setUserName(commentItemJson.getString("user_name"));	
							commentItem.setTittle(commentItemJson.getString("user_tittle"));
							commentItem.setUserFace(commentItemJson.getString("user_face"));													
							commentItem.setLiked(commentItemJson.getString("liked"));
							commentItem.setAddTime(commentItemJson.getString("time"));
							
							
							// get throws if a comment has no photo key at all, ending the whole
							// parse. A photo value that is present but not an array, such as a
							// string or JSON null, is tolerated and leaves that comment's photos
							// unset.
							Object pics = commentItemJson.get("photo");
							if (pics != null && JSONArray.class.isInstance(pics)){
								List<String> photos = new ArrayList<String>();
								JSONArray picsArray = (JSONArray) pics;
								for (int j = 0; j < picsArray.length(); j ++){
									// Blank names are skipped, so an array holding a.jpg and an
									// empty string yields a single URL, the prefix followed by
									// a.jpg.
									if (StringUtils.isNotBlank(picsArray.getString(j)))
										photos.add(pro_photo_url + picsArray.getString(j));
								}
								commentItem.setPhotos(photos);
							}
							comments.add(commentItem);
						}
					}
					// The list is attached only after the loop finishes, so a failure inside any
					// comment leaves the video with no comments, even though earlier items were
					// parsed.
					video.setComments(comments);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return video;
	}
	
	
	/**
	 * Parses the newer detail format, marked by a boolean res. The main record sits in a video
	 * object, which also carries the optional tags and fan_list. Project, you_may_like, comment
	 * and goods are optional arrays at the top level of the response. Optional parts are guarded
	 * by key checks, but every field inside them is required, and the first missing one ends
	 * parsing with the Video partly filled.
	 */
	public static Video getVideoDetailNew(String jsonString){
		Video video = new Video();
		try {
			JSONObject json = new JSONObject(jsonString);
			// getBoolean throws when res is missing, so a response without it goes straight to the
			// catch and returns an empty Video.
			boolean status = json.getBoolean("res");
			if (status){
				JSONObject videoJson = json.getJSONObject("video");
				video.setId(videoJson.getString("id"));
				video.setVideoTitle(videoJson.getString("title"));
				video.setPhoto(videoJson.getString("photo"));
				video.setVideoUrl(videoJson.getString("video_url"));
				// The key video fills videoUrl2 and the key video_url fills videoUrl.
				video.setVideoUrl2(videoJson.getString("video"));
				video.setUserId(videoJson.getString("user_id"));
				video.setUserName(videoJson.getString("user_name"));
				video.setUserIcon(videoJson.getString("user_avatar"));
				video.setIntroduction(videoJson.getString("introduction"));
				video.setIsLiked(videoJson.getBoolean("is_liked"));
				video.setIsFollow(videoJson.getBoolean("is_followed"));
				video.setContent(videoJson.getString("content_url"));
				video.setType(videoJson.getString("type"));
				video.setPubTime(videoJson.getString("pub_time"));
				// These counters use getInt, so each must be a number for parsing to continue. A
				// count that is absent or not numeric stops parsing here, which also drops the
				// optional parts that follow.
				video.setViewTimesCount(videoJson.getInt("view_times"));
				video.setTotalComments(videoJson.getString("comments"));
				video.setLikedCount(videoJson.getInt("liked"));
				video.setCollectionCount(videoJson.getInt("collection"));
				video.setHotCount(videoJson.getInt("hot"));
				
				// Checking the copied key list for tags works as a presence test. A tags array
				// that is present but empty leaves the video's tags unset rather than empty.
				if (StringUtils.copyIterator(videoJson.keys()).contains("tags")){
					JSONArray tagsJson = videoJson.getJSONArray("tags");
					if (tagsJson != null && tagsJson.length() > 0){
						List<String> tags = new ArrayList<String>();
						for (int i = 0; i < tagsJson.length(); i ++){
							String tagsItem = tagsJson.getString(i);
							tags.add(tagsItem.toString());
						}
						video.setTags(tags);
					}
				}
					
				// fan_sum sits outside any presence check, so a response without it stops the
				// parse here and skips fans, projects, recommendations, comments and goods.
				video.setFanSum(videoJson.getInt("fan_sum"));
				
				if (StringUtils.copyIterator(videoJson.keys()).contains("fan_list")){
					JSONArray fanListJson = videoJson.getJSONArray("fan_list");
					if (fanListJson != null && fanListJson.length() > 0){
						List<User> fans = new ArrayList<User>();
						for (int i = 0; i < fanListJson.length(); i ++){
							JSONObject fanItem = fanListJson.getJSONObject(i);
							User user = new User();
							// Each fan becomes a User holding only an id, a name and an avatar.
							user.setId(fanItem.getString("user_id"));
							user.setName(fanItem.getString("user_name"));
							user.setUserFace(fanItem.getString("user_avatar"));
							fans.add(user);
						}
						video.setFans(fans);
					}
				}
				
				// project is looked up on the top-level json, not on the video object, and it
				// holds an array of projects rather than the single object used by getVideoDetail.
				if (StringUtils.copyIterator(json.keys()).contains("project")){
					JSONArray projectsJson = json.getJSONArray("project");
					if (projectsJson != null && projectsJson.length() > 0){
						List<Project> projects = new ArrayList<Project>();
						for (int i = 0; i < projectsJson.length(); i ++){
							JSONObject dataItemJson = projectsJson.getJSONObject(i);
							Project project = new Project();
							project.setId(dataItemJson.getString("id"));
							project.setUserId(dataItemJson.getString("user_id"));
							project.setP_name(dataItemJson.getString("p_name"));
							project.setP_photo(dataItemJson.getString("p_photo"));
							project.setP_video(dataItemJson.getString("video_url"));
							project.setP_current_money(dataItemJson.getString("p_current_money"));
							project.setP_introduction(dataItemJson.getString("p_summary"));
							// progress fills bar_percentage, and percentage stays unset in this
							// format.
							project.setBar_percentage(dataItemJson.getString("progress"));
							// Concatenating with an empty string turns the integer into its
							// decimal text, so p_days 12 is stored as "12".
							project.setLastDay("" + dataItemJson.getInt("p_days"));
							project.setUserName(dataItemJson.getString("user_name"));
							project.setUserIcon(dataItemJson.getString("user_avatar"));
							project.setPubTime(dataItemJson.getString("pub_time"));
							project.setViewTimesCount(dataItemJson.getInt("view_times"));
							project.setCommentsCount(dataItemJson.getInt("comments"));
							project.setLikedCount(dataItemJson.getInt("liked"));
							project.setCollectionCount(dataItemJson.getInt("collection"));
							project.setHotCount(dataItemJson.getInt("hot"));
							projects.add(project);
						}
						video.setProjects(projects);
					}
				}
				
				// There is no length check here, unlike the other arrays: an empty you_may_like
				// still sets an empty recommends list, while an absent key leaves recommends
				// unset.
				if (StringUtils.copyIterator(json.keys()).contains("you_may_like")){
					List<Video> recommends = new ArrayList<Video>();
					JSONArray recommendsJson = json.getJSONArray("you_may_like");
					for (int i = 0; i < recommendsJson.length(); i ++){
						JSONObject dataItemJson = recommendsJson.getJSONObject(i);
						Video videoItem = new Video();
						videoItem.setId(dataItemJson.getString("id"));
						videoItem.setVideoTitle(dataItemJson.getString("title"));
						videoItem.setPhoto(dataItemJson.getString("photo"));
						videoItem.setVideoUrl(dataItemJson.getString("video_url"));
						videoItem.setUserId(dataItemJson.getString("user_id"));
						videoItem.setUserName(dataItemJson.getString("user_name"));
						videoItem.setUserIcon(dataItemJson.getString("user_avatar"));
						videoItem.setPubTime(dataItemJson.getString("pub_time"));
						videoItem.setIntroduction(dataItemJson.getString("introduction"));
						videoItem.setViewTimesCount(dataItemJson.getInt("view_times"));
						videoItem.setCommentsCount(dataItemJson.getInt("comments"));
						videoItem.setLikedCount(dataItemJson.getInt("liked"));
						videoItem.setCollectionCount(dataItemJson.getInt("collection"));
						videoItem.setHotCount(dataItemJson.getInt("hot"));
						videoItem.setIsLiked(dataItemJson.getBoolean("is_liked"));
						recommends.add(videoItem);
					}
					video.setRecommends(recommends);
					
				}
				
				
				// Comments come from the top-level comment array. In this format the comment text
				// is under text and the time under pub_time, where getVideoDetail uses comment and
				// time.
				if (StringUtils.copyIterator(json.keys()).contains("comment")){
					List<Comment> comments = new ArrayList<Comment>();
					JSONArray commentsJson = json.getJSONArray("comment");
					if (commentsJson != null && commentsJson.length() > 0){
						for (int i = 0 ; i< commentsJson.length(); i++){
							Comment commentItem = new Comment();
							JSONObject commentItemJson = commentsJson.getJSONObject(i);
							commentItem.setId(commentItemJson.getString("id"));
							commentItem.setComment(commentItemJson.getString("text"));							
							commentItem.setUserId(commentItemJson.getString("user_id"));
							commentItem.setUserName(commentItemJson.getString("user_name"));	
							commentItem.setUserFace(commentItemJson.getString("user_avatar"));													
							commentItem.setLiked(commentItemJson.getString("liked"));
							commentItem.setAddTime(commentItemJson.getString("pub_time"));
							// reply_count and is_liked are typed reads, so a comment with either
							// one missing or of the wrong type aborts the loop and leaves the
							// comments unset.
							commentItem.setReplyCount(commentItemJson.getInt("reply_count"));
							commentItem.setIsLiked(commentItemJson.getBoolean("is_liked"));
						
							comments.add(commentItem);
						}
					}
					video.setComments(comments);
				}
				
				if (StringUtils.copyIterator(json.keys()).contains("goods")){
					JSONArray goodsJson = json.getJSONArray("goods");
					if (goodsJson != null && goodsJson.length() > 0){
						// Only the first element of goods is used, and any further items are
						// ignored; an empty array leaves the video's goods unset.
						JSONObject goodsItemJson = goodsJson.getJSONObject(0);
						Goods goods = new Goods();
						goods.setId(goodsItemJson.getString("id"));
						goods.setName(goodsItemJson.getString("name"));
						goods.setPhoto(goodsItemJson.getString("photo"));
						goods.setPrice(goodsItemJson.getString("price"));
						goods.setTbUrl(goodsItemJson.getString("tb_url"));
						goods.setIsCollected(goodsItemJson.getBoolean("is_collected"));
						
						video.setGoods(goods);
					}
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return video;
	}

	/**
	 * Same status plus list shape as getVideo, with items keyed Id, title and Photo; it returns an
	 * empty list when status is not 1 or the list is empty.
	 */
	private static List<Engine> getEngine(JSONObject json) {
		List<Engine> engines = new ArrayList<Engine>();
		try {
			int status = json.getInt("status");
			if (1 == status){
				JSONArray list = json.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Engine engine = new Engine();
						engine.setId(item.getString("Id"));
						engine.setTitle(item.getString("title"));
						engine.setPhoto(item.getString("Photo"));	

						engines.add(engine);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return engines;
	}

	/**
	 * Returns null, not an empty list, when the string itself cannot be parsed; otherwise it
	 * returns whatever getProject2 builds, which is never null.
	 */
	public static List<Project> getProjects(String jsonString) {
		List<Project> project2 = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			project2 = getProject2(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return project2;
	}
	

	/**
	 * Parses a status plus list section into projects. percentage and lastDay are read as integers
	 * and stored as text, so 45 becomes "45". A non-numeric value throws, and the catch keeps only
	 * the projects added before it.
	 */
	public static List<Project> getProject(JSONObject json) {
		List<Project> projects = new ArrayList<Project>();
		try {
			int status = json.getInt("status");
			if (1 == status){
				JSONArray list = json.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("Id"));
						project.setP_name(item.getString("p_name"));
						project.setP_photo(item.getString("p_photo"));	
						project.setP_total_money(item.getString("p_total_money"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setP_endtime(item.getString("p_endtime"));
						project.setP_status(item.getString("p_status"));
						project.setP_introduction(item.getString("p_introduction"));
						project.setPercentage(""+item.getInt("percentage"));
						project.setLastDay(""+item.getInt("lastDay"));
						
						projects.add(project);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return projects;
	}

	/**
	 * Reads orders from the data array after a status-1 check, with no total count. Courier and
	 * CourierNo keep their capitalised key names, and a missing key on item n returns items 0 to
	 * n-1.
	 */
	public static List<Order> getOrders(String jsonString) {
		List<Order> orders = new ArrayList<Order>();
		try {
			JSONObject json = new JSONObject(jsonString);
			int status = json.getInt("status");
			if (1 == status){
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Order order = new Order();
						order.setNumber(item.getString("number"));
						order.setFitness(item.getString("fitness"));
						order.setIsPay(item.getString("isPay"));
						
						order.setTitle(item.getString("title"));
						order.setPrice(item.getString("price"));
						order.setPic_url(item.getString("pic_url"));
						order.setCourier(item.getString("Courier"));
						order.setCourierNo(item.getString("CourierNo"));
						
						orders.add(order);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orders;
	}
	
	/**
	 * Paged order list. A positive total sets the count, and only a non-empty data array sets the
	 * objects. A total of 0 or less returns a SlideDataObject with neither field set. Items also
	 * carry topId, which getOrders does not read.
	 */
	public static SlideDataObject getOrders2(String jsonString) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> orders = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(jsonString);
			int status = json.getInt("status");
			if (1 == status){
				int count = json.getInt("total");
				if (count > 0){
					slideDataObject.setCount(count);
					JSONArray list = json.getJSONArray("data");
					if (list != null && list.length() > 0){
						for (int i = 0; i < list.length(); i++){
							JSONObject item = list.getJSONObject(i);
							
							Order order = new Order();
							order.setNumber(item.getString("number"));
							order.setFitness(item.getString("fitness"));
							order.setTopId(item.getString("topId"));
							order.setIsPay(item.getString("isPay"));
							
							order.setTitle(item.getString("title"));
							order.setPrice(item.getString("price"));
							order.setPic_url(item.getString("pic_url"));
							order.setCourier(item.getString("Courier"));
							order.setCourierNo(item.getString("CourierNo"));
							
							orders.add(order);
						}
						
						slideDataObject.setObjects(orders);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideDataObject;
	}
	
	/**
	 * Reads one order from data, then three nested objects in a fixed order: project, pledges and
	 * maker. All are required. A missing nested object leaves the order holding its scalar fields
	 * plus whichever nested parts were attached before the failure.
	 */
	public static Order getOrderDetail(String jsonString) {
		Order order = new Order();
		try {
			JSONObject json = new JSONObject(jsonString);
			int status = json.getInt("status");
			if (1 == status){
				JSONObject orderJson = json.getJSONObject("data");
			
				order.setId(orderJson.getString("Id"));
				order.setNumber(orderJson.getString("orderNo"));
				order.setTopId(orderJson.getString("topId"));
				order.setUserId(orderJson.getString("userId"));
				order.setAmount(orderJson.getString("amount"));
				order.setTel(orderJson.getString("tel"));
				order.setMail(orderJson.getString("mail"));
				order.setContact(orderJson.getString("contact"));
				order.setAddess(orderJson.getString("addess"));
				order.setP_price(orderJson.getString("p_price"));
				order.setP_fullprice(orderJson.getString("p_fullprice"));
				order.setOrderPrice(orderJson.getString("orderPrice"));
				order.setPostage(orderJson.getString("postage"));
				order.setIsPay(orderJson.getString("isPay"));
				// The order's fitness field is filled from orderStatus here, while getOrders and
				// getOrders2 fill it from a key named fitness.
				order.setFitness(orderJson.getString("orderStatus"));
				order.setCourier(orderJson.getString("Courier"));
				order.setCourierNo(orderJson.getString("CourierNo"));
				order.setSaleRemark(orderJson.getString("saleRemark"));
				
				JSONObject projectJson = orderJson.getJSONObject("project");
				Project project = new Project();
				project.setId(projectJson.getString("Id"));
				project.setUserId(projectJson.getString("userId"));
				project.setP_photo(projectJson.getString("p_photo"));
				project.setP_name(projectJson.getString("p_name"));
				project.setP_supporters(projectJson.getString("p_supporters"));
				project.setP_total_money(projectJson.getString("p_total_money"));
				project.setP_current_money(projectJson.getString("p_current_money"));
				project.setP_endtime(projectJson.getString("p_endtime"));
				project.setPercentage(projectJson.getString("percentage"));
				project.setBar_percentage(projectJson.getString("bar_percentage"));
				project.setLastDay(projectJson.getString("lastDay"));
		
				order.setProject(project);
				
				JSONObject pledgeJson = orderJson.getJSONObject("pledges");
				Pledge pledge = new Pledge();
				// The pledge Id is read with getInt, so a non-numeric Id drops the pledge and the
				// maker that follows.
				pledge.setId(pledgeJson.getInt("Id"));
				pledge.setPrice(pledgeJson.getString("price"));
				pledge.setQuantity(pledgeJson.getString("quantity"));
				pledge.setPhoto(pledgeJson.getString("photo"));
				pledge.setIntroduction(pledgeJson.getString("introduction"));
				pledge.setShipping_days(pledgeJson.getString("shipping_days"));
				pledge.setBuy_amount(pledgeJson.getString("buy_amount"));
				pledge.setPostage(pledgeJson.getString("postage"));
				pledge.setDisplay(pledgeJson.getString("display"));
				
				order.setPledge(pledge);
				
				JSONObject makerJson = orderJson.getJSONObject("maker");
				// The maker is stored as a User holding only the userId and userName fields.
				User maker = new User();
				maker.setId(makerJson.getString("userId"));
				maker.setName(makerJson.getString("userName"));
				order.setMaker(maker);
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return order;
	}
	
	/**
	 * Same item mapping as getProject(JSONObject), but the array sits under data instead of list.
	 * This is the method getProjects relies on.
	 */
	public static List<Project> getProject2(JSONObject json) {
		List<Project> projects = new ArrayList<Project>();
		try {
			int status = json.getInt("status");
			if (1 == status){
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("Id"));
						project.setP_name(item.getString("p_name"));
						project.setP_photo(item.getString("p_photo"));	
						project.setP_total_money(item.getString("p_total_money"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setP_endtime(item.getString("p_endtime"));
						project.setP_status(item.getString("p_status"));
						project.setP_introduction(item.getString("p_introduction"));
						project.setPercentage(""+item.getInt("percentage"));
						project.setLastDay(""+item.getInt("lastDay"));
						
						projects.add(project);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return projects;
	}
	
	
	/**
	 * Overloads getProject(JSONObject) by argument type. It reads a full project record: core
	 * fields, a required creator object, a required pledges array, a total comment count and an
	 * optional commentslist. Only JSONException is caught, so any other runtime exception reaches
	 * the caller.
	 */
	public static Project getProject(String jsonString) {
		Project project = new Project();
		try {
			
			JSONObject json = new JSONObject(jsonString);
				// There is no status check: the data object is read directly, and when it is
				// missing the JSONException leaves a Project with no fields set.
				JSONObject item = json.getJSONObject("data");
				
				
				project.setId(item.getString("Id"));
				project.setP_name(item.getString("p_name"));
				project.setP_photo(item.getString("p_photo"));	
				project.setP_video(item.getString("p_video"));
				project.setP_endtime(item.getString("p_endtime"));
				project.setP_total_money(item.getString("p_total_money"));
				project.setP_current_money(item.getString("p_current_money"));
				project.setP_supporters(item.getString("p_supporters"));
				
				project.setP_summary(item.getString("p_summary"));
				// The introduction is filled from p_introduction2, while p_summary fills the
				// separate summary field above.
				project.setP_introduction(item.getString("p_introduction2"));
				project.setP_comments(item.getString("p_comments"));
				project.setP_updates(item.getString("p_updates"));
				project.setP_status(item.getString("p_status"));
				project.setPercentage(""+item.getInt("percentage"));
				project.setLastDay(""+item.getInt("lastDay"));
				
				JSONObject userJson = item.getJSONObject("user");
				Creater creater = new Creater();
				creater.setUserId(userJson.getString("userId"));
				creater.setUserFace(userJson.getString("userFace"));
				creater.setUserName(userJson.getString("userName"));
				creater.setFans(userJson.getString("fans"));
				creater.setFollow(userJson.getString("follow"));
				project.setCreater(creater);
				
				// pledges must be present or the parse stops here. An empty array leaves the
				// pledge list unset rather than empty.
				JSONArray pledgeListJson = item.getJSONArray("pledges");
				if (pledgeListJson != null && pledgeListJson.length() > 0){
					List<Pledge> pledges = new ArrayList<Pledge>();
					for (int i = 0 ; i < pledgeListJson.length(); i++){
						JSONObject pledgeItem = pledgeListJson.getJSONObject(i);
						Pledge pledge = new Pledge();
						
						// Id, topId and userId are integers on Pledge, read with getInt, while the
						// other pledge fields stay strings.
						pledge.setId(pledgeItem.getInt("Id"));
						pledge.setTopId(pledgeItem.getInt("topId"));
						pledge.setUserId(pledgeItem.getInt("userId"));
						pledge.setPrice(pledgeItem.getString("price"));
						pledge.setQuantity(pledgeItem.getString("quantity"));
						pledge.setPhoto(pledgeItem.getString("photo"));
						pledge.setIntroduction(pledgeItem.getString("introduction"));
						pledge.setBuy_amount(pledgeItem.getString("buy_amount"));
						pledge.setShipping_days(pledgeItem.getString("shipping_days"));	
						pledge.setPostage(pledgeItem.getString("postage"));
						pledge.setDisplay(pledgeItem.getString("display"));
						pledge.setTittle(pledgeItem.getString("title"));
						
						pledges.add(pledge);
					}
					project.setPledges(pledges);
				}
				
				// total_comments is read after the pledges, so a failure in any pledge also leaves
				// this count and the comments unset.
				project.setTotalComments(item.getString("total_comments"));
				if (item.has("commentslist")){
					List<Comment> comments = new ArrayList<Comment>();
					JSONArray commentsJson = item.getJSONArray("commentslist");
					if (commentsJson != null && commentsJson.length() > 0){
						for (int i = 0 ; i< commentsJson.length(); i++){
							Comment commentItem = new Comment();
							JSONObject commentItemJson = commentsJson.getJSONObject(i);
							commentItem.setId(commentItemJson.getString("id"));
							commentItem.setComment(commentItemJson.getString("comment"));							
							commentItem.setUserId(commentItemJson.getString("user_id"));
							commentItem.setUserName(commentItemJson.getString("user_name"));	
							commentItem.setTittle(commentItemJson.getString("user_tittle"));
							commentItem.setUserFace(commentItemJson.getString("user_face"));													
							commentItem.setLiked(commentItemJson.getString("liked"));
							commentItem.setAddTime(commentItemJson.getString("time"));
							// Every comment parsed here is tagged with the type project, as
							// getTopics also does.
							commentItem.setType("project");
							
							Object pics = commentItemJson.get("photo");
							if (pics != null && JSONArray.class.isInstance(pics)){
								List<String> photos = new ArrayList<String>();
								JSONArray picsArray = (JSONArray) pics;
								for (int j = 0; j < picsArray.length(); j ++){
									if (StringUtils.isNotBlank(picsArray.getString(j)))
										photos.add(pro_photo_url + picsArray.getString(j));
								}
								commentItem.setPhotos(photos);
							}
							comments.add(commentItem);
						}
					}
					project.setComments(comments);
				}
				
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return project;
	}

	/**
	 * Reads a rotation section whose items use capitalised keys Id, Link, Photo and Title. It is
	 * public and takes an already parsed object, as getHomeModle passes it.
	 */
	public static List<Rotation> getRotation(JSONObject json) {
		List<Rotation> rotations = new ArrayList<Rotation>();
		try {
			int status = json.getInt("status");
			if (1 == status){
				JSONArray list = json.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Rotation rotation = new Rotation();
						rotation.setId(item.getString("Id"));
						rotation.setLink(item.getString("Link"));
						rotation.setPhoto(item.getString("Photo"));
						rotation.setTitle(item.getString("Title"));
						
						rotations.add(rotation);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotations;
	}

	/**
	 * Paged engine list. A status of 1 and a positive count are both needed before data is read.
	 * The objects are set only when data has at least one item, so callers can get a count with no
	 * objects.
	 */
	public static SlideDataObject getTabEngine(String tabEngine) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> engines = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(tabEngine);
			int status = json.getInt("status");
			if (1 == status){
				int count = json.getInt("count");
				if (count > 0){
					slideDataObject.setCount(count);
					JSONArray list = json.getJSONArray("data");
					if (list != null && list.length() > 0){
						for (int i = 0; i < list.length(); i++){
							JSONObject item = list.getJSONObject(i);
							
							Engine engine = new Engine();
							engine.setId(item.getString("Id"));
							engine.setTitle(item.getString("title"));
							engine.setPhoto(item.getString("photo"));							
							engine.setComments(item.getString("comments"));
							engine.setIntroduction(item.getString("introduction"));
							engine.setLiked(item.getString("liked"));
							engine.setOnline(item.getString("online"));
							// The JSON key starttime feeds setStartime, whose spelling differs
							// from the key.
							engine.setStartime(item.getString("starttime"));
							engine.setAddTime(item.getString("addTime"));
							
							engines.add(engine);
						}
						
						slideDataObject.setObjects(engines);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideDataObject;
	}


	/**
	 * Paged project list guarded by a blank check. percentage and lastDay are kept as the server's
	 * strings rather than parsed as integers. The summary and price come from the project's first
	 * pledge, through the keys first_pledge_introduction and first_pledge_price.
	 */
	public static SlideDataObject getTabProject(String resultJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> projects = new ArrayList<Object>();
		if (!StringUtils.isBlank(resultJson)){
			try {
				JSONObject json = new JSONObject(resultJson);
				int status = json.getInt("status");
				if (1 == status){
					int count = json.getInt("count");
					if (count > 0){
						slideDataObject.setCount(count);
						JSONArray list = json.getJSONArray("data");
						if (list != null && list.length() > 0){
							for (int i = 0; i < list.length(); i++){
								JSONObject item = list.getJSONObject(i);
								
								Project project = new Project();
								project.setId(item.getString("Id"));
								project.setP_name(item.getString("p_name"));
								project.setP_photo(item.getString("p_photo"));
								project.setPercentage(item.getString("percentage"));
								project.setP_summary(item.getString("first_pledge_introduction"));
								project.setP_current_money(item.getString("p_current_money"));
								project.setLastDay(item.getString("lastDay"));
								project.setPrice(item.getString("first_pledge_price"));
								projects.add(project);
							}
							
							slideDataObject.setObjects(projects);
						}
					}
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return slideDataObject;
	}

	/**
	 * Builds the lab tab from three sections, banner, makerlist and prolist, each with its own
	 * status and list. A blank input or a status other than 1 returns an empty model. A missing
	 * section key stops the later sections from being set.
	 */
	public static TabLabModle getTabLabModle(String returnJson) {
		TabLabModle tabLib = new TabLabModle();
		
		if (!StringUtils.isBlank(returnJson)){
			try {
				JSONObject jsonO = new JSONObject(returnJson);
				int status = jsonO.getInt("status");
				if (1 == status){
					JSONObject rotationJson = jsonO.getJSONObject("banner");
					List<Rotation> rotations = getBanner(rotationJson);
					tabLib.setRotations(rotations);
					
					JSONObject videoJson = jsonO.getJSONObject("makerlist");
					List<Video> makerlist = getMakerlist(videoJson);
					tabLib.setMakerlist(makerlist);
					
					JSONObject prolistJson = jsonO.getJSONObject("prolist");
					// prolist goes through the same helper as makerlist, so its items must share
					// that shape, with Id, videoTitle and a lowercase photo, and it comes back as
					// a list of Video.
					List<Video> prolist = getMakerlist(prolistJson);
					tabLib.setProlist(prolist);				
					
				}							
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return tabLib;
	}

	/**
	 * Maps banner items onto Rotation: the key url fills the link and videophoto fills the photo,
	 * unlike getRotation's Link and Photo.
	 */
	private static List<Rotation> getBanner(JSONObject jsonObject) {
		List<Rotation> rotations = new ArrayList<Rotation>();
		try {
			int status = jsonObject.getInt("status");
			if (1 == status){
				JSONArray list = jsonObject.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Rotation rotation = new Rotation();
						rotation.setId(item.getString("Id"));						
						rotation.setLink(item.getString("url"));
						rotation.setPhoto(item.getString("videophoto"));
						rotation.setTitle(item.getString("title"));
						
						rotations.add(rotation);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotations;
	}

	/**
	 * Like getVideo, but the item photo key is lowercase photo; Photo here would throw and end the
	 * list early.
	 */
	private static List<Video> getMakerlist(JSONObject json) {
		List<Video> videos = new ArrayList<Video>();
		try {
			int status = json.getInt("status");
			if (1 == status){
				JSONArray list = json.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Video video = new Video();
						video.setId(item.getString("Id"));
						video.setVideoTitle(item.getString("videoTitle"));
						video.setPhoto(item.getString("photo"));	

						videos.add(video);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videos;
	}

	/**
	 * Reads the older profile format: status 1, then a data object with many required string
	 * fields. A missing field stops the parse and returns the User filled up to that point.
	 */
	public static User getUserInfo(String returnJson) {
		User user = new User();
		try {
			JSONObject json = new JSONObject(returnJson);
			int status = json.getInt("status");
			
			if (1 == status){
				JSONObject item = json.getJSONObject("data");
	
				user.setId(item.getString("userId"));
				user.setName(item.getString("userName"));
				user.setUserFace(item.getString("userFace"));
				user.setFans(item.getString("fans"));
				user.setFollow(item.getString("follow"));
				user.setVisitors(item.getString("visitors"));
				user.setTrueName(item.getString("trueName"));
				user.setMobile(item.getString("mobile"));
				user.setZipcode(item.getString("zipcode"));
				user.setProvince(item.getString("Province"));
				user.setCity(item.getString("City"));
				user.setArea(item.getString("Area"));
				user.setAddess(item.getString("addess"));
				user.setUserMail(item.getString("userMail"));
				// The balance is a double read with getDouble, so a non-numeric UserBalance stops
				// the parse here.
				user.setBalance(item.getDouble("UserBalance"));
				// The birthday is joined with hyphens from the three raw strings, with no padding,
				// so b_year 1990, b_month 5 and b_day 3 give "1990-5-3".
				user.setBirthday(item.getString("b_year")+"-"+item.getString("b_month")+"-"+item.getString("b_day"));
				// The parts too: SettingOtherActivity sends them back unless a new date is picked.
				user.setbYear(item.getString("b_year"));
				user.setbMonth(item.getString("b_month"));
				user.setbDay(item.getString("b_day"));
				user.setGender(item.getString("gender"));
				user.setQq(item.getString("QQ"));
				user.setJob(item.getString("job"));
				user.setNtroduction(item.getString("introduction"));
				user.setOrders(item.getString("orders"));
				user.setParticipate(item.getString("participate"));
				user.setProjects(item.getString("projects"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Reads the newer profile format, marked by a boolean res. Profile fields come from data,
	 * while the video and project arrays are read from the top level of the response. Each list is
	 * set only when its array has items.
	 */
	public static User getUserInfoNew(String returnJson) {
		User user = new User();
		if (!StringUtils.isBlank(returnJson)){
			try {
				JSONObject json = new JSONObject(returnJson);
				boolean status = json.getBoolean("res");
				
				if (status){
					JSONObject item = json.getJSONObject("data");
		
					user.setId(item.getString("user_id"));
					user.setName(item.getString("user_name"));
					user.setUserFace(item.getString("user_avatar"));
					user.setProvince(item.getString("province"));
					user.setGender(item.getString("gender"));
					user.setFans(item.getString("fans"));//关注我的粉丝人数
					user.setFollow(item.getString("follow"));//我关注的人数
					user.setNtroduction(item.getString("introduction"));//个人简介
					user.setMakerNum(item.getString("creative"));//创客数
					user.setVideoNum(item.getString("videos"));
					user.setProjects(item.getString("projects"));
					user.setOrders(item.getString("orders"));
					// The draft and collection sums are integers, read with getInt, unlike the
					// string counts above them.
					user.setDraftNum(item.getInt("ugc_draft_sum"));
					user.setShoucangNum(item.getInt("collect_sum"));
					
					// A missing video array throws here, which also skips the project array below
					// it.
					JSONArray videoJson = json.getJSONArray("video");
					if (videoJson.length() > 0){
						List<Video> dataItems = new ArrayList<Video>();
						for (int i = 0; i < videoJson.length(); i++){
							JSONObject dataItemJson = videoJson.getJSONObject(i);
							Video video = new Video();
							video.setId(dataItemJson.getString("id"));
							video.setVideoTitle(dataItemJson.getString("title"));
							video.setPhoto(dataItemJson.getString("photo"));
							video.setVideoUrl(dataItemJson.getString("video_url"));
							video.setUserId(dataItemJson.getString("user_id"));
							video.setUserName(dataItemJson.getString("user_name"));
							video.setUserIcon(dataItemJson.getString("user_avatar"));
							video.setPubTime(dataItemJson.getString("pub_time"));
							video.setIntroduction(dataItemJson.getString("introduction"));
							video.setViewTimesCount(dataItemJson.getInt("view_times"));
							video.setCommentsCount(dataItemJson.getInt("comments"));
							video.setLikedCount(dataItemJson.getInt("liked"));
							video.setCollectionCount(dataItemJson.getInt("collection"));
							video.setHotCount(dataItemJson.getInt("hot"));
							video.setIsLiked(dataItemJson.getBoolean("is_liked"));
							
							dataItems.add(video);
						}
						
						user.setVideoList(dataItems);
					}
					
					JSONArray projectJson = json.getJSONArray("project");
					if (projectJson.length() > 0){
						List<Project> projectItems = new ArrayList<Project>();
						for (int i = 0; i < projectJson.length(); i++){
							JSONObject dataItemJson = projectJson.getJSONObject(i);
							Project project = new Project();
							project.setId(dataItemJson.getString("id"));
							project.setP_name(dataItemJson.getString("p_name"));//项目名称
							project.setP_photo(dataItemJson.getString("p_photo"));//项目图片
							project.setP_video(dataItemJson.getString("video_url"));//项目视频
							project.setP_current_money(dataItemJson.getString("p_current_money"));//当前支持金额	
							project.setP_introduction(dataItemJson.getString("p_summary"));//项目简介
							project.setBar_percentage(dataItemJson.getString("progress"));//进度条百分比
							project.setLastDay("" + dataItemJson.getInt("p_days"));//剩余多少天
							
							project.setUserId(dataItemJson.getString("user_id"));
							project.setUserName(dataItemJson.getString("user_name"));
							project.setUserIcon(dataItemJson.getString("user_avatar"));
							project.setPubTime(dataItemJson.getString("pub_time"));
							project.setViewTimesCount(dataItemJson.getInt("view_times"));
							project.setCommentsCount(dataItemJson.getInt("comments"));
							project.setLikedCount(dataItemJson.getInt("liked"));
							project.setCollectionCount(dataItemJson.getInt("collection"));
							project.setHotCount(dataItemJson.getInt("hot"));
							project.setIsLiked(dataItemJson.getBoolean("is_liked"));
							
							projectItems.add(project);
						}
						
						user.setProjectList(projectItems);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * Reads another user's profile in the newer format. It sets no id, follow count or projects,
	 * and adds the is_followed flag and the video list, which is set only when non-empty.
	 */
	public static User getOtherUserInfoNew(String returnJson) {
		User user = new User();
		if (!StringUtils.isBlank(returnJson)){
			try {
				JSONObject json = new JSONObject(returnJson);
				boolean status = json.getBoolean("res");
				
				if (status){
					JSONObject item = json.getJSONObject("data");
		
					user.setName(item.getString("user_name"));
					user.setUserFace(item.getString("user_avatar"));
					user.setFans(item.getString("fans"));//关注我的粉丝人数
					user.setNtroduction(item.getString("introduction"));//个人简介
					user.setMakerNum(item.getString("creative"));//创客数
					user.setIsFollowed(item.getBoolean("is_followed"));
					
					JSONArray videoJson = json.getJSONArray("video");
					if (videoJson.length() > 0){
						List<Video> dataItems = new ArrayList<Video>();
						for (int i = 0; i < videoJson.length(); i++){
							JSONObject dataItemJson = videoJson.getJSONObject(i);
							Video video = new Video();
							video.setId(dataItemJson.getString("id"));
							video.setVideoTitle(dataItemJson.getString("title"));
							video.setPhoto(dataItemJson.getString("photo"));
							video.setVideoUrl(dataItemJson.getString("video_url"));
							video.setUserId(dataItemJson.getString("user_id"));
							video.setUserName(dataItemJson.getString("user_name"));
							video.setUserIcon(dataItemJson.getString("user_avatar"));
							video.setPubTime(dataItemJson.getString("pub_time"));
							video.setIntroduction(dataItemJson.getString("introduction"));
							video.setViewTimesCount(dataItemJson.getInt("view_times"));
							video.setCommentsCount(dataItemJson.getInt("comments"));
							video.setLikedCount(dataItemJson.getInt("liked"));
							video.setCollectionCount(dataItemJson.getInt("collection"));
							video.setHotCount(dataItemJson.getInt("hot"));
							video.setIsLiked(dataItemJson.getBoolean("is_liked"));
							
							dataItems.add(video);
						}
						
						user.setVideoList(dataItems);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return user;
	}

	/**
	 * Reads topic comments from an optional list array, with no status check. An absent or null
	 * list returns an empty list. Each comment is tagged project, and its photo array gets the
	 * same prefixing and blank filtering as the detail parsers.
	 */
	public static List<Comment> getTopics(String resultJson) {
		List<Comment> comments = new ArrayList<Comment>();
		try {
			JSONObject json = new JSONObject(resultJson);
			if (!json.isNull("list"))
			{
				JSONArray list = json.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Comment comment = new Comment();
						comment.setId(item.getString("Id"));
						comment.setComment(item.getString("comment"));
						comment.setUserId(item.getString("userId"));
						comment.setAddTime(item.getString("addTime"));
						comment.setUserName(item.getString("userName"));
						comment.setUserFace(item.getString("userFace"));
						
						// subIds is filled from the same Id key as the comment id.
						comment.setSubIds(item.getString("Id"));
						comment.setpId(item.getString("pId"));
						comment.setType("project");
						
						// get throws when photo is missing, and the catch then returns only the
						// comments already added.
						Object pics = item.get("photo");
						if (pics != null && JSONArray.class.isInstance(pics)){
							List<String> photos = new ArrayList<String>();
							JSONArray picsArray = (JSONArray) pics;
							for (int j = 0; j < picsArray.length(); j ++){
								if (StringUtils.isNotBlank(picsArray.getString(j)))
									photos.add(pro_photo_url + picsArray.getString(j));
							}
							comment.setPhotos(photos);
						}
						
						comments.add(comment);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}



	/**
	 * Reads commentslist from the top level with no status check; a missing array is caught and
	 * yields an empty list. getComment calls this on the same string it has already parsed.
	 */
	public static List<Comment> getComments(String resultJson) {
		List<Comment> comments = new ArrayList<Comment>();
		
		try {
			JSONObject json = new JSONObject(resultJson);
			JSONArray list = json.getJSONArray("commentslist");
			if (list != null && list.length() > 0){
				for (int i = 0; i < list.length(); i++){
					JSONObject item = list.getJSONObject(i);
					
					Comment comment = new Comment();
					comment.setId(item.getString("Id"));
					comment.setComment(item.getString("comment"));
					comment.setCommentType(item.getString("commentType"));
					comment.setTopId(item.getString("topId"));
					comment.setUserId(item.getString("userId"));
					comment.setAddTime(item.getString("addTime"));
					comment.setUserName(item.getString("userName"));
					comment.setUserFace(item.getString("userFace"));
					comment.setFollow(item.getString("follow"));
					comment.setFans(item.getString("fans"));
					
					comments.add(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}
	
	
	/**
	 * Reads feed comments. A count of zero or more allows parsing, and a negative count returns an
	 * empty list. The text and the video come from each item's feedContent object.
	 */
	public static List<Comment> getComments2(String resultJson) {
		List<Comment> comments = new ArrayList<Comment>();
		
		try {
			JSONObject json = new JSONObject(resultJson);
			int count = json.getInt("count");
			if (count >= 0){
				JSONArray list = json.getJSONArray("list");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Comment comment = new Comment();
						comment.setId(item.getString("Id"));
						comment.setUserId(item.getString("userId"));
						comment.setTopId(item.getString("topId"));
						comment.setAddTime(item.getString("addTime"));
						comment.setUserName(item.getString("userName"));
						comment.setUserFace(item.getString("userFace"));
						
						JSONObject feedContent = item.getJSONObject("feedContent");
						comment.setVideo(feedContent.getString("video"));
						comment.setComment(feedContent.getString("content"));
						
						List<String> photo = new ArrayList<String>();
						// photo is one string of names separated by semicolons. "a.jpg;b.jpg"
						// becomes two entries, and "a.jpg;" becomes one, because split drops
						// trailing empty strings. A single non-blank name becomes a one-item list,
						// and a blank value leaves the list empty.
						String photos = feedContent.getString("photo");
						if (StringUtils.isNotBlank(photos) && photos.contains(";")){
							// Arrays.asList returns a fixed-size list, so code that later adds to
							// this comment's photos would get an UnsupportedOperationException in
							// this case, but not when the list came from the ArrayList branch.
							photo = Arrays.asList(photos.split(";"));
						}
						else if (StringUtils.isNotBlank(photos)){
							photo.add(photos);
						}
						comment.setPhotos(photo);
						
						comments.add(comment);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}
	
	
	/**
	 * Reads comments in the newer format after a true res: text, type, topid, pub_time and user
	 * fields, plus liked, is_liked and reply_count.
	 */
	public static List<Comment> getComments3(String resultJson) {
		List<Comment> comments = new ArrayList<Comment>();
		
		try {
			JSONObject json = new JSONObject(resultJson);

			boolean res = json.getBoolean("res");
			if (res){		
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Comment comment = new Comment();
						comment.setId(item.getString("id"));
						comment.setComment(item.getString("text"));
						comment.setType(item.getString("type"));
						comment.setTopId(item.getString("topid"));
						comment.setUserId(item.getString("user_id"));
						comment.setAddTime(item.getString("pub_time"));
						comment.setUserName(item.getString("user_name"));
						comment.setUserFace(item.getString("user_avatar"));
						comment.setLiked(item.getString("liked"));
						comment.setIsLiked(item.getBoolean("is_liked"));
						comment.setReplyCount(item.getInt("reply_count"));
						
						comments.add(comment);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}
	
	/**
	 * Identical to getComments3 except that it does not read reply_count, so it also accepts items
	 * that lack that key.
	 */
	public static List<Comment> getComments4(String resultJson) {
		List<Comment> comments = new ArrayList<Comment>();
		
		try {
			JSONObject json = new JSONObject(resultJson);

			boolean res = json.getBoolean("res");
			if (res){		
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Comment comment = new Comment();
						comment.setId(item.getString("id"));
						comment.setComment(item.getString("text"));
						comment.setType(item.getString("type"));
						comment.setTopId(item.getString("topid"));
						comment.setUserId(item.getString("user_id"));
						comment.setAddTime(item.getString("pub_time"));
						comment.setUserName(item.getString("user_name"));
						comment.setUserFace(item.getString("user_avatar"));
						comment.setLiked(item.getString("liked"));
						comment.setIsLiked(item.getBoolean("is_liked"));
						
						comments.add(comment);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}



	/**
	 * Reads supporters from the people array, with no status check. The key Id fills the
	 * supporter's userId.
	 */
	public static List<Supporter> getSupporters(String resultJson) {
		List<Supporter> supporters = new ArrayList<Supporter>();
		
		try {
			JSONObject json = new JSONObject(resultJson);
			JSONArray list = json.getJSONArray("people");
			if (list != null && list.length() > 0){
				for (int i = 0; i < list.length(); i++){
					JSONObject item = list.getJSONObject(i);
					
					Supporter supporter = new Supporter();
					
					supporter.setAllamount(item.getString("allamount"));
					supporter.setAllorderPrice(item.getString("allorderPrice"));
					supporter.setUserId(item.getString("Id"));
					supporter.setUserName(item.getString("userName"));
					supporter.setUserFace(item.getString("userFace"));
					supporter.setAddTime(item.getString("addTime"));
					
					supporters.add(supporter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return supporters;
	}

	
	/**
	 * Reads users from the data array into Fan objects, with their fans and follow counts as
	 * strings. It has no status check, and a missing array gives an empty list.
	 */
	public static List<Fan> getFans(String resultJson) {
		List<Fan> fans = new ArrayList<Fan>();
		
		try {
			JSONObject json = new JSONObject(resultJson);
			JSONArray list = json.getJSONArray("data");
			if (list != null && list.length() > 0){
				for (int i = 0; i < list.length(); i++){
					JSONObject item = list.getJSONObject(i);
					
					Fan fanItem = new Fan();
					fanItem.setFans(item.getString("fans"));
					fanItem.setFollow(item.getString("follow"));
					fanItem.setUserId(item.getString("userId"));
					fanItem.setUserName(item.getString("userName"));
					fanItem.setUserFace(item.getString("userFace"));
					
					fans.add(fanItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fans;
	}
	
	/**
	 * Same item mapping as getFans, read from the visitorlist array instead.
	 */
	public static List<Fan> getVisitors(String resultJson) {
		List<Fan> fans = new ArrayList<Fan>();
		
		try {
			JSONObject json = new JSONObject(resultJson);
			JSONArray list = json.getJSONArray("visitorlist");
			if (list != null && list.length() > 0){
				for (int i = 0; i < list.length(); i++){
					JSONObject item = list.getJSONObject(i);
					
					Fan fanItem = new Fan();
					fanItem.setFans(item.getString("fans"));
					fanItem.setFollow(item.getString("follow"));
					fanItem.setUserId(item.getString("userId"));
					fanItem.setUserName(item.getString("userName"));
					fanItem.setUserFace(item.getString("userFace"));
					
					fans.add(fanItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fans;
	}

	/**
	 * commentsCount must be positive before any comments are read. The count is taken from this
	 * field and not from the array length, and the array is parsed by getComments from the raw
	 * string a second time.
	 */
	public static SlideDataObject getComment(String resultJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		try {
			JSONObject json = new JSONObject(resultJson);
			int count = json.getInt("commentsCount");
			if (count > 0){
				slideDataObject.setCount(count);
				List<Comment> comments = getComments(resultJson);
				slideDataObject.setComments(comments);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return slideDataObject;
	}
	
	/**
	 * listRows is used as the count here; a value of zero or less returns an empty object without
	 * reading any topics.
	 */
	public static SlideDataObject getTopic(String resultJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		try {
			JSONObject json = new JSONObject(resultJson);
			int count = json.getInt("listRows");
			if (count > 0){
				slideDataObject.setCount(count);
				List<Comment> comments = getTopics(resultJson);
				slideDataObject.setComments(comments);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return slideDataObject;
	}
	

	/**
	 * getTopics already catches JSONException and returns a list, so this catch only sees other
	 * runtime exceptions. If one occurs, the empty list created here is returned.
	 */
	public static List<Comment> getTopic2(String resultJson) {
		List<Comment> comments = new ArrayList<Comment>();
		try {
			
			comments = getTopics(resultJson);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return comments;
	}

	/**
	 * Reads the data array into Followers, each with an add time, user fields and fans and follow
	 * counts. It has no status check.
	 */
	public static List<Followers> getFollowers(String resultJson) {
		List<Followers> followers = new ArrayList<Followers>();
		try {
			
			JSONObject json = new JSONObject(resultJson);
			JSONArray list = json.getJSONArray("data");
			if (list != null && list.length() > 0){
				for (int i = 0; i < list.length(); i++){
					JSONObject item = list.getJSONObject(i);
					
					Followers supporter = new Followers();
					supporter.setAddTime(item.getString("addTime"));
					supporter.setUserId(item.getString("userId"));
					supporter.setUserName(item.getString("userName"));
					supporter.setUserFace(item.getString("userFace"));
					supporter.setFans(item.getString("fans"));
					supporter.setFollow(item.getString("follow"));
					
					followers.add(supporter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return followers;
	}

	
	/**
	 * Maps a profile-change response to status plus msg for statuses 1 and -1 to -4. Other
	 * statuses get no msg, and a parse failure becomes status 0 with a failure message.
	 */
	public static Map<String, Object> getChangeInfoJson(String json){
		Map<String, Object> keyValue = new HashMap<String, Object>();
		
		try {
			JSONObject jsonO = new JSONObject(json);
			int status = jsonO.getInt("status");
			keyValue.put("status", status);
			if (1 == status){
				keyValue.put("msg", "修改成功！");
			}
			if (-1 == status)
			{
				keyValue.put("msg", "uid或key不正确!");
			}
			if (-2 == status)
			{
				keyValue.put("msg", "验证失败!");
			}
			if (-3 == status)
			{
				keyValue.put("msg", "用户名必须为2-20个字符，并且不能使用特殊字符!");
			}
			if (-4 == status)
			{
				keyValue.put("msg", "用户名已被占用!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			keyValue.put("status", 0);
			keyValue.put("msg", "修改失败，请重试！");
		}
				
		return keyValue;
	}
	
	
	/**
	 * On status 1 the map also carries orderno and orderPrice as strings. Statuses -1 to -8 each
	 * get their own message, and a missing orderno on success turns the result into status 0.
	 */
	public static Map<String, Object> getOrderResultInfo(String json){
		Map<String, Object> keyValue = new HashMap<String, Object>();
		
		try {
			JSONObject jsonO = new JSONObject(json);
			int status = jsonO.getInt("status");
			keyValue.put("status", status);
			if (1 == status){
				keyValue.put("msg", "添加订单成功！");
				keyValue.put("orderno", jsonO.getString("orderno"));
				keyValue.put("orderPrice", jsonO.getString("orderPrice"));
			}
			if (-1 == status)
			{
				keyValue.put("msg", "uid或key不正确!");
			}
			if (-2 == status)
			{
				keyValue.put("msg", "验证失败!");
			}
			if (-3 == status)
			{
				keyValue.put("msg", "必需参数不完整!");
			}
			if (-4 == status)
			{
				keyValue.put("msg", "支持数量不能小于1!");
			}
			if (-5 == status)
			{
				keyValue.put("msg", "此支持项已满额!");
			}
			if (-6 == status)
			{
				keyValue.put("msg", "支持项id不符合规范!");
			}
			if (-7 == status)
			{
				keyValue.put("msg", "支持的产品不存在!");
			}
			if (-8 == status)
			{
				keyValue.put("msg", "支持项不存在!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			keyValue.put("status", 0);
			keyValue.put("msg", "修改失败，请重试！");
		}
				
		return keyValue;
	}


	/**
	 * Reads the data array into notices, using only the keys system_meassage and sendtime.
	 */
	public static List<Notice> getNotices(String jsonString) {
		List<Notice> notices = new ArrayList<Notice>();
		
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray list = json.getJSONArray("data");
			if (list != null && list.length() > 0){
				for (int i = 0; i < list.length(); i++){
					JSONObject item = list.getJSONObject(i);
					
					Notice notice = new Notice();
					
					notice.setMeassage(item.getString("system_meassage"));
					notice.setSendtime(item.getString("sendtime"));
				
					notices.add(notice);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notices;
	}
	
	/**
	 * Paged video list guarded by a blank check. It needs a status of 1 and a positive total
	 * before reading data, and it sets the objects only when data has items.
	 */
	public static SlideDataObject getTabVideo(String tabVideo) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> engines = new ArrayList<Object>();
		if (!StringUtils.isBlank(tabVideo)){
			try {
				JSONObject json = new JSONObject(tabVideo);
				int status = json.getInt("status");
				if (1 == status){
					int count = json.getInt("total");
					if (count > 0){
						slideDataObject.setCount(count);
						JSONArray list = json.getJSONArray("data");
						if (list != null && list.length() > 0){
							for (int i = 0; i < list.length(); i++){
								JSONObject item = list.getJSONObject(i);
								
								Video video = new Video();
								video.setId(item.getString("id"));
								video.setVideoTitle(item.getString("title"));
								video.setPhoto(item.getString("pic_url"));							
								video.setVideoUrl(item.getString("video_url"));
								video.setUserId(item.getString("user_id"));
								video.setUserName(item.getString("user_name"));
								video.setCategory1Id(item.getString("category1_id"));
								video.setCategory1Name(item.getString("category1_name"));
								video.setCategory2Id(item.getString("category2_id"));
								video.setCategory2Name(item.getString("category2_name"));
								
								video.setPubTime(item.getString("pub_time"));
								
								engines.add(video);
							}
							
							slideDataObject.setObjects(engines);
						}
					}
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return slideDataObject;
	}


	/**
	 * Paged commodity list: status 1 and a positive count are required. Items carry name, picture,
	 * shop link, price and two category levels, and have no id.
	 */
	public static SlideDataObject getTabCommodity(String resultJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> engines = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(resultJson);
			int status = json.getInt("status");
			if (1 == status){
				int count = json.getInt("count");
				if (count > 0){
					slideDataObject.setCount(count);
					JSONArray list = json.getJSONArray("data");
					if (list != null && list.length() > 0){
						for (int i = 0; i < list.length(); i++){
							JSONObject item = list.getJSONObject(i);
							
							Commodity commodity = new Commodity();
							commodity.setName(item.getString("name"));
							commodity.setPicUrl(item.getString("pic_url"));							
							commodity.setTaobaoUrl(item.getString("taobao_url"));
							commodity.setPrice(item.getString("price"));
							commodity.setCategory1Id(item.getString("category1_id"));
							commodity.setCategory1Name(item.getString("category1_name"));
							commodity.setCategory2Id(item.getString("category2_id"));
							commodity.setCategory2Name(item.getString("category2_name"));
							
							
							engines.add(commodity);
						}
						
						slideDataObject.setObjects(engines);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideDataObject;
	}

	/**
	 * Builds the discovery page after a true res. Each part is optional and guarded by a key
	 * check: count, banner2, branch and a mixed data array. Parts are set in that order, so a
	 * failure stops only the parts after it, and any exception is caught.
	 */
	public static FindDate getFindDate(String findDateJson) {
		FindDate findDate = new FindDate();
		if (!StringUtils.isBlank(findDateJson)){
			try {
				JSONObject json = new JSONObject(findDateJson);
				if (json.getBoolean("res")){
					// The key list is copied once and reused for every presence check below.
					List<String> keys = StringUtils.copyIterator(json.keys());
					if (keys.contains("count")){
						findDate.setCount(json.getInt("count"));
					}
					
					if (keys.contains("banner2")){
						JSONArray bannerJson = json.getJSONArray("banner2");
						if (bannerJson.length() > 0){
							List<BannerItem> bannerItems = new ArrayList<BannerItem>();
							for (int i = 0; i < bannerJson.length(); i++){
								JSONObject bannerItemJson = bannerJson.getJSONObject(i);
								BannerItem bannerItem = new BannerItem();
								bannerItem.setPhoto(bannerItemJson.getString("photo_url"));
								bannerItem.setType(bannerItemJson.getString("type"));
								bannerItem.setValue(bannerItemJson.getString("value"));
								
								bannerItems.add(bannerItem);
							}
							
							findDate.setBannerItems(bannerItems);
						}
					}
					
					if (keys.contains("branch")){
						JSONArray branchJson = json.getJSONArray("branch");
						if (branchJson.length() > 0){
							List<Map<String, String>> branchs = new ArrayList<Map<String,String>>();
							for (int i = 0; i < branchJson.length(); i++){
								JSONObject branchItemJson = branchJson.getJSONObject(i);
								Map<String, String> branchItem = new HashMap<String, String>();
								// Each branch item is reduced to the first key its iterator yields
								// and that key's value; items with more keys keep only that one.
								// An empty item makes get(0) throw, which the broad catch handles.
								List<String> itemKeys = StringUtils.copyIterator(branchItemJson.keys());
								branchItem.put(itemKeys.get(0), branchItemJson.getString(itemKeys.get(0)));
								branchs.add(branchItem);
							}
							
							findDate.setBranchs(branchs);
						}
					}
					
					if (keys.contains("data")){
						JSONArray dateJson = json.getJSONArray("data");
						if (dateJson.length() > 0){
							List<Object> dataItems = new ArrayList<Object>();
							for (int i = 0; i < dateJson.length(); i++){
								JSONObject dataItemJson = dateJson.getJSONObject(i);
								// Items are split by type: "video" builds a Video and "project"
								// builds a Project. Any other type is skipped, so dataItems can be
								// shorter than the array, and it holds both kinds in server order.
								String type = dataItemJson.getString("type");
								if ("video".equals(type)){
									Video video = new Video();
									video.setId(dataItemJson.getString("id"));
									video.setVideoTitle(dataItemJson.getString("title"));
									video.setPhoto(dataItemJson.getString("photo"));
									video.setVideoUrl(dataItemJson.getString("video_url"));
									video.setUserId(dataItemJson.getString("user_id"));
									video.setUserName(dataItemJson.getString("user_name"));
									video.setUserIcon(dataItemJson.getString("user_avatar"));
									video.setPubTime(dataItemJson.getString("pub_time"));
									video.setIntroduction(dataItemJson.getString("introduction"));
									video.setViewTimesCount(dataItemJson.getInt("view_times"));
									video.setCommentsCount(dataItemJson.getInt("comments"));
									video.setLikedCount(dataItemJson.getInt("liked"));
									video.setCollectionCount(dataItemJson.getInt("collection"));
									video.setHotCount(dataItemJson.getInt("hot"));
									video.setIsLiked(dataItemJson.getBoolean("is_liked"));
									
									dataItems.add(video);
								} else if ("project".equals(type)){
									Project project = new Project();
									project.setId(dataItemJson.getString("id"));
									project.setP_name(dataItemJson.getString("p_name"));//项目名称
									project.setP_photo(dataItemJson.getString("p_photo"));//项目图片
									project.setP_video(dataItemJson.getString("video_url"));//项目视频
									project.setP_current_money(dataItemJson.getString("p_current_money"));//当前支持金额	
									project.setP_introduction(dataItemJson.getString("p_summary"));//项目简介
									project.setBar_percentage(dataItemJson.getString("progress"));//进度条百分比
									project.setLastDay("" + dataItemJson.getInt("p_days"));//剩余多少天
									
									project.setUserId(dataItemJson.getString("user_id"));
									project.setUserName(dataItemJson.getString("user_name"));
									project.setUserIcon(dataItemJson.getString("user_avatar"));
									project.setPubTime(dataItemJson.getString("pub_time"));
									project.setViewTimesCount(dataItemJson.getInt("view_times"));
									project.setCommentsCount(dataItemJson.getInt("comments"));
									project.setLikedCount(dataItemJson.getInt("liked"));
									project.setCollectionCount(dataItemJson.getInt("collection"));
									project.setHotCount(dataItemJson.getInt("hot"));
									project.setIsLiked(dataItemJson.getBoolean("is_liked"));
									
									dataItems.add(project);
								}
							}
							
							findDate.setDataItems(dataItems);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return findDate;
	}

	/**
	 * Reads followed users after a true res: id, name, avatar and introduction only.
	 */
	public static List<User> getGzUsers(String resultJson) {
		List<User> users = new ArrayList<User>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						User user = new User();
						user.setId(item.getString("user_id"));
						user.setName(item.getString("user_name"));
						user.setUserFace(item.getString("user_avatar"));
						user.setNtroduction(item.getString("introduction"));

						users.add(user);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Reads the tags array into Tag objects that carry only a name.
	 */
	public static List<Tag> getTags(String resultJson) {
		List<Tag> tags = new ArrayList<Tag>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONArray list = json.getJSONArray("tags");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Tag tag = new Tag();
						tag.setName(item.getString("name"));

						tags.add(tag);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tags;
	}

	/**
	 * Returns the data array as plain strings rather than Tag objects.
	 */
	public static List<String> getProducyTags(String resultJson) {
		List<String> tags = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){					
						tags.add(list.getString(i));
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tags;
	}

	/**
	 * Reads drafts after a true res. video_url2 fills the video URL and update_time fills the
	 * publish time.
	 */
	public static List<Video> getVideoDraft(String resultJson) {
		List<Video> videos = new ArrayList<Video>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Video video = new Video();
						video.setId(item.getString("id"));
						video.setVideoTitle(item.getString("title"));
						video.setPhoto(item.getString("photo"));
						video.setVideoUrl(item.getString("video_url2"));

						video.setPubTime(item.getString("update_time"));
						String gid = item.getString("gid");
						// Goods are attached only when paseInt(gid, 0) is above zero; otherwise
						// the draft has no goods and gname is not read.
						if (StringUtils.paseInt(gid, 0) > 0){
							Goods goods = new Goods();
							goods.setId(gid);
							goods.setName(item.getString("gname"));
							video.setGoods(goods);
						}
						

						videos.add(video);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videos;
	}

	/**
	 * Reads a topic page after a true res: count first, then the data items. The topic list is
	 * attached on both the normal and the error path, so callers always get a list, possibly
	 * holding only the items parsed before a failure.
	 */
	public static TopicList getTopicList(String resultJson) {
		TopicList topicList = new TopicList();
		List<Topic> topics = new ArrayList<Topic>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				topicList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Topic topic = new Topic();
						// The topic id is an int read with getInt, while view_sum stays a string.
						topic.setId(item.getInt("id"));
						topic.setName(item.getString("name"));
						topic.setIntro(item.getString("intro"));
						topic.setPhotoUrl(item.getString("photo_url"));
						topic.setViewSum(item.getString("view_sum"));

						topics.add(topic);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			topicList.setTopicList(topics);
			return topicList;
		}
		topicList.setTopicList(topics);
		return topicList;
	}

	/**
	 * Reads one topic from the tag object plus its videos from the top-level video array. The
	 * video count comes from the top-level count, not from the array length.
	 */
	public static Topic getTopicWithVideoList(String resultJson) {
		Topic topic = new Topic();
		List<Video> videoList = new ArrayList<Video>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONObject tabJSONObject = json.getJSONObject("tag");
				topic.setId(tabJSONObject.getInt("id"));
				topic.setName(tabJSONObject.getString("name"));
				topic.setIntro(tabJSONObject.getString("intro"));
				topic.setPhotoUrl(tabJSONObject.getString("photo_url"));
				topic.setViewSum(tabJSONObject.getString("view_sum"));
				topic.setBgPhotoUrl(tabJSONObject.getString("bg_photo_url"));
				topic.setCollectSum(tabJSONObject.getString("collect_sum"));
				topic.setVideoNum(json.getInt("count"));
				
				JSONArray list = json.getJSONArray("video");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject dataItemJson = list.getJSONObject(i);
						Video video = new Video();
						video.setId(dataItemJson.getString("id"));
						video.setVideoTitle(dataItemJson.getString("title"));
						video.setPhoto(dataItemJson.getString("photo"));
						video.setVideoUrl(dataItemJson.getString("video_url"));
						video.setUserId(dataItemJson.getString("user_id"));
						video.setUserName(dataItemJson.getString("user_name"));
						video.setUserIcon(dataItemJson.getString("user_avatar"));
						video.setPubTime(dataItemJson.getString("pub_time"));
						video.setIntroduction(dataItemJson.getString("introduction"));
						video.setViewTimesCount(dataItemJson.getInt("view_times"));
						video.setCommentsCount(dataItemJson.getInt("comments"));
						video.setLikedCount(dataItemJson.getInt("liked"));
						video.setCollectionCount(dataItemJson.getInt("collection"));
						video.setHotCount(dataItemJson.getInt("hot"));
						video.setIsLiked(dataItemJson.getBoolean("is_liked"));
						
						videoList.add(video);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// This early return skips setVideoList, so after a failure the topic's video list
			// stays unset, unlike the list parsers that attach their partial list in the catch.
			return topic;
		}
		
		topic.setVideoList(videoList);
		return topic;
	}

	/**
	 * Reads like notifications after a true res, with count and items. The list is attached on
	 * both paths, so a failure on item n returns items 0 to n-1.
	 */
	public static UpMsgList getUpMsgList(String resultJson) {
		UpMsgList upMsgList = new UpMsgList();
		List<UpMsg> upMsgs = new ArrayList<UpMsg>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				upMsgList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						UpMsg upMsg = new UpMsg();
						upMsg.setUserId(item.getString("user_id"));
						upMsg.setType(item.getString("type"));
						upMsg.setDate(item.getString("add_time"));
						upMsg.setVideoImgUrl(item.getString("photo_url"));
						upMsg.setUserName(item.getString("user_name"));
						upMsg.setUserFace(item.getString("user_avatar"));
						

						upMsgs.add(upMsg);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			upMsgList.setUpMsgList(upMsgs);
			return upMsgList;
		}
		upMsgList.setUpMsgList(upMsgs);
		return upMsgList;
	}

	/**
	 * Same pattern as getUpMsgList for follow notifications. Here the keys are userid and addtime
	 * without underscores.
	 */
	public static GzMsgList getGzMsgList(String resultJson) {
		GzMsgList gzMsgList = new GzMsgList();
		List<GzMsg> gzMsgs = new ArrayList<GzMsg>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				gzMsgList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						GzMsg gzMsg = new GzMsg();
						gzMsg.setUserId(item.getString("userid"));
						gzMsg.setTime(item.getString("addtime"));
						gzMsg.setUserName(item.getString("user_name"));
						gzMsg.setUserFace(item.getString("user_avatar"));
						
						gzMsgs.add(gzMsg);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			gzMsgList.setGzMsgList(gzMsgs);
			return gzMsgList;
		}
		gzMsgList.setGzMsgList(gzMsgs);
		return gzMsgList;
	}

	/**
	 * Comment notifications, read with the same keys as getGzMsgList plus type and photo_url. The
	 * list is attached on both paths.
	 */
	public static CommentMsgList getCommentMsgList(String resultJson) {
		CommentMsgList commentMsgList = new CommentMsgList();
		List<CommentMsg> commentMsgs = new ArrayList<CommentMsg>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				commentMsgList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						CommentMsg commentMsg = new CommentMsg();
						commentMsg.setUserId(item.getString("userid"));
						commentMsg.setUserName(item.getString("user_name"));
						commentMsg.setUserFace(item.getString("user_avatar"));
						commentMsg.setDate(item.getString("addtime"));
						commentMsg.setType(item.getString("type"));
						commentMsg.setVideoImgUrl(item.getString("photo_url"));
						
						commentMsgs.add(commentMsg);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			commentMsgList.setCommentMsgList(commentMsgs);
			return commentMsgList;
		}
		commentMsgList.setCommentMsgList(commentMsgs);
		return commentMsgList;
	}

	/**
	 * Reads makers after a true res. fans is an int and is_follow a boolean, so either being
	 * missing or mistyped ends the list at that item.
	 */
	public static List<Maker> getMakerList(String resultJson) {
		List<Maker> makers = new ArrayList<Maker>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Maker maker = new Maker();
						maker.setUserId(item.getString("user_id"));
						maker.setUserName(item.getString("user_name"));
						maker.setUserFace(item.getString("user_avatar"));
						maker.setFans(item.getInt("fans"));
						maker.setFollow(item.getBoolean("is_follow"));
						maker.setIntroduction(item.getString("introduction"));
						
						makers.add(maker);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return makers;
	}

	/**
	 * Search result page for videos. The count comes from count, and the items carry no user name
	 * or avatar and no is_liked flag. The list is attached on both paths.
	 */
	public static VideoList getSearchVideoList(String resultJson) {
		VideoList videoList = new VideoList();
		List<Video> videos = new ArrayList<Video>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				videoList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Video video = new Video();
						video.setId(item.getString("id"));
						video.setPubTime(item.getString("pub_time"));
						video.setUserId(item.getString("user_id"));
						video.setVideoUrl(item.getString("video_url"));
						video.setVideoTitle(item.getString("title"));
						video.setPhoto(item.getString("photo"));
						video.setIntroduction(item.getString("introduction"));
						video.setViewTimesCount(item.getInt("view_times"));
						video.setCommentsCount(item.getInt("comments"));
						video.setLikedCount(item.getInt("liked"));
						video.setCollectionCount(item.getInt("collection"));
						video.setHotCount(item.getInt("hot"));

						videos.add(video);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			videoList.setVideoList(videos);
			return videoList;
		}
		videoList.setVideoList(videos);
		return videoList;
	}

	/**
	 * Search result page for projects, with the same structure as getSearchVideoList.
	 */
	public static ProjectList getSearchProjectList(String resultJson) {
		ProjectList projectList = new ProjectList();
		List<Project> projects = new ArrayList<Project>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				projectList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("id"));
						project.setUserId(item.getString("user_id"));
						project.setP_photo(item.getString("p_photo"));
						project.setP_summary(item.getString("p_summary"));
						project.setP_name(item.getString("p_name"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setPubTime(item.getString("pub_time"));
						project.setViewTimesCount(item.getInt("view_times"));
						project.setCommentsCount(item.getInt("comments"));
						project.setLikedCount(item.getInt("liked"));
						project.setCollectionCount(item.getInt("collection"));
						project.setHotCount(item.getInt("hot"));

						projects.add(project);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			projectList.setProjectList(projects);
			return projectList;
		}
		projectList.setProjectList(projects);
		return projectList;
	}

	/**
	 * Builds the crowdfunding front page as a map. totalMoney, totalSupport, bottomPhotoUrl,
	 * bottomJumpUrl, branchNames and branchImgs are filled in that order. projectData comes last
	 * and holds five lists in a fixed order: hot, smart_hardware, virtual_reality, robot, designe.
	 * Keys are put as each step succeeds, so after a failure the map holds only the earlier
	 * entries.
	 */
	public static Map<String, Object> getHotProject(String resultJson) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		List<String> branchNames = new ArrayList<String>();
		List<String> branchImgs = new ArrayList<String>();
		Map<String, List<Project>> projectData2 = new HashMap<String, List<Project>>();
		List<Project> hotProjectData = new ArrayList<Project>();
		List<Project> smartHardwareProjectData = new ArrayList<Project>();
		List<Project> virtualRealityProjectData = new ArrayList<Project>();
		List<Project> robotProjectData = new ArrayList<Project>();
		List<Project> designeProjectData = new ArrayList<Project>();
		List<List<Project>> projectData = new ArrayList<List<Project>>();
		try {
			JSONObject json = new JSONObject(resultJson);
			if (json.getBoolean("res"))
			{
				JSONObject data = json.getJSONObject("data");
				JSONObject total = data.getJSONObject("total");
				dataMap.put("totalMoney", total.getString("money"));
				dataMap.put("totalSupport", total.getString("support"));
				
				JSONObject bottom = data.getJSONObject("bottom");
				String bottomPhotoUrl = bottom.getString("photo_url");
				String bottomJumpUrl = bottom.getString("jump_url");
				dataMap.put("bottomPhotoUrl", bottomPhotoUrl);
				dataMap.put("bottomJumpUrl", bottomJumpUrl);
				
				
				// Ten branch names are read in a fixed key order, and branchImgs below follows the
				// same order, so index i of one matches index i of the other.
				JSONObject branchName = data.getJSONObject("branch_name");
				branchNames.add(branchName.getString("smart_hardware"));
				branchNames.add(branchName.getString("airocraft"));
				branchNames.add(branchName.getString("virtual_reality"));
				branchNames.add(branchName.getString("robot"));
				branchNames.add(branchName.getString("future_tech"));
				branchNames.add(branchName.getString("hackerspace"));
				branchNames.add(branchName.getString("coldplay"));
				branchNames.add(branchName.getString("designe"));
				branchNames.add(branchName.getString("art"));
				branchNames.add(branchName.getString("recommend"));
				dataMap.put("branchNames", branchNames);
				
				JSONObject branchImage = data.getJSONObject("branch_image");
				
				JSONObject smartHardwareImg = branchImage.getJSONObject("smart_hardware");
				// Each branch image object gives one string from its ndr key; any one missing
				// object stops the parse before branchImgs is stored.
				branchImgs.add(smartHardwareImg.getString("ndr"));
				
				JSONObject airocraftImg = branchImage.getJSONObject("airocraft");
				branchImgs.add(airocraftImg.getString("ndr"));
				
				JSONObject virtualRealityImg = branchImage.getJSONObject("virtual_reality");
				branchImgs.add(virtualRealityImg.getString("ndr"));
				
				JSONObject robotImg = branchImage.getJSONObject("robot");
				branchImgs.add(robotImg.getString("ndr"));
				
				JSONObject futureechImg = branchImage.getJSONObject("future_tech");
				branchImgs.add(futureechImg.getString("ndr"));
				
				JSONObject hackerspaceImg = branchImage.getJSONObject("hackerspace");
				branchImgs.add(hackerspaceImg.getString("ndr"));
				
				JSONObject coldplayImg = branchImage.getJSONObject("coldplay");
				branchImgs.add(coldplayImg.getString("ndr"));
				
				JSONObject designeImg = branchImage.getJSONObject("designe");
				branchImgs.add(designeImg.getString("ndr"));
				
				JSONObject artImg = branchImage.getJSONObject("art");
				branchImgs.add(artImg.getString("ndr"));
				
				JSONObject recommendImg = branchImage.getJSONObject("recommend");
				branchImgs.add(recommendImg.getString("ndr"));
				dataMap.put("branchImgs", branchImgs);
				
				JSONArray hotList = data.getJSONArray("hot");
				if (hotList != null && hotList.length() > 0){
					for (int i = 0; i < hotList.length(); i++){
						JSONObject item = hotList.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("id"));
						project.setUserId(item.getString("user_id"));
						project.setP_photo(item.getString("p_photo"));
						project.setP_summary(item.getString("p_summary"));
						// video_url fills the project's url field here, while other parsers put it
						// in p_video.
						project.setUrl(item.getString("video_url"));
						project.setP_name(item.getString("p_name"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setPubTime(item.getString("pub_time"));
						project.setViewTimesCount(item.getInt("view_times"));
						project.setCommentsCount(item.getInt("comments"));
						project.setLikedCount(item.getInt("liked"));
						project.setCollectionCount(item.getInt("collection"));
						project.setHotCount(item.getInt("hot"));
						project.setPercentage(item.getString("progress"));
						project.setLastDay(item.getString("p_days"));
						project.setUserName(item.getString("user_name"));
						project.setUserIcon(item.getString("user_avatar"));

						hotProjectData.add(project);
					}
				}
				// Each category list is added even when empty, so positions in projectData stay
				// fixed at five whenever parsing reaches the end.
				projectData.add(hotProjectData);
				
				JSONArray smartHardwareList = data.getJSONArray("smart_hardware");
				if (smartHardwareList != null && smartHardwareList.length() > 0){
					for (int i = 0; i < smartHardwareList.length(); i++){
						JSONObject item = smartHardwareList.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("id"));
						project.setUserId(item.getString("user_id"));
						project.setP_photo(item.getString("p_photo"));
						project.setP_summary(item.getString("p_summary"));
						project.setUrl(item.getString("video_url"));
						project.setP_name(item.getString("p_name"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setPubTime(item.getString("pub_time"));
						project.setViewTimesCount(item.getInt("view_times"));
						project.setCommentsCount(item.getInt("comments"));
						project.setLikedCount(item.getInt("liked"));
						project.setCollectionCount(item.getInt("collection"));
						project.setHotCount(item.getInt("hot"));
						project.setPercentage(item.getString("progress"));
						project.setLastDay(item.getString("p_days"));
						project.setUserName(item.getString("user_name"));
						project.setUserIcon(item.getString("user_avatar"));

						smartHardwareProjectData.add(project);
					}
				}
				projectData.add(smartHardwareProjectData);
				
				JSONArray virtualRealityList = data.getJSONArray("virtual_reality");
				if (virtualRealityList != null && virtualRealityList.length() > 0){
					for (int i = 0; i < virtualRealityList.length(); i++){
						JSONObject item = virtualRealityList.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("id"));
						project.setUserId(item.getString("user_id"));
						project.setP_photo(item.getString("p_photo"));
						project.setP_summary(item.getString("p_summary"));
						project.setUrl(item.getString("video_url"));
						project.setP_name(item.getString("p_name"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setPubTime(item.getString("pub_time"));
						project.setViewTimesCount(item.getInt("view_times"));
						project.setCommentsCount(item.getInt("comments"));
						project.setLikedCount(item.getInt("liked"));
						project.setCollectionCount(item.getInt("collection"));
						project.setHotCount(item.getInt("hot"));
						project.setPercentage(item.getString("progress"));
						project.setLastDay(item.getString("p_days"));
						project.setUserName(item.getString("user_name"));
						project.setUserIcon(item.getString("user_avatar"));

						virtualRealityProjectData.add(project);
					}
				}
				projectData.add(virtualRealityProjectData);
				
				JSONArray robotList = data.getJSONArray("robot");
				if (robotList != null && robotList.length() > 0){
					for (int i = 0; i < robotList.length(); i++){
						JSONObject item = robotList.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("id"));
						project.setUserId(item.getString("user_id"));
						project.setP_photo(item.getString("p_photo"));
						project.setP_summary(item.getString("p_summary"));
						project.setUrl(item.getString("video_url"));
						project.setP_name(item.getString("p_name"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setPubTime(item.getString("pub_time"));
						project.setViewTimesCount(item.getInt("view_times"));
						project.setCommentsCount(item.getInt("comments"));
						project.setLikedCount(item.getInt("liked"));
						project.setCollectionCount(item.getInt("collection"));
						project.setHotCount(item.getInt("hot"));
						project.setPercentage(item.getString("progress"));
						project.setLastDay(item.getString("p_days"));
						project.setUserName(item.getString("user_name"));
						project.setUserIcon(item.getString("user_avatar"));

						robotProjectData.add(project);
					}
				}
				projectData.add(robotProjectData);
				
				JSONArray designList = data.getJSONArray("designe");
				if (designList != null && designList.length() > 0){
					for (int i = 0; i < designList.length(); i++){
						JSONObject item = designList.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("id"));
						project.setUserId(item.getString("user_id"));
						project.setP_photo(item.getString("p_photo"));
						project.setP_summary(item.getString("p_summary"));
						project.setUrl(item.getString("video_url"));
						project.setP_name(item.getString("p_name"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setPubTime(item.getString("pub_time"));
						project.setViewTimesCount(item.getInt("view_times"));
						project.setCommentsCount(item.getInt("comments"));
						project.setLikedCount(item.getInt("liked"));
						project.setCollectionCount(item.getInt("collection"));
						project.setHotCount(item.getInt("hot"));
						project.setPercentage(item.getString("progress"));
						project.setLastDay(item.getString("p_days"));
						project.setUserName(item.getString("user_name"));
						project.setUserIcon(item.getString("user_avatar"));

						designeProjectData.add(project);
					}
				}
				projectData.add(designeProjectData);
				
				// projectData is stored only after all five arrays parse, so a failure in any of
				// them leaves the map without this key.
				dataMap.put("projectData", projectData);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}

	/**
	 * Paged project list with an integer status. The count is set before the items are read, and
	 * the objects are attached on both paths, so the list may be empty or partial.
	 */
	public static SlideDataObject getATypeProjectList(String resultJson) {
		SlideDataObject projectList = new SlideDataObject();
		List<Object> projects = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(resultJson);
			int status = json.getInt("status");
			if (1 == status){
				projectList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("Id"));
						project.setP_name(item.getString("p_name"));
						project.setP_photo(item.getString("p_photo"));	
						project.setP_current_money(item.getString("p_current_money"));
						project.setPercentage(item.getString("percentage"));
						project.setLastDay(item.getString("lastDay"));
						
						projects.add(project);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			projectList.setObjects(projects);
			return projectList;
		}
		projectList.setObjects(projects);
		return projectList;
	}

	/**
	 * Paged video list marked by res. It needs a positive count, and it sets the objects only when
	 * data has items; these items carry no is_liked flag.
	 */
	public static SlideDataObject getHotVideo(String returnJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> dates = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(returnJson);
			boolean status = json.getBoolean("res");
			if (status){
				int count = json.getInt("count");
				if (count > 0){
					slideDataObject.setCount(count);
					JSONArray list = json.getJSONArray("data");
					if (list != null && list.length() > 0){
						for (int i = 0; i < list.length(); i++){
							JSONObject dataItemJson = list.getJSONObject(i);
							Video video = new Video();
							video.setId(dataItemJson.getString("id"));
							video.setVideoTitle(dataItemJson.getString("title"));
							video.setPhoto(dataItemJson.getString("photo"));
							video.setVideoUrl(dataItemJson.getString("video_url"));
							video.setUserId(dataItemJson.getString("user_id"));
							video.setUserName(dataItemJson.getString("user_name"));
							video.setUserIcon(dataItemJson.getString("user_avatar"));
							video.setPubTime(dataItemJson.getString("pub_time"));
							video.setIntroduction(dataItemJson.getString("introduction"));
							video.setViewTimesCount(dataItemJson.getInt("view_times"));
							video.setCommentsCount(dataItemJson.getInt("comments"));
							video.setLikedCount(dataItemJson.getInt("liked"));
							video.setCollectionCount(dataItemJson.getInt("collection"));
							video.setHotCount(dataItemJson.getInt("hot"));
							
							dates.add(video);
						}
						
						slideDataObject.setObjects(dates);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideDataObject;
	}

	/**
	 * Like getHotVideo, but the items come from the video array and include is_liked.
	 */
	public static SlideDataObject getMyVideo(String returnJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> dates = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(returnJson);
			boolean status = json.getBoolean("res");
			if (status){
				int count = json.getInt("count");
				if (count > 0){
					slideDataObject.setCount(count);
					JSONArray list = json.getJSONArray("video");
					if (list != null && list.length() > 0){
						for (int i = 0; i < list.length(); i++){
							JSONObject dataItemJson = list.getJSONObject(i);
							Video video = new Video();
							video.setId(dataItemJson.getString("id"));
							video.setVideoTitle(dataItemJson.getString("title"));
							video.setPhoto(dataItemJson.getString("photo"));
							video.setVideoUrl(dataItemJson.getString("video_url"));
							video.setUserId(dataItemJson.getString("user_id"));
							video.setUserName(dataItemJson.getString("user_name"));
							video.setUserIcon(dataItemJson.getString("user_avatar"));
							video.setPubTime(dataItemJson.getString("pub_time"));
							video.setIntroduction(dataItemJson.getString("introduction"));
							video.setViewTimesCount(dataItemJson.getInt("view_times"));
							video.setCommentsCount(dataItemJson.getInt("comments"));
							video.setLikedCount(dataItemJson.getInt("liked"));
							video.setCollectionCount(dataItemJson.getInt("collection"));
							video.setHotCount(dataItemJson.getInt("hot"));
							video.setIsLiked(dataItemJson.getBoolean("is_liked"));
							
							dates.add(video);
						}
						
						slideDataObject.setObjects(dates);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideDataObject;
	}

	/**
	 * Paged project list marked by res. progress fills bar_percentage and p_days becomes lastDay
	 * as text, so 9 becomes "9".
	 */
	public static SlideDataObject getMyProject(String returnJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> dates = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(returnJson);
			boolean status = json.getBoolean("res");
			if (status){
				int count = json.getInt("count");
				if (count > 0){
					slideDataObject.setCount(count);
					JSONArray list = json.getJSONArray("data");
					if (list != null && list.length() > 0){
						for (int i = 0; i < list.length(); i++){
							JSONObject dataItemJson = list.getJSONObject(i);
							Project project = new Project();
							project.setId(dataItemJson.getString("id"));
							project.setP_name(dataItemJson.getString("p_name"));//项目名称
							project.setP_photo(dataItemJson.getString("p_photo"));//项目图片
							project.setP_video(dataItemJson.getString("video_url"));//项目视频
							project.setP_current_money(dataItemJson.getString("p_current_money"));//当前支持金额	
							project.setP_introduction(dataItemJson.getString("p_summary"));//项目简介
							project.setBar_percentage(dataItemJson.getString("progress"));//进度条百分比
							project.setLastDay("" + dataItemJson.getInt("p_days"));//剩余多少天
							
							project.setUserId(dataItemJson.getString("user_id"));
							project.setUserName(dataItemJson.getString("user_name"));
							project.setUserIcon(dataItemJson.getString("user_avatar"));
							project.setPubTime(dataItemJson.getString("pub_time"));
							project.setViewTimesCount(dataItemJson.getInt("view_times"));
							project.setCommentsCount(dataItemJson.getInt("comments"));
							project.setLikedCount(dataItemJson.getInt("liked"));
							project.setCollectionCount(dataItemJson.getInt("collection"));
							project.setHotCount(dataItemJson.getInt("hot"));
							project.setIsLiked(dataItemJson.getBoolean("is_liked"));
							
							dates.add(project);
						}
						
						slideDataObject.setObjects(dates);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideDataObject;
	}

	/**
	 * Reads the message centre summary from data: one overall sum, then comment, like and follow
	 * groups, each with its own count, last time and last description. The groups are required and
	 * read in that order.
	 */
	public static MsgList getMsgList(String resultJson) {
		MsgList msgList = new MsgList();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONObject dataJson = json.getJSONObject("data");
				
				msgList.setMessageSum(dataJson.getInt("message_sum"));
				
				JSONObject commentJson = dataJson.getJSONObject("comment");
				msgList.setCommentNum(commentJson.getInt("message_sum"));
				msgList.setCommentTime(commentJson.getString("last_message_time"));
				msgList.setCommentDesc(commentJson.getString("last_message_desc"));
				
				JSONObject likeJson = dataJson.getJSONObject("like");
				msgList.setLikeNum(likeJson.getInt("message_sum"));
				msgList.setLikeTime(likeJson.getString("last_message_time"));
				msgList.setLikeDesc(likeJson.getString("last_message_desc"));
				
				JSONObject followJson = dataJson.getJSONObject("follow");
				msgList.setFollowNum(followJson.getInt("message_sum"));
				msgList.setFollowTime(followJson.getString("last_message_time"));
				msgList.setFollowDesc(followJson.getString("last_message_desc"));
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return msgList;
	}

	/**
	 * Builds the shop page as a map holding collect_sum, bannerItems, the three branch lists,
	 * goodsKeys and goodsData. The banner and branch entries are added only when their arrays have
	 * items.
	 */
	public static Map<String, Object> getShopGoods(String resultJson) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				JSONObject jsonData = json.getJSONObject("data");
				
				dataMap.put("collect_sum", jsonData.getString("collect_sum"));
				
				JSONArray bannerJson = jsonData.getJSONArray("banner");
				if (bannerJson != null && bannerJson.length() > 0){
					List<BannerItem> bannerItems = new ArrayList<BannerItem>();
					for (int i = 0 ; i < bannerJson.length(); i ++){
						JSONObject bannerItemJson = bannerJson.getJSONObject(i);
						
						BannerItem bannerItem = new BannerItem();
						bannerItem.setType(bannerItemJson.getString("type"));
						bannerItem.setValue(bannerItemJson.getString("value"));
						bannerItem.setPhoto(bannerItemJson.getString("photo_url"));
					
						bannerItems.add(bannerItem);
					}
					
					dataMap.put("bannerItems", bannerItems);
				}
				
				JSONArray branchJson = jsonData.getJSONArray("branch");
				if (branchJson != null && branchJson.length() > 0){
					List<String> branchImgs = new ArrayList<String>();
					List<String> branchNames = new ArrayList<String>();
					List<String> branchKeys = new ArrayList<String>();
					for (int i = 0; i < branchJson.length(); i++){
						JSONObject branchItemJson = branchJson.getJSONObject(i);
						branchImgs.add(branchItemJson.getString("image"));
						branchNames.add(branchItemJson.getString("name"));
						branchKeys.add(branchItemJson.getString("name"));
					}
					
					dataMap.put("branchImgs", branchImgs);
					dataMap.put("branchNames", branchNames);
					dataMap.put("branchKeys", branchKeys);
				}
				
				List<List<Goods>> goodsData = new ArrayList<List<Goods>>();
				List<String> keys = new ArrayList<String>();
				
				JSONObject themeJson = jsonData.getJSONObject("theme");
				// Theme keys are collected in the iterator's order and goodsData is filled in that
				// same order, so goodsKeys index i names goodsData index i.
				Iterator<String> keyIterator = themeJson.keys();
				while (keyIterator.hasNext()){
					keys.add(keyIterator.next());
				}
				for (int i = 0; i < keys.size(); i++){
					List<Goods> newArrivals = new ArrayList<Goods>();
					JSONArray newArrivalsJson = themeJson.getJSONArray(keys.get(i));
					for (int j = 0; j < newArrivalsJson.length(); j++){
						JSONObject goodsItemJson = newArrivalsJson.getJSONObject(j);
						Goods goods = new Goods();
						goods.setId(goodsItemJson.getString("id"));
						goods.setName(goodsItemJson.getString("name"));
						goods.setPhoto(goodsItemJson.getString("photo"));
						goods.setPrice(goodsItemJson.getString("price"));
						goods.setTbUrl(goodsItemJson.getString("tb_url"));
						goods.setCollected(goodsItemJson.getBoolean("is_collected"));
						
						newArrivals.add(goods);
					}
					
					// A theme holding an empty array still adds an empty list, keeping the two
					// lists the same length.
					goodsData.add(newArrivals);
				}
				
				dataMap.put("goodsKeys", keys);
				dataMap.put("goodsData", goodsData);
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataMap;
	}

	/**
	 * Saved goods page. count must be positive for items to be read, and the objects are attached
	 * on both paths. Items do not read is_collected.
	 */
	public static SlideDataObject getSaveGoods(String resultJson) {
		SlideDataObject slideDataObject = new SlideDataObject();
		List<Object> datas = new ArrayList<Object>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean res = json.getBoolean("res");
			if (res){
				int count = json.getInt("count");
				if (count > 0){
					slideDataObject.setCount(count);
					JSONArray list = json.getJSONArray("data");
					if (list != null && list.length() > 0){
						for  (int i = 0 ; i< list.length(); i ++){
							JSONObject item = list.getJSONObject(i);
							
							Goods goods = new Goods();
							
							goods.setId(item.getString("id"));
							goods.setName(item.getString("name"));
							goods.setPhoto(item.getString("photo"));
							goods.setPrice(item.getString("price"));
							goods.setTbUrl(item.getString("tb_url"));

							datas.add(goods);
						}
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			slideDataObject.setObjects(datas);
			return slideDataObject;
		}
		slideDataObject.setObjects(datas);
		return slideDataObject;
	}

	/**
	 * Always returns a map holding goodsList, an ObjectList whose count and items are filled only
	 * when res is true. collectNum is present only when res is true and collect_sum was read.
	 */
	public static Map<String, Object> getGoodsList(String resultJson) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ObjectList goodsList = new ObjectList();
		List<Goods> goodsData = new ArrayList<Goods>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				
				dataMap.put("collectNum", json.getString("collect_sum"));
				
				goodsList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Goods goods = new Goods();
						goods.setId(item.getString("id"));
						goods.setName(item.getString("name"));
						goods.setPhoto(item.getString("photo"));
						goods.setPrice(item.getString("price"));
						goods.setTbUrl(item.getString("tb_url"));
						goods.setCollected(item.getBoolean("is_collected"));
						
						goodsData.add(goods);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			goodsList.setObjectList(goodsData);
			dataMap.put("goodsList", goodsList);
			return dataMap;
		}
		goodsList.setObjectList(goodsData);
		dataMap.put("goodsList", goodsList);
		return dataMap;
	}

	/**
	 * Same project mapping as getSearchProjectList, wrapped in an ObjectList instead of a
	 * ProjectList; the list is attached on both paths.
	 */
	public static ObjectList getSearchProjectList2(String resultJson) {
		ObjectList objectList = new ObjectList();
		List<Project> projects = new ArrayList<Project>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				objectList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Project project = new Project();
						project.setId(item.getString("id"));
						project.setUserId(item.getString("user_id"));
						project.setP_photo(item.getString("p_photo"));
						project.setP_summary(item.getString("p_summary"));
						project.setP_name(item.getString("p_name"));
						project.setP_current_money(item.getString("p_current_money"));
						project.setPubTime(item.getString("pub_time"));
						project.setViewTimesCount(item.getInt("view_times"));
						project.setCommentsCount(item.getInt("comments"));
						project.setLikedCount(item.getInt("liked"));
						project.setCollectionCount(item.getInt("collection"));
						project.setHotCount(item.getInt("hot"));

						projects.add(project);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			objectList.setObjectList(projects);
			return objectList;
		}
		objectList.setObjectList(projects);
		return objectList;
	}

	/**
	 * Same video mapping as getSearchVideoList, wrapped in an ObjectList; the list is attached on
	 * both paths.
	 */
	public static ObjectList getSearchVideoList2(String resultJson) {
		ObjectList objectList = new ObjectList();
		List<Video> videos = new ArrayList<Video>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				objectList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Video video = new Video();
						video.setId(item.getString("id"));
						video.setPubTime(item.getString("pub_time"));
						video.setUserId(item.getString("user_id"));
						video.setVideoUrl(item.getString("video_url"));
						video.setVideoTitle(item.getString("title"));
						video.setPhoto(item.getString("photo"));
						video.setIntroduction(item.getString("introduction"));
						video.setViewTimesCount(item.getInt("view_times"));
						video.setCommentsCount(item.getInt("comments"));
						video.setLikedCount(item.getInt("liked"));
						video.setCollectionCount(item.getInt("collection"));
						video.setHotCount(item.getInt("hot"));

						videos.add(video);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			objectList.setObjectList(videos);
			return objectList;
		}
		objectList.setObjectList(videos);
		return objectList;
	}

	/**
	 * Search results for goods in an ObjectList, with id, name, photo, price and shop link. Items
	 * are read without is_collected, and the list is attached on both paths.
	 */
	public static ObjectList getSearchGoodsList(String resultJson) {
		ObjectList objectList = new ObjectList();
		List<Goods> goods = new ArrayList<Goods>();
		try {
			JSONObject json = new JSONObject(resultJson);
			boolean status = json.getBoolean("res");
			if (status){
				objectList.setCount(json.getInt("count"));
				JSONArray list = json.getJSONArray("data");
				if (list != null && list.length() > 0){
					for (int i = 0; i < list.length(); i++){
						JSONObject item = list.getJSONObject(i);
						
						Goods goodsIten = new Goods();
						goodsIten.setId(item.getString("id"));
						goodsIten.setName(item.getString("name"));
						goodsIten.setPhoto(item.getString("photo"));
						goodsIten.setPrice(item.getString("price"));
						goodsIten.setTbUrl(item.getString("tb_url"));

						goods.add(goodsIten);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			objectList.setObjectList(goods);
			return objectList;
		}
		objectList.setObjectList(goods);
		return objectList;
	}
}
