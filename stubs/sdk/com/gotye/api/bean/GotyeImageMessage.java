/*
 * Stand-in for the chat SDK's picture message (the vendor's chat service can't be had here):
 * image bytes, thumbnail bytes and the address the picture can be fetched from.
 */
package com.gotye.api.bean;

public class GotyeImageMessage extends GotyeMessage {

	private byte[] imageData;
	private byte[] thumbnailData;
	private String downloadUrl;

	public GotyeImageMessage(String recordID, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(recordID, createTime, target, sender);
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public byte[] getThumbnailData() {
		return thumbnailData;
	}

	public void setThumbnailData(byte[] thumbnailData) {
		this.thumbnailData = thumbnailData;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
