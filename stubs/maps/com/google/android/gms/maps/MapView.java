// Stand-in for Google Maps' MapView (play-services-maps needs Google Play services on the device, which
// Robolectric lacks, so getMapAsync would never answer): a plain view that draws its GoogleMap (a land-coloured
// background, polygons, markers as their icons or red dots with their titles, the device's location as a blue
// dot) and answers getMapAsync on the main thread. Dragging pans the camera, or moves a draggable marker; a tap
// on a marker clicks it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final LocationListener locationListener = location -> {
        myLocation = location;
        invalidate();
    };
    private boolean resumed;
    private Location myLocation;
    // The touch going on: where it started, the marker under it, and whether it pans or drags.
    private Point down;
    private Marker touched;
    private CameraPosition panStart;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mainThread.post(() -> callback.onMapReady(map));
    }

    /** The camera and markers live in the GoogleMap as long as this view does: nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        updateMyLocation();
    }

    public void onPause() {
        resumed = false;
        updateMyLocation();
    }

    /**
     * Empty here, unlike the real MapView, which passes onStop on to its map; location updates
     * stop in onPause instead.
     */
    public void onStop() {
    }

    /**
     * Goes through onPause first so the LocationManager listener is removed, then drops every
     * message still queued on this view's own handler, so a getMapAsync answer not yet delivered
     * never arrives. Camera-idle callbacks queued by the GoogleMap use that map's own handler and
     * can still fire.
     */
    public void onDestroy() {
        onPause();
        mainThread.removeCallbacksAndMessages(null);
    }

    /** Follows the device's location from LocationManager while the map is resumed and shows it. */
    void updateMyLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(locationListener);
        if (resumed && map.isMyLocationEnabled()) {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (myLocation == null || last.getTime() > myLocation.getTime())) myLocation = last;
                manager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDE8DC);
        Projection projection = map.getProjection();
        for (Polygon polygon : map.polygons) {
            Path path = new Path();
            for (LatLng point : polygon.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            float top = icon != null ? p.y - icon.getHeight() : p.y - 6 * density;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, top, null);
            } else {
                paint.setColor(0xFFD32F2F);
                canvas.drawCircle(p.x, p.y, 6 * density, paint);
            }
            if (marker.getTitle() == null) continue;
            float baseline = top - 4 * density;
            if (marker.isInfoWindowShown()) {
                float half = paint.measureText(marker.getTitle()) / 2 + 4 * density;
                paint.setColor(Color.WHITE);
                canvas.drawRect(p.x - half, baseline - paint.getTextSize(), p.x + half, baseline + 4 * density, paint);
            }
            paint.setColor(0xFF212121);
            canvas.drawText(marker.getTitle(), p.x, baseline, paint);
        }
        if (myLocation != null && map.isMyLocationEnabled()) {
            Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point at = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = at;
                touched = markerAt(at);
                panStart = null;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && panStart == null) {
                    if (Math.hypot(at.x - down.x, at.y - down.y) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (touched != null && touched.isDraggable()) {
                        dragging = true;
                        map.dragStart(touched);
                    } else {
                        panStart = map.getCameraPosition();
                        map.cameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                    }
                }
                if (dragging) map.dragTo(touched, map.getProjection().fromScreenLocation(at));
                else map.pan(panStart, down, at);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.dragEnd(touched);
                else if (panStart != null) map.cameraMoveEnded();
                else if (event.getActionMasked() == MotionEvent.ACTION_UP) map.tap(touched);
                dragging = false;
                panStart = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The topmost marker whose dot or icon is under the point, or null. */
    private Marker markerAt(Point at) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            boolean hit = icon != null
                    ? Math.abs(at.x - p.x) <= icon.getWidth() / 2 && at.y <= p.y && at.y >= p.y - icon.getHeight()
                    : Math.hypot(at.x - p.x, at.y - p.y) <= 24 * density;
            if (hit) return marker;
        }
        return null;
    }
}
