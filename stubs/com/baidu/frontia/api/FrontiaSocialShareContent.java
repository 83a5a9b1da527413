/* Stand-in for Baidu Frontia, written for this project: what is to be shared. */
package com.baidu.frontia.api;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Carries one share's title, text, link and image; the bitmap and both QQ settings have setters
 * only.
 */
public class FrontiaSocialShareContent {
	private String title;
	private String content;
	private String linkUrl;
	private Uri imageUri;
	private Bitmap imageData;
	private int qqFlagType;
	private int qqRequestType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public void setQQFlagType(int qqFlagType) {
		this.qqFlagType = qqFlagType;
	}

	public void setQQRequestType(int qqRequestType) {
		this.qqRequestType = qqRequestType;
	}
}
