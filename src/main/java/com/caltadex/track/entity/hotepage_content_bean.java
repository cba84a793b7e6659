/*
 * Holds a response made of a result string, an error string and a NewsData body, which carries
 * counts, title and text, a posting user, and lists of pictures, comments and praise entries.
 * Every type here only stores values through getters and setters and has no other logic. The
 * nested types are non-static inner classes: a User or pics object can only be created through an
 * enclosing NewsData instance, which in turn needs an enclosing hotepage_content_bean.
 */
package com.caltadex.track.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class hotepage_content_bean implements Serializable{
	
	/**
	 * Fixed version id for Java serialization; keeping it at 1L lets previously serialized
	 * instances still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Both result and error are plain strings; nothing here checks or converts them, so callers
	 * decide what a given result value means.
	 */
	private String result;
	private String error;
	private NewsData data;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public NewsData getData() {
		return data;
	}
	public void setData(NewsData data) {
		this.data = data;
	}

	 /**
	  * Non-static inner class, so it keeps a reference to its enclosing hotepage_content_bean;
	  * because that outer class is also Serializable, serializing a NewsData writes the outer
	  * object as well.
	  */
	 public class NewsData implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private String gmdate;
		private String dateline;
		/**
		 * topicid is the only numeric field in NewsData; the counts for comments, praise and pages
		 * are strings, so callers parse them before any arithmetic, e.g. Integer.parseInt on
		 * pagenum.
		 */
		private int topicid;
		private String commentnum;
		private String praisenum;
		private String pagenum;
		private String shareurl;
		private String praised;
		private String title;
		private String topic;
		private User user;
		public String getNotetitle() {
			return notetitle;
		}
		public void setNotetitle(String notetitle) {
			this.notetitle = notetitle;
		}
		private String notetitle;
		private String content;
		/**
		 * The three lists start as empty ArrayLists, so their getters return an empty, non-null
		 * list until a setter replaces it; passing null to a setter makes the matching getter
		 * return null.
		 */
		private List<pics> pics=new ArrayList<hotepage_content_bean.NewsData.pics>();
		private List<comment> comment=new ArrayList<comment>();
		private List<PraiseBean> praise=new ArrayList<PraiseBean>();
		public void setTitle(String title){
			this.title=title;
		}
		public String getTitle(){
			return this.title;
		}
		public void setPraised(String praised){
			this.praised=praised;
		}
		public String getPraised(){
			return this.praised;
		}
		public void setPics(List<pics> pics){
			this.pics=pics;
		}
		public List<pics> getPics(){
			return this.pics;
		}
		public void setComment(List<comment> comment){
			this.comment=comment;
		}
		public List<comment> getComment(){
			return this.comment;
		}
		public void setPraise(List<PraiseBean> praise){
			this.praise=praise;
		}
		public List<PraiseBean> getPraise(){
			return this.praise;
		}
		public void setTopic(String topic){
			this.topic=topic;
		}
		public String getTopic(){
			return this.topic;
		}
		public void setTopicid(int topicid){
			this.topicid=topicid;
		}
		public int getTopicid(){
			return this.topicid;
		}
		public void setContent(String content){
			this.content=content;
		}
		public String getContent(){
			return this.content;
		}
		public void setDateline(String dateline){
			this.dateline=dateline;
		}
		public String getDateline(){
			return this.dateline;
		}
		public String getGmdate() {
			return gmdate;
		}
		public void setGmdate(String gmdate) {
			this.gmdate = gmdate;
		}
		public void setPraisenum(String praisenum){
			this.praisenum=praisenum;
		}
		public String getPraisenum(){
			return this.praisenum;
		}
		public void setCommentnum(String commentnum){
			this.commentnum=commentnum;
		}
		public String getCommentnum(){
			return this.commentnum;
		}
		public void setPagenum(String pagenum){
			this.pagenum=pagenum;
		}
		public String getPagenum(){
			return this.pagenum;
		}
		public void setShareurl(String shareurl){
			this.shareurl=shareurl;
		}
		public String getShareurl(){
			return this.shareurl;
		}
		public User getUser() {
			return user;
		}
		public void setUser(User user) {
			this.user = user;
		}
		/**
		 * Unlike the other nested classes, this one declares no serialVersionUID, so the JVM
		 * computes one from the class's shape, and that value changes whenever its members change.
		 */
		public class User implements Serializable{
			private String username;
			private String avatar;
			private String userid;
			public void setUsername(String username){
				this.username=username;
			}
			public String getUsername(){
				return this.username;
			}
			public void setAvatar(String avatar){
				this.avatar=avatar;
			}
			public String getAvatar(){
				return this.avatar;
			}
			public void setUserid(String userid){
				this.userid=userid;
			}
			public String getUserid(){
				return this.userid;
			}
		}
		/**
		 * Carries the same three fields as User: username, avatar and userid.
		 */
		public class praise implements Serializable{
			private static final long serialVersionUID = 1L;
			private String username;
			private String avatar;
			private String userid;
			public void setUsername(String username){
				this.username=username;
			}
			public String getUsername(){
				return this.username;
			}
			public void setAvatar(String avatar){
				this.avatar=avatar;
			}
			public String getAvatar(){
				return this.avatar;
			}
			public void setUserid(String userid){
				this.userid=userid;
			}
			public String getUserid(){
				return this.userid;
			}
		}
		/**
		 * Each picture has two image references, pic and bigpic, plus integer width and height;
		 * those default to 0 when never set, so 0 means no size was supplied.
		 */
		public class pics implements Serializable{

			private static final long serialVersionUID = 1L;
			private String bigpic;
			private String pic;
			private int height;
			private int width;
			public void setWidth(int width){
				this.width=width;
			}
			public int getWidth(){
				return this.width;
			}
			public void setHeight(int height){
				this.height=height;
			}
			public int getHeight(){
				return this.height;
			}
			public void setBigpic(String bigpic){
				this.bigpic=bigpic;
			}
			public String getBigpic(){
				return this.bigpic;
			}
			public String getPic() {
				return pic;
			}
			public void setPic(String pic) {
				this.pic = pic;
			}

		}
	}
}
