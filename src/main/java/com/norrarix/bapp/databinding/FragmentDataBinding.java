/*
 * Inflates or binds the fragment_data layout: a LinearLayout root with an export text, a LineChart
 * and two label texts for the date range and x axis. bind looks up btnExport, lineChart,
 * tvDateRange and tvXAxis in that order and throws a NullPointerException naming the first id
 * missing.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;

import com.norrarix.bapp.R;

/**
 * Holds a reference to every view with an id in the fragment_data layout that the app reads.
 */
public final class FragmentDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so a view of another type with this id makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView btnExport;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView tvDateRange;

  @NonNull
  public final TextView tvXAxis;

  private FragmentDataBinding(@NonNull LinearLayout rootView, @NonNull TextView btnExport, @NonNull LineChart lineChart, @NonNull TextView tvDateRange, @NonNull TextView tvXAxis) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.lineChart = lineChart;
    this.tvDateRange = tvDateRange;
    this.tvXAxis = tvXAxis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root; if attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataBinding bind(@NonNull View rootView) {
    // Set before each lookup; if only tvXAxis were absent, the first three checks pass and the
    // message names tvXAxis.
    int id;
    missingId: {
      id = R.id.btnExport;
      TextView btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.tvDateRange;
      TextView tvDateRange = ViewBindings.findChildViewById(rootView, id);
      if (tvDateRange == null) {
        break missingId;
      }

      id = R.id.tvXAxis;
      TextView tvXAxis = ViewBindings.findChildViewById(rootView, id);
      if (tvXAxis == null) {
        break missingId;
      }

      // All four views found; the cast requires a LinearLayout root.
      return new FragmentDataBinding((LinearLayout) rootView, btnExport, lineChart, tvDateRange, tvXAxis);
    }
    // getResourceName gives the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
