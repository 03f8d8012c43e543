/*
 * Draws map markers for tasks and reloads tasks when the camera settles far enough away. A single
 * task is drawn as a category marker. A group of two or more tasks is drawn as a pie chart of its
 * categories, with the task count in the centre. Both marker kinds come from one set of shared
 * views, which are changed for each marker and then drawn to a bitmap, so each icon reflects the
 * state set just before makeIcon. The camera-idle callback measures how far the camera has moved
 * from the point of the last load and tells the listener to hide its bottom sheet or load new
 * tasks.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.collection.SparseArrayCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.Global;

import java.util.ArrayList;

public class TasksRenderer extends DefaultClusterRenderer<YMApiTask> implements GoogleMap.OnCameraIdleListener {
    private final GoogleMap map;
    private final IconGenerator mIconGenerator;
    private final IconGenerator mClusterIconGenerator;
    private final ImageView mImageView;
    private final PieChart pieChart;
    /**
     * Centre of the last task load. It is null until the first idle event that has a target.
     */
    private LatLng lastCameraPosition = null;
    private final OnMapActionListener actionListener;
    private final ImageView mIconView;

    public TasksRenderer(Context context, GoogleMap map,
                         ClusterManager<YMApiTask> clusterManager, OnMapActionListener actionListener) {
        super(context, map, clusterManager);
        this.actionListener = actionListener;
        this.map = map;

        // One generator draws single-task markers from map_multi_task. The other draws clusters
        // from map_cluster_view, whose pie chart is filled again for each cluster.
        mIconGenerator = new IconGenerator(context);
        mClusterIconGenerator = new IconGenerator(context);
        View multiProfile =
                LayoutInflater.from(context).inflate(R.layout
                        .map_cluster_view, null, false);
        View multiProfileBase =
                LayoutInflater.from(context).inflate(R.layout
                        .map_multi_task, null, false);

        mClusterIconGenerator.setContentView(multiProfile);
        // Removing the background leaves only the inflated layout in the generated bitmap.
        mClusterIconGenerator.setBackground(null);

        mImageView = (ImageView) multiProfileBase.findViewById(R.id.image);
        mIconView = (ImageView) multiProfileBase.findViewById(R.id.icon);
        pieChart = (PieChart) multiProfile.findViewById(R.id.chart);


        // Wrap-content sizes let the marker bitmap shrink to fit its image.
        multiProfileBase.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mIconGenerator.setContentView(multiProfileBase);
        mIconGenerator.setBackground(null);


        // The chart is a static picture: no description, legend, rotation or tap highlighting, and
        // white bold centre text drawn in a transparent hole.
        pieChart.getDescription().setEnabled(false);
        pieChart.setUsePercentValues(false);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(10);

        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setCenterTextSize(14f);


        pieChart.setHoleRadius(54);
        pieChart.setTransparentCircleRadius(54);

        pieChart.setRotationAngle(0);

        pieChart.setEntryLabelColor(Color.RED);
        pieChart.setEntryLabelTextSize(14f);

        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);

        Legend l = pieChart.getLegend();
        l.setEnabled(false);
    }

    @Override
    protected void onBeforeClusterItemRendered(YMApiTask item, MarkerOptions markerOptions) {
        // The category is cast to YMApiCategory and its id is used as an int to choose both the
        // marker background and the white icon.
        mImageView.setImageResource(Global.getDrawableCatMarker((int) ((YMApiCategory) item.category).id));
        mIconView.setImageDrawable(Global.getDrawableCatIconTrueWhite((int) ((YMApiCategory) item.category).id));


        // makeIcon draws the shared view as it is now, so the two image updates above must come
        // first.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.mIconGenerator.makeIcon()));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<YMApiTask> cluster, MarkerOptions markerOptions) {
        // The chart data must be set before the icon is drawn, because the generator draws the
        // current chart.
        setData(cluster);

        int m = cluster.getSize();
        // The count is capped for display: 42 shows "42" and 150 shows "99+".
        String label = String.valueOf(m > 99 ? 99 : m);
        if (m > 99) label += "+";

        pieChart.setCenterText(label);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.mClusterIconGenerator.makeIcon("")));
    }

    /**
     * Fills the shared pie chart with one slice per category in the cluster, each sized by how
     * many tasks have that category.
     */
    private void setData(Cluster<YMApiTask> cluster) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        SparseArrayCompat<Integer> catIds = new SparseArrayCompat<>();

        // Counts tasks per category id. For example, three tasks of category 2 and one of category
        // 5 give {2: 3, 5: 1}.
        for (YMApiTask task : cluster.getItems()) {
            int catId = ((int) ((YMApiCategory) task.category).id);
            Integer m = catIds.get(catId);
            if (m == null) catIds.put(catId, 1);
            else catIds.put(catId, m + 1);
        }

        ArrayList<Integer> colors = new ArrayList<>();

        // Slices and colours are added in the same loop, so colour i always belongs to slice i.
        // SparseArrayCompat iterates keys in ascending order.
        for (int i = 0; i < catIds.size(); i++) {
            int key = catIds.keyAt(i);
            // The slice value is the count, and the category id is attached as the entry's data.
            entries.add(new PieEntry(catIds.get(key), key));
            colors.add(Global.getColorByCategoryId(key));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");


        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(2f);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Slice values are not drawn, so the only text on the chart is the centre count.
        data.setDrawValues(false);

        pieChart.setData(data);

// undo all highlights
        pieChart.highlightValues(null);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Any group of two or more tasks is drawn as a cluster. Only single tasks get the category
        // marker.
        return cluster.getSize() > 1;
    }

    @Override
    public void onCameraIdle() {
        CameraPosition position = this.map.getCameraPosition();
        // The radius comes from the current zoom and is passed along with each load request.
        double r = GeoUtils.calculateRadius(position.zoom);
        float[] distance = new float[3];

        // Distances are measured from the last load centre, not from the previous idle position,
        // so many small pans add up until they pass the limits.
        if (lastCameraPosition != null && position.target != null) {
            Location.distanceBetween(
                    lastCameraPosition.latitude,
                    lastCameraPosition.longitude,
                    position.target.latitude,
                    position.target.longitude, distance);

            // A move of more than 50 m hides the bottom sheet. A move of more than 5000 m also
            // reloads tasks and makes the new target the reference point.
            if (distance[0] > 50 && actionListener != null)
                actionListener.onHideBottomSheet();

            if (distance[0] > 5000 && actionListener != null) {
                lastCameraPosition = position.target;

                actionListener.onLoadNewTasks(position.target.latitude, position.target.longitude, r);
            }
        } else if (position.target != null) {
            lastCameraPosition = position.target;
            if (actionListener != null)
                actionListener.onLoadNewTasks(position.target.latitude, position.target.longitude, r);
        }
    }

    public interface OnMapActionListener {
        void onHideBottomSheet();

        void onLoadNewTasks(double latitude, double longitude, double radius);
    }
}
