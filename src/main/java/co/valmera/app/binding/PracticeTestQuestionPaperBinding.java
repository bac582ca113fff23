/*
 * Binds the practice-test question paper screen: inflate builds
 * fragment_practice_test_question_paper, and bind resolves each view the screen needs by id into
 * one immutable holder. Lookups run in a fixed order inside a labelled block. Any null result
 * breaks out early, and the id of that failed lookup is turned into a resource name for a
 * NullPointerException. Callers therefore either get a holder whose every field is non-null or an
 * exception naming the first missing view.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import co.davos.yqrfk.R;

/**
 * Only references views; it sets no text, listeners, adapters or visibility, so callers configure
 * all of that after binding.
 */
public final class PracticeTestQuestionPaperBinding {
  /**
   * Kept private and read through getRoot, which returns the ConstraintLayout that bind received
   * as its argument.
   */
  private final ConstraintLayout rootView;

  /**
   * Field names do not always match resource ids: this one is found by R.id.add_button, so
   * renaming an id in the layout means changing the R.id reference in bind, not the field.
   */
  public final TextView addButton;

  public final ConstraintLayout addFiles;

  public final TextView bDone;

  public final ConstraintLayout clDocsListContainer;

  public final ImageView collapsingButtonHide;

  public final ImageView collapsingButtonShow;

  public final TextView correctMarksError;

  public final TextView disableAddButton;

  public final ConstraintLayout disableAddFiles;

  /**
   * etCorrectMarks, etInCorrectMarks and noOfQue are the EditText fields; this class reads none of
   * their text, so any parsing or validation of it happens elsewhere.
   */
  public final EditText etCorrectMarks;

  public final EditText etInCorrectMarks;

  public final LinearLayout llBtnDone;

  public final LinearLayout llCorrectMarks;

  public final LinearLayout llInCorrectMarks;

  public final LinearLayout llMaxMarks;

  public final LinearLayout llNoOfQuestions;

  public final EditText noOfQue;

  public final TextView noQueError;

  public final RecyclerView rvAttachmentList;

  public final AppCompatTextView tvCorrectMarks;

  public final AppCompatTextView tvHeadingFileCount;

  public final AppCompatTextView tvInCorrectMarks;

  public final AppCompatTextView tvMarkingScheme;

  public final AppCompatTextView tvMaxMarks;

  public final AppCompatTextView tvNoOfQuestions;

  public final TextView tvSetMaxMarks;

  public final AppCompatTextView tvUserHintMessage;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup.
   */
  public final View viewSeparator;

  /**
   * Private so that only bind constructs it; argument order must follow the field list exactly,
   * since many parameters share a type and a swap would still compile.
   */
  private PracticeTestQuestionPaperBinding(ConstraintLayout rootView,
      TextView addButton, ConstraintLayout addFiles, TextView bDone,
      ConstraintLayout clDocsListContainer, ImageView collapsingButtonHide,
      ImageView collapsingButtonShow, TextView correctMarksError,
      TextView disableAddButton, ConstraintLayout disableAddFiles,
      EditText etCorrectMarks, EditText etInCorrectMarks,
      LinearLayout llBtnDone, LinearLayout llCorrectMarks,
      LinearLayout llInCorrectMarks, LinearLayout llMaxMarks,
      LinearLayout llNoOfQuestions, EditText noOfQue,
      TextView noQueError, RecyclerView rvAttachmentList,
      AppCompatTextView tvCorrectMarks, AppCompatTextView tvHeadingFileCount,
      AppCompatTextView tvInCorrectMarks, AppCompatTextView tvMarkingScheme,
      AppCompatTextView tvMaxMarks, AppCompatTextView tvNoOfQuestions,
      TextView tvSetMaxMarks, AppCompatTextView tvUserHintMessage,
      View viewSeparator) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addFiles = addFiles;
    this.bDone = bDone;
    this.clDocsListContainer = clDocsListContainer;
    this.collapsingButtonHide = collapsingButtonHide;
    this.collapsingButtonShow = collapsingButtonShow;
    this.correctMarksError = correctMarksError;
    this.disableAddButton = disableAddButton;
    this.disableAddFiles = disableAddFiles;
    this.etCorrectMarks = etCorrectMarks;
    this.etInCorrectMarks = etInCorrectMarks;
    this.llBtnDone = llBtnDone;
    this.llCorrectMarks = llCorrectMarks;
    this.llInCorrectMarks = llInCorrectMarks;
    this.llMaxMarks = llMaxMarks;
    this.llNoOfQuestions = llNoOfQuestions;
    this.noOfQue = noOfQue;
    this.noQueError = noQueError;
    this.rvAttachmentList = rvAttachmentList;
    this.tvCorrectMarks = tvCorrectMarks;
    this.tvHeadingFileCount = tvHeadingFileCount;
    this.tvInCorrectMarks = tvInCorrectMarks;
    this.tvMarkingScheme = tvMarkingScheme;
    this.tvMaxMarks = tvMaxMarks;
    this.tvNoOfQuestions = tvNoOfQuestions;
    this.tvSetMaxMarks = tvSetMaxMarks;
    this.tvUserHintMessage = tvUserHintMessage;
    this.viewSeparator = viewSeparator;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PracticeTestQuestionPaperBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the call returns the new root rather than the parent.
    // When attachToParent is true it is added afterward, and a null parent then throws from
    // addView.
    View root = inflater.inflate(R.layout.fragment_practice_test_question_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PracticeTestQuestionPaperBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each step assigns id before calling findViewById, so when a break leaves this block id still
    // holds the id that returned null.
    missingId: {
      id = R.id.add_button;
      // findViewById is generic, so if the view with this id is not a TextView the assignment
      // throws ClassCastException instead of reaching the null check.
      TextView addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.addFiles;
      ConstraintLayout addFiles = rootView.findViewById(id);
      if (addFiles == null) {
        break missingId;
      }

      // b_done is resolved separately from its container llBtnDone, and either one missing fails
      // the whole bind.
      id = R.id.b_done;
      TextView bDone = rootView.findViewById(id);
      if (bDone == null) {
        break missingId;
      }

      id = R.id.clDocsListContainer;
      ConstraintLayout clDocsListContainer = rootView.findViewById(id);
      if (clDocsListContainer == null) {
        break missingId;
      }

      // Both collapse buttons are required independently; a layout that carries only one of them
      // fails the whole bind.
      id = R.id.collapsingButtonHide;
      ImageView collapsingButtonHide = rootView.findViewById(id);
      if (collapsingButtonHide == null) {
        break missingId;
      }

      id = R.id.collapsingButtonShow;
      ImageView collapsingButtonShow = rootView.findViewById(id);
      if (collapsingButtonShow == null) {
        break missingId;
      }

      id = R.id.correctMarksError;
      TextView correctMarksError = rootView.findViewById(id);
      if (correctMarksError == null) {
        break missingId;
      }

      // The disabled add button and disabled container are looked up alongside add_button and
      // addFiles, so the layout must contain both sets of views at the same time.
      id = R.id.disable_add_button;
      TextView disableAddButton = rootView.findViewById(id);
      if (disableAddButton == null) {
        break missingId;
      }

      id = R.id.disableAddFiles;
      ConstraintLayout disableAddFiles = rootView.findViewById(id);
      if (disableAddFiles == null) {
        break missingId;
      }

      id = R.id.etCorrectMarks;
      EditText etCorrectMarks = rootView.findViewById(id);
      if (etCorrectMarks == null) {
        break missingId;
      }

      id = R.id.etInCorrectMarks;
      EditText etInCorrectMarks = rootView.findViewById(id);
      if (etInCorrectMarks == null) {
        break missingId;
      }

      id = R.id.llBtnDone;
      LinearLayout llBtnDone = rootView.findViewById(id);
      if (llBtnDone == null) {
        break missingId;
      }

      id = R.id.llCorrectMarks;
      LinearLayout llCorrectMarks = rootView.findViewById(id);
      if (llCorrectMarks == null) {
        break missingId;
      }

      id = R.id.llInCorrectMarks;
      LinearLayout llInCorrectMarks = rootView.findViewById(id);
      if (llInCorrectMarks == null) {
        break missingId;
      }

      id = R.id.llMaxMarks;
      LinearLayout llMaxMarks = rootView.findViewById(id);
      if (llMaxMarks == null) {
        break missingId;
      }

      id = R.id.llNoOfQuestions;
      LinearLayout llNoOfQuestions = rootView.findViewById(id);
      if (llNoOfQuestions == null) {
        break missingId;
      }

      id = R.id.noOfQue;
      EditText noOfQue = rootView.findViewById(id);
      if (noOfQue == null) {
        break missingId;
      }

      id = R.id.noQueError;
      TextView noQueError = rootView.findViewById(id);
      if (noQueError == null) {
        break missingId;
      }

      // The RecyclerView is only located here; no adapter or layout manager is set, so the screen
      // code must supply both before it shows items.
      id = R.id.rvAttachmentList;
      RecyclerView rvAttachmentList = rootView.findViewById(id);
      if (rvAttachmentList == null) {
        break missingId;
      }

      id = R.id.tvCorrectMarks;
      AppCompatTextView tvCorrectMarks = rootView.findViewById(id);
      if (tvCorrectMarks == null) {
        break missingId;
      }

      id = R.id.tvHeadingFileCount;
      AppCompatTextView tvHeadingFileCount = rootView.findViewById(id);
      if (tvHeadingFileCount == null) {
        break missingId;
      }

      id = R.id.tvInCorrectMarks;
      AppCompatTextView tvInCorrectMarks = rootView.findViewById(id);
      if (tvInCorrectMarks == null) {
        break missingId;
      }

      id = R.id.tvMarkingScheme;
      AppCompatTextView tvMarkingScheme = rootView.findViewById(id);
      if (tvMarkingScheme == null) {
        break missingId;
      }

      id = R.id.tvMaxMarks;
      AppCompatTextView tvMaxMarks = rootView.findViewById(id);
      if (tvMaxMarks == null) {
        break missingId;
      }

      id = R.id.tvNoOfQuestions;
      AppCompatTextView tvNoOfQuestions = rootView.findViewById(id);
      if (tvNoOfQuestions == null) {
        break missingId;
      }

      id = R.id.tvSetMaxMarks;
      TextView tvSetMaxMarks = rootView.findViewById(id);
      if (tvSetMaxMarks == null) {
        break missingId;
      }

      id = R.id.tvUserHintMessage;
      AppCompatTextView tvUserHintMessage = rootView.findViewById(id);
      if (tvUserHintMessage == null) {
        break missingId;
      }

      // Last lookup: reaching the constructor call below means every preceding id resolved.
      id = R.id.viewSeparator;
      View viewSeparator = rootView.findViewById(id);
      if (viewSeparator == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level view is a ConstraintLayout; binding any other
      // root throws ClassCastException here.
      return new PracticeTestQuestionPaperBinding((ConstraintLayout) rootView, addButton, addFiles,
          bDone, clDocsListContainer, collapsingButtonHide, collapsingButtonShow, correctMarksError,
          disableAddButton, disableAddFiles, etCorrectMarks, etInCorrectMarks, llBtnDone,
          llCorrectMarks, llInCorrectMarks, llMaxMarks, llNoOfQuestions, noOfQue, noQueError,
          rvAttachmentList, tvCorrectMarks, tvHeadingFileCount, tvInCorrectMarks, tvMarkingScheme,
          tvMaxMarks, tvNoOfQuestions, tvSetMaxMarks, tvUserHintMessage, viewSeparator);
    }
    // Only the first missing view is reported. If both tvMaxMarks and viewSeparator were absent,
    // id would be R.id.tvMaxMarks and the message would name that one, since the lookup stops
    // there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
