/*
 * Robolectric tests of the offers tab, the third pager page, against an OffersApiServer that
 * serves JSON files from a folder: the samples, an empty folder, or files that a test writes into
 * a TemporaryFolder. startServer must run before startApp, because it points both of RestAdapter's
 * URL properties at the server that the app's requests then reach. openOffers waits until the
 * tab's progress bar is gone, so the lists are read only after the answers have loaded, and
 * stopServer frees the port after each test.
 */
package com.evlazo.thestreamapp.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.MainActivity;
import com.evlazo.thestreamapp.rests.RestAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import offersapi.OffersApiServer;

import static com.evlazo.thestreamapp.TestSupport.page;
import static com.evlazo.thestreamapp.TestSupport.row;
import static com.evlazo.thestreamapp.TestSupport.settle;
import static com.evlazo.thestreamapp.TestSupport.startApp;
import static com.evlazo.thestreamapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentOffersTest {

    /**
     * Each test's answer folders are deleted once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The running test's server; it stays null if the test never started one, which stopServer
     * allows for.
     */
    private OffersApiServer server;

    private void startServer(File answers) throws IOException {
        server = new OffersApiServer(answers);
        // One server stands for both APIs, and the request path, apps/list.json or a file under
        // offers, decides the answer.
        System.setProperty(RestAdapter.DEALS_API_URL, server.getUrl());
        System.setProperty(RestAdapter.APP_LIST_API_URL, server.getUrl());
    }

    private View openOffers(File answers) throws Exception {
        startServer(answers);
        // Page 2 is the offers tab; its view is returned only after its lists have loaded.
        return loaded(page(startApp(), 2).getView());
    }

    private static View loaded(final View offers) throws InterruptedException {
        // Loading counts as done once the progress bar is GONE; settle is given that as its
        // condition, also when a retry reloads a view already shown.
        settle(() -> offers.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return offers;
    }

    /**
     * Writes the three answer files at the paths the server maps, in argument order: the app list,
     * the deals of the day and all offers.
     */
    private File answers(String apps, String deals, String offers) throws IOException {
        File root = folder.newFolder();
        write(new File(root, "apps/list.json"), apps);
        write(new File(root, "offers/dotd.json"), deals);
        write(new File(root, "offers/all.json"), offers);
        return root;
    }

    private static void write(File file, String json) throws IOException {
        // The apps and offers subfolders don't exist in a new folder, and Files.write does not
        // create them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void theTabListsAppsDealsAndOffersFromTheServerAndATapOpensTheItem() throws Exception {
        View offers = openOffers(OffersApiServer.SAMPLES);
        RecyclerView apps = offers.findViewById(R.id.recyclerViewApp);
        RecyclerView deals = offers.findViewById(R.id.recyclerViewDeals);
        RecyclerView offerList = offers.findViewById(R.id.recyclerViewoffers);

        // four apps and the one enabled ad row, at position 2
        assertEquals(5, apps.getAdapter().getItemCount());
        assertEquals("Cricket Scores", text(row(apps, 1), R.id.txt_title));
        // The ad row holds the native ad view instead of an app title.
        assertNotNull(row(apps, 2).findViewById(R.id.nativeAppInstallAdView));
        assertEquals("Radio Hub", text(row(apps, 3), R.id.txt_title));

        assertEquals(3, deals.getAdapter().getItemCount());
        assertEquals("Smart TV 43 inch", text(row(deals, 0), R.id.txt_title));
        // fifteen offers: the ten after the three deals' count
        assertEquals(10, offerList.getAdapter().getItemCount());
        // With three deals, the offers list starts at the fourth offer.
        assertEquals("Offer 4", text(row(offerList, 0), R.id.txt_title));
        assertEquals(View.GONE, offers.findViewById(R.id.txt_no_deals).getVisibility());

        row(deals, 1).performClick();
        // The fragment's view context is the MainActivity, whose shadow records the intents that
        // its rows start.
        MainActivity activity = (MainActivity) offers.getContext();
        // A deal opens its url from the answers as given, and an app row opens its market url.
        assertEquals("http://localhost:8089/deals/2", shadowOf(activity).getNextStartedActivity().getDataString());
        row(apps, 0).performClick();
        assertEquals("market://details?id=com.example.movieguide", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutANetworkTheFailedViewShowsAndRetryFetches() throws Exception {
        startServer(OffersApiServer.SAMPLES);
        MainActivity activity = startApp();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is cleared before the tab's view is read and is restored later for the retry
        // that succeeds.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        View offers = page(activity, 2).getView();
        assertEquals(View.VISIBLE, offers.findViewById(R.id.lyt_failed_offers).getVisibility());
        assertEquals(activity.getString(R.string.no_internet_text), text(offers, R.id.failed_message));
        offers.findViewById(R.id.failed_retry).performClick();
        // A retry while offline fetches nothing and keeps the failed layout.
        assertEquals("retry while offline", View.VISIBLE, offers.findViewById(R.id.lyt_failed_offers).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        offers.findViewById(R.id.failed_retry).performClick();
        // Online, the retry loads the answers, and loaded waits for the progress bar to go again.
        loaded(offers);
        assertEquals(View.GONE, offers.findViewById(R.id.lyt_failed_offers).getVisibility());
        assertEquals(View.VISIBLE, offers.findViewById(R.id.main_container).getVisibility());
        assertEquals(3, ((RecyclerView) offers.findViewById(R.id.recyclerViewDeals)).getAdapter().getItemCount());
    }

    @Test
    public void emptyOrFailedAnswersShowTheNoDealsAndNoOffersTexts() throws Exception {
        // Two roots: answers with empty lists, and an empty folder where every request gets a 404;
        // both must end in the same empty state.
        File empty = answers("{\"dotdList\": []}", "{\"dotdList\": []}", "{\"allOffersList\": []}");
        for (File root : new File[]{empty, folder.newFolder()}) {
            View offers = openOffers(root);
            // The root's folder name serves as the assertion message and tells which of the two
            // roots failed.
            assertEquals(root.getName(), View.GONE, offers.findViewById(R.id.apps_container).getVisibility());
            assertEquals(root.getName(), View.VISIBLE, offers.findViewById(R.id.txt_no_deals).getVisibility());
            assertEquals(root.getName(), View.VISIBLE, offers.findViewById(R.id.txt_no_offers).getVisibility());
            // Each pass starts a new server through openOffers and overwrites the field, so each
            // one is stopped here; stopServer reaches only the last.
            server.stop();
        }
    }

    @Test
    public void adRowsGoInAdListOrderEachShiftingTheRest() throws Exception {
        String app = "{\"title\": \"App\", \"description\": \"\", \"url\": \"market://details?id=x\"}";
        // Ads are placed one at a time, in list order, into the growing list: the enabled ad at 1
        // gives app ad app app, the disabled one is skipped, the ad at 3 gives app ad app ad app,
        // and 9 is past the end, so that ad goes last for six rows.
        View offers = openOffers(answers("{\"dotdList\": [" + app + "," + app + "," + app + "], \"adList\": ["
                        + "{\"enableAd\": true, \"position\": 1}, {\"enableAd\": false, \"position\": 0}, {\"enableAd\": true, \"position\": 3}, {\"enableAd\": true, \"position\": 9}]}",
                "{}", "{}"));
        RecyclerView apps = offers.findViewById(R.id.recyclerViewApp);
        StringBuilder rows = new StringBuilder();
        for (int position = 0; position < apps.getAdapter().getItemCount(); position++) {
            // A row counts as an ad when it holds the native ad view.
            rows.append(row(apps, position).findViewById(R.id.nativeAppInstallAdView) == null ? "app " : "ad ");
        }
        // an ad placed past the end of the list comes last
        assertEquals("app ad app ad app ad ", rows.toString());
    }

    @Test
    public void aDealOrOfferWithoutAnImageShowsThePlaceholderInARecycledRow() throws Exception {
        // The item has no image field.
        String item = "{\"title\": \"No image\", \"description\": \"\", \"url\": \"http://localhost:8089/1\"}";
        // the offers shown begin after as many as there are deals
        View offers = openOffers(answers("{}", "{\"dotdList\": [" + item + "]}", "{\"allOffersList\": [" + item + "," + item + "]}"));
        // With one deal, the offers list skips one of its two offers and still has a row 0 to
        // bind, as the deals list does.
        for (int id : new int[]{R.id.recyclerViewDeals, R.id.recyclerViewoffers}) {
            RecyclerView list = offers.findViewById(id);
            // The holder is created and bound by hand rather than through layout, so the image can
            // be set between the two steps.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            ImageView image = holder.itemView.findViewById(R.id.img_offer);
            // the picture of the item that the row showed before
            image.setImageResource(R.drawable.ic_arrow_up);
            list.getAdapter().bindViewHolder(holder, 0);
            // Binding must replace the earlier picture with the ic_thumbnail placeholder,
            // recognised by the resource its drawable was created from.
            assertEquals(R.drawable.ic_thumbnail, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}
