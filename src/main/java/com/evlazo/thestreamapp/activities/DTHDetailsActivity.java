/*
 * Shows one DTH plan passed in the launching Intent. The screen has a title, a channel count and a
 * horizontal row of packs. Below them is an expandable list of channel groups, each of which opens
 * to show its channel names. The recharge button opens a dialog listing the plan's packs as
 * amounts to pick. It is hidden when no plan was passed or when the plan has online recharge
 * switched off. ChannelListAdapter, an inner class, maps each DTHChannel to a group and each of
 * its channel strings to a child row.
 */
package com.evlazo.thestreamapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.adapters.AdapterDTHPacks;
import com.evlazo.thestreamapp.adapters.AdapterRechargeAmount;
import com.evlazo.thestreamapp.models.DTHChannel;
import com.evlazo.thestreamapp.models.Plan;

import java.util.ArrayList;

public class DTHDetailsActivity extends BaseActivity {

    /**
     * Set only when the Intent carries the plan extra; the recharge click handler reads it.
     */
    private Plan mPlan;
    private RecyclerView mPacksRecyclerView;
    private TextView mTitleTxt, mChannelCountTxt, mOnlineRechargeNotAvailableTxt;
    private Button mRechargeNowBtn;
    private ExpandableListView mChannelsExpandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthdetails);

        setupToolbar();

        mTitleTxt = findViewById(R.id.txt_title);
        mChannelCountTxt = findViewById(R.id.txt_total_channel);
        mPacksRecyclerView = findViewById(R.id.packs_recylerview);
        mOnlineRechargeNotAvailableTxt = findViewById(R.id.txt_online_recharge_not_available);

        LinearLayoutManager layoutManager = new LinearLayoutManager(DTHDetailsActivity.this);
        // Horizontal orientation makes the packs scroll sideways as a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mPacksRecyclerView.setLayoutManager(layoutManager);

        mChannelsExpandableListView = findViewById(R.id.channels_expandablelist);

        mRechargeNowBtn = findViewById(R.id.btn_rechargenow);

        // The extra key comes from a string resource, so the sender must use the same
        // R.string.plan key.
        if (getIntent().hasExtra(getString(R.string.plan))) {
            mPlan = getIntent().getParcelableExtra(getString(R.string.plan));

            mTitleTxt.setText(mPlan.getName());
            mChannelCountTxt.setText(String.valueOf(mPlan.getChannelCount()));

            mPacksRecyclerView.setAdapter(new AdapterDTHPacks(DTHDetailsActivity.this, mPlan.getPackList()));

            mChannelsExpandableListView.setAdapter(new ChannelListAdapter(DTHDetailsActivity.this, mPlan.getChannelList()));

            // Only the value "no", in any letter case, turns recharge off and shows the notice
            // instead; any other value keeps the button.
            if (mPlan.getOnline_recharge().equalsIgnoreCase("no")) {
                mRechargeNowBtn.setVisibility(View.GONE);
                mOnlineRechargeNotAvailableTxt.setVisibility(View.VISIBLE);
            }

        } else {
            // Without a plan the button is hidden, so its click handler, which reads mPlan, cannot
            // be reached through the visible UI.
            mRechargeNowBtn.setVisibility(View.GONE);
        }

        mRechargeNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every click rather than reused.
                final Dialog purchaseDialog = new Dialog(DTHDetailsActivity.this);
                purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                purchaseDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                purchaseDialog.setCancelable(true);
                purchaseDialog.setContentView(R.layout.dialog_choose_recharge_amount);

                // A fresh LayoutParams is filled by copyFrom from the window's current attributes
                // before width and height are overridden, so the other window settings are kept.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = purchaseDialog.getWindow();

                purchaseDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                lp.copyFrom(window.getAttributes());
                // The width is 90% of the screen, e.g. 1080 px wide gives (int)(1080 * 0.90) = 972
                // px; the height follows the content.
                lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(lp);

                RecyclerView amountRecyclerView = purchaseDialog.findViewById(R.id.amountRecyclerView);
                amountRecyclerView.setLayoutManager(new LinearLayoutManager(DTHDetailsActivity.this));

                // The adapter is given the same pack list as the packs row, plus the dialog
                // itself.
                amountRecyclerView.setAdapter(new AdapterRechargeAmount(DTHDetailsActivity.this, mPlan.getPackList(), purchaseDialog));

                purchaseDialog.show();

                // This lookup works because setContentView has already inflated the dialog layout,
                // which includes the cancel button.
                purchaseDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Uses the layout's Toolbar as the action bar with an up arrow and a fixed title;
     * onOptionsItemSelected handles that arrow.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.details);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the event is reported as handled with true; other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Each group is one DTHChannel, shown with its group name and its number of channels. The
     * children are that group's channel strings. Every lookup indexes straight into the list, so
     * positions must be within the list's bounds.
     */
    class ChannelListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private ArrayList<DTHChannel> mDthChannelList;

        public ChannelListAdapter(Context context, ArrayList<DTHChannel> listDataHeader) {
            this._context = context;
            this.mDthChannelList = listDataHeader;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.mDthChannelList.get(groupPosition).getChannels()
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A recycled row view is reused when given, and the layout is inflated only when there
            // is none.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row is not attached here; the list attaches
                // it.
                convertView = inflater.inflate(R.layout.list_child, null);
            }

            TextView txtListChild = convertView
                    .findViewById(R.id.txt_channel);

            txtListChild.setText(mDthChannelList.get(groupPosition).getChannels().get(childPosition));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.mDthChannelList.get(groupPosition).getChannels()
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.mDthChannelList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.mDthChannelList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_group, null);
            }

            TextView lblListHeader = convertView
                    .findViewById(R.id.txt_channel_group);
            TextView channelCountTxt = convertView
                    .findViewById(R.id.txt_channel_count);

            ImageView arrowImg = convertView
                    .findViewById(R.id.img_arrow);


            lblListHeader.setText(mDthChannelList.get(groupPosition).getGroupName());
            // The count is wrapped in parentheses, e.g. a group of 12 channels shows "(12)".
            channelCountTxt.setText("(" + String.valueOf(mDthChannelList.get(groupPosition).getChannels().size()) + ")");

            // The arrow is set on every bind, because a recycled view may still show the icon from
            // its previous state.
            if (isExpanded) {
                arrowImg.setImageResource(R.drawable.ic_arrow_up);
            } else {
                arrowImg.setImageResource(R.drawable.ic_arrow_down);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
