/*
 * Shows the exhibition map through a matrix that fits it to the screen width and centres it
 * vertically. The map can be dragged with one finger and pinch-zoomed with two. If the intent
 * gives x and y coordinate strings, a marker is placed over the map. updateMarker moves it to
 * match the matrix after every touch and after the remote map image loads. The image is loaded
 * with Picasso, with the bundled map drawable shown until it arrives and when the load fails.
 */
package com.drareren.eurogin2017.activities;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows the exhibition map, with the location of an exhibitor when coordinates are given.
 */
public class PlanActivity extends MainActivity implements View.OnTouchListener {

    private ImageView mapImage;

    private ImageView locationMarker;
    /**
     * Intrinsic size of the map drawable from the layout. It is used for the fit scale, the
     * Picasso resize target and the coordinate normalisation.
     */
    private float mapWidth;
    private float mapHeight;
    private float markerSize;
    /**
     * After onCreate these are positions in map-drawable pixels, before any zoom; updateMarker
     * multiplies them by the current scale.
     */
    private float markerX;
    private float markerY;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spread when a zoom starts; each later spread is divided by it to get the scale.
     */
    private float oldDist = 1f;

    private final int MODE_NONE = 0;
    private final int MODE_DRAG = 1;
    private final int MODE_ZOOM = 2;
    /**
     * A gesture is in exactly one of the three modes; a lifted finger returns it to MODE_NONE.
     */
    private int mode = MODE_NONE;

    private PointF tmpPoint = new PointF();

    private boolean hasCoordinates = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_activity);

        // A marker is shown only when both coordinate extras exist.
        hasCoordinates = getIntent().hasExtra("key_x_coordinate") &&
                getIntent().hasExtra("key_y_coordinate");
        if (hasCoordinates)
            setupActionBar(1, getIntent().getStringExtra("exhibitor"));
        else setupActionBar(1, getString(R.string.map));

        initViews();

        mapImage = (ImageView) findViewById(R.id.imageview_map);
        locationMarker = (ImageView) findViewById(R.id.view_location);
        mapWidth = mapImage.getDrawable().getIntrinsicWidth();
        mapHeight = mapImage.getDrawable().getIntrinsicHeight();
        // getIntrinsicHeight returns an int, so the halving is integer division: 45 gives 22.
        float locationHeight = locationMarker.getDrawable().getIntrinsicHeight() / 2;

        final Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // Fits the map to the screen width. For example, a 1080 × 1920 screen and a 2160 × 1500
        // map give a scale of 0.5, a scaled height of 750 and an offset of (1920 − 750) / 2 = 585.
        float scaleWidth = screenWidth / mapWidth;
        float scaledHeight = mapHeight * scaleWidth;
        float offsetHeight = (screenHeight - scaledHeight) / 2f;

        // Scaled from the top left corner, then moved down by offsetHeight, so the map is
        // centred vertically.
        matrix.postScale(scaleWidth, scaleWidth);
        matrix.postTranslate(0f, offsetHeight);
        mapImage.setImageMatrix(matrix);

        hasCoordinates = getIntent().hasExtra("key_x_coordinate") &&
                getIntent().hasExtra("key_y_coordinate");
        if (hasCoordinates) {
            String x = getIntent().getStringExtra("key_x_coordinate");
            String y = getIntent().getStringExtra("key_y_coordinate");

            final int bubbleWidth = 30;
            markerSize = dpToPx(bubbleWidth);
            // Commas are removed before parsing, so "1,234.5" becomes 1234.5. Blank text gives 0,
            // and any other non-numeric text throws NumberFormatException.
            if (!x.trim().isEmpty()) markerX = Float.parseFloat(x.replace(",", ""));
            else markerX = 0f;
            if (!y.trim().isEmpty()) markerY = Float.parseFloat(y.replace(",", ""));
            else markerY = 0f;
            // This first placement uses the raw coordinates; updateMarker replaces it once the
            // image loads or the map is touched.
            locationMarker.setX(markerX);
            locationMarker.setY(markerY - locationHeight);

            // Coordinates are given relative to a 3508 x 2480 map
            float normalizeWidth = mapWidth / 3508;
            float normalizeHeight = mapHeight / 2480;

            // Converts the coordinates to drawable pixels. For example, with a 1754-pixel-wide
            // drawable, x = 1000 becomes 1000 × 1754 / 3508 = 500.
            markerX = normalizeWidth * markerX;
            markerY = normalizeHeight * markerY;
        } else locationMarker.setVisibility(View.GONE);

        mapImage.setOnTouchListener(this);

        loadMap();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first closes the end drawer if it is open; only a second press leaves the
                // screen.
                if (drawerLayout.isDrawerOpen(Gravity.END))
                    drawerLayout.closeDrawer(Gravity.END);
                else {
                    App.setBackNavigation(true);
                    finish();
                }
            }
        });
    }

    private void loadMap() {
        // The placeholder and the error image are the same map drawable, so a failed download
        // still shows a map. The map's host is the system property map.server.
        String file = System.getProperty("map.server", "http://secure.mapserver.example") + "/live/ext/mobile/?e=1&file=plan";

        // Resizing to the drawable's intrinsic size lets the matrix built in onCreate still fit
        // the downloaded bitmap. On success the marker and the matrix are applied again.
        Picasso.with(this)
                .load(file)
                .resize((int) mapWidth, (int) mapHeight).placeholder(R.drawable.exhibitionmap).error(R.drawable.exhibitionmap)
                .into(mapImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i("PlanActivity", "Picasso success");
                        updateMarker(matrix);
                        mapImage.setImageMatrix(matrix);
                    }

                    @Override
                    public void onError() {
                        Log.i("PlanActivity", "Picasso fail");
                    }
                });
    }

    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers. It is only called while at least
        // two pointers are down.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Handles the zoom and move actions of the image view. It also does the same actions with the
     * location marked if present in this instance.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ImageView v = (ImageView) view;
        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A second finger 10 px or less from the first does not start a zoom, so the
                // gesture stays a drag.
                if (oldDist > 10f) {
                    Log.i("PlanActivity", "ZOOM: ACTION_POINTER_DOWN");

                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                Log.i("PlanActivity", "DRAG: ACTION_DOWN");
                // The matrix and touch point are saved here, so each move applies the whole offset
                // since the down event to the saved matrix instead of adding up small steps.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; moves are ignored until the next
                // ACTION_DOWN or zoom start.
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    Log.i("PlanActivity", "DRAG: ACTION_MOVE");
                    float x = (event.getX() - startPoint.x);
                    float y = (event.getY() - startPoint.y);
                    matrix.set(savedMatrix);
                    matrix.postTranslate(x, y);
                } else if (mode == MODE_ZOOM) {
                    Log.i("PlanActivity", "ZOOM: ACTION_MOVE");

                    float newDist = spacing(event);
                    // Fingers 10 px or less apart leave the matrix as it is. Otherwise the scale
                    // is the spread's ratio to the start, applied to the matrix saved then.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);

                        // For example, fingers 200 px apart at the start and 300 px now give a
                        // scale of 1.5 around the saved midpoint.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        // Runs for every event, DOWN and UP included, so the marker always matches the image
        // matrix.
        updateMarker(matrix);
        v.setImageMatrix(matrix);
        return true;
    }

    /**
     * Transforms the dp value to pixel
     * @return pixel value
     */
    private float dpToPx(float dp){
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        return TypedValue.applyDimension(unit, dp, getResources().getDisplayMetrics());
    }

    /**
     * Positions the location marker according to the matrix, if coordinates are present
     */
    private void updateMarker(Matrix matrix) {
        if (hasCoordinates) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);

            float translateX = matrixValues[Matrix.MTRANS_X];
            float translateY = matrixValues[Matrix.MTRANS_Y];
            tmpPoint.set(translateX, translateY);

            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];

            float scaledWidth = mapWidth * scaleX;
            float scaledHeight = mapHeight * scaleY;

            // The marker's map position is scaled by the zoom, then shifted left and up by half
            // its 30 dp size, then raised by half its drawable height. For example, markerX 500 at
            // scale 0.5 with a 90 px marker gives 250 − 45 = 205, plus translateX.
            float widthOffset = markerX * scaleX;
            float heightOffset = markerY * scaleY;

            widthOffset -= markerSize / 2f;
            heightOffset -= markerSize / 2f;

            float locationHeight = locationMarker.getDrawable().getIntrinsicHeight() / 2;

            locationMarker.setX(translateX + widthOffset);
            locationMarker.setY(translateY + heightOffset - locationHeight);
        }
    }
}
