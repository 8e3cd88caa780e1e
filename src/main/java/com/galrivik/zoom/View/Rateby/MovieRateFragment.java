/*
 * Builds its list in code, with the movie name as a header row, and starts the rating request as
 * soon as the view is created. The callback fills the shared ArrayAdapter with one formatted
 * string per rating, replacing any earlier rows. Failures and errors leave the list as it was.
 */
package com.galrivik.zoom.View.Rateby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrivik.zoom.model.AllRating;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.UserProfile;
import com.galrivik.zoom.model.UserRatingResponce;

import java.util.Locale;

import unnamed.RequestCallback;
import unnamed.ZoomApiRequests;

/**
 * "Rated by": the movie named by the "Moviename" argument and every user's rating of the movie
 * with id "movieId", one row each.
 */
public class MovieRateFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        TextView header = new TextView(getActivity());
        // 16 dp converted to pixels, for example 32 px at density 2; the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        header.setText(getArguments().getString("Moviename"));
        // Not selectable, so tapping the movie name does nothing.
        list.addHeaderView(header, null, false);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        loadRatings(getArguments().getInt("movieId"));
        return list;
    }

    private void loadRatings(int movieId) {
        new ZoomApiRequests().getUserRating(new RequestCallback<GenericResponse<UserRatingResponce>>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(GenericResponse<UserRatingResponce> result) {
                // isAdded skips the update when the fragment has left its activity before the
                // answer arrives. The null checks skip a reply without result items.
                if (isAdded() && result != null && result.getResponse() != null
                        && result.getResponse().getResultItems() != null) {
                    adapter.clear();
                    for (AllRating rating : result.getResponse().getResultItems().getAllRatings()) {
                        // Locale.US fixes the decimal point; a rating of 4 shows as the user name,
                        // two spaces and 4.0.
                        adapter.add(String.format(Locale.US, "%s  %.1f", rating.getUserName(), rating.getRating()));
                    }
                }
            }

            @Override
            public void onError(GenericResponse<UserRatingResponce> result) {
            }
        }, "movie_ratings", "mobile", movieId, UserProfile.getInstance().getUserId(), 0, 100);
    }
}
