/*
 * After each page load, injects a script that collects every image address on the page and makes
 * each image call openImage, through the JavaScript object this client is added as, with all
 * addresses joined by newlines and its own index; openImage splits them back into a list and opens
 * PhotoActivity at that index.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallerio.app.ui.PhotoActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The gift-pack detail web view's client, also added to the page as the JavaScript object
 * "OnImageClickListener": when a page has loaded, each of its images opens the photo viewer on
 * a tap, with all the page's images to swipe through.
 */
public class ImageWebViewClient extends WebViewClient {

    private static final String BIND_IMAGES_JS = "javascript:(function(){"
            + "var imgs=document.getElementsByTagName('img');var urls=[];"
            + "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);}"
            + "for(var j=0;j<imgs.length;j++){(function(n){imgs[n].onclick=function(){"
            + "window.OnImageClickListener.openImage(urls.join('\\n'),n);};})(j);}"
            + "})()";

    private final Activity activity;

    public ImageWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs again on every load; assigning onclick replaces any earlier handler, so images are
        // never bound twice.
        view.loadUrl(BIND_IMAGES_JS);
    }

    /** Called by the page script; urls holds the page's image addresses, one a line. */
    @JavascriptInterface
    public void openImage(String urls, int position) {
        if (urls == null || urls.length() == 0 || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, PhotoActivity.class);
        // Example: a page with images a, b and c, tapped on b, sends "a", "b", "c" joined by
        // newlines and 1, giving the list [a, b, c] with position 1.
        intent.putStringArrayListExtra("photo", new ArrayList<String>(Arrays.asList(urls.split("\n"))));
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
