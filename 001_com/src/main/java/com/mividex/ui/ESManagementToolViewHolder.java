/*
 * Builds a full-screen red frame holding a single button, and each press pushes a fresh instance
 * of this same holder onto the navigation stack, so screens can be stacked without limit. The
 * device and parameter map are only stored and returned here; nothing in this class reads them.
 */
package com.mividex.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mividex.slotapi.EsDevice;

import java.util.Map;

class ESManagementToolViewHolder extends ESViewHolder {

	private Map parameters;
	private EsDevice device = null;

    /**
     * Only this constructor builds its own view; the two-argument form takes a ready-made view
     * instead.
     */
    public ESManagementToolViewHolder(Context activity) {
        super(activity);
        setView(generateView());
    }

    public ESManagementToolViewHolder(Context activity, View view) {
    	super(activity, view);
    }

    @Override
    protected void onApplyView(View view) {

    }

    private View generateView() {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(fillParent(), fillParent()));
        frameLayout.setBackgroundColor(Color.RED);

        getNavigationBar().setTitle("首页");
        Button button = new Button(getActivity());
        button.setText("next");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new holder is created on each click, so the device and parameters set on this
                // holder are not carried over to it.
                getNavigationViewHolder().push(new ESManagementToolViewHolder(getActivity()), true);
            }
        });
        frameLayout.addView(button);
        return frameLayout;
    }

	public EsDevice getDevice() {
		return device;
	}

	public void setDevice(EsDevice device) {
		this.device = device;
	}

	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}
}
