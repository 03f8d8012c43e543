/*
 * Shows a task's details on a page driven by TaskViewPresenter: payment, description, client
 * phone, name, rating and avatar, time window and address. onCreateView finds the views by id.
 * onViewCreated resolves the presenter, from getInstance or the hosting TaskViewActivity, and
 * registers the page, after which the presenter calls onTaskLoaded to fill the views. The address
 * is looked up on an IO thread and written on the main thread. Taps on the avatar or name, the
 * location and the phone open a profile screen, a map app or the dialer.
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

import androidx.fragment.app.Fragment;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.mvp.task_view.DefPageView;
import de.telvador.presentation.mvp.task_view.TaskViewPresenter;
import de.telvador.presentation.ui.activity.CandidateProfileActivity;
import de.telvador.presentation.ui.activity.ProfileViewActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskViewDefFragment extends Fragment implements DefPageView {

    /*View*/
    private TextView locationView;
    private TextView dateView;
    private TextView descriptionView;
    private TextView clientRating;
    private TextView clientName;
    private TextView phoneValue;
    private TextView paymentDescript;
    private CircleImageView clientAvatar;

    /*Field*/
    private TaskViewPresenter presenter;

    public TaskViewDefFragment() {
    }

    public static TaskViewDefFragment getInstance(TaskViewPresenter presenter) {
        TaskViewDefFragment fragment = new TaskViewDefFragment();
        // A retained instance keeps its presenter across configuration changes; the views are
        // found again in each onCreateView.
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_view_def, container, false);

        paymentDescript = (TextView)view.findViewById(R.id.taskViewDefPaymentTv);
        descriptionView = (TextView) view.findViewById(R.id.taskViewDefDescriptionTv);
        phoneValue = (TextView)view.findViewById(R.id.taskViewDefPhoneTv);

        clientAvatar = (CircleImageView) view.findViewById(R.id.taskViewDefClientAvatarCIv);
        clientName = (TextView)view.findViewById(R.id.taskViewDefClientNameTv);
        clientRating = (TextView)view.findViewById(R.id.taskViewDefClientRatingTv);
        locationView = (TextView) view.findViewById(R.id.taskViewDefLocationTv);
        dateView = (TextView)view.findViewById(R.id.taskViewDefCalendarTv);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page the system rebuilt after the process died has no presenter yet: it takes the
        // screen's, injected by now.
        if (presenter == null) {
            presenter = ((TaskViewActivity) requireActivity()).presenter;
        }
        // No null check here, so a presenter must be available by now from getInstance or the
        // activity.
        presenter.onDefPageCreated(this);
    }

    @Override
    public void onTaskLoaded(YMApiTask task) {
        // "card" selects the card label and any other value the cash label. The price is formatted
        // with no decimals in the device locale, e.g. 25.6 → " 26 €".
        paymentDescript.setText(task.paymentType.equals("card") ? getActivity().getString(R.string.type_card) + (String.format(Locale.getDefault(), " %.0f €", task.price)) : getActivity().getString(R.string.type_cash) + (String.format(Locale.getDefault(), " %.0f €", task.price)));
        descriptionView.setText(task.description);
        phoneValue.setText(task.user.phone!=null? task.user.phone : "-----");

        clientName.setText(task.user.name!=null? task.user.name : "");
        // A rating of 0.0 is shown as "0" instead of "0.0"; any other value uses String.valueOf,
        // e.g. 4.5 → "4.5".
        clientRating.setText(task.user.rating!=0.0? String.valueOf(task.user.rating) : 0 + "");
        loadAvatar(clientAvatar, task.user.photo.url);
        YesmanLogger.v("Mira"," task.timezone  = "+ task.timezone);
        // task.date is in seconds; parseDate turns it into milliseconds.
        dateView.setText(parseDate(task.date, task.hours, task.timezone));
        calculateAddress(task.latitude, task.longitude);

        // The listeners capture this task, so each call to onTaskLoaded replaces them with ones
        // for the newest task.
        clientAvatar.setOnClickListener(v -> openClientProfile(task));
        clientName.setOnClickListener(v -> openClientProfile(task));
        locationView.setOnClickListener(v -> showOnMaps(task.latitude, task.longitude));
        phoneValue.setOnClickListener(v -> {
            // A missing phone is shown as dashes, and a tap on it does nothing.
            if (task.user.phone != null) makeCall(task.user.phone);
        });
    }

    @Override
    public void onTimeHide() {
    }

    /*Private func*/

    private String parseDate(long date, int hours, String timeZone) {
        YesmanLogger.v("Mira", " zone  = " + timeZone);
        // The timestamp is converted from seconds to milliseconds. The start time is formatted in
        // the chosen zone, then the end time is the start plus the given hours. A zone without
        // "GMT" is prefixed, e.g. "+02:00" → "GMT+02:00"; a null zone uses the device default.
        long timeStamp = date * 1000L;
        StringBuilder dateStr = new StringBuilder(TimeUtils.langDateShort(timeStamp, true)).append(", ");
        TimeZone tz;
        // "kk" counts hours 1–24, so midnight shows as 24:00; e.g. a 22:30 start with 3 hours
        // gives "22:30 - 01:30".
        String timeShort = "kk:mm";
        if (timeZone != null) {
            if (!timeZone.contains("GMT")) {
                tz = TimeZone.getTimeZone("GMT" + timeZone);
                YesmanLogger.v("Mira","time zone TimeZone = " + tz);
            } else {
                tz = TimeZone.getTimeZone(timeZone);
                YesmanLogger.v("Mira", "time zone TimeZone = " + tz);
            }
        } else {
            tz = TimeZone.getDefault();
            YesmanLogger.v("Mira", "time zone TimeZone getDefault = " + tz);
        }
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(timeStamp);
        SimpleDateFormat timeFormat = new SimpleDateFormat(timeShort);
        timeFormat.setTimeZone(tz);
        dateStr.append(timeFormat.format(calendar.getTime()));
        // The end time is computed on the same calendar after the start has been appended, so both
        // times use the same zone.
        calendar.add(Calendar.HOUR, hours);
        return dateStr.append(" - ").append(timeFormat.format(calendar.getTime())).toString();
    }

    private void calculateAddress(double latitude, double longitude) {
        // A failed lookup is ignored in onError and leaves the location text as it was.
        Observable.fromCallable(() -> GeoUtils.fetchAddressBy(getContext(), latitude, longitude))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String addressStr) {
                    // Runs on the main thread because of observeOn, so the view can be updated
                    // directly.
                    locationView.setText(addressStr);
                }
            });
    }

    private void openClientProfile(YMApiTask task) {
        Intent intent;
        // Three cases. If the logged-in user wrote the task, their own profile opens. If they are
        // its performer, the candidate profile opens with the myWork flag. Otherwise the candidate
        // profile opens without it. Integer.valueOf is unboxed for ==, so ids are compared by
        // value.
        if (YMSdk.isLoggedIn() && Integer.valueOf(YMAccessToken.currentToken().userId) == task.user.id) {
            intent = new Intent(getActivity(), ProfileViewActivity.class);
            intent.putExtra("userID", task.user.id);
        } else if (YMSdk.isLoggedIn() && Integer.valueOf(YMAccessToken.currentToken().userId) == task.performerId) {
            intent = new Intent(getActivity(), CandidateProfileActivity.class);
            intent.putExtra("candidateID", task.user.id);
            intent.putExtra("tasID", task.id);
            intent.putExtra("categoryID", task.category.id);
            intent.putExtra("subcategoryID", task.subcategory.id);
            intent.putExtra("myWork", true);
        } else {
            intent = new Intent(getActivity(), CandidateProfileActivity.class);
            intent.putExtra("candidateID", task.user.id);
            intent.putExtra("tasID", task.id);
            intent.putExtra("categoryID", task.category.id);
            intent.putExtra("subcategoryID", task.subcategory.id);
        }
        getActivity().startActivity(intent);
    }

    private void loadAvatar(CircleImageView cImage, String photo) {
        // An empty or null URL cancels any pending load for this image and shows the default
        // drawable.
        if (TextUtils.isEmpty(photo)) {
            ImageManager.getInstance().cancelAvatarFor(cImage);
            cImage.setImageResource(R.drawable.book_user);
        } else {
            int index = photo.indexOf("id=");
            // The text after the first "id=" is taken as a numeric avatar id, e.g. "...?id=42" →
            // 42.
            ImageManager.getInstance().loadAvatar(Long.valueOf(photo.substring(index + 3)), cImage);
        }
    }

    private void showOnMaps(double latitude, double longitude) {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, e.g.
        // 52.52, 13.405 → "q=52.520000,13.405000".
        String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f(Your task here.)", latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The intent starts only when the fragment is attached and some installed app can handle a
        // geo URI.
        if (getContext() != null && intent.resolveActivity(getContext().getPackageManager()) != null)
            startActivity(intent);
    }

    private void makeCall(String phoneNumber) {
        Intent callIntent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        callIntent.setAction(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel: " + phoneNumber));
        startActivity(callIntent);
    }
}
