/*
 * Shows an about screen: a title with StreamData.versionName appended, then the raw resource
 * R.raw.about read fully into a string and rendered as HTML in a WebView, with a back button that
 * finishes the activity. A spinner dialog is shown through showDialog before loading starts and is
 * dismissed by the WebViewClient once the page finishes, so onCreateDialog must build the
 * DLG_LOADING dialog.
 */
package com.seltaTec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;

public class About extends Activity 
{
	private static final int DLG_LOADING = 1;
	private static final int DLG_BASE = 0;
	private static final String DEFAULT_LICENSE_PATH = "about.html";
	
	private TextView aboutTitleView;
	private Button mBack;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        // Set the title string
        {
            aboutTitleView = (TextView)findViewById(R.id.AboutTitleView);

            String aboutTitle = getResources().getString(R.string.abouttitle);

            aboutTitleView.setText(aboutTitle
                    + " v"
                    + StreamData.versionName);
        }

        // Show progress dialog
        {
            // Managed dialog: the activity calls onCreateDialog(DLG_LOADING) on first show and
            // keeps that instance for the later dismissDialog call.
            showDialog(DLG_LOADING);

            // Show license
            InputStreamReader is = null;
            StringBuilder license = null;
            try
            {
            	 // Chars read per call and the builder's starting capacity: 3 * 2048 = 6144;
            	 // longer content just makes the builder grow.
            	 int buffer_length = 3 * 2048;
            	 license = new StringBuilder(buffer_length);
            	 char buffer[] = new char[buffer_length];
            	 is = new InputStreamReader(getResources().openRawResource(R.raw.about));
            	 int count;
            	 while ((count = is.read(buffer)) >= 0) {
            		 license.append(buffer, 0, count);
            	 }
            }
            catch (IOException _ex)
            {
                // A read failure is only logged; the WebView then shows whatever was appended
                // before it.
                _ex.printStackTrace();
            } finally {
            	if (is != null) {
            		try {
            			is.close();
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
            	}
            }

            WebView wv = (WebView) findViewById(R.id.webview);
            // Null base URL and history URL: the HTML comes from the string, not from a fetched
            // page.
            wv.loadDataWithBaseURL(null, license.toString(), "text/html", "utf-8", null);

            // onPageFinished is the only place the loading spinner is closed.
            wv.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    dismissDialog(DLG_LOADING);
                }
            });
            
        }
        
        
        mBack = (Button)findViewById(R.id.about_back);
    	mBack.setText(R.string.BackBtnText);
    	mBack.setOnClickListener(new Button.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    }

    @Override
    public Dialog onCreateDialog(int id) 
    {
        // Returns null for any id other than DLG_LOADING.
        Dialog dialog = null;

        if (id == DLG_LOADING) 
        {
            ProgressDialog pdlg = new ProgressDialog(this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage(getText(R.string.loading));
            pdlg.setIndeterminate(true);
            dialog = pdlg;
        }

        return dialog;
    }
}
