/*
 * Records each view call as a command object and forwards it to every attached view, so Moxy can
 * replay it to views that attach later. Each method follows the same order: beforeApply queues the
 * command, the method returns early if no view is attached, otherwise each view receives the call,
 * and then afterApply runs. All commands use AddToEndStrategy, which appends each one to the
 * queue, so the callbacks made so far are replayed in order when a view reattaches.
 */
package de.telvador.presentation.mvp.my_profile_edit_certificate;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.HashMap;

public class MyCertificateEditView$$State extends MvpViewState<MyCertificateEditView> implements MyCertificateEditView {



	@Override
	public void onProfileLoaded(YMApiUser profile) {
		OnProfileLoadedCommand onProfileLoadedCommand =
				new OnProfileLoadedCommand(profile);
		// Queuing before the view check means a call made while no view is attached is still kept
		// for replay.
		mViewCommands.beforeApply(onProfileLoadedCommand);

		if (hasNotView()) return;

		// mViews can hold several views; each gets the call directly here rather than through the
		// command.
		for (MyCertificateEditView view : mViews) {
			view.onProfileLoaded(profile);
		}

		mViewCommands.afterApply(onProfileLoadedCommand);
	}

	/**
	 * Captures the profile so apply can repeat the call on a view that attaches later; the object
	 * is kept by reference, not copied.
	 */
	public class OnProfileLoadedCommand extends ViewCommand<MyCertificateEditView> {
		public final YMApiUser profile;

		OnProfileLoadedCommand(YMApiUser profile) {
			super("onProfileLoaded", AddToEndStrategy.class);
			this.profile = profile;
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.onProfileLoaded(profile);
		}
	}

	@Override
	public void onProfileNotFound() {
		OnProfileNotFoundCommand onProfileNotFoundCommand =
				new OnProfileNotFoundCommand();
		mViewCommands.beforeApply(onProfileNotFoundCommand);

		if (hasNotView()) return;

		for (MyCertificateEditView view : mViews) {
			view.onProfileNotFound();
		}

		mViewCommands.afterApply(onProfileNotFoundCommand);
	}

	public class OnProfileNotFoundCommand extends ViewCommand<MyCertificateEditView> {
		OnProfileNotFoundCommand() {
			super("onProfileNotFound", AddToEndStrategy.class);
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.onProfileNotFound();
		}
	}

	@Override
	public void onLoadCertificateName(HashMap<String, Integer> map) {
		OnLoadCertificateNameCommand onLoadCertificateNameCommand =
				new OnLoadCertificateNameCommand(map);
		mViewCommands.beforeApply(onLoadCertificateNameCommand);

		if (hasNotView()) return;

		for (MyCertificateEditView view : mViews) {
			view.onLoadCertificateName(map);
		}

		mViewCommands.afterApply(onLoadCertificateNameCommand);
	}

	public class OnLoadCertificateNameCommand extends ViewCommand<MyCertificateEditView> {
		/**
		 * The map is stored as passed, so changes made to it later are seen when the command is
		 * replayed.
		 */
		public final HashMap<String, Integer> map;

		OnLoadCertificateNameCommand(HashMap<String, Integer> map) {
			super("onLoadCertificateName", AddToEndStrategy.class);
			this.map = map;
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.onLoadCertificateName(map);
		}
	}

	@Override
	public void returnImageId(String imageId) {
		ReturnImageIdCommand returnImageIdCommand =
				new ReturnImageIdCommand(imageId);
		mViewCommands.beforeApply(returnImageIdCommand);

		// With no view attached the image id still stays queued and is delivered once a view
		// attaches.
		if (hasNotView()) return;

		for (MyCertificateEditView view : mViews) {
			view.returnImageId(imageId);
		}

		mViewCommands.afterApply(returnImageIdCommand);
	}

	public class ReturnImageIdCommand extends ViewCommand<MyCertificateEditView> {
		public final String imageId;

		ReturnImageIdCommand(String imageId) {
			super("returnImageId", AddToEndStrategy.class);
			this.imageId = imageId;
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.returnImageId(imageId);
		}
	}

	@Override
	public void onImageCertificateUploaded(int id, String url) {
		OnImageCertificateUploadedCommand onImageCertificateUploadedCommand =
				new OnImageCertificateUploadedCommand(id, url);
		mViewCommands.beforeApply(onImageCertificateUploadedCommand);

		if (hasNotView()) return;

		for (MyCertificateEditView view : mViews) {
			view.onImageCertificateUploaded(id, url);
		}

		mViewCommands.afterApply(onImageCertificateUploadedCommand);
	}

	/**
	 * Holds both id and url so a replay gives the view the same pair, including the id 0 and empty
	 * url sent when an upload reports a false status.
	 */
	public class OnImageCertificateUploadedCommand extends ViewCommand<MyCertificateEditView> {
		public final int id;

		public final String url;

		OnImageCertificateUploadedCommand(int id, String url) {
			super("onImageCertificateUploaded", AddToEndStrategy.class);
			this.id = id;
			this.url = url;
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.onImageCertificateUploaded(id, url);
		}
	}

	@Override
	public void onCertificateError() {
		OnCertificateErrorCommand onCertificateErrorCommand =
				new OnCertificateErrorCommand();
		mViewCommands.beforeApply(onCertificateErrorCommand);

		if (hasNotView()) return;

		for (MyCertificateEditView view : mViews) {
			view.onCertificateError();
		}

		mViewCommands.afterApply(onCertificateErrorCommand);
	}

	/**
	 * Error commands carry no data; because AddToEndStrategy keeps them, each earlier error is
	 * delivered again when a view reattaches.
	 */
	public class OnCertificateErrorCommand extends ViewCommand<MyCertificateEditView> {
		OnCertificateErrorCommand() {
			super("onCertificateError", AddToEndStrategy.class);
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.onCertificateError();
		}
	}

	@Override
	public void onProfileCertificateSaved() {
		OnProfileCertificateSavedCommand onProfileCertificateSavedCommand =
				new OnProfileCertificateSavedCommand();
		mViewCommands.beforeApply(onProfileCertificateSavedCommand);

		if (hasNotView()) return;

		for (MyCertificateEditView view : mViews) {
			view.onProfileCertificateSaved();
		}

		mViewCommands.afterApply(onProfileCertificateSavedCommand);
	}

	/**
	 * Sent from loadProfile after SaveUser has stored the refetched user.
	 */
	public class OnProfileCertificateSavedCommand extends ViewCommand<MyCertificateEditView> {
		OnProfileCertificateSavedCommand() {
			super("onProfileCertificateSaved", AddToEndStrategy.class);
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.onProfileCertificateSaved();
		}
	}

	@Override
	public void onNameCertificateUploaded(Integer num, String name) {
		OnNameCertificateUploadedCommand onNameCertificateUploadedCommand =
				new OnNameCertificateUploadedCommand(num, name);
		mViewCommands.beforeApply(onNameCertificateUploadedCommand);

		if (hasNotView()) return;

		for (MyCertificateEditView view : mViews) {
			view.onNameCertificateUploaded(num, name);
		}

		mViewCommands.afterApply(onNameCertificateUploadedCommand);
	}

	/**
	 * num carries the id returned by the create-name request in createNewNameCertificate.
	 */
	public class OnNameCertificateUploadedCommand extends ViewCommand<MyCertificateEditView> {
		public final Integer num;

		public final String name;

		OnNameCertificateUploadedCommand(Integer num, String name) {
			super("onNameCertificateUploaded", AddToEndStrategy.class);
			this.num = num;
			this.name = name;
		}

		@Override
		public void apply(MyCertificateEditView mvpView) {
			mvpView.onNameCertificateUploaded(num, name);
		}
	}
}
