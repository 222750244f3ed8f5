/*
 * Turns a tap on the list into a screen: positions that fall within GALLERIES open that gallery
 * through ActivityLauncher, and any later position runs the e-mail action. The other overrides
 * tell MivorioActivity that this screen has a toolbar, is not a detail screen and has no parent to
 * go Up to.
 */
package com.mivorio.dev736739.app824065;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the three galleries by their titles, then the e-mail action.
 */
public class MainActivity extends MivorioActivity {

    /**
     * Positions 0 to 2 of the list map to these classes in order, so the entries array below must
     * list the titles in that same order.
     */
    private static final Class<?>[] GALLERIES = {Gallery202792.class, Gallery202797.class, Gallery202802.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] entries = {getString(R.string.Gallery202792_activity_title), getString(R.string.Gallery202797_activity_title),
                getString(R.string.Gallery202802_activity_title), getString(R.string.main_email_entry)};
        ListView list = (ListView) findViewById(R.id.entries);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every position past the galleries, here only 3, is the e-mail entry; adding a
                // gallery means adding its class here and its title before the e-mail entry.
                if (position < GALLERIES.length) {
                    ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
                } else {
                    new Email30595().runIntent(MainActivity.this);
                }
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty, so Up on this screen finds no parent class and falls through to the default menu
        // handling.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
}
