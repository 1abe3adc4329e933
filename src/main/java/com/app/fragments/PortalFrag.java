/*
 * Shows the dashboard page whose link is stored in SessionManager inside a WebView, loading it
 * again each time the view is created.
 */
package com.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.utility.SessionManager;
import com.app.utility.Utility;
import com.app.youtowdriver.R;

public class PortalFrag extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_portal, container, false);

        String dashBoardLink = new SessionManager(getActivity()).getDashBoardLink();
        Utility.printLog("PortalFrag dashboard = " + dashBoardLink);

        WebView webView = (WebView) view.findViewById(R.id.wv_portal);
        // A plain WebViewClient keeps pages the site navigates to inside this WebView instead of
        // handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(dashBoardLink);
        return view;
    }
}
