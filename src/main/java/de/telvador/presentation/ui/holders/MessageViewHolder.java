/*
 * Binds one chat message row. The row is either a location shown on a small Google map, or text
 * with optional task details and chatbot action buttons. Both kinds show the send time and, for
 * outgoing messages, a delivery icon. The map is created lazily once per holder and reused when
 * the holder is recycled. Buttons are rebuilt from the message's actions JSON on each text bind,
 * and a tap on an answerable button goes to ChatPresenter.sendAction.
 */
package de.telvador.presentation.ui.holders;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiAction;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.presentation.mvp.chat.ChatPresenter;
import de.telvador.presentation.ui.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public final View messageBody;

    private final TextView time;
    private final ImageView readState;
    private final TextView bodyText;
    private final MapView mapView;
    private final FlexboxLayout chatbot_container;

    private ChatPresenter mPresenter;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Null until getMapAsync delivers the map; its absence is what triggers map setup in bind.
     */
    private GoogleMap map = null;
    /**
     * The location of the last bound message, read by showLocation whenever it runs.
     */
    private LatLng location;


    public MessageViewHolder(View view, ChatPresenter presenter) {
        super(view);
        messageBody = view.findViewById(R.id.message_body);
        readState = view.findViewById(R.id.status);
        bodyText = view.findViewById(R.id.body_text);
        time = view.findViewById(R.id.time);
        this.mapView = view.findViewById(R.id.map);
        chatbot_container = view.findViewById(R.id.chatbot_container);

        this.mPresenter = presenter;
        context = view.getContext();
        layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void bind(final YMApiMessage message) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Message dates are in seconds, and the time is shown in the device zone.
        time.setText(format.format(new Date(message.date * 1000L)));

        // A message counts as a location when either coordinate is non-zero.
        if (message.longitude != 0 || message.latitude != 0) {
            // The map is set up once per holder. Each bind moves camera and marker to this
            // message's location.
            location = new LatLng(message.latitude, message.longitude);
            if (map == null) {
                // The map callback arrives later, and showLocation then reads the location field.
                // If the holder is rebound before the callback, the newest location is shown.
                mapView.onCreate(null);
                mapView.getMapAsync(googleMap -> {
                    map = googleMap;
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setZoomControlsEnabled(false);
                    showLocation();
                });
            } else {
                showLocation();
            }
            // Icons apply only to outgoing messages: not yet on the server shows waiting, on the
            // server but unread shows received, and read shows the read icon.
            if (message.out) {
                if (message.on_server) {
                    if (!message.read)
                        readState.setImageResource(R.drawable.msg_status_server_receive);
                    else
                        readState.setImageResource(R.drawable.msg_status_client_read);
                } else
                    readState.setImageResource(R.drawable.msg_status_gray_waiting);
            }

        } else {
            if (message.taskId > 0) {
                // An empty part adds nothing. For example, body "Done" with task info "T" and
                // executor "E" becomes "Done\n T\n Executor: E".
                String taskInfo = message.getTaskInfo().equals("") ? "" : ("\n " + message.getTaskInfo());
                String executor = message.getExecuterName().equals("") ? "" : ("\n Executor: " + message.getExecuterName());
                bodyText.setText(message.body + taskInfo + executor);
            } else
                bodyText.setText(message.body);

            if (message.out) {
                if (message.on_server) {
                    if (!message.read)
                        readState.setImageResource(R.drawable.msg_status_server_receive);
                    else
                        readState.setImageResource(R.drawable.msg_status_client_read);
                } else
                    readState.setImageResource(R.drawable.msg_status_gray_waiting);
            }

            // A recycled row may still hold buttons from an earlier message, so they are removed
            // and hidden before new ones are added.
            if (chatbot_container != null) {
                if (chatbot_container.getChildCount() > 0) {
                    chatbot_container.removeAllViews();
                }
                chatbot_container.setVisibility(View.GONE);
            }

            // An empty actions string means no buttons at all.
            if (!message.actions.equals("")) {
                if (chatbot_container != null) {
                    chatbot_container.setVisibility(View.VISIBLE);
                }

                try {
                    JSONArray responses = new JSONArray(message.actions);
                    // When an answer is needed, there is one outlined, tappable button per action.
                    // Otherwise there is a single solid button for the first action only, with no
                    // click handler.
                    if (message.answerNeeded) {
                        for (int i = 0; i < responses.length(); ++i) {
                            final JSONObject response = responses.optJSONObject(i);
                            final YMApiAction action = new YMApiAction(response);

                            final Button actionButton = (Button) layoutInflater.inflate(
                                    R.layout.chatbot_button, chatbot_container, false
                            );
                            if (chatbot_container != null)
                                chatbot_container.addView(actionButton);
                            actionButton.setText(action.text);
                            setActionButtonColor(actionButton, action.color, message.answerNeeded);
                            // Sends a one-element array holding the chosen response, plus an
                            // object mapping the action's name to its value, such as {"n":"v"}.
                            actionButton.setOnClickListener(v -> {
                                try {
                                    final JSONObject extraAction = new JSONObject();
                                    extraAction.put(action.name, action.value);

                                    final JSONArray extraResponses = new JSONArray();
                                    extraResponses.put(response);
                                    mPresenter.sendAction(message, extraResponses.toString(), extraAction.toString());
                                } catch (JSONException e) {
                                    Log.d("Nata", "MakeAction" + e.toString());
                                }
                            });
                        }
                    } else {
                        final Button actionButton = (Button) layoutInflater.inflate(
                                R.layout.chatbot_button, chatbot_container, false
                        );
                        if (chatbot_container != null)
                            chatbot_container.addView(actionButton);
                        final JSONObject response = responses.optJSONObject(0);
                        final YMApiAction action = new YMApiAction(response);
                        actionButton.setText(action.text);
                        setActionButtonColor(actionButton, action.color, message.answerNeeded);
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    private void showLocation() {
        // Clearing removes the marker left from an earlier bind before the new one is placed.
        map.clear();
        map.moveCamera(CameraUpdateFactory.newLatLng(location));
        // The vector marker is turned into a bitmap, because map markers take bitmap descriptors.
        final VectorDrawableCompat vector = VectorDrawableCompat.create(mapView.getResources(), R.drawable.map_marker, null);
        map.addMarker(new MarkerOptions()
                .draggable(false)
                .position(location)
                .icon(BitmapDescriptorFactory.fromBitmap(Global.drawableToBitmap(vector))));
    }

    /**
     * The inline flag is passed the message's answerNeeded value. Inline buttons get an outlined
     * background with coloured text; others get white text on a solid background. Colour ids other
     * than 1 to 5 leave the inflated background, and for inline buttons also the text colour,
     * unchanged.
     */
    private void setActionButtonColor(Button actionButton, int color_id, boolean is_inline) {
        if (is_inline) {
            switch (color_id) {
                case 1: //red
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_red_border);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.chatbot_red_color));
                    break;
                case 2: //blue
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_blue_border);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.chatbot_blue_color));
                    break;
                case 3: //green
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_green_border);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.chatbot_green_color));
                    break;
                case 4: //brown
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_brown_border);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.chatbot_brown_color));
                    break;
                case 5: //black
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_black_border);
                    actionButton.setTextColor(ContextCompat.getColor(context, R.color.chatbot_black_color));
                    break;
            }
        } else {
            actionButton.setTextColor(Color.WHITE);
            switch (color_id) {
                case 1: //red
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_red_solid);
                    break;
                case 2: //blue
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_blue_solid);
                    break;
                case 3: //green
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_green_solid);
                    break;
                case 4: //brown
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_brown_solid);
                    break;
                case 5: //black
                    actionButton.setBackgroundResource(R.drawable.chatbot_button_black_solid);
                    break;
            }
        }
    }
}
