/*
 * Builds a camera tile in code from three children: a square background view, an empty container
 * for a later TextureView, and a translucent overlay with a camera icon and text. They are added
 * in that order, so the overlay draws above the preview. Callers create the TextureView with
 * createTextureView, size and rotate it with configure, read it through getTextureView and remove
 * it with destroyTextureView. configure does nothing while no TextureView exists.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.telvador.R;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.utils.Dp;

public class TextureViewCameraPreview extends FrameLayout {

	private static final String TAG = "SmallCameraPreview";

	private FrameLayout textureViewContainer;
	private TextureView textureView;

	public TextureViewCameraPreview(Context context) {
		super(context);
		createInit();
	}

	public TextureViewCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		createInit();
	}

	public TextureViewCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		createInit();
	}

	private void createInit() {
		// background color (divider)
		View divider = new PlaceholderView(getContext());
		divider.setBackgroundColor(ContextCompat.getColor(YesmanApplication.context, R.color.colorDevider));
		addView(divider);

		// placeholder for the textureView
		textureViewContainer = new FrameLayout(getContext());
		// Kept in a field so the TextureView can be added and removed later without rebuilding the
		// overlay.
		addView(textureViewContainer);

		// on top: a translucent dark layer with the camera icon and the text
		LinearLayout textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.ic_camera_white_48dp);
		LayoutParams imageLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		imageLayoutParams.bottomMargin = Dp.toPx(10);
		textLayout.addView(imageView, imageLayoutParams);

		TextView textView = new TextView(getContext());
		textView.setText(R.string.take_a_photo);
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		LayoutParams textLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		textLayout.addView(textView, textLayoutParams);

		FrameLayout highlightLayout = new FrameLayout(getContext());
		highlightLayout.setBackgroundColor(0x50000000);
		LayoutParams layoutParamsTile = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		layoutParamsTile.gravity = Gravity.CENTER;
		highlightLayout.addView(textLayout, layoutParamsTile);
		addView(highlightLayout);

		int padding = Dp.toPx(1);
		// The 1dp padding on all sides insets every child from the frame's edges.
		setPadding(padding, padding, padding, padding);
	}

	/**
	 * Adds a new view on every call, so if one already exists destroyTextureView must run first,
	 * or the container holds two.
	 */
	public void createTextureView() {
		textureView = new TextureView(getContext());
		textureViewContainer.addView(textureView);
	}

	/**
	 * Can be called repeatedly. It clears the listener on the old view before dropping the
	 * reference.
	 */
	public void destroyTextureView() {
		textureViewContainer.removeAllViews();
		if (textureView != null) {
			textureView.setSurfaceTextureListener(null);
			textureView = null;
		}
	}

	/**
	 * Centers the view at width x height and scales it by the larger of the two preview-to-view
	 * ratios. Example: a 1280x720 preview in a 400x400 view gives max(3.2, 1.8) = 3.2, applied to
	 * both axes alike.
	 */
	public void configure(int previewWidth, int previewHeight, int width, int height, int rotation) {
		if (textureView != null) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
			textureView.setLayoutParams(layoutParams);
			textureView.setRotation(rotation);

			// calculate scale factor
			float scale = Math.max((float) previewWidth / width, (float) previewHeight / height);
			textureView.setScaleX(scale);
			textureView.setScaleY(scale);
		}
	}

	public TextureView getTextureView() {
		return textureView;
	}

	/**
	 * Its height always equals its width: onMeasure takes the size from the width spec, and
	 * onSizeChanged passes the width as the height too.
	 */
	class PlaceholderView extends View {

		PlaceholderView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// 1:1
			int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			setMeasuredDimension(size, size);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// 1:1
			super.onSizeChanged(w, w, oldw, oldh);
		}
	}
}
