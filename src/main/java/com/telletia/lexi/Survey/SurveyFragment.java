/*
 * Shows an HTML page from the app's assets in a WebView, taken from the fragment_survey layout,
 * with JavaScript enabled.
 */
package com.telletia.lexi.Survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telletia.lexi.R;

public class SurveyFragment extends Fragment {
	@BindView(R.id.surveyView)
	WebView mWebview;
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootview = inflater.inflate(R.layout.fragment_survey, container, false);
		// mWebview stays null until this bind fills it, so it must run before any use of the
		// field.
		ButterKnife.bind(this, rootview);
		mWebview .loadUrl("file:///android_asset/index.html");


		WebSettings webSettings = mWebview .getSettings();
		webSettings.setJavaScriptEnabled(true);

		return rootview;
	}
}
