/*
 * Holds one video's file path and display name for listing.
 */
package com.syteto.packages;

public class VideoModel {
	
	
	
	 public String url = null;
		public String name = null;

	    public VideoModel(String url, String name) {
	        this.url=url;
	        this.name = name;
	    }
	
}
