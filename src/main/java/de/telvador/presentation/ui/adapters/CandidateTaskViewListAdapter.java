/*
 * Lists the candidates for one task. The adapter works with either TaskViewPresenter or
 * CreateTaskPresenter; each constructor sets one presenter and leaves the other null. A row shows
 * the name, avatar, success score as a bar and a percentage, star rating, price and a chat button
 * that opens SingleChatActivity for that user. Tapping the row sends the task and user ids to
 * whichever presenter is set, to open the candidate profile.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.task.CreateTaskPresenter;
import de.telvador.presentation.mvp.task_view.TaskViewPresenter;
import de.telvador.presentation.ui.activity.SingleChatActivity;

import java.util.ArrayList;
import java.util.List;

public class CandidateTaskViewListAdapter extends RecyclerView.Adapter<CandidateTaskViewListAdapter.CandidateViewHolder> {

    Context context;
    private List<YMApiUser> users;
    private TaskViewPresenter viewPresenter;
    private CreateTaskPresenter createTaskPresenter;
    private YMApiTask task;

    public CandidateTaskViewListAdapter(Context c, TaskViewPresenter taskViewPresenter, YMApiTask task) {
        context = c;
        users = new ArrayList<>();
        viewPresenter = taskViewPresenter;
        this.task = task;
    }

    public CandidateTaskViewListAdapter(Context c, CreateTaskPresenter taskViewPresenter, YMApiTask task) {
        context = c;
        users = new ArrayList<>();
        createTaskPresenter = taskViewPresenter;
        this.task = task;
    }

    /**
     * A null or empty url cancels any pending avatar load on the view, so a recycled row does not
     * get an old image, and then shows the default drawable. Otherwise ImageManager loads it by
     * the given id.
     */
    public static void loadAvatar(final CircleImageView circleImageView, String photoUrl, long userId) {
        if (TextUtils.isEmpty(photoUrl)) {
            ImageManager.getInstance().cancelAvatarFor(circleImageView);
            circleImageView.setImageResource(R.drawable.book_user);
        } else {
            ImageManager.getInstance().loadAvatar(userId, circleImageView);
        }
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setUsers(List<YMApiUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public CandidateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_candidate_task, parent, false);
        return new CandidateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CandidateViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class CandidateViewHolder extends RecyclerView.ViewHolder {

        CircleImageView candidateAvatar;
        TextView candidateName, ratingCandidateText, locationKm, priceCandidateThisSkill, textConfirm;
        ProgressBar ratingCandidateProgress;
        ImageView messageBtn;
        RatingBar itemCandidateTaskRb;

        CandidateViewHolder(View itemView) {
            super(itemView);
            candidateAvatar = itemView.findViewById(R.id.candidate_avatar);
            candidateName = itemView.findViewById(R.id.candidate_name);
            ratingCandidateProgress = itemView.findViewById(R.id.rating_candidate_progress);
            ratingCandidateText = itemView.findViewById(R.id.rating_candidate_text);
            locationKm = itemView.findViewById(R.id.location_km);
            priceCandidateThisSkill = itemView.findViewById(R.id.price_candidate_this_skill);
            messageBtn = itemView.findViewById(R.id.message_btn);
            textConfirm = itemView.findViewById(R.id.text_confirm);
            itemCandidateTaskRb = itemView.findViewById(R.id.itemCandidateTaskRb);
        }

        void bind(final YMApiUser user) {
            candidateName.setText(user.name);

            // user.photo must not be null here. The id passed to loadAvatar is the photo's id, not
            // the user's.
            loadAvatar(candidateAvatar, user.photo.url, user.photo.id);

            // With a maximum of 100 the score reads as a percentage: a successScore of 75 fills
            // three quarters of the bar and shows "75 %".
            ratingCandidateProgress.setMax(100);
            ratingCandidateProgress.setProgress(user.successScore);
            itemCandidateTaskRb.setRating((float) user.rating);
            ratingCandidateText.setText(user.successScore + " %");
            // The price is shown as-is with a euro sign in front.
            priceCandidateThisSkill.setText("€" + user.getPriceForTask());

            locationKm.setText(String.format(context.getString(R.string.distance_km_candidate), user.getDistanceForTask()));
            locationKm.setVisibility(View.GONE);
            messageBtn.setVisibility(View.VISIBLE);
            messageBtn.setOnClickListener(view -> {
                // The chat screen gets the candidate's id as "owner_id" and a "form_task" flag set
                // to true.
                Intent intent = new Intent(context, SingleChatActivity.class);
                intent.putExtra("owner_id", user.id);
                intent.putExtra("form_task", true);
                context.startActivity(intent);
            });

            // A candidate who is the executor gets a confirmation line with their name; the other
            // branch hides it and shows the price.
            if (user.isExecutor) {
                textConfirm.setVisibility(View.VISIBLE);
                textConfirm.setText(String.format(context.getString(R.string.candidate_confirmed_your_invitation), user.name));
            } else {
                textConfirm.setVisibility(View.GONE);
                priceCandidateThisSkill.setVisibility(View.VISIBLE);
            }


            // Only one presenter is non-null, depending on the constructor used, so exactly one
            // branch runs. Both branches need task.category and task.subcategory to be set, and
            // the create-task branch also needs task.user.
            itemView.setOnClickListener(v -> {
                if (viewPresenter != null) {
                    viewPresenter.onCandidateProfile(task.id, task.category.id, task.subcategory.id,
                                                     user.isExecutor, true, task.performerId, user.id);
                }
                if (createTaskPresenter != null) {

                    createTaskPresenter.onCandidateProfile(task.user.id, task.id, task.category.id, task.subcategory.id,
                                                           user.isExecutor, task.isCandidate, task.performerId, user.id, task.status);
                }
            });
        }
    }
}
