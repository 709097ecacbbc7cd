// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: only the setters this app calls, and
// show(Context), which hands the title, text and link to the system share chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String text;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * Opens the system share chooser with the text and link, unlike OnekeyShare, which shows
	 * ShareSDK's own platform grid; the image, title link, comment and site setters keep nothing.
	 */
	public void show(Context context) {
		StringBuilder sb = new StringBuilder();
		if (text != null) {
			sb.append(text);
		}
		if (url != null) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(url);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, sb.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
