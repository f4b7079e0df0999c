/*
 * Holds one queued video's stream link, display title and thumbnail bitmap; only the
 * three-argument constructor sets them, and the empty one leaves all three null.
 */
package com.garnevan.browser.util;

import android.graphics.Bitmap;

public class VideoItem {

	private String link;
	private String title;
	private Bitmap thumbnail;
	
	public VideoItem(){
		
	}
	
	public VideoItem(String link, String title, Bitmap thumbnail){
			this.link = link;
			this.title = title;
			this.thumbnail = thumbnail;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @return the thumbnail
	 */
	public Bitmap getThumbnail() {
		return thumbnail;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
}
