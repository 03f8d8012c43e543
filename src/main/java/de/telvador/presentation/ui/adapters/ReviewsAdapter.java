/*
 * Lists user reviews in a RecyclerView. Each row shows the sender's name and avatar, two rating
 * values, the description and a short date, all filled in by the view holder's bind method.
 * setReviews replaces the whole list and redraws every row. Tapping a row's avatar opens
 * ProfileViewActivity for that review's sender, with the sender id passed as the "userID" extra.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.presentation.ui.activity.ProfileViewActivity;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewViewHolder> {
    /**
     * Starts empty so the list shows no rows until setReviews is called.
     */
    private List<YMApiReview> reviews = new ArrayList<>();

    public void setReviews(List<YMApiReview> reviewsList) {
        // The given list is stored by reference and every row is rebound.
        this.reviews = reviewsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_list_item, parent, false);

        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewViewHolder holder, int position) {
        holder.bind(reviews.get(position));
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView rating;
        private TextView skillsReview;
        private RatingBar ratingBar;
        private TextView descriptionView;
        private TextView userNameView;
        private TextView dateView;

        ReviewViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_item_review);
            rating = itemView.findViewById(R.id.tv_rating_item_review);
            skillsReview =  itemView.findViewById(R.id.tv_item_skills_review);
            ratingBar = itemView.findViewById(R.id.ratingBar_item_review);
            descriptionView = itemView.findViewById(R.id.description_item_review);
            userNameView = itemView.findViewById(R.id.user_name_item_review);
            dateView = itemView.findViewById(R.id.date_item_review);
        }

        void bind(YMApiReview review) {
            // The stars show communication_rating while the text shows task_rating, so the two
            // rating views can display different values.
            ratingBar.setRating(review.communication_rating);
            rating.setText(String.valueOf(review.task_rating));
            descriptionView.setText(review.description);
            userNameView.setText(review.sender.name);
            // The date is multiplied by the long literal 1000L, so the product is computed in long
            // arithmetic and cannot overflow an int before langDateShort receives it.
            dateView.setText(TimeUtils.langDateShort(review.date * 1000L, true));
            loadAvatar(review);
            // The listener is set on every bind and captures the current review, so a recycled
            // holder opens the sender of the review it now shows.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ProfileViewActivity.class);
                    intent.putExtra("userID", review.sender.id);
                    v.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Method to load avatar for review item
         *
         * @param review - review object containing the sender's photo
         */
        private void loadAvatar(YMApiReview review) {
            // sender and sender.photo must be non-null because their fields are read directly.
            ImageManager.getInstance().loadAvatar(review.sender.photo.id, avatarView);
        }
    }
}
