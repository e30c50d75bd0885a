/*
 * Shows daily wind rows in a list whose two tabs switch it between five and ten rows, and keeps
 * contentHeight, a pixel height for the panel's content, in step with that switch. Tab taps and
 * view restores both post FIVE_DAY or TEN_DAY to mHandler, which changes the adapter's row count
 * and moves contentHeight by listViewHeight. onActivityCreated must run after onCreateView,
 * because it wires the tab views found there, builds the adapter and measures the list before any
 * message arrives.
 */
package com.fenvaro.weathercoocn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.weathercoocn.adapter.WindListAdapter;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.view.MyListView;

import java.io.Serializable;
import java.util.List;

import yong.desk.weather.R;

public class WindLeftFragment extends Fragment implements View.OnClickListener {

    private MyListView windListView = null;
    private TextView five_day = null, ten_day = null;
    private WindListAdapter windAdapter = null;
    /**
     * Pixel height of the list as first built, made of the summed row heights plus the dividers
     * between rows.
     */
    private int listViewHeight = 0;
    /**
     * contentHeight stays 0 until the first onActivityCreated, and it keeps its value on this
     * object when only the view is rebuilt; rightContentHeight is 340 dp in pixels.
     */
    private int contentHeight = 0, rightContentHeight = 0;
    private List<DailyEntity> dailys = null;

    /**
     * These values are both the message codes for mHandler and the row counts passed to
     * WindListAdapter.setCount.
     */
    private static final int FIVE_DAY = 5;
    private static final int TEN_DAY = 10;

    /**
     * The list is also stored in the arguments Bundle, which a fragment the system builds again
     * still has.
     */
    public static WindLeftFragment newInstance(List<DailyEntity> _dailys) {
        WindLeftFragment left = new WindLeftFragment();
        left.dailys = _dailys;
        Bundle args = new Bundle();
        args.putSerializable("dailys", (Serializable) _dailys);
        left.setArguments(args);
        return left;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View winLeftView = inflater.inflate(R.layout.wind_left_layout, null);
        windListView = (MyListView) winLeftView.findViewById(R.id.windList);
        five_day = (TextView) winLeftView.findViewById(R.id.five_day);
        ten_day = (TextView) winLeftView.findViewById(R.id.ten_day);
        return winLeftView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        five_day.setOnClickListener(this);
        ten_day.setOnClickListener(this);

        // A fragment the system rebuilds has no dailys field set, so the list comes back from the
        // arguments that newInstance stored.
        if (dailys == null) {
            dailys = (List<DailyEntity>) getArguments().getSerializable("dailys");
        }
        windAdapter = new WindListAdapter(getActivity(), dailys);
        windListView.setAdapter(windAdapter);

        listViewHeight = windAdapter.getListHeight();
        // Dividers sit only between rows: for example, 5 rows of 100 px with a 2 px divider give
        // 500 + 2 * 4 = 508 px.
        listViewHeight += windListView.getDividerHeight()
                * (windListView.getCount() - 1);

        // Converts 340 dp to pixels and rounds to the nearest pixel: at density 2.0 this is (int)
        // 680.5 = 680.
        rightContentHeight = (int) (340 * SystemUtil.density + 0.5f);

        if (contentHeight == 0) {
            contentHeight = rightContentHeight;
        }

        // A height above the 340 dp one means ten rows were showing when the view went away.
        if (contentHeight > rightContentHeight) {
            five_day.setTextColor(getResources().getColor(R.color.gray));
            ten_day.setTextColor(getResources().getColor(R.color.white));
            // The handler adds listViewHeight back when it raises the new adapter to ten rows, so
            // taking it off first leaves contentHeight at its stored value.
            contentHeight -= listViewHeight;
            // The message is queued, so the switch to ten rows happens after this method returns.
            mHandler.sendEmptyMessage(TEN_DAY);
        }

    }

    @Override
    public void onClick(View v) {
        // White marks the chosen tab and gray the other one; mHandler makes the row change itself.
        switch (v.getId()) {
        case R.id.five_day:
            five_day.setTextColor(getResources().getColor(R.color.white));
            ten_day.setTextColor(getResources().getColor(R.color.gray));
            mHandler.sendEmptyMessage(FIVE_DAY);
            break;
        case R.id.ten_day:
            five_day.setTextColor(getResources().getColor(R.color.gray));
            ten_day.setTextColor(getResources().getColor(R.color.white));
            mHandler.sendEmptyMessage(TEN_DAY);
            break;
        }
    }

    /**
     * FIVE_DAY shrinks the list to five rows and TEN_DAY grows it to ten. contentHeight moves by
     * one list height only when the row count changes, so repeated taps leave it unchanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == FIVE_DAY) {
                if (windAdapter.getCount() != FIVE_DAY) {
                    contentHeight -= listViewHeight;
                    windAdapter.setCount(FIVE_DAY);
                    // notifyDataSetChanged makes the list ask getCount again and redraw with the
                    // new row count.
                    windAdapter.notifyDataSetChanged();

                }
            } else if (msg.what == TEN_DAY) {
                if (windAdapter.getCount() != TEN_DAY) {
                    contentHeight += listViewHeight;
                    windAdapter.setCount(TEN_DAY);
                    windAdapter.notifyDataSetChanged();
                }
            }
        };
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
