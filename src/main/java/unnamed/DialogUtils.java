/*
 * Static helpers for the app's popups and dialogs: the like and rate-app prompts, a reminder
 * dialog, a movie rating popup, feedback and alert dialogs, and app sharing. The popup methods
 * share one static PopupWindow field, so each new popup replaces the one that the click handlers
 * dismiss. The reminder dialog keeps the spinner choice in static fields, and its submit button
 * passes them to setReminder, which posts to the server. submitMovieRating posts a rating and then
 * refreshes whichever consumption fragment is on top of FragmentStack. formatDays shortens
 * comma-separated day codes for the reminder's date line.
 */
package unnamed;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.CustomDialog;
import com.galrivik.zoom.Common.SharedPlatformReceiver;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.MovieDetails.MovieDetailFragment;
import com.galrivik.zoom.View.Consumption.Video.VideoConsumptionFragment;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;
import com.galrivik.zoom.View.Consumption.listicle.ListicleFragment;
import com.galrivik.zoom.model.AddPoints;
import com.galrivik.zoom.model.MovieRatingModel;
import com.galrivik.zoom.model.ReminderModel;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogUtils {

    /**
     * Most recently shown popup. Every show method overwrites it, and every close handler
     * dismisses whatever it holds at click time.
     */
    private static PopupWindow popupWindow;
    /**
     * Spinner of the current reminder dialog. The populate methods set its adapter, so
     * showReminderDialog must assign it first.
     */
    private static Spinner timeSpinner;

    /**
     * Last value picked on the movie rating bar, in the float's string form; for example, 3.5
     * gives "3.5". Null means nothing has been picked since the popup opened.
     */
    private static String rating;
    /**
     * Screen name set by setShareSource and sent as the analytics action when sharing; it is empty
     * until set.
     */
    private static String shareSource = "";
    /**
     * Reminder lead time and day code chosen in the reminder spinner, read when the submit button
     * is pressed. For events the minutes are 0 and the day is 1 or 2; otherwise the day is 0 and
     * the minutes are 10, 20 or 30.
     */
    private static int reminderMinutes;
    private static int reminderDay;
    /**
     * Week codes in Monday-first order; formatDays and joinDayRange rely on this order to detect
     * consecutive runs.
     */
    private static String[] weekDays = new String[]{"MO", "TU", "WE", "TH", "FR", "SA", "SU"};

    /**
     * Makes view a focusable popup that fills the window, records it in popupWindow and returns
     * it.
     */
    public static PopupWindow showFullScreenPopup(View view) {
        popupWindow = new PopupWindow(view);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        return popupWindow;
    }

    /**
     * Like showFullScreenPopup, but only as tall as its content, pinned to the bottom, and with a
     * transparent background.
     */
    public static PopupWindow showBottomPopup(View view) {
        popupWindow = new PopupWindow(view);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    public static void showLikePopup(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_menu_layout, null);
        // popupWindow now refers to this popup, which the three handlers below dismiss.
        popupWindow = DialogUtils.showBottomPopup(popupView);
        ImageView cancelButton = (ImageView) popupView.findViewById(R.id.btn_close_transparent_popup);
        ImageView btn_like = (ImageView) popupView.findViewById(R.id.like_image);
        ImageView btn_unlike = (ImageView) popupView.findViewById(R.id.unlike_image);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent("Like this app", "Close", "Like this app");
                popupWindow.dismiss();
            }
        });
        btn_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent("Like this app", "Yes", "Like this app");
                popupWindow.dismiss();
                // Opens the rate prompt right after closing this one, inflating it with the
                // clicked view's context.
                DialogUtils.showRatePopup(v);
            }
        });
        btn_unlike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent("Like this app", "No", "Like this app");
                popupWindow.dismiss();
            }
        });
    }

    public static void showRatePopup(final View view) {
        LayoutInflater layoutInflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.rate_now_layout, null);
        popupWindow = DialogUtils.showBottomPopup(popupView);
        Button cancelButton = popupView.findViewById(R.id.rate_now_button);
        TextView noth = (TextView) popupView.findViewById(R.id.nothanks_ID);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store listing, whose URI is play_store_url followed by the app's
                // package name, through whatever app handles ACTION_VIEW for that URI.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(view.getContext().getString(R.string.play_store_url) + view.getContext().getPackageName())));
                AnalyticsManager.getInstance().trackEvent("Rate Now", "Rate", "Rate this app");
                popupWindow.dismiss();
            }
        });
        noth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent("Rate Now", "Close", "Rate this app");
                popupWindow.dismiss();
            }
        });
    }

    // Collapses a trailing run of consecutive week days into "FIRST-LAST".
    private static String joinDayRange(List<String> daysList, List<String> selectedDaylist) {
        StringBuilder formattedSelectedDayList = new StringBuilder();
        // Each pass asks whether the days from i to the end form one unbroken run in daysList. The
        // first pass that does writes it as FIRST-LAST and ends the loop; each earlier day is
        // written followed by a comma. For MO,WE,TH,FR,SA,SU, i=0 fails and gives "MO,", then i=1
        // matches WE..SU and gives "MO,WE-SU".
        for (int i = 0; i < selectedDaylist.size(); i++) {
            String firstDay = selectedDaylist.get(i);
            List<String> sublist = selectedDaylist.subList(i, selectedDaylist.size());
            List<String> matchlist;
            // A selection that starts at the first week day matches only when it is the first n
            // week days; for example, MO,TU,WE,TH,FR becomes "MO-FR". Any other start must run
            // through to the last week day, SU.
            if (firstDay.equals(daysList.get(0))) {
                // Every entry must be one of daysList's codes; otherwise indexOf returns -1 and
                // subList throws.
                matchlist = daysList.subList(daysList.indexOf(sublist.get(0)), sublist.size());
            } else {
                matchlist = daysList.subList(daysList.indexOf(sublist.get(0)), daysList.size());
            }
            if (sublist.equals(matchlist)) {
                String beforehand = matchlist.get(0);
                formattedSelectedDayList.append(beforehand).append("-").append(matchlist.get(matchlist.size() - 1));
                break;
            } else {
                // When no suffix forms a run, a comma follows the last day as well; for example,
                // MO,WE,TH,FR,SA gives "MO,WE,TH,FR,SA,".
                formattedSelectedDayList.append(selectedDaylist.get(i)).append(",");
            }
        }
        return formattedSelectedDayList.toString();
    }

    /**
     * Splits on commas in order and keeps empty pieces between commas: "MO,,TU" gives [MO, , TU].
     * A trailing comma adds nothing, so "MO," gives [MO], and an empty string gives an empty list.
     */
    private static ArrayList<String> splitCsv(String text) {
        ArrayList<String> str = new ArrayList<>();
        int x = 0;
        while (text.length() > 0) {
            int a = text.indexOf(",");
            if (a > -1) {
                str.add(x, text.substring(0, a));
                text = text.substring(a + 1);
                x = x + 1;
            } else {
                str.add(x, text);
                text = "";
            }
        }
        return str;
    }

    public static String formatDays(String text) {
        ArrayList<String> selectedDaylist = splitCsv(text);
        // Four or fewer days are returned unchanged.
        if (selectedDaylist.size() > 4) {
            // Seven entries are printed as the full week range, "MO-SU", without checking which
            // codes they are.
            if (selectedDaylist.size() == weekDays.length) {
                text = weekDays[0].concat("-").concat(weekDays[weekDays.length - 1]);
            } else {
                // Five or six days go through joinDayRange, on a fresh split of the text and a
                // copy of the week codes.
                text = joinDayRange((ArrayList<String>) new ArrayList<>(Arrays.asList(weekDays)), new ArrayList<>(Arrays.asList(text.split(","))));
            }
        }
        return text;
    }

    /**
     * Shows a full-screen reminder form for nodeId: a title, an optional date line, an e-mail
     * field prefilled from the profile, and a lead-time spinner whose options depend on type. type
     * is also the text that formatDays shortens for the date line. "Event" or an empty type hides
     * that line, and so does a dateInMillis of zero or less.
     */
    public static void showReminderDialog(final Context context, String title, long dateInMillis, final String type, final int nodeId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        dialog.setContentView(R.layout.set_reminder_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView cancelButton = dialog.findViewById(R.id.set_reminder_close_btn);
        final EditText emailEdittext = dialog.findViewById(R.id.reminder_email_id);
        Button reminderSubmitButton = dialog.findViewById(R.id.reminder_button);
        TextView reminderTitle = dialog.findViewById(R.id.reminder_name_id);
        TextView dateTimeTv = dialog.findViewById(R.id.date_time_id);
        timeSpinner = dialog.findViewById(R.id.spinner_btn);

        if (TextUtils.isEmpty(type) || TextUtils.equals(type, "Event")) {
            dateTimeTv.setVisibility(View.GONE);
        }
        emailEdittext.setText(UserProfile.getInstance().getEmailId());
        reminderTitle.setText(title);
        // Both branches build the same text: the formatted days, a bar, and the time from
        // DateUtils.formatTime.
        if (dateInMillis > 0) {
            if (DateUtils.getDayOfMonth(dateInMillis) < 10) {
                dateTimeTv.setText(formatDays(type) + " | " + DateUtils.formatTime(dateInMillis));
            } else {
                dateTimeTv.setText(formatDays(type) + " | " + DateUtils.formatTime(dateInMillis));
            }
        } else {
            dateTimeTv.setVisibility(View.GONE);
        }
        // The choice goes into the static reminderMinutes and reminderDay, so it stays set after
        // the dialog closes; positions not listed below leave both fields as they were.
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int i;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                i = timeSpinner.getSelectedItemPosition();
                // These cases follow the option order set by populateSameDaySpinner and
                // populateMinuteSpinner; changing those arrays means changing these cases.
                if (TextUtils.equals(type, "Event")) {
                    switch (i) {
                        case 0:
                            reminderMinutes = 0;
                            reminderDay = 1;
                            break;
                        case 1:
                            reminderMinutes = 0;
                            reminderDay = 2;
                            break;
                    }
                } else {
                    switch (i) {
                        case 0:
                            reminderMinutes = 10;
                            reminderDay = 0;
                            break;
                        case 1:
                            reminderMinutes = 20;
                            reminderDay = 0;
                            break;
                        case 2:
                            reminderMinutes = 30;
                            reminderDay = 0;
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The option list is chosen with the same "Event" test that the listener uses.
        if (TextUtils.equals(type, "Event")) {
            populateSameDaySpinner(context);
        } else {
            populateMinuteSpinner(context);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        reminderSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailId = emailEdittext.getText().toString().trim();
                // Only an address that matches Patterns.EMAIL_ADDRESS is accepted; otherwise the
                // field shows an error and the dialog stays open.
                if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                    emailEdittext.setError("Invalid Email");
                } else {
                    // The day code goes into setReminder's type parameter.
                    setReminder(reminderMinutes, emailId, nodeId, v.getContext(), reminderDay);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private static void populateSameDaySpinner(final Context context) {
        // In the reminder listener, position 0 maps to day code 1 and position 1 to day code 2.
        String[] cities = {"Same day morning", "One day before"};
        ArrayAdapter<String> aa = new ArrayAdapter<>(context, R.layout.settimer_spinner, cities);
        aa.setDropDownViewResource(R.layout.reminder_time_list_layout);
        timeSpinner.setAdapter(aa);

    }

    private static void populateMinuteSpinner(final Context context) {
        // In the reminder listener, positions 0, 1 and 2 map to 10, 20 and 30 minutes, with day
        // code 0.
        String[] cities = {"10 mins before", "20 mins before", "30 mins before"};
        ArrayAdapter<String> aa = new ArrayAdapter<>(context, R.layout.settimer_spinner, cities);
        aa.setDropDownViewResource(R.layout.reminder_time_list_layout);
        timeSpinner.setAdapter(aa);

    }

    /**
     * Full-screen thank-you popup whose close icon dismisses it.
     */
    public static void showFeedbackPopup(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.thank_you_feedback_layout, null);
        popupWindow = DialogUtils.showFullScreenPopup(view);
        ImageView feedbackCloseButton = (ImageView) view.findViewById(R.id.feedback_close_image_btn);
        feedbackCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    public static void showMovieRatingPopup(final Context context, final int storyId, String movieName) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.movie_rating_layout, null);
        popupWindow = DialogUtils.showFullScreenPopup(popupView);
        ImageView cancelButton = (ImageView) popupView.findViewById(R.id.movie_rate_close_btn);
        Button submitButton = (Button) popupView.findViewById(R.id.rate_button);
        TextView movieNameTv = (TextView) popupView.findViewById(R.id.movie_name);
        RatingBar ratingBar = (RatingBar) popupView.findViewById(R.id.rating);
        movieNameTv.setText(movieName);
        // Cleared so that a rating from an earlier popup is not submitted again.
        rating = null;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                rating = String.valueOf(ratingBar.getRating());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting with no rating picked just closes the popup without a request.
                if (rating != null) {
                    submitMovieRating(context, AppUtils.getCurrentUserId(), storyId, rating);
                }
                popupWindow.dismiss();
            }
        });
    }

    public static void shareApp(final Context context) {
        String appLink = context.getString(R.string.share_msg) + context.getString(R.string.play_store_url) + context.getPackageName();
        // Two texts for ShareHelper: the share message with the store link, and the same text with
        // you_can_also_visit appended.
        String appLinkAndMsg = context.getString(R.string.share_msg) + context.getString(R.string.play_store_url) + context.getPackageName() + context.getString(R.string.you_can_also_visit);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<LabeledIntent> labeledIntents = ShareHelper.buildShareIntents(context, shareIntent, context.getString(R.string.share_subject), appLink, appLinkAndMsg, "");
        // The chooser is built around an smsto: intent, and the targets from ShareHelper are added
        // as extra initial choices.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        smsIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        smsIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));

        // From API 22 the chooser takes an IntentSender, so the system reports the chosen target
        // by broadcast to SharedPlatformReceiver. The analytics event with shareSource is sent
        // only on this path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent chooser = Intent.createChooser(smsIntent, "Share via", PendingIntent.getBroadcast(context, 0, new Intent(context, SharedPlatformReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]));
            context.startActivity(chooser);
            AnalyticsManager.getInstance().trackEvent("Share this app", shareSource, "Share this app");
        } else {
            Intent chooser = Intent.createChooser(smsIntent, "Share via");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]));
            context.startActivity(chooser);
        }
        // Points with action id 3 are requested as soon as the chooser opens, whatever the user
        // picks; all three callbacks ignore the result.
        AddPoints addPoints = new AddPoints();
        addPoints.setActionId(3);
        addPoints.setUserId(UserProfile.getInstance().getUserId());
        new ZoomApiRequests().addPoints(new RequestCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Object error) {

            }

            @Override
            public void onSuccess(Object data) {
            }
        }, addPoints);
    }

    /**
     * Posts a reminder to the server. time is the lead time in minutes and type is the day code
     * from the reminder spinner; both are sent as strings, together with nodeId. Failure and error
     * are ignored; success shows a fragment alert and reports the count status.
     */
    public static void setReminder(int time, String emailId, final int nodeId, final Context context, final int type) {
        ReminderModel reminderModel = new ReminderModel();
        reminderModel.setNodeId(nodeId + "");
        reminderModel.setTime(time + "");
        reminderModel.setEmailId(emailId);
        reminderModel.setUserId(AppUtils.getCurrentUserId());
        reminderModel.setType(type + "");

        new ZoomApiRequests().setReminder(new RequestCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(Object error) {
            }

            @Override
            public void onSuccess(Object data) {
                String msg = "Reminder is set Successfully !";
                // The activity that AppUtils.getActivity returns for context has to be a
                // BaseActivity, or this cast fails.
                DialogUtils.showFragmentAlert(((BaseActivity) AppUtils.getActivity(context)).getSupportFragmentManager(), "Success", msg);
                AppUtils.sendCountStatus(context, "-1", true, nodeId, "", 7);
            }
        }, reminderModel);
    }

    /**
     * Posts the rating. On success it reports the count status, refreshes the top fragment if it
     * is one of four consumption screens, and shows a toast; failure and error are ignored.
     */
    public static void submitMovieRating(final Context context, String userId, final int storyId, String ratings) {
        MovieRatingModel movieRatingModel = new MovieRatingModel();
        movieRatingModel.setUserId(userId);
        movieRatingModel.setStoryId(storyId);
        movieRatingModel.setRatings(ratings);
        new ZoomApiRequests().submitMovieRating(new RequestCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(Object error) {
            }

            @Override
            public void onSuccess(Object data) {
                AppUtils.sendCountStatus(context, "-1", true, storyId, "", 3);
                FragmentStack fragmentStack = FragmentStack.getInstance();
                // Only the top entry of FragmentStack is examined. Each of the four types has its
                // own refresh call, and any other fragment is left as it is.
                if (fragmentStack.getFragment(fragmentStack.size() - 1) instanceof MovieDetailFragment) {
                    MovieDetailFragment movieDetailFragment = (MovieDetailFragment) fragmentStack.getFragment(fragmentStack.size() - 1);
                    movieDetailFragment.retry();
                } else if (fragmentStack.getFragment(fragmentStack.size() - 1) instanceof VideoConsumptionFragment) {
                    VideoConsumptionFragment videoConsumptionFragment = (VideoConsumptionFragment) fragmentStack.getFragment(fragmentStack.size() - 1);
                    videoConsumptionFragment.setupOffsetListener();
                } else if (fragmentStack.getFragment(fragmentStack.size() - 1) instanceof ArticleFragment) {
                    ArticleFragment articleFragment = (ArticleFragment) fragmentStack.getFragment(fragmentStack.size() - 1);
                    articleFragment.reload();
                } else if (fragmentStack.getFragment(fragmentStack.size() - 1) instanceof ListicleFragment) {
                    ListicleFragment listicleFragment = (ListicleFragment) fragmentStack.getFragment(fragmentStack.size() - 1);
                    listicleFragment.reloadStory();
                }
                Toast.makeText(context, context.getString(R.string.rate_toast), Toast.LENGTH_SHORT).show();
            }
        }, movieRatingModel);
    }

    public static void setShareSource(String screenName) {
        shareSource = screenName;
    }

    /**
     * Plain message dialog with one OK button that closes it.
     */
    public static void showAlert(Context context, String title, String message) {
        showDialog(context, title, message, context.getString(R.string.ok), null, null, null, true);
    }

    /**
     * Two-button dialog. An empty button text hides that button.
     */
    public static void showDialog(Context context, String title, String message, String positiveText,
                                  DialogInterface.OnClickListener positive, String negativeText,
                                  DialogInterface.OnClickListener negative, boolean cancelable) {
        // A null listener still lets the button close the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative)
                .setCancelable(cancelable).show();
    }

    /**
     * Informational fragment dialog with a single OK button and no callback.
     */
    public static void showFragmentAlert(FragmentManager fm, String title, String message) {
        // Shown under the tag fragment_name, the same tag that showCustomDialog uses.
        CustomDialog.newInstance(title, message, "OK", null).show(fm, "fragment_name");
    }

    /**
     * The no-connection dialog. OK reaches listener.onOpen, the close icon listener.onClose2.
     */
    public static void showDefaultAlert(FragmentManager fm, ToggleListener listener, Context context) {
        showCustomDialog(fm, context.getString(R.string.no_network_title), context.getString(R.string.no_network_msg),
                context.getString(R.string.ok), null, true, listener, context);
    }

    public static void showCustomDialog(FragmentManager fm, String title, String message, String okText,
                                        String cancelText, boolean dismissOnClick, ToggleListener listener, Context context) {
        // dismissOnClick and listener are set on the dialog before it is shown.
        CustomDialog dialog = CustomDialog.newInstance(title, message, okText, cancelText);
        dialog.setDismissOnClick(dismissOnClick);
        dialog.setCallback(listener);
        dialog.show(fm, "fragment_name");
    }

}
