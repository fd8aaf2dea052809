/*
 * Hosts the launcher's search widget and adds fallbacks around the standard AppWidgetHostView.
 * Each update records the device orientation so callers can compare it through
 * hasOrientationChanged. A failed layout is answered by posting an update with a new RemoteViews.
 * Both the error view and the default view open the launcher's search when clicked.
 */
package com.seltatra.hider.negativescreen;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;

public final class SearchWidgetHostView extends AppWidgetHostView {
    @ViewDebug.ExportedProperty(category = "launcher")
    private int orientation;

    public SearchWidgetHostView(Context context) {
        super(context);
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews) {
        // Recorded before the update, so hasOrientationChanged compares against the orientation
        // the current widget content was built for.
        this.orientation = getResources().getConfiguration().orientation;
        super.updateAppWidget(remoteViews);
    }

    public final boolean hasOrientationChanged(int orientation2) {
        return this.orientation != orientation2;
    }

    @Override
    protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        try {
            super.onLayout(z, i, i2, i3, i4);
        } catch (RuntimeException e) {
            // Reset the widget with empty views when its layout fails.
            post(new Runnable() {
                @Override
                public final void run() {
                    // Runs as a later message on the view's queue rather than inside the layout
                    // pass that threw.
                    SearchWidgetHostView.this.updateAppWidget(new RemoteViews(SearchWidgetHostView.this.getAppWidgetInfo().provider.getPackageName(), 0));
                }
            });
        }
    }

    @Override
    protected final View getErrorView() {
        return createSearchView(this);
    }

    @Override
    protected final View getDefaultView() {
        View defaultView = super.getDefaultView();
        defaultView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the launcher's search with an empty query when the stock default view is
                // clicked.
                Launcher.getLauncher(SearchWidgetHostView.this.getContext()).startSearch("", false, null, true);
            }
        });
        return defaultView;
    }

    /**
     * Inflates the fallback search bar, taking layout parameters from viewGroup without attaching
     * it. Its button asks the Launcher behind the view's context to start a search with an empty
     * query.
     */
    public static View createSearchView(ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qsb_default_view, viewGroup, false);
        inflate.findViewById(R.id.btn_qsb_search).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Launcher.getLauncher(view.getContext()).startSearch("", false, null, true);
            }
        });
        return inflate;
    }
}
