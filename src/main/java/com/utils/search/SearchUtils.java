/*
 * Runs three Google Maps web lookups off the UI thread: a nearby-places search that follows result
 * pages, a geocode of a free-text address, and a place-details fetch by reference. Each public
 * method first checks connectivity and, if offline, reports an error to its listener on the
 * calling thread without starting a task. Otherwise an AsyncTask stores its outcome in task fields
 * during doInBackground, and onPostExecute reads them on the UI thread, dismisses the optional
 * progress dialog and calls one listener method.
 */
package com.utils.search;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.miletor.en.R;
import com.miletor.utils.DialogUtils;
import com.miletor.utils.HttpUtils;
import com.miletor.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUtils {

    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Searches nearby places, following result pages until 10 results are collected
     * or no further page is available.
     */
    public static final void search(final String name, final Context context, final OnSearchCompleteListener oscl, final boolean showProgressDialog, final double lat, final double lon, final int rad, final String types) {

        // The listener is called right away on the calling thread, so callers must handle a
        // synchronous onError.
        if (!Utils.isDeviceOnline(context)) {
            oscl.onError(context.getString(R.string.go_online_for_all_features));
            return;
        }

        // The task fields are written in doInBackground and read only in onPostExecute, which
        // AsyncTask runs after the background step ends.
        AsyncTask<String, String, String> at = new AsyncTask<String, String, String>() {

            private Exception exception;
            private List<SearchResult> results;

            private DialogUtils.SpinnerProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                // The dialog exists only under this flag, and onPostExecute dismisses it under the
                // same flag.
                if (showProgressDialog) {
                    progressDialog = DialogUtils.getProgressDialog(context);
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    results = new ArrayList<SearchResult>();

                    String pageToken = null;
                    // Locale.US makes %f print a dot, so a latitude of 48.5 becomes 48.500000 and
                    // never 48,500000 under a comma locale; the name and types are URL-encoded
                    // because they are free text.
                    String url = String.format(Locale.US, "https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=%s&location=%f,%f&radius=%d&sensor=false&name=%s&types=%s", PLACES_API_KEY, lat, lon, rad, URLEncoder.encode(name), URLEncoder.encode(types));

                    while (true) {

                        // The cap applies to the total across all pages, not to each page.
                        int maxResult = 10;

                        // The first request uses the base query, and each later request adds the
                        // token from the previous response.
                        String curUrl = pageToken == null ? url : (url + "&pagetoken=" + pageToken);
                        Log.i("DREG", "curUrl=" + curUrl);

                        String response = HttpUtils.getHttpResponseString(curUrl);

                        JSONObject jr = new JSONObject(response);
                        JSONArray places = jr.getJSONArray("results");

                        // optString yields an empty string when the response has no further page,
                        // which ends the loop below.
                        pageToken = jr.optString("next_page_token");

                        // Stops at the end of the page or once 10 results are held; with 20 places
                        // on the first page, only 10 are kept and the loop then breaks.
                        for (int j = 0; j < places.length() && results.size() < maxResult; ++j) {

                            // A place that lacks geometry or location throws here and is skipped
                            // without losing the rest of the page.
                            try {
                                JSONObject res = places.getJSONObject(j);
                                String nameJSON = res.optString("name");

                                SearchResult result = new SearchResult();
                                JSONObject geometry = res.getJSONObject("geometry");
                                JSONObject loc = geometry.getJSONObject("location");

                                // optLong gives 0 when the place has no id.
                                result.id = res.optLong("id");
                                // optDouble yields NaN for a missing coordinate, and rating is NaN
                                // for unrated places.
                                result.lat = loc.optDouble("lat");
                                result.lng = loc.optDouble("lng");

                                result.icon = res.optString("icon");
                                result.name = nameJSON;
                                result.reference = res.optString("reference");
                                result.vicinity = res.optString("vicinity");
                                result.types = res.optJSONArray("types");
                                result.rating = res.optDouble("rating");

                                results.add(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (pageToken == null || pageToken.length() == 0 || results.size() >= maxResult) {
                            break;
                        }

                        // the next page token needs a moment before it becomes valid
                        Thread.sleep(1100);
                    }

                } catch (Exception e) {
                    // Any results gathered before the failure are dropped, because onPostExecute
                    // checks the exception first.
                    exception = e;
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {

                try {
                    if (showProgressDialog) {
                        progressDialog.dismiss();
                    }

                    // The checks run in order: an error, then a non-empty list, otherwise the
                    // no-place-found message.
                    if (exception != null) {
                        oscl.onError(exception.getMessage());
                    } else if (results.size() > 0) {
                        oscl.onResult(results);
                    } else {
                        oscl.onError(context.getString(R.string.no_place_found));
                    }

                } catch (Exception e) {
                    // An exception thrown by a listener is caught here and printed, and never
                    // reaches the caller.
                    e.printStackTrace();
                }

            }
        };

        // No parameters are passed, since doInBackground uses only the captured variables.
        at.execute();
    }

    public static final void searchLocation(final String loc, final Context context, final OnFindLocationListener ofll, final boolean showProgressDialog) {

        if (!Utils.isDeviceOnline(context)) {
            ofll.onError(context.getString(R.string.go_online_for_all_features));
            return;
        }

        AsyncTask<String, String, String> at = new AsyncTask<String, String, String>() {

            private Exception exception;
            private boolean locationFound;
            private double latitude;
            private double longitude;
            private String formattedAddress;
            private DialogUtils.SpinnerProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                if (showProgressDialog) {
                    progressDialog = DialogUtils.getProgressDialog(context);
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    // Reset before the request, so a failure leaves it false.
                    locationFound = false;

                    String url = String.format(Locale.US, "https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=true", URLEncoder.encode(loc));
                    String response = HttpUtils.getHttpResponseString(url);

                    JSONObject jr = new JSONObject(response);
                    // A missing results array throws and is reported through onError, not
                    // onLocationNotFound.
                    JSONArray results = jr.getJSONArray("results");

                    locationFound = results.length() > 0;

                    // Only the first geocode match is used.
                    if (locationFound) {
                        JSONObject res = results.getJSONObject(0);

                        JSONObject geometry = res.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");

                        // getDouble and getString throw on a missing field, which turns an
                        // incomplete match into onError.
                        latitude = location.getDouble("lat");
                        longitude = location.getDouble("lng");

                        formattedAddress = res.getString("formatted_address");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {

                try {
                    if (showProgressDialog) {
                        progressDialog.dismiss();
                    }

                    // An error wins over found or not found, as in search.
                    if (exception != null) {
                        ofll.onError(exception.getMessage());
                    } else if (locationFound) {
                        ofll.onLocationFound(formattedAddress, latitude, longitude);
                    } else {
                        ofll.onLocationNotFound();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        at.execute();
    }

    public static final void searchDetails(final String reference, final Context context, final OnFindDetailsListener ofdl, final boolean showProgressDialog) {

        if (!Utils.isDeviceOnline(context)) {
            ofdl.onError(context.getString(R.string.go_online_for_all_features));
            return;
        }

        AsyncTask<String, String, String> at = new AsyncTask<String, String, String>() {

            private Exception exception;
            private boolean isOk;
            private JSONObject jo;
            private DialogUtils.SpinnerProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                if (showProgressDialog) {
                    progressDialog = DialogUtils.getProgressDialog(context);
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    isOk = false;

                    // This query sends the Places key, unlike the geocode request.
                    String url = String.format(Locale.US, "https://maps.googleapis.com/maps/api/place/details/json?reference=%s&sensor=true&key=%s", reference, PLACES_API_KEY);
                    String response = HttpUtils.getHttpResponseString(url);

                    jo = new JSONObject(response);
                    // Set only after the response parses as JSON; a parse or network failure
                    // instead sets exception.
                    isOk = true;

                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {

                try {
                    if (showProgressDialog) {
                        progressDialog.dismiss();
                    }
                    if (exception != null) {
                        ofdl.onError(exception.getMessage());
                    } else if (isOk) {
                        // The whole parsed response is passed on as is, and its contents are not
                        // checked here.
                        ofdl.onDetailsFound(jo);
                    } else {
                        ofdl.onDetailsNotFound();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        at.execute();
    }
}
