package com.talletra.ai;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.ui.fragments.ContactsListFragment;
import com.talletra.ai.main_screen.MainActivity;


import java.util.ArrayList;
import java.util.List;

/** alice signed in (bob on the other side) with the main screen on its Friends tab. */
public abstract class FriendsTab extends TwoAccounts {

    protected void openFriendsTab() {
        openMain(new Intent(app, MainActivity.class).putExtra("proximity.fragment_view", "friends"));
    }

    protected RecyclerView friends() {
        ContactsListFragment tab = (ContactsListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContactsListFragment).findFirst().get();
        RecyclerView list = tab.requireView().findViewById(R.id.explorelist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    protected View row(int position) {
        return friends().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The letter and contact rows after the search, add friends and added me rows. */
    protected List<String> rowTitles() {
        RecyclerView list = friends();
        List<String> titles = new ArrayList<>();
        for (int i = 3; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
