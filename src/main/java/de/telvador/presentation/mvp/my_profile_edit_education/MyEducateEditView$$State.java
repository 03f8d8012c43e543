/*
 * Records each MyEducateEditView call as a command object and forwards it to the attached views,
 * so that a view attached later can be replayed the calls it missed. Each interface method builds
 * the matching inner command and hands it to mViewCommands.beforeApply. It then returns early when
 * no view is attached, or else calls the same method on every attached view and finishes with
 * afterApply. Every command is registered with AddToEndStrategy, so the queue keeps all calls in
 * the order made, repeats included.
 */
package de.telvador.presentation.mvp.my_profile_edit_education;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class MyEducateEditView$$State extends MvpViewState<de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView> implements de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView
{
  @Override
  public void onProfileLoaded(de.telvador.data.net.sdk.api.model.YMApiUser profile)
  {
    de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnProfileLoadedCommand onProfileLoadedCommand
            = new de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnProfileLoadedCommand(profile);
    // Queued before the view check, so a call made while no view is attached is still kept and
    // later reaches the view through the command's apply.
    mViewCommands.beforeApply(onProfileLoadedCommand);

    // hasNotView is true when no views are attached; the call then ends here, and the command
    // exists only in the queue.
    if (hasNotView())
    {
      return;
    }

    // Attached views get the call directly with the original arguments, not through the queued
    // command.
    for (de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view : mViews)
    {
      view.onProfileLoaded(profile);
    }

    // With AddToEndStrategy afterApply leaves the queue as it is, so the command stays queued
    // after delivery and is replayed again on a later attach.
    mViewCommands.afterApply(onProfileLoadedCommand);
  }

  @Override
  public void onProfileNotFound()
  {
    de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnProfileNotFoundCommand onProfileNotFoundCommand
            = new de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnProfileNotFoundCommand();
    mViewCommands.beforeApply(onProfileNotFoundCommand);

    if (hasNotView())
    {
      return;
    }

    for (de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view : mViews)
    {
      view.onProfileNotFound();
    }

    mViewCommands.afterApply(onProfileNotFoundCommand);
  }

  @Override
  public void returnImageId(java.lang.String imageId)
  {
    de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.ReturnImageIdCommand returnImageIdCommand
            = new de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.ReturnImageIdCommand(imageId);
    mViewCommands.beforeApply(returnImageIdCommand);

    if (hasNotView())
    {
      return;
    }

    for (de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view : mViews)
    {
      view.returnImageId(imageId);
    }

    mViewCommands.afterApply(returnImageIdCommand);
  }

  @Override
  public void onImageEducateUploaded(int id, java.lang.String url)
  {
    // Both values are captured so a replay delivers the same upload outcome, including the id 0
    // and empty url pair the presenter sends when an upload's status is false.
    de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnImageEducateUploadedCommand onImageEducateUploadedCommand
            = new de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnImageEducateUploadedCommand(id, url);
    mViewCommands.beforeApply(onImageEducateUploadedCommand);

    if (hasNotView())
    {
      return;
    }

    for (de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view : mViews)
    {
      view.onImageEducateUploaded(id, url);
    }

    mViewCommands.afterApply(onImageEducateUploadedCommand);
  }

  @Override
  public void onEducError()
  {
    de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnEducErrorCommand onEducErrorCommand
            = new de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnEducErrorCommand();
    mViewCommands.beforeApply(onEducErrorCommand);

    if (hasNotView())
    {
      return;
    }

    for (de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view : mViews)
    {
      view.onEducError();
    }

    mViewCommands.afterApply(onEducErrorCommand);
  }

  @Override
  public void onProfileEducSaved()
  {
    de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnProfileEducSavedCommand onProfileEducSavedCommand
            = new de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView$$State.OnProfileEducSavedCommand();
    mViewCommands.beforeApply(onProfileEducSavedCommand);

    if (hasNotView())
    {
      return;
    }

    for (de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view : mViews)
    {
      view.onProfileEducSaved();
    }

    mViewCommands.afterApply(onProfileEducSavedCommand);
  }

  /**
   * Replayable record of onProfileLoaded; it keeps the profile reference it was given so apply
   * repeats the exact call.
   */
  public class OnProfileLoadedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView>
  {
    public final de.telvador.data.net.sdk.api.model.YMApiUser profile;

    OnProfileLoadedCommand(de.telvador.data.net.sdk.api.model.YMApiUser profile)
    {
      // The tag names the view method, and AddToEndStrategy appends every instance, so two loads
      // replay as two onProfileLoaded calls, oldest first.
      super("onProfileLoaded", AddToEndStrategy.class);
      this.profile = profile;
    }

    @Override
    public void apply(de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view)
    {
      view.onProfileLoaded(profile);
    }
  }

  /**
   * Carries no data; each onProfileNotFound call queues one more instance, and replay repeats
   * every one.
   */
  public class OnProfileNotFoundCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView>
  {
    OnProfileNotFoundCommand()
    {
      super("onProfileNotFound", AddToEndStrategy.class);
    }

    @Override
    public void apply(de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view)
    {
      view.onProfileNotFound();
    }
  }

  /**
   * Replays returnImageId with the stored string, which the presenter sets to an empty string
   * after a failed upload.
   */
  public class ReturnImageIdCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView>
  {
    public final java.lang.String imageId;

    ReturnImageIdCommand(java.lang.String imageId)
    {
      super("returnImageId", AddToEndStrategy.class);
      this.imageId = imageId;
    }

    @Override
    public void apply(de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view)
    {
      view.returnImageId(imageId);
    }
  }

  /**
   * Holds one upload result; since both fields are final, a replay passes the values the original
   * call had.
   */
  public class OnImageEducateUploadedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView>
  {
    public final int id;
    public final java.lang.String url;

    OnImageEducateUploadedCommand(int id, java.lang.String url)
    {
      super("onImageEducateUploaded", AddToEndStrategy.class);
      this.id = id;
      this.url = url;
    }

    @Override
    public void apply(de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view)
    {
      view.onImageEducateUploaded(id, url);
    }
  }

  /**
   * Replays onEducError; the presenter queues one for each failed add, edit or profile reload.
   */
  public class OnEducErrorCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView>
  {
    OnEducErrorCommand()
    {
      super("onEducError", AddToEndStrategy.class);
    }

    @Override
    public void apply(de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view)
    {
      view.onEducError();
    }
  }

  /**
   * Replays onProfileEducSaved; the presenter queues it only after a refreshed profile has been
   * stored locally.
   */
  public class OnProfileEducSavedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView>
  {
    OnProfileEducSavedCommand()
    {
      super("onProfileEducSaved", AddToEndStrategy.class);
    }

    @Override
    public void apply(de.telvador.presentation.mvp.my_profile_edit_education.MyEducateEditView view)
    {
      view.onProfileEducSaved();
    }
  }
}
