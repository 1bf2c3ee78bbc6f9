/*
 * Presents the shared question list without the model head bar, querying subject "k4".
 * setupRecyclerView sets mode and the query fields before super builds the client, so initViews
 * then sees mode 4.
 */
package com.galravel.drivetest.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TrafficLawFragment extends CourseFragment {

    @Override
    protected void setupRecyclerView(){
        mode = 4;
        type = "C";
        subject = "k4";
        chapter = "道路交通安全法律、法规和规章";
        num = "10";
        super.setupRecyclerView();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
