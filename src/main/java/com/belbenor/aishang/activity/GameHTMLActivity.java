package com.belbenor.aishang.activity;

import com.belbenor.aishang.old.activity.HTMLActivity;

/**
 * A WebView page for the "url" and "title" extras. Its caller hands it the same banner fields as
 * the program's HTMLActivity (id, title, url, pic, shareUrl, content), so it is that screen.
 */
public class GameHTMLActivity extends HTMLActivity {
}
