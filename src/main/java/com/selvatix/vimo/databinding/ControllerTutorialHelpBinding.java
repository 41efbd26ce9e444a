/*
 * Holds typed references to the title, send-mail text view and expandable list of the
 * controller_tutorial_help layout, so callers reach them without repeated lookups. The inflate
 * overloads create the layout and pass its root to bind. bind looks up the three children by id in
 * order and throws on the first one not found before the private constructor runs.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSendMail;

  @NonNull
  public final ExpandableListView helpExlist;

  @NonNull
  public final TextView helpTitle;

  private ControllerTutorialHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSendMail, @NonNull ExpandableListView helpExlist,
      @NonNull TextView helpTitle) {
    this.rootView = rootView;
    this.btnSendMail = btnSendMail;
    this.helpExlist = helpExlist;
    this.helpTitle = helpTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the caller must place the returned root in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call and addView is done by hand, so both overloads reach
    // bind the same way; a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.controller_tutorial_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    // A null lookup breaks out of this block to the throw below, so a binding never holds a null
    // field.
    missingId: {
      id = R.id.btn_send_mail;
      TextView btnSendMail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMail == null) {
        break missingId;
      }

      id = R.id.help_exlist;
      ExpandableListView helpExlist = ViewBindings.findChildViewById(rootView, id);
      if (helpExlist == null) {
        break missingId;
      }

      id = R.id.help_title;
      TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      return new ControllerTutorialHelpBinding((ConstraintLayout) rootView, btnSendMail, helpExlist,
          helpTitle);
    }
    // The recorded id is turned into its full resource name for the message; for example, if only
    // btn_send_mail is found, id holds R.id.help_exlist here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
