/*
 * Holds the string codes for a notice's read state and delete flag, and turns a read code into its
 * Chinese display label.
 */
package com.ky.business.notice.domain;

public class NoticeDict {
	
	/**
	 * 消息已读标志： 1已读 2未读
	 * */
	public static final class ReadType {
		
		public final static String TYPE_READ = "1";//已读
		public final static String TYPE_UNREAD = "2";//未读
		
	}
	
	public final static class DeleteFlag{
		public static final String FLAG_DEL="0";
		public static final String FLAG_NOR="1";
	}
	
	public static String getReadType(String desc) {

		// Any value other than "1", including null, is shown as unread.
		if(ReadType.TYPE_READ.equals(desc)) 
			return "已读";
		else 
			return "未读";
	}
}
