/*
 * Shows the main page of a task screen: the client's name, rating and avatar, plus the task's
 * price, description, time window and address. The presenter comes from getInstance or from
 * TaskViewActivity. onViewCreated registers the page with it, and the presenter later calls
 * onTaskLoaded with the task. The address is looked up off the main thread through a single held
 * subscription, which both a new lookup and onDestroyView cancel. Tapping the avatar or name opens
 * the client's profile, and tapping the location opens a maps app.
 */
package de.telvador.presentation.ui.fragments.taskview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.mvp.task_view.MainPageView;
import de.telvador.presentation.mvp.task_view.TaskViewPresenter;
import de.telvador.presentation.ui.activity.ProfileViewActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskViewMainFragment extends Fragment implements MainPageView {

    /**
     * Held in a field rather than in the arguments bundle, so it is lost when the process dies and
     * must be fetched again in onViewCreated.
     */
    private TaskViewPresenter presenter;
    private TextView locationView;
    private TextView dateView;
    private TextView priceView;
    private TextView descriptionView;
    private CircleImageView clientAvatar;
    private TextView clientName;
    private TextView clientRating;
    /**
     * The pending address lookup, if any. Only one is kept, so an older result cannot overwrite a
     * newer one.
     */
    private Subscription addressSubscription;

    public TaskViewMainFragment() {
        // Required empty public constructor
    }

    public static TaskViewMainFragment getInstance(@NonNull TaskViewPresenter presenter) {
        TaskViewMainFragment instance = new TaskViewMainFragment();
        // A retained instance keeps this object, and so the presenter field, across configuration
        // changes such as rotation.
        instance.setRetainInstance(true);
        instance.presenter = presenter;
        return instance;
    }

    /**
     * An empty or null link cancels any avatar load still pending for this view and shows the
     * placeholder. Without the cancel, a late load could replace the placeholder.
     */
    private static void loadAvatar(@NonNull CircleImageView imageView, String href) {
        if (TextUtils.isEmpty(href)) {
            ImageManager.getInstance().cancelAvatarFor(imageView);
            imageView.setImageResource(R.drawable.book_user);
        }
        else {
            String idText = "id=";
            // The client id is the text after the first "id=", so a link ending in "?id=42" loads
            // avatar 42.
            Long clientId = Long.valueOf(href.substring(href.indexOf(idText) + idText.length()));
            ImageManager.getInstance().loadAvatar(clientId, imageView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_task_view_main, container, false);
        locationView = root.findViewById(R.id.taskViewLocationTv);
        dateView = root.findViewById(R.id.taskViewCalendarTv);
        priceView = root.findViewById(R.id.taskViewPaymentTv);
        descriptionView = root.findViewById(R.id.taskViewDescriptionTv);
        clientAvatar = root.findViewById(R.id.taskViewClientAvatarCIv);
        clientName = root.findViewById(R.id.taskViewClientNameTv);
        clientRating = root.findViewById(R.id.taskViewClientRatingTv);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page the system rebuilt after the process died has no presenter yet: it takes the
        // screen's, injected by now.
        if (presenter == null) {
            presenter = ((TaskViewActivity) requireActivity()).presenter;
        }
        presenter.onMainPageCreated(this);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late geocoder result from writing into a view that has already
        // been destroyed.
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
            addressSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onTaskLoaded(@NonNull YMApiTask task) {
        clientName.setText(task.user.name != null ? task.user.name : "");
        // Both branches print the number; a rating of 0 simply prints "0".
        clientRating.setText(task.user.rating != 0 ? String.valueOf(task.user.rating) : "0");
        loadAvatar(clientAvatar, task.user.photo.url);
        // Rounds to whole units with no decimals, so 19.99 shows as "20 €" in the device locale.
        priceView.setText(String.format(Locale.getDefault(), "%.0f €", task.price));
        descriptionView.setText(task.description);
        dateView.setText(parseDate(task.date, task.hours, task.timezone));
        calculateAddress(task.latitude, task.longitude);

        // The listeners capture this task, so a later onTaskLoaded call replaces them with ones
        // bound to the new task.
        clientAvatar.setOnClickListener(v -> openProfile(((YMApiUser) task.user).id));
        clientName.setOnClickListener(v -> openProfile(((YMApiUser) task.user).id));
        locationView.setOnClickListener(v -> showOnMaps(task.latitude, task.longitude));
    }

    /**
     * Builds "<short date>, HH:mm - HH:mm" from a start time in seconds and a duration in hours.
     * For example, a start at 22:30 with hours 3 gives "22:30 - 01:30".
     */
    private String parseDate(long timestamp, int hours, String timezone) {
        timestamp *= 1000; // seconds to milliseconds
        StringBuilder payload = new StringBuilder(TimeUtils.langDateShort(timestamp, true))
                .append(", ");

        TimeZone timeZone;
        if (timezone != null) {
            // An offset such as "+02:00" becomes zone GMT+02:00. Without a given offset, the
            // device zone is used.
            timeZone = TimeZone.getTimeZone("GMT" + timezone);
            YesmanLogger.v("Nata", "time zone TimeZone = " + timeZone);
        } else {
            timeZone = TimeZone.getDefault();
            YesmanLogger.v("Nata", "time zone TimeZone getDefault = " + timeZone);
        }
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timestamp);

        // "kk" counts hours from 1 to 24, so midnight prints as 24:00 rather than 00:00.
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm");
        formatter.setTimeZone(timeZone);

        payload.append(formatter.format(calendar.getTime()));
        // Moves the same calendar forward, so the end time is taken in the same zone and may fall
        // on the next day.
        calendar.add(Calendar.HOUR, hours);
        payload.append(" - ").append(formatter.format(calendar.getTime()));

        return payload.toString();
    }

    private void calculateAddress(double latitude, double longitude) {
        // Drops the previous lookup before starting a new one for the new coordinates.
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        // Geocoding runs on the io scheduler and the text is set on the main thread, since views
        // may only be touched there.
        addressSubscription = rx.Observable.fromCallable(() -> GeoUtils.fetchAddressBy(getContext(), latitude, longitude))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String address) {
                        locationView.setText(address);
                    }
                });
    }

    private void openProfile(long clientId) {
        Intent intent = new Intent(getActivity(), ProfileViewActivity.class);
        // The profile screen reads the client id from the "userID" extra.
        intent.putExtra("userID", clientId);
        requireContext().startActivity(intent);
    }

    private void showOnMaps(double latitude, double longitude) {
        // Locale.ENGLISH forces a decimal point; a locale that writes commas would break the
        // coordinate pair in the geo URI.
        String uriBegin = String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f(Your task here.)", latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
        // Starting an intent that no app can handle would throw, so nothing happens when no maps
        // app is installed.
        if (getContext() != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
