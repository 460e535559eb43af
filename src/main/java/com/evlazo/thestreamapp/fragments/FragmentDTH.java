/*
 * Shows the subscription plans for one named tab in a RecyclerView, built from a property-list
 * file bundled as a raw resource. The tab title is passed in through the fragment arguments.
 * onCreateView starts ParseXMLTask, which builds every tab's plans off the main thread.
 * onPostExecute then keeps only the plans whose tab title matches that argument and hands them to
 * the adapter. Tapping a plan opens a details screen carrying the tab and the plan. The same view
 * also loads an interstitial ad, and parseXML offers an XML pull-parser route to the same tab,
 * plan, pack and channel objects.
 */
package com.evlazo.thestreamapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.DTHDetailsActivity;
import com.evlazo.thestreamapp.adapters.AdapterDTHChannels;
import com.evlazo.thestreamapp.models.DTHChannel;
import com.evlazo.thestreamapp.models.DTHHelper;
import com.evlazo.thestreamapp.models.Pack;
import com.evlazo.thestreamapp.models.Plan;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FragmentDTH extends Fragment {

    /**
     * Bundle key under which getInstance stores the tab title and onCreate reads it back.
     */
    public static String ARG_DTH_TAB = "TAB";

    private RecyclerView recyclerView;
    private View root_view, parent_view;
    private ProgressBar progressBar;
    private Context mContext;
    private InterstitialAd interstitialAd;
    /**
     * Tab title used to pick which tab's plans are shown; stays empty when the fragment has no
     * arguments.
     */
    private String mTab = "";

    /**
     * Factory that stores the tab title in the argument bundle, so onCreate can read it back when
     * the fragment is created.
     */
    public static FragmentDTH getInstance(String tab) {
        FragmentDTH fragment = new FragmentDTH();
        Bundle args = new Bundle();
        args.putString(ARG_DTH_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTab = getArguments().getString(ARG_DTH_TAB);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_dth, null);
        // Looked up from the hosting activity, so that activity's layout must contain
        // main_content.
        parent_view = getActivity().findViewById(R.id.main_content);

        mContext = getActivity();
        // Needs mContext, so it runs only after mContext is assigned on the line above.
        loadInterstitialAd();
        progressBar = root_view.findViewById(R.id.progressBar);
        recyclerView = root_view.findViewById(R.id.recyclerViewDTH);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Parsing starts only after progressBar and recyclerView are assigned, because
        // onPreExecute and onPostExecute use both.
        new ParseXMLTask().execute();

        return root_view;
    }

    /**
     * Switches between the list and the empty-state layout; the message text is set on every call,
     * whichever way it switches.
     */
    private void showNoItemView(boolean show) {
        View lyt_no_item = root_view.findViewById(R.id.lyt_no_item_dth);
        ((TextView) root_view.findViewById(R.id.no_item_message)).setText(R.string.no_category_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Each time the ad is closed, a new request is made, so a loaded ad is usually ready for
        // the next showInterstitialAd call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
    }

    /**
     * Counts calls to showInterstitialAd; it only advances while an ad is loaded.
     */
    int counter = 1;

    /**
     * Shows the ad on every third call that finds one loaded: counter goes 1, 2, 3, then shows and
     * resets to 1.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (counter == 3) {
                interstitialAd.show();
                counter = 1;
            } else {
                counter++;
            }
        } else {
            Log.d("AdMob", "Interstitial Ad is Disabled");
        }
    }

    /**
     * Reads the bundled property list on a worker thread and returns one DTHHelper per top-level
     * key. The result is consumed on the main thread in onPostExecute.
     */
    public class ParseXMLTask extends AsyncTask<Void, Void, ArrayList<DTHHelper>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<DTHHelper> doInBackground(Void... voids) {
            ArrayList<DTHHelper> dthHelperArrayList = new ArrayList<>();
            try {
                InputStream inputStream = getResources().openRawResource(R.raw.data);

                // The root is cast to NSDictionary, so a file whose root is any other type throws
                // here and ends in the catch, giving an empty list.
                NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(inputStream);
                inputStream.close();
                Log.i("dic", "test");
                // The expected nesting is tab title, then plan name, then a pack key holding the
                // price, then channel-group name, then an array of channel names, with an optional
                // validity entry inside each pack.
                String[] tabKeys = rootDict.allKeys();
                for (String tab : tabKeys) {
                    // for each tab group
                    DTHHelper dthHelperObj = new DTHHelper();
                    dthHelperObj.setTitle(tab);

                    NSDictionary tabDictionary = (NSDictionary) rootDict.get(tab);
                    ArrayList<Plan> plansList = new ArrayList<>();
                    String[] planKeys = tabDictionary.allKeys();
                    for (String plan : planKeys) {
                        //for each plan in a tab
                        Plan planObj = new Plan();
                        planObj.setName(plan);
                        // Plans under the A-LA-CARTE tab, matched ignoring case, are flagged as
                        // not rechargeable online; every other tab's plans are flagged yes.
                        if (tab.equalsIgnoreCase("A-LA-CARTE"))
                            planObj.setOnline_recharge("no");
                        else
                            planObj.setOnline_recharge("yes");
                        NSDictionary planDictionary = (NSDictionary) tabDictionary.get(plan);
                        ArrayList<Pack> packList = new ArrayList<>();
                        // One channel list per plan, reused for every pack. It is cleared at the
                        // start of each pack and attached to the plan after the loop, so the plan
                        // ends up with only the last pack's channels and count, in allKeys order.
                        ArrayList<DTHChannel> dthChannelArrayList = new ArrayList<>();
                        int totalChannelCount = 0;
                        String[] packKeys = planDictionary.allKeys();
                        for (String packKey : packKeys) {
                            //for each pack in a plan
                            Pack packObj = new Pack();
                            // The pack key must be an integer string after trimming; a key such as
                            // "299" gives price 299. Anything else throws NumberFormatException,
                            // which the outer catch turns into an empty result.
                            packObj.setPrize(Integer.valueOf(packKey.trim()));
                            NSDictionary packDictionary = (NSDictionary) planDictionary.get(packKey);
                            dthChannelArrayList.clear();
                            totalChannelCount = 0;
                            String[] channelKeys = packDictionary.allKeys();
                            for (String channelKey : channelKeys) {
                                //for each channel in a pack
                                if (!channelKey.equalsIgnoreCase("validity")) {

                                    DTHChannel dthChannelObj = new DTHChannel();
                                    dthChannelObj.setGroupName(channelKey);
                                    ArrayList<String> channelList = new ArrayList<>();

                                    // Only array values count as channel groups; any other value
                                    // type is silently ignored.
                                    if (packDictionary.get(channelKey) instanceof NSArray) {
                                        NSArray subChannelsArray = (NSArray) packDictionary.get(channelKey);
                                        for (int i = 0; i < subChannelsArray.count(); i++) {
                                            channelList.add(String.valueOf(subChannelsArray.objectAtIndex(i)));
                                        }
                                        dthChannelObj.setChannels(channelList);
                                        dthChannelArrayList.add(dthChannelObj);

                                        // Adds this group's size, so a pack with groups of 10 and
                                        // 5 channels gives 15.
                                        totalChannelCount += channelList.size();
                                    }
                                }
                            }
                            String validity = "";
                            if (packDictionary.containsKey("validity")) {
                                validity = packDictionary.get("validity").toString();
                            } else {
                                // Falls back to a validity based on position: the pack's index in
                                // this plan (0 for the first) is passed in, so the first pack
                                // without the key gets "1 year".
                                validity = getValidity(packList.size());
                            }
                            packObj.setValidity(validity);
                            packList.add(packObj);
                        }

                        //add pack and channels to plan
                        planObj.setPackList(packList);
                        planObj.setChannelList(dthChannelArrayList);
                        planObj.setChannelCount(totalChannelCount);
                        plansList.add(planObj);
                    }
                    dthHelperObj.setPlanList(plansList);
                    dthHelperArrayList.add(dthHelperObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dthHelperArrayList = new ArrayList<>();
            }
            return dthHelperArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<DTHHelper> dthHelperArrayList) {
            super.onPostExecute(dthHelperArrayList);

            progressBar.setVisibility(View.GONE);
            // An empty list, from a failed parse or an empty file, leads to the toast branch
            // instead of an adapter.
            if (dthHelperArrayList != null && dthHelperArrayList.size() > 0) {
                // Only the plans of the tab matching mTab reach the adapter. If no tab matches,
                // the adapter gets an empty list.
                AdapterDTHChannels adapterDTHChannels = new AdapterDTHChannels(mContext, getPlanList(dthHelperArrayList), mTab);
                recyclerView.setAdapter(adapterDTHChannels);
                adapterDTHChannels.setOnItemClickListener(new AdapterDTHChannels.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Plan obj, int position) {
                        Intent intent = new Intent(mContext, DTHDetailsActivity.class);
                        // The extra keys come from string resources, so the details activity must
                        // read them with the same resource strings.
                        intent.putExtra(mContext.getString(R.string.selected_tab), mTab);
                        intent.putExtra(mContext.getString(R.string.plan), obj);
                        startActivity(intent);
                    }
                });

            } else {
                try {
                    // Wrapped in a try so a failing toast call does not crash the callback.
                    Toast.makeText(mContext, "Please check configuration", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a pack's index to a default validity: 0 gives "1 year", 1 gives "6 month", 2 gives "3
     * month", 3 gives "1 month". Any other index gives an empty string.
     */
    private String getValidity(int i) {
        String validity = "";
        switch (i) {
            case 0:
                validity = "1 year";
                break;
            case 1:
                validity = "6 month";
                break;
            case 2:
                validity = "3 month";
                break;
            case 3:
                validity = "1 month";
        }
        return validity;
    }

    /**
     * Returns the plan list of the first tab whose title equals mTab ignoring case, or a new empty
     * list when none matches.
     */
    private List<Plan> getPlanList(ArrayList<DTHHelper> dthHelperArrayList) {
        for (DTHHelper dthHelperObj : dthHelperArrayList) {
            if (dthHelperObj.getTitle().equalsIgnoreCase(mTab)) {
                return dthHelperObj.getPlanList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Builds the same structure from an XML pull parser by tracking the current tab, plan, pack
     * and channel group as open and close tags arrive. Each close tag attaches the finished child
     * to its parent.
     */
    private ArrayList<DTHHelper> parseXML(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ArrayList<DTHHelper> dthHelperArrayList = null;
        int eventType = parser.getEventType();
        DTHHelper dthHelper = null;
        Plan plan = null;
        Pack pack = null;
        DTHChannel dthChannel = null;
        ArrayList<Plan> planList = null;
        ArrayList<Pack> packList = null;
        ArrayList<DTHChannel> dthChannelList = null;
        // Starts non-null, so a channel tag met before any channels tag adds to this list.
        ArrayList<String> channelList = new ArrayList<>();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    dthHelperArrayList = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("tab")) {
                        dthHelper = new DTHHelper();
                    } else if (name.equals("title") && packList == null) {
                        dthHelper.setTitle(parser.nextText());
                    } else if (name.equalsIgnoreCase("plans")) {
                        planList = new ArrayList();
                    } else if (name.equalsIgnoreCase("plan")) {
                        plan = new Plan();
                    } else if (name.equalsIgnoreCase("name")
                            && plan != null) {
                        plan.setName(parser.nextText());
                    } else if (name.equalsIgnoreCase("channels_count")
                            && plan != null) {
                        plan.setChannelCount(Integer.valueOf(parser.nextText()));
                    } else if (name.equalsIgnoreCase("online_recharge")
                            && plan != null) {
                        plan.setOnline_recharge(parser.nextText());
                    } else if (name.equalsIgnoreCase("pack_list")) {
                        packList = new ArrayList();
                    } else if (name.equalsIgnoreCase("pack")) {
                        pack = new Pack();
                    } else if (name.equalsIgnoreCase("prize")
                            && pack != null) {
                        pack.setPrize(Integer.valueOf(parser.nextText()));
                    } else if (name.equalsIgnoreCase("validity")
                            && pack != null) {
                        pack.setValidity(parser.nextText());
                    } else if (name.equalsIgnoreCase("channels_list")) {
                        dthChannelList = new ArrayList();
                    } else if (name.equalsIgnoreCase("channel_group")) {
                        dthChannel = new DTHChannel();
                    } else if (name.equalsIgnoreCase("title")
                            && pack != null) {
                        dthChannel.setGroupName(parser.nextText());
                    } else if (name.equalsIgnoreCase("channels")) {
                        channelList = new ArrayList();
                    } else if (name.equalsIgnoreCase("channel")
                            && pack != null) {
                        // Channel names are collected only after a pack has been seen; before
                        // that, channel tags are ignored.
                        channelList.add(parser.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("channels")) {
                        dthChannel.setChannels(channelList);
                    } else if (name.equalsIgnoreCase("channel_group")) {
                        dthChannelList.add(dthChannel);
                    } else if (name.equalsIgnoreCase("pack")) {
                        packList.add(pack);
                        // The pack is replaced rather than set to null, so pack stays non-null and
                        // later title and channel tags are still accepted.
                        pack = new Pack();
                    } else if (name.equalsIgnoreCase("plan")) {
                        plan.setChannelList(dthChannelList);
                        plan.setPackList(packList);
                        planList.add(plan);
                        // Clearing packList makes the next title tag, until a new pack_list opens,
                        // count as a tab title again.
                        packList = null;
                    } else if (name.equalsIgnoreCase("plans")) {
                        dthHelper.setPlanList(planList);
                    } else if (name.equalsIgnoreCase("tab")) {
                        dthHelperArrayList.add(dthHelper);
                    }
                    break;
            }
            // Advances to the next event; the loop ends when the parser reports END_DOCUMENT.
            eventType = parser.next();
        }

        return dthHelperArrayList;
    }
}
