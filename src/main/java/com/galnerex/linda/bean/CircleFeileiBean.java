/*
 * Holds one board record (板块) as a flat set of text fields, each with a plain getter and setter.
 * No value is checked, converted or defaulted: every field starts null and keeps exactly the
 * string last given to its setter, numbers and flags included. Callers that need numeric or
 * boolean values must parse the text themselves.
 */
package com.galnerex.linda.bean;

/**
 * 板块
 *
 */
public class CircleFeileiBean {
	
	/**
	 * Fields have package access, so other classes in com.galnerex.linda.bean can read and write
	 * them directly without going through the setters below.
	 */
	String fid;
	/**
	 * Stored independently of fid; nothing in this class checks that its value matches any other
	 * record's fid.
	 */
	String fup;
	String type;
	String name;
	String status;
	/**
	 * Display order is text, so sorting records by it directly compares strings: "10" sorts before
	 * "9" unless the caller parses both to numbers first.
	 */
	String displayorder;
	String styleid;
	/**
	 * The counters from here to yesterdayposts are strings, so adding or comparing them needs
	 * parsing, and the caller must handle null, empty or non-numeric text.
	 */
	String threads;
	String posts;
	String todayposts;
	String yesterdayposts;
	/**
	 * rank and oldrank are separate fields; setting rank never copies the previous value into
	 * oldrank, so a caller that wants both must set both.
	 */
	String rank;
	String oldrank;
	/**
	 * Kept as one string; any parts inside it are not split out here.
	 */
	String lastpost;
	String domain;
	/**
	 * The allow and disable settings from here to disablecollect are strings rather than booleans,
	 * so which text counts as on is up to the reader; null means the setter was never called.
	 */
	String allowsmilies;
	String allowhtml;
	String allowbbcode;
	String allowimgcode;
	String allowmediacode;
	String allowanonymous;
	String allowpostspecial;
	String allowspecialonly;
	String allowappend;
	String alloweditrules;
	String allowfeed;
	String allowside;
	String recyclebin;
	String modnewposts;
	String jammer;
	String disablewatermark;
	String inheritedmod;
	String autoclose;
	/**
	 * Column counts are also text and need parsing before any layout arithmetic.
	 */
	String forumcolumns;
	String catforumcolumns;
	String threadcaches;
	String alloweditpost;
	String simple;
	String modworks;
	String allowglobalstick;
	String level;
	/**
	 * Held as a single string with no parsing.
	 */
	String commoncredits;
	String archive;
	String recommend;
	/**
	 * favtimes and sharetimes are text like the other counters; incrementing one means parsing,
	 * adding and storing the result back through the setter.
	 */
	String favtimes;
	String sharetimes;
	String disablethumb;
	String disablecollect;
	/**
	 * Stored as a string; nothing here loads or checks what it refers to.
	 */
	String icon;
	String description;
	
	
	/**
	 * Returns the stored reference as is; null if setFid was never called.
	 */
	public String getFid() {
		return fid;
	}

	/**
	 * Accepts any string, null or empty included, and overwrites the previous value without
	 * checks.
	 */
	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFup() {
		return fup;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getStyleid() {
		return styleid;
	}

	public void setStyleid(String styleid) {
		this.styleid = styleid;
	}

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-digit text, so parse
	 * calls on this value need that case handled.
	 */
	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

	public String getYesterdayposts() {
		return yesterdayposts;
	}

	public void setYesterdayposts(String yesterdayposts) {
		this.yesterdayposts = yesterdayposts;
	}

	/**
	 * Returns only the current rank; the earlier value is available only through getOldrank if it
	 * was set there.
	 */
	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getOldrank() {
		return oldrank;
	}

	public void setOldrank(String oldrank) {
		this.oldrank = oldrank;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Returns the raw flag text; calling equals on it when it is null would throw, so compare from
	 * the literal side or check for null first.
	 */
	public String getAllowsmilies() {
		return allowsmilies;
	}

	public void setAllowsmilies(String allowsmilies) {
		this.allowsmilies = allowsmilies;
	}

	public String getAllowhtml() {
		return allowhtml;
	}

	public void setAllowhtml(String allowhtml) {
		this.allowhtml = allowhtml;
	}

	public String getAllowbbcode() {
		return allowbbcode;
	}

	public void setAllowbbcode(String allowbbcode) {
		this.allowbbcode = allowbbcode;
	}

	public String getAllowimgcode() {
		return allowimgcode;
	}

	public void setAllowimgcode(String allowimgcode) {
		this.allowimgcode = allowimgcode;
	}

	public String getAllowmediacode() {
		return allowmediacode;
	}

	public void setAllowmediacode(String allowmediacode) {
		this.allowmediacode = allowmediacode;
	}

	public String getAllowanonymous() {
		return allowanonymous;
	}

	public void setAllowanonymous(String allowanonymous) {
		this.allowanonymous = allowanonymous;
	}

	public String getAllowpostspecial() {
		return allowpostspecial;
	}

	public void setAllowpostspecial(String allowpostspecial) {
		this.allowpostspecial = allowpostspecial;
	}

	public String getAllowspecialonly() {
		return allowspecialonly;
	}

	public void setAllowspecialonly(String allowspecialonly) {
		this.allowspecialonly = allowspecialonly;
	}

	public String getAllowappend() {
		return allowappend;
	}

	public void setAllowappend(String allowappend) {
		this.allowappend = allowappend;
	}

	public String getAlloweditrules() {
		return alloweditrules;
	}

	public void setAlloweditrules(String alloweditrules) {
		this.alloweditrules = alloweditrules;
	}

	public String getAllowfeed() {
		return allowfeed;
	}

	public void setAllowfeed(String allowfeed) {
		this.allowfeed = allowfeed;
	}

	public String getAllowside() {
		return allowside;
	}

	public void setAllowside(String allowside) {
		this.allowside = allowside;
	}

	public String getRecyclebin() {
		return recyclebin;
	}

	public void setRecyclebin(String recyclebin) {
		this.recyclebin = recyclebin;
	}

	public String getModnewposts() {
		return modnewposts;
	}

	public void setModnewposts(String modnewposts) {
		this.modnewposts = modnewposts;
	}

	public String getJammer() {
		return jammer;
	}

	public void setJammer(String jammer) {
		this.jammer = jammer;
	}

	public String getDisablewatermark() {
		return disablewatermark;
	}

	public void setDisablewatermark(String disablewatermark) {
		this.disablewatermark = disablewatermark;
	}

	public String getInheritedmod() {
		return inheritedmod;
	}

	public void setInheritedmod(String inheritedmod) {
		this.inheritedmod = inheritedmod;
	}

	public String getAutoclose() {
		return autoclose;
	}

	public void setAutoclose(String autoclose) {
		this.autoclose = autoclose;
	}

	public String getForumcolumns() {
		return forumcolumns;
	}

	public void setForumcolumns(String forumcolumns) {
		this.forumcolumns = forumcolumns;
	}

	public String getCatforumcolumns() {
		return catforumcolumns;
	}

	public void setCatforumcolumns(String catforumcolumns) {
		this.catforumcolumns = catforumcolumns;
	}

	public String getThreadcaches() {
		return threadcaches;
	}

	public void setThreadcaches(String threadcaches) {
		this.threadcaches = threadcaches;
	}

	public String getAlloweditpost() {
		return alloweditpost;
	}

	public void setAlloweditpost(String alloweditpost) {
		this.alloweditpost = alloweditpost;
	}

	public String getSimple() {
		return simple;
	}

	public void setSimple(String simple) {
		this.simple = simple;
	}

	public String getModworks() {
		return modworks;
	}

	public void setModworks(String modworks) {
		this.modworks = modworks;
	}

	public String getAllowglobalstick() {
		return allowglobalstick;
	}

	public void setAllowglobalstick(String allowglobalstick) {
		this.allowglobalstick = allowglobalstick;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCommoncredits() {
		return commoncredits;
	}

	public void setCommoncredits(String commoncredits) {
		this.commoncredits = commoncredits;
	}

	/**
	 * Like the other settings, archive is returned as raw text with no default.
	 */
	public String getArchive() {
		return archive;
	}

	public void setArchive(String archive) {
		this.archive = archive;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getFavtimes() {
		return favtimes;
	}

	public void setFavtimes(String favtimes) {
		this.favtimes = favtimes;
	}

	public String getSharetimes() {
		return sharetimes;
	}

	public void setSharetimes(String sharetimes) {
		this.sharetimes = sharetimes;
	}

	public String getDisablethumb() {
		return disablethumb;
	}

	public void setDisablethumb(String disablethumb) {
		this.disablethumb = disablethumb;
	}

	public String getDisablecollect() {
		return disablecollect;
	}

	public void setDisablecollect(String disablecollect) {
		this.disablecollect = disablecollect;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Stores the description unchanged; no trimming, escaping or length limit is applied.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	
}
