/*
 * Builds the request URLs that the app sends to one forum server's index.php endpoint. Every
 * method is static, returns a String and sends no request itself. Each method parses a fixed base
 * address with android.net.Uri, appends query pairs through Uri.Builder and turns the built Uri
 * back into text. The class keeps no state of its own. Credentials come either from the caller's
 * arguments or, at call time, from PreferenceUtil under the keys "token", "secret" and "uid", so
 * those methods use whatever values were last stored there. Nothing in the class imposes an order
 * on its calls.
 */
package com.galnerex.linda.utils;

import android.net.Uri;

public class UrlUtil {





	
	//注册获取验证码
	public static String getRegisterCodeUrl(String phone){
		// The base already carries the query r=app/getcode, so each appended pair is joined with
		// '&'. For phone "123" the result is
		// ...index.php?r=app/getcode&mobile=123&type=mobile&act=register. An r value written in
		// the literal keeps its raw '/', while methods that append r get it percent-encoded as
		// %2F.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/getcode").buildUpon();
	      // appendQueryParameter percent-encodes both key and value, so a phone string containing
	      // spaces or '+' is escaped instead of splitting the query.
	      uribBuilder.appendQueryParameter("mobile", phone)
	         .appendQueryParameter("type", "mobile")
	         .appendQueryParameter("act", "register");
	      String url = uribBuilder.build().toString();
		return url;
	}
	

	
	//验证验证码是否正确
	public static String checkRegisterCode(String phone,String code){
		// Sends only the mobile and code pairs with no act pair, whereas checkRePasswordCode adds
		// act=findpwd; otherwise the two build the same query.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/checkmobilecode").buildUpon();
	      uribBuilder.appendQueryParameter("mobile", phone)
	           .appendQueryParameter("code", code);
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	//点击注册
	public static String getRegisterUrl(){
		// No pairs are appended, so the builder adds nothing and the returned string is the
		// literal address rebuilt from its parsed parts.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode&act=register").buildUpon();
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	/** 点击登录url */
	public static String getLoginUrl(){
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=user/login").buildUpon();
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	
	
	/** 获取首页发现精彩的标题*/
	public static String getHomeTitle(){
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode&act=topforum").buildUpon();
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	//获取发现精彩分类
	public static String getCommunityUrl(){
		// The trailing '?' leaves an empty query, so the first appended pair starts the query with
		// no leading '&' and later pairs follow with '&'. Token and secret are read from
		// PreferenceUtil on every call, so newly stored values are used by the next call.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
	         .appendQueryParameter("accessToken", PreferenceUtil.getString("token"))
			 .appendQueryParameter("accessSecret", PreferenceUtil.getString("secret"))
	         .appendQueryParameter("r", "forum/forumlist");
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	

	//获取分类下的帖子列表
	public static String getCommunityListUrl(String pageSize,String page,String boardId,String sortby,String filterType,String filterId){
		// After r and a fixed isImageList=1, the caller's paging, board, sort and filter strings
		// go into the query in append order. With pageSize "20" and page "2" the query holds
		// pageSize=20&page=2. Credentials again come from stored preferences.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
	         .appendQueryParameter("r", "forum/topiclist")
	         .appendQueryParameter("isImageList", "1")
	         .appendQueryParameter("boardId", boardId)
	         .appendQueryParameter("sortby", sortby)
	         .appendQueryParameter("pageSize", pageSize)
	         .appendQueryParameter("page",page)
	         .appendQueryParameter("filterType", filterType)
	         .appendQueryParameter("filterId", filterId)
			.appendQueryParameter("accessToken", PreferenceUtil.getString("token"))
			.appendQueryParameter("accessSecret", PreferenceUtil.getString("secret"));
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	/** 搜索结果 */
	public static String getSearchResulttUrl(String pageSize,String page,String searchKey){
		// Uses the same forum/topiclist route as getCommunityListUrl, but with a keyword pair in
		// place of the board and filter pairs and with no credentials. The search key is
		// percent-encoded, so "a b" becomes keyword=a%20b.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
				 .appendQueryParameter("r", "forum/topiclist")
				.appendQueryParameter("pageSize", pageSize)
				 .appendQueryParameter("page", page)
				.appendQueryParameter("keyword", searchKey);
		String url = uribBuilder.build().toString();
		return url;
	}



	
	/** 获取我关注的板块*/
		public static String getMyfocustUrl(String accessToken,String accessSecret){
		// Unlike the methods that read stored credentials, this method and the next two take
		// accessToken and accessSecret from the caller.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
		         .appendQueryParameter("r", "app/selfcode")
			     .appendQueryParameter("act", "myfavoriteforum")
			     .appendQueryParameter("accessToken", accessToken)
			 	 .appendQueryParameter("accessSecret", accessSecret);
		      String url = uribBuilder.build().toString();
		return url;
		
    }
	
	
	
	
	/** 关注板块*/
	public static String focusBoardUrl(String fid,String accessToken,String accessSecret){
		// Differs from delFocusBoardUrl only in action=favorite versus action=delfavorite. In
		// both, idType is fixed to fid and the caller's fid is sent as id.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
		         .appendQueryParameter("r", "user/userfavorite")
			     .appendQueryParameter("action", "favorite")
			     .appendQueryParameter("idType", "fid")
			     .appendQueryParameter("id", fid)	
			     .appendQueryParameter("accessToken", accessToken)
			 	 .appendQueryParameter("accessSecret", accessSecret);
		      String url = uribBuilder.build().toString();
		return url;
    }
	
	
	
	/** 取消关注板块*/
	public static String delFocusBoardUrl(String fid,String accessToken,String accessSecret){
			Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
			         .appendQueryParameter("r", "user/userfavorite")
				     .appendQueryParameter("action", "delfavorite")
				     .appendQueryParameter("idType", "fid")
				     .appendQueryParameter("id", fid)
				     .appendQueryParameter("accessToken", accessToken)
				 	 .appendQueryParameter("accessSecret", accessSecret);
			      String url = uribBuilder.build().toString();
			return url;
	}
	
	
	
	
	/** 搜索附近的帖子*/
	public static String surroundingPostUrl(String accessToken,String accessSecret,String page,String pageSize,String longitude,String latitude ){
		// The coordinates arrive as strings and are appended as given apart from encoding, next to
		// a fixed radius value and poi=topic.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
		         .appendQueryParameter("r", "square/surrounding")
			     .appendQueryParameter("poi", "topic")
			     .appendQueryParameter("page", page)
			     .appendQueryParameter("pageSize", pageSize)
			     .appendQueryParameter("longitude", longitude)
			     .appendQueryParameter("latitude", latitude)
			     .appendQueryParameter("radius", "100000");
		      String url = uribBuilder.build().toString();
		return url;
  	}
	
	
	/** 搜索附近的人*/
	public static String surroundingUsersUrl(String uid,String accessToken,String accessSecret,String page,String pageSize,String longitude,String latitude ){
		// Sends the same paging and coordinate pairs as surroundingPostUrl, plus uid,
		// orderBy=distance, type=all and the caller's credentials.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
		         .appendQueryParameter("r", "user/userlist")
			     .appendQueryParameter("uid", uid)
			     .appendQueryParameter("orderBy", "distance")
			     .appendQueryParameter("type", "all")
			     .appendQueryParameter("page", page)
			     .appendQueryParameter("pageSize", pageSize)
			     .appendQueryParameter("longitude", longitude)
			     .appendQueryParameter("latitude", latitude)
			     .appendQueryParameter("accessToken", accessToken)
			     .appendQueryParameter("accessSecret", accessSecret);
		      String url = uribBuilder.build().toString();
		return url;
  	}
	
	
	
	//显示帖子
	public static String topiclist(){
		// Holds just r=forum/topiclist and isImageList=1, with the '/' sent as %2F. It is the
		// shortest form of the topic list query built in this class.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
				 .appendQueryParameter("r", "forum/topiclist")
				 .appendQueryParameter("isImageList", "1");
			      
          String  url= uribBuilder.build().toString();
		
		return url;
  	}
	
	
	

	
	/** 获取首页广告*/
	public static String getHomeAd(){
		// The whole query, moduleid included, is part of the literal, and nothing is appended.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode&act=huandeng&moduleid=2").buildUpon();
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	/** 获取帖子内容*/
	public static String getInvitation(){
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=forum/postlist").buildUpon();
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	

	
	
	/** 发帖上传图片接口*/
	public static String publishNotePics(String fid,String accessToken,String accessSecret){
		// Builds an upload URL with a fixed albumId of 0 and type=image. publishNotePics2 builds
		// the same pairs and inserts filterType and filterId before the credentials.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
				 .appendQueryParameter("r", "forum/sendattachmentex")
			     .appendQueryParameter("fid", fid)
			     .appendQueryParameter("module", "forum")
			     .appendQueryParameter("albumId", "0")
			     .appendQueryParameter("type", "image")
			     .appendQueryParameter("accessToken", accessToken)
			     .appendQueryParameter("accessSecret", accessSecret);
		      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	/** 发帖上传图片接口（带分类筛选参数）*/
	public static String publishNotePics2(String fid,String accessToken,String accessSecret,String filterType,String filterId){
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
				 .appendQueryParameter("r", "forum/sendattachmentex")
			     .appendQueryParameter("fid", fid)
			     .appendQueryParameter("module", "forum")
			     .appendQueryParameter("albumId", "0")
			     .appendQueryParameter("type", "image")
			     .appendQueryParameter("filterType", filterType)
			    .appendQueryParameter("filterId", filterId)
			     .appendQueryParameter("accessToken", accessToken)
			     .appendQueryParameter("accessSecret", accessSecret);
			     
		      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	/** 发布帖子*/
	public static String publishNote(String act,String accessToken,String accessSecret,String json){
		// The json argument travels as a query value, so its braces, quotes and colons are
		// percent-encoded and the URL grows with the payload. publishNote2 builds the same query
		// without it.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
				 .appendQueryParameter("r", "forum/topicadmin")
			     .appendQueryParameter("act", act)
			     .appendQueryParameter("accessToken", accessToken)
			     .appendQueryParameter("accessSecret", accessSecret)
				  .appendQueryParameter("json", json);
		      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	//忘记密码获取验证码
	public static String getRePasswordCodeUrl(String phone){
		// Identical to getRegisterCodeUrl except for act=findpwd in place of act=register.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/getcode").buildUpon();
	      uribBuilder.appendQueryParameter("mobile", phone)
	         .appendQueryParameter("type", "mobile")
	         .appendQueryParameter("act", "findpwd");
	      String url = uribBuilder.build().toString();
		return url;
	}
	

	
	//验证验证码是否正确
	public static String checkRePasswordCode(String phone,String code){
		// Adds act=findpwd after mobile and code; checkRegisterCode sends the same two pairs
		// without it.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/checkmobilecode").buildUpon();
	      uribBuilder.appendQueryParameter("mobile", phone)
	           .appendQueryParameter("code", code)
	           .appendQueryParameter("act", "findpwd");
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	//验证成功后去设置新密码
	public static String getRePasswordUrl(){
		// Unlike getRegisterUrl, the literal carries no act pair, and nothing is appended.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode").buildUpon();
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	


	

	/** 发布帖子（不带json参数）*/
	public static String publishNote2(String act,String accessToken,String accessSecret){
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
				 .appendQueryParameter("r", "forum/topicadmin")
			     .appendQueryParameter("act", act)
			     .appendQueryParameter("accessToken", accessToken)
			     .appendQueryParameter("accessSecret", accessSecret);
		      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	//云圈中获取云圈的分类
	public static String getCircleFeilei(){
		// Uses the selfcode route with act=quanforum and appends no credentials.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
			     .appendQueryParameter("r", "app/selfcode")
			     .appendQueryParameter("act", "quanforum");
		      String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	/**
	 * 获取用户信息
	 * */
	public static String getUserInfo(String uid) {
		// The literal already carries r=user/userinfo, so the credentials and userId are appended
		// after it with '&'. The uid argument is not checked here.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/userinfo")
				.buildUpon()
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("userId", uid);
		String url = uribBuilder.build().toString();
		return url;
	}
	
	
	
	
	/**
	 * 获取他人名片发送的帖子列表
	 * */
	public static String getCardMysendInfo(String uid, String page) {
		// The page size is fixed at 15 rather than passed in. The uid comes from the argument,
		// whereas getCardMycollectInfo and getCardInfo read uid from stored preferences.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/topiclist")
				.buildUpon()
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("type", "topic")
				.appendQueryParameter("pageSize", "15")
				.appendQueryParameter("page", page)
				.appendQueryParameter("uid", uid);
		String url = uribBuilder.build().toString();
		return url;
	}
	
	

	/**
	 * 编辑用户资料，上传头像
	 * */
	public static String getEditAvatar() {
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/uploadavatarex")
				.buildUpon();
		String url = uribBuilder.build().toString();
		return url;
	}

	
	/**
	 * 获取当前用户收藏的帖子列表
	 * */
	public static String getCardMycollectInfo(String page) {
		// Sends type=favorite with idType=tid. uid is read from PreferenceUtil, so this list
		// always targets the stored user.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/topiclist")
				.buildUpon()
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("type", "favorite")
				.appendQueryParameter("pageSize", "15")
				.appendQueryParameter("page", page)
				.appendQueryParameter("idType", "tid")
				.appendQueryParameter("uid", PreferenceUtil.getString("uid"));
		String url = uribBuilder.build().toString();
		return url;
	}

	

	/**
	 * 获取用户名片的帖子列表或分享列表
	 * */
	public static String getCardInfo(String page, String type) {
		// Here type comes from the caller and uid from stored preferences. Passing "favorite" does
		// not add the idType pair that getCardMycollectInfo sends.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/topiclist")
				.buildUpon()
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("type", type)
				.appendQueryParameter("pageSize", "15")
				.appendQueryParameter("page", page)
				.appendQueryParameter("uid", PreferenceUtil.getString("uid"));
		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 获取云圈板块的帖子列表
	public static String getCircleNewest(String accessToken,
			String accessSecret, String page, String sortby) {
		// boardId is fixed at 38 and isImageList at 1; only page, sort order and credentials
		// change with the arguments.
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "forum/topiclist")
				.appendQueryParameter("isImageList", "1")
				.appendQueryParameter("page", page)
				.appendQueryParameter("boardId", "38")
				.appendQueryParameter("sortby", sortby)
				.appendQueryParameter("accessToken", accessToken)
				.appendQueryParameter("accessSecret", accessSecret);
		String url = uribBuilder.build().toString();
		return url;
	}

	// 关注用户
	public static String getattend(String uid) {
		// Differs from getCancleAttend only in type=follow versus type=unfollow. The target uid
		// comes from the argument and the credentials from stored preferences.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/useradmin")
				.buildUpon()
				.appendQueryParameter("uid", uid)
				.appendQueryParameter("type", "follow")
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"));
		String url = uribBuilder.build().toString();
		return url;
	}

	// 取消关注
	public static String getCancleAttend(String uid) {
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/useradmin")
				.buildUpon()
				.appendQueryParameter("uid", uid)
				.appendQueryParameter("type", "unfollow")
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"));
		String url = uribBuilder.build().toString();
		return url;
	}

	

	/**
	 * 获取我关注的人
	 * */
	public static String getMyAttend(String page) {
		// getMyAttend and getMyFans build the same user list query and differ only in type: follow
		// versus followed. orderBy is fixed to register and pageSize to 15.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/userlist")
				.buildUpon()
				.appendQueryParameter("orderBy", "register")
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("type", "follow")
				.appendQueryParameter("pageSize", "15")
				.appendQueryParameter("page", page)
				.appendQueryParameter("uid", PreferenceUtil.getString("uid"));
		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 获取我的粉丝
	public static String getMyFans(String page) {
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/userlist")
				.buildUpon()
				.appendQueryParameter("orderBy", "register")
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("type", "followed")
				.appendQueryParameter("pageSize", "15")
				.appendQueryParameter("page", page)
				.appendQueryParameter("uid", PreferenceUtil.getString("uid"));
		String url = uribBuilder.build().toString();
		return url;
	}

	

	/**
	 * 编辑用户资料
	 * */
	public static String getEditUser() {
		// Like getEditAvatar, this is a fixed address with nothing appended.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/updateuserinfo")
				.buildUpon();
		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 云圈点赞
	public static String getSupport(String accessToken, String accessSecret,
			String tid) {
		// Credentials come from the arguments, not from preferences, and tid is the only
		// item-specific pair.
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "forum/support")
				.appendQueryParameter("tid", tid)
				.appendQueryParameter("accessToken", accessToken)
				.appendQueryParameter("accessSecret", accessSecret);
		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 收藏帖子
	public static String addFavorite() {
		// Only the route is set. No action, id or credential pairs are appended, unlike
		// focusBoardUrl, which uses the same route.
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "user/userfavorite");
		String url = uribBuilder.build().toString();
		return url;
	}

	
	
	
	/** 意见反馈 */
	public static String getComplainUrl(){
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode&act=fb_opinion").buildUpon();
	      String url = uribBuilder.build().toString();
		return url;
	}
	
	// 举报投诉
	public static String report() {
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "user/report");
		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 获取聊天列表
	public static String getChatList() {
		// Appends only r=user/userlist, so it reaches the same route as getMyAttend and getMyFans
		// but without their paging, type or user pairs.
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "user/userlist");
		String url = uribBuilder.build().toString();
		return url;
	}

	

	

	// 获取聊天会话列表
	public static String getChatHistoryList() {
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "message/pmsessionlist");
		String url = uribBuilder.build().toString();
		return url;
	}

	

	
	/***
	 * 心跳
	 */
	public static String Heart(){
		// connection_timeout and socket_timeout are sent as ordinary query pairs. Building this
		// string sets no timeout on any connection.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "message/heart")
				.appendQueryParameter("connection_timeout", "1000")
				.appendQueryParameter("accessToken", PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret", PreferenceUtil.getString("secret"))
				.appendQueryParameter("socket_timeout", "2000");
		String url = uribBuilder.build().toString();
		return url;
		
	}

	
	
	
	/***
	 * 获取私信列表
	 */
	public static String getPm(){
		// Only the route is appended, with no credentials.
		Uri.Builder uribBuilder = Uri.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "message/pmlist");
		String url = uribBuilder.build().toString();
		return url;
		
	}
	

	// 发送聊天信息
	public static String SendMsg() {
		// Stored credentials are appended, but no message content is part of this URL.
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "message/pmadmin")
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"));
		String url = uribBuilder.build().toString();
		return url;
	}

	// 获取推荐关注列表
	public static String getTuijianGuanzhu() {
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "app/selfcode")
				.appendQueryParameter("act", "recguanzhu")
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"));
		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 加好友页面
	public static String getAddFriendUrl(String tid) {
		// The uid pair takes the tid argument as its value, so whatever the caller passes as tid
		// is sent as uid.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?r=user/useradminview")
				.buildUpon()
				.appendQueryParameter("uid", tid)
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"));

		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 获取圈子里面推荐的话题
	public static String getCircleTopics(String page, String pageSize) {
		// fid is fixed at 78, while page and pageSize come from the caller.
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?")
				.buildUpon()
				.appendQueryParameter("r", "app/selfcode")
				.appendQueryParameter("act", "huatilist")
				.appendQueryParameter("page", page)
				.appendQueryParameter("pageSize", pageSize)
				.appendQueryParameter("fid", "78");

		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 获取我的云圈列表已发
	public static String getMyCircleSend(String page) {
		// getMyCircleSend and getMyCirclereply differ only in the act value inside the literal.
		// Both append stored credentials, a fixed pageSize of 15 and the caller's page.
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode&act=mylinda")
				.buildUpon()
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("pageSize", "15")
				.appendQueryParameter("page", page);
		String url = uribBuilder.build().toString();
		return url;
	}

	

	// 获取我的云圈列表回
	public static String getMyCirclereply(String page) {
		Uri.Builder uribBuilder = Uri
				.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode&act=mylinda_reply")
				.buildUpon()
				.appendQueryParameter("accessToken",
						PreferenceUtil.getString("token"))
				.appendQueryParameter("accessSecret",
						PreferenceUtil.getString("secret"))
				.appendQueryParameter("pageSize", "15")
				.appendQueryParameter("page", page);
		String url = uribBuilder.build().toString();
		return url;
	}

	

	
	
	//获取发现页内容
	public static String getFinds() {
		// r and act are appended as pairs, so the route goes out as r=app%2Fselfcode&act=find.
		// getbk instead writes the same route into its literal and keeps the raw '/'.
		Uri.Builder uribBuilder = Uri.parse(
				"http://www.forum-server.example/mobcent/app/web/index.php?").buildUpon()
				.appendQueryParameter("r", "app/selfcode")
				.appendQueryParameter("act", "find");
		String url = uribBuilder.build().toString();
		return url;

	}
	
	
	// 获取应用首页内容
		public static String getbk() {
			// The literal holds the full query and nothing is appended, so the result is that
			// address rebuilt from its parsed parts.
			Uri.Builder uribBuilder = Uri
					.parse("http://www.forum-server.example/mobcent/app/web/index.php?r=app/selfcode&act=appindex")
					.buildUpon();
			String url = uribBuilder.build().toString();
			return url;

		}

}
