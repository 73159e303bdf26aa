/*
 * A support-library fragment that shows an ad: it inflates an ad layout, then once the activity is
 * created builds an AdManager bound to the layout's LinearLayout and starts loading. Resume, pause
 * and destroy events are forwarded to that manager. A load listener reports each load event as a
 * short toast.
 */
package com.obnero.plugin.ads;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

public class AdShowFragment extends Fragment{
	
	private AdManager adManager;
	/**
	 * Set in createView, so the listener's toasts need the view to have been created first.
	 */
	private Activity activity;
	private View adView;
	private LinearLayout adLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so adLayout is already set when loadAd binds the manager to it.
		loadAd();
		super.onActivityCreated(savedInstanceState);
	}
	
	
	
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.activity = getActivity();
		// Inflated with attachToRoot false; the fragment framework attaches the returned view to
		// the container.
		adView = inflater.inflate(R.layout.layout_ad_show, container, false);
		adLayout = (LinearLayout) adView.findViewById(R.id.adLayout);
		return adView;
	}
	
	public void loadAd(){
		// Each call builds a new AdManager and destroys the one it replaces.
		if (adManager != null) adManager.onDestroy();
		adManager = new AdManager(getActivity());
		// 5 selects the kind of ad shown in the layout
		adManager.bindLayout(adLayout, 5);
		adManager.loadAd();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// adManager stays null until loadAd runs, so every forwarded lifecycle call checks for
		// null first.
		if(adManager != null){
			adManager.onResume();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(adManager != null){
			adManager.onPause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adManager != null){
			adManager.onDestroy();
		}
		
	}
	
	
	 
	
	/**
	 * Each callback shows a short toast naming the event, using the activity captured in
	 * createView.
	 */
	AdLoadListener loadListener = new AdLoadListener() {
		
		@Override
		public void onAdLoadUnusable() {
			Toast.makeText(activity, "adLoadUnusable", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onAdLoadSuccess() {
			Toast.makeText(activity, "adLoadSuccess", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onAdLoadStart() {
			Toast.makeText(activity, "adLoadStart", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onAdLoadFailure() {
			Toast.makeText(activity, "adLoadFailure", Toast.LENGTH_SHORT).show();
		}
	};
}
