package com.obnero.apkmanager.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;

import java.util.ArrayList;

import app.database.AppInfoDatabase;
import app.manager.list.FilteredAppAdapter;

/**
 * Search screen: each change of the keyword lists the stored entries whose name contains it, with
 * the keyword highlighted.
 */
public class SearchActivity extends BaseActivity {

    public EditText keywordView;
    public ListView resultListView;
    public FilteredAppAdapter resultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        keywordView = findViewById(R.id.searchKeyword);
        resultListView = findViewById(R.id.searchListView);
        keywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a keyword of only spaces shows no results.
                search(s.toString().trim());
            }
        });
    }

    public final void search(String keyword) {
        ArrayList apps = new ArrayList();
        // An empty keyword gives an empty list, not every entry.
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is a bound argument, but % and _ typed in it still act as LIKE
            // wildcards; SQLite's LIKE ignores ASCII case.
            apps = AppInfoDatabase.getInstance(this).getAppInfoList("appName like ?",
                    new String[]{"%" + keyword + "%"}, "time desc");
        }
        // A new adapter per search carries the keyword for highlighting.
        resultAdapter = new FilteredAppAdapter(this, apps, keyword);
        resultListView.setAdapter(resultAdapter);
    }
}
