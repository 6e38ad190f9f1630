/*
 * Holds a comment's text and timestamp. Both constructors stamp the creation time, which setDate
 * can replace; the no-argument form starts with empty text.
 */
package com.brarovia.beacontest;

import java.util.Date;

public class Comment {
	
	private String mCommentText;
	private Date mDate;
	
	public Comment () {
		mCommentText = "";
		mDate = new Date();
	}
	
	public Comment (String commentText) {
		mCommentText = commentText;
		mDate = new Date();
	}
	
	public void setText(String commentText) {
		mCommentText = commentText;
	}
	
	public String getText() {
		return mCommentText;
	}

	public void setDate(Date date) {
		mDate = date;
	}
	
	public Date getDate() {
		return mDate;
	}
	
}
