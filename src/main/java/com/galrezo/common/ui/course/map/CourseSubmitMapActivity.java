package com.galrezo.common.ui.course.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.ui.course.CourseSubmitActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * First step of a course submission: the user moves the map to the new course's place, and Next
 * hands the map centre to CourseSubmitActivity as the String extras "lat" and "lng".
 */
public class CourseSubmitMapActivity extends BaseActivity {

    private GoogleMap mGoogleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_submit_place);
        findViewById(R.id.btn_course_place_next).setOnClickListener(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.course_place_map);
        mapFragment.getMapAsync(googleMap -> mGoogleMap = googleMap);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_course_place_next && mGoogleMap != null) {
            LatLng target = mGoogleMap.getCameraPosition().target;
            Intent intent = new Intent(this, CourseSubmitActivity.class);
            intent.putExtra("lat", target.latitude + "");
            intent.putExtra("lng", target.longitude + "");
            startActivity(intent);
            finish();
        }
    }
}
