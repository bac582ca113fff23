/*
 * Gathers the views of the batch list content into one object whose fields are never null. bind
 * looks up each required child of the given root by id in a fixed order and wraps the two
 * help-video includes in their own HelpVideosBinding. Only after every lookup has succeeded does
 * it cast the root to RelativeLayout and build the binding. If a lookup returns null, the labeled
 * block is left early and a NullPointerException names the resource of the view that was missing.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.davos.app.R;

public final class AllBatchesContentBinding {
  @NonNull
  public final Button viewStudyMaterialButton;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final Button signupButton;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout searchContainer;

  /**
   * helpVideos and helpVideosCenter are separate bindings over two different included views,
   * ll_help_videos and ll_help_videos_center.
   */
  @NonNull
  public final HelpVideosBinding helpVideos;

  @NonNull
  public final HelpVideosBinding helpVideosCenter;

  @NonNull
  public final LinearLayout noBatchesLayout;

  @NonNull
  public final LinearLayout sortTypeLayout;

  @NonNull
  public final RelativeLayout orViewLayout;

  @NonNull
  public final RecyclerView batchesRecyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView batchCountText;

  @NonNull
  public final TextView freeStudyMaterialText;

  @NonNull
  public final TextView noBatchText;

  @NonNull
  public final TextView noBatchSubtitleText;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView separatorText;

  @NonNull
  public final TextView signUpLabelText;

  @NonNull
  public final TextView sortTypeText;

  /**
   * Holds the root passed to bind, cast to RelativeLayout.
   */
  private final RelativeLayout rootLayout;

  /**
   * Parameters are positional and many share a type, so the call in bind must list them in exactly
   * this order; swapping two TextViews would still compile yet fill the wrong fields.
   */
  private AllBatchesContentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button viewStudyMaterialButton, @NonNull LinearLayout bannerLayout,
      @NonNull Button signupButton, @NonNull LinearLayout searchLayout,
      @NonNull LinearLayout searchContainer, @NonNull HelpVideosBinding helpVideos,
      @NonNull HelpVideosBinding helpVideosCenter, @NonNull LinearLayout noBatchesLayout,
      @NonNull LinearLayout sortTypeLayout, @NonNull RelativeLayout orViewLayout,
      @NonNull RecyclerView batchesRecyclerView, @NonNull SearchView searchView,
      @NonNull TextView batchCountText, @NonNull TextView freeStudyMaterialText,
      @NonNull TextView noBatchText, @NonNull TextView noBatchSubtitleText,
      @NonNull TextView tvSearch, @NonNull TextView separatorText,
      @NonNull TextView signUpLabelText, @NonNull TextView sortTypeText) {
    this.rootLayout = rootView;
    this.viewStudyMaterialButton = viewStudyMaterialButton;
    this.bannerLayout = bannerLayout;
    this.signupButton = signupButton;
    this.searchLayout = searchLayout;
    this.searchContainer = searchContainer;
    this.helpVideos = helpVideos;
    this.helpVideosCenter = helpVideosCenter;
    this.noBatchesLayout = noBatchesLayout;
    this.sortTypeLayout = sortTypeLayout;
    this.orViewLayout = orViewLayout;
    this.batchesRecyclerView = batchesRecyclerView;
    this.searchView = searchView;
    this.batchCountText = batchCountText;
    this.freeStudyMaterialText = freeStudyMaterialText;
    this.noBatchText = noBatchText;
    this.noBatchSubtitleText = noBatchSubtitleText;
    this.tvSearch = tvSearch;
    this.separatorText = separatorText;
    this.signUpLabelText = signUpLabelText;
    this.sortTypeText = sortTypeText;
  }

  @NonNull
  public static AllBatchesContentBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    // Each null check breaks out of this block to the throw below, so the first missing view in
    // lookup order is the one reported; with both banner and bt_signup absent, the message names
    // banner.
    missingId: {
      id = R.id.b_view_study_material;
      Button viewStudyMaterialButton = rootView.findViewById(id);
      if (viewStudyMaterialButton == null) {
        break missingId;
      }

      id = R.id.banner;
      LinearLayout bannerLayout = rootView.findViewById(id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.bt_signup;
      Button signupButton = rootView.findViewById(id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.layout_search;
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.layout_search_container;
      LinearLayout searchContainer = rootView.findViewById(id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.ll_help_videos;
      // The included layout is fetched as a plain View because its children are bound by
      // HelpVideosBinding.bind rather than here.
      View llHelpVideos = rootView.findViewById(id);
      if (llHelpVideos == null) {
        break missingId;
      }
      HelpVideosBinding helpVideos = HelpVideosBinding.bind(llHelpVideos);

      id = R.id.ll_help_videos_center;
      View llHelpVideosCenter = rootView.findViewById(id);
      if (llHelpVideosCenter == null) {
        break missingId;
      }
      HelpVideosBinding helpVideosCenter = HelpVideosBinding.bind(llHelpVideosCenter);

      id = R.id.ll_no_batches;
      LinearLayout noBatchesLayout = rootView.findViewById(id);
      if (noBatchesLayout == null) {
        break missingId;
      }

      id = R.id.ll_sort_type;
      LinearLayout sortTypeLayout = rootView.findViewById(id);
      if (sortTypeLayout == null) {
        break missingId;
      }

      id = R.id.rl_or_view;
      RelativeLayout orViewLayout = rootView.findViewById(id);
      if (orViewLayout == null) {
        break missingId;
      }

      id = R.id.rv_batches;
      RecyclerView batchesRecyclerView = rootView.findViewById(id);
      if (batchesRecyclerView == null) {
        break missingId;
      }

      // This is the androidx.appcompat SearchView, so the layout must use that class; a plain
      // android.widget.SearchView would fail this assignment with ClassCastException.
      id = R.id.search_view;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tv_batch_count;
      TextView batchCountText = rootView.findViewById(id);
      if (batchCountText == null) {
        break missingId;
      }

      id = R.id.tv_free_study_material;
      TextView freeStudyMaterialText = rootView.findViewById(id);
      if (freeStudyMaterialText == null) {
        break missingId;
      }

      id = R.id.tv_no_batch_text;
      TextView noBatchText = rootView.findViewById(id);
      if (noBatchText == null) {
        break missingId;
      }

      id = R.id.tv_no_batch_text_subTitle;
      TextView noBatchSubtitleText = rootView.findViewById(id);
      if (noBatchSubtitleText == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_seperator;
      TextView separatorText = rootView.findViewById(id);
      if (separatorText == null) {
        break missingId;
      }

      id = R.id.tv_signUp_label1;
      TextView signUpLabelText = rootView.findViewById(id);
      if (signUpLabelText == null) {
        break missingId;
      }

      id = R.id.tv_sort_type;
      TextView sortTypeText = rootView.findViewById(id);
      if (sortTypeText == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the root must be a RelativeLayout or
      // this cast throws ClassCastException.
      return new AllBatchesContentBinding((RelativeLayout) rootView, viewStudyMaterialButton,
          bannerLayout, signupButton, searchLayout, searchContainer, helpVideos, helpVideosCenter,
          noBatchesLayout, sortTypeLayout, orViewLayout, batchesRecyclerView, searchView,
          batchCountText, freeStudyMaterialText, noBatchText, noBatchSubtitleText, tvSearch,
          separatorText, signUpLabelText, sortTypeText);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows
    // the layout's id name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
