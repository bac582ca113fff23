/*
 * Shows a mixed list of course content (folders, videos, documents, tests and live items) in a
 * RecyclerView, picking a row layout and view holder from each model's type. getItemViewType
 * returns the layout resource itself, onCreateViewHolder inflates it and wraps it in the matching
 * holder, and onBindViewHolder sends each row to a per-type bind method. Taps are passed to the
 * host's ContentListener, most of them after an analytics event. Video and live rows read download
 * state from an optional OfflineManager, set through setDownloadManager, and cache it in each
 * model's status field.
 */
package co.valmera.app.ui.common.videostore.batchdetail.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.callbacks.DownloadCallback
import co.valmera.app.utils.AppConstants.ContentType
import co.valmera.app.utils.AppConstants.UpdateStatus
import co.valmera.app.utils.AppConstants.YesNoFlag
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileDownloader
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.VideoTypes.VideoType
import co.davos.yqrfk.R
import com.google.android.exoplayer2.offline.Download
import java.io.File
import java.util.HashMap

/**
 * Holds the caller's list by reference, so clearContents and addContents change that same list.
 * canAccessLocked hides the lock icon on locked videos, documents and tests. isTutor stops the
 * remaining-attempts text and the re-attempt action from being turned on for tests. courseId is
 * only put into analytics params.
 */
class ContentAdapter(
    private val context: Context,
    private val contentList: ArrayList<ContentBaseModel>,
    private val contentListener: ContentListener,
    private val canAccessLocked: Boolean = false,
    private val isTutor: Boolean = false,
    private val courseId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built from the constructor context rather than the parent's; that same context is also used
     * for duration formatting and analytics calls.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * Null until setDownloadManager is called. While it is null, video and live rows skip the
     * lookup and render from whatever model.status already holds, which falls to the plain
     * download icon when that status is null.
     */
    private var downloadManager: OfflineManager? = null
    /**
     * Empties the shared list and rebinds every row; notifyDataSetChanged runs no per-item
     * animations.
     */
    fun clearContents() {
        contentList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends at the end, so pages loaded one after another keep their order; duplicate models are
     * not filtered out.
     */
    fun addContents(content: ArrayList<ContentBaseModel>) {
        contentList.addAll(content)
        notifyDataSetChanged()
    }

    /**
     * Returns a layout resource id as the view type so onCreateViewHolder can inflate it directly.
     * For example, a VIDEO model yields R.layout.item_video_course_content_video. Any type not
     * listed yields -1.
     */
    override fun getItemViewType(position: Int): Int {
        val model = contentList[position]
        val type = model.type

        return if (type == ContentType.FOLDER.value) {
            R.layout.item_video_course_content_folder
        } else if (type == ContentType.VIDEO.value) {
            R.layout.item_video_course_content_video
        } else if (type == ContentType.DOCUMENT.value) {
            R.layout.item_video_course_content_doc
        } else if (type == ContentType.TEST.value) {
            R.layout.item_video_course_content_test
        } else if (type == ContentType.LIVE.value) {
            R.layout.item_video_live
        } else {
            -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A -1 view type has no layout of its own, so the folder layout is inflated in its place.
        val contentView = inflater.inflate(
            if (viewType == -1) R.layout.item_video_course_content_folder else viewType,
            parent,
            false
        )
        // This when must list the same layouts as getItemViewType. A new content type needs an
        // entry here, in getItemViewType, in onBindViewHolder and in buildParams.
        return when (viewType) {
            R.layout.item_video_course_content_folder -> FolderViewHolder(contentView)
            R.layout.item_video_course_content_video -> VideoViewHolder(contentView)
            R.layout.item_video_course_content_doc -> DocumentViewHolder(contentView)
            R.layout.item_video_course_content_test -> TestViewHolder(contentView)
            R.layout.item_video_live -> LiveViewHolder(contentView)
            else -> {
                // Unknown types get a folder holder, but onBindViewHolder binds nothing for them.
                // The row shows the folder layout's defaults, and a tap still goes through
                // onFolderClick.
                FolderViewHolder(contentView)
            }
        }
    }

    override fun getItemCount() = contentList.size

    /**
     * The type checks mirror getItemViewType, so each bind method can cast the holder without
     * testing it first. A model whose type changed since the holder was created would throw
     * ClassCastException at that cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = contentList[position]
        val type = model.type

        if (type == ContentType.FOLDER.value) {
            bindFolderItem(holder, model)
        } else if (type == ContentType.VIDEO.value) {
            bindVideoItem(holder, model)
        } else if (type == ContentType.DOCUMENT.value) {
            bindDocumentItem(holder, model)
        } else if (type == ContentType.TEST.value) {
            bindTestItem(holder, model)
        } else if (type == ContentType.LIVE.value) {
            bindLiveItem(holder, model)
        }
    }


    //LIVE
    private fun bindLiveItem(holder: RecyclerView.ViewHolder, model: ContentBaseModel) {
        // Fills a live row with its thumbnail, title, optional duration, two emblem detail lines,
        // delete icon, label and download badge. The delete, row and badge listeners are set on
        // every bind and capture this model. The other holders instead set their listeners once
        // and look the model up by position at tap time.
        holder as LiveViewHolder
        // Load Thumbnail
        ViewUtils.loadImage(holder.thumbnailView, model.thumbnailUrl, R.drawable.course_placeholder)
        // Set Title
        holder.titleView.text = model.name
        // The duration is shown only when it is present, formatted by DateUtils2 with the adapter
        // context; otherwise the view is removed from the layout.
        if (!TextUtils.isEmpty(model.duration)) {
            holder.durationView.visibility = View.VISIBLE
            holder.durationView.text = DateUtils2.formatDuration(
                model.duration,
                context
            )
        } else {
            holder.durationView.visibility = View.GONE
        }
        // Set Details1
        if (model.emblem2 != null && !TextUtils.isEmpty(model.emblem2?.text)) {
            holder.details1Layout.visibility = View.VISIBLE
            holder.details1View.text = model.emblem2?.text

            if (model.createdAt != null) {
                holder.subDetailsView.visibility = View.VISIBLE
                holder.dotIcon.visibility = View.VISIBLE
                holder.subDetailsView.text = model.createdAt
            }
            if (!TextUtils.isEmpty(model.emblem2?.iconUrl)) {
                holder.details1Icon.visibility = View.VISIBLE
                ViewUtils.loadImage(
                    holder.details1Icon,
                    model.emblem2?.iconUrl,
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.ic_remove_red_eye_secondary
                    )
                )
            } else {
                holder.details1Icon.visibility = View.GONE
            }
        } else {
            holder.details1Layout.visibility = View.GONE
        }
        // Set Details2
        if (model.emblem3 != null && !TextUtils.isEmpty(model.emblem3?.text)) {
            holder.details2Layout.visibility = View.VISIBLE
            holder.details2View.text = model.emblem3?.text
            if (!TextUtils.isEmpty(model.emblem3?.iconUrl)) {
                holder.details2Icon.visibility = View.VISIBLE
                ViewUtils.loadImage(
                    holder.details2Icon, model.emblem3?.iconUrl,
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.ic_remove_red_eye_secondary
                    )
                )
            } else {
                holder.details2Icon.visibility = View.GONE
            }
        } else {
            holder.details2Layout.visibility = View.GONE
        }

        // The delete icon appears only when isDeletable equals YesNoFlag.YES. Its tap goes to
        // onLiveItemLongClick, which reports onItemLongPress with isDeleteAction set to true.
        holder.deleteIcon.visibility =
            if (model.isDeletable == YesNoFlag.YES.value) View.VISIBLE else View.GONE

        bindLabel(model.emblem, holder.labelLayout, holder.labelView)
        holder.deleteIcon.setOnClickListener { onLiveItemLongClick(this@ContentAdapter, model, it) }
        holder.itemView.setOnClickListener { onItemClick(this@ContentAdapter, model, it) }


        // check download status
        if (model.isDownloadable != null
            && model.isDownloadable == YesNoFlag.YES.value
            && (model.videoType == VideoType.JW_PLAYER.type || model.videoType == VideoType.EXO_HOSTED.type)
        ) {
            if (!TextUtils.isEmpty(model.url)) {
                holder.downloadingLayout.visibility = View.VISIBLE

                // Looks up the manager's download, keyed by the parsed url. If there is no entry,
                // model.status is left unchanged, so an earlier value still drives the badge.
                val download: Download? = downloadManager?.getDownload(Uri.parse(model.url))
                if (download != null) {
                    val state = downloadManager?.getDownload(Uri.parse(model.url))?.state ?: -1

                    // model.status takes the current state unless it already holds -200. The check
                    // below then lets stopped, completed, failed and removing replace even -200.
                    // For example, a status of -200 with a downloading state stays -200 and
                    // reaches the else branch, while -200 with a completed state becomes
                    // completed.
                    if (model.status == null || model.status != -200) {
                        model.status = state
                    }
                    if (state == Download.STATE_STOPPED || state == Download.STATE_COMPLETED || state == Download.STATE_FAILED || state == Download.STATE_REMOVING) {
                        model.status = state
                    }
                }

                // Maps status to the badge. Completed hides both the icon and the spinner. Failed
                // shows a red cross. Removing or stopped shows the download icon. Queued or
                // downloading shows only the spinner. Anything else, null included, shows the
                // download icon.
                when (model.status) {
                    Download.STATE_COMPLETED -> {
                        holder.downloadIcon.visibility = View.GONE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_offline_download_done,
                                holder.itemView.context
                            )
                        )
                    }

                    Download.STATE_FAILED -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_close_cross_red,
                                holder.itemView.context
                            )
                        )
                    }

                    Download.STATE_REMOVING, Download.STATE_STOPPED -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_offline_dowload,
                                holder.itemView.context
                            )
                        )
                    }

                    Download.STATE_QUEUED, Download.STATE_DOWNLOADING -> {
                        // INVISIBLE rather than GONE keeps the icon's space in the layout while
                        // the spinner is shown.
                        holder.downloadIcon.visibility = View.INVISIBLE
                        holder.downloadProgress.visibility = View.VISIBLE
                    }

                    else -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_offline_dowload,
                                holder.itemView.context
                            )
                        )
                    }
                }
            } else {
                holder.downloadingLayout.visibility = View.GONE
            }
        } else {
            holder.downloadingLayout.visibility = View.GONE
        }

        // These listeners are set on every bind, whatever the badge shows. A spinner tap logs a
        // download event and requests the download. An icon tap goes through onLiveStatusClick.
        holder.downloadProgress.setOnClickListener { onLiveDownloadClick(model, this@ContentAdapter, it) }
        holder.downloadIcon.setOnClickListener { onLiveStatusClick(model, holder, this@ContentAdapter, it) }

    }

    /**
     * Reached from the delete icon's click. Forwards the model bound at that time to
     * onItemLongPress with isDeleteAction set to true.
     */
    private fun onLiveItemLongClick(
        adapter: ContentAdapter,
        model: ContentBaseModel,
        view: View
    ) {
        adapter.contentListener.onItemLongPress(model, true)
    }



    /**
     * Whole-row tap for live items. Goes straight to onVideoTap with no analytics event, unlike
     * onVideoClick for video thumbnails.
     */
    private fun onItemClick(
        adapter: ContentAdapter,
        model: ContentBaseModel,
        view: View
    ) {
        adapter.contentListener.onVideoTap(model)
    }


    /**
     * For any status other than failed or completed, null included, the icon is swapped for the
     * spinner at once, before the listener reacts, so the row shows progress without waiting for a
     * rebind. isDownloadAction is true only for a failed status. Tapping the red cross passes
     * true; tapping the plain download icon on a stopped item passes false.
     */
    private fun onLiveStatusClick(
        model: ContentBaseModel,
        holder: RecyclerView.ViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if ((model.status == null || model.status != Download.STATE_FAILED) && (model.status == null || model.status != Download.STATE_COMPLETED)) {
            (holder as LiveViewHolder).downloadIcon.visibility = View.GONE
            holder.downloadProgress.visibility = View.VISIBLE
        }
        adapter.contentListener.onItemPlay(model, model.status != null && model.status == Download.STATE_FAILED)

    }

    /**
     * Records the video name and content id for analytics, then calls onItemPlay with
     * isDownloadAction set to true. model.name!! throws if the name is null.
     */
    private fun onLiveDownloadClick(
        model: ContentBaseModel,
        adapter: ContentAdapter,
        view: View
    ) {
        val params = HashMap<String, Any>()
        params["videoName"] = model.name!!
        params["contentId"] = model.id
        AnalyticsTracker4.trackDownloadEvent(adapter.context, params)
        adapter.contentListener.onItemPlay(model, true)
    }

    //    FOLDER
    private fun bindFolderItem(holder: RecyclerView.ViewHolder, model: ContentBaseModel) {
        // Fills a folder row with its name, a summary of resource counts, an add/delete status tag
        // and a label. The label comes from model.tag, whereas live rows use model.emblem.
        holder as FolderViewHolder
        // Details
        holder.folderNameView.text = model.name

        // With no resource model, the description keeps its space but is hidden (INVISIBLE). The
        // same happens below when every count is zero.
        if (model.contentFolderResourceModel == null) {
            holder.folderDescView.visibility = View.INVISIBLE
        } else {
            // Builds a comma-separated summary of the non-zero counts in the order videos, files,
            // tests. For example, videos 3, files 0 and tests 2 give "3 Video(s), 2 test(s)". The
            // isNotEmpty checks put a comma only between entries, never in front of the first one.
            val descBuilder = StringBuilder("")
            if (model.contentFolderResourceModel!!.videos > 0) {
                descBuilder.append(model.contentFolderResourceModel!!.videos)
                descBuilder.append(" Video(s)")
            }
            if (model.contentFolderResourceModel!!.files > 0) {
                if (descBuilder.isNotEmpty()) {
                    descBuilder.append(", ")
                    descBuilder.append(model.contentFolderResourceModel!!.files)
                    descBuilder.append(" file(s)")
                } else {
                    descBuilder.append(model.contentFolderResourceModel!!.files)
                    descBuilder.append(" file(s)")
                }
            }
            if (model.contentFolderResourceModel!!.tests > 0) {
                if (descBuilder.isNotEmpty()) {
                    descBuilder.append(", ")
                    descBuilder.append(model.contentFolderResourceModel!!.tests)
                    descBuilder.append(" test(s)")
                } else {
                    descBuilder.append(model.contentFolderResourceModel!!.tests)
                    descBuilder.append(" test(s)")
                }
            }
            if (descBuilder.isNotEmpty()) {
                holder.folderDescView.text = descBuilder.toString()
                holder.folderDescView.visibility = View.VISIBLE
            } else {
                holder.folderDescView.visibility = View.INVISIBLE
            }
        }
        // Status
        if (!model.actionType.isNullOrEmpty()) {
            holder.updateStatusView.visibility = View.VISIBLE
            if (model.actionType!!.equals(UpdateStatus.ADD.updateStatus, true)) {
                holder.updateStatusView.text = "+ ADD"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_add))

            } else if (model.actionType!!.equals(UpdateStatus.DELETE.updateStatus, true)) {
                holder.updateStatusView.text = "- DELETE"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_delete))
            }
        } else {
            holder.updateStatusView.visibility = View.GONE
        }

        // Bind Label
        bindLabel(model.tag, holder.labelLayout, holder.labelView)
    }

    //VIDEO
    private fun bindVideoItem(holder: RecyclerView.ViewHolder, model: ContentBaseModel) {
        // Fills a video row with its thumbnail, title, duration, lock and play icons, update
        // status, student lock, view limits or threshold, watch progress and download badge.
        // Unlike live rows, the download icon and spinner are toggled one by one rather than
        // through a wrapping layout.
        holder as VideoViewHolder
        // Load Thumbnail
        ViewUtils.loadImage(holder.thumbnailView, model.thumbnailUrl, R.drawable.course_placeholder)
        // Set Title
        holder.titleView.text = model.name
        // Set Duration
        if (!TextUtils.isEmpty(model.duration)) {
            holder.durationView.text = DateUtils2.formatDuration(
                model.duration,
                context
            )
        }
        // Set Locked Icon
        if (!canAccessLocked && model.locked == YesNoFlag.YES.value) {
            holder.lockedIcon.visibility = View.VISIBLE
            holder.playIcon.visibility = View.GONE
        } else {
            holder.lockedIcon.visibility = View.GONE
            holder.playIcon.visibility = View.VISIBLE
        }
        // Status
        if (!model.actionType.isNullOrEmpty()) {
            holder.updateStatusView.visibility = View.VISIBLE
            if (model.actionType!!.equals(UpdateStatus.ADD.updateStatus, true)) {
                holder.updateStatusView.text = "+ ADD"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_add))

            } else if (model.actionType!!.equals(UpdateStatus.DELETE.updateStatus, true)) {
                holder.updateStatusView.text = "- DELETE"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_delete))
            }
        } else {
            holder.updateStatusView.visibility = View.GONE
        }

        // isLockedForStudent toggles between VISIBLE and INVISIBLE, so the icon's space is kept
        // whether or not it is shown.
        if (model.isLockedForStudent == YesNoFlag.YES.value) {
            holder.studentLockedIcon.visibility = View.VISIBLE
        } else {
            holder.studentLockedIcon.visibility = View.INVISIBLE
        }
        // Progress
        holder.viewsRemainingLayout.visibility = View.GONE
        // Together with the views-remaining reset just above, every progress widget is hidden and
        // alpha is restored on each bind, because holders are recycled. The branches below only
        // turn things on.
        holder.durationRemainingLayout.visibility = View.GONE
        holder.thresholdText.visibility = View.GONE
        holder.progressBar.visibility = View.GONE
        holder.itemView.alpha = 1f
        // A non-empty thresholdText takes precedence, and the view and duration limits stay
        // hidden. Alpha drops to 0.75 before the colour is parsed, so an unparsable thresholdColor
        // still dims the row while the text keeps its previous colour.
        if (!TextUtils.isEmpty(model.thresholdText)) {
            holder.thresholdText.visibility = View.VISIBLE
            holder.thresholdText.text = model.thresholdText
            if (!TextUtils.isEmpty(model.thresholdColor)) {
                try {
                    holder.itemView.alpha = 0.75f
                    holder.thresholdText.setTextColor(Color.parseColor(model.thresholdColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // The view-count limit shows only when videoMaxCount is set and not -1 and
            // videoCountKey has text. An unparsable or missing videoCountColor makes parseColor
            // throw, and the text then falls back to #E5E5E5.
            if (model.videoMaxCount != null && model.videoMaxCount != -1 && !TextUtils.isEmpty(model.videoCountKey)) {
                holder.viewsRemainingLayout.visibility = View.VISIBLE
                holder.viewsRemainingText.text = model.videoCountKey
                try {
                    holder.viewsRemainingText.setTextColor(Color.parseColor(model.videoCountColor))
                } catch (e: Exception) {
                    holder.viewsRemainingText.setTextColor(Color.parseColor("#E5E5E5"))
                    e.printStackTrace()
                }
            }
            // The duration limit follows the same rules. videoMaxDuration is a Long, hence the -1L
            // comparison.
            if (model.videoMaxDuration != null && model.videoMaxDuration != -1L && !TextUtils.isEmpty(
                    model.videoDurationKey
                )
            ) {
                holder.durationRemainingLayout.visibility = View.VISIBLE
                holder.durationRemainingText.text = model.videoDurationKey
                try {
                    holder.durationRemainingText.setTextColor(Color.parseColor(model.videoDurationColor))
                } catch (e: Exception) {
                    holder.durationRemainingText.setTextColor(Color.parseColor("#E5E5E5"))
                    e.printStackTrace()
                }
            }
        }
        // Watch progress shows only when lastSeek is at least 1 and below the parsed duration. For
        // example, lastSeek 30 with duration 120 gives 30 / 120 * 100 = 25. Zero, a value at or
        // past the duration, or a null lastSeek leaves the bar hidden.
        model.lastSeek?.let {
            val lastSeek = it
            val duration = ErrorLogger.parseDuration(model.duration)
            if (lastSeek in 1..<duration) {
                holder.progressBar.visibility = View.VISIBLE
                holder.progressBar.progress = (lastSeek.toFloat() / duration * 100).toInt()
            }
        }

        // Uses the same eligibility test and the same status reconciliation as the live badge. For
        // ineligible items, or an empty url, both the icon and the spinner are hidden.
        if (model.isDownloadable != null
            && model.isDownloadable == YesNoFlag.YES.value
            && (model.videoType == VideoType.JW_PLAYER.type || model.videoType == VideoType.EXO_HOSTED.type)
        ) {
            if (!TextUtils.isEmpty(model.url)) {

                val download: Download? = downloadManager?.getDownload(Uri.parse(model.url))
                if (download != null) {
                    val state = downloadManager?.getDownload(Uri.parse(model.url))?.state ?: -1

                    if (model.status == null || model.status != -200) {
                        model.status = state
                    }
                    if (state == Download.STATE_STOPPED || state == Download.STATE_COMPLETED || state == Download.STATE_FAILED || state == Download.STATE_REMOVING) {
                        model.status = state
                    }
                }
                // Same status-to-badge mapping as on live rows.
                when (model.status) {
                    Download.STATE_COMPLETED -> {
                        holder.downloadIcon.visibility = View.GONE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_offline_download_done,
                                holder.itemView.context
                            )
                        )
                    }

                    Download.STATE_FAILED -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_close_cross_red,
                                holder.itemView.context
                            )
                        )
                    }

                    Download.STATE_REMOVING, Download.STATE_STOPPED -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_offline_dowload,
                                holder.itemView.context
                            )
                        )
                    }

                    Download.STATE_QUEUED, Download.STATE_DOWNLOADING -> {
                        holder.downloadIcon.visibility = View.INVISIBLE
                        holder.downloadProgress.visibility = View.VISIBLE
                    }

                    else -> {
                        holder.downloadIcon.visibility = View.VISIBLE
                        holder.downloadProgress.visibility = View.GONE
                        holder.downloadIcon.setImageDrawable(
                            ErrorLogger.getDrawable(
                                R.drawable.ic_offline_dowload,
                                holder.itemView.context
                            )
                        )
                    }
                }
            } else {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.GONE
            }
        } else {
            holder.downloadIcon.visibility = View.GONE
            holder.downloadProgress.visibility = View.GONE
        }
        // A spinner tap requests the download; an icon tap goes through onVideoStatusClick. Both
        // listeners capture the model bound at this point.
        holder.downloadProgress.setOnClickListener { onVideoDownloadClick(model, this@ContentAdapter, it) }
        holder.downloadIcon.setOnClickListener { onVideoStatusClick(model, holder, this@ContentAdapter, it) }
    }

    /**
     * Works like onLiveDownloadClick: logs a download event with the video's name and content id,
     * then calls onItemPlay with isDownloadAction set to true. A null name throws at the !!.
     */
    private fun onVideoDownloadClick(
        model: ContentBaseModel,
        adapter: ContentAdapter,
        view: View
    ) {
        val params = HashMap<String, Any>()
        params["videoName"] = model.name!!
        params["contentId"] = model.id
        AnalyticsTracker4.trackDownloadEvent(adapter.context, params)
        adapter.contentListener.onItemPlay(model, true)
    }

    /**
     * Works like onLiveStatusClick, except the icon becomes INVISIBLE rather than GONE. This
     * matches the queued and downloading branch of bindVideoItem, so the row looks the same before
     * and after the next bind.
     */
    private fun onVideoStatusClick(
        model: ContentBaseModel,
        holder: RecyclerView.ViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if ((model.status == null || model.status != Download.STATE_FAILED) && (model.status == null || model.status != Download.STATE_COMPLETED)) {
            (holder as VideoViewHolder).downloadIcon.visibility = View.INVISIBLE
            holder.downloadProgress.visibility = View.VISIBLE
        }
        adapter.contentListener.onItemPlay(model, model.status != null && model.status == Download.STATE_FAILED)
    }


    //  DOCUMENT
    private fun bindDocumentItem(holder: RecyclerView.ViewHolder, model: ContentBaseModel) {
        // Fills a document row. The row's click listener is set once in DocumentViewHolder's init,
        // while the download button is bound for each item through bindDownloadButton.
        holder as DocumentViewHolder
        holder.docNameView.text = model.name
        if (TextUtils.isEmpty(model.description)) {
            holder.docDescView.visibility = View.GONE
        } else {
            holder.docDescView.visibility = View.VISIBLE
            holder.docDescView.text = model.description
        }

        // For image formats, the file's own url is loaded as a cropped thumbnail. Other formats
        // show a type icon from FileUtils centred inside the view. Both paths set scaleType, so a
        // recycled row never keeps the other mode.
        if (FileUtils.isImageFormat(model.format)) {
            holder.thumbnailView.scaleType = ImageView.ScaleType.CENTER_CROP
            ViewUtils.loadImage(holder.thumbnailView, model.url, R.drawable.course_placeholder)
        } else {
            holder.thumbnailView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            holder.thumbnailView.setImageResource(FileUtils.getFileIconRes(model.format))
        }

        if (!canAccessLocked && model.locked == YesNoFlag.YES.value) {
            holder.lockedIcon.visibility = View.VISIBLE
        } else {
            holder.lockedIcon.visibility = View.GONE
        }

        if (!model.actionType.isNullOrEmpty()) {
            holder.updateStatusView.visibility = View.VISIBLE
            if (model.actionType!!.equals(UpdateStatus.ADD.updateStatus, true)) {
                holder.updateStatusView.text = "+ ADD"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_add))

            } else if (model.actionType!!.equals(UpdateStatus.DELETE.updateStatus, true)) {
                holder.updateStatusView.text = "- DELETE"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_delete))
            }
        } else {
            holder.updateStatusView.visibility = View.GONE
        }

        if (model.isLockedForStudent == YesNoFlag.YES.value) {
            holder.studentLockedIcon.visibility = View.VISIBLE
        } else {
            holder.studentLockedIcon.visibility = View.INVISIBLE
        }

        // bind download
        holder.bindDownloadButton(model)
    }

    /**
     * Looks up the model by adapterPosition at tap time. It returns early on NO_POSITION, which
     * RecyclerView reports while the holder's item is being removed or awaits layout, because
     * indexing contentList with it would throw. Otherwise it logs a content click and calls
     * onDocumentOpen.
     */
    private fun onDocClick(
        holder: DocumentViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        AnalyticsTracker4.trackContentClick(adapter.context, adapter.buildParams(adapter.contentList[holder.adapterPosition]))
        adapter.contentListener.onDocumentOpen(adapter.contentList[holder.adapterPosition])

    }

    /**
     * Forwards the row's context and the model captured when bindDownloadButton last ran to
     * onDocumentDownload.
     */
    private fun onDocDownloadClick(
        adapter: ContentAdapter,
        holder: DocumentViewHolder,
        contentBaseModel: ContentBaseModel,
        view: View
    ) {
        adapter.contentListener.onDocumentDownload(holder.itemView.context, contentBaseModel)
    }

    //TEST
    private fun bindTestItem(holder: RecyclerView.ViewHolder, model: ContentBaseModel) {
        // Fills a test row from totalAttempts, numberOfAttemptsRemaining and scoredMarks. A
        // totalAttempts of -1 is displayed as unlimited attempts.
        holder as TestViewHolder
        if (!canAccessLocked && model.locked == YesNoFlag.YES.value) {
            holder.lockedIcon.visibility = View.VISIBLE
        } else {
            holder.lockedIcon.visibility = View.GONE
        }
        holder.testNameView.text = model.name
        // With unlimited attempts, the remaining count is hidden. A test with no score shows the
        // unlimited note; a scored one shows re-attempt instead.
        if (model.totalAttempts == -1) {
            holder.attemptsRemainingView.visibility = View.GONE
            if (model.scoredMarks == null) {
                holder.totalAttemptsView.text = "*Unlimited attempts"
                holder.totalAttemptsView.visibility = View.VISIBLE
                holder.reattemptView.visibility = View.GONE
            } else {
                holder.totalAttemptsView.visibility = View.GONE
                holder.reattemptView.visibility = View.VISIBLE
            }
        } else {
            // With a limit, the remaining count shows once at least one attempt is used, and
            // re-attempt shows only while some remain; neither is turned on for tutors. For
            // example, with totalAttempts 3, remaining 3 hides both; remaining 1 shows "* 1
            // attempt(s) remaining" plus re-attempt; remaining 0 shows "* 0 attempt(s) remaining"
            // without re-attempt.
            if (model.numberOfAttemptsRemaining < model.totalAttempts) {
                if (!isTutor) {
                    holder.attemptsRemainingView.visibility = View.VISIBLE
                    holder.attemptsRemainingView.text = String.format(
                        "* %d attempt(s) remaining",
                        model.numberOfAttemptsRemaining
                    )
                }
            } else {
                holder.attemptsRemainingView.visibility = View.GONE
            }
            if (model.numberOfAttemptsRemaining > 0 && model.numberOfAttemptsRemaining < model.totalAttempts) {
                if (!isTutor) holder.reattemptView.visibility = View.VISIBLE
            } else {
                holder.reattemptView.visibility = View.GONE
            }
        }

        // Runs after the attempt logic and decides totalAttemptsView's final visibility: a score
        // hides it and shows the marks, no score shows it. %.0f rounds, so scoredMarks 7.6 with
        // maxMarks 10.0 shows "8" and "/10".
        if (model.scoredMarks != null) {
            holder.marksLayout.visibility = View.VISIBLE
            holder.totalAttemptsView.visibility = View.GONE

            holder.scoredMarksView.text = String.format("%.0f", model.scoredMarks)
            holder.maxMarksView.text = String.format("/%.0f", model.maxMarks)
        } else {
            holder.marksLayout.visibility = View.GONE
            holder.totalAttemptsView.visibility = View.VISIBLE
            // Any negative totalAttempts, not only -1, reads as unlimited here.
            if (model.totalAttempts < 0) {
                holder.totalAttemptsView.text = "*Unlimited attempts"
            } else {
                holder.totalAttemptsView.text =
                    String.format("* %d attempt(s) allowed", model.totalAttempts)
            }
        }

        if (!model.actionType.isNullOrEmpty()) {
            holder.updateStatusView.visibility = View.VISIBLE
            if (model.actionType!!.equals(UpdateStatus.ADD.updateStatus, true)) {
                holder.updateStatusView.text = "+ ADD"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_add))

            } else if (model.actionType!!.equals(UpdateStatus.DELETE.updateStatus, true)) {
                holder.updateStatusView.text = "- DELETE"
                holder.updateStatusView
                    .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.update_status_delete))
            }
        } else {
            holder.updateStatusView.visibility = View.GONE
        }

        if (model.isLockedForStudent == YesNoFlag.YES.value) {
            holder.studentLockedIcon.visibility = View.VISIBLE
        } else {
            holder.studentLockedIcon.visibility = View.INVISIBLE
        }

    }

    /**
     * Logs a content click and opens the test as a normal attempt, with isReattempt false. The
     * NO_POSITION guard works as in onDocClick.
     */
    private fun onTestClick(
        holder: TestViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        AnalyticsTracker4.trackContentClick(adapter.context, adapter.buildParams(adapter.contentList[holder.adapterPosition]))
        adapter.contentListener.onTestOpen(adapter.contentList[holder.adapterPosition], false)
    }

    /**
     * Same as onTestClick, but it adds testReattempt = true to the analytics params and opens the
     * test with isReattempt true.
     */
    private fun onReattemptClick(
        holder: TestViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        val bundle = adapter.buildParams(adapter.contentList[holder.adapterPosition])
        bundle["testReattempt"] = true
        AnalyticsTracker4.trackContentClick(adapter.context, bundle)
        adapter.contentListener.onTestOpen(adapter.contentList[holder.adapterPosition], true)
    }

    /**
     * Opens a local copy if FileDownloader reports the file as downloaded; otherwise it shows a
     * toast, downloads the file and opens it on success. "Documents" is both the fallback file
     * name when the model has no name and the third argument to every FileDownloader call. On
     * failure it shows a toast and opens PdfViewerActivity with the url in PARAM_DOC_URL.
     */
    fun openDocument(context: Context, contentBaseModel: ContentBaseModel) {
        val documentTitle = "Documents"
        val attachment = Attachment()
        attachment.setFileName(contentBaseModel.name ?: documentTitle)
        attachment.setUrl(contentBaseModel.url)

        if (FileDownloader.isDownloaded(context, attachment, documentTitle)) {
            FileUtils.openFile(context, FileDownloader.getFilePath(context, attachment, documentTitle))
        } else {
            Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_SHORT).show()
            FileDownloader.download(
                context,
                attachment,
                documentTitle,
                object : DownloadCallback {
                    override fun onDownloadSuccess(downloadFilePath: String) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.file_successfully_downloaded_msg),
                            Toast.LENGTH_SHORT
                        ).show()
                        FileUtils.openFile(context, File(downloadFilePath))
                    }

                    override fun onDownloadFailure(errorMessage: String) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.download_failed_try_again),
                            Toast.LENGTH_SHORT
                        ).show()
                        val intent = Intent(context, PdfViewerActivity::class.java)
                        intent.putExtra("PARAM_DOC_URL", attachment.getUrl())
                        context.startActivity(intent)
                    }
                })
        }
    }


    // Views
    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Caches the folder row's views once per holder. The click listener in init resolves the
         * model by position at tap time, so it stays correct after the holder is rebound to
         * another folder.
         */
        val folderNameView: TextView = itemView.findViewById(R.id.tv_folder_name)
        val folderDescView: TextView = itemView.findViewById(R.id.tv_folder_desc)
        val updateStatusView: TextView = itemView.findViewById(R.id.tv_update_status)
        val labelLayout: LinearLayout = itemView.findViewById(R.id.llLabel)
        val labelView: TextView = itemView.findViewById(R.id.tvLabel)

        init {
            itemView.setOnClickListener { onFolderClick(this@FolderViewHolder, this@ContentAdapter, it) }
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val durationView: TextView = itemView.findViewById(R.id.tv_duration)
        val studentLockedIcon: ImageView = itemView.findViewById(R.id.iv_student_locked)
        val lockedIcon: ImageView = itemView.findViewById(R.id.iv_locked)
        val playIcon: ImageView = itemView.findViewById(R.id.iv_play)
        val updateStatusView: TextView = itemView.findViewById(R.id.tv_update_status)
        val viewsRemainingLayout: LinearLayout = itemView.findViewById(R.id.ll_views_remaining)
        val viewsRemainingText: TextView = itemView.findViewById(R.id.tv_views_remaining)
        val durationRemainingLayout: LinearLayout = itemView.findViewById(R.id.ll_duration_remaining)
        val durationRemainingText: TextView = itemView.findViewById(R.id.tv_duration_remaining)
        val thresholdText: TextView = itemView.findViewById(R.id.tv_threshold)
        val progressBar: ProgressBar = itemView.findViewById(R.id.pb_view_progress)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download)
        val downloadProgress: ProgressBar = itemView.findViewById(R.id.pb_downloading)

        init {
            // Two taps lead to different places. The thumbnail goes through onVideoClick, which
            // logs analytics and calls onVideoTap; the rest of the row goes through
            // onVideoItemClick, which only calls onVideoOpen.
            thumbnailView.setOnClickListener { onVideoClick(this@VideoViewHolder, this@ContentAdapter, it) }
            itemView.setOnClickListener { onVideoItemClick(this@VideoViewHolder, this@ContentAdapter, it) }
        }
    }

    inner class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Most ids come from AppIds.ViewIds, while the download views use R.id like the video row.
         * No listeners are set here because bindLiveItem wires them on every bind.
         */
        val thumbnailView: ImageView = itemView.findViewById(AppIds.ViewIds.iv_thumbnail)
        val durationView: TextView = itemView.findViewById(AppIds.ViewIds.tv_duration)
        val titleView: TextView = itemView.findViewById(AppIds.ViewIds.tv_title)
        val details1View: TextView = itemView.findViewById(AppIds.ViewIds.tv_details1)
        val details2View: TextView = itemView.findViewById(AppIds.ViewIds.tv_details2)
        val details1Layout: LinearLayout = itemView.findViewById(AppIds.ViewIds.ll_details1)
        val details2Layout: LinearLayout = itemView.findViewById(AppIds.ViewIds.ll_details2)
        val details1Icon: ImageView = itemView.findViewById(AppIds.ViewIds.iv_details1)
        val details2Icon: ImageView = itemView.findViewById(AppIds.ViewIds.iv_details2)
        val labelLayout: LinearLayout = itemView.findViewById(AppIds.ViewIds.llLabel)
        val labelView: TextView = itemView.findViewById(AppIds.ViewIds.tv_label)
        val deleteIcon: ImageView = itemView.findViewById(AppIds.ViewIds.iv_delete)
        val dotIcon: ImageView = itemView.findViewById(AppIds.ViewIds.iv_dot)
        val subDetailsView: TextView = itemView.findViewById(AppIds.ViewIds.tv_sub_details1)
        val downloadingLayout: LinearLayout = itemView.findViewById(R.id.ll_downloading)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download)
        val downloadProgress: ProgressBar = itemView.findViewById(R.id.pb_downloading)

    }


    inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val docNameView: TextView = itemView.findViewById(R.id.tv_doc_name)
        val docDescView: TextView = itemView.findViewById(R.id.tv_doc_description)
        val lockedIcon: ImageView = itemView.findViewById(R.id.iv_locked)
        val updateStatusView: TextView = itemView.findViewById(R.id.tv_update_status)
        val studentLockedIcon: ImageView = itemView.findViewById(R.id.iv_student_locked)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download_doc)

        /**
         * Shows the download button only for pdf items marked downloadable that have a non-empty
         * url. format is compared exactly with "pdf", so "PDF" hides the button. The click
         * listener captures this model and is replaced on each bind that shows the button.
         */
        fun bindDownloadButton(contentBaseModel: ContentBaseModel) {
            if (contentBaseModel.isDownloadable == null || contentBaseModel.isDownloadable != YesNoFlag.YES.value ||
                contentBaseModel.format != "pdf" || TextUtils.isEmpty(contentBaseModel.url)
            ) {
                downloadIcon.visibility = View.GONE
            } else {
                downloadIcon.visibility = View.VISIBLE
                downloadIcon.setImageDrawable(
                    ErrorLogger.getDrawable(
                        R.drawable.ic_offline_dowload,
                        itemView.context
                    )
                )
                downloadIcon.setOnClickListener {
                    onDocDownloadClick(
                        this@ContentAdapter,
                        this@DocumentViewHolder,
                        contentBaseModel,
                        it
                    )
                }
            }
        }

        init {
            // Set once per holder; onDocClick resolves the current item by position, so it stays
            // correct after recycling.
            itemView.setOnClickListener { onDocClick(this@DocumentViewHolder, this@ContentAdapter, it) }
        }
    }

    inner class TestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val testNameView: TextView = itemView.findViewById(R.id.tv_test_name)
        val lockedIcon: ImageView = itemView.findViewById(R.id.iv_locked)
        val marksLayout: View = itemView.findViewById(R.id.ll_marks)
        val scoredMarksView: TextView = itemView.findViewById(R.id.tv_scored_marks)
        val maxMarksView: TextView = itemView.findViewById(R.id.tv_max_marks)
        val totalAttemptsView: TextView = itemView.findViewById(R.id.tv_total_attempts)
        val reattemptView: TextView = itemView.findViewById(R.id.tv_re_attempt)
        val attemptsRemainingView: TextView = itemView.findViewById(R.id.tv_num_attempts_rem)
        val updateStatusView: TextView = itemView.findViewById(R.id.tv_update_status)
        val studentLockedIcon: ImageView = itemView.findViewById(R.id.iv_student_locked)

        init {
            // The row tap and the re-attempt tap use separate listeners; a tap on reattemptView is
            // handled by its own listener and does not also trigger onTestClick.
            itemView.setOnClickListener { onTestClick(this@TestViewHolder, this@ContentAdapter, it) }
            reattemptView.setOnClickListener { onReattemptClick(this@TestViewHolder, this@ContentAdapter, it) }
        }
    }

    /**
     * Logs a content click and asks the listener to open the folder, with the same NO_POSITION
     * guard as the other position-based handlers.
     */
    private fun onFolderClick(
        holder: FolderViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        AnalyticsTracker4.trackContentClick(adapter.context, adapter.buildParams(adapter.contentList[holder.adapterPosition]))
        adapter.contentListener.onFolderOpen(adapter.contentList[holder.adapterPosition])
    }

    private fun onVideoClick(
        holder: VideoViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        AnalyticsTracker4.trackContentClick(adapter.context, adapter.buildParams(adapter.contentList[holder.adapterPosition]))
        adapter.contentListener.onVideoTap(adapter.contentList[holder.adapterPosition])
    }

    /**
     * Row tap for videos with no analytics event; it calls onVideoOpen, whereas a thumbnail tap
     * calls onVideoTap.
     */
    private fun onVideoItemClick(
        holder: VideoViewHolder,
        adapter: ContentAdapter,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        adapter.contentListener.onVideoOpen(adapter.contentList[holder.adapterPosition])
    }

    /* Analytics */
    private fun buildParams(model: ContentBaseModel): HashMap<String, Any> {
        // Builds the analytics map shared by the click handlers: courseId, contentId, contentName
        // and a readable contentType. model.name!! throws for an item with no name, and an unknown
        // type leaves contentType out. It returns a fresh mutable map, so callers such as
        // onReattemptClick can add keys.
        val bundle = HashMap<String, Any>()
        bundle["courseId"] = courseId
        bundle["contentId"] = model.id
        bundle["contentName"] = model.name!!
        val type = model.type
        when {
            type == ContentType.FOLDER.value -> {
                bundle["contentType"] = "Folder"
            }
            type == ContentType.VIDEO.value -> {
                bundle["contentType"] = "Video"
            }
            type == ContentType.DOCUMENT.value -> {
                bundle["contentType"] = "Document"
            }
            type == ContentType.TEST.value -> {
                bundle["contentType"] = "Test"
            }
            type == ContentType.LIVE.value -> {
                bundle["contentType"] = "Live"
            }
        }
        return bundle
    }

    /**
     * Shows a label only when it has text. A bgColor that Color.parseColor rejects is logged
     * through ErrorLogger and no tint is applied, while the text is still shown; a null bgColor
     * skips tinting. The text colour goes through ViewUtils.setTextColor with "#FFFFFF" as its
     * last argument.
     */
    private fun bindLabel(label: Label?, labelLayout: LinearLayout, labelView: TextView) {
        if (label != null && !TextUtils.isEmpty(label.text)) {
            labelLayout.visibility = View.VISIBLE
            try {
                label.bgColor?.let { ViewUtils.tintDrawable(labelLayout.background, Color.parseColor(it)) }
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
            labelView.text = label.text
            ViewUtils.setTextColor(labelView, label.color, "#FFFFFF")
        } else {
            labelLayout.visibility = View.GONE
        }
    }

    /**
     * Callbacks the host implements to receive taps. onItemPlay's isDownloadAction flag comes from
     * the download handlers, and onItemLongPress's isDeleteAction flag comes from the live delete
     * icon.
     */
    interface ContentListener {
        fun onFolderOpen(model: ContentBaseModel)
        fun onVideoTap(model: ContentBaseModel)
        fun onVideoOpen(model: ContentBaseModel)
        fun onDocumentOpen(model: ContentBaseModel)
        fun onTestOpen(model: ContentBaseModel, isReattempt: Boolean)
        fun onItemPlay(contentBaseModel: ContentBaseModel, isDownloadAction: Boolean)
        fun onItemLongPress(contentBaseModel: ContentBaseModel, isDeleteAction: Boolean)
        fun onDocumentDownload(context: Context, contentBaseModel: ContentBaseModel)
    }

    /**
     * Replaces the manager without rebinding. Rows already on screen use it only after their next
     * bind, for example once the host calls a notify method.
     */
    fun setDownloadManager(offlineManager: OfflineManager?) {
        this.downloadManager = offlineManager
    }
}
