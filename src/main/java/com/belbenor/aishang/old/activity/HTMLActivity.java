/*
 * Turns on NormalHtmlActivity's share button and replaces what it shares. onCreate reads the share
 * fields from the intent before calling super. onTitleRight then uses them to open a
 * ShareFragment, falling back to the parent's sharing when no share link was given.
 */
package com.belbenor.aishang.old.activity;

import android.os.Bundle;

import com.belbenor.aishang.old.fragment.ShareFragment;

/**
 * An article or banner page: NormalHtmlActivity with the share button always on. The callers put
 * the page "url" (which may carry uid and a_id) and, apart from it, the clean "shareUrl" that is
 * the link to share, with "title", "content" and "pic".
 */
public class HTMLActivity extends NormalHtmlActivity {
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String sharePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the intent before super.onCreate runs, so any read of hasShare during the
        // parent's setup already sees true.
        getIntent().putExtra("hasShare", true);
        shareUrl = getIntent().getStringExtra("shareUrl");
        // A missing title or content becomes empty text, and a missing picture becomes a fixed
        // default image, so ShareFragment never gets null for these three.
        shareTitle = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        shareContent = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
        sharePic = getIntent().getStringExtra("pic") == null ? "http://cdn.example/test_5.png" : getIntent().getStringExtra("pic");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onTitleRight() {
        // Without a share link of its own the page's url is shared, as NormalHtmlActivity does.
        if (shareUrl == null || shareUrl.equals("") || shareUrl.equals("0")) {
            super.onTitleRight();
        } else {
            // The fragment is shown under the tag "shareFragment" on the activity's support
            // fragment manager.
            ShareFragment shareFragment = ShareFragment.newInstance(shareUrl, shareTitle, shareContent, sharePic);
            shareFragment.show(getSupportFragmentManager(), "shareFragment");
        }
    }
}
